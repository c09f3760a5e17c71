/*
 * Static helpers for the my-games screens: two dialogs that pass an OK press to a callback, an
 * out-of-date check on an App, refreshing stored game details from the server, and choosing which
 * MyGamesActivity tab to open. refreshMyGamesInfo reads every stored MyGameApp through
 * MyGameManager. requestMyGamesDetail then asks for details ten ids at a time, writes each
 * returned App back as a MyGameApp, and requests the next batch from inside the reply listener.
 * navigateByInstallState checks download tasks on a worker thread and sends the result as a
 * message to TabSwitchHandler, which starts the activity.
 */
package com.talnotro.sugarcity.controller.MyGames;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import ape.game.download.column.AppTask;
import ape.game.download.store.AppTaskDb;

import com.talnotro.sugarcity.common.Logger;
import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.base.event.OnFinishSelectEvent;
import com.talnotro.sugarcity.base.event.OnFinishSelectEventListener;
import com.talnotro.sugarcity.base.object.BaseObjects;
import com.talnotro.sugarcity.common.utils.Utils;
import com.talnotro.sugarcity.database.greendao.manager.MyGameManager;
import com.talnotro.sugarcity.model.app.App;
import com.talnotro.sugarcity.model.app.AppArrayDetails;
import com.talnotro.sugarcity.model.app.AppDetails;
import com.talnotro.sugarcity.model.app.MyGameApp;
import com.talnotro.sugarcity.view.activity.MyGamesActivity;

import java.lang.ref.WeakReference;
import java.util.List;

public class MyGamesHelper {

	/**
	 * Wall-clock time in ms of the last refresh that got past the throttle; being static, it is
	 * shared by every caller in the process.
	 */
	private static long lastRefreshTime = 0;
	
	public interface OutDateCallback{
		void onOutDateConfirmed();
	}
	
