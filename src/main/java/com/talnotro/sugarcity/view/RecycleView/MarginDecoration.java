/*
 * Gives every RecyclerView item the same margin on all four sides, read once in pixels from the
 * grid_item_margin dimension, so neighbouring items end up separated by twice that value.
 */
package com.talnotro.sugarcity.view.RecycleView;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talnotro.sugarcity.R;

public class MarginDecoration extends RecyclerView.ItemDecoration {
	private int margin;

	public MarginDecoration(Context context) {
		margin = context.getResources().getDimensionPixelSize(R.dimen.grid_item_margin);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		outRect.set(margin, margin, margin, margin);
	}
}
