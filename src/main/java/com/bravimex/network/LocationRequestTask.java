/*
 * Resolves the device's country in two downloads: the first response names a lookup URL under
 * "ip2localUrl", and the country_id from the second response's "data" is returned in upper case.
 */
package com.bravimex.network;

import android.util.Log;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationRequestTask extends NetworkRequestTask {

    public LocationRequestTask(String url, NetworkRequestTask.ResultListener listener) {
        super(url, listener);
    }

    /**
     * Returns null when the key is missing or the body is not JSON, such as the empty string left
     * by a failed download.
     */
    private String extractLocationUrl(String str) {
        String url = null;
        try {
            JSONObject json = new JSONObject(str);
            url = json.getString("ip2localUrl");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return url;
    }

    protected String parseResponse(String input) {
        String location = null;
        try {
            JSONObject root = new JSONObject(input);
            int code = root.getInt("code");
            // Any code other than 0 yields null, as does any parse error.
            if (code == 0) {
                JSONObject json = root.getJSONObject("data");
                location = json.getString("country_id");
                location = location.toUpperCase(Locale.ENGLISH);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return location;
    }

    protected String runRequest(Void... params) {
        String result = null;
        String retUrl = null;
        String content = downloadContent(url);
		retUrl = extractLocationUrl(content);

        Log.d("NetworkConfigs", "LocationRequestTask, content:" + content);
        // If no lookup URL was found, downloadContent fails inside its own try and returns "", so
        // parseResponse then returns null.
        String locationContent = downloadContent(retUrl);
        result = parseResponse(locationContent);
        Log.d("NetworkConfigs", "LocationRequestTask, content2:" + locationContent);

        return result;
    }

}
