package com.talnotro.sugarcity.view.fragment.gift;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Keeps the given gap above every row of a gift list.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int topMargin;

    public SpacingItemDecoration(int topMargin) {
        this.topMargin = topMargin;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top = topMargin;
    }
}
