/*
 * Callback that reports a loaded image's view, width, long height and name.
 */
package com.talnotro.sugarcity.view.RecycleView;

import com.facebook.drawee.view.SimpleDraweeView;

public interface OnImageLoadedListener {
    void onImageLoaded(SimpleDraweeView imageView, int width, long height, String imageName);
}
