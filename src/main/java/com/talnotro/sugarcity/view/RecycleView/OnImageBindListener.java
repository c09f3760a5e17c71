/*
 * Callback that binds an image into a SimpleDraweeView for a list position.
 */
package com.talnotro.sugarcity.view.RecycleView;

import com.facebook.drawee.view.SimpleDraweeView;

public interface OnImageBindListener {
    void onBindImage(SimpleDraweeView imageView, int position);
}
