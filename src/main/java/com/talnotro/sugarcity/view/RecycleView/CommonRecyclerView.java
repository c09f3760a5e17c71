/*
 * RecyclerView with empty-state support that measures its height as if unbounded. All its items
 * are laid out at full height instead of being limited by the parent's height.
 */
package com.talnotro.sugarcity.view.RecycleView;

import android.content.Context;
import android.util.AttributeSet;

public class CommonRecyclerView extends EmptyRecyclerView {

    public CommonRecyclerView(Context context) {
        super(context);
    }

    public CommonRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size that fits beside the two mode bits of a
        // MeasureSpec. AT_MOST with it lets the height grow to fit all content.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthSpec, expandSpec);
    }
}
