/*
 * Builds one image view per GalleryImg, reusing views through a holder kept in each view's tag.
 * Each view shows its image at the entry's aspect ratio. A tap opens ImageDetailActivity with the
 * whole list and the tapped position, with the transition animation turned off.
 */
package com.talnotro.sugarcity.view.adapter;

import com.talnotro.sugarcity.common.Logger;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.view.activity.ImageDetailActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GalleryAdapter {
    private Context context;
    private List<GalleryImg> images;
    private LayoutInflater inflater;

    public GalleryAdapter(Context ctx, List<GalleryImg> pictures) {
        context = ctx;
        inflater = LayoutInflater.from(context);
        images = pictures;
    }

    /**
     * Returns null when the list is empty. The click listener is set again on every call, reused
     * views included, because it captures this call's position.
     */
    public View getView(final int position, View view, ViewGroup parent) {
        ImageViewHolder viewHolder = null;
        if (images.size() > 0) {
            if (view == null) {
                viewHolder = new ImageViewHolder();
                view = inflater.inflate(R.layout.layout_details_game_image, parent, false);
                viewHolder.imageView = (SimpleDraweeView) view.findViewById(R.id.review_image);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ImageViewHolder) view.getTag();
            }
            // 点击管理事件
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                    // Skips the launch while the UI is being driven by a monkey test.
                    if (!ActivityManager.isUserAMonkey()) {
                        Intent intent = new Intent(context, ImageDetailActivity.class);
                        // 传递图片数据
                        intent.putExtra("images", (ArrayList<GalleryImg>) images);
                        // The context must be an Activity for the cast below, and
                        // overridePendingTransition(0, 0) turns off the open animation.
                        intent.putExtra("position", position);
                        // 启动新活动展示图片
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(0, 0);
                    }
                }
            });
            viewHolder.imageView.setAspectRatio(images.get(position).aspectRatio);
            viewHolder.imageView.setImageURI(images.get(position).url);
        } else {
            Logger.debug("mImages.size() = " + images.size());
            view = null;
        }
        return view;
    }

    /**
     * Image entry: its url and aspectRatio, the width-to-height ratio that
     * SimpleDraweeView.setAspectRatio applies.
     */
    public static class GalleryImg implements Serializable {
        public String url;
        public float aspectRatio;

        public String getUrl() {
            return url;
        }

        public float getAspectRatio() {
            return aspectRatio;
        }
    }

    private class ImageViewHolder {
        SimpleDraweeView imageView;
    }

    /**
     * Returns 0 when there is no list.
     */
    public int getCount() {
        return images == null ? 0 : images.size();
    }
}
