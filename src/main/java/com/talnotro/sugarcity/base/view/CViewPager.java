/*
 * A MyViewPager whose swiping stays off until setScroll(true). While scrollEnabled is false, both
 * touch hooks report events as unhandled, so swipes do not change pages. setCurrentItem and
 * setCurrentItemSmooth still move pages from code.
 */
package com.talnotro.sugarcity.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.talnotro.sugarcity.view.widget.MyViewPager;

/**
 * 默认不可滚动的ViewPager，可通过setScroll开启滚动
 */
public class CViewPager extends MyViewPager {

	private boolean scrollEnabled = false;

	public CViewPager(Context context) {
		super(context);
	}

	public CViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setCurrentItemSmooth(int item, boolean smoothScroll) {
		super.setCurrentItemSmooth(item, smoothScroll);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Returning false without calling super leaves touches to the child views.
		if (scrollEnabled) {
			return super.onInterceptTouchEvent(event);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (scrollEnabled) {
			return super.onTouchEvent(ev);
		}
		return false;
	}

	public void setCurrentItem(int item) {
		super.setCurrentItem(item);
	}

	public void setScroll(boolean scroll) {
		scrollEnabled = scroll;
	}
}
