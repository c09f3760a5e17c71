/*
 * Finishes the given activity when a dialog using this listener is cancelled or when any of its
 * buttons is clicked, since onClick ignores which button it was.
 */
package com.talnotro.sugarcity.base.event;

import android.app.Activity;
import android.content.DialogInterface;

public final class FinishOnDismissListener implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener {

    private final Activity activity;

    public FinishOnDismissListener(final Activity activity) {
        this.activity = activity;
    }
    
    private void finishActivity(){
        activity.finish();
    }
    
    
    @Override
    public void onClick(DialogInterface dialog, int which) {        
        finishActivity();
    }

    @Override
    public void onCancel(DialogInterface dialog) {        
        finishActivity();
    }

}
