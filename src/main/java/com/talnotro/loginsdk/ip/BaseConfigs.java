/*
 * Base for cached lookups of network config. It keeps the application context and a private
 * SharedPreferences file named by the subclass. It also has helpers to read a system property by
 * reflection, check connectivity and decide whether the cached value is older than the allowed
 * duration. CountryConfigs writes last_update_time when it caches a result and keeps requestTask
 * set while a request is in flight.
 */
package com.talnotro.loginsdk.ip;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class BaseConfigs {
    public static boolean enabled = false;
    protected Context context;
    /**
     * Starts false in the constructor; CountryConfigs reports results only while it stays false.
     */
    protected boolean exists;
    protected SharedPreferences preferences;
    protected HttpRequestTask requestTask;

    /**
     * fromCacheTimeout marks a stale cached value returned because no refresh was possible;
     * invalid marks a result with no usable id.
     */
    public enum ValueType {
        fromCache,
        fromNetwork,
        fromCacheTimeout,
        invalid
    }

    protected BaseConfigs(Context context) {
        this.context = context.getApplicationContext();
        this.exists = false;
        // getPrefsName is called from this constructor, before subclass fields are initialized, so
        // overrides must return a constant.
        preferences = this.context.getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE);
    }

    /**
     * Calls the static SystemProperties.get(key, default) through reflection. Any reflection
     * failure is printed and defaultValue is returned instead.
     */
    public static String getSystemProperty(String key, String defaultValue) {
        Object obj = defaultValue;
        try {
            // read system property
            Class systemProperties = Class.forName("android.os.SystemProperties");
            Method getMethod = systemProperties.getMethod("get", new Class[]{String.class, String.class});
            String value = (String) getMethod.invoke(systemProperties, new Object[]{key, defaultValue});
            obj = value;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return (String) obj;
    }

    /**
     * Counts as connected only when an active network exists and is both available and connected;
     * a missing ConnectivityManager gives false.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isConnected = false;
        if (manager != null) {
            NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
            if (activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected()) {
                isConnected = true;
            }
        }
        Log.d("NetworkConfigs", "isNetworkConnected, isConnected:" + isConnected);
        return isConnected;
    }

    protected abstract String getPrefsName();

    /**
     * Default duration is 72 hours, which is 259,200,000 ms. With no stored last_update_time the
     * start is 0, so the cache always counts as timed out. Example: a value stored 80 hours ago
     * gives 288,000,000 ms, which is greater than the duration, so the result is true.
     */
    protected boolean isCacheTimeout() {
        long duration = preferences.getLong("update_data_dur", 72 * 60 * 60 * 1000);
        long lastUpdateTime = preferences.getLong("last_update_time", 0);
        long curDur = System.currentTimeMillis() - lastUpdateTime;
        Log.d("NetworkConfigs", "isCacheTimeout, curDur:" + curDur);
        return curDur > duration;
    }
}
