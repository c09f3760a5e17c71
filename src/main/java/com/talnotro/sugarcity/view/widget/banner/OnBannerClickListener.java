package com.talnotro.sugarcity.view.widget.banner;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Told which banner page was tapped.
 */
public interface OnBannerClickListener {
    void onBannerClick(SimpleDraweeView imageView, int position);
}
