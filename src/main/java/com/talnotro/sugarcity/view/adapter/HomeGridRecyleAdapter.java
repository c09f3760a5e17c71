/*
 * Feeds a RecyclerView home list made of one category-shortcut header, one grid cell per app and a
 * trailing loading footer, so app positions sit one above their list index. setApps and
 * setCategories replace their data and redraw everything. getItemViewType maps each position to a
 * holder type, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it from
 * apps or categories. Taps leave through the two public listener fields, which must be set before
 * the user taps, because the holders call them without a null check.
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
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ape.game.download.widget.DownloadCircleView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.common.utils.AppUtils;
import com.talnotro.sugarcity.controller.download.TaskBuilder;
import com.talnotro.sugarcity.model.app.App;
import com.talnotro.sugarcity.model.app.CustomAppList;
import com.talnotro.sugarcity.model.category.Category;
import com.talnotro.sugarcity.view.RecycleView.OnItemClickListener3;
import com.talnotro.sugarcity.view.RecycleView.ShortcutClickListener;

import java.util.ArrayList;
import java.util.List;

public class HomeGridRecyleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * App rows. Adapter position p shows apps.get(p - 1), because the header takes position 0.
     */
    private CustomAppList apps = new CustomAppList();
    private List<Category> categories = new ArrayList<Category>();
    private Context context;
    public OnItemClickListener3 itemClickListener;
    public ShortcutClickListener shortcutClickListener;
    /**
     * loadingFlag and emptyFlag are read only by the footer bind: while apps exist, either being
     * nonzero hides the spinner.
     */
    private int loadingFlag = 0;
    private int emptyFlag = 0;
    /**
     * Holds the most recent header holder; each type-0 creation in onCreateViewHolder replaces it.
     */
    private ShortcutViewHolder headHolder;

    public HomeGridRecyleAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the app rows; null leaves none.
     */
    public void setApps(List<App> appList) {
        // Reset before adding, so the list is replaced rather than appended to.
        apps.reset();
        if (appList != null) {
            apps.addApps(appList);
        }
        // A full refresh is needed because the app count also moves the footer's position.
        notifyDataSetChanged();
    }

    /**
     * Replaces the header's categories; the header shows them from three on.
     */
    public void setCategories(List<Category> newCategories) {
        categories.clear();
        if (newCategories != null) {
            categories.addAll(newCategories);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One header plus one footer. With 5 apps the count is 7: position 0 is the header, 1 to 5
        // are apps and 6 is the footer.
        return apps.size() + 2;
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The position is stored on the holder so its click handler can report it later.
        if (viewHolder instanceof AppViewHolder) {
            int appCount = 0;
            ((AppViewHolder) viewHolder).position = position;
            AppViewHolder appHolder = (AppViewHolder) viewHolder;
            if (apps != null) {
                appCount = apps.size();
            }
            // Only positions 1 to appCount read an app. For example, position 3 shows apps.get(2),
            // the third app.
            if (position > 0 && position <= appCount) {
                App app = apps.get(position - 1);
                // A fresh TaskBuilder is made on each bind and tied to this app and the holder's
                // install button view.
                TaskBuilder builder = new TaskBuilder(context);
                builder.setApp(app);
                builder.setDownloadCircleView(appHolder.installButton);
                if (app.getIconDownloadPath() != null) {
                    String iconPath = app.getIconDownloadPath();
                    if (iconPath != null) {
                        // The parsed icon URI goes to AppUtils.loadImage together with a 59.0 by
                        // 59.0 size.
                        AppUtils.loadImage(Uri.parse(iconPath), appHolder.icon, 59.0F, 59.0F);
                        // Badge rule: a gift other than "0" hides the badge; otherwise a non-empty
                        // integral shows show_not_free; otherwise the badge is hidden. Each branch
                        // sets visibility explicitly because recycled holders keep the last state.
                        if(app.getGift() != null && !app.getGift().equals("0")) {
                            appHolder.giftIcon.setVisibility(View.GONE);
                        } else if(app.getIntegral() != null && !app.getIntegral().equals("")){
                            appHolder.giftIcon.setVisibility(View.VISIBLE);
                            appHolder.giftIcon.setImageResource(R.drawable.show_not_free);
                        } else {
                            appHolder.giftIcon.setVisibility(View.GONE);
                        }

                    } else {
                        appHolder.icon.setImageURI("");
                    }
                } else {
                    // With no icon path, both the image and the badge are cleared so a recycled
                    // cell shows nothing stale.
                    appHolder.icon.setImageURI("");
                    appHolder.giftIcon.setVisibility(View.GONE);
                }
                appHolder.nameView.setText(app.getName());
                // In locales with space separators, "1,234" is shown as "1 234"; a null count
                // clears the text.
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
                // The package size goes through Double.valueOf. A null or non-numeric value
                // throws, and the catch blanks the size text so the bind still completes.
                try {
                    appHolder.sizeView.setText(AppUtils.formatSize(Double.valueOf(app.getPackageSize())));
                } catch (Exception e) {

                    appHolder.sizeView.setText("");
                }

            }

        } else if (viewHolder instanceof FooterViewHolder) {
            // The footer spinner is hidden when there are no apps. Otherwise it shows only when
            // loadingFlag and emptyFlag are both 0.
            if (apps.size() == 0) {
                ((FooterViewHolder) viewHolder).progressBar.setVisibility(View.GONE);
            } else {
                if (loadingFlag == 0) {
                    if(emptyFlag == 0) {
                        ((FooterViewHolder) viewHolder).progressBar.setVisibility(View.VISIBLE);
                    } else {
                        ((FooterViewHolder) viewHolder).progressBar.setVisibility(View.GONE);
                    }
                } else {
                    ((FooterViewHolder) viewHolder).progressBar.setVisibility(View.GONE);
                }
            }
        } else if(viewHolder instanceof ShortcutViewHolder) {
            // The three slots take categories 0, 1 and 2 in that order (new, online, tap2play);
            // any later entries are never shown. With fewer than three, every slot is blanked.
            if (categories.size() >= 3){
                ((ShortcutViewHolder) viewHolder).newImage.setImageURI(
                        categories.get(0).getIconUrl());
                ((ShortcutViewHolder) viewHolder).newText.setText(
                        categories.get(0).getName());
                ((ShortcutViewHolder) viewHolder).onlineImage.setImageURI(
                        categories.get(1).getIconUrl());
                ((ShortcutViewHolder) viewHolder).onlineText.setText(
                        categories.get(1).getName());
                ((ShortcutViewHolder) viewHolder).tap2playImage.setImageURI(
                        categories.get(2).getIconUrl());
                ((ShortcutViewHolder) viewHolder).tap2playText.setText(
                        categories.get(2).getName());
            } else {
                ((ShortcutViewHolder) viewHolder).newImage.setImageURI("");
                ((ShortcutViewHolder) viewHolder).newText.setText("");
                ((ShortcutViewHolder) viewHolder).onlineImage.setImageURI("");
                ((ShortcutViewHolder) viewHolder).onlineText.setText("");
                ((ShortcutViewHolder) viewHolder).tap2playImage.setImageURI("");
                ((ShortcutViewHolder) viewHolder).tap2playText.setText("");
            }
        }
    }

    // 0 = shortcut header, 1 = app item, 2 = footer
    @Override
    public int getItemViewType(int position) {
        // With 4 apps, position 0 gives 0, positions 1 to 4 give 1 and position 5 gives 2. With no
        // apps, position 1 is already the footer.
        return position == 0 ? 0 : position >= apps.size() + 1 ? 2 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == 0) {
            // Stored in headHolder as well as returned.
            headHolder = new ShortcutViewHolder(
                    LayoutInflater.from(context).inflate(R.layout.homelist_head_view, parent, false));
            holder = headHolder;
        } else if (viewType == 1) {
            holder = new AppViewHolder(
                    LayoutInflater.from(context).inflate(R.layout.homelist_app_grid_item, parent, false));
        } else if (viewType == 2) {
            holder = new FooterViewHolder(
                    LayoutInflater.from(context).inflate(R.layout.homelist_foot_view, parent, false));
        } else {
            // getItemViewType only produces 0, 1 or 2, so any other value means the two methods
            // have drifted apart.
            throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }
        return holder;
    }

    /**
     * Holder for one grid cell. The whole cell view is the click target.
     */
    public class AppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        SimpleDraweeView icon;
        ImageView giftIcon;
        TextView nameView;
        TextView downloadsView;
        RatingBar ratingBar;
        TextView sizeView;
        DownloadCircleView installButton;
        /**
         * The adapter position set on bind. Because of the header, it is one above the app's index
         * in apps.
         */
        public int position;

        public AppViewHolder(View view) {
            super(view);

            icon = (SimpleDraweeView) view.findViewById(R.id.iv_appicon);
            giftIcon = (ImageView) view.findViewById(R.id.gift_integral);
            nameView = (TextView) view.findViewById(R.id.tv_appname);
            downloadsView = (TextView) view.findViewById(R.id.iv_downloadtimes);
            ratingBar = (RatingBar) view.findViewById(R.id.app_rating);
            sizeView = (TextView) view.findViewById(R.id.tv_appsize);
            installButton = (DownloadCircleView) view.findViewById(R.id.install_btn);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View paramView) {

            // Reports the icon view and the adapter position. itemClickListener must be non-null
            // by the time a cell is tapped.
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

    /**
     * Header holder with three tappable slots, each a RelativeLayout holding an image and a label.
     */
    public class ShortcutViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        SimpleDraweeView newImage;
        TextView newText;
        RelativeLayout newLayout;

        SimpleDraweeView onlineImage;
        TextView onlineText;
        RelativeLayout onlineLayout;

        SimpleDraweeView tap2playImage;
        TextView tap2playText;
        RelativeLayout tap2playLayout;

        public ShortcutViewHolder(View view) {
            super(view);
            newLayout = (RelativeLayout) view.findViewById(R.id.short_layout_new);
            newImage = (SimpleDraweeView) view.findViewById(R.id.shortcut_new_img);
            newText = (TextView) view.findViewById(R.id.shortcut_new_text);
            newLayout.setOnClickListener(this);

            onlineLayout = (RelativeLayout) view.findViewById(R.id.short_layout_online);
            onlineImage = (SimpleDraweeView) view.findViewById(R.id.shortcut_online_img);
            onlineText = (TextView) view.findViewById(R.id.shortcut_online_text);
            onlineLayout.setOnClickListener(this);

            tap2playLayout = (RelativeLayout) view.findViewById(R.id.short_layout_tap2play);
            tap2playImage = (SimpleDraweeView) view.findViewById(R.id.shortcut_tap2play_img);
            tap2playText = (TextView) view.findViewById(R.id.shortcut_tap2play_text);
            tap2playLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Passes the id of the tapped layout, so the receiver tells the slots apart by the
            // short_layout_new, short_layout_online and short_layout_tap2play ids.
            shortcutClickListener.onShortcutClick(view.getId());
        }
    }
}
