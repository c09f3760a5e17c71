/*
 * Keeps the SDK session id fresh while the screen is on. On creation the service registers for
 * screen on, screen off and "com.ufo.game.ACTION_UPDATE_SESSION", then refreshes once. Screen on
 * refreshes again and arms an exact alarm 30 minutes ahead that sends the same update action to
 * this package, and screen off cancels that alarm. A refresh that does not report success is
 * retried once. startIfNotRunning starts the service only when it is not already running.
 */
package com.talnotro.sugarcity.controller.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.talnotro.sugarcity.common.Logger;
import com.talnotro.loginsdk.GameSdk;
import com.talnotro.loginsdk.open.ResultCallback;
import ape.game.download.util.OsUtils;

import java.util.Calendar;

public class SessionUpdateService extends Service {	
	private final String className = getClass().getSimpleName();
	
	/**
	 * The alarm is one-shot. The update action refreshes without arming a new alarm, so the next
	 * timed refresh needs another screen-on.
	 */
	private BroadcastReceiver screenReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Logger.debug("mReceiver.onReceive(), action=" + action);
			if (Intent.ACTION_SCREEN_ON.equals(action)) {
				refreshSessionId(true);
				startRefreshTimer();
			} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				stopRefreshTimer();
			} else if ("com.ufo.game.ACTION_UPDATE_SESSION".equals(action)) {
				refreshSessionId(true);
			}
		}		
		
	};
	
	/**
	 * 亮屏时刷新
	 */
	private void startRefreshTimer() {
		final Context context = getApplicationContext();
		Logger.debug("startRefreshTimer()");
		createOrCancelAlarm(context, 30, true);
	}
	
	public static void startIfNotRunning(Context context) {
		
		if (!OsUtils.isServiceRunning(context, SessionUpdateService.class.getName())) {
			Intent intent = new Intent();
			intent.setClass(context, SessionUpdateService.class);
			context.startService(intent);
		}
	}
	
	/**
	 * 刷新sessionID
	 */
	private void refreshSessionId(final boolean canRetry) {
		Logger.debug("refreshSessionId(), canRetry=" + canRetry);
		// canRetry allows exactly one repeat: a failed first call retries with false, and a failed
		// retry stops there.
		GameSdk.getInstance().refreshSid(getApplicationContext(), new ResultCallback<String>() {
			
			@Override
			public void onResult(int i, String s) {
				Logger.debug("refreshSessionId, callback(), i=" + i + ", s=" + s);
				if (!"refresh sid success".equalsIgnoreCase(s)) {
					if (canRetry) {
						refreshSessionId(false);
					}
				}
			}
		});
	}
	
	/**
	 * 灭屏时取消刷新
	 */
	private void stopRefreshTimer() {
		final Context context = getApplicationContext();
		Logger.debug("stopRefreshTimer()");
		createOrCancelAlarm(context, 30, false);
	}
	
	public synchronized void createOrCancelAlarm(Context context,
			int delayInMinute, boolean isCreate) {

		// The same action, package and request code 0 produce an equal PendingIntent each time.
		// That lets cancel remove the alarm set earlier, and FLAG_UPDATE_CURRENT reuses it.
		Intent intent = new Intent("com.ufo.game.ACTION_UPDATE_SESSION");
		intent.setPackage(context.getPackageName());
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarm = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);

		if (alarm != null) {
			if (pendingIntent != null) {
				// Cancelling first means a new alarm replaces any pending one instead of adding a
				// second.
				alarm.cancel(pendingIntent);
				if (isCreate) {
					// The trigger time is now plus delayInMinute in wall-clock time, for example
					// now plus 30 minutes. RTC_WAKEUP wakes the device for it.
					Calendar c = Calendar.getInstance();
					if (c != null) {
						c.add(Calendar.MINUTE, delayInMinute);
					}
					alarm.setExact(AlarmManager.RTC_WAKEUP,
							c.getTimeInMillis(), pendingIntent);
				} else {
					Logger.debug("createOrCancelAlarm(), cancel alarm");
				}
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service is only started.
		throw new UnsupportedOperationException("Not yet implemented");
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction("com.ufo.game.ACTION_UPDATE_SESSION");
		// Screen on and off broadcasts reach only receivers registered at runtime, so this
		// receiver lives as long as the service does.
		this.registerReceiver(screenReceiver, filter);
		
		refreshSessionId(true);		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Must match the registration in onCreate, or the service would leak the receiver.
		this.unregisterReceiver(screenReceiver);
	}

}
