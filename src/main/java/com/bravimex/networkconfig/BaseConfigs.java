/*
 * Shared base for network configuration kept in preferences: each subclass names its own
 * SharedPreferences file, and the base checks cache expiry from the stored last-update time and
 * duration. It also offers static device queries. These read hidden system properties by
 * reflection through systemPropertiesGet, which can return null, so each caller checks for null.
 * exit shuts down the IP2Location singleton and then calls NWConfigs.exist.
 */
package com.bravimex.networkconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import com.bravimex.network.NetworkRequestTask;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class BaseConfigs {

    private static final String TAG = "NetworkConfigs";
    public static boolean g_isDebug = false;
	protected static final String CHINA_COUNTRY_ID = "CN";
    // save country id
    protected static final String COUNTRY_ID = "country_id";
    // save last update data time.
    protected static final String LAST_UPDATE_TIME = "last_update_time";
    // save update data duration.
    protected static final String UPDATE_DATA_DUR = "update_data_dur";
    protected SharedPreferences mPreferences;
    protected Context mContext;
    // three days in milliseconds
    protected static final long DEFAULT_UPDATE_DUR = 3 * 24 * 3600 * 1000;
    /**
     * Non-null while a request is outstanding, so a second request is not started.
     */
    protected NetworkRequestTask mRequestTask;
    /**
     * Set at shutdown. Pending callbacks check it and drop their results.
     */
    protected boolean mIsExist;

    /**
     * Tells how a delivered value was obtained. fromCache is a stored or locally derived value,
     * fromNetwork is a fresh lookup result, fromCacheTimeout is a stored value served after it
     * expired or after a refresh failed, and invalid means no value.
     */
    public enum ValueType {
        fromCache,
        fromNetwork,
        fromCacheTimeout,
        invalid,
    }

    protected BaseConfigs(Context context)
    {
        // Keeps the application context rather than the caller's context, so an activity passed in
        // is not retained.
        mContext = context.getApplicationContext();
        mIsExist = false;
        // The abstract getPreferencesFileName is called here, before the subclass's instance
        // fields are initialised, so an override must return a constant, as IP2Location does.
        mPreferences = mContext.getSharedPreferences(getPreferencesFileName(), Context.MODE_PRIVATE);
    }

    protected abstract String getPreferencesFileName();

    /**
     * With nothing stored, the last update counts as 0, so the elapsed time is the whole current
     * epoch time and the cache is always expired. Otherwise, with the default of three days
     * (259,200,000 ms), a value stored four days ago has expired.
     */
    protected boolean isCacheTimeout() {
        long updateDur = mPreferences.getLong(UPDATE_DATA_DUR, DEFAULT_UPDATE_DUR);
        long lastUpdateTime = mPreferences.getLong(LAST_UPDATE_TIME, 0);
        long curDur = System.currentTimeMillis() - lastUpdateTime;

        Log.d(TAG, "isCacheTimeout, curDur:" + curDur);
        if (curDur > updateDur) {
            return true;
        }
        return false;
    }

    public static void exit()
    {
        IP2Location.exit();
        NWConfigs.exist();
    }

    /**
     * Wi-Fi is checked first, then the active network. The type string is only used for the log.
     */
    public static boolean isNetworkConnected(Context context)
    {
        String netWorkType = null;
        boolean netWorkConnected = false;
        ConnectivityManager connectManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectManager != null) {
            NetworkInfo netWorkInfo = connectManager.getActiveNetworkInfo();

            NetworkInfo wifiInfo = connectManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifiInfo != null && wifiInfo.isAvailable() && wifiInfo.isConnected()) {
                netWorkType = "wifi";
                netWorkConnected = true;
            } else if (netWorkInfo != null && netWorkInfo.isAvailable() && netWorkInfo.isConnected()) {
                netWorkType = "mobile";
                netWorkConnected = true;
            }
        }

        Log.d(TAG, "isNetworkConnected, networkType:" + netWorkType);

        return netWorkConnected;
    }


    /**
     *  return brand name, maybe customize by brand;
     */
    public static String getBrand() {
        String brand = systemPropertiesGet("ro.real.brand", "");
        Log.d(TAG, "getBrand, ro.real.brand:" + brand);
        if (brand == null || brand.isEmpty()) {
            brand = Build.BRAND;
        }

        return brand;
    }

    /**
     * return system properties
     */
    public static String systemPropertiesGet(String brandKey, String defaultValue) {

        Class<?> spClz;
        String value = null;

        try {
            spClz = Class.forName("android.os.SystemProperties");

            Method method = spClz.getMethod("get", new Class<?>[]{String.class, String.class});
            // static method, the receiver argument is ignored
            value = (String) method.invoke(spClz, new Object[]{brandKey, defaultValue});
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return value;
    }

    /**
     * check whether the internal build version is set
     */
    public static boolean isTinnoMobile() {
        String value = systemPropertiesGet("ro.internal.build.version", "");
        Log.d(TAG, "isTinnoMobile, version:" + value);
        if (value != null && !value.isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * get Country Id from default locale.
     */
    public static String getCountryIdFromDevice(){

        String countryId = systemPropertiesGet("ro.product.locale.region", "");

        /* special handling for one brand
         */
        String brand = systemPropertiesGet("ro.product.brand", "");
        if (brand != null && brand.equalsIgnoreCase("wiko")) {
            String type = systemPropertiesGet("ro.wiko.type", "");
            if (type != null && type.equalsIgnoreCase("unify")) {
                String retVal = systemPropertiesGet("persist.ro.customer.country", "");
                if (retVal != null && !retVal.isEmpty()) {
                    countryId = retVal;
                }
            }
        }

        return countryId;
    }

}
