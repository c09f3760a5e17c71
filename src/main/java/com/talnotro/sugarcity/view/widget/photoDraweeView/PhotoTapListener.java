package com.talnotro.sugarcity.view.widget.photoDraweeView;

/**
 * Told when the photo is tapped.
 */
public interface PhotoTapListener {
    void onPhotoTap();
}
