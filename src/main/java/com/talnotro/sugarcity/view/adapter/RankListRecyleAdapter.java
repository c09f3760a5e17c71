/*
 * Shows a ranked app list in a RecyclerView: one row per app followed by a single loading footer.
 * There is no header, so adapter positions index apps directly. Each bound row ties its install
 * button to a fresh TaskBuilder for that app and starts the builder when the button is tapped. A
 * row tap reports the icon and position through the public itemClickListener.
 */
package com.talnotro.sugarcity.view.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import ape.game.download.widget.ProgressTextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.common.utils.AppUtils;
import com.talnotro.sugarcity.controller.download.TaskBuilder;
import com.talnotro.sugarcity.model.app.App;
import com.talnotro.sugarcity.model.app.CustomAppList;
import com.talnotro.sugarcity.view.RecycleView.OnItemClickListener3;

public class RankListRecyleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private CustomAppList apps = new CustomAppList();
    private Context context;
    public OnItemClickListener3 itemClickListener;
    /**
     * Read by the footer bind: 0 shows the spinner when apps exist, and any other value hides it.
     */
    private int loadingFlag = 0;

    public RankListRecyleAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // Apps plus one footer. With 6 apps, positions 0 to 5 are rows and position 6 is the
        // footer.
        return apps.size() + 1;
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof AppViewHolder) {
            ((AppViewHolder) viewHolder).position = position;
            AppViewHolder appHolder = (AppViewHolder) viewHolder;
            // Position apps.size() belongs to the footer, so only smaller positions read an app.
            if (apps != null && position < apps.size()) {
                App app = apps.get(position);
                // Declared final so the install listener below can use it. It is built for this
                // bind and tied to the row's ProgressTextView.
                final TaskBuilder builder = new TaskBuilder(context);
                builder.setApp(app);
                builder.setProgressTextView(appHolder.installButton);
                String iconPath = app.getIconDownloadPath();
                if (iconPath != null) {
                    Uri uri = Uri.parse(iconPath);
                    appHolder.icon.setImageURI(uri);
                } else {
                    appHolder.icon.setImageURI("");
                }
                appHolder.nameView.setText(app.getName());
                // In space-separator locales, commas in the download count become spaces, and a
                // null count clears the text.
                if(!AppUtils.useSpaceSeparator(context)) {
                    appHolder.downloadsView.setText(app.getDownloadCount());
                } else {
                    if (app.getDownloadCount() != null) {
                        appHolder.downloadsView.setText(app.getDownloadCount()
                                .replace(",", " "));
                    } else {
                        appHolder.downloadsView.setText("");
                    }
                }


                // The package size is shown as given, without formatting.
                appHolder.sizeView.setText(app.getPackageSize());
                // Each bind replaces the button's listener, so a tap starts the builder made for
                // the app currently in this row.
                appHolder.installButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        builder.start();
                    }
                });
            }

        } else if (viewHolder instanceof FooterViewHolder) {
            // With no apps, the footer's visibility is left as it was.
            if(apps.size() != 0) {
                if (loadingFlag == 0) {
                    ((FooterViewHolder) viewHolder).progressBar.setVisibility(View.VISIBLE);
                } else {
                    ((FooterViewHolder) viewHolder).progressBar.setVisibility(View.GONE);
                }
            }
        }
    }


    @Override
    public int getItemViewType(int position) {
        // Positions from apps.size() up are the footer (type 1); the rest are app rows.
        return position >= apps.size() ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == 0) {
            holder = new AppViewHolder(
                    LayoutInflater.from(context).inflate(R.layout.homelist_app_item,
                            parent, false));
        } else if (viewType == 1) {
            holder = new FooterViewHolder(
                    LayoutInflater.from(context).inflate(R.layout.homelist_foot_view, parent, false));
        } else {
            throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }

        return holder;
    }

    public class AppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        SimpleDraweeView icon;
        TextView nameView;
        TextView downloadsView;
        RatingBar ratingBar;
        TextView sizeView;
        ProgressTextView installButton;
        public int position;

        public AppViewHolder(View view) {
            super(view);
            icon = (SimpleDraweeView) view.findViewById(R.id.iv_appicon);
            nameView = (TextView) view.findViewById(R.id.tv_appname);
            downloadsView = (TextView) view.findViewById(R.id.iv_downloadtimes);
            ratingBar = (RatingBar) view.findViewById(R.id.app_rating);
            sizeView = (TextView) view.findViewById(R.id.tv_appsize);
            installButton = (ProgressTextView) view.findViewById(R.id.install_btn);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View paramView) {

            // itemClickListener must be set before a row is tapped; the call has no null check.
            itemClickListener.onItemClick(icon, position);
        }
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public FooterViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.load_progress);
        }
    }


}
