package com.talnotro.sugarcity.view.RecycleView;

/**
 * Notified with the id of the tapped view and the position of the column row.
 */
public interface CommonItemClickListener {
    void onCommonItemClick(int viewId, int position);
}
