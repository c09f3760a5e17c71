/*
 * Inherits all tab building, indicator drawing and page syncing from PagerSlidingTabStrip; its
 * constructor only forwards the context and attributes.
 */
package com.talnotro.sugarcity.view.widget.indicator;

import android.content.Context;
import android.util.AttributeSet;

import com.talnotro.sugarcity.view.widget.PagerSlidingTabStrip;

/**
 * Tab titles of the My Gifts pager.
 */
public class MyPagerSlideingTabStripe extends PagerSlidingTabStrip {

    public MyPagerSlideingTabStripe(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
