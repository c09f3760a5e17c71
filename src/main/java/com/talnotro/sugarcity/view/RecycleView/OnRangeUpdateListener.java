/*
 * Callback that reports an updated range as a start and count.
 */
package com.talnotro.sugarcity.view.RecycleView;

public interface OnRangeUpdateListener {
    void onRangeUpdated(int start, int count);
}
