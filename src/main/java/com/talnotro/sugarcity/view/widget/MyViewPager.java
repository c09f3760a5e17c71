package com.talnotro.sugarcity.view.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager of the information pages and the magic curve; base of CViewPager.
 */
public class MyViewPager extends ViewPager {

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCurrentItemSmooth(int item, boolean smoothScroll) {
        setCurrentItem(item, smoothScroll);
    }
}
