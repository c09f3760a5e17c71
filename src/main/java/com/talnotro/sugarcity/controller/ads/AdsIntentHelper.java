/*
 * Turns an Ads record into an Intent whose target depends on the ad's numeric jump type, and
 * reports ad clicks. buildAdsIntent always stores the ad id and the location from getAdsLocation
 * as extras. trackAdsClick later reads those same two extras back from the intent to send an
 * AdsAction click report.
 */
package com.talnotro.sugarcity.controller.ads;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import ape.datacollect.action.AdsAction;
import ape.datacollect.action.DownloadAction;

import com.talnotro.sugarcity.common.Logger;
import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.common.utils.NetworkUtils;
import com.talnotro.sugarcity.common.utils.ToastUtils;
import com.talnotro.sugarcity.common.utils.Utils;
import com.talnotro.sugarcity.model.ad.Ads;
import com.talnotro.sugarcity.model.app.App;
import com.talnotro.sugarcity.view.activity.AppListActivity;
import com.talnotro.sugarcity.view.activity.DiscoverActivity;
import com.talnotro.sugarcity.view.activity.GameDetailsActivity;
import com.talnotro.sugarcity.view.activity.HomeActivity;
import com.talnotro.sugarcity.view.activity.WebViewActivity;

public class AdsIntentHelper {
	
	public static Intent buildAdsIntent(Context context, Ads ads){
		Intent intent = new Intent();
		intent.putExtra("adsId", ads.getAdsid());
		// getAdsLocation runs before the try block, so a non-numeric ad type throws out of
		// buildAdsIntent instead of being caught.
		intent.putExtra("ads_location", getAdsLocation(ads));
		try {
			// A non-numeric jump type is caught below, and an unlisted number matches no case.
			// Either way the intent comes back with only the ad extras and no target class.
			switch(Integer.parseInt(ads.getJumpType())){
			case 1:
				// Without a connection the user sees a toast, and the intent gets no target.
				if (NetworkUtils.isNetworkConnected(context)) {
					if ("WEBVIEW".equals("WEBVIEW")) {
						intent.setClass(context, WebViewActivity.class);

						// The jump point is used as the page URL, and extra_column is set to true
						// for this case.
						intent.putExtra("extra_url", ads.getJumpPoint());
						intent.putExtra("extra_name", ads.getName());
						intent.putExtra("extra_column", true);
					} else {
						Uri uri = Uri.parse(ads.getJumpPoint());
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(uri);
					}
				} else {
					ToastUtils.showToastText(context.getApplicationContext(), 
							context.getResources().getString(R.string.network_failed), Toast.LENGTH_SHORT);
				}
				break;
			case 2:
				// The jump point is used as the game's app id. The App is passed whole as a
				// Serializable under "appdeatails", marked with the ads source and the ad id.
				App app = new App();
				app.setAppId(ads.getJumpPoint());
				app.setViewType(DownloadAction.Src.SRC_ADS);
				app.setExtendsData(ads.getAdsid());
				Bundle bundle = new Bundle();
				bundle.putSerializable("appdeatails", app);
				bundle.putBoolean("isBannerJump", true);
				bundle.putString("ads_location", getAdsLocation(ads));
				intent.putExtras(bundle);
				intent.setClass(context, GameDetailsActivity.class);
				break;
			case 3:
				String tagID = ads.getJumpPoint();
				String tagName =ads.getName();
				intent.setClass(context, AppListActivity.class);
				intent.putExtra("ID", tagID);
				intent.putExtra("NAME", tagName);
				intent.putExtra("THEME_TYPE", 0);
				// Tag lists use THEME_STYLE 1; topic lists in case 5 use 0 and also carry the ad's
				// image URL and editor notes.
				intent.putExtra("THEME_STYLE", 1);
				break;
			case 5:
				String topicID = ads.getJumpPoint();
				String topicName =ads.getName();
				intent.setClass(context, AppListActivity.class);
				intent.putExtra("ID", topicID);
				intent.putExtra("NAME", topicName);
				intent.putExtra("THEME_TYPE", 0);
				intent.putExtra("THEME_STYLE", 0);
				intent.putExtra("THEME_TOPIC_URL", ads.getImageUrl());
				intent.putExtra("THEME_TOPIC_NOTES", ads.getEditorNotes());
				break;
			case 7:
				  intent.setClass(context,HomeActivity.class);
                  // NEW_TASK lets this intent be started from a context that is not an activity.
                  intent.setFlags(
                          Intent.FLAG_ACTIVITY_NEW_TASK |
                          Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				break;
			case 8:
				 
				// This case starts DiscoverActivity right here; the returned intent still carries
				// only the ad extras.
				Intent _intent = new Intent();
				_intent.setClass(context,DiscoverActivity.class);
				context.startActivity(_intent);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return intent;
	}
	
	public static String getAdsLocation(Ads ads){
		String adsLoc = null;
		Logger.info("getAdsLoc-type:" + ads.getType());
		// Types 1, 2 and 3 map to the same digit as a string, any other number gives null, and a
		// non-numeric type throws NumberFormatException.
		switch (Integer.parseInt(ads.getType())) {
		case 1:
			adsLoc = "1";
			break;
		case 2:
			adsLoc = "2";
			break;
		case 3:
			adsLoc = "3";
			break;
		}
		return adsLoc;
			
	}

	/**
	 * 上报广告点击
	 */
	public static void trackAdsClick(Intent intent, Context context) {
		if(intent != null) {
			String adsId = intent.getStringExtra("adsId");
			String adsLoc = intent.getStringExtra("ads_location");
			// Nothing is sent for a null intent or for one without an adsId extra.
			if(!TextUtils.isEmpty(adsId)) {
				AdsAction ada = new AdsAction(adsId);
				// The location may be null when the ad type was outside 1–3.
				ada.setExposureLoc(adsLoc);
				ada.setIsClick(Boolean.TRUE.toString());
				ada.setCountryId(Utils.getSavedCountry(context));
				Logger.info("adsLoc:" + adsLoc);
				ada.sendAction();
			}
		}
	}
	

}
