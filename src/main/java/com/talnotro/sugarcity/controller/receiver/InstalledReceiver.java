/*
 * Reacts to package installs and removals and to an "open games" broadcast. Installing an app that
 * has a download task earns points of type "2" for that task's app id. Opening games earns type
 * "3" with app id "0". Installing or fully removing an app in the recommended list sends
 * "REFRESH_SUGAR_ACTION" so screens reload. Points requests carry the current SDK session id, and
 * their answer comes back to onFinishSelectEvent. The last type and app id are kept in fields so
 * the request can be repeated after a session refresh.
 */
package com.talnotro.sugarcity.controller.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import ape.game.download.store.AppTaskDb;
import ape.game.download.column.AppTask;

import com.alibaba.fastjson.JSONObject;
import com.talnotro.sugarcity.common.Logger;
import com.talnotro.loginsdk.GameSdk;
import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.base.event.OnFinishSelectEvent;
import com.talnotro.sugarcity.base.event.OnFinishSelectEventListener;
import com.talnotro.sugarcity.common.utils.Utils;
import com.talnotro.sugarcity.database.greendao.manager.RecommendAppManager;
import com.talnotro.sugarcity.model.activity.Points;
import com.talnotro.sugarcity.model.app.RecommendApp;

import java.math.BigDecimal;
import java.util.List;

public class InstalledReceiver extends BroadcastReceiver implements
		OnFinishSelectEventListener {
	private final String className = getClass().getName();
	private Context context;
	/**
	 * Type and app id of the latest points request, reused by onFinishSelectEvent when it retries
	 * after a session refresh.
	 */
	private String addPointsType = "-1";
	private String appId = "-1";

	/**
	 * Bound to the thread that creates the receiver, so work posted from the install worker thread
	 * is handled back on that thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			switch (msg.what) {
			// Message 0 means the worker thread found a download task for the installed package
			// and stored its app id in appId.
			case 0:
				addPoints("2", appId);
				break;
			// Message 1 means a recommended app was installed or removed: the screens reload.
			case 1:
				sendRefreshBroadcast();
				break;
			}
		}
	};

	@Override
	public void onReceive(Context context, Intent intent) {

		this.context = context;
		if (intent != null) {
			if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
				String packageName = intent.getDataString();
				if (packageName != null && packageName.length() > 8) {
					// The data string has the form "package:<name>". Dropping the 8 characters of
					// "package:" leaves the package name, and the length check ensures something
					// remains.
					final String p = packageName.substring(8);
					// The task lookup and the recommended-app lookup both hit the database, so
					// they run on a separate thread.
					new Thread(new Runnable() {

						@Override
						public void run() {

							// Only a package that has a task record from the downloader earns
							// points. Other installs find none and earn nothing.
							AppTask t = AppTaskDb.getInstance().findTaskByPackage(p);
							Logger.info("onReceive dowanload and insatll success!");
							if (t != null) {
								Logger.info("app id =" + t.getAppId());
								addPointsType = "2";
								appId = t.getAppId();
								handler.sendEmptyMessage(0);
							}
							// Runs whether or not points were earned. The break stops at the first
							// match, so duplicates in the list still send a single refresh.
							List<RecommendApp> apps = RecommendAppManager
									.getInstance(
											InstalledReceiver.this.context.getApplicationContext())
									.getAll();
							if (apps != null && apps.size() > 0) {
								for (RecommendApp app : apps) {
									if (p.equals(app.getPackageName())) {
										handler.sendEmptyMessage(1);
										break;
									}
								}
							}
						}
					}).start();
					// Runs right away on the receiver thread, without waiting for the worker
					// thread.
					Utils.setAutoUpdateEnabled(true);
				}
			} else if (intent.getAction().equals("action.intent.open.games")) {
				// The fields are set before the request so that a retry after a session refresh
				// repeats type "3".
				addPointsType = "3";
				appId = "0";
				addPoints("3","0");
			} else if (intent.getAction().equals(
					Intent.ACTION_PACKAGE_FULLY_REMOVED)) {
				// Removal earns no points and is handled without a worker thread.
				Utils.setAutoUpdateEnabled(true);
				String packageName = intent.getDataString();
				if (packageName != null && packageName.length() > 8) {
					String p = packageName.substring(8);
					List<RecommendApp> apps = RecommendAppManager.getInstance(
							this.context.getApplicationContext()).getAll();
					if (apps != null && apps.size() > 0) {
						for (RecommendApp app : apps) {
							if (p.equals(app.getPackageName())) {
								handler.sendEmptyMessage(1);
								break;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Uses the context stored by the latest onReceive, and tells listeners of
	 * "REFRESH_SUGAR_ACTION" to reload.
	 */
	private void sendRefreshBroadcast() {
		Intent intent = new Intent();
		intent.setAction("REFRESH_SUGAR_ACTION");
		context.sendBroadcast(intent);
	}

	/**
	 * Callback for addPoints. A network error ends the handling. Otherwise, an expired session
	 * that was refreshed successfully triggers one more addPoints with the stored type and app id,
	 * and the current response is still parsed below.
	 */
	@Override
	public void onFinishSelectEvent(OnFinishSelectEvent event) {
		Log.d("addPoints", "invoke");
		if (event.networkError) {
			Log.d("addPoints", "network failed");
		} else {
			if (event.sidExpired) {
				Log.d("addPoints", "isSidRefresh");
				if ("refresh sid success".equals(event.message)) {
					Log.d("addPoints", "isSidRefresh success");
					addPoints(addPointsType, appId);
				}
			}
			JSONObject jsonObj = null;
			try {
				// event.xml holds a JSON body. A body that fails to parse, or parses to null, ends
				// the handling with no refresh.
				jsonObj = JSONObject.parseObject(event.xml);

			} catch (Exception e) {
				Log.d("addPoints", "parse error");
				return;
			}
			if (jsonObj == null) {
				return;
			}
			String jsonCode = jsonObj.getString("code");
			// Code "0" means success, so screens refresh. A toast appears only when newPoints
			// parses to a number above zero: "5" shows it, while "0" or a missing value does not.
			if (jsonCode != null && jsonCode.equals("0")) {
				String pointsStr = jsonObj.getString("newPoints");
				sendRefreshBroadcast();
				try {
					BigDecimal points = new BigDecimal(pointsStr);
					if (BigDecimal.ZERO.compareTo(points) < 0) {
						Toast.makeText(context,
								context.getString(R.string.add_points_success),
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					Log.d("addPoints", "data null");
				}
			} else {
				Log.d("addPoints", "server failed");
			}
		}
	}

	/**
	 * This receiver is the listener, so the server's answer arrives in onFinishSelectEvent.
	 */
	public void addPoints(String type, String appId) {
		Log.d("addPoints", "addPoints type = " + type + " , appid = " + appId);
		new Points(context, Integer.class).addPointsById(
				GameSdk.getInstance().getSid(), type, appId,
				InstalledReceiver.this);
	}

}
