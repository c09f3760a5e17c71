/*
 * Binds each App in the base adapter's object list to a grid cell that shows its name and icon,
 * and opens GameDetailsActivity for that App when the cell's LinearLayout is tapped. getView
 * reuses recycled cells through the ViewHolder stored as the view's tag, so the three view lookups
 * run once per inflated cell. The holder's setters do nothing when their view reference is null,
 * so a layout that lacks the icon or name id leaves that part blank.
 */
package com.talnotro.sugarcity.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talnotro.sugarcity.common.Logger;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.base.adapter.BaseObjectsViewAdapter;
import com.talnotro.sugarcity.model.app.App;
import com.talnotro.sugarcity.view.activity.GameDetailsActivity;

public class SearchHotGridViewAdapter extends BaseObjectsViewAdapter
{

	private static final String TAG = SearchHotGridViewAdapter.class
			.getSimpleName();
	/**
	 * Kept so the click listener can start the details activity and show the toast.
	 */
	private Context context;

	public SearchHotGridViewAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {

		ViewHolder holder = null;

		Logger.log("getView-position:" + position + " ,size:" + getObjects().size());
		Logger.log("data:" + ((App) getObjects().get(0)).getName());

		// A new cell is inflated and its holder cached as the tag; a recycled cell gets its holder
		// back from the tag.
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = getInflater().inflate(R.layout.search_top_item, null);
			holder.setIconView((SimpleDraweeView) convertView.findViewById(R.id.top_search_app_icon));
			holder.setNameView((TextView) convertView.findViewById(R.id.top_search_app_name));
			holder.gridLayout = (LinearLayout) convertView.findViewById(R.id.search_top_grid_layout);
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		// Declared final so the anonymous listener can capture it; each bind sets a new listener,
		// so a recycled cell opens the App it now shows.
		final App app = (App) getObjects().get(
				position);
		Logger.log("uri:" + app.getIconDownloadPath());
		holder.setNameText(app.getName());
		String icon_uri = app.getIconDownloadPath();
		// The icon is loaded when the app has an icon path, and cleared otherwise.
		if (icon_uri != null)
		{
			holder.loadIcon(icon_uri);
		} else
		{
			holder.loadIcon(null);
		}

		holder.gridLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (app != null)
				{
					Intent intent = new Intent();
					Logger.log("onClick-name:" + app.getName() + " ,icon:"
							+ app.getIconDownloadPath() + " ,apkPath:"
							+ app.getApkDownloadPath());
					// The App goes in under the key "appdeatails", which the receiving activity
					// must read by the same spelling; this overload compiles only because App is
					// Serializable or Parcelable.
					intent.putExtra("appdeatails", app);
					intent.setClass(context, GameDetailsActivity.class);
					context.startActivity(intent);
				} else
				{
					Toast.makeText(context, "information error",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		return convertView;
	}

	/**
	 * Holds one cell's views so getView can rebind a recycled cell without searching it again;
	 * gridLayout is set directly by getView rather than through a setter.
	 */
	public final class ViewHolder {
		private SimpleDraweeView icon;
		private TextView name;
		private LinearLayout gridLayout;

		public void setNameView(TextView name)
		{
			this.name = name;
		}

		public void setIconView(SimpleDraweeView icon)
		{
			this.icon = icon;
		}

		public void loadIcon(String uri)
		{
			if (icon != null)
			{
				icon.setImageURI(uri);
			}
		}

		public void setNameText(String name)
		{
			if (this.name != null)
			{
				this.name.setText(name);
			}
		}

	}

}
