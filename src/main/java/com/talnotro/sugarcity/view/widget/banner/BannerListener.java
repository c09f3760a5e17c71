package com.talnotro.sugarcity.view.widget.banner;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * The banner listener under the name the home tab implements: a banner tap arrives as
 * onAdsItemClick.
 */
public interface BannerListener extends OnBannerClickListener {

    void onAdsItemClick(SimpleDraweeView imageView, int position);

    @Override
    default void onBannerClick(SimpleDraweeView imageView, int position) {
        onAdsItemClick(imageView, position);
    }
}
