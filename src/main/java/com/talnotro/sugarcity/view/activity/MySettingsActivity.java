/*
 * Shows a settings screen whose checkboxes mirror stored options. Each box is loaded from its
 * stored value in initViews and writes back through its change listener, and clicking the
 * surrounding row toggles the same option. onResume starts a background thread that adds the image
 * pipeline's disk cache size to the app cache directory size, then hands the formatted total to
 * cacheHandler on the main thread for display. A points request is sent again after the session id
 * is refreshed, and its result returns to onFinishSelectEvent. A QUIT_ACTION broadcast closes the
 * screen, and onDestroy cancels the request, drops pending cache messages and unregisters the
 * receiver.
 */
package com.talnotro.sugarcity.view.activity;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import ape.game.download.DownloadInterface;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.talnotro.loginsdk.GameSdk;
import com.talnotro.loginsdk.open.ResultCallback;
import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.base.event.OnFinishSelectEvent;
import com.talnotro.sugarcity.base.event.OnFinishSelectEventListener;
import com.talnotro.sugarcity.common.task.TaskHandle;
import com.talnotro.sugarcity.common.utils.FileUtils;
import com.talnotro.sugarcity.common.utils.LogUtils;
import com.talnotro.sugarcity.common.utils.Utils;
import com.talnotro.sugarcity.model.activity.Points;

