/*
 * Shows the top searched apps below a single header row. Position 0 is the header and position p
 * shows the App at index p - 1, so the count is the list size plus one. onBindViewHolder fills a
 * row with the app's name, icon and gift/integral badge, and stores the app id and game type on
 * the holder. Tapping a row passes the icon view, the position, the id and the game type to the
 * OnImageLoadedListener set through setOnTopSearchClickListener.
 */
package com.talnotro.sugarcity.view.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.common.utils.Utils;
import com.talnotro.sugarcity.model.app.App;
import com.talnotro.sugarcity.view.RecycleView.OnImageLoadedListener;

import java.util.ArrayList;
import java.util.List;

public class TopSearchRecyleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;

    /**
     * Filled by setData. Adapter position p reads element p - 1.
     */
    private List<App> apps = new ArrayList<App>();
    public OnImageLoadedListener clickListener;

    public TopSearchRecyleAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // The extra item is the header, so an empty list still shows the header.
        return apps.size() + 1;
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AppViewHolder) {
            final AppViewHolder appViewHolder = (AppViewHolder)holder;
            appViewHolder.position = position;
            if (apps == null) return;

            // Only position 0 gets a HeaderViewHolder, so here the position is at least 1. For
            // example, position 1 reads apps.get(0).
            App app = apps.get(position-1);
            appViewHolder.nameText.setText(app.getName());
            // A missing value resets the field to its default, so nothing carries over from the
            // holder's last bind.
            appViewHolder.appId = (app.getId() != null) ? app.getId() : 0L;
            // An empty or null game type is stored as null, so the click listener receives null in
            // both cases.
            appViewHolder.gameType = !TextUtils.isEmpty(app.getGameType()) ? app.getGameType() : null;
            if(app.getIconDownloadPath() != null){
                String path = app.getIconDownloadPath();
                if(path != null){
                    // Utils.loadImage is given the parsed icon path, the drawee view, and 59, 59
                    // as its size arguments.
                    Utils.loadImage(Uri.parse(path), appViewHolder.iconView, 59, 59);
                    // The badge shows only when the gift is null or "0" and the integral is
                    // non-empty. For example, gift "0" with integral "10" shows show_not_free,
                    // while gift "2" hides it whatever the integral is.
                    if((app.getGift() != null) && (!app.getGift().equals("0"))){
                        appViewHolder.giftIntegralIcon.setVisibility(View.GONE);
                    } else if ((app.getIntegral() != null)&&(!app.getIntegral().equals(""))){
                        appViewHolder.giftIntegralIcon.setVisibility(View.VISIBLE);
                        appViewHolder.giftIntegralIcon.setImageResource(R.drawable.show_not_free);
                    } else {
                        appViewHolder.giftIntegralIcon.setVisibility(View.GONE);
                    }
                }else {
                    appViewHolder.iconView.setImageURI("");
                }
            }  else {
                // Without an icon path, both the image and the badge are cleared, so a recycled
                // row does not show the previous app's icon.
                appViewHolder.iconView.setImageURI("");
                appViewHolder.giftIntegralIcon.setVisibility(View.GONE);
            }
        }
    }

    public void setOnTopSearchClickListener(OnImageLoadedListener clickListener){
        this.clickListener = clickListener;
    }

    public void setData(List<App> appList) {
        this.apps.clear();
        if(null != appList && appList.size()>0)   this.apps.addAll(appList);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Must stay consistent with onCreateViewHolder and isHeaderPosition, which treat 0 as the
        // header and 1 as an app row.
        return position==0?0:1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(context);
        switch (viewType){
            case 1:
                holder = new AppViewHolder(inflater.inflate(R.layout.search_top_item, viewGroup, false));
                break;
            case 0:
                holder = new HeaderViewHolder(inflater.inflate(R.layout.search_top_head, viewGroup, false));
                break;
            default:
                throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }
        return holder;
    }

    public class AppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public int position;
        public long appId;
        public String gameType;
        private SimpleDraweeView iconView;
        private ImageView giftIntegralIcon;
        private TextView nameText;

        public AppViewHolder(View itemView) {
            super(itemView);
            iconView = (SimpleDraweeView)itemView.findViewById(R.id.top_search_app_icon);
            giftIntegralIcon = (ImageView)itemView.findViewById(R.id.gift_integral);
            nameText = (TextView)itemView.findViewById(R.id.top_search_app_name);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Sends the values stored by the last bind. The listener is called without a null
            // check.
            clickListener.onImageLoaded(iconView, position, appId,gameType);
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View headerView) {
            super(headerView);
        }
    }

    /**
     * Matches getItemViewType: only position 0 is the header.
     */
    public boolean isHeaderPosition(int pos) {
        return pos == 0;
    }

    /**
     * Returns the live internal list. Changing it without notifying leaves the rows out of date.
     */
    public List<App> getApps() {
        return apps;
    }
}
