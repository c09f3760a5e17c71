/*
 * Resolves the device's country id from three sources: a value cached in SharedPreferences, a
 * network lookup through LocationRequestTask, and a fallback read from the system build version.
 * The static entry points register the caller's listener on a singleton created on first use.
 * callbackListeners then drains that list, so every waiting listener receives the next result,
 * whichever request produced it. Only one cached lookup runs at a time; mRequestTask tracks it and
 * requestFinish clears it. exit marks the instance as shut down and drops it, so later results are
 * discarded and the next call builds a new instance.
 */
package com.bravimex.networkconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.bravimex.network.LocationRequestTask;
import com.bravimex.network.NetworkRequestTask;

import java.util.ArrayList;
import java.util.Locale;

public class IP2Location extends BaseConfigs implements NetworkRequestTask.ResultListener {

    public interface IP2LocationListener {
        void requestFinished(String countryId, ValueType valueType);
    }
    /**
     * Listeners waiting for the next result. Each one is called once and then removed.
     */
    private ArrayList<IP2LocationListener> mListenerList = new ArrayList<IP2LocationListener>();

    // LOG
    private static final String TAG = "NetworkConfigs";

    // local file
    private static final String PREFERENCES_FILE_NAME = "local_info";

    private static final String LOCAL_URL = "http://cdn.vendor.example/config/ip2local/ip2localUrl.json";

    private static IP2Location sInstance;
    private static final String DEBUG_COUNTRY_ID = "debug_country_id";

    protected IP2Location(Context context) {

        super(context);

    }

    /**
     * Pending requests keep a reference to the old instance. mIsExist makes their callbacks return
     * before they touch the nulled preferences and list.
     */
    public static void exit() {
        if (sInstance != null) {
            sInstance.mIsExist = true;
            sInstance.mContext = null;
            sInstance.mPreferences = null;
            if (sInstance.mListenerList != null) {
                sInstance.mListenerList.clear();
                sInstance.mListenerList = null;
            }

            sInstance = null;
        }
    }

    /**
     * Synchronized so that concurrent first calls share one instance. The listener is queued even
     * when the instance already exists.
     */
    protected static synchronized IP2Location getInstance(Context context, IP2LocationListener listener) {
        if (sInstance == null) {
            sInstance = new IP2Location(context);
        }
        if (listener != null) {
            sInstance.mListenerList.add(listener);
        }
        return sInstance;
    }

    @Override
    protected String getPreferencesFileName() {
        return PREFERENCES_FILE_NAME;
    }

    /**
     * Always asks the network, without reading or writing the cache. When offline, listeners get
     * "" as invalid. Results go to the shared list, so listeners queued by getCountryId are
     * answered as well.
     */
    public static void getCountryIdWithoutCache(Context context, IP2LocationListener listener) {
        if (listener != null) {
            IP2Location ip2Location = getInstance(context, listener);
            ip2Location.getMyCountryIdWithoutCache();
        }
    }

    public static void getCountryId(Context context, IP2LocationListener listener) {
        if (listener != null) {
            // A non-empty debug id skips everything else. It is reported as fromCache, and the
            // listener is never registered.
            String myCountryId = getDebugCountryId(context);
            if (TextUtils.isEmpty(myCountryId)) {
                IP2Location ip2Location = getInstance(context, listener);
                ip2Location.getMyCountryId();
            } else {
                listener.requestFinished(myCountryId, ValueType.fromCache);
            }
        }
    }

    /**
     * The timestamp written here is what isCacheTimeout measures against. Empty ids are never
     * stored.
     */
    private void cacheCountryId(String countryId) {
        Log.d(TAG, "cacheCountryId, countryId: " + countryId);
        if (!TextUtils.isEmpty(countryId)) {
            SharedPreferences.Editor editor = mPreferences.edit();
            editor.putString(COUNTRY_ID, countryId);
            editor.putLong(LAST_UPDATE_TIME, System.currentTimeMillis());
            editor.commit();
        }
    }

	private static String getCountryIdFromSystemVersion() {

        // get version, check whether it contains CN_SUG
        String version = systemPropertiesGet("ro.internal.build.version", "examplevendor");
        boolean retVal = false;
        // Uppercasing with Locale.ENGLISH keeps the match independent of the device locale.
        if (version != null && version.toUpperCase(Locale.ENGLISH).contains("CN_SUG")) {
            retVal = true;
        }

        Log.d(TAG, "getCountryIdFromSystemVersion, version:" + version + ", retVal:" + retVal);
        if (retVal) {
            return CHINA_COUNTRY_ID;
        }

        return "";
    }

