package com.sunfusheng.marqueeview;

import android.content.Context;

/**
 * Stand-in for the unit helper of the MarqueeView library (com.sunfusheng:marqueeview, not served),
 * with only the member MyMarqueeView calls: pixels to density-independent units, rounded.
 */
public class a_2 {

    public static int a(Context context, float px) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (px / density + 0.5f);
    }
}
