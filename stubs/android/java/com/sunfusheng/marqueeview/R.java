package com.sunfusheng.marqueeview;

/**
 * Stand-in for the R class of the MarqueeView library (com.sunfusheng:marqueeview, not served),
 * with only the member MyMarqueeView reads. The attributes are the app's own
 * (values/attrs_views.xml), in the index order MyMarqueeView reads: interval, duration, text size,
 * text colour, single line, gravity, animation direction.
 */
public final class R {

    public static final class styleable {
        public static final int[] MarqueeViewStyle = com.talnotro.sugarcity.R.styleable.MarqueeViewStyle;
    }
}
