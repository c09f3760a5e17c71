/*
 * Shows up to six recommended apps in a RecyclerView grid, each with an icon, a name, a formatted
 * package size and a check box. setApps replaces the list and seeds preInstalledApps with the kept
 * entries whose pre-install flag is "1". That set holds the selection: binding reads it to set
 * each check box, and each holder's check-change listener adds or removes the app at the position
 * last bound to that holder. Tapping an item's area passes its check box and position to the
 * OnCheckListener.
 */
package com.talnotro.sugarcity.view.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.common.utils.Utils;
import com.talnotro.sugarcity.model.app.App;
import com.talnotro.sugarcity.model.app.CustomAppList;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AppRecommendGridViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	int lastPosition = 0;

	private Context context;// 上下文
	private CustomAppList appList = new CustomAppList();
	/**
	 * Every item-area click calls this without a null check, so it must be set through
	 * setOnCheckListener before items can be tapped.
	 */
	public OnCheckListener listener;

	/**
	 * Apps currently checked; membership goes through contains, add and remove, so App's equals
	 * and hashCode decide it.
	 */
	public Set<App> preInstalledApps;

	public AppRecommendGridViewAdapter(Context context) {
		super();
		this.context = context;
		preInstalledApps = new HashSet<>();
	}

	// 返回这个list多少条数据
	@Override
	public int getItemCount() {
		return appList.size();
	}

	@Override
	public long getItemId(int position) {
		return super.getItemId(position);
	}

	// 当view没显示出来之前也就是没值的时候在这里添加值
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		if (holder instanceof AppViewHolder) {
			AppViewHolder h = (AppViewHolder) holder;// 向下转型
			// Stored before setChecked below, because that call can fire the holder's change
			// listener, which looks up the app by this position.
			h.position = position;
			if (appList != null && position >= 0) {
				App app = appList.get(position);
				
				// set app icon
				String url = app.getIconDownloadPath();
				if (url != null) {
					Uri uri = Uri.parse(url);
					Utils.loadImage(uri, h.icon, 59f, 59f);
				}
				
				// app name
				h.name.setText(app.getName());
				
				// set app size
				try {
					// A null or non-numeric package size throws here; the exception is logged
					// and the size text is cleared.
					h.size.setText(Utils.formatFileSize(Double.valueOf(app.getPackageSize())));
				} catch (Exception e) {
					e.printStackTrace();
					h.size.setText("");
				}
				
				// check box state
				if (preInstalledApps.contains(app)) {
					// If this changes the box state, the change listener applies the same
					// membership again, so the set is left as it was.
					h.checkBox.setChecked(true);
				} else {
					h.checkBox.setChecked(false);
				}
			}
		}
	}


	
	public void setOnCheckListener(OnCheckListener listener) {
		this.listener = listener;
	}

	/**
	 * @Description: 添加应用列表元素
	 * @param apps
	 * @return void
	 */
	public void setApps(List<App> apps) {
		appList.clear();
		// The selection is rebuilt from the new list only, so earlier checks are dropped.
		preInstalledApps.clear();
		if (apps != null && apps.size() > 0) {
			for (int i = 0; i < apps.size(); i++) {
				
				// Keeps the first six entries and skips the rest; with ten apps, indices 0 to 5
				// are kept and a pre-install flag on index 7 is ignored.
				if (appList.size() < 6) {
					appList.add(apps.get(i));
					if ("1".equals(apps.get(i).getIsPreInstall())) {
						preInstalledApps.add(apps.get(i));
					}
				}
			}
		}

		notifyDataSetChanged();
	}

	// 创建新View，被LayoutManager所调用
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		View v = LayoutInflater.from(context).inflate(
				R.layout.recommendlist_app_grid_item, parent, false);// 加载布局
		return new AppViewHolder(v);
	}

	
	/**
	 * Returns the adapter's own list object, not a copy.
	 */
	public List<App> getApps() {
		return appList;
	}

	/**
	 * 选中推荐应用回调
	 */
	public interface OnCheckListener {
		public void onCheck(CheckBox checkBox, int position);
	}
	
	public class AppViewHolder extends RecyclerView.ViewHolder implements
			View.OnClickListener {
		public int position;// 此VIEW所在ViewHolder的位置
		SimpleDraweeView icon;
		RelativeLayout area;
		TextView name;
		TextView size;
		CheckBox checkBox;

		public AppViewHolder(View itemView) {
			super(itemView);
			icon = (SimpleDraweeView) itemView.findViewById(R.id.recommend_app_icon);
			name = (TextView) itemView.findViewById(R.id.recommend_app_name);
			size = (TextView) itemView.findViewById(R.id.recommend_app_size);
			checkBox = (CheckBox) itemView.findViewById(R.id.recommend_app_checked);
			area = (RelativeLayout) itemView.findViewById(R.id.recommend_app_area);
			// Only the area view is wired to onClick; taps on the check box itself go to the
			// change listener instead.
			area.setOnClickListener(this);
			//checkbox点击监听
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						// Uses the position written by onBindViewHolder, so the toggle applies to
						// the app this holder currently shows.
						preInstalledApps.add(appList.get(position));
					} else {
						preInstalledApps.remove(appList.get(position));
					}
				}
			});
		}

		// 点击时调用
		@Override
		public void onClick(View v) {
			//checkbox状态改变监听回调
			listener.onCheck(checkBox, position);
		}
	}

}
