/*
 * CGridView that grows to the full height of its rows instead of scrolling, for use inside a
 * scrolling parent.
 */
package com.talnotro.sugarcity.common.view.gridview;

import android.content.Context;
import android.util.AttributeSet;

import com.talnotro.sugarcity.base.view.CGridView;

public abstract class NoScrollCGridView extends CGridView {

    public NoScrollCGridView(Context context) {
        super(context);
    }

    public NoScrollCGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Integer.MAX_VALUE >> 2 is 536870911, which fits the 30-bit size field of a MeasureSpec,
        // so the AT_MOST mode bits stay intact.
        int expandSpec = MeasureSpec
                .makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
