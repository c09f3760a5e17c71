/*
 * A vertical LinearLayout that stacks buttons from top to bottom in the order they are added.
 * attachTo only stores the window manager and layout parameters; it does not add the view to any
 * window.
 */
package com.talnotro.loginsdk.activity.widget.acmenu;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

/**
 * Floating menu of the account and pay buttons, shown over the game window.
 */
public class UFOGameArcMenu extends LinearLayout {
	private WindowManager windowManager;
	private WindowManager.LayoutParams layoutParams;

	public UFOGameArcMenu(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public void attachTo(WindowManager windowManager, WindowManager.LayoutParams layoutParams) {
		this.windowManager = windowManager;
		this.layoutParams = layoutParams;
	}

	/**
	 * The listener is set on the button before the button is placed in the layout.
	 */
	public void addButton(View button, View.OnClickListener listener) {
		button.setOnClickListener(listener);
		addView(button);
	}
}
