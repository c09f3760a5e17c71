package com.talnotro.sugarcity.common.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.talnotro.loginsdk.GameSdk;
import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.common.endpoints.ApiEndpoints;
import com.talnotro.sugarcity.view.widget.ExceptionRecords.CodeExceptionManager;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * Uploads an avatar file as a raw image/jpeg POST body off the main thread. uploadAvatar checks
 * the session id and starts UploadTask. Its doInBackground calls uploadFile, and its onPostExecute
 * sends message 0 with the response text, or null, to the caller's Handler. uploadFile also sends
 * message 1 when the request or the body read fails, so a failure reaches the handler as 1
 * followed by 0 with a null obj. The caller's SwipeRefreshLayout is only switched on here.
 */
public class ImageUpload {
    private Context context;

    public ImageUpload(Context context) {
        this.context = context;
    }

    private String uploadFile(File scFile, String sessionId, Handler handler) {
        String result = null;
        String shareurl = ApiEndpoints.uploadFileUrl;
        // 10000 ms, used both as the connect timeout and as the socket read timeout.
        int timeout = DEFAULT_TIME_OUT;
        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeout);
        HttpConnectionParams.setSoTimeout(httpParameters, timeout);
        DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
        FileEntity e = new FileEntity(scFile, "image/jpeg");
        HttpPost httppost = new HttpPost(shareurl);
        // Sends two separate Cookie headers: the session id and the load-balancer value taken from
        // GameSdk.
        httppost.addHeader("Cookie", "JSESSIONID=" + sessionId);
        httppost.addHeader("Cookie", "AWSELB=" + GameSdk.getInstance().getAwselb() );
        httppost.setEntity(e);
        HttpResponse response = null;
        try {
            response = httpclient.execute(httppost);
        } catch (Exception exception) {
            Log.d("HeadPhote", "httpclient.execute exception e =" + exception.getMessage());
            handler.sendEmptyMessage(1);
        }
        // Only status 200 reads the body. Other statuses return null without sending message 1.
        if (response != null && response.getStatusLine().getStatusCode() == 200) {
            HttpEntity resEntity = response.getEntity();
            try {
                result = EntityUtils.toString(resEntity);
                // With the "TEST_MODE" preference on, the response's "code" field is recorded
                // through CodeExceptionManager. If the JSON does not parse, "" is recorded
                // instead.
                if (Utils.getPrefBoolean(context, "UFOGAMES", "TEST_MODE", false)) {
                    CodeExceptionManager exceptionManager = new CodeExceptionManager(context);
                    String code = "";
                    try {
                        JSONObject json = JSONObject.parseObject(result);
                        code = json.getString("code");
                    } catch (Exception e1) {
                    }
                    exceptionManager.recordCodeError("uploadFile", code, "");
                }
            } catch (IOException exception) {
                Log.e("HeadPhote", "parpase exception e = " + exception.getMessage());
                result = null;
                handler.sendEmptyMessage(1);
            }
        }
        // Each call builds its own client, so shutting down its connection manager here releases
        // that call's connections.
        httpclient.getConnectionManager().shutdown();
        return result;
    }

    public void uploadAvatar(String sessionId, File file, Handler handler, SwipeRefreshLayout refreshLayout) {
        // A null or empty sid shows the network-failed toast and sends nothing to the handler. A
        // null file does nothing at all.
        if (null == sessionId || sessionId.equals("")) {
            ToastUtils.showToastText(context.getApplicationContext(), context.getResources().getString(R.string.network_failed), 0);
            Log.e("HeadPhote", "sid error!");
        } else if (null != file) {
            new UploadTask(sessionId, file, handler, refreshLayout).execute();
        }
    }

    private static final int DEFAULT_TIME_OUT = 10000;

    /**
     * This is a raw AsyncTask, so the Object passed to onPostExecute is the String, or null,
     * returned by uploadFile.
     */
    private class UploadTask extends AsyncTask {
        private String sid;
        private File file;
        private Handler handler;
        private SwipeRefreshLayout refreshLayout;

        public UploadTask(String sessionId, File upFile, Handler handler, SwipeRefreshLayout refreshLayout) {
            this.handler = handler;
            sid = sessionId;
            file = upFile;
            this.refreshLayout = refreshLayout;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return uploadFile(file, sid, handler);
        }

        @Override
        protected void onPostExecute(Object result) {
            // Runs on the main thread after the upload. The what value is 0 even on failure, where
            // obj is null.
            Message message = new Message();
            message.what = 0;
            message.obj = result;
            handler.sendMessage(message);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The spinner appears only when a connection is up, but the upload runs either way.
            if (NetworkUtils.isNetworkConnected(context)) {
                refreshLayout.setRefreshing(true);
            }
        }
    }
}
