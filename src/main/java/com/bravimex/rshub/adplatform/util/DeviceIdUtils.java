/*
 * Static helpers around device identity: read the Android ID and the Google advertising ID, cache
 * each in a private preferences file, and check whether a package is installed. The fetch methods
 * write through commit, and the getCached methods read the same file and keys, returning an empty
 * string until a fetch has stored a value.
 */
package com.bravimex.rshub.adplatform.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public class DeviceIdUtils {
    public static String cacheAndroidId(Context appContext) {
        String androidId = Settings.Secure.getString(appContext.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        SharedPreferences preferences = appContext.getSharedPreferences("com.bravimex.rshub.adplatform.googleids", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("android_id", androidId);
        // commit writes synchronously, so the value is on disk before the ID is returned.
        editor.commit();
        return androidId;
    }

    public static boolean isPackageInstalled(Context context, String appPkgName) {
        boolean installed = false;
        PackageManager pm = context.getPackageManager();

        try {
            // Any package the package manager cannot resolve ends in NameNotFoundException and so
            // counts as not installed.
            pm.getPackageInfo(appPkgName, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    public static String getCachedAndroidId(Context appContext) {
        SharedPreferences preferences = appContext.getSharedPreferences("com.bravimex.rshub.adplatform.googleids", Context.MODE_PRIVATE);
        return preferences.getString("android_id", "");
    }

    public static String fetchGoogleAdId(Context context) {
        String adId = "";
        try {
            // The Play services call blocks and throws if made on the main thread; callers need a
            // background thread.
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            adId = adInfo.getId();
        } catch (Exception ignored) {
            // On any failure an empty string is returned and the cache is left unchanged, so an
            // earlier cached ID stays readable through getCachedGoogleAdId.
            return adId;
        }
        SharedPreferences preferences = context.getSharedPreferences("com.bravimex.rshub.adplatform.googleids", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("google_ad_id", adId);
        editor.commit();
        return adId;
    }

    public static String getCachedGoogleAdId(Context appContext) {
        SharedPreferences preferences = appContext.getSharedPreferences("com.bravimex.rshub.adplatform.googleids", Context.MODE_PRIVATE);
        return preferences.getString("google_ad_id", "");
    }

}
