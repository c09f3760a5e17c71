/*
 * Keeps an AlertDialog and hides it on dismiss, unless the Context is no longer a live Activity.
 */
package com.talnotro.loginsdk.activity.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;

public class UFOGameUpdateEmailDialog extends BaseDialog {

	private AlertDialog alertDialog;
	
	public UFOGameUpdateEmailDialog(Context context) {
		super(context);
	}

	public void dismiss(){
		// The validity check comes first, so a finished Activity's window is never touched.
		if(!isActivityValid())
			return;
		if(alertDialog != null && alertDialog.isShowing()){
			alertDialog.dismiss();
		}
	}
}
