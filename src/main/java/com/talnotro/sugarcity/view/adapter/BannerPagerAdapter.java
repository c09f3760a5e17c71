/*
 * Pages a ViewPager through a fixed list of ImageViews, adding each view to the container when its
 * page is created and removing it when the page is destroyed.
 */
package com.talnotro.sugarcity.view.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

public class BannerPagerAdapter extends PagerAdapter {

    private ArrayList<ImageView> images;

    public BannerPagerAdapter(ArrayList<ImageView> images) {
        super();
        this.images = images;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view itself is returned as the page key, so isViewFromObject can compare by
        // identity.
        container.addView(images.get(position));
        return images.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position,
                            Object object) {
        container.removeView(images.get(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        // The list passed in is stored as given, so it should only change alongside
        // notifyDataSetChanged.
        return images.size();
    }
}
