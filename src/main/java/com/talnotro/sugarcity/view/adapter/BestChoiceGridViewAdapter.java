/*
 * Binds the App objects held by the base adapter into grid cells, keeping each cell's views in a
 * holder stored as the view's tag so recycled cells skip the lookups. Each bind marks the App as
 * coming from search and copies extendsData onto it. The game type then picks the layout. "00"
 * shows a download circle tied to a download task, plus either a size label or a Google Play icon.
 * "01" shows an HTML play area that reports the app id to the server and opens H5PlayActivity.
 * Tapping the detail area sends "00" apps to the store or GameDetailsActivity, and "01" apps to
 * H5PlayActivity with their video URL.
 */
package com.talnotro.sugarcity.view.adapter;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import ape.datacollect.action.DownloadAction;
import ape.game.download.widget.DownloadCircleView;

import com.talnotro.sugarcity.common.Logger;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.base.adapter.BaseObjectsViewAdapter;
import com.talnotro.sugarcity.base.event.OnFinishSelectEvent;
import com.talnotro.sugarcity.base.event.OnFinishSelectEventListener;
import com.talnotro.sugarcity.common.utils.LogUtils;
import com.talnotro.sugarcity.common.utils.NetworkAvailabilityUtils;
import com.talnotro.sugarcity.common.utils.ToastUtils;
import com.talnotro.sugarcity.common.utils.Utils;
import com.talnotro.sugarcity.controller.download.TaskBuilder;
import com.talnotro.sugarcity.model.app.App;
import com.talnotro.sugarcity.model.app.MyGameApp;
import com.talnotro.sugarcity.model.app.MyGameApps;
import com.talnotro.sugarcity.view.activity.GameDetailsActivity;
import com.talnotro.sugarcity.view.activity.H5PlayActivity;
import com.talnotro.sugarcity.view.activity.SearchGameActivity;

public class BestChoiceGridViewAdapter extends BaseObjectsViewAdapter {

	private Context context;
	/**
	 * Stays null until setExtendsData is called. It is copied onto each App in getView, so a new
	 * value only reaches cells bound after the call.
	 */
	private String extendsData;

	public BestChoiceGridViewAdapter(Context context) {
		super(context);
		this.context = context;
	}
	
	/**
	 * Reports the app id to the server with the value 1 through MyGameApps. The callback runs
	 * later, so callers go on at once without waiting for it.
	 */
	private void uploadAppId(final String appId){
		MyGameApps myApps = new MyGameApps(context,MyGameApp.class);
		myApps.uploadMyApp(appId,1, new OnFinishSelectEventListener() {
			
			@Override
			public void onFinishSelectEvent(OnFinishSelectEvent event) {
				if(!event.networkError){
					// An expired session is retried by calling this method again. Each retry needs
					// another "refresh sid success" message, so the recursion ends as soon as a
					// refresh reports anything else.
					if(event.sidExpired){
						// retry once the session id has been refreshed
						if("refresh sid success".equals(event.message)){
							uploadAppId(appId);
						}
					}else{
						// The server code must be exactly "0" for success. A null code or any
						// other value is logged together with the message.
						if(event.code != null && event.code.equals("0")){
							LogUtils.logInfo("BestChoiceGridViewAdapter", "upload success!");
						}else{
							LogUtils.logInfo("BestChoiceGridViewAdapter", "server failed, code = " + event.code + " msg = " + event.message);
						}
					}
				}else{
					LogUtils.logInfo("BestChoiceGridViewAdapter", "network falied");
				}
			}
		});
	}
	
	public void setExtendsData(String extendsData) {
		this.extendsData = extendsData;
	}
	
	/**
	 * Caches the views of one inflated cell. The app field holds whichever App was bound last,
	 * because getView overwrites it on each bind.
	 */
	public final class BestChoiceGridViewHolder {
		private SimpleDraweeView iconView;
		private ImageView giftIcon;
		private TextView nameView;
		private TextView downloadCountView;
		private TextView sizeView;
		private DownloadCircleView installButton;
		private RelativeLayout detailLayout;
		private RelativeLayout htmlPlayLayout;
		private App app;
		private ImageView smallIcon;
		private ImageView gpIcon;

		public TextView getSizeView() {
			return sizeView;
		}

		public void setGiftIcon(ImageView giftIcon) {
			this.giftIcon = giftIcon;
		}

		public void setNameView(TextView nameView) {
			this.nameView = nameView;
		}

		public void setInstallButton(DownloadCircleView installButton) {
			this.installButton = installButton;
		}

		public void setIconView(SimpleDraweeView iconView) {
			this.iconView = iconView;
		}

		public void setApp(App app) {
			this.app = app;
		}

		public void setName(String name) {
			if (nameView != null)
				nameView.setText(name);
		}
		
		public void setGpIcon(ImageView gpIcon) {
			this.gpIcon = gpIcon;
		}

		public void setDownloadCount(String downloadCount) {
			if (downloadCountView != null)
				downloadCountView.setText(downloadCount);
		}