    /**
     * Decision order: with no cached id, ask the network if connected, otherwise use the
     * build-version fallback (invalid when it is empty). With a cached but expired id, ask the
     * network if connected, otherwise send the stale id as fromCacheTimeout. With a cached, fresh
     * id, send it as fromCache.
     */
    private void getMyCountryId() {

        String countryId = mPreferences.getString(COUNTRY_ID, "");
        Log.d(TAG, "getCountryId, countryId:" + countryId);
        if (TextUtils.isEmpty(countryId)) {
            if (isNetworkConnected(mContext)) {
                startRequestTask();
            } else {
                countryId = getCountryIdFromSystemVersion();
                callbackListeners(countryId, (TextUtils.isEmpty(countryId) ? ValueType.invalid : ValueType.fromCache));
            }
        } else {
            if (isCacheTimeout()) {
                if (isNetworkConnected(mContext)) {
                    startRequestTask();
                } else {
                    callbackListeners(countryId, ValueType.fromCacheTimeout);
                }
            } else {
                callbackListeners(countryId, ValueType.fromCache);
            }
        }
    }

    private void getMyCountryIdWithoutCache() {
        if (isNetworkConnected(mContext)) {
            LocationRequestTask requestTask = new LocationRequestTask(LOCAL_URL, new NetworkRequestTask.ResultListener() {

                @Override
                public void requestFinish(String result) {
                    Log.i(TAG, "getMyCountryIdWithoutCache, requestFinish, mIsExist: " + mIsExist + ", countryId:" + result);
                    if (!mIsExist) {
                        if (!TextUtils.isEmpty(result)) {
                            callbackListeners(result, ValueType.fromNetwork);
                        } else {
                            callbackListeners("", ValueType.invalid);
                        }
                    }
                }
            });
            requestTask.startTask();
        } else {
            callbackListeners("", ValueType.invalid);
        }
    }

    /**
     * The list is copied and cleared before any listener is called. A listener added from inside a
     * callback therefore waits for the next result instead of receiving this one.
     */
    private void callbackListeners(String countryId, ValueType resultType) {
        Log.i(TAG, "callbackListeners, mIsExist: " + mIsExist);
        if (!mIsExist) {
            ArrayList<IP2LocationListener> listeners = new ArrayList<IP2LocationListener>();
            listeners.addAll(mListenerList);
            mListenerList.clear();
            for (IP2LocationListener listener : listeners) {
                Log.d(TAG, "callbackListeners, countryId:" + countryId + ", resultType:" + resultType);
                listener.requestFinished(countryId, resultType);
            }
        }
    }

    // get update data duration(ms)
    public static long getUpdateDuring(Context context) {
        return context.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE).getLong(UPDATE_DATA_DUR, DEFAULT_UPDATE_DUR);
    }

    // save update data duration(ms)
    public static void setUpateDuring(Context context, long during) {
        context.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE).edit().putLong(UPDATE_DATA_DUR, during).commit();
    }

    public static void setDebugCountryId(Context context, String countryId) {
        context.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE).edit().putString(DEBUG_COUNTRY_ID, countryId).commit();
    }

    public static String getDebugCountryId(Context context) {
        return context.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE).getString(DEBUG_COUNTRY_ID, "");
    }

    private void startRequestTask() {

        // A request that is already running is left alone, and it answers the newly queued
        // listener too.
        if (mRequestTask == null) {
            mRequestTask = new LocationRequestTask(LOCAL_URL, this);
            mRequestTask.startTask();
        }
    }

    /**
     * A non-empty result is cached and reported as fromNetwork. An empty one falls back to the
     * previously stored id as fromCacheTimeout. Without a stored id, it falls back to the
     * build-version check.
     */
    @Override
    public void requestFinish(String countryId) {
        Log.i(TAG, "requestFinish, mIsExist: " + mIsExist);
        if (!mIsExist) {
            String oldCountryId = mPreferences.getString(COUNTRY_ID, "");
            mRequestTask = null;
            Log.d(TAG, "after network request, countryId:" + countryId + ", OldcountryId:" + oldCountryId);
            if (!TextUtils.isEmpty(countryId)) {
                cacheCountryId(countryId);
                callbackListeners(countryId, ValueType.fromNetwork);
            } else {
                if (!TextUtils.isEmpty(oldCountryId)) {
                    callbackListeners(oldCountryId, ValueType.fromCacheTimeout);
                } else {
                    countryId = getCountryIdFromSystemVersion();
                    callbackListeners(countryId, (TextUtils.isEmpty(countryId) ? ValueType.invalid : ValueType.fromCache));
                }
            }
        }
    }

}
