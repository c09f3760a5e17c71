/*
 * Callback that reports a new width and height through onSizeChanged.
 */
package com.talnotro.sugarcity.view.RecycleView;

public interface OnSizeChangedListener {
    void onSizeChanged(int width, int height);
}
