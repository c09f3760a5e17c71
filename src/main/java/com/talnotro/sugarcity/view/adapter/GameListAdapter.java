/*
 * Feeds a RecyclerView with game rows drawn from one list of App objects, followed by a single
 * footer row that holds a loading spinner. The mode fixed at construction (0, 1 or 2) picks which
 * bind method fills each row and which of three selection sets a long press adds to. Binding reads
 * that set back, so recycled rows show the right overlay. Row clicks, delete taps and play-area
 * taps go out through the three listener interfaces. setApps replaces the list and clears the
 * current mode's selections, and both it and markLoadComplete hide the footer spinner.
 */
package com.talnotro.sugarcity.view.adapter;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ape.game.download.widget.DownloadCircleView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.common.utils.NetworkAvailabilityUtils;
import com.talnotro.sugarcity.common.utils.ToastUtils;
import com.talnotro.sugarcity.common.utils.Utils;
import com.talnotro.sugarcity.controller.MyGames.MyGamesHelper;
import com.talnotro.sugarcity.controller.download.TaskBuilder;
import com.talnotro.sugarcity.model.app.App;
import com.talnotro.sugarcity.view.activity.H5PlayActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GameListAdapter extends
	RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Footer row inflated from homelist_foot_view; only its progress bar is touched, by
     * onBindViewHolder.
     */
    public static class FootViewHolder extends RecyclerView.ViewHolder {

	public ProgressBar progressBar;

	public FootViewHolder(View view) {
	    super(view);
	    progressBar = (ProgressBar) view.findViewById(R.id.load_progress);
	}
    }

    /**
     * Inner, not static, so its handlers can read the adapter's apps, mode and selection sets.
     * position is rewritten on every bind and is the index those handlers use.
     */
    class GameViewHolder extends RecyclerView.ViewHolder implements
	    android.view.View.OnClickListener,
	    android.view.View.OnLongClickListener {

	SimpleDraweeView iconView;
	TextView nameText;
	TextView sizeText;
	ImageView giftIcon;
	TextView downloadCountText;
	DownloadCircleView downloadButton;
	LinearLayout firstLayout;
	LinearLayout secondLayout;
	TextView tapText;
	ImageView deleteButton;
	ImageView hideButton;
	ImageView googleIcon;
	RelativeLayout selectOverlay;
	RelativeLayout htmlPlayLayout;
	LinearLayout hideSelectLayout;
	public int position;
	
	public GameViewHolder(View view) {
	    super(view);
	    iconView = (SimpleDraweeView) view
		    .findViewById(R.id.games_item_image);
	    giftIcon = (ImageView) view.findViewById(R.id.gift_integral);
	    firstLayout = (LinearLayout) view
		    .findViewById(R.id.item_first_linear);
	    secondLayout = (LinearLayout) view
		    .findViewById(R.id.item_second_linear);
	    nameText = (TextView) view.findViewById(R.id.item_text_first);
	    downloadCountText = (TextView) view
		    .findViewById(R.id.item_text_second);
	    sizeText = (TextView) view.findViewById(R.id.item_text_third);
	    googleIcon = (ImageView) view.findViewById(R.id.iv_gp);
	    tapText = (TextView) view.findViewById(R.id.tap2play_text);
	    downloadButton = (DownloadCircleView) view
		    .findViewById(R.id.games_item_show_button);
	    deleteButton = (ImageView) view
		    .findViewById(R.id.games_item_delete);
	    hideButton = (ImageView) view.findViewById(R.id.games_item_hide);
	    selectOverlay = (RelativeLayout) view
		    .findViewById(R.id.summary_item);
	    hideSelectLayout = (LinearLayout) view
		    .findViewById(R.id.select_hide);
	    htmlPlayLayout = (RelativeLayout) view
		    .findViewById(R.id.games_item_html_play);
	    view.setTag(Integer.valueOf(position));
	    view.setOnClickListener(this);
	    view.setOnLongClickListener(this);
	}

	@Override
	public void onClick(View view) {
	    // Reports the icon view, the app at the last bound position and the adapter mode.
	    // itemClickListener is called without a null check, so it must be set before rows can be
	    // tapped.
	    itemClickListener.onItemClick(iconView,
		    (App) apps.get(position), mode);
	}

	@Override
	public boolean onLongClick(View view) {
	    // 8 is View.GONE. A long press on an unselected row shows the overlay and records the app
	    // in the current mode's set. On a row that is already selected it changes nothing but
	    // still consumes the press.
	    if (selectOverlay.getVisibility() == 8) {
		selectOverlay.setVisibility(View.VISIBLE);
		switch (mode) {
		case 0:
		    selectedFavorites.add(apps.get(position));
		    break;

		case 1:
		    selectedDownloads.add(apps.get(position));
		    break;

		case 2:
		    selectedHidden.add(apps.get(position));
		    break;

		}
	    }
	    // Returning true consumes the long press, so the row's click listener does not also fire.
	    return true;
	}
    }

    public static interface OnAppActionListener {

	public abstract void onAppAction(App app);
    }

    public static interface OnAppRemoveListener {

	public abstract void onAppRemove(App app);
    }

    public static interface OnItemClickListener {

	/**
	 * The int receives the adapter mode, not a position.
	 */
	public abstract void onItemClick(SimpleDraweeView simpledraweeview, App app, int i);
    }

    public OnAppActionListener actionListener;
    private List<App> apps;
    private Context context;
    /**
     * This is 0 until setApps or markLoadComplete runs, and 1 from then on; nothing sets it back.
     * The footer spinner shows only while it is 0.
     */
    private int loadComplete;
    /**
     * Mode 0 binds with bindInstalledItem and selectedFavorites, 1 with bindDownloadItem and
     * selectedDownloads, and 2 with bindRemovableItem and selectedHidden.
     */
    private int mode;
    public OnItemClickListener itemClickListener;
    public OnAppRemoveListener removeListener;
    /**
     * Selection lookups rely on App equals and hashCode to match an app across rebinds.
     */
    private Set<App> selectedDownloads;
    private Set<App> selectedFavorites;
    private Set<App> selectedHidden;
    private final int viewTypeDefault;
    /**
     * viewTypeItem and viewTypeFooter must match the 1 and 2 returned by getItemViewType, or
     * onCreateViewHolder throws.
     */
    private final int viewTypeFooter;
    private final int viewTypeItem;
    private final int viewTypeNone;

    /**
     * i is the mode. For values other than 0, 1 or 2, item rows are left unbound, and long presses
     * show the overlay without recording the app.
     */
    public GameListAdapter(Context context, int i) {
	apps = new ArrayList<>();
	mode = 0;
	viewTypeItem = 1;
	viewTypeFooter = 2;
	viewTypeNone = 0;
	viewTypeDefault = 1;
	loadComplete = 0;
	selectedFavorites = new HashSet<>();
	selectedDownloads = new HashSet<>();
	selectedHidden = new HashSet<>();
	this.context = context;
	mode = i;
    }

    /**
     * Mode 1 binding. The footer position gets a FootViewHolder and never reaches here, so i is
     * always a valid list index.
     */
    private void bindDownloadItem(RecyclerView.ViewHolder viewholder, int i) {
	final GameViewHolder gameHolder;

	gameHolder = (GameViewHolder) viewholder;
	if (apps.size() > 0) {
	    final App app = (App) apps.get(i);
	    if (app != null) {
		gameHolder.firstLayout.setVisibility(View.VISIBLE);
		gameHolder.secondLayout.setVisibility(View.GONE);
		gameHolder.htmlPlayLayout.setVisibility(View.GONE);
		// Stored so the holder's click handlers read the app bound at this position.
		gameHolder.position = i;
		gameHolder.nameText.setText(app.getName());
		// The French locale swaps thousands commas for spaces, e.g. "1,234,567" becomes "1 234
		// 567". There a null count clears the text, while other locales pass the value
		// through as is.
		if (!Utils.isFrenchLocale(context)) {
		    gameHolder.downloadCountText.setText(app.getDownloadCount());
		} else if (app.getDownloadCount() != null) {
		    gameHolder.downloadCountText.setText(app.getDownloadCount()
			    .replace(",", " "));
		} else {
		    gameHolder.downloadCountText.setText("");
		}
		// Holders are recycled, so the overlay is reset from the set on every bind, both shown and
		// hidden.
		if (selectedDownloads.contains(app))
		    gameHolder.selectOverlay.setVisibility(View.VISIBLE);
		else
		    gameHolder.selectOverlay.setVisibility(View.GONE);
		String packageSize = app.getPackageSize();
		String isGoogleObtain = app.getIsGoogleObtain();
		// For example, packageSize "" with isGoogleObtain "1" shows the Google icon instead of a
		// size. packageSize "" with isGoogleObtain "0" takes the else branch, where
		// Double.valueOf("") throws and the size text is blanked.
		if ((packageSize == null || packageSize.length() <= 0) && isGoogleObtain != null
			&& isGoogleObtain.equals("1")) {
		    gameHolder.sizeText.setVisibility(View.GONE);
		    gameHolder.googleIcon.setVisibility(View.VISIBLE);
		} else {
		    gameHolder.sizeText.setVisibility(View.VISIBLE);
		    gameHolder.googleIcon.setVisibility(View.GONE);
		    // Any parse failure, including a null size, is caught and leaves the size text empty.
		    try {
			gameHolder.sizeText.setText(Utils.formatFileSize(Double
			     .valueOf(app.getPackageSize())));

		    } catch (Exception e) {
			gameHolder.sizeText.setText("");
		    }
		}
		// Listeners are reinstalled on every bind because each closure captures this bind's app
		// and holder.
		gameHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View view) {
			// Without a removeListener the tap does nothing, so the overlay and the selection
			// stay.
			if (removeListener != null) {
			    gameHolder.selectOverlay.setVisibility(View.GONE);
			    removeListener.onAppRemove(app);
			    selectedDownloads.remove(app);
			}
		    }
		   
		});
		// Tapping the hide area only deselects the row; the app stays in the list.
		gameHolder.hideSelectLayout.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View view) {
			gameHolder.selectOverlay.setVisibility(View.GONE);
			selectedDownloads.remove(app);
		    }
		});
		gameHolder.iconView.setImageURI(app.getIconDownloadPath());
		// A gift other than "0" hides the badge. Otherwise a non-empty integral shows the
		// show_not_free badge. For example, gift "0" with integral "10" shows it, and gift null
		// with integral "" hides it.
		if (app.getGift() != null && !app.getGift().equals("0")) {
		    gameHolder.giftIcon.setVisibility(View.GONE);
		} else if (app.getIntegral() != null && !app.getIntegral().equals("")) {
		    gameHolder.giftIcon.setVisibility(View.VISIBLE);
		    gameHolder.giftIcon.setImageResource(R.drawable.show_not_free);
		} else {
		    gameHolder.giftIcon.setVisibility(View.GONE);
		}
		
		TaskBuilder taskbuilder;
		// A new TaskBuilder is made on each bind to build this app's download task and attach it
		// to the row's circle view, which may have shown another app before.
		taskbuilder = new TaskBuilder(context);
		taskbuilder.buildDownloadTask(app);
		taskbuilder.bindCircleView(gameHolder.downloadButton);
	    }
	}
    }
    
    /**
     * Mode 0 binding. It follows the same layout and rules as bindDownloadItem, but reads and
     * clears selection in selectedFavorites.
     */
    private void bindInstalledItem(RecyclerView.ViewHolder viewholder, int i) {
	final GameViewHolder gameHolder;
	gameHolder = (GameViewHolder) viewholder;
	if (apps.size() > 0) {
	    final App app = (App) apps.get(i);
	    if (app != null) {
		gameHolder.position = i;
		gameHolder.firstLayout.setVisibility(View.VISIBLE);
		gameHolder.secondLayout.setVisibility(View.GONE);
		gameHolder.htmlPlayLayout.setVisibility(View.GONE);
		gameHolder.nameText.setText(app.getName());
		if (!Utils.isFrenchLocale(context)) {
		    gameHolder.downloadCountText.setText(app.getDownloadCount());
		} else if (app.getDownloadCount() != null) {
		    gameHolder.downloadCountText.setText(app.getDownloadCount()
			    .replace(",", " "));
		} else {
		    gameHolder.downloadCountText.setText("");
		}
		if (selectedFavorites.contains(app))
		    gameHolder.selectOverlay.setVisibility(View.VISIBLE);
		else
		    gameHolder.selectOverlay.setVisibility(View.GONE);
		String packageSize = app.getPackageSize();
		String isGoogleObtain = app.getIsGoogleObtain();
		if ((packageSize == null || packageSize.length() <= 0) && isGoogleObtain != null
			&& isGoogleObtain.equals("1")) {
		    gameHolder.sizeText.setVisibility(View.GONE);
		    gameHolder.googleIcon.setVisibility(View.VISIBLE);
		} else {
		    gameHolder.sizeText.setVisibility(View.VISIBLE);
		    gameHolder.googleIcon.setVisibility(View.GONE);
		    try {
			gameHolder.sizeText.setText(Utils.formatFileSize(Double
				 .valueOf(app.getPackageSize())));

		    } catch (Exception e) {
			gameHolder.sizeText.setText("");
		    }
		}
		
		gameHolder.hideSelectLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
			    gameHolder.selectOverlay.setVisibility(View.GONE);
			    selectedFavorites.remove(app);
			}

			
		    });
		
		gameHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
		    	
			@Override
			public void onClick(View view) {
			    if (removeListener != null) {
				gameHolder.selectOverlay.setVisibility(View.GONE);
				removeListener.onAppRemove(app);
				selectedFavorites.remove(app);
			    }
			}

			
		    });
		gameHolder.iconView.setImageURI(app.getIconDownloadPath());
		if (app.getGift() != null && !app.getGift().equals("0")) {
		    gameHolder.giftIcon.setVisibility(View.GONE);
		} else if (app.getIntegral() != null && !app.getIntegral().equals("")) {
		    gameHolder.giftIcon.setVisibility(View.VISIBLE);
		    gameHolder.giftIcon.setImageResource(R.drawable.show_not_free);
		} else {
		    gameHolder.giftIcon.setVisibility(View.GONE);
		}
		

		TaskBuilder taskBuilder;
		taskBuilder = new TaskBuilder(context);
		taskBuilder.buildDownloadTask(app);
		taskBuilder.bindCircleView(gameHolder.downloadButton);

	    }
	}
    }

    /**
     * Mode 2 binding. It switches to the second layout with the play area, hides the download
     * button and tracks selection in selectedHidden. Name, count, size and badge fields are not
     * set here.
     */
    private void bindRemovableItem(RecyclerView.ViewHolder viewholder, int i) {
	final GameViewHolder gameHolder;

	gameHolder = (GameViewHolder) viewholder;
	if (apps.size() > 0) {
	    final App app = (App) apps.get(i);
	    if (app != null) {
		gameHolder.position = i;
		gameHolder.firstLayout.setVisibility(View.GONE);
		gameHolder.secondLayout.setVisibility(View.VISIBLE);
		gameHolder.htmlPlayLayout.setVisibility(View.VISIBLE);
		if (selectedHidden.contains(app))
		    gameHolder.selectOverlay.setVisibility(View.VISIBLE);
		else
		    gameHolder.selectOverlay.setVisibility(View.GONE);
		gameHolder.htmlPlayLayout.setOnClickListener(new View.OnClickListener() {

		    @Override
		    public void onClick(View view) {
			ActivityManager activitymanager = (ActivityManager) context.getSystemService("activity");
			// Taps are ignored while the device is being driven by the monkey test tool.
			if (ActivityManager.isUserAMonkey())
			    return;
			Intent viewIntent;
			Uri uri;
			
			// Without a network, only a toast is shown.
			if (!NetworkAvailabilityUtils.isNetworkAvailable(context
				.getApplicationContext())) {
			    ToastUtils.showToastResource(context.getApplicationContext(),
				    R.string.network_failed, 0);

			} else {
			    Intent playIntent = new Intent();
			    if ("WEBVIEW".equals("WEBVIEW")) {
				// An out-of-date game is handed to actionListener, which is called without a null
				// check, instead of playing. Otherwise H5PlayActivity starts with the app's apk
				// download path as extra_url.
				if (MyGamesHelper.isGameOutOfDate(app)) {
				    actionListener.onAppAction(app);
				} else {
				    playIntent.putExtra("extra_url", app.getApkDownloadPath());
				    playIntent.setClass(context, H5PlayActivity.class);
				    context.startActivity(playIntent);
				}
				
			    } else {
				if (app.getApkDownloadPath() != null) {
				    uri = Uri.parse(app.getApkDownloadPath());
				    viewIntent = new Intent();
				    viewIntent.setAction("android.intent.action.VIEW");
				    viewIntent.setData(uri);
				    context.startActivity(viewIntent);
				}
				
			    }
			}
		    }
		    
		});
		gameHolder.tapText.setText(app.getName());
		gameHolder.downloadButton.setVisibility(View.GONE);
		gameHolder.hideSelectLayout.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View view) {
			gameHolder.selectOverlay.setVisibility(View.GONE);
			selectedHidden.remove(app);
		    }

		    
		});
		gameHolder.deleteButton.setOnClickListener(new View.OnClickListener() {

		    @Override
		    public void onClick(View view) {
			if (removeListener != null) {
			    gameHolder.selectOverlay.setVisibility(View.GONE);
			    // Here the app leaves selectedHidden before the listener is told, the reverse of
			    // the order in the other two modes.
			    selectedHidden.remove(app);
			    removeListener.onAppRemove(app);
			}
		    }

		    
		});
		// A null icon URL clears the image; otherwise the icon is loaded at 59 by 59.
		String iconUrl = app.getIconDownloadPath();
		if (iconUrl != null)
		    Utils.loadImage(Uri.parse(iconUrl), gameHolder.iconView, 59f, 59f);
		else
		    gameHolder.iconView.setImageURI("");

	    }
	}
    }

    @Override
    public int getItemCount() {
	// One extra position holds the footer. For example, 3 apps give a count of 4: positions 0 to 2
	// are rows and 3 is the footer. An empty list still shows the footer.
	return apps.size() + 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewholder, int i) {
	// Dispatch is by holder class, so the footer position never reaches a bind method.
	if (viewholder instanceof GameViewHolder) {
	    switch (mode) {
	    case 1:
		bindDownloadItem(viewholder, i);
		break;

	    case 2:
		bindRemovableItem(viewholder, i);
		break;

	    case 0:
		bindInstalledItem(viewholder, i);
		break;
	    }
	    return;
	}
	if (viewholder instanceof FootViewHolder) {
	    FootViewHolder footHolder = (FootViewHolder) viewholder;
	    // With no apps, the progress bar's visibility is left as it was.
	    if (apps.size() != 0) {
		if (loadComplete == 0)  
		    footHolder.progressBar.setVisibility(View.VISIBLE);
		else
		    footHolder.progressBar
			    .setVisibility(View.GONE);
	    }	    
	}
	
    }

    @Override
    public int getItemViewType(int i) {
	// Any position at or past apps.size() is the footer (2); every other position is an item (1).
	byte viewType = i >= apps.size() ? (byte) 2 : (byte) 1;
	return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewgroup, int i) {
	RecyclerView.ViewHolder viewholder;
	if (i == viewTypeItem) {
	    LayoutInflater layoutinflater = LayoutInflater.from(context);
	    int j = R.layout.my_games_item;
	    View view = layoutinflater.inflate(j, viewgroup, false);
	    viewholder = new GameViewHolder(view);
	} else if (i == viewTypeFooter) {
	    View footView = LayoutInflater.from(context).inflate(R.layout.homelist_foot_view, viewgroup, false);
	    viewholder = new FootViewHolder(footView);
	} else {
	    throw new RuntimeException((new StringBuilder())
		    .append("there is no type that matches the type ")
		    .append(i).append(" + make sure your using types correctly")
		    .toString());
	}
	
	return viewholder;
    }

    public void markLoadComplete() {
	// Only hides the footer spinner; the list is not touched.
	loadComplete = 1;
	notifyDataSetChanged();
    }

    /**
     * Removes the first equal app and redraws every row. The app is not removed from any selection
     * set.
     */
    public synchronized void removeApp(App app) {
	if (apps != null) {
	    apps.remove(app);
	    notifyDataSetChanged();
	}
    }

    public void setActionListener(OnAppActionListener onappactionlistener) {
	actionListener = onappactionlistener;
    }

    public void setItemClickListener(OnItemClickListener onitemclicklistener) {
	itemClickListener = onitemclicklistener;
    }

    public void setRemoveListener(OnAppRemoveListener onappremovelistener) {
	removeListener = onappremovelistener;
    }

    public synchronized void setApps(List<App> list) {
	if (apps != null) {
	    apps.clear();
	    // Only the current mode's selection set is cleared, because it is the only set this
	    // adapter's rows read.
	    switch (mode) {
	    case 1:
		selectedDownloads.clear();
		break;

	    case 2:
		selectedHidden.clear();
		break;

	    case 0:
		selectedFavorites.clear();
		break;
	    }
	    // Entries are copied into the adapter's own list. A null or empty input leaves only the
	    // footer showing.
	    if (list != null && list.size() > 0 && apps != null)
		apps.addAll(list);
	    // Setting apps also marks loading done, which hides the footer spinner.
	    loadComplete = 1;
	    notifyDataSetChanged();
	}
    }

    public List<App> getApps() {
    	// Returns the live internal list. Changes made through it are not shown until something
    	// calls notifyDataSetChanged.
    	return apps;
        }
}
