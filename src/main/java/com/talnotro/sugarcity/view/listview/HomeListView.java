/*
 * Home-screen list view that adds no behaviour to NoScrollListview; its one constructor is the one
 * XML inflation calls.
 */
package com.talnotro.sugarcity.view.listview;

import android.content.Context;
import android.util.AttributeSet;

import com.talnotro.sugarcity.common.view.listview.NoScrollListview;

/**
 * 首页listview
 * 
 */
public class HomeListView extends NoScrollListview {

	public HomeListView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

}
