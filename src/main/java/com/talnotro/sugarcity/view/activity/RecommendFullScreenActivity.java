/*
 * Full-screen recommendation for one App passed as the Serializable extra "app". onCreate resolves
 * a local icon file into a content URI, records a preference flag for the app version, binds a
 * download task to the install button, shows the icon and sends an exposure report. Clicks route
 * through onClick: close finishes, install goes through a data-connection check into
 * startDownload, and the icon either launches or details the app, reports a click and finishes.
 * ActionViewManager registration follows onResume and onPause, and onDestroy dismisses any open
 * dialogs.
 */
package com.talnotro.sugarcity.view.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;

import ape.datacollect.action.AdsAction;
import ape.datacollect.action.DownloadAction;
import ape.datacollect.view.ActionViewManager;
import ape.game.download.util.AppUtils;
import ape.game.download.widget.ProgressTextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.common.task.TaskHandle;
import com.talnotro.sugarcity.common.utils.Utils;
import com.talnotro.sugarcity.controller.MyGames.MyGamesHelper;
import com.talnotro.sugarcity.controller.MyGames.MyGamesHelper.GoogleDialogCallback;
import com.talnotro.sugarcity.controller.download.TaskBuilder;
import com.talnotro.sugarcity.model.app.App;

import java.io.File;

public class RecommendFullScreenActivity extends Activity implements View.OnClickListener {
	private boolean isReported= false;
	private ProgressTextView installButton;
	private App app;
	private Uri iconUri;
	private Dialog marketDialog;
	public Dialog dialog;
	private ImageView closeButton;
	private SimpleDraweeView iconView;
	private Context activityContext;
	private File iconFile;
	private String iconFileName;
	private String iconUrl;
	private TaskHandle resourceReleaser;
	private Context appContext;
	/**
	 * Built on the first install tap under a restricted data connection and reused on later taps;
	 * onDestroy dismisses it if it is still showing.
	 */
	private Dialog networkWarningDialog = null;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close_img:
			finish();
			break;
		case R.id.install_btn:
			if (app != null) {
				handleInstall(app);
			}
			break;

