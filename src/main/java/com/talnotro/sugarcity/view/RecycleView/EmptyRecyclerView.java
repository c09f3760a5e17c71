/*
 * Extends RecyclerView with an empty view and a network-error view whose visibility follows the
 * adapter's item count. An observer registered on each adapter passed to setAdapter re-runs
 * updateEmptyState on onChanged; the attach methods and setAdapter also run it directly. When the
 * count equals emptyCount, the error view is shown while offline and the empty view is shown
 * otherwise. In every other case both views are hidden.
 */
package com.talnotro.sugarcity.view.RecycleView;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.talnotro.sugarcity.common.Logger;
import com.talnotro.sugarcity.common.utils.NetworkUtils;

public class EmptyRecyclerView extends RecyclerView {
    private View emptyView;
    private View networkErrorView;
    private Context context;
    /**
     * The item count treated as empty. For example, it is 1 when the adapter always holds one
     * extra row, and 0 by default.
     */
    private int emptyCount;

    /**
     * Only onChanged is overridden, so only whole-data notifications re-run the check; item-range
     * notifications leave the views as they are.
     */
    final private AdapterDataObserver dataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            Logger.log("RecyclerView onChanged");
            updateEmptyState(emptyCount);
        }
    };

    public EmptyRecyclerView(Context context) {
        super(context);
        this.context = context;
    }

    public EmptyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public EmptyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    private void updateEmptyState(final int emptyCount) {
        // Does nothing until both views and an adapter are set.
        if (emptyView != null && networkErrorView != null && getAdapter() != null) {
            Logger.log("count:" + getAdapter().getItemCount());
            // With emptyCount 1 and an adapter holding 1 item, this is true: offline shows the
            // network-error view, online shows the empty view.
            boolean showEmptyView = getAdapter().getItemCount() == emptyCount;
            if (!NetworkUtils.isNetworkConnected(context)) {
                emptyView.setVisibility(GONE);
                networkErrorView.setVisibility(showEmptyView ? VISIBLE : GONE);
            } else {
                networkErrorView.setVisibility(GONE);
                emptyView.setVisibility(showEmptyView ? VISIBLE : GONE);
            }
        }
    }

    /**
     * Only hides both views without checking the adapter; they are shown again on the next data
     * change or setAdapter.
     */
    public void setEmptyViews(View emptyView, View networkErrorView) {
        this.emptyView = emptyView;
        this.networkErrorView = networkErrorView;
        if (emptyView != null) {
            emptyView.setVisibility(GONE);
        }
        if (networkErrorView != null) {
            networkErrorView.setVisibility(GONE);
        }
    }

    public void attachEmptyViews(View emptyView, View networkErrorView, int emptyCount) {
        this.emptyView = emptyView;
        this.networkErrorView = networkErrorView;
        this.emptyCount = emptyCount;
        updateEmptyState(emptyCount);
    }

    /**
     * Does the same as attachEmptyViews: stores the views and count, then updates visibility at
     * once.
     */
    public void attachLoadingViews(View emptyView, View networkErrorView, int emptyCount) {
        this.emptyView = emptyView;
        this.networkErrorView = networkErrorView;
        this.emptyCount = emptyCount;
        updateEmptyState(emptyCount);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The observer is moved from the old adapter to the new one, so changes in a replaced
        // adapter no longer affect the views.
        Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(dataObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            Logger.log("registerAdapterDataObserver");
            adapter.registerAdapterDataObserver(dataObserver);
        }
        updateEmptyState(emptyCount);
    }
}