		public void setDownloadCountView(TextView downloadCountView) {
			this.downloadCountView = downloadCountView;
		}

		public void setSizeView(TextView sizeView) {
			this.sizeView = sizeView;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Logs the size of the object list on every bind, once for each visible cell.
		Logger.log("getDataSource().size:" + getObjects().size());
		BestChoiceGridViewHolder holder = null;
		if (convertView == null) {
			holder = new BestChoiceGridViewHolder();
			convertView = getInflater().inflate(R.layout.best_choice_app_grid_item, null);

			holder.detailLayout = (RelativeLayout) convertView.findViewById(R.id.app_detail);
			holder.smallIcon = (ImageView)convertView.findViewById(R.id.small_icon);
			holder.setIconView((SimpleDraweeView) convertView.findViewById(R.id.iv_appicon));
			holder.setGiftIcon((ImageView) convertView.findViewById(R.id.gift_integral));
			holder.setNameView((TextView) convertView.findViewById(R.id.tv_appname));
			holder.setDownloadCountView((TextView) convertView.findViewById(R.id.iv_downloadtimes));
			holder.setSizeView((TextView) convertView.findViewById(R.id.tv_appsize));
			holder.setGpIcon((ImageView) convertView.findViewById(R.id.iv_gp));
			holder.setInstallButton((DownloadCircleView) convertView.findViewById(R.id.install_btn));
			holder.htmlPlayLayout = (RelativeLayout) convertView.findViewById(R.id.games_item_html_play);
			convertView.setTag(holder);
		} else {
			// A recycled cell keeps whatever the previous item set, so the branches below set
			// visibility and listeners again for each bind.
			holder = (BestChoiceGridViewHolder) convertView.getTag();
		}
		final App app = (App) getObjects().get(position);
		// This writes onto the shared App model object itself, not onto a copy, so other holders
		// of the same App see the search source and the extendsData.
		app.setViewType(DownloadAction.Src.SRC_SEARCH);
		app.setExtendsData(extendsData);

		// getGameType must not be null here, or equals throws a NullPointerException. Types other
		// than "00" and "01" leave the install button and play area as the recycled cell had them.
		if (app.getGameType().equals("00")) {
			holder.installButton.setVisibility(View.VISIBLE);
			holder.htmlPlayLayout.setVisibility(View.GONE);
			// A new TaskBuilder on each bind builds this app's download task and binds it to the
			// circle view, so a recycled button follows the new app's progress.
			TaskBuilder taskBuilder = new TaskBuilder(context);
			taskBuilder.buildDownloadTask(app);
			taskBuilder.bindCircleView(holder.installButton);
		} else if (app.getGameType().equals("01")) {
			holder.installButton.setVisibility(View.GONE);
			holder.htmlPlayLayout.setVisibility(View.VISIBLE);
			// The listener is replaced on each bind and captures the final app, so a tap always
			// acts on the item currently shown.
			holder.htmlPlayLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
					// isUserAMonkey is true while the Android monkey test tool drives the UI, and
					// then the tap is ignored.
					if (ActivityManager.isUserAMonkey()) {
						return;
					}
					boolean isNetworkAvailable = NetworkAvailabilityUtils.isNetworkAvailable(context);
					// When offline, only a toast is shown, and nothing is uploaded or opened.
					if (!isNetworkAvailable) {
						ToastUtils.showToastResource(context.getApplicationContext(), R.string.network_failed,
								Toast.LENGTH_SHORT);
					} else {
						Intent intent = new Intent();
						if ("WEBVIEW".equals("WEBVIEW")) {
							/**
							 * webview方式，功能加载到一个activity中
							 */
							uploadAppId(app.getAppId());
							// For this game type, the page address comes from the apkDownloadPath
							// field and is passed as extra_url.
							intent.putExtra("extra_url", app.getApkDownloadPath());
							intent.setClass(context, H5PlayActivity.class);
						} else {
							/**
							 * 打开一个浏览器方式，执行游戏。
							 */
							String url = app.getApkDownloadPath();
							if (url != null) {
								Uri uri = Uri.parse(url);
								intent.setAction(Intent.ACTION_VIEW);
								intent.setData(uri);
							}
						}
						context.startActivity(intent);
					}
				}
			});
		}

		// The badge follows three rules. A gift that is non-null and not "0" hides it. Otherwise a
		// non-empty integral shows show_not_free. Otherwise it is hidden. For example, gift "0"
		// with integral "20" shows the badge, and gift "3" hides it whatever the integral is.
		if (app.getIconDownloadPath() != null) {
			String url = app.getIconDownloadPath();
			if (url != null) {
				Utils.loadImage(Uri.parse(url), holder.iconView, 59.0F, 59.0F);
				if (app.getGift() != null && !app.getGift().equals("0")) {
					holder.giftIcon.setVisibility(View.GONE);
				} else if (app.getIntegral() != null && !app.getIntegral().equals("")) {
					holder.giftIcon.setVisibility(View.VISIBLE);
					holder.giftIcon.setImageResource(R.drawable.show_not_free);
				} else {
					holder.giftIcon.setVisibility(View.GONE);
				}
			} else {
				holder.iconView.setImageURI("");
			}
		} else {
			// With no icon path, the image is cleared and the badge is hidden, so a recycled cell
			// shows neither from the previous app.
			holder.iconView.setImageURI("");
			holder.giftIcon.setVisibility(View.GONE);
		}

		holder.setApp(app);
		
		if(app.getGameType().equals("00"))
		{
			String size = app.getPackageSize();
			String isGP = app.getIsGoogleObtain();
			// The size label is shown when the size is non-empty or isGoogleObtain is not "1". The
			// Play icon shows only when the size is null or empty and the flag is "1". For
			// example, size "" with flag "1" gives the icon, and size "1048576" with flag "1"
			// gives the size text.
			if((size != null && size.length() > 0) || (isGP == null || !isGP.equals("1")))
			{
				holder.getSizeView().setVisibility(View.VISIBLE);
				holder.gpIcon.setVisibility(View.GONE);
				// Double.valueOf throws on a null or non-numeric size, for example a null size
				// with the flag "0", and the label is then left empty.
				try {
					holder.getSizeView().setText(Utils.formatFileSize(Double.valueOf(app.getPackageSize())));
				} catch (Exception e) {
					holder.getSizeView().setText("");
				}
			}
			else
			{
				holder.getSizeView().setVisibility(View.GONE);
				holder.gpIcon.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			 // Other game types hide only the size label. gpIcon keeps whatever visibility the
			 // recycled cell had.
			 holder.getSizeView().setVisibility(View.GONE);
		}

		holder.setName(app.getName());

		// The French locale turns commas into spaces, e.g. "1,234" becomes "1 234". A null
		// count clears the text in any locale.
		if (!Utils.isFrenchLocale(context)) {
			holder.setDownloadCount(app.getDownloadCount() != null ? app.getDownloadCount() : "");
		} else {
			if (app.getDownloadCount() != null) {
				holder.setDownloadCount(app.getDownloadCount().replace(",", " "));
			} else {
				holder.setDownloadCount("");
			}
		}
		
		SimpleDraweeView apkIcon = holder.iconView;

		holder.detailLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (app != null) {
					if(app.getGameType().equals("00"))
					{
						 // When isGoogleObtained is true, the details page is always skipped. The
						 // store opens only if the context is a SearchGameActivity, and otherwise
						 // the tap does nothing.
						 if(Utils.isGoogleObtained(context,app))
							{
								if(context instanceof SearchGameActivity)
								{
									((SearchGameActivity) context).openGameStore(app);
								}
								
								return;
							}
						// 跳转应用详情页面
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						// GameDetailsActivity must read the App back under this exact key,
						// "appdeatails", as a Serializable.
						bundle.putSerializable("appdeatails", app);
						intent.putExtras(bundle);
						intent.setClass(context, GameDetailsActivity.class);
						context.startActivity(intent);
					}
					else if(app.getGameType().equals("01"))
					{
						try {
							// A "01" app needs a video URL. Without one, the tap only shows the
							// "information error" toast.
							if (app != null && app.getVideoUrl() != null) {
								ActivityManager am = (ActivityManager) context
										.getSystemService(Context.ACTIVITY_SERVICE);
								if (ActivityManager.isUserAMonkey()) {
									return;
								}
								boolean isNetworkAvailable = NetworkAvailabilityUtils
										.isNetworkAvailable(context
												.getApplicationContext());
								if (!isNetworkAvailable) {
									ToastUtils
											.showToastResource(
													context.getApplicationContext(),
													R.string.network_failed,
													Toast.LENGTH_SHORT);
								} else {
									Intent intent = new Intent();
									if ("WEBVIEW"
											.equals("WEBVIEW")) {
										/**
										 * 以webview方式，功能加载到一个activity中
										 */
										uploadAppId(app.getAppId());
										intent.putExtra(
												"extra_name",
												app.getName());
										intent.putExtra(
												"extra_url",
												app.getVideoUrl());
										// H5PlayActivity receives the name, the video URL and
										// THEME_TYPE 0 as extras.
										intent.putExtra("THEME_TYPE", 0);
										intent.setClass(context,
												H5PlayActivity.class);
									} else {
										/**
										 * 以打开一个浏览器方式，执行视频。
										 */
										String url = app.getVideoUrl();
										Uri uri = Uri.parse(url);
										intent.setAction(Intent.ACTION_VIEW);
										intent.setData(uri);
									}
									context.startActivity(intent);
								}
							} else {
								Toast.makeText(context, "information error",
										Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							// Any exception thrown while building or starting the intent is caught
							// and printed, so a failed start leaves the tap without effect.
							e.printStackTrace();
						}
					}
				}
				 else {
					Toast.makeText(context, "information error", Toast.LENGTH_SHORT).show();
				}
			}

		});

		return convertView;
	}

}
