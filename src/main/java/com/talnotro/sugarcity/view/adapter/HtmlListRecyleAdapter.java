/*
 * Shows app rows in a RecyclerView, each with a banner, icon, gift badge, name and download count,
 * and always ends the list with one footer row holding a progress spinner. Two ints drive the
 * footer: loadMode and footerState. The spinner is shown only when both are 0 and the list is not
 * empty. The list methods change the apps and set loadMode, the network methods set footerState,
 * and each one calls notifyDataSetChanged. Row taps and the action button pass the bound position
 * to itemClickListener and actionListener.
 */
package com.talnotro.sugarcity.view.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.common.utils.Utils;
import com.talnotro.sugarcity.model.app.App;
import com.talnotro.sugarcity.model.app.CustomAppList;
import com.talnotro.sugarcity.view.RecycleView.OnImageBindListener;
import com.talnotro.sugarcity.view.RecycleView.OnIndexChangedListener;

import java.util.List;

public class HtmlListRecyleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private CustomAppList apps = new CustomAppList();
    private Context context;
    /**
     * 0 lets the footer spinner show. 1 hides it and is set by addApps and replaceAppsComplete.
     */
    private int loadMode = 0;
    /**
     * 0 when online, 1 after onNetworkLost; 1 hides the spinner.
     */
    private int footerState = 0;

    public OnImageBindListener itemClickListener;
    public OnIndexChangedListener actionListener;

    public HtmlListRecyleAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // View types come from getItemViewType: 1 is an app row, 2 is the footer, and any other
        // value throws.
        if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.htmllist_app_item, parent, false);
            holder = new AppViewHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(context).inflate(R.layout.homelist_foot_view, parent, false);
            holder = new FooterViewHolder(view);
        } else {
            throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AppViewHolder) {
            AppViewHolder appViewHolder = (AppViewHolder) holder;
            // Kept on the holder so both click handlers report the position of the latest bind.
            appViewHolder.position = position;
            if (apps != null && apps.size() > 0) {
                App app = apps.get(position);
                if (app.getBannerDownloadPath() != null) {
                    String url = app.getBannerDownloadPath();
                    if (url != null) {
                        Uri uri = Uri.parse(url);
                        Utils.loadImage(uri, appViewHolder.bannerView, 0, 180);
                    } else {
                        appViewHolder.bannerView.setImageURI("");
                    }
                } else {
                    appViewHolder.bannerView.setImageURI("");
                }
                if (app.getIconDownloadPath() != null) {
                    String url = app.getIconDownloadPath();
                    if (url != null) {
                        Uri uri = Uri.parse(url);
                        Utils.loadImage(uri, appViewHolder.iconView,49, 49);
                        // Same badge rules as the home list: a gift other than "0" hides it, and
                        // otherwise a non-empty integral shows the not-free badge.
                        if(app.getGift() != null && !app.getGift().equals("0")){
                            appViewHolder.giftView.setVisibility(View.GONE);
                        }else if(app.getIntegral() != null && !app.getIntegral().equals("")){
                            appViewHolder.giftView.setVisibility(View.VISIBLE);
                            appViewHolder.giftView.setImageResource(R.drawable.show_not_free);
                        }else{
                            appViewHolder.giftView.setVisibility(View.GONE);
                        }
                    } else {
                        appViewHolder.iconView.setImageURI("");
                    }
                } else {
                    appViewHolder.iconView.setImageURI("");
                    // Without an icon path the badge is hidden too, so a recycled row shows no
                    // stale badge.
                    appViewHolder.giftView.setVisibility(View.GONE);
                }
                appViewHolder.nameView.setText(app.getName());
                // In the French locale commas become spaces, and a null count clears the text.
                if(!Utils.isFrenchLocale(context)) {
                    appViewHolder.playTimesView.setText(app.getDownloadCount());
                }else{
                    if(app.getDownloadCount() != null){
                        appViewHolder.playTimesView.setText(app.getDownloadCount().replace(",", " "));
                    }else{
                        appViewHolder.playTimesView.setText("");
                    }
                }
            }
        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            // With an empty list the spinner's visibility is left as the layout or the previous
            // bind set it.
            if (apps.size() != 0) {
                // For example, loadMode 0 and footerState 0 show the spinner, footerState 1 hides
                // it, and loadMode 1 hides it either way.
                if (loadMode == 0) {
                    if (footerState == 0) {
                        footerViewHolder.progressBar.setVisibility(View.VISIBLE);
                    } else {
                        footerViewHolder.progressBar.setVisibility(View.GONE);
                    }
                } else {
                    footerViewHolder.progressBar.setVisibility(View.GONE);
                }
            }
        }
    }

    public void setActionListener(OnIndexChangedListener listener){
        this.actionListener = listener;
    }

    public void setItemClickListener(OnImageBindListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Replaces all apps and sets loadMode to 0, so the spinner can show again.
     */
    public void replaceApps(List<App> apps) {
        this.apps.reset();
        if (apps != null && apps.size() > 0)
            this.apps.addApps(apps);
        loadMode = 0;
        notifyDataSetChanged();
    }

    public void addApps(List<App> apps, boolean clear) {
        // Apps are appended only when the flag is true, and nothing is removed. loadMode becomes 1
        // either way, which hides the spinner.
        if (clear) {
            if (apps != null && apps.size() > 0) {
                this.apps.addApps(apps);
            }
        }
        loadMode = 1;
        notifyDataSetChanged();
    }

    // The extra last position holds the footer
    @Override
    public int getItemViewType(int position) {
        // With 5 apps, positions 0 to 4 are app rows and position 5 is the footer.
        return position >= apps.size() ? 2 : 1;
    }

    @Override
    public int getItemCount() {
        // The extra slot means the footer exists even when the list is empty.
        return apps.size() + 1;
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    public class AppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public int position;
        SimpleDraweeView bannerView;
        SimpleDraweeView iconView;
        ImageView giftView;
        TextView nameView, playTimesView;
        TextView actionView;

        public AppViewHolder(View itemView) {
            super(itemView);
            bannerView = (SimpleDraweeView) itemView.findViewById(R.id.iv_bannericon);
            iconView = (SimpleDraweeView) itemView.findViewById(R.id.iv_appicon);
            giftView = (ImageView) itemView.findViewById(R.id.gift_integral);
            nameView = (TextView) itemView.findViewById(R.id.tv_appname);
            playTimesView = (TextView) itemView.findViewById(R.id.tv_playtimes);
            actionView = (TextView)itemView.findViewById(R.id.tv_actionPlay);

            actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // actionListener is read at click time, so it must be set before the action
                    // view is tapped.
                    actionListener.onIndexChanged(position);
                }
            });
            // A tap anywhere on the row goes to onClick below.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Passes the icon view and bound position to itemClickListener, which must be set
            // before any tap.
            itemClickListener.onBindImage(iconView, position);
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder{
        public ProgressBar progressBar;

        public FooterViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.load_progress);
        }
    }

    public List<App> getApps() {
        // Returns the live list; edits made through it skip notifyDataSetChanged.
        return apps;
    }

    /**
     * Replaces all apps like replaceApps but sets loadMode to 1, so the spinner stays hidden.
     */
    public void replaceAppsComplete(List<App> apps) {
        this.apps.reset();
        if (apps != null && apps.size() > 0)
            this.apps.addApps(apps);
        loadMode = 1;
        notifyDataSetChanged();
    }

    public void resetLoadState() {
        // When loadMode is 1 nothing changes; otherwise it is set to 0 and the footer redraws.
        if (loadMode != 1) {
            loadMode = 0;
            notifyDataSetChanged();
        }
    }

    public void appendMoreApps(List<App> appList) {
        if (appList != null && appList.size() > 0) {
            this.apps.addApps(appList);
        }
        // Appending sets loadMode to 0, so the spinner shows again while online.
        loadMode = 0;
        notifyDataSetChanged();
    }

    /**
     * Offline: the footer spinner hides until the network returns.
     */
    public void onNetworkLost() {
        footerState = 1;
        notifyDataSetChanged();
    }

    public void onNetworkAvailable() {
        // The spinner returns only if loadMode is also 0.
        footerState = 0;
        notifyDataSetChanged();
    }
}
