/*
 * Callback that reports the position of a removed item.
 */
package com.talnotro.sugarcity.view.RecycleView;

public interface OnItemRemovedListener {
    void onItemRemoved(int position);
}
