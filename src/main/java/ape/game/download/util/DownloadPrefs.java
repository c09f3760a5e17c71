/*
 * Reads and writes the download settings kept in the download_manager.pref shared preferences
 * file: the game download path, whether to download over mobile data, and whether to delete the
 * APK after install. Each call opens the file afresh from the given context. Writes use apply,
 * which updates memory at once and saves to disk in the background.
 */
package ape.game.download.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 管理SHARE_PREFS_NAME中的值。  
 */
public class DownloadPrefs {

    /**shared preferences名字*/
    private static final String SHARE_PREFS_NAME = "download_manager.pref";
    /**自动下载*/
    private static final String PREF_AUTO_DOWNLOAD_WHEN_DATA_CONN = "auto_download_when_data_conn";
    /**是否安装后删除软件apK*/
    private static final String PREF_DELETE_AFTER_INSTALLED = "delete_after_installed";
    /**游戏下载路径*/
    private static final String PREF_GAME_DOWNLOAD_PATH = "game_download_path";

    /**
     * The path entries open the file with MODE_MULTI_PROCESS while the other entries use
     * MODE_PRIVATE; all of them use the same file name.
     */
    public static void setDownloadPath(Context context, String path) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARE_PREFS_NAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(PREF_GAME_DOWNLOAD_PATH, path);
        editor.apply();
    }

    public static String getDownloadPath(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARE_PREFS_NAME, Context.MODE_MULTI_PROCESS);
        // Returns null when no path has been stored.
        return sharedPreferences.getString(PREF_GAME_DOWNLOAD_PATH, null);
    }

    /**
     * 设置是否自动下载软件到手机
     */
    public static void setAutoDownloadWhenDataConn(Context context, final boolean autoDownload) {
    	
    	final SharedPreferences sharedPreferences = context.getSharedPreferences(SHARE_PREFS_NAME, Context.MODE_PRIVATE);
        // Compares with the stored value (false when absent) and skips the write when nothing
        // changes.
        boolean oldAutoDownload = sharedPreferences.getBoolean(PREF_AUTO_DOWNLOAD_WHEN_DATA_CONN, false);
        
    	if(oldAutoDownload == autoDownload) {
    		return;
    	}
    	
    	SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(PREF_AUTO_DOWNLOAD_WHEN_DATA_CONN, autoDownload);
		editor.apply();
    }

    /**
     * 是否自动下载软件到手机
     */
    public static boolean isAutoDownloadWhenDataConn(Context context) {
        final SharedPreferences sharedPreferences = context.getSharedPreferences(SHARE_PREFS_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(PREF_AUTO_DOWNLOAD_WHEN_DATA_CONN, false);
    }
    public static boolean isDeleteAfterInstalled(Context context) {
        final SharedPreferences sharedPreferences = context.getSharedPreferences(SHARE_PREFS_NAME, Context.MODE_PRIVATE);
        // Defaults to true, so APKs count as deleted after install until the entry is stored as
        // false.
        return sharedPreferences.getBoolean(PREF_DELETE_AFTER_INSTALLED, true);
    }

}
