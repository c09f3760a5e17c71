/*
 * Resolves a country id for callers through CountryListener. It tries, in order, a debug override,
 * a cached value, a two-step network lookup and a system build property. requestCountry registers
 * the listener on a shared singleton and calls loadCountryId. That method either answers at once
 * from cache or a fallback, or starts one Ip2LocalRequestTask whose onRequestFinished callback
 * caches and reports the result. Each notification hands the current listener list its result and
 * then empties it, so every listener added while a request is pending receives the same answer
 * once.
 */
package com.talnotro.loginsdk.ip;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class CountryConfigs extends BaseConfigs implements HttpRequestTask.RequestListener {
    private static CountryConfigs instance;
    private ArrayList<CountryListener> listeners = new ArrayList<>();

    /**
     * Synchronized so only one instance is created. Each call appends its listener, so a listener
     * passed twice is notified twice.
     */
    protected static synchronized CountryConfigs getInstance(Context context, CountryListener listener) {
        if (instance == null) {
            instance = new CountryConfigs(context);
        }
        if (listener != null) {
            instance.listeners.add(listener);
        }
        return instance;
    }

    protected CountryConfigs(Context context) {
        super(context);
    }

    /**
     * Iterates a copy and clears the real list first, so a listener that calls requestCountry from
     * its callback is added to the fresh list without disturbing this loop.
     */
    private void notifyListeners(String countryId, ValueType type) {
        Log.i("NetworkConfigs", "callbackListeners, mIsExist: " + exists);
        if (!exists) {
            ArrayList<CountryListener> tmp = new ArrayList<>();
            tmp.addAll(listeners);
            listeners.clear();
            Iterator<CountryListener> it = tmp.iterator();
            while (it.hasNext()) {
                CountryListener listener = it.next();
                Log.d("NetworkConfigs", "callbackListeners, countryId:" + countryId + ", resultType:" + type);
                listener.onCountryResult(countryId, type);
            }
        }
    }

    /**
     * Reads the same "local_info" file that getPrefsName returns. An empty value means no override
     * is set.
     */
    public static String getDebugCountryId(Context context) {
        return context.getSharedPreferences("local_info", Context.MODE_PRIVATE)
                .getString("debug_country_id", "");
    }

    /**
     * With a null listener nothing runs. A debug override skips the singleton and is reported as
     * fromCache right away.
     */
    public static void requestCountry(Context context, CountryListener listener) {
        if (listener != null) {
            String countryId = getDebugCountryId(context);
            if (TextUtils.isEmpty(countryId)) {
                getInstance(context, listener).loadCountryId();
            } else {
                listener.onCountryResult(countryId, ValueType.fromCache);
            }
        }
    }

    /**
     * An empty id is neither stored nor timestamped, so the cache age is unchanged. commit writes
     * the value synchronously.
     */
    private void cacheCountryId(String countryId) {
        Log.d("NetworkConfigs", "cacheCountryId, countryId: " + countryId);
        if (!TextUtils.isEmpty(countryId)) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("country_id", countryId);
            editor.putLong("last_update_time", System.currentTimeMillis());
            editor.commit();
        }
    }

    /**
     * Example: a fresh cached "DE" is reported as fromCache. A timed-out "DE" while offline is
     * reported as fromCacheTimeout. No cached id while offline falls back to the system property.
     */
    private void loadCountryId() {
        String countryId = preferences.getString("country_id", "");
        Log.d("NetworkConfigs", "getCountryId, countryId:" + countryId);
        if (TextUtils.isEmpty(countryId)) {
            if (isNetworkConnected(context)) {
                requestCountryFromNetwork();
            } else {
                String countryIdFromSystem = getCountryIdFromSystemVersion();
                notifyListeners(countryIdFromSystem, TextUtils.isEmpty(countryIdFromSystem) ?
                        ValueType.invalid : ValueType.fromCache);
            }
        } else {
            if (isCacheTimeout()) {
                if (isNetworkConnected(context)) {
                    requestCountryFromNetwork();
                } else {
                    notifyListeners(countryId, ValueType.fromCacheTimeout);
                }
            } else {
                notifyListeners(countryId, ValueType.fromCache);
            }
        }
    }

    /**
     * Only one request runs at a time. A second call while one is pending starts nothing, and its
     * listener, already in the list, is answered when the pending request finishes.
     */
    private void requestCountryFromNetwork() {
        if (requestTask == null) {
            requestTask = new Ip2LocalRequestTask(
                    "http://cdn.config-host.example/config/ip2local/ip2localUrl.json", this);
            requestTask.start();
        }
    }

    /**
     * Falls back to "vendor" when the property is absent. Uppercasing with Locale.ENGLISH makes
     * the match independent of the device locale. A non-matching value yields an empty string,
     * which callers report as invalid.
     */
    private static String getCountryIdFromSystemVersion() {
        String ver = BaseConfigs.getSystemProperty("ro.internal.build.version", "vendor");
        //CN_SUG
        boolean existVer = ver.toUpperCase(Locale.ENGLISH)
                .contains("CN_SUG");
        Log.d("NetworkConfigs", "getCountryIdFromSystemVersion, version:" + ver
                + ", retVal:" + existVer);
        return existVer ? "CN" : "";
    }

    @Override
    protected String getPrefsName() {
        return "local_info";
    }

    @Override
    public void onRequestFinished(String countryId) {
        Log.i("NetworkConfigs", "requestFinish, mIsExist: " + exists);
        if (!exists) {
            String oldCountryId = preferences.getString("country_id", "");
            // Cleared before listeners are notified, so a listener that asks again can start a new
            // request.
            requestTask = null;
            Log.d("NetworkConfigs", "after network request, countryId:" + countryId
                    + ", OldcountryId:" + oldCountryId);
            if (!TextUtils.isEmpty(countryId)) {
                cacheCountryId(countryId);
                notifyListeners(countryId, ValueType.fromNetwork);
            } else if (!TextUtils.isEmpty(oldCountryId)) {
                notifyListeners(oldCountryId, ValueType.fromCacheTimeout);
            } else {
                String countryIdFromSystem = getCountryIdFromSystemVersion();
                notifyListeners(countryIdFromSystem, TextUtils.isEmpty(countryIdFromSystem) ?
                        ValueType.invalid : ValueType.fromCache);
            }
        }
    }

    public interface CountryListener {
        void onCountryResult(String countryId, ValueType type);
    }
}