	public static Dialog createOutDateDialog(Context context, OutDateCallback callback){
		return new AlertDialog.Builder(context).setMessage(R.string.game_out_of_data).
				setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Logger.debug("createOutDateDialog(), PositiveButton click");
						// Only the OK button reaches the callback; Cancel has no listener, so it
						// just closes the dialog.
						if(callback != null){
							callback.onOutDateConfirmed();
						}
					}
				}).setNegativeButton(android.R.string.cancel, null)
				.create();
	}
	
	public interface GoogleDialogCallback{
		void onPositiveClick();
	}
	
	public static Dialog createGooglePlayDialog(final Context context, final GoogleDialogCallback callback){
		LayoutInflater inflater = LayoutInflater.from(context);
		View dialogLayoutView = inflater.inflate(
				R.layout.dialog_go_gp, null);

		final CheckBox checkBox = (CheckBox) dialogLayoutView
				.findViewById(R.id.checkbox_never);
		
		return new AlertDialog.Builder(context).setView(dialogLayoutView)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(callback != null){
							// The checkbox choice is saved only when OK is pressed and a callback
							// was given; Cancel or a null callback leave the preference untouched.
							if (checkBox.isChecked()) {
								Utils.setPrefBoolean(context, "UFOGAMES",
										"CONFIG_NEVER_GP_DIALOG_SHOW", true);
							}
							callback.onPositiveClick();
						}
					}
				}).setNegativeButton(android.R.string.cancel, null).create();
	}
	
	public static boolean isGameOutOfDate(App app){
		if(app != null){
			Logger.debug("checkGameOutOfDate(), name=" + app.getName()
							+ ", processStatus=" + app.getProcessStatus());
		}
		// A null app counts as out of date; otherwise only a process status of exactly "04" does.
		return app == null || "04".equals(app.getProcessStatus());
	}
	
	private static void requestMyGamesDetail(Context context,
			final MyGameManager manager,
			final List<MyGameApp> myGames, final int startIndex){
		AppArrayDetails appDetails = new AppArrayDetails(context, App.class);
		String appIds = getAppIdsBatch(myGames, startIndex);
		// getAppIdsBatch returns null once startIndex passes the last game, and that ends the
		// batch chain.
		if(appIds == null){
			Logger.warn("requestMyGamesDetail(), appIds=null, startIndex=" + startIndex);
			return;
		}
		appDetails.requestAppListInfo(appIds, new OnFinishSelectEventListener() {
			
			@Override
			public void onFinishSelectEvent(OnFinishSelectEvent event) {
				if (!event.networkError) {
					// A network error, a non-"0" code or empty data stops the chain, and later
					// batches are not requested.
					if (event.code != null
							&& event.code.equals("0")
							&& event.data != null
							&& event.data.size() > 0) {
						for(final App app : (BaseObjects<App>) event.data){
							// Each app is inserted in its own transaction on greenDAO's async
							// session, so inserts may finish after the next batch has been
							// requested.
							manager.getGameDao().getSession().startAsyncSession().runInTx(new Runnable() {
								@Override
								public void run() {
									MyGameApp myApp = MyGameManager.fromApp(app);
									manager.insert(myApp);
								}
							});
						}
						// The recursion walks the list in steps of ten. With 23 games the calls
						// cover indices 0–9, 10–19 and 20–22, and the call with startIndex 30 gets
						// null and stops.
						requestMyGamesDetail(context, manager, myGames, startIndex + 10);
					}
				} else {
					Logger.info("requestMyGamesDetail(), network failed");
				}
			}
		});
	}
	
	private static String getAppIdsBatch(List<MyGameApp> myGames, int startIndex){
		String appIds = null;
		int size = myGames.size();
		int maxIndex = size - 1;
		// An empty list gives maxIndex -1, so any startIndex returns null.
		if(maxIndex < startIndex){
			Logger.warn("getMyGamesAppIds(), startIndex=" + startIndex
					+ ", finalIndex=" + maxIndex);
			return null;
		}
		int finalIndex;
		// The batch ends at startIndex + 9 or at the last index, whichever is smaller; startIndex
		// 20 with 23 games gives finalIndex 22.
		if(maxIndex >= startIndex + 10 - 1){
			finalIndex = startIndex + 10 - 1;
		} else {
			finalIndex = maxIndex;
		}
		StringBuilder builder = new StringBuilder();
		for(int i = startIndex; i <= finalIndex; i++){
			builder.append(myGames.get(i).getAppId());
			builder.append(",");
		}
		if(builder.length() == 0){
			Logger.warn("getMyGamesAppIds(), startIndex=" + startIndex + ", finalIndex=" + maxIndex);
			return null;
		}
		// Drops the trailing comma, so three ids come out as "a,b,c".
		builder.deleteCharAt(builder.length() - 1);
		appIds = builder.toString();
		Logger.debug("getMyGamesAppIds(), ids=" + builder);
		return appIds;
	}
	
	public static void navigateByInstallState(final Activity activity) {
		// The Handler is bound to the calling thread's Looper, so that thread must have one; the
		// tab switch runs there, not on the worker.
		final TabSwitchHandler handler = new TabSwitchHandler(activity);
		// The task lookup and the package checks run on a separate thread, off the caller's
		// thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (hasPendingInstall(activity)) {
					// Message 0 means some task's package is not installed; 1 means no install is
					// pending.
					handler.sendEmptyMessage(0);
				} else {
					handler.sendEmptyMessage(1);
				}
			}
		}).start();
		
	}
	
	static class TabSwitchHandler extends Handler{
		
		/**
		 * A weak reference keeps a queued message from holding a closed activity; if the activity
		 * has been collected, the message is dropped.
		 */
		WeakReference<Activity> activityRef;
		
		TabSwitchHandler(Activity activity){
			activityRef = new WeakReference<>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Intent intent = null;
			Activity activity = activityRef.get();
			if (activity == null) {
				return;
			}
			switch (msg.what) {
			// The unfinished tab goes with cacheVersion 1 and the installed tab with 0; the static
			// field is set before the activity starts.
			case 0:
				intent = new Intent();
				intent.putExtra("extra_tab", "unfinished");
				intent.setClass(activity, MyGamesActivity.class);
				Utils.cacheVersion = 1;
				activity.startActivity(intent);
				break;
			case 1:
				intent = new Intent();
				intent.putExtra("extra_tab", "installed");
				intent.setClass(activity, MyGamesActivity.class);
				Utils.cacheVersion = 0;
				activity.startActivity(intent);
				break;
			default:
				break;
			}
		}
	}

	private static boolean hasPendingInstall(Activity activity) {
		boolean flag = false;
		List<AppTask> appList = AppTaskDb.getInstance().findAllTasks();

		// No tasks means nothing is pending; the loop returns true at the first task whose package
		// is not installed.
		if (appList == null || appList.size() == 0) {
			return flag;
		}
		for (int i = 0; i < appList.size(); i++) {
			if (!Utils
					.isPackageInstalled(activity, appList.get(i).getAppPackage())) {
				flag = true;
				return flag;
			}
		}
		return flag;
	}
	
	public static void refreshMyGamesInfo(Context context) {
		long now = System.currentTimeMillis();
		// Allows one refresh per 600000 ms (ten minutes): a call 300000 ms after the last one
		// returns at once, while one at exactly 600000 ms goes ahead.
		if(now - lastRefreshTime < 10 * 60 *1000){
			Logger.debug("refreshMyGamesInfo(), refresh gap too small, wait.");
			return;
		}
		// The time is recorded before the list is read, so an empty list or a failed request still
		// uses up the window.
		lastRefreshTime = now;
		Logger.debug("refreshMyGamesInfo(), refresh");
		final MyGameManager manager = new MyGameManager(context);
		List<MyGameApp> myGames = manager.getAll();
		if (myGames == null || myGames.size() == 0) {
			return;
		}
		requestMyGamesDetail(context, manager, myGames, 0);
	}
	
	public static void requestMyGameDetail(Context context,
			String appId, final MyGameManager manager){
		AppDetails appDetails = new AppDetails(context, App.class);
		appDetails.requestAppInfo(appId, new OnFinishSelectEventListener() {

			@Override
			public void onFinishSelectEvent(OnFinishSelectEvent event) {
				if (!event.networkError) {
					if (event.code != null
							&& event.code.equals("0")
							&& event.data != null
							&& event.data.size() > 0) {
						// Only the first returned App is used, and it is marked selected before
						// being stored.
						App app = (App) event.data.get(0);
						final MyGameApp myApp = MyGameManager.fromApp(app);
						myApp.setSelected(true);
						manager.getGameDao().getSession().startAsyncSession().runInTx(new Runnable() {
							@Override
							public void run() {
								manager.insert(myApp);
							}
						});
						// Logged once the insert is queued; the async transaction may not have
						// finished yet.
						Logger.info("requestMyGameDetail(), success, app=" + app.getName());
					}
				} else {
					Logger.info("requestMyGameDetail(), network failed");
				}
			}
		});
	}
	
	
}
