package com.talnotro.sugarcity.view.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

//只需要重写f函数
public class CustomGridViewManager extends GridLayoutManager {
	
	private boolean scrollEnabled = true;
	
	
	public void setScrollEnabled(boolean flag){
		this.scrollEnabled = flag;
	}

	public CustomGridViewManager(Context context, int spanCount) {
		super(context, spanCount);
	}

	/**
	 * The result of super.canScrollVertically() is passed on only while scrollEnabled is true. Otherwise this
	 * returns false.
	 */
	@Override
	public boolean canScrollVertically(){
		  return scrollEnabled && super.canScrollVertically();
	}
}
