/*
 * Builds list or grid rows for a BaseObjectsViewAdapter and reuses each row's views through a
 * ViewHolder kept in the view's tag. Each getView call fills the name, download count, star rating
 * and icon for the App at index i, and hides the size text. It also sets fresh click listeners:
 * the icon opens GameDetailsActivity for that app, and the install button passes the app to a
 * TaskBuilder.
 */
package com.talnotro.sugarcity.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import ape.game.download.widget.ProgressTextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.base.adapter.BaseObjectsViewAdapter;
import com.talnotro.sugarcity.common.utils.AppUtils;
import com.talnotro.sugarcity.controller.download.TaskBuilder;
import com.talnotro.sugarcity.model.app.App;
import com.talnotro.sugarcity.view.activity.GameDetailsActivity;

public class RankMainGridViewAdapter extends BaseObjectsViewAdapter {
    private Context context;

    public RankMainGridViewAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        // A new row is inflated and its views looked up once. A recycled row gets its holder back
        // from the tag.
        if (view == null) {
            holder = new ViewHolder();
            view = getInflater().inflate(R.layout.homelist_app_item, null);
            holder.icon = (SimpleDraweeView) view
                    .findViewById(R.id.iv_appicon);
            holder.nameView = (TextView) view.findViewById(R.id.tv_appname);
            holder.ratingBar = (RatingBar) view.findViewById(R.id.app_rating);
            holder.downloadsView = (TextView) view.findViewById(R.id.iv_downloadtimes);
            holder.sizeView = (TextView) view.findViewById(R.id.tv_appsize);
            holder.installButton = (ProgressTextView) view.findViewById(R.id.install_btn);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Visibility is set on every call because a recycled row may carry state from another
        // item.
        holder.ratingBar.setVisibility(View.VISIBLE);
        holder.sizeView.setVisibility(View.GONE);
        // Each entry of getObjects must be an App, or this cast throws.
        final App app = (App)getObjects().get(i);
        final TaskBuilder builder = new TaskBuilder(context);
        holder.nameView.setText(app.getName());

        if(!AppUtils.useSpaceSeparator(context)) {
            holder.downloadsView.setText(
                    app.getDownloadCount());
        } else {
            if (app.getDownloadCount() != null) {
                holder.downloadsView.setText(
                        app.getDownloadCount().replace(",", " "));
            } else {
                // In space-separator locales, a null count clears the text.
                holder.downloadsView.setText(null);
            }
        }


        // The comment star must be a numeric string; Float.valueOf throws on null or non-numeric
        // input.
        holder.ratingBar.setRating(Float.valueOf(app.getCommentStar()));
        String iconPath = app.getIconDownloadPath();
        if (iconPath != null) {
            Uri uri = Uri.parse(iconPath);

            holder.icon.setImageURI(uri);
        } else {
            holder.icon.setImageURI("");
        }
        // Listeners are reset on each call so they refer to this position's app, not the one the
        // recycled row showed before.
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // The app travels to GameDetailsActivity under the "appdeatails" key.
                intent.putExtra("appdeatails", app);
                intent.setClass(context, GameDetailsActivity.class);
                context.startActivity(intent);
            }
        });
        holder.installButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builder.setApp(app);
            }
        });
        return view;
    }

    /**
     * Its private fields are still reachable from getView, because the class is nested in the
     * adapter.
     */
    public final class ViewHolder {
        private SimpleDraweeView icon;
        private TextView nameView;
        private RatingBar ratingBar;
        private TextView downloadsView;
        private TextView sizeView;
        private ProgressTextView installButton;
    }
}
