package com.sunfusheng.marqueeview;

import android.content.Context;

/**
 * Stand-in for the unit helper of the MarqueeView library (com.sunfusheng:marqueeview, not served),
 * with only the member MyMarqueeView calls: pixels to density-independent units, rounded.
 */
public class Utils {

    public static int px2dip(Context context, float px) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (px / density + 0.5f);
    }
}
