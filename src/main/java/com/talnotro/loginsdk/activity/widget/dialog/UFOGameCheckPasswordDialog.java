/*
 * Only forwards its Context to BaseDialog and defines no other behavior.
 */
package com.talnotro.loginsdk.activity.widget.dialog;

import android.content.Context;

/**
 * 校验密码dialog
 */
public class UFOGameCheckPasswordDialog extends BaseDialog {

	public UFOGameCheckPasswordDialog(Context context) {
		super(context);
	}
}
