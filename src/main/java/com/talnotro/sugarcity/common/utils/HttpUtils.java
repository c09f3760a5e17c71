package com.talnotro.sugarcity.common.utils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * POSTs a body to a URL and reports only whether the exchange completed. The returned JSONObject's
 * "code" is "200" when connecting, sending and reading the whole response all succeeded, and "400"
 * when any step threw. The response text is not part of the result.
 */
public class HttpUtils {
    public static JSONObject postRequest(String url, String json) {
        URL dataUrl = null;
        HttpURLConnection conn = null;
        JSONObject result = new JSONObject();
        try {
            dataUrl = new URL(url);
            conn = (HttpURLConnection) dataUrl.openConnection();

            conn.setDoOutput(true);// allow output data stream
            conn.setDoInput(true);// allow input data stream
            conn.setRequestMethod("POST");
            conn.setUseCaches(false);
            conn.setInstanceFollowRedirects(true);
            conn.connect();

            // send data
            DataOutputStream outSteam = new DataOutputStream(conn
                    .getOutputStream());
            List<String> list = new ArrayList<String>();
            list.add(json);

            // String.valueOf on a one-element list wraps the body in brackets, so {"a":1} is sent
            // as [{"a":1}]. writeBytes writes the low eight bits of each char.
            outSteam.writeBytes(String.valueOf(list));
            outSteam.flush();
            outSteam.close();

            // get data
            BufferedReader in = new BufferedReader(new InputStreamReader(
                    conn.getInputStream()));
            StringBuffer temp = new StringBuffer("");
            String line;
            while ((line = in.readLine()) != null) {
                temp.append(new String(line.getBytes(), "utf-8"));
            }
            in.close();

            result.put("code", "200");
        } catch (Exception e) {
            try {
                result.put("code", "400");
                e.printStackTrace();
            } catch (JSONException ex) {
                ex.printStackTrace();
            }

        } finally {
            // Runs on both paths, so the connection is released whether the result is "200" or
            // "400".
            if (null != conn) {
                conn.disconnect();
            }
        }
        return result;
    }
}
