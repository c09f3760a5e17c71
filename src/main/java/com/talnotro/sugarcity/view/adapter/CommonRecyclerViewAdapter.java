/*
 * Shows a RecyclerView grid of App items from its own list, which setApps replaces as a whole.
 * Each bind ties the item's download task to the circle button and fills the icon, badge, name,
 * download count and size. Taps on a row are passed to the public itemClickListener with the row's
 * icon view and its bound position.
 */
package com.talnotro.sugarcity.view.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ape.game.download.widget.DownloadCircleView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.common.utils.Utils;
import com.talnotro.sugarcity.controller.download.TaskBuilder;
import com.talnotro.sugarcity.model.app.App;
import com.talnotro.sugarcity.view.RecycleView.OnImageBindListener;

import java.util.ArrayList;
import java.util.List;

public class CommonRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * The adapter owns this list. setApps copies into it instead of keeping the caller's list, so
	 * later changes to the caller's list do not reach the adapter.
	 */
	private List<App> apps = new ArrayList<App>();
	private Context context;

	public CommonRecyclerViewAdapter(Context context) {
		this.context = context;
	}

	/**
	 * A null or empty argument clears the grid. Every call refreshes all rows through
	 * notifyDataSetChanged.
	 */
	public void setApps(List<App> apps) {
		this.apps.clear();
		if (apps != null && apps.size() > 0) {
			this.apps.addAll(apps);
		}
		notifyDataSetChanged();
	}

	/**
	 * This must be set before any row is tapped, because onClick calls it without a null check.
	 */
	public OnImageBindListener itemClickListener;

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof RecyclerItemHolder) {
			RecyclerItemHolder itemHolder = (RecyclerItemHolder) holder;
			// The position is stored on each bind so the click handler reports the row the holder
			// shows now, not the one it showed before it was recycled.
			itemHolder.position = position;
			if (apps != null && position < apps.size()) {
				App app = apps.get(position);
				// A new TaskBuilder on each bind attaches this app's download task to the reused
				// circle view.
				TaskBuilder taskBuilder = new TaskBuilder(context);
				taskBuilder.buildDownloadTask(app);
				taskBuilder.bindCircleView(itemHolder.installButton);
				if (app.getIconDownloadPath() != null) {
					String url = app.getIconDownloadPath();
					if (url != null) {
						Utils.loadImage(Uri.parse(url), itemHolder.iconView, 59.0F, 59.0F);
						// Same badge rule as the grid adapter: a gift other than "0" hides it, a
						// non-empty integral shows show_not_free, and otherwise it is hidden.
						if (app.getGift() != null && !app.getGift().equals("0")) {
							itemHolder.giftIcon.setVisibility(View.GONE);
						} else if (app.getIntegral() != null && !app.getIntegral().equals("")) {
							itemHolder.giftIcon.setVisibility(View.VISIBLE);
							itemHolder.giftIcon.setImageResource(R.drawable.show_not_free);
						} else {
							itemHolder.giftIcon.setVisibility(View.GONE);
						}
					} else {
						itemHolder.iconView.setImageURI("");
					}
				} else {
					itemHolder.iconView.setImageURI("");
					itemHolder.giftIcon.setVisibility(View.GONE);
				}
				itemHolder.nameView.setText(app.getName());
				if (!Utils.isFrenchLocale(context)) {
					// Outside the French locale, the count is passed through as it is, including
					// null.
					itemHolder.downloadCountView.setText(app.getDownloadCount());
				} else {
					// In the French locale, commas become spaces. A null count clears the text.
					if (app.getDownloadCount() != null) {
						itemHolder.downloadCountView.setText(app.getDownloadCount().replace(",", " "));
					} else {
						itemHolder.downloadCountView.setText("");
					}
				}
				// A null or non-numeric size makes Double.valueOf throw, and the label is then
				// cleared.
				try {
					itemHolder.sizeView.setText(Utils.formatFileSize(Double.valueOf(app.getPackageSize())));
				} catch (Exception e) {
					itemHolder.sizeView.setText("");
				}
			}
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflating against the parent without attaching applies the parent's layout params and
		// leaves it to RecyclerView to add the view.
		View view = LayoutInflater.from(context).inflate(R.layout.homelist_app_grid_item, parent, false);
		RecyclerItemHolder itemHolder = new RecyclerItemHolder(view);
		return itemHolder;
	}

	@Override
	public int getItemCount() {
		return apps.size();
	}

	@Override
	public long getItemId(int position) {
		// This delegates to the default, which gives RecyclerView.NO_ID unless stable ids are
		// turned on.
		return super.getItemId(position);
	}

	public class RecyclerItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		SimpleDraweeView iconView;
		ImageView giftIcon;
		TextView nameView;
		TextView downloadCountView;
		TextView sizeView;
		DownloadCircleView installButton;
		public int position;

		public RecyclerItemHolder(View itemView) {
			super(itemView);
			iconView = (SimpleDraweeView) itemView.findViewById(R.id.iv_appicon);
			giftIcon = (ImageView) itemView.findViewById(R.id.gift_integral);
			nameView = (TextView) itemView.findViewById(R.id.tv_appname);
			downloadCountView = (TextView) itemView.findViewById(R.id.iv_downloadtimes);
			sizeView = (TextView) itemView.findViewById(R.id.tv_appsize);
			installButton = (DownloadCircleView) itemView.findViewById(R.id.install_btn);
			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			itemClickListener.onBindImage(iconView, position);
		}
	}
}
