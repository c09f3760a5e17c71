/*
 * CListView that measures to its full content height so it can sit inside a scrolling parent
 * without scrolling itself.
 */
package com.talnotro.sugarcity.common.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.talnotro.sugarcity.base.view.CListView;

public abstract class NoScrollListview extends CListView {

    public NoScrollListview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The shifted value, 536870911, fits the 30-bit size field, so the AT_MOST mode is encoded
        // correctly.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
