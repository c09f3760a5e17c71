package com.talnotro.sugarcity.view.RecycleView;

/**
 * Notified with the id of the tapped view and the position of the ads row.
 */
public interface AdsClickListener {
    void onAdsClick(int viewId, int position);
}
