/*
 * dismiss closes the stored AlertDialog if it is showing, provided the owning Activity is neither
 * destroyed nor finishing.
 */
package com.talnotro.loginsdk.activity.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;

public class UFOGameRegisterDialog extends BaseDialog {
	
	private AlertDialog alertDialog;

	public UFOGameRegisterDialog(Context context) {
		super(context);
	}

	public void dismiss(){
		if(!isActivityValid())
			return;
		if(alertDialog != null && alertDialog.isShowing()){
			alertDialog.dismiss();
		}
	}
}
