package ape.game.download.util;

import android.net.Uri;

import ape.game.download.DownloadManager;

/**
 * Inserts and deletes app ids through the app id content provider.
 */
public class AppIdUris {

	public static final Uri APP_ID_URI = Uri.parse("content://com.sugarcity.mygame/appId/");

	/**
	 * 插入一个应用ID
	 *
	 * @param appId 应用ID
	 */
	public static void insertAppId(String appId) {
		Uri curApp = Uri.withAppendedPath(APP_ID_URI, appId);
		DownloadManager.getApplicationContext().getContentResolver().insert(curApp, null);
	}

	/**
	 * 删除一个应用ID
	 *
	 * @param appId 应用ID
	 */
	public static void deleteAppId(String appId) {
		Uri curApp = Uri.withAppendedPath(APP_ID_URI, appId);
		DownloadManager.getApplicationContext().getContentResolver().delete(curApp, null, null);
	}
}
