/*
 * Subclass of BaseDialog whose only member is a constructor passing the Context up.
 */
package com.talnotro.loginsdk.activity.widget.dialog;

import android.content.Context;

/**
 * 账号信息dialog
 */
public class UFOGameAccountInformationDialog extends BaseDialog {

	
	public UFOGameAccountInformationDialog(Context context) {
		super(context);
	}
}
