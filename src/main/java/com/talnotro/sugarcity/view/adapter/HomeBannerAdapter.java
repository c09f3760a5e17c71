/*
 * Feeds a banner ViewPager with one page per ad and loads each ad's icon into the page. With two
 * or more ads it reports Integer.MAX_VALUE pages, so paging looks endless, and pager positions map
 * to ads by remainder. setAds replaces the internal list and refreshes the pager. A click on a
 * page's image reaches the listener with that page's ad index.
 */
package com.talnotro.sugarcity.view.adapter;

import com.talnotro.sugarcity.common.Logger;
import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.common.utils.Utils;
import com.talnotro.sugarcity.model.ad.Ads;
import com.talnotro.sugarcity.view.widget.banner.OnBannerClickListener;

import java.util.ArrayList;
import java.util.List;

public class HomeBannerAdapter extends PagerAdapter {

    private static final String TAG = HomeBannerAdapter.class.getSimpleName();

    /**
     * The adapter's own list, never null. setAds refills it rather than replacing it.
     */
    private List<Ads> ads = new ArrayList<>();

    private Context context;

    public OnBannerClickListener listener;

    public HomeBannerAdapter(Context context) {
        this.context = context;
    }

    public Ads getAdAt(int position){
        // Maps a pager position to an ad index; with 3 ads, position 7 becomes 7 % 3 = 1.
        position = getRealPosition(position);
        // With no ads this returns null instead of indexing an empty list.
        return ads != null && ads.size() !=0 ? ads.get(position): null;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        BannerItemView itemView = new BannerItemView(context);
        if (ads != null && ads.size() > 0) {
            // Java's remainder keeps the sign of the position, so the next step lifts negatives.
            // For example, with 3 ads, -1 % 3 = -1, and adding 3 gives 2.
            int truePosition = position % ads.size();
            if (truePosition<0){
                truePosition=truePosition+ads.size();
            }
            final int pos = truePosition;
            // The page keeps its ad index so onClick can report it.
            itemView.position = pos;
            String url = ads.get(pos).getIconUrl();
            if (url != null) {
                Uri uri = Uri.parse(url);
                // The placeholder shows while the icon loads.
                itemView.imageView.getHierarchy().setPlaceholderImage(R.drawable.default_ads_icon);
                Utils.loadImage(uri, itemView.imageView, 0, 157.7f);
            }else {
                // With no URL the image is cleared, so the page shows no picture.
                itemView.imageView.setImageURI("");
            }
            // A page is added only when ads exist. Otherwise null is returned and nothing is
            // added.
            container.addView(itemView);
        } else {
            itemView = null;
        }
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Logger.debug("destroyItem: position:" + position);
        // The object is the page view returned by instantiateItem, so it can be removed directly.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page view is its own key, so a plain identity check matches page to view.
        return view == object;
    }

    // No pages without ads; endless paging unless there is exactly one ad
    @Override
    public int getCount() {
        if (ads == null || ads.size() == 0) {
            return 0;
        }
        // A single ad gives exactly one page, so the banner cannot be swiped.
        return ads.size()!=1 ? Integer.MAX_VALUE : 1;
    }

    public void setListener(OnBannerClickListener listener) {
        this.listener = listener;
    }

    public int getRealPosition(int position) {
        // Gives 0 when there are no ads; otherwise it returns the plain remainder by the ad count.
        return ads != null && ads.size() > 0 ? position % ads.size() : 0;
    }

    public void setAds(List<Ads> ads) {
        this.ads.clear();
        if (ads != null && ads.size() > 0) {
            this.ads.addAll(ads);
        }
        notifyDataSetChanged();
    }

    public List<Ads> getAds() {
        // Returns the live list; changes made through it skip notifyDataSetChanged.
        return ads;
    }

    public class BannerItemView extends LinearLayout implements View.OnClickListener {
        public SimpleDraweeView imageView;
        public int position;

        public BannerItemView(Context context) {
            this(context, null, 0);
        }

        public BannerItemView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            // Each new page sets the adapter's context to the one it was built with.
            HomeBannerAdapter.this.context = context;
            LayoutInflater.from(HomeBannerAdapter.this.context).inflate(R.layout.home_banner_layout, this);
            imageView = (SimpleDraweeView) findViewById(R.id.ads_view);
            if (imageView != null) {
                // Only the image takes clicks, not the rest of the page.
                imageView.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            // The listener is read at click time, so setListener can come after pages exist.
            listener.onBannerClick(imageView, position);
        }
    }
}