		// The icon tap launches the app if it is installed, or else opens its details page, then
		// reports a click. The screen finishes in every case, even with no app.
		case R.id.game_icon:
			if (app != null) {
				if (Utils.isAppInstalled(activityContext, app.getPackageName())) {
					AppUtils.startApplication(activityContext, app.getPackageName());
				} else {
					openDetails(app);
				}
				reportClick();
			}
			finish();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend_full_screen_layout);
		activityContext = this;
		appContext = activityContext.getApplicationContext();
		app = (App)getIntent().getSerializableExtra("app");
		// The "app" extra is required, since every later step reads it; the view type is set to
		// the ads source before the download task below is built from it.
		app.setViewType(DownloadAction.Src.SRC_ADS);
		iconUrl = app.getIconUrl();
		// The file name is the text after the last slash, so ".../icons/game.png" gives
		// "game.png"; with no slash, lastIndexOf returns -1 and the whole URL is used.
		iconFileName = iconUrl.substring(iconUrl.lastIndexOf("/") + 1, iconUrl.length());
		iconFile = new File(activityContext.getExternalFilesDir(null) + "/" + iconFileName);
		// The authority is the package name plus ".provider". getUriForFile throws
		// IllegalArgumentException unless a matching FileProvider shares the path holding
		// iconFile.
		iconUri = FileProvider.getUriForFile(activityContext, activityContext.getApplicationContext().getPackageName() + ".provider", iconFile);
		// Stores true under "<package>_<versionCode>" in the UFOGAMES preferences each time this
		// screen is created.
		Utils.putBooleanPref(activityContext, "UFOGAMES", app.getPackageName() + "_" + app.getVersionCode(), true);
		iconView = (SimpleDraweeView)findViewById(R.id.game_icon);
		iconView.setOnClickListener(this);
		installButton = (ProgressTextView)findViewById(R.id.install_btn);
		TaskBuilder builder = new TaskBuilder(this);
		app.setViewType(app.getViewType());
		app.setExtendsData(app.getExtendsData());
		// This task drives the progress display on the install button; the download itself is
		// started by a fresh TaskBuilder in startDownload.
		builder.buildDownloadTask(app);
		builder.bindProgressView(installButton);
		closeButton = (ImageView)findViewById(R.id.close_img);
		closeButton.setOnClickListener(this);
		loadIcon(app);
		reportExposure();
	}
	
	/**
	 * isGoDownload goes to goPositiveWhenDataConnect, and the screen finishes right after
	 * starting, whichever path led here.
	 */
	private void startDownload(App app ,boolean isGoDownload){
		TaskBuilder builder = new TaskBuilder(activityContext);
		builder.buildDownloadTask(app);
		builder.goPositiveWhenDataConnect(isGoDownload);
		builder.startDownload();
		finish();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (resourceReleaser != null) {
			resourceReleaser.cancel();
			resourceReleaser = null;
		}
		dismissMarketDialog();
		dismissDialog();
		if (networkWarningDialog != null && networkWarningDialog.isShowing()) {
			networkWarningDialog.dismiss();
		}
	}
	

	private void loadIcon(App app) {
		if (app != null) {
			iconView.setImageURI(iconUri);
		}
	}

	/**
	 * Click and exposure reports differ only in the isClick string. Both send the ad id and
	 * exposure location "5", the same location openDetails passes to HomeActivity.
	 */
	private void reportClick() {
		if (app != null) {
			AdsAction clickAction = new AdsAction(app.getAdsid());
			clickAction.setIsClick("true");
			clickAction.setExposureLoc("5");
			clickAction.setCountryId(Utils.getCountryId(activityContext));
			clickAction.sendAction();
		}
	}

	private void reportExposure() {
		if (app != null) {
			AdsAction showAction = new AdsAction(app.getAdsid());
			showAction.setIsClick("false");
			showAction.setExposureLoc("5");
			showAction.setCountryId(Utils.getCountryId(activityContext));
			showAction.sendAction();
		}
	}

	private void openDetails(App app) {
		Intent intent = new Intent("START_DETAILS_FROM_SHORT");
		Bundle bundle = new Bundle();
		bundle.putSerializable("app", app);
		bundle.putString("ads_location", "5");
		intent.putExtras(bundle);
		intent.setClass(activityContext, HomeActivity.class);
		// CLEAR_TOP brings an existing HomeActivity in the task forward and drops the activities
		// above it; the action and extras carry the app to show.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
	private void handleInstall(final App targetApp) {
		// On a restricted data connection the user chooses in a dialog: the positive button starts
		// the download with true and the negative one with false. Otherwise the download starts
		// directly with true.
		if(TaskBuilder.isDataConnectionRestricted(getApplicationContext())){
			if(networkWarningDialog == null){
				networkWarningDialog = TaskBuilder.buildDataConnectDialog(this, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startDownload(targetApp, true);
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startDownload(targetApp, false);
					}
				});
			}
			if(networkWarningDialog != null && !networkWarningDialog.isShowing()){
				networkWarningDialog.show();
			}
		}else{
			startDownload(targetApp, true);
		}		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Registration with ActionViewManager spans only the time the screen is resumed.
		ActionViewManager.unregister(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		ActionViewManager.register(this);
	}
	
	public void dismissMarketDialog() {
		if (marketDialog != null && marketDialog.isShowing()) {
			marketDialog.dismiss();
		}
	}
	
	
	/**
	 * Without the store app, this falls back to Utils.openAppPage. With it, nothing happens while
	 * a monkey test drives the UI. Otherwise, when CONFIG_NEVER_GP_DIALOG_SHOW is true the market
	 * URL opens directly. When it is false, a fresh confirmation dialog replaces any one showing
	 * and opens the URL on a positive click.
	 */
	public void openStore(final App targetApp) {
		final String marketUrl = "market://details?id=" + targetApp.getPackageName();
		if (!Utils.isGooglePlayInstalled(activityContext)) {
			Utils.openAppPage(activityContext, targetApp);
		} else {
			if (!ActivityManager.isUserAMonkey()) {
				if (Utils.getBooleanPref(activityContext, "UFOGAMES", "CONFIG_NEVER_GP_DIALOG_SHOW", false)) {
					Utils.openMarket(activityContext, marketUrl, targetApp);
				} else {
					if (marketDialog != null && marketDialog.isShowing()) {
						marketDialog.dismiss();
						marketDialog = null;
					}
					marketDialog = MyGamesHelper.createGooglePlayDialog(this, new GoogleDialogCallback() {
						
						@Override
						public void onPositiveClick() {
							if (!ActivityManager.isUserAMonkey()) {
								Utils.openMarket(activityContext, marketUrl, targetApp);
							}
						}
					});
					marketDialog.show();
				}
			}
		}
	}
	
	public void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}


}
