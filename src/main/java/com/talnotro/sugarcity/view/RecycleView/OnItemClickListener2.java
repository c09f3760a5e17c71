package com.talnotro.sugarcity.view.RecycleView;

/**
 * Notified with the position of the grid item that was tapped.
 */
public interface OnItemClickListener2 {
    void onItemClick(int position);
}
