/*
 * Only forwards its Context to BaseDialog and defines nothing else.
 */
package com.talnotro.loginsdk.activity.widget.dialog;

import android.content.Context;

public class UFOGameFindAccountDialog extends BaseDialog {

	public UFOGameFindAccountDialog(Context context) {
		super(context);
	}

}
