/*
 * Callback that reports a changed range as a start index and item count.
 */
package com.talnotro.sugarcity.view.RecycleView;

public interface OnRangeChangedListener {
    void onRangeChanged(int start, int count);
}
