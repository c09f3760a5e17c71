/*
 * Holds the Context passed at construction, builds titleless themed Dialogs from it, and reports
 * whether that Context is a live Activity so subclasses can skip window calls once it has gone
 * away.
 */
package com.talnotro.loginsdk.activity.widget.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.talnotro.loginsdk.resource.ResourceUtil;
import com.talnotro.loginsdk.util.AndroidVersion;

public abstract class BaseDialog {
	
	protected Context context;
	
	BaseDialog(Context context) {
		this.context = context;
	}
	
	protected Dialog createDialog(Context context) {
		Dialog dialog = new Dialog(context, ResourceUtil.getStyleId(context, "UFOGameLoginDialogTheme"));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		return dialog;
	}
	
	
	/** 检测context对象是否已销毁 */
	@SuppressLint("NewApi")
	protected boolean isActivityValid() {
		if (context != null && (context instanceof Activity)) {
			Activity ac = (Activity) context;

			// Above API level 16 isDestroyed is checked as well; at 16 or below only isFinishing
			// decides.
			if (AndroidVersion.getSdkInt() > 16)
				return !ac.isDestroyed() && !ac.isFinishing();
			else
				return !ac.isFinishing();
		}
		// A null Context or one that is not an Activity, such as an application Context, never
		// counts as valid.
		return false;
	}

}
