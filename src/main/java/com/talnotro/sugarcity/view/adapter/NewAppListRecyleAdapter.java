/*
 * Backs a paged RecyclerView list of apps with one extra foot row at the end. Callers replace or
 * extend the list through setApps, addApps, appendApps or setAppsAtEnd, and each of these also
 * sets the foot state and refreshes the whole list. getItemViewType picks a row layout per app
 * depending on whether the app carries editor notes. onBindViewHolder fills each row and attaches
 * its install button to a download task built for that app. The foot row's progress bar is driven
 * by two shared fields, footState and footHidden, and row clicks are forwarded to the listener
 * given to setItemClickListener.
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

public class NewAppListRecyleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds the apps in display order; positions 0 to size-1 are app rows and position size is the
     * foot row.
     */
    private CustomAppList appList = new CustomAppList();
    /**
     * Foot row state: 0 means loading, 1 means no more data and 2 means loading failed; only state
     * 0 can show the progress bar.
     */
    private int footState = 0;
    /**
     * When 1, the progress bar stays hidden even in foot state 0; only resetFootState puts it back
     * to 0.
     */
    private int footHidden = 0;

    private Context context;

    public NewAppListRecyleAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the whole list; null or empty input leaves it empty, and the foot returns to the
     * loading state.
     */
    public void setApps(List<App> apps) {
        appList.reset();
        if (apps != null && apps.size() > 0) {
            appList.addApps(apps);
        }
        footState = 0;
        notifyDataSetChanged();
    }

    /**
     * Apps are added only when hasMoreData is true, but the foot moves to state 1 in both cases.
     * After that, showLoadingFoot leaves it unchanged until setApps or addApps sets state 0 again.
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

    /**
     * Returns the backing list itself, so changes the caller makes to it are not followed by
     * notifyDataSetChanged.
     */
    public List<App> getApps() {
        return appList;
    }

    /**
     * Like setApps, but the foot goes straight to state 1, so no progress shows once this list is
     * bound.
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
     * Moves the foot to loading only from state 0 or 2; state 1 is kept and no refresh happens
     * then.
     */
    public void showLoadingFoot() {
        if (footState != 1) {
            footState = 0;
            notifyDataSetChanged();
        }
    }

    /**
     * Appends without clearing and returns the foot to loading, so a further page can still be
     * requested.
     */
    public void addApps(List<App> apps) {
        if (apps != null && apps.size() > 0) {
            appList.addApps(apps);
        }
        footState = 0;
        notifyDataSetChanged();
    }

    /**
     * Turns an error (2) back into loading (0) but keeps state 1, and always unhides the progress
     * bar.
     */
    public void resetFootState() {
        if (footState == 2) {
            footState = 0;
        }

        footHidden = 0;
        notifyDataSetChanged();
    }

    /**
     * Hides the spinner without changing footState; only resetFootState shows it again.
     */
    public void hideFootProgress() {
        footHidden = 1;
        notifyDataSetChanged();
    }

    /**
     * Marks loading as failed; callers can test this with isFootError, and showLoadingFoot or
     * resetFootState return it to 0.
     */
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
        // These numbers must match getItemViewType: 1 is a plain app, 0 is an app with editor
        // notes and 2 is the foot; any other value throws.
        if (viewType == 1) {
            viewHolder = new AppViewHolder(LayoutInflater.from(context).inflate(R.layout.new_list_app_item, viewGroup, false));
        } else if (viewType == 0) {
            viewHolder = new EditNotesAppViewHolder(LayoutInflater.from(context).inflate(R.layout.new_list_editnotes_app_item, viewGroup, false));
        } else if (viewType == 2) {
            viewHolder = new FootViewHolder(LayoutInflater.from(context).inflate(R.layout.homelist_foot_view, viewGroup, false));
        } else {
            throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }
        return viewHolder;
    }

    /**
     * Depending on whether it is a foot view or a normal app item view, or a app item view with
     * recommend notes
     */
    @Override
    public int getItemViewType(int position) {
        // The -1 start value is always replaced, since every position is either an app or the
        // foot.
        int type = -1;

        if (position < appList.size()) {
            App app = appList.get(position);
            // An app with non-empty editor notes gets the notes layout; null or empty notes get
            // the plain layout.
            if (app.getEditorNotes() != null && app.getEditorNotes().length() > 0) {
                type = 0;  //app item with recommend notes
            } else {
                type = 1;   //normal app item
            }
        } else {
            type = 2;  //foot view
        }

        return type;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        if (viewHolder instanceof AppViewHolder) {
            final AppViewHolder vh = (AppViewHolder) viewHolder;
            // The bound position is stored so that the click handler can report it.
            vh.position = position;
            if (appList != null && appList.size() > 0) {

                App app = appList.get(position);

                // A new TaskBuilder is made on each bind; it builds this app's download task and
                // binds the row's install button to it.
                TaskBuilder builder = new TaskBuilder(context);
                builder.buildDownloadTask(app);
                builder.bindCircleView(vh.installButton);

                if (app.getBannerDownloadPath() != null) {
                    String bannerUrl = app.getBannerDownloadPath();
                    if (bannerUrl != null) {
                        Utils.loadImage(Uri.parse(bannerUrl), vh.iconView, 0, 180);
                    } else {
                        vh.iconView.setImageURI("");
                    }
                } else {
                    vh.iconView.setImageURI("");
                }

                vh.nameView.setText(app.getName());

                // In a French locale the commas in the download count become spaces, e.g.
                // "1,234,567" shows as "1 234 567"; other locales show the string as given.
                if (!Utils.isFrenchLocale(context)) {
                    vh.sizeTimesView.setText(app.getDownloadCount());
                } else {
                    if (app.getDownloadCount() != null) {
                        vh.sizeTimesView.setText(app.getDownloadCount().replace(",", " "));
                    } else {
                        vh.sizeTimesView.setText("");
                    }
                }

                String packagesize = app.getPackageSize();
                String googlePlay = app.getIsGoogleObtain();

                // The size view shows unless the package size is null or empty and the Google Play
                // flag equals "1"; only that case shows the gp icon instead. Example: size "" with
                // flag "0" still shows the size view.
                if ((packagesize != null && packagesize.length() > 0) ||
                        (googlePlay == null || !googlePlay.equals("1"))) {
                    vh.sizeView.setVisibility(View.VISIBLE);
                    vh.gpView.setVisibility(View.GONE);
                    // Double.valueOf throws on a null, empty or non-numeric size; the size text is
                    // then set empty and the bind goes on.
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
        } else if (viewHolder instanceof EditNotesAppViewHolder) {
            final EditNotesAppViewHolder vh = (EditNotesAppViewHolder) viewHolder;
            vh.position = position;
            if (appList != null && appList.size() > 0) {

                App app = appList.get(position);

                TaskBuilder builder = new TaskBuilder(context);
                builder.buildDownloadTask(app);
                builder.bindCircleView(vh.installButton);

                if (app.getBannerDownloadPath() != null) {
                    String bannerUrl = app.getBannerDownloadPath();
                    if (bannerUrl != null) {
                        Utils.loadImage(Uri.parse(bannerUrl), vh.iconView, 0, 180);
                    } else {
                        vh.iconView.setImageURI("");
                    }
                } else {
                    vh.iconView.setImageURI("");
                }

                vh.nameView.setText(app.getName());

                if (!Utils.isFrenchLocale(context)) {
                    vh.sizeTimesView.setText(app.getDownloadCount());
                } else {
                    if (app.getDownloadCount() != null) {
                        vh.sizeTimesView.setText(app.getDownloadCount().replace(",", " "));
                    } else {
                        vh.sizeTimesView.setText("");
                    }
                }

                String packagesize = app.getPackageSize();
                String googlePlay = app.getIsGoogleObtain();

                if ((packagesize != null && packagesize.length() > 0) ||
                        (googlePlay == null || !googlePlay.equals("1"))) {
                    vh.sizeView.setVisibility(View.VISIBLE);
                    vh.gpView.setVisibility(View.GONE);
                    try {
                        vh.sizeView.setText(Utils.formatFileSize(Double.valueOf(app.getPackageSize())));
                    } catch (Exception e) {
                        vh.sizeView.setText("");
                    }
                } else {
                    vh.sizeView.setVisibility(View.GONE);
                    vh.gpView.setVisibility(View.VISIBLE);
                }

                // Only this row type shows editor notes, and getItemViewType has already ensured
                // they are non-empty here.
                vh.notesView.setText(app.getEditorNotes());
            }

        } else if (viewHolder instanceof FootViewHolder) {
            final FootViewHolder vh = (FootViewHolder) viewHolder;

            // With no apps the foot is left as it was last bound. Otherwise states 1 and 2 hide
            // the progress bar, and state 0 shows it unless footHidden is 1.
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
     * @param itemClickListener listener receiving the clicked item's image view and position
     */
    public void setItemClickListener(OnImageBindListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * item click listener
     */
    public OnImageBindListener itemClickListener;

    /**
     * Row holder for apps without editor notes; a click anywhere on the row reports the icon view
     * and the stored position.
     */
    public class AppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView nameView;
        SimpleDraweeView iconView;
        TextView sizeView;
        ImageView gpView;
        TextView sizeTimesView;
        DownloadCircleView installButton;
        public int position;

        public AppViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_appname);
            iconView = (SimpleDraweeView) itemView.findViewById(R.id.iv_bannericon);
            sizeView = (TextView) itemView.findViewById(R.id.tv_appsize);
            gpView = (ImageView) itemView.findViewById(R.id.iv_gp);
            sizeTimesView = (TextView) itemView.findViewById(R.id.tv_size_times);
            installButton = (DownloadCircleView) itemView.findViewById(R.id.install_btn);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Calls the listener from setItemClickListener with no null check, so it must be set
            // before any row is clicked; position is the value stored at the last bind.
            itemClickListener.onBindImage(iconView, position);
        }
    }

    /**
     * Row holder for apps with editor notes; it has the same views as AppViewHolder plus
     * notesView.
     */
    public class EditNotesAppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView nameView;
        SimpleDraweeView iconView;
        TextView notesView;
        TextView sizeTimesView;
        DownloadCircleView installButton;
        TextView sizeView;
        ImageView gpView;
        public int position;

        public EditNotesAppViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_appname);
            iconView = (SimpleDraweeView) itemView.findViewById(R.id.iv_bannericon);
            notesView = (TextView) itemView.findViewById(R.id.tv_recommend);
            sizeTimesView = (TextView) itemView.findViewById(R.id.tv_size_times);
            installButton = (DownloadCircleView) itemView.findViewById(R.id.install_btn);
            sizeView = (TextView) itemView.findViewById(R.id.tv_appsize);
            gpView = (ImageView) itemView.findViewById(R.id.iv_gp);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            itemClickListener.onBindImage(iconView, position);
        }
    }

    /**
     * Foot row holder; onBindViewHolder sets its progress bar's visibility from footState and
     * footHidden.
     */
    public class FootViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public FootViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.load_progress);
        }
    }
}
