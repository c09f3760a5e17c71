/*
 * Finds and downloads the configuration that best matches this device. runRequest normalizes brand
 * and model first. selectConfigUrl then calls loadConfigMap to fetch an index of keyed URLs and
 * searches it with "default" fallbacks, and the chosen URL is downloaded and reduced to its "data"
 * array. Both downloads write the shared responseCode, so a 404 after the run can mean the index
 * had entries but none matched, and 204 means the chosen document had no usable "data".
 */
package com.bravimex.network;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.bravimex.networkconfig.BaseConfigs;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigRequestTask extends NetworkRequestTask {
    private String model;
    private String brand;
    private String region;
    private String baseUrl;
    private Context context;

    public ConfigRequestTask(Context context, String base, String region, NetworkRequestTask.ResultListener listener) {
        super(null, listener);
        this.context = context;
        baseUrl = base;
        this.region = region;
    }

    private String selectConfigUrl() {
        String confUrl = null;
        String tryPath;
        HashMap<String, String> configMap = loadConfigMap();
        // Each dimension tries its own value first and "default" second, with region outermost.
        // For region US, brand ACME and model X1 the order is USACMEX1, USACMEdefault,
        // USdefaultX1, USdefaultdefault, then the same four starting with default.
        String[] regions = {region, "default"};
        String[] brands = {brand, "default"};
        String[] models = {model, "default"};

        if (configMap.size() > 0) {
            for (String r : regions) {
                for (String b : brands) {
                    for (String m : models) {
                        tryPath = r + b + m;
                        confUrl = configMap.get(tryPath);
                        if (confUrl != null) {
                            break;
                        }
                    }
                    if (confUrl != null) {
                        break;
                    }
                }
                if (confUrl != null) {
                    break;
                }
            }
            // Only a non-empty map with no match sets 404; an empty map returns null and keeps the
            // status left by the index download.
            if (confUrl == null) {
                responseCode = HttpURLConnection.HTTP_NOT_FOUND;
            }
        }

        return confUrl;
    }

    private String normalizeKey(String key) {
        // For example " ab c " becomes "AB_C"; Locale.ENGLISH keeps the casing the same whatever
        // the device locale.
        return key.trim().toUpperCase(Locale.ENGLISH).replace(' ', '_');
    }

    private HashMap<String, String> loadConfigMap() {
        HashMap<String, String> map = new HashMap<String, String>();
        boolean isTinnoModel = BaseConfigs.isTinnoMobile();
        // The index is read from the base URL plus "/debug" or "/config", then "/" and the package
        // name, then "/config.json".
        String mapPath = new StringBuilder(baseUrl)
                .append(BaseConfigs.g_isDebug ? "/" + "debug" : "/" + "config")
                .append("/" + context.getPackageName())
                .append("/" + "config.json")
                .toString();
        String content = downloadContent(mapPath);
        if ((responseCode == HttpURLConnection.HTTP_OK) && (content != null)) {
            try {
                JSONObject root = new JSONObject(content);
                JSONArray json = root.getJSONArray("data");
                int size = json.length();
                String key = null;
                String url = null;
                boolean isDefault = false;
                for (int i = 0; i < size; i++) {
                    JSONObject item = json.getJSONObject(i);
                    key = new StringBuilder(item.getString("r"))
                            .append(item.getString("b"))
                            .append(item.getString("m"))
                            .toString();
                    url = item.getString("u");
                    // An entry with a "v" key counts as non-default. When the device flag from
                    // BaseConfigs is true only entries without "v" are kept, otherwise only
                    // entries with "v". A later entry with the same key overwrites an earlier one.
                    isDefault = item.has("v") ? false : true;
                    if (isTinnoModel) {
                        if (isDefault) {
                            map.put(key, url);
                        }
                    } else {
                        if (!isDefault) {
                            map.put(key, url);
                        }
                    }
                }
            } catch (JSONException e) {
                // A malformed entry stops the loop, but entries added before it stay in the
                // returned map.
                e.printStackTrace();
            }
        }
        return map;
    }

    /**
     * Returns the "data" array re-serialized as JSON text, or null when the input is not an object
     * holding that array.
     */
    protected String parseResponse(String input) {
        String retData = null;
        try {
            JSONObject root = new JSONObject(input);
            JSONArray json = root.getJSONArray("data");
            retData = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return retData;
    }

    protected String runRequest(Void... params) {
        String result = "";
        String content = null;
        // Brand and model must be set before selectConfigUrl runs, because it builds the lookup
        // keys from them.
        brand = BaseConfigs.getBrand();
        model = Build.MODEL;
        brand = normalizeKey(brand);
        model = normalizeKey(model);
        url = selectConfigUrl();
        Log.i("NetworkConfigs", "ConfigRequestTask, mUrl:" + url);
        // With no selected URL, or a failed download, the listener receives an empty string; a
        // parse failure yields null and sets the code to 204.
        if (url != null) {
            content = downloadContent(url);
            if (responseCode == HttpURLConnection.HTTP_OK) {
                result = parseResponse(content);
                if (result == null) {
                    responseCode = HttpURLConnection.HTTP_NO_CONTENT;
                }
            }
        }

        Log.i("NetworkConfigs", "ConfigRequestTask, retData:" + result);

        return result;
    }

}
