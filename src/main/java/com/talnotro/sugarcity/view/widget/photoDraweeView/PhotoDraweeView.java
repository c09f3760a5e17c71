package com.talnotro.sugarcity.view.widget.photoDraweeView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * A full-screen photo of the gallery. Once the image is loaded, update keeps the view at the
 * image's aspect ratio; a tap goes to the PhotoTapListener.
 */
public class PhotoDraweeView extends SimpleDraweeView {

    public PhotoDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void update(int imageWidth, int imageHeight) {
        if (imageWidth > 0 && imageHeight > 0) {
            setAspectRatio((float) imageWidth / imageHeight);
        }
    }

    public void setOnPhotoTapListener(final PhotoTapListener listener) {
        setOnClickListener(listener == null ? null : new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPhotoTap();
            }
        });
    }
}
