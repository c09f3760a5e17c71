package com.talnotro.sugarcity.view.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.talnotro.sugarcity.common.Logger;
import com.common.upgrade.bean.LanguageDescriptionInfo;
import com.common.upgrade.bean.UpgradeInfo;
import com.common.upgrade.callback.DownloadCompleteCallback;
import com.common.upgrade.core.UpgradeManager;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.base.event.OnFinishSelectEvent;
import com.talnotro.sugarcity.base.event.OnFinishSelectEventListener;
import com.talnotro.sugarcity.common.endpoints.ApiEndpoints;
import com.talnotro.sugarcity.common.task.TaskHandle;
import com.talnotro.sugarcity.common.utils.DialogUtils;
import com.talnotro.sugarcity.common.utils.HttpUtils;
import com.talnotro.sugarcity.common.utils.Utils;
import com.talnotro.sugarcity.controller.ads.AdsIntentHelper;
import com.talnotro.sugarcity.controller.download.UpdateTaskBuild;
import com.talnotro.sugarcity.controller.notify.NotifyManager;
import com.talnotro.sugarcity.controller.permission.PermissionUtils;
import com.talnotro.sugarcity.controller.service.GameCenterService;
import com.talnotro.sugarcity.model.ad.Ads;
import com.talnotro.sugarcity.model.app.App;
import com.talnotro.sugarcity.model.app.AppDetails;
import ape.datacollect.view.ActionViewManager;
import ape.game.download.util.MonkeyDetector;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class HomeActivity extends MainActivity {
	private final String tag = HomeActivity.class.getSimpleName();
	private Context activity;
	private Context applicationContext;
	private Ads splashAd = null; // 开屏广告
	long lastLogTime;
	private NotifyManager notifyManager;
	/**
	 * Receives the update dialog's reply, because showUpdateNotice hands this handler to
	 * DialogUtils.showUpdateDialog. what 0 downloads now; what 1 closes the activity when
	 * getMustUpdate() is "1" and otherwise tries the Wi-Fi-only path; other values are ignored.
	 * Both cases read Utils.getUpgradeInfo(), which the download-complete callback sets before the
	 * dialog appears.
	 */
	private Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0: {
					startUpdate(Utils.getUpgradeInfo());
					break;
				}
				case 1: {
					if (Utils.getUpgradeInfo().getMustUpdate().equals("1"))
						finish();
					else
						startWifiUpdate(Utils.getUpgradeInfo());
					break;
				}
				default:
					break;
			}
		}
	};
	/**
	 * 24 × 60 × 60 × 1000 = 86,400,000 milliseconds.
	 */
	private final Long oneDayMillis = 24 * 60 *  60 * 1000L;

	/**
	 * Does nothing unless the "auto_update_wifi_only" preference (default true) is set and Wi-Fi
	 * is connected. The App built here describes this app's own package with id "0".
	 * rebuildUpdateTask is followed by a start only when no download is active, so a second reply
	 * cannot start a duplicate download.
	 */
	private void startWifiUpdate(UpgradeInfo upgradeInfo) {
		if (Utils.getPrefBoolean(this, "auto_update_wifi_only",
				"auto_update_wifi_only", true) && Utils.isWifiConnected(activity)) {
			Logger.log("wifi update");
			App myapp = new App();
			myapp.setApkDownloadPath(upgradeInfo.getUrl());
			myapp.setAppId("0");
			myapp.setName(getResources().getString(R.string.app_name));
			myapp.setVersionCode(upgradeInfo.getVersion());
			myapp.setApkVersion(upgradeInfo.getVersion());
			myapp.setPackageName("com.talnotro.sugarcity");
			myapp.setMd5(upgradeInfo.getMd5());
			UpdateTaskBuild taskBuild = new UpdateTaskBuild(activity);
			taskBuild.rebuildUpdateTask(myapp);
			if (!taskBuild.isDownloadActive()) {
				Logger.log("dealNewVersion build Task");
				taskBuild.startUpdateDownload();
			}
		}
	}

	TaskHandle detailsTask;
	AppDetails appDetails;
	App app;

	/**
	 * AppDetails is created lazily and reused, and the task handle is kept so onDestroy can cancel
	 * it. In the callback a network error only logs and a code other than "0" is silently ignored.
	 * An empty result shows a toast. The first result item is passed under the key "appdeatails",
	 * which the details screen must read with the same spelling.
	 */
	private void loadGameDetails(String appid) {
		if (appDetails == null) {
			appDetails = new AppDetails(applicationContext, App.class);
		}
		detailsTask = appDetails.requestAppInfo(appid, new OnFinishSelectEventListener() {
			@Override
			public void onFinishSelectEvent(OnFinishSelectEvent event) {
				if (!event.networkError) {
					if (event.code != null && event.code.equals("0")) {
						if (event.data != null && event.data.size() > 0) {
							app = (App) event.data.get(0);
							if (app != null && !"".equals(app)) {
								Logger.log("getAppInfo: success");

								Intent intent = new Intent();
								Bundle data = new Bundle();
								data.putSerializable("appdeatails", app);
								intent.putExtras(data);
								intent.setClass(activity,
										GameDetailsActivity.class);
								activity.startActivity(intent);
							} else {
								Logger.log("getAppInfo: app is null");
								Toast.makeText(activity, "No this game",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(activity, "No this game",
									Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					Logger.log("network failed");
				}
			}
		});
	}

	/**
	 * Unlike startWifiUpdate, this path checks neither network type nor an active download: it
	 * always builds a fresh task with the application context and starts it.
	 */
	private void startUpdate(UpgradeInfo upgradeInfo) {
		App myapp = new App();
		myapp.setApkDownloadPath(upgradeInfo.getUrl());
		myapp.setAppId("0");
		myapp.setName(getResources().getString(R.string.app_name));
		myapp.setVersionCode(upgradeInfo.getVersion());
		myapp.setApkVersion(upgradeInfo.getVersion());
		myapp.setPackageName("com.talnotro.sugarcity");
		myapp.setMd5(upgradeInfo.getMd5());
		UpdateTaskBuild taskBuild = new UpdateTaskBuild(activity.getApplicationContext());
		taskBuild.buildUpdateTask(myapp);
		taskBuild.startUpdateDownload();
	}

	/**
	 * Wraps sendLaunchLog so it can be posted to a handler or thread as a Runnable.
	 */
	Runnable logTask = new Runnable() {
		@Override
		public void run() {
			sendLaunchLog();
		}
	};

	// 统计
	private void sendLaunchLog() {
		//统计数据
		String pramstr = "{\"headers\":{},\"body\":\"{'logTime':'" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(new Date())
				+ "','actionType':'1','ip':'" + Utils.getIpAddress(activity) + "','countryCode':'"
				+ Utils.getCountryCode(activity) + "','channelNo':'"
				+ Utils.getMetaData(activity, "VENDOR_CHANNEL") + "','androidId':'"
				+ getAdvertisingId() + "','androidVersion':'"
				+ android.os.Build.VERSION.SDK_INT + "','brand':'" + Utils.getDeviceBrand() + "'}\"}";
		// The payload is a JSON object whose "body" is a string holding single-quoted fields. A
		// null advertising id is concatenated as the text null. Only a response code of "200"
		// updates lastLogTime and persists it, and an exception while reading the response leaves
		// both unchanged.
		JSONObject resutlt = HttpUtils.postRequest(ApiEndpoints.gcTestHost, pramstr);
		try {
			if (resutlt.getString("code").equals("200")) {
				lastLogTime = System.currentTimeMillis();
				Utils.setPrefLong(applicationContext, "UFOGAMES", "LOG_TIME",
						lastLogTime);
			}
		} catch (Exception e) {
		}
	}

	// Returns the advertising id, or null when it cannot be read
	private String getAdvertisingId() {
		// Any exception from the advertising id client, as well as a null info object, yields null
		// instead of an id.
		String deviceId = null;
		AdvertisingIdClient.Info adInfo = null;
		try {
			adInfo = AdvertisingIdClient.getAdvertisingIdInfo(activity);
			if (adInfo != null) {
			} else {
				deviceId = null;
				return deviceId;
			}
		} catch (Exception e) {
			return deviceId;
		}
		deviceId = adInfo.getId();
		return deviceId;
	}

	/**
	 * Builds a language_country key; for example, a zh-CN locale gives "zh_CN". The first
	 * description whose region matches exactly wins. Otherwise the first entry's text is used, and
	 * with a null or empty list info stays null when the dialog is shown.
	 */
	public void showUpdateNotice(UpgradeInfo upgradeInf) {
		Locale curLocale = getResources().getConfiguration().locale;
		String language = curLocale.getLanguage();
		String country = curLocale.getCountry();
		language = language + "_" + country;
		String info = null;
		List<LanguageDescriptionInfo> languagesDescriptionInfos = upgradeInf.getLanguagesDescriptionInfos();
		if (languagesDescriptionInfos != null && languagesDescriptionInfos.size() > 0) {
			for (int i = 0; i < languagesDescriptionInfos.size(); i++) {
				if (languagesDescriptionInfos.get(i).getRegion() != null && languagesDescriptionInfos.get(i)
						.getRegion().equals(language)) {
					info = languagesDescriptionInfos.get(i).getValue();
					break;
				}
			}
		}
		if (info == null && languagesDescriptionInfos != null && languagesDescriptionInfos.size() > 0) {
			info = languagesDescriptionInfos.get(0).getValue();
		}
		DialogUtils.showUpdateDialog(activity, info, updateHandler);
	}

	@Override
	public void onBackPressed() {
		// While the device is driven by the monkey test tool, back presses are ignored so an
		// automated run cannot leave this screen.
		if (!ActivityManager.isUserAMonkey()) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activity = this;
		applicationContext = activity.getApplicationContext();
		// On API 21–22 the status bar is made transparent, and on API 23 and above low-profile
		// mode is set through Utils. Below API 21 nothing changes.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				getWindow().setStatusBarColor(Color.TRANSPARENT);
			}
		} else {
			Utils.setLowProfileMode(this, false);
		}

        notifyManager = new NotifyManager(activity);

        MonkeyDetector.getInstance().refresh();
		Logger.log("onCreate");

        // The splash ad is opened on top of the home screen. A failure to start its activity is
        // caught so that creation continues.
        splashAd = (Ads) getIntent().getSerializableExtra("splashAd");
        if (splashAd != null) {
            try {
                startActivity(AdsIntentHelper.buildAdsIntent(HomeActivity.this, splashAd));
            } catch (Exception e) {
                Logger.log("onCreate: no activity found");
            }
        }

		ActionViewManager.register(this);

		upgradeManager = UpgradeManager.newInstance(getApplicationContext(), "com.talnotro.sugarcity", activity.getResources().getString(R.string
				.app_name));
		// Acts only when newVersionFound is set. It stores the info for updateHandler and saves
		// the version under AutoUpdate/LastVersion, and it shows the dialog only if the activity
		// is not finishing.
		upgradeManager.setDownloadCompleteCallback(new DownloadCompleteCallback() {
			@Override
			public void onComplete(UpgradeInfo info) {
				Log.d(tag, "onComplete " + newVersionFound);
				if (newVersionFound) {
					Log.d(tag, "onComplete " + newVersionFound);
					Utils.setUpgradeInfo(info);
					Utils.setPrefString(activity, "AutoUpdate", "LastVersion", info.getVersion());
					if (HomeActivity.this != null && !HomeActivity.this.isFinishing()) {
						showUpdateNotice(info);
					}
				}
			}
		});

		// When storage permission is denied, only the request (code 16) is made. The version check
		// and SDK init are then skipped for this creation.
		if (PermissionUtils.isPhoneStorageDenied(getApplicationContext())) {
			PermissionUtils.requestPermissions(HomeActivity.this,
					16);
		} else {

			// Auto update
			checkNewVersionInBackground();
			// SDK init runs 1200 ms after the version check is started, on the main thread's
			// handler.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					initSdk();
				}
			}, 1200);

		}


		// Asks GameCenterService to refresh the "my games" details each time this activity is
		// created.
		Intent intent = new Intent("ufo.ACTION_REFRESH_MY_GAMES_DETAIL");
		intent.setClass(this, GameCenterService.class);
		startService(intent);

		//if entry from web start
		if (getIntent() != null && getIntent().getAction() != null) {
			if (getIntent().getAction().equals(Intent.ACTION_VIEW)) {
				Uri uri = getIntent().getData();
				if (uri != null) {
					if (TextUtils.equals(uri.getScheme(), "SugarCity")) {
						if (TextUtils.equals(uri.getHost(), "details")) {
							String appid = uri.getQueryParameter("id");
							if (appid != null) {
								loadGameDetails(appid);
							} else {
								Toast.makeText(activity, "no this game",
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logger.log("onDestroy");
		// Tells the service to reset its collect-sugar timer whenever this screen is destroyed.
		Intent intent = new Intent(this, GameCenterService.class);
		intent.setAction("action_time_collect_sugar_reset");
		startService(intent);

		if (detailsTask != null) {
			detailsTask.cancel();
			detailsTask = null;
		}
		if (appDetails != null) {
			appDetails.releaseHandler();
			appDetails = null;
		}
		// Clearing queued messages keeps a late dialog reply from starting a download after
		// destruction.
		if (updateHandler != null) {
			updateHandler.removeCallbacksAndMessages(null);
		}
		try {
			ActionViewManager.unregister(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		upgradeManager = null;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Applies the same deep-link handling as onCreate to intents delivered to an already
		// running instance.
		if (intent != null && intent.getAction() != null) {
			if (intent.getAction().equals(Intent.ACTION_VIEW)) {//深度链接
				Uri uri = intent.getData();
				if (uri != null) {
					if (TextUtils.equals(uri.getScheme(), "SugarCity")) {
						if (TextUtils.equals(uri.getHost(), "details")) {
							String appid = uri.getQueryParameter("id");
							if (appid != null) {
								loadGameDetails(appid);
							} else {
								Toast.makeText(activity, "no this game",
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				}
			}
		}
	}

    @Override
    protected void onResume() {
        super.onResume();
        // Clears any pending collect-sugar notification each time the home screen returns to the
        // foreground.
        if(notifyManager != null) {
            notifyManager.cancelCollectSugarNotification();
        }
    }

}
