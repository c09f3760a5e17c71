/*
 * Declares just a constructor that stores the Context through BaseDialog's constructor.
 */
package com.talnotro.loginsdk.activity.widget.dialog;

import android.content.Context;

/**
 * 通过邮箱找回账号dialog
 */
public class UFOGameFindAccountAccordEmailDialog extends BaseDialog {

	public UFOGameFindAccountAccordEmailDialog(Context context) {
		super(context);
	}
}
