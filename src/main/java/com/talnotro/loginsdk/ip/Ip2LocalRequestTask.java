/*
 * Looks up the country with two requests. The configured URL returns JSON naming the lookup
 * service in ip2localUrl; that second URL is then fetched and parsed for data.country_id when code
 * is 0. The listener receives the uppercased id, or null on any failure.
 */
package com.talnotro.loginsdk.ip;

import android.util.Log;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Ip2LocalRequestTask extends HttpRequestTask {
    public Ip2LocalRequestTask(String url, RequestListener listener) {
        super(url, listener);
    }

    /**
     * Returns null when the content is not JSON or lacks ip2localUrl; for example, an empty first
     * response throws JSONException and gives null.
     */
    private String parseUrlFromJson(String content) {
        String ip2localUrl = null;
        try {
            JSONObject json = new JSONObject(content);
            ip2localUrl = json.getString("ip2localUrl");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ip2localUrl;
    }

    @Override
    protected String parseResponse(String content) {
        String result = null;
        try {
            JSONObject json = new JSONObject(content);
            int code = json.getInt("code");
            if (code == 0) {
                JSONObject data =
                        json.getJSONObject("data");
                result = data.getString("country_id");
                result = (result.toUpperCase(Locale.ENGLISH));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected String runRequest(Void... params) {
        String content = fetchContent(url);
        String locationUrl = parseUrlFromJson(content);
        Log.d("NetworkConfigs", "LocationRequestTask, content:" + content);
        String locationContent = fetchContent(locationUrl);
        String result = parseResponse(locationContent);
        Log.d("NetworkConfigs", "LocationRequestTask, content2:" + locationContent);
        return result;
    }
}
