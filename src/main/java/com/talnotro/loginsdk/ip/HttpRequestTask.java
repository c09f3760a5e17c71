/*
 * Runs a GET request on AsyncTask's thread pool and hands the text result to a RequestListener on
 * the main thread. start() executes the task, and doInBackground calls runRequest, which fetches
 * the body and passes it through parseResponse, a hook for subclasses. onPostExecute then delivers
 * the parsed value. fetchContent does not throw: on failure it returns whatever text was read,
 * usually empty, and records a status in responseCode.
 */
package com.talnotro.loginsdk.ip;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpRequestTask extends AsyncTask<Void, Void, String> {
    protected String url;

    /**
     * Holds the HTTP status of the last fetch, or 404 or 204 set by the exception handlers; it
     * stays 0 until a fetch runs.
     */
    protected int responseCode = 0;
    protected RequestListener listener;

    public HttpRequestTask(String url, RequestListener listener) {
        this.url = url;
        this.listener = listener;
    }

    public interface RequestListener {
        void onRequestFinished(String result);
    }

    /**
     * Uses the parallel pool instead of the serial default. An AsyncTask instance can execute only
     * once, so each lookup needs a new task.
     */
    public AsyncTask<Void, Void, String> start() {
        return executeOnExecutor(THREAD_POOL_EXECUTOR);
    }

    /**
     * The base version returns the raw body unchanged because parseResponse is the identity here.
     */
    protected String runRequest(Void... params) {
        String content = fetchContent(url);
        String result = parseResponse(content);
        Log.d("NetworkConfigs", "NetWorkRequestTask, content:" + content);
        Log.d("NetworkConfigs", "NetWorkRequestTask, result:" + result);
        return result;
    }

    protected String parseResponse(String content) {
        return content;
    }

    protected void deliverResult(String result) {
        if (listener != null) {
            listener.onRequestFinished(result);
        }
    }

    /**
     * Uses 10 second connect and read timeouts. Each line is followed by "\n", so a body of "a"
     * and "b" lines returns "a\nb\n". A null or malformed address throws inside the try, leaving
     * responseCode 204 and returning an empty string.
     */
    protected String fetchContent(String address) {
        InputStream in = null;
        HttpURLConnection urlConnection = null;
        URL url = null;
        StringBuilder sb = new StringBuilder("");
        try {
            url = new URL(address);
            Log.d("NetworkConfigs", "HttpURLConnection, url:" + address);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(10000);
            urlConnection.setReadTimeout(10000);
            urlConnection.setDoInput(true);
            urlConnection.setUseCaches(false);
            urlConnection.setRequestMethod("GET");
            urlConnection.connect();
            in = urlConnection.getInputStream();
            InputStreamReader streamReader = new InputStreamReader(in);
            responseCode = urlConnection.getResponseCode();
            // Any status other than 200 that does not throw, such as 204, leaves the builder
            // empty.
            if (responseCode == HttpURLConnection.HTTP_OK) {//200
                BufferedReader buffReader = new BufferedReader(streamReader);
                String strRead = null;
                while ((strRead = buffReader.readLine()) != null) {
                    sb.append(strRead);
                    sb.append("\n");
                }
                Log.i("NetworkConfigs", "NetWorkRequestTask success, data:" + sb);
            } else {
                Log.i("NetworkConfigs", "NetWorkRequestTask doPost, network request error: " + responseCode);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            responseCode = HttpURLConnection.HTTP_NOT_FOUND;//404
        } catch (Exception e) {
            e.printStackTrace();
            responseCode = HttpURLConnection.HTTP_NO_CONTENT;//204
            Log.i("NetworkConfigs", "NetWorkRequestTask, request error, e:" + e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        // The result is never null; every failure path returns an empty string or a partial body.
        return sb.toString();
    }

    @Override
    protected String doInBackground(Void... voids) {
        return runRequest(voids);
    }

    @Override
    protected void onPostExecute(String s) {
        deliverResult(s);
    }
}
