package com.talnotro.sugarcity.view.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * Pull-to-refresh container of the "Me" tab and the game details.
 */
public class MySwipRefreshLayout extends SwipeRefreshLayout {

    public MySwipRefreshLayout(Context context) {
        super(context);
    }

    public MySwipRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
