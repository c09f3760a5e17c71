/*
 * Wraps an AlertDialog field whose dismiss runs only while the owning Activity is still valid.
 */
package com.talnotro.loginsdk.activity.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;

public class UFOGameUpdatePhoneDialog extends BaseDialog {
	
	private AlertDialog alertDialog;

	public UFOGameUpdatePhoneDialog(Context context) {
		super(context);
	}

	public void dismiss(){
		if(!isActivityValid())
			return;
		// Both the null check and isShowing guard against dismissing a dialog that is absent or
		// already gone.
		if(alertDialog != null && alertDialog.isShowing()){
			alertDialog.dismiss();
		}
	}
}
