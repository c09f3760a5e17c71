/*
 * Keeps hot-update state in one private SharedPreferences file named "hot_update". The last update
 * time, the current version and the version that is ready to install are stored as longs. The
 * update-finished and first-launch flags are stored as booleans. Each setter goes through putLong
 * or putBoolean, so every write opens the same file and saves with apply().
 */
package com.bravimex.hotupdate.config;

import android.content.Context;
import android.content.SharedPreferences;

public class UpdatePrefs {
    private static final String PREFS_UPDATE = "hot_update";
    private static final String KEY_LAST_UPDATE_TIME = "key_last_update_time";
    private static final String KEY_IS_UPDATE_FINISH = "key_is_update_finish";
    private static final String KEY_CURRENT_VERSION = "key_current_version";
    private static final String KEY_IS_FIRST_LAUNCH = "key_is_first_launch";
    private static final String KEY_READY_INSTALL_VERSION = "key_ready_install_version";

    private static final String TAG = UpdatePrefs.class.getName();

    /**
     * 返回最后更新的时间
     */
    public static long getLastUpdateTime(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(PREFS_UPDATE, Context.MODE_PRIVATE);
        // Returns 0 when no update time has been stored yet.
        return prefs.getLong(KEY_LAST_UPDATE_TIME, 0L);
    }

    /**
     * 设置最后更新的时间
     */
    public static void setLastUpdateTime(Context ctx, long time) {
        putLong(ctx, KEY_LAST_UPDATE_TIME, time);
    }

    /**
     * Any key can be written into the shared file through this method, not only the key constants
     * above.
     */
    public static void putLong(Context context, String key, long value) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_UPDATE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        // apply() changes the in-memory copy at once, so reads in the same process see the new
        // value; the disk write happens in the background and reports no failure.
        editor.apply();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_UPDATE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static void setUpdateFinished(Context context, boolean falg) {
        putBoolean(context, KEY_IS_UPDATE_FINISH, falg);
    }


    public static long getCurrentVersion(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_UPDATE, Context.MODE_PRIVATE);
        // A result of 0 means no current version has been recorded.
        return prefs.getLong(KEY_CURRENT_VERSION, 0L);
    }

    public static void setCurrentVersion(Context context, long value) {
        putLong(context, KEY_CURRENT_VERSION, value);
    }

    public static void setFirstLaunch(Context context, boolean falg) {
        putBoolean(context, KEY_IS_FIRST_LAUNCH, falg);
    }

    public static long getReadyInstallVersion(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_UPDATE, Context.MODE_PRIVATE);
        // A result of 0 means no version has been marked as ready to install.
        return prefs.getLong(KEY_READY_INSTALL_VERSION, 0L);
    }

    public static void setReadyInstallVersion(Context context, long value) {
        putLong(context, KEY_READY_INSTALL_VERSION, value);
    }

}
