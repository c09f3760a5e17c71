/*
 * Holds an AlertDialog and offers a dismiss that works only while the owning Activity is alive.
 */
package com.talnotro.loginsdk.activity.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;

public class UFOGameLoginSubDialog extends BaseDialog {
    private AlertDialog alertDialog;

    public UFOGameLoginSubDialog(Context context) {
        super(context);
    }

    public void dismiss() {
        if (!isActivityValid()) {
            return;
        }
        // The call is skipped when no dialog is stored or it is already hidden.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }
}
