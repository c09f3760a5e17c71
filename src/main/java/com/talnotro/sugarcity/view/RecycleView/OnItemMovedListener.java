/*
 * Callback that reports an item moving from one position to another.
 */
package com.talnotro.sugarcity.view.RecycleView;

public interface OnItemMovedListener {
    void onItemMoved(int from, int to);
}
