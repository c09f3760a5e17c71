/*
 * Backs a paged RecyclerView of popular apps followed by one foot row. Each app row shows an icon,
 * an optional badge, a size or gp marker and an install button. The list is replaced or extended
 * through setApps, addApps, appendApps or setAppsAtEnd, and each of these also sets footState and
 * refreshes everything. Only two view types exist, app rows and the foot, and isFootPosition tells
 * callers which position is the foot. The foot's progress bar follows footState and footHidden,
 * and row clicks go to the listener given to setItemClickListener.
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

import ape.game.download.widget.DownloadCircleView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.common.utils.Utils;
import com.talnotro.sugarcity.controller.download.TaskBuilder;
import com.talnotro.sugarcity.model.app.App;
import com.talnotro.sugarcity.model.app.CustomAppList;
import com.talnotro.sugarcity.view.RecycleView.OnImageBindListener;

import java.util.List;

public class PopularAppListRecyleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private CustomAppList appList = new CustomAppList();
    /**
     * 0 means loading, 1 means no more data and 2 means loading failed; only 0 can show the
     * spinner, and only while footHidden is 0.
     */
    private int footState = 0;
    private int footHidden = 0;

    private Context context;

    public PopularAppListRecyleAdapter(Context context) {
        this.context = context;
    }

    public void setApps(List<App> apps) {
        appList.reset();
        if (apps != null && apps.size() > 0) {
            appList.addApps(apps);
        }
        footState = 0;
        notifyDataSetChanged();
    }

    /**
     * Adds apps only when hasMoreData is true, but sets foot state 1 in both cases, and
     * showLoadingFoot will not change that state.
     */
    public void appendApps(List<App> apps, boolean hasMoreData) {
        if (hasMoreData) {
            if (apps != null && apps.size() > 0) {
                appList.addApps(apps);
            }
        }
        footState = 1;
        notifyDataSetChanged();
    }

    public List<App> getApps() {
        return appList;
    }

    /**
     * Replaces the list and marks it complete in a single refresh.
     */
    public void setAppsAtEnd(List<App> apps) {
        appList.reset();
        if (apps != null && apps.size() > 0) {
            appList.addApps(apps);
        }
        footState = 1;
        notifyDataSetChanged();
    }

    /**
     * Returns an error foot (2) to loading; state 1 is kept, with no refresh.
     */
    public void showLoadingFoot() {
        if (footState != 1) {
            footState = 0;
            notifyDataSetChanged();
        }
    }

    public void addApps(List<App> apps) {
        if (apps != null && apps.size() > 0) {
            appList.addApps(apps);
        }
        footState = 0;
        notifyDataSetChanged();
    }

    /**
     * True only for the position just after the last app; with 3 apps the foot is position 3.
     */
    public boolean isFootPosition(int position) {
        return position == appList.size();
    }

    /**
     * Turns an error (2) back into loading (0) but keeps state 1, and always unhides the spinner.
     */
    public void resetFootState() {
        if (footState == 2) {
            footState = 0;
        }

        footHidden = 0;
        notifyDataSetChanged();
    }

    public void hideFootProgress() {
        footHidden = 1;
        notifyDataSetChanged();
    }

    public void setFootError() {
        footState = 2;
        notifyDataSetChanged();
    }

    public boolean isFootError() {
        return footState == 2;
    }

    @Override
    public int getItemCount() {
        // one extra row for the foot view
        return appList.size() + 1;
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // These numbers must match getItemViewType: 1 is an app row and 2 is the foot; any other
        // value, 0 included, throws.
        if (viewType == 1) {
            viewHolder = new PopularAppViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_popular_app_item, viewGroup, false));
        } else if (viewType == 2) {
            viewHolder = new FootViewHolder(LayoutInflater.from(context).inflate(R.layout.homelist_foot_view, viewGroup, false));
        } else {
            throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }
        return viewHolder;
    }

    /**
     * Depending on whether it is a foot view or a normal app item view
     */
    @Override
    public int getItemViewType(int position) {
        // Defaults to the foot type; any position before appList.size() is an app row instead.
        int type = 2;

        if (position < appList.size()) {
            type = 1;   //normal app item
        }

        return type;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof PopularAppViewHolder) {
            final PopularAppViewHolder vh = (PopularAppViewHolder) viewHolder;
            // Stored for the click handler.
            vh.position = i;
            if (appList != null && appList.size() > 0) {

                App app = appList.get(i);

                // Builds this app's download task and binds the row's install button to it.
                TaskBuilder builder = new TaskBuilder(context);
                builder.buildDownloadTask(app);
                builder.bindCircleView(vh.installButton);

                if (app.getIconDownloadPath() != null) {
                    String iconUrl = app.getIconDownloadPath();
                    if (iconUrl != null) {
                        // The badge is updated only when an icon path exists. A gift other than
                        // "0" hides it. Otherwise a non-empty integral shows it with the
                        // show_not_free image, e.g. gift "0" with integral "20"; with neither, it
                        // is hidden.
                        Utils.loadImage(Uri.parse(iconUrl), vh.iconView, 49, 49);

                        //gift integral
                        if ((app.getGift() != null && !app.getGift().equals("0"))) {
                            vh.giftView.setVisibility(View.GONE);
                        } else if (app.getIntegral() != null && !app.getIntegral().equals("")) {
                            vh.giftView.setVisibility(View.VISIBLE);
                            vh.giftView.setImageResource(R.drawable.show_not_free);
                        } else {
                            vh.giftView.setVisibility(View.GONE);
                        }
                    } else {
                        vh.iconView.setImageURI("");
                    }
                } else {
                    // With no icon path the badge is hidden as well.
                    vh.iconView.setImageURI("");
                    vh.giftView.setVisibility(View.GONE);
                }

                vh.nameView.setText(app.getName());

                String packagesize = app.getPackageSize();
                String googlePlay = app.getIsGoogleObtain();

                // The size view shows unless the size is null or empty and the Google Play flag is
                // "1"; only that case shows the gp icon.
                if ((packagesize != null && packagesize.length() > 0) ||
                        (googlePlay == null || !googlePlay.equals("1"))) {
                    vh.sizeView.setVisibility(View.VISIBLE);
                    vh.gpView.setVisibility(View.GONE);
                    // A null, empty or non-numeric size makes Double.valueOf throw, and the size
                    // text is then set empty.
                    try {
                        vh.sizeView.setText(Utils.formatFileSize(Double.valueOf(app.getPackageSize())));
                    } catch (Exception e) {
                        vh.sizeView.setText("");
                    }
                } else {
                    vh.sizeView.setVisibility(View.GONE);
                    vh.gpView.setVisibility(View.VISIBLE);
                }
            }
        } else if (viewHolder instanceof FootViewHolder) {
            final FootViewHolder vh = (FootViewHolder) viewHolder;
            // An empty list leaves the foot as it was last bound; otherwise only state 0 with
            // footHidden 0 shows the spinner.
            if (appList.size() != 0) {
                if (footState == 0) {
                    //loading indicator
                    if (footHidden == 0) {
                        vh.progressBar.setVisibility(View.VISIBLE);
                    } else {
                        vh.progressBar.setVisibility(View.GONE);
                    }
                } else if (footState == 1) {
                    //no more data
                    vh.progressBar.setVisibility(View.GONE);
                } else if (footState == 2) {
                    //loading failed
                    vh.progressBar.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Sets the listener notified when an item is clicked.
     *
     * @param itemClickListener listener receiving the clicked item's icon view and position
     */
    public void setItemClickListener(OnImageBindListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * item click listener
     */
    public OnImageBindListener itemClickListener;

    public class PopularAppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        SimpleDraweeView iconView;
        ImageView giftView;
        TextView nameView;
        TextView sizeView;
        ImageView gpView;
        DownloadCircleView installButton;

        public int position;

        public PopularAppViewHolder(View view) {
            super(view);
            iconView = (SimpleDraweeView) view.findViewById(R.id.iv_appicon);
            giftView = (ImageView) view.findViewById(R.id.gift_integral);
            nameView = (TextView) view.findViewById(R.id.tv_appname);
            sizeView = (TextView) view.findViewById(R.id.tv_appsize);
            gpView = (ImageView) view.findViewById(R.id.iv_gp);
            installButton = (DownloadCircleView) view.findViewById(R.id.install_btn);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // itemClickListener is called with no null check, so it must be set before any click;
            // position is the value stored at bind time.
            itemClickListener.onBindImage(iconView, position);
        }
    }

    /**
     * Foot row holder whose progress bar visibility onBindViewHolder sets.
     */
    public class FootViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public FootViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.load_progress);
        }
    }
}
