/*
 * Keeps an AlertDialog field and closes it on dismiss, but only while the Context is still a live
 * Activity.
 */
package com.talnotro.loginsdk.activity.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 通过手机号找回账号dialog
 */
public class UFOGameFindAccountAccordPhoneDialog extends BaseDialog {

	private AlertDialog alertDialog;
	
	public UFOGameFindAccountAccordPhoneDialog(Context context) {
		super(context);
	}
	
	public void dismiss(){
		// An Activity that is destroyed or finishing leaves the dialog untouched.
		if(!isActivityValid())
			return;
		if(alertDialog != null && alertDialog.isShowing()){
			alertDialog.dismiss();
		}
	}
}
