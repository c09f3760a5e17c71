/*
 * Handles two broadcasts. After boot it starts GameCenterService with its start action. For
 * "clear_notification" it reads the serialized Ads from the "notify_ads" extra, cancels that ad's
 * notification, collapses the status bar and opens the activity that AdsIntentHelper builds for
 * the ad. The context of the latest broadcast is stored in a field.
 */
package com.talnotro.sugarcity.controller.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.talnotro.sugarcity.common.Logger;
import com.talnotro.sugarcity.controller.ads.AdsIntentHelper;
import com.talnotro.sugarcity.controller.notify.NotifyManager;
import com.talnotro.sugarcity.controller.service.GameCenterService;
import com.talnotro.sugarcity.model.ad.Ads;

import java.lang.reflect.Method;

public class GameCenterReceiver extends BroadcastReceiver {

	private static final String TAG = GameCenterReceiver.class.getSimpleName();
	private Context context;

	/**
	 * Collapses the notification shade by getting the "statusbar" system service and calling its
	 * collapsePanels method through reflection. Any failure, such as a missing service, method or
	 * permission, is only printed, so the caller carries on.
	 */
	public void collapseStatusBar(Context context) {
		try {
			Object statusBarService = context.getSystemService("statusbar");
			if (statusBarService != null) {
				Class<?> statusbarManager = statusBarService.getClass();
				Method collapseStatusBar = statusbarManager
						.getMethod("collapsePanels");
				collapseStatusBar.invoke(statusBarService);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		Log.d(TAG, "receiver action:" + intent.getAction());
		this.context = context;
		if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
			Intent mSrv = new Intent(context, GameCenterService.class);
			mSrv.setAction("action_start_gamecenter_service");
			context.startService(mSrv);
		} 
		// Notification clicked: cancel it, collapse the status bar and open the ad's target
		else if (intent.getAction().equals("clear_notification")) {
			Ads ads = (Ads) (intent
					.getSerializableExtra("notify_ads"));
			Logger.info("onReceive: clear_notification-id:" + ads.getAdsid());
			try {
				// The notification id is the ad id parsed as an int, so ad id "12" cancels
				// notification 12. A non-numeric id throws into the catch below, and then nothing
				// is collapsed or launched.
				new NotifyManager(context).cancelAdsNotification(Integer.parseInt(ads.getAdsid()));
				collapseStatusBar(context);
				Intent distintent = AdsIntentHelper.buildAdsIntent(context, ads);
				// The receiver's context is not an activity, so the ad's target activity has to
				// start in its own task.
				distintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(distintent);
			} catch (Exception e) {
				Logger.info("exception");
				e.printStackTrace();
			}
		}
	}
		
	

}
