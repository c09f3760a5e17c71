/*
 * Runs HTTP GET work on an AsyncTask background thread and hands the resulting string to a
 * listener on the main thread. doInBackground calls runRequest, which subclasses override to chain
 * downloads and parsing, and onPostExecute passes the result to deliverResult. downloadContent
 * records each request's status in responseCode, which subclasses read right after calling it.
 */
package com.bravimex.network;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkRequestTask extends AsyncTask<Void, Void, String> {
    protected String url;
    /**
     * Stays 0 until a download runs; downloadContent then sets it to the HTTP status, or to 404 or
     * 204 when the request fails.
     */
    protected int responseCode = 0;
    protected ResultListener listener;

    public interface ResultListener {

        /**
         * @param response The String data for the request result
         */
        void requestFinish(String response);
    }

    public NetworkRequestTask(String url, ResultListener listener) {
        this.url = url;
        this.listener = listener;
    }

    /**
     * Runs on the shared thread pool, so several tasks can run at once instead of queueing on
     * AsyncTask's serial default.
     */
    public AsyncTask<Void, Void, String> startTask() {
        return executeOnExecutor(THREAD_POOL_EXECUTOR);
    }

    /**
     * Passes the body through unchanged; subclasses override this to extract fields.
     */
    protected String parseResponse(String response) {
        return response;
    }

    protected String runRequest(Void... params) {
        String result;
        String content;
        content = downloadContent(url);
        result = parseResponse(content);
        Log.d("NetworkConfigs", "NetWorkRequestTask, content:" + content);
        Log.d("NetworkConfigs", "NetWorkRequestTask, result:" + result);
        return result;
    }

    protected void deliverResult(String response) {
        if (listener != null) {
            listener.requestFinish(response);
        }
    }

    /**
     * True only when the last download or lookup left the code at 404.
     */
    public boolean isNotFound() {
        return (responseCode == HttpURLConnection.HTTP_NOT_FOUND) ? true : false;
    }

    protected String downloadContent(String url) {
        URL u = null;
        HttpURLConnection urlConnection = null;
        InputStream is = null;
        BufferedReader buffer = null;
        StringBuilder content = new StringBuilder("");
        try {
            u = new URL(url);
            Log.d("NetworkConfigs", "HttpURLConnection, url:" + url);
            urlConnection = (HttpURLConnection) u.openConnection();
            // Connecting and reading each give up after 10 seconds.
            urlConnection.setConnectTimeout(10000);
            urlConnection.setReadTimeout(10000);
            urlConnection.setDoInput(true);
            urlConnection.setUseCaches(false);
            urlConnection.setRequestMethod("GET");
            urlConnection.connect();

            is = urlConnection.getInputStream();
            InputStreamReader reader = new InputStreamReader(is);

            responseCode = urlConnection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                buffer = new BufferedReader(reader);
                String line = null;
                // Every line gets a trailing newline, so a non-empty body always ends with "\n".
                while ((line = buffer.readLine()) != null) {
                    content.append(line);
                    content.append("\n");
                }
                Log.i("NetworkConfigs", "NetWorkRequestTask success, data:" + content);
            } else {
                Log.i("NetworkConfigs", "NetWorkRequestTask doPost, network request error: " + responseCode);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            responseCode = HttpURLConnection.HTTP_NOT_FOUND;
        } catch (Exception e) {
            e.printStackTrace();
            responseCode = HttpURLConnection.HTTP_NO_CONTENT;
            Log.i("NetworkConfigs", "NetWorkRequestTask, request error, e:" + e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        // Never null: on failure this returns whatever was read, usually "".
        return content.toString();
    }


    @Override
    protected String doInBackground(Void... params) {
        return runRequest(params);
    }

    @Override
    protected void onPostExecute(String response) {
        deliverResult(response);
    }
}
