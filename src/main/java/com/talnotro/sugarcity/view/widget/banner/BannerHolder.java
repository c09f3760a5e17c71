package com.talnotro.sugarcity.view.widget.banner;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.talnotro.sugarcity.R;

/**
 * The banner of a page: its pager and the row of dots under it, looked up in the page's root view.
 */
public class BannerHolder {

    public ViewPager viewPager;
    public LinearLayout dotContainer;

    public BannerHolder(View root) {
        viewPager = (ViewPager) root.findViewById(R.id.banner_viewpager);
        dotContainer = (LinearLayout) root.findViewById(R.id.banner_dots);
    }
}
