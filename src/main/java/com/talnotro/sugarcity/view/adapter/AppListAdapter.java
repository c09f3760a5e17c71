/*
 * Feeds a RecyclerView with a list of apps, optionally headed by a topic banner with a collapsible
 * description and always ended by a footer row holding a progress bar. getItemViewType maps each
 * position to a row kind (0 topic, 1 app, 2 footer). onCreateViewHolder inflates that kind and
 * onBindViewHolder fills it; with listType 0 the header moves every app one position down. The
 * public setters replace or extend the shared CustomAppList and set loadMode, which together with
 * footerState decides whether the footer spinner shows, and each setter ends with
 * notifyDataSetChanged.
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
import android.widget.LinearLayout;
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

public class AppListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Backing list read by every bind; getApps returns this same object, so changes made through
     * it are not followed by notifyDataSetChanged.
     */
    private CustomAppList apps = new CustomAppList();
    /**
     * 0 lets the footer spinner show, refreshApps and addApps set 1, and setLoadingMode sets 2,
     * which isLoadingMode reports; only loadMode 0 with footerState 0 makes the spinner visible.
     */
    private int loadMode = 0;
    /**
     * With loadMode 0, a value of 0 shows the spinner; showFooter sets 1, which hides it, and
     * hideFooter sets it back to 0.
     */
    private int footerState = 0;
    private Context context;

    /**
     * 0 adds a topic header row at position 0 before the apps; any other value lists only the apps
     * and the footer.
     */
    private int listType;
    private String topicImageUrl;
    private String topicDescription;
    /**
     * Flipped on each toggle click to choose between the two-line and the expanded description.
     */
    public boolean descriptionExpanded = false;


    public AppListAdapter(Context context, int listType, String topicImageUrl, String topicDescription) {
        this.context = context;
        this.listType = listType;
        this.topicImageUrl = topicImageUrl;
        this.topicDescription = topicDescription;
    }


    public void setItemClickListener(OnImageBindListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Called directly from AppViewHolder.onClick, so it must be set before any app row can be
     * clicked.
     */
    public OnImageBindListener itemClickListener;


    /**
     * 返回列表项长度
     */
    @Override
    public int getItemCount() {
        // Header plus apps plus footer: 3 apps give 5 rows, positions 0 to 4.
        if (listType == 0) {
            return apps.size() + 2;
        }
        // Apps plus footer: 3 apps give 4 rows, with the footer at position 3.
        return apps.size() + 1;
    }

    /**
     * 返回列表项唯一id
     */
    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * 动态绑定view，监听器等
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof AppViewHolder) {
            AppViewHolder appViewHolder = (AppViewHolder) holder;
            // Stored for the click callback; with listType 0 this is the adapter position, one
            // more than the app's index.
            appViewHolder.position = position;
            if (this.apps != null && this.apps.size() > 0) {
                App app;
                if (listType == 0) {
                    // Removes the header offset, so position 1 maps to apps index 0.
                    app = this.apps.get(position - 1);
                } else {
                    app = this.apps.get(position);
                }

                // A new builder is made on every bind: it builds a task from the app now shown and
                // then receives this recycled row's install button.
                TaskBuilder taskBuilder = new TaskBuilder(this.context);
                taskBuilder.buildDownloadTask(app);
                taskBuilder.bindCircleView(appViewHolder.installButton);

                if (app.getIconDownloadPath() != null) {
                    String url = app.getIconDownloadPath();
                    if (url != null) {
                        // The icon is requested at 59 by 59; the gift badge is then decided from
                        // gift and integral.
                        Utils.loadImage(Uri.parse(url), appViewHolder.icon, 59.0F, 59.0F);
                        // The paid badge (show_not_free) appears only when gift is null or "0" and
                        // integral is non-empty; for example, gift "1" hides it whatever integral
                        // holds.
                        if (app.getGift() == null || app.getGift().equals("0")) {
                            // set gift state
                            if (app.getIntegral() != null && !app.getIntegral().equals("")) {
                                appViewHolder.giftIcon.setVisibility(View.VISIBLE);
                                appViewHolder.giftIcon.setImageResource(R.drawable.show_not_free);
                            } else {
                                appViewHolder.giftIcon.setVisibility(View.GONE);
                            }
                        } else {
                            appViewHolder.giftIcon.setVisibility(View.GONE);
                        }
                    }
                    else {
                        appViewHolder.icon.setImageURI("");
                    }
                } else {
                    // clear icon and hide gift state
                    appViewHolder.icon.setImageURI("");
                    appViewHolder.giftIcon.setVisibility(View.GONE);
                }


                appViewHolder.name.setText(app.getName());
                if (!Utils.isFrenchLocale(context)) {
                    appViewHolder.downloadCount.setText(app.getDownloadCount());
                } else {
                    if (app.getDownloadCount() != null) {
                        // In French locales commas become spaces, so "1,234" shows as "1 234".
                        appViewHolder.downloadCount.setText(app.getDownloadCount().replace(","," "));
                    } else {
                        appViewHolder.downloadCount.setText(null);
                    }
                }

                String packageSize = app.getPackageSize();
                String gp = app.getIsGoogleObtain();
                // By operator precedence, the Google icon replaces the size only when packageSize
                // is null or empty and isGoogleObtain equals "1"; every other mix shows the size.
                if (packageSize != null && packageSize.length() > 0 || gp == null || !gp.equals("1")) {
                    appViewHolder.size.setVisibility(View.VISIBLE);
                    appViewHolder.googleIcon.setVisibility(View.GONE);
                    try {
                        // Any failure to parse or format the size leaves the text empty; for
                        // example, packageSize null with isGoogleObtain "0" reaches this point and
                        // ends blank.
                        appViewHolder.size.setText(Utils.formatFileSize(Double.valueOf(app.getPackageSize())));
                    } catch (Exception e) {
                        appViewHolder.size.setText("");
                    }
                } else {
                    appViewHolder.size.setVisibility(View.GONE);
                    appViewHolder.googleIcon.setVisibility(View.VISIBLE);
                }
            }
        } else if (holder instanceof AppFooterViewHolder) {
            AppFooterViewHolder appFooterViewHolder = (AppFooterViewHolder) holder;
            // With no apps, the spinner's visibility is left as it was.
            if (this.apps.size() != 0) {
                if (this.loadMode == 0) {
                    if (this.footerState == 0) {
                        appFooterViewHolder.progressBar.setVisibility(View.VISIBLE);
                    } else {
                        appFooterViewHolder.progressBar.setVisibility(View.GONE);
                    }
                } else {
                    appFooterViewHolder.progressBar.setVisibility(View.GONE);
                }
            }
        } else if (holder instanceof TopicViewHolder) {
            final TopicViewHolder topicViewHolder  = (TopicViewHolder) holder;
            // A null image URL leaves the recycled image as it was.
            if (topicImageUrl != null) {
                Uri uri = Uri.parse(topicImageUrl);
                topicViewHolder.topicImage.setImageURI(uri);
            }

            if (topicDescription != null) {
                topicViewHolder.describeLayout.setVisibility(View.VISIBLE);
                topicViewHolder.description.setText(topicDescription);

                // Line count is only known after layout, so the check is posted to run once the
                // text has been measured.
                topicViewHolder.description.post(new Runnable() {
                    @Override
                    public void run() {
                        // A description of more than two lines reveals the expand toggle.
                        if ((topicViewHolder.description.getLineCount()) > 2) {
                            topicViewHolder.toggleLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });

                // Each bind sets a new listener, which switches between two ellipsized lines with
                // the display_all icon and up to 200 unellipsized lines with the hide icon.
                topicViewHolder.toggleLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (descriptionExpanded) {
                            descriptionExpanded = false;
                            topicViewHolder.description.setMaxLines(2);
                            topicViewHolder.description.setEllipsize(TextUtils.TruncateAt.END);
                            topicViewHolder.toggleIcon.setImageResource(R.drawable.display_all);
                        } else {
                            descriptionExpanded = true;
                            topicViewHolder.description.setEllipsize(null);
                            topicViewHolder.description.setMaxLines(200);
                            topicViewHolder.toggleIcon.setImageResource(R.drawable.hide);
                        }
                    }
                });
            } else {
                topicViewHolder.describeLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Footer row; only its progress bar is used.
     */
    public class AppFooterViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public AppFooterViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.load_progress);
        }
    }


    /**
     * App row holder; the whole row view is its click target.
     */
    public class AppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        SimpleDraweeView icon;
        ImageView giftIcon;
        TextView name;
        TextView downloadCount;
        ImageView googleIcon;
        TextView size;
        DownloadCircleView installButton;
        /**
         * Set on each bind, so the click listener receives the last bound position.
         */
        public int position;

        public AppViewHolder(View view) {
            super(view);
            icon = (SimpleDraweeView) view.findViewById(R.id.iv_appicon);
            giftIcon = (ImageView) view.findViewById(R.id.gift_integral);
            name = (TextView) view.findViewById(R.id.tv_appname);
            downloadCount = (TextView) view.findViewById(R.id.iv_downloadtimes);
            size = (TextView) view.findViewById(R.id.tv_appsize);
            googleIcon = (ImageView) view.findViewById(R.id.iv_gp);
            installButton = (DownloadCircleView) view.findViewById(R.id.install_btn);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Passes the icon view and the stored position; this throws if itemClickListener was
            // never set.
            itemClickListener.onBindImage(icon, position);
        }
    }

    public class TopicViewHolder extends RecyclerView.ViewHolder {

        TextView description;
        SimpleDraweeView topicImage;
        ImageView toggleIcon;
        LinearLayout toggleLayout;
        LinearLayout describeLayout;

        public TopicViewHolder(View view) {
            super(view);
            topicImage = (SimpleDraweeView) view.findViewById(R.id.iv_image);
            description = (TextView) view.findViewById(R.id.description);
            toggleIcon = (ImageView) view.findViewById(R.id.display_hide);
            toggleLayout = (LinearLayout)view.findViewById(R.id.descripe_linear_topic);
            describeLayout = (LinearLayout)view.findViewById(R.id.category_topic_describe);
        }
    }

    /**
     * 创建列表项
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // Row kinds match getItemViewType: 1 is an app, 2 the footer and 0 the topic; any other
        // type throws.
        if (type == 1) {
            AppViewHolder appViewHolder = new AppViewHolder(LayoutInflater.from(this.context).inflate(R.layout.homelist_app_item, parent, false));
            return appViewHolder;
        } else if (type == 2) {
            AppFooterViewHolder footerViewHolder = new AppFooterViewHolder(LayoutInflater.from(this.context).inflate(R.layout.homelist_foot_view, parent, false));
            return footerViewHolder;
        } else if (type == 0) {
            TopicViewHolder topicViewHolder = new TopicViewHolder(LayoutInflater.from(this.context).inflate(R.layout.category_topics_image, parent, false));
            return topicViewHolder;
        }
        throw new RuntimeException("there is no type that matches the type " + type + " + make sure your using types correctly");
    }

    @Override
    public int getItemViewType(int position) {
        // With the header, 0 is the topic, 1 to apps.size() are apps and the rest is the footer;
        // for example, with 3 apps, 0 is the topic, 1 to 3 are apps and 4 is the footer.
        if (this.listType == 0) {
            if (position == 0) {
                return 0;
            } else if (position < this.apps.size() + 1) {
                return 1;
            }
        } else {
            // Without the header, apps fill positions 0 to apps.size()-1 and the next position is
            // the footer.
            if (position < this.apps.size()) {
                return 1;
            }
        }
        return 2;
    }

    /**
     * Replaces the list and sets loadMode 0, so the spinner shows again if footerState is 0.
     */
    public void setApps(List<App> apps) {
        this.apps.reset();
        if (apps != null && apps.size() > 0) {
            this.apps.addApps(apps);
        }
        this.loadMode = 0;
        notifyDataSetChanged();
    }

    public CustomAppList getApps() {
        return this.apps;
    }

    /**
     * Same replacement as setApps, but loadMode 1 keeps the footer spinner hidden.
     */
    public void refreshApps(List<App> apps) {
        this.apps.reset();
        if (apps != null && apps.size() > 0) {
            this.apps.addApps(apps);
        }
        this.loadMode = 1;
        notifyDataSetChanged();
    }

    /**
     * Appends only when moreLoaded is true and the list is non-empty, yet always sets loadMode 1,
     * hiding the spinner either way.
     */
    public void addApps(List<App> apps, boolean moreLoaded) {
        if (moreLoaded && apps != null && apps.size() > 0) {
            this.apps.addApps(apps);
        }
        this.loadMode = 1;
        notifyDataSetChanged();
    }

    /**
     * Returns to loadMode 0 only from 0 or 2, so loadMode 1 stays.
     */
    public void resetMode() {
        if (this.loadMode != 1) {
            this.loadMode = 0;
            notifyDataSetChanged();
        }
    }

    /**
     * Hands the apps to the same CustomAppList.addApps that addApps uses, but sets loadMode 0 so
     * the spinner can show.
     */
    public void prependApps(List<App> apps) {
        if (apps != null && apps.size() > 0) {
            this.apps.addApps(apps);
        }
        this.loadMode = 0;
        notifyDataSetChanged();
    }

    /**
     * Changes loadMode 2 to 0 and sets footerState 0; with loadMode 0 this makes the spinner
     * visible.
     */
    public void hideFooter() {
        if (this.loadMode == 2) {
            this.loadMode = 0;
        }
        this.footerState = 0;
        notifyDataSetChanged();
    }

    /**
     * footerState 1 hides the spinner whatever loadMode holds.
     */
    public void showFooter() {
        this.footerState = 1;
        notifyDataSetChanged();
    }

    /**
     * loadMode 2 hides the spinner and makes isLoadingMode true until another setter or resetMode
     * changes it.
     */
    public void setLoadingMode() {
        this.loadMode = 2;
        notifyDataSetChanged();
    }

    public boolean isLoadingMode() {
        return this.loadMode == 2;

    }
}
