/*
 * Subclass of EmptyRecyclerView that only forwards its three constructors, so it keeps the same
 * empty and network-error handling under another type.
 */
package com.talnotro.sugarcity.view.RecycleView;

import android.content.Context;
import android.util.AttributeSet;

public class RecommednRecyclerView extends EmptyRecyclerView {
    public RecommednRecyclerView(Context context) {
        super(context);
    }

    public RecommednRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecommednRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
