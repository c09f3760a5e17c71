/*
 * Fetches a set of typed configuration values, keeps the raw server response in a private
 * preferences file, and hands a filled data object to the waiting listeners. A request first
 * checks the cached response. If that response is present and not timed out, it is parsed at once;
 * otherwise a country lookup runs, and its id drives a network request whose outcome arrives in
 * requestFinish. Both paths end in getConfigValuesFromCache, which turns the cached JSON array
 * into element objects and sets them on a new instance of the data class through its setters.
 * Listeners gather on one shared instance, and every listener registered so far is called and then
 * dropped.
 */
package com.bravimex.networkconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.bravimex.configelment.BooleanElement;
import com.bravimex.configelment.DoubleElement;
import com.bravimex.configelment.IntElement;
import com.bravimex.configelment.LongElement;
import com.bravimex.configelment.StringElement;
import com.bravimex.configelment.VersionedElement;
import com.bravimex.network.ConfigRequestTask;
import com.bravimex.network.NetworkRequestTask;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NWConfigs extends BaseConfigs implements NetworkRequestTask.ResultListener {
	private static final String TAG = "NetworkConfigs";

	private static final String BASE_URL = "http://cdn.netconfig.example";
	private static final String DATA_TAG = "data";
	private static final String OBJECT_KEY = "param";
	private static final String PREFERENCES_FILE_NAME = "networkConfigs";

	public static interface NWConfigsListener {
		public void getConfigFinished(Object result, ValueType resultType);
	}

	/**
	 * Shared instance, created by the first getInstance and discarded by exist(). Until then, all
	 * callers share its listener list and its in-flight request.
	 */
	private static NWConfigs sInstance = null;
	/**
	 * Listeners waiting for the next result. callbackListeners empties this list on each delivery,
	 * so a listener hears one result per registration.
	 */
	private ArrayList<NWConfigsListener> mListenerList = new ArrayList<NWConfigsListener>();

	private Class<?> mDataClz;

	protected NWConfigs(Context context, Class<?> dataClz) {
		super(context);
		mDataClz = dataClz;
	}

	/**
	 * Creates the instance only on the first call, so a context or data class passed later is
	 * ignored until exist() clears it. A non-null listener is appended on every call, duplicates
	 * included.
	 */
	protected static synchronized NWConfigs getInstance(Context context, Class<?> dataClz, NWConfigsListener listener) {
		if (sInstance == null) {
			sInstance = new NWConfigs(context, dataClz);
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
	 * Stores the raw response together with the current time under last_update_time. An empty id
	 * writes nothing.
	 */
	private void cacheData(String produceId) {
		if (!TextUtils.isEmpty(produceId)) {
			SharedPreferences.Editor editor = mPreferences.edit();
			editor.putString(DATA_TAG, produceId);
			long time = System.currentTimeMillis();
			editor.putLong("last_update_time", time);
			editor.commit();
		}
	}

	private void callbackListeners(Object result, ValueType resultType) {
		Log.i(TAG, "callbackListeners, mIsExist: " + mIsExist);
		if (!mIsExist) {
			// A null result, which getConfigValuesFromCache returns on any reflection or parse
			// failure, is reported as invalid whatever type the caller passed.
			if (result == null) {
				resultType = ValueType.invalid;
			}

			// The list is copied and cleared before any callback runs, so the loop below never
			// walks the list that callbacks might change.
			ArrayList<NWConfigsListener> copy = new ArrayList<NWConfigsListener>();
			copy.addAll(mListenerList);
			mListenerList.clear();
			for (NWConfigsListener listener : copy) {
				Log.i(TAG, "callbackListeners, data: " + result + ", resultType:" + resultType);
				listener.getConfigFinished(result, resultType);
			}

			mListenerList.clear();
		}
	}

	/**
	 * Builds the setter name by shifting the first byte from lower to upper case, so "timeout"
	 * becomes "setTimeout". The name must be non-empty and start with a lowercase ASCII letter for
	 * the result to match a setter.
	 */
	private String setMethodName(String fieldName) {
		byte[] items = fieldName.getBytes();
		int upper = items[0] - 'a' + 'A';
		items[0] = (byte) upper;
		return "set" + new String(items);
	}

	/**
	 * Tears down the shared instance. Pending callbacks are then suppressed through mIsExist, and
	 * the next getNWConfigs creates a fresh instance.
	 */
	public static void exist() {
		if (sInstance != null) {
			sInstance.mIsExist = true;
			sInstance.mContext = null;
			sInstance.mPreferences = null;
			sInstance.mDataClz = null;
			if (sInstance.mListenerList != null) {
				sInstance.mListenerList.clear();
				sInstance.mListenerList = null;
			}
			sInstance = null;
		}
	}

	/**
	 * A null listener makes the call do nothing, not even create the instance.
	 */
	public static void getNWConfigs(Context context, Class<?> dataClz, NWConfigsListener listener) {
		if (listener != null) {
			getInstance(context, dataClz, listener).getMyNWConfigs();
		}
	}

	/**
	 * Blanks the stored data and zeroes the update time, so the next getMyNWConfigs finds no
	 * usable cache and resolves the country first.
	 */
	public static void resetCacheData(Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE).edit();
		editor.putString(DATA_TAG, "");
		long time = 0L;
		editor.putLong("last_update_time", time);
		editor.commit();
	}

	public static void setUpateDuring(Context context, long during) {
		SharedPreferences sp = context.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		editor.putLong("update_data_dur", during);
		editor.commit();
	}

	/**
	 * Returns the stored update interval, or the fixed default when setUpateDuring was never
	 * called.
	 */
	public static long getUpdateDuring(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
		return sp.getLong("update_data_dur", 259200000L);
	}

	public static void setIsDebug(boolean isDebug) {
		g_isDebug = isDebug;
	}

	private void getMyNWConfigs() {
		String dataString = null;
		dataString = mPreferences.getString(DATA_TAG, "");
		// The cache is used only when the stored string is non-empty and isCacheTimeout reports it
		// fresh.
		if (!TextUtils.isEmpty(dataString) && !isCacheTimeout()) {
			Object result = getConfigValuesFromCache();

			callbackListeners(result, ValueType.fromCache);
		} else {
			IP2Location.getCountryId(mContext, new IP2Location.IP2LocationListener() {
				@Override
				public void requestFinished(String countryId, ValueType resultType) {
					// Any usable country result, whether cached, fresh or stale, leads to a
					// network request with that id. Only invalid ends the flow without one.
					switch (resultType) {
						case fromCache:
						case fromNetwork:
						case fromCacheTimeout:
							getConfigValuesFromNetwork(countryId);
							break;
						case invalid:
							callbackListeners(null, ValueType.invalid);
							break;
					}

				}
			});
		}
	}

	/**
	 * Returns a new data-class instance with one element set for each declared field whose name
	 * matches a cached param. Fields with no entry or an unsupported type keep what the no-arg
	 * constructor left.
	 */
	private Object getConfigValuesFromCache() {
		Object result = null;
		HashMap<String, JSONObject> dataMaps = getJsonObjectFromCache();

		try {
			// Needs a public no-arg constructor. Any failure here or in a setter lands in the
			// catch and yields null.
			result = mDataClz.newInstance();
			Field[] fields = mDataClz.getDeclaredFields();

			for (Field field : fields) {
				// For a plain class field, this string is "class " plus the fully qualified name,
				// which is what the comparisons below match. Subclasses of the element types do
				// not match.
				String type = field.getGenericType().toString();
				JSONObject jsonObject = dataMaps.get(field.getName());

				VersionedElement element = null;
				Class<?> elementClz = null;

				if (jsonObject != null) {
					if (type.equals("class com.bravimex.configelment.BooleanElement")) {
						element = BooleanElement.fromJson(jsonObject);
						elementClz = BooleanElement.class;
					} else if (type.equals("class com.bravimex.configelment.DoubleElement")) {
						element = DoubleElement.fromJson(jsonObject);
						elementClz = DoubleElement.class;
					} else if (type.equals("class com.bravimex.configelment.IntElement")) {
						element = IntElement.fromJson(jsonObject);
						elementClz = IntElement.class;
					} else if (type.equals("class com.bravimex.configelment.LongElement")) {
						element = LongElement.fromJson(jsonObject);
						elementClz = LongElement.class;
					} else if (type.equals("class com.bravimex.configelment.StringElement")) {
						element = StringElement.fromJson(jsonObject);
						elementClz = StringElement.class;
					}


					if (element != null && elementClz != null) {
						// getMethod finds only public setters, and the parameter type must be
						// exactly the element class.
						Method invokeMethod = mDataClz.getMethod(setMethodName(field.getName()), elementClz);
						invokeMethod.invoke(result, element);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();

			// One failing field discards the whole object, so listeners get null rather than a
			// partly filled one.
			result = null;
		}

		return result;
	}

	/**
	 * Expects the cached string to be a JSON array of objects that each carry a param name; for
	 * example, [{"param":"timeout",...}] maps "timeout" to that object. A repeated param keeps the
	 * later object.
	 */
	private HashMap<String, JSONObject> getJsonObjectFromCache() {
		HashMap<String, JSONObject> dataMaps = new HashMap<String, JSONObject>();

		String jsonString;
		jsonString = mPreferences.getString(DATA_TAG, "");
		Log.i(TAG, "getJsonObjectFromCache, jsonString: " + jsonString);
		if (!jsonString.isEmpty()) {
			try {
				JSONArray jsonArray = new JSONArray(jsonString);
				for (int index = 0; index < jsonArray.length(); index++) {
					JSONObject jsonObject = jsonArray.getJSONObject(index);
					dataMaps.put(jsonObject.getString(OBJECT_KEY), jsonObject);
				}
			} catch (JSONException e) {
				// On a parse error, entries read before the bad one stay in the map and the rest
				// are lost.
				e.printStackTrace();
			}
		}

		return dataMaps;
	}

	/**
	 * Runs when the request task ends. Clearing mRequestTask first lets the next
	 * getConfigValuesFromNetwork start a new task.
	 */
	@Override
	public void requestFinish(String result) {
		boolean mIsNotFound = false;
		if (mRequestTask != null) {
			mIsNotFound = mRequestTask.isNotFound();
		}
		mRequestTask = null;

		Log.i(TAG, "requestFinish, mIsExist: " + mIsExist);
		if (!mIsExist) {
			if (TextUtils.isEmpty(result)) {
				if (mIsNotFound) {
					callbackListeners(null, ValueType.invalid);
					cacheData("");
				} else {
					handleErrorCase();
				}
			} else {
				// The response is written to preferences first and then parsed back out, so
				// network data goes through the same parsing as cached data.
				cacheData(result);

				Object resultArray = getConfigValuesFromCache();
				callbackListeners(resultArray, ValueType.fromNetwork);
			}
		}
	}

	/**
	 * Falls back to the stored response, reported as fromCacheTimeout, or reports invalid when
	 * nothing is stored.
	 */
	private void handleErrorCase() {
		String dataString;
		dataString = mPreferences.getString(DATA_TAG, "");
		if (TextUtils.isEmpty(dataString)) {
			callbackListeners(null, ValueType.invalid);
		} else {
			Object result = getConfigValuesFromCache();
			callbackListeners(result, ValueType.fromCacheTimeout);
		}
	}

	private boolean getConfigValuesFromNetwork(String countryId) {
		boolean result = false;

		if (isNetworkConnected(mContext)) {
			// A request already in flight is not started twice. Callers arriving meanwhile only
			// add their listener and receive the running request's result.
			if (mRequestTask == null) {
				mRequestTask = new ConfigRequestTask(mContext, BASE_URL, countryId, this);
				mRequestTask.startTask();
			}
		} else {
			handleErrorCase();
		}

		return result;
	}

}