public class MySettingsActivity extends AppCompatActivity implements
		View.OnClickListener, OnFinishSelectEventListener {
	// Package names of messaging and social apps
	private static final String[] SHARE_PACKAGES = {"com.android.mms", "com.facebook.orca", "com.whatsapp", "com.skype.raider",
			"com.skype.rover", "app.zenly.locator", "com.tencent.mm", "xxx.dm", "com.twitter.android",
			"com.android.email", "jp.naver.line.android", "com.facebook.katana", "com.google.android.gm",
			"com.google.android.talk", "com.instagram.android", "com.linkedin.android", "com.linkedin.android"};
	/**
	 * Read from the FOLAT_TYPE extra in onCreate; stays -1 when the extra is absent.
	 */
	private int entryType = -1;
	private CheckBox askDownloadCheck;
	private CheckBox notificationCheck;
	private CheckBox cleanMemoryCheck;
	private CheckBox wifiUpdateCheck;
	private CheckBox shortcutCheck;
	private TextView cacheText;
	private Context context;
	private final String tag = this.getClass().getSimpleName();
	private BroadcastReceiver quitReceiver;
	/**
	 * Written by the sizing thread and read by cacheHandler on the main thread; message 0 is sent
	 * only after the write.
	 */
	private String cacheSizeText;
	/**
	 * Handle of the latest points request, kept so onDestroy can cancel it; each requestPoints
	 * call overwrites it.
	 */
	private TaskHandle pointsRequest;

	private void initToolbar(){
		((LinearLayout)findViewById(R.id.toolbar_return_ll)).setOnClickListener(this);
		((TextView)findViewById(R.id.toolbar_title_tv)).setText(R.string.my_setting);
	}

	private void initViews() {
		RelativeLayout changePassword = (RelativeLayout) findViewById(R.id.change_password);
		changePassword.setOnClickListener(this);
		
		askDownloadCheck = (CheckBox) findViewById(R.id.ask_before_downloading);
		// The box is the inverse of DownloadInterface.isAvailable: when that reports true the box
		// starts unchecked, and the listener stores the negation of the new checked state.
		askDownloadCheck.setChecked(!DownloadInterface.isAvailable(context));
		askDownloadCheck
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						DownloadInterface.setOption(context, !isChecked);
					}
				});
		RelativeLayout askDownLoad = (RelativeLayout) findViewById(R.id.setting_ask_before_downloading);
		askDownLoad.setOnClickListener(this);

		notificationCheck = (CheckBox) findViewById(R.id.set_notification);
		// Defaults to checked when nothing is stored yet; the two strings must match the ones in
		// the listener below and in onClick, or the box and the stored value drift apart.
		notificationCheck.setChecked(Utils.getPrefBoolean(context,
				"noification_receive",
				"notification_receive", true));
		notificationCheck
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						Utils.setPrefBoolean(context,
								"noification_receive",
								"notification_receive",
								isChecked);
					}
				});

		RelativeLayout notificationReceive = (RelativeLayout) findViewById(R.id.setting_notification_receive);
		notificationReceive.setOnClickListener(this);

		cleanMemoryCheck = (CheckBox) findViewById(R.id.set_clean_memory);
		// Also defaults to checked; the listener and the row click in onClick use the same two
		// strings.
		cleanMemoryCheck.setChecked(Utils.getPrefBoolean(context,
				"auto_clean_memory",
				"auto_clean_memory", true));
		cleanMemoryCheck
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						Utils.setPrefBoolean(context,
								"auto_clean_memory",
								"auto_clean_memory", isChecked);
					}
				});

		RelativeLayout cleanMemory = (RelativeLayout) findViewById(R.id.setting_clean_memory);
		cleanMemory.setOnClickListener(this);

		wifiUpdateCheck = (CheckBox) findViewById(R.id.wifi_auto_update_checkbox);
		// Defaults to checked; kept in step with the wifi_auto_update row click in onClick.
		wifiUpdateCheck.setChecked(Utils.getPrefBoolean(context,
				"wifi_autoupdate_games",
				"wifi_autoupdate_games", true));
		wifiUpdateCheck
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						Utils.setPrefBoolean(context,
								"wifi_autoupdate_games",
								"wifi_autoupdate_games", isChecked);
					}
				});
		RelativeLayout wifiUpdate = (RelativeLayout) findViewById(R.id.wifi_auto_update);
		wifiUpdate.setOnClickListener(this);

		RelativeLayout clearCache = (RelativeLayout) findViewById(R.id.clear_cache);
		clearCache.setOnClickListener(this);

		cacheText = (TextView) findViewById(R.id.cache);

		// The change-password row is only ever made visible here, and only for a user registered
		// with the SDK's own account and password, not signed in through Google or Facebook.
		if (GameSdk.getInstance().isUserRegister(MySettingsActivity.this)
				&& !GameSdk.getInstance().isLoggedIn(MySettingsActivity.this)) {
			changePassword.setVisibility(View.VISIBLE);
		}
	}
	
	private void updateCacheSize()
	{
		new Thread(new Runnable() {
			@Override
			public void run() {
				long pipeLineCacheSize =  Fresco.getImagePipelineFactory().getMainFileCache().getSize();
				long diskSize = 0;
				try {
					// Any failure while sizing the cache directory leaves diskSize at 0, so only
					// the image cache size is shown.
					diskSize = FileUtils.getDirectorySize(context.getCacheDir());
				} catch (Exception e) {
				}
				cacheSizeText = FileUtils.formatSize(diskSize+pipeLineCacheSize);
				// The TextView may only be changed on the main thread, so the result goes through
				// cacheHandler instead of a setText call here.
				cacheHandler.sendEmptyMessage(0);
			}
		}).start();
	}
	
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there;
	 * only message 0 is handled, and it shows cacheSizeText.
	 */
	private Handler cacheHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				cacheText.setText(cacheSizeText);
				break;
			}
		}
	};

	private void unregisterQuitReceiver() {
		// quitReceiver is null only if registerQuitReceiver never ran, and unregisterReceiver
		// throws for a receiver that was never registered.
		if (quitReceiver != null)
			unregisterReceiver(quitReceiver);

	}

	private void registerQuitReceiver() {
		// Every broadcast with action QUIT_ACTION reaches QuitReceiver while the activity lives
		// between onCreate and onDestroy.
		IntentFilter filter = new IntentFilter("QUIT_ACTION");
		quitReceiver = new QuitReceiver();
		registerReceiver(quitReceiver, filter);
	}

	@Override
	public void onFinishSelectEvent(OnFinishSelectEvent data) {
		if (!data.networkError) {

			if (data.sidExpired) {
				if ("refresh sid success".equals(data.message)) {
					requestPoints();
				}
			} else {
				if (data.code != null && data.code.equals("0")) {
					LogUtils.logInfo(tag, "sahred successd");
				} else {
					LogUtils.logInfo(tag, "servier failed");
				}
			}
		} else {
			LogUtils.logInfo(tag, "network failed");
		}
	}

	public void requestPoints() {
		// The session id is read from GameSdk at call time, so a retry after a refresh sends the
		// new id.
		Points points = new Points(context.getApplicationContext(), Integer.class);
		pointsRequest = points.addPointsById(GameSdk.getInstance().getSid(),
				"4", "0", this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {

	}

	/**
	 * Passed to updatePassword; its onResult does nothing with either the code or the result.
	 */
	private ResultCallback<String> loginCallback = new ResultCallback<String>()
	{
		@Override
		public void onResult(int code, String result) {

		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.change_password :
			// isUserAMonkey reports true while the UI is driven by the monkey test tool, so
			// automated runs never open the password flow.
			if (!ActivityManager.isUserAMonkey()) {
				GameSdk.getInstance().updatePassword(this, loginCallback);
			}
			break ;
			
		case R.id.setting_ask_before_downloading: {
			// The stored option is the inverse of the box, so writing the current checked state
			// equals writing the negation of the toggled state. The following setChecked fires the
			// listener, which writes the same value again.
			DownloadInterface.setOption(context, askDownloadCheck.isChecked());
			askDownloadCheck.setChecked(!askDownloadCheck.isChecked());
		}
			break;
		case R.id.setting_notification_receive: {
			// Stores the toggled value first; setChecked then fires the box listener, which stores
			// the same value again, so both calls agree.
			Utils.setPrefBoolean(context, "noification_receive",
					"notification_receive",
					!notificationCheck.isChecked());
			notificationCheck.setChecked(!notificationCheck.isChecked());
		}
			break;
		case R.id.setting_clean_memory: {
			Utils.setPrefBoolean(context, "auto_clean_memory",
					"auto_clean_memory", !cleanMemoryCheck.isChecked());
			cleanMemoryCheck.setChecked(!cleanMemoryCheck.isChecked());
		}
			break;
		case R.id.wifi_auto_update: {
			Utils.setPrefBoolean(context, "wifi_autoupdate_games", "wifi_autoupdate_games",!wifiUpdateCheck.isChecked());
			wifiUpdateCheck.setChecked(!wifiUpdateCheck.isChecked());
		}
			break;
		case R.id.clear_cache: {
			// Clearing runs on its own thread, while the label is set to 0MB and the toast is
			// shown at once, without waiting for the deletion to finish.
			new Thread(new Runnable() {
				@Override
				public void run() {
					FileUtils.clearAppCache(context);
					Fresco.getImagePipeline().clearDiskCaches();
				}
			}).start();
			cacheText.setText("0MB");
			Toast.makeText(context,
					context.getString(R.string.clean_cache_tips),
					Toast.LENGTH_SHORT).show();
		}
			break;
		case R.id.toolbar_return_ll: {
			this.finish();
		}
			break;

		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_my_setting);
		// Must be set before initViews, whose DownloadInterface and preference calls read context.
		context = this;
		if (getIntent() != null) {
			entryType = getIntent().getIntExtra("FOLAT_TYPE", -1);
		}
		initToolbar();
		initViews();
		registerQuitReceiver();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (pointsRequest != null) {
			pointsRequest.cancel();
			pointsRequest = null;
		}
		// Drops a pending size message so cacheText is not updated after destroy.
		if (cacheHandler != null) {
			cacheHandler.removeCallbacksAndMessages(null);
		}
		unregisterQuitReceiver();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Recomputes the size each time the screen returns to the front, so the label follows any
		// clearing done in between.
		updateCacheSize();
		if (shortcutCheck != null) {
			shortcutCheck.setChecked(Utils.getPrefBoolean(context,
					"PREF_ME_SETTING", "SHORCUT_SHOW_HIDE", true));
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	protected class QuitReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Finishes the outer activity; the broadcast's own context and intent are not used.
			MySettingsActivity.this.finish();
		}
	}
}
