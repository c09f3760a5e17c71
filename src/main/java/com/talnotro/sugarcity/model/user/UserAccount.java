/*
 * Sends user-account requests (password check, energy and property lookups, token info, profile
 * updates, logout, location) as URL-encoded POSTs on a background thread and hands each reply to
 * one OnFinishGetListener. A public method checks the session id, builds a JSESSIONID cookie and
 * calls a Request overload. That overload checks connectivity and adds the country, vendor and
 * userId form fields. The private Request then starts a thread that runs call and posts the
 * outcome to serviceCallBack. The handler reads the body and timeout flag and calls the listener
 * with mPropertyName and mPropertyValue, which only getEnergy and updateUserInfo set. Register the
 * listener with setOnFinishGet before a reply arrives, or that result is dropped.
 */
package com.talnotro.sugarcity.model.user;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.talnotro.sugarcity.common.Logger;
import com.talnotro.loginsdk.GameSdk;
import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.common.endpoints.ApiEndpoints;
import com.talnotro.sugarcity.common.utils.NetworkAvailabilityUtils;
import com.talnotro.sugarcity.common.utils.ToastUtils;
import com.talnotro.sugarcity.common.utils.Utils;
import com.talnotro.sugarcity.view.widget.ExceptionRecords.CodeExceptionManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParserException;

public class UserAccount {
    /**
     * Receives each finished request. The first two arguments are the last values stored by
     * getEnergy or updateUserInfo, response is the raw body or null on failure, and isTimeout is
     * true only when connecting timed out. A read timeout arrives as an IOException and leaves
     * isTimeout false.
     */
    public interface OnFinishGetListener {
        void onFinish(String propertyName, String propertyValue, String response, Boolean isTimeout);
    }

    /**
     * Shared by all requests: a later getEnergy or updateUserInfo call overwrites it before an
     * earlier reply arrives, and the listener then sees the newer value.
     */
    private String mPropertyName;

    private String mPropertyValue;

    private Context mContext;

    /**
     * Used for the no-network toast; mContext is kept for the preference lookup and error
     * recording in the handler.
     */
    private Context mAppContext;

    private OnFinishGetListener onFinishGet;

    public UserAccount(Context context) {
        mContext = context;
        mAppContext = context.getApplicationContext();
    }

    /**
     * Runs call on a new thread so the network I/O stays off the caller's thread. The finally
     * block posts to serviceCallBack whether call returned or threw, so the listener is called
     * even on failure.
     */
    private void Request(final String url, final Map<String, String> params, final Map<String, String> headers) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                //执行网络请求
                Log.d("UserAccount", "get data");
                Message msg = new Message();
                msg.what = 0;
                Bundle resultCallback = new Bundle();

                String resultData = null;

                try {
                    resultData = call(url, params, headers);
                } catch (ConnectTimeoutException cte) {
                    // Only a connect timeout sets this flag; the handler reads a missing flag as
                    // false.
                    resultCallback.putBoolean("isTimeout", true);
                } catch (XmlPullParserException xppe) {
                } catch (IOException ioe) {
                } finally {
                    Log.d("UserAccount", "send data");
                    // resultData is still null here when call threw, so the handler receives a
                    // null body.
                    resultCallback.putString("body", resultData);
                    msg.setData(resultCallback);
                    serviceCallBack.sendMessage(msg);
                }
            }
        }).start();//执行线程
    }

    /**
     * Builds a fresh client for each call, posts params as a UTF-8 form body and returns the whole
     * response body as a string.
     */
    private String call(String url, Map<String, String> params, Map<String, String> headers)
            throws IOException, XmlPullParserException {
        HttpParams httpParameters = new BasicHttpParams();
// Set the timeout in milliseconds until a connection is established.
        int timeoutConnection = 30000;
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
// Set the default socket timeout (SO_TIMEOUT)
// in milliseconds which is the timeout for waiting for data.
        int timeoutSocket = 30000;
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
        HttpClient httpClient = new DefaultHttpClient(httpParameters);
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();

        // Each map entry becomes one form field. For example, {country=US, userId=42} is sent as
        // country=US&userId=42, in whatever order the map iterates.
        for (String key : params.keySet()) {
            nvps.add(new BasicNameValuePair(key, params.get(key)));
        }
        HttpPost post = new HttpPost(url);
        // Two separate Cookie headers go out: the caller's JSESSIONID value and the load-balancer
        // value from GameSdk.
        post.addHeader("Cookie", headers.get("Cookie"));

        //load balancer cookie for AWS
        post.addHeader("Cookie","AWSELB=" + GameSdk.getInstance().getAwselb());

        HttpEntity entity = new UrlEncodedFormEntity(nvps, "utf-8");
        post.setEntity(entity);
        try {
            HttpResponse response = httpClient.execute(post);
            entity = response.getEntity();
            return EntityUtils.toString(entity);
        } finally {
            // Shutting down the connection manager in finally releases the per-call client whether
            // execute succeeded or threw.
            httpClient.getConnectionManager().shutdown();
        }
    }

    /**
     * Every public Request variant sends country, vendor and userId. Without a network connection
     * it only shows a toast, so no thread starts and the listener is never called.
     */
    public void Request(final Context context, final String url, final Map<String, String> headers) {

        if (NetworkAvailabilityUtils.isNetworkAvailable(context)) {
            final Map<String, String> tmp = new HashMap<String, String>();

            tmp.put("country", Utils.getCountryCode(context));
            tmp.put("vendor", Utils.getInstallSource(context));
            String user_id = GameSdk.getInstance().getUserId(context);
            tmp.put("userId", user_id);
            Request(url, tmp, headers);
        } else
            ToastUtils.showToastResource(mAppContext, R.string.network_failed, 0);
    }

    /**
     * Adds the password field to the base fields; checkPassword uses this variant.
     */
    public void Request(final Context context, final String url, final Map<String, String> headers, final String pwd) {

        if (NetworkAvailabilityUtils.isNetworkAvailable(context)) {
            final Map<String, String> tmp = new HashMap<String, String>();
            tmp.put("password", pwd);
            tmp.put("country", Utils.getCountryCode(context));
            tmp.put("vendor", Utils.getInstallSource(context));

            String user_id = GameSdk.getInstance().getUserId(context);
            tmp.put("userId", user_id);
            Request(url, tmp, headers);
        } else {
            Log.d("UserAccount", "net work failed");
            ToastUtils.showToastResource(mAppContext, R.string.network_failed, 0);
        }
    }

    /**
     * Adds propertyName and propertyValue to the base fields; getEnergy and updateUserInfo use
     * this variant.
     */
    public void Request(final Context context, final String url, final Map<String, String> headers,
                        final String propertyName, final String propertyValue) {

        if (NetworkAvailabilityUtils.isNetworkAvailable(context)) {
            final Map<String, String> tmp = new HashMap<String, String>();
            tmp.put("propertyName", propertyName);
            tmp.put("propertyValue", propertyValue);
            tmp.put("country", Utils.getCountryCode(context));
            tmp.put("vendor", Utils.getInstallSource(context));
            String user_id = GameSdk.getInstance().getUserId(context);
            tmp.put("userId", user_id);
            Request(url, tmp, headers);
        } else
            ToastUtils.showToastResource(mAppContext, R.string.network_failed, 0);
    }

    /**
     * Sends the base fields plus locationInfo.
     */
    public void RequestLocation(final Context context, final String url, final Map<String, String> headers,
                                final String locationInfo) {

        if (NetworkAvailabilityUtils.isNetworkAvailable(context)) {
            final Map<String, String> tmp = new HashMap<String, String>();
            tmp.put("locationInfo", locationInfo);
            tmp.put("country", Utils.getCountryCode(context));
            tmp.put("vendor", Utils.getInstallSource(context));
            String user_id = GameSdk.getInstance().getUserId(context);
            tmp.put("userId", user_id);
            Request(url, tmp, headers);
        } else
            ToastUtils.showToastResource(mAppContext, R.string.network_failed, 0);
    }

    /**
     * A null or empty sid returns before any request is made, so no callback follows.
     */
    public void checkPassword(Context context, String sid, String pwd) {
        Map<String, String> headMap = new HashMap<String, String>();

        Logger.debug("---------------------post begin------------------------");
        Logger.debug(ApiEndpoints.checkPasswordUrl);

        if (sid == null || sid.equals("")) {
            Logger.debug("sid = null");
            return;
        }
        Logger.debug("sid received");
        headMap.put("Cookie", "JSESSIONID=" + sid);
        Request(context, ApiEndpoints.checkPasswordUrl, headMap, pwd);
    }

    /**
     * Created without an explicit Looper, so it binds to the Looper of the thread that constructs
     * UserAccount, and handleMessage runs on that thread. That thread must have a Looper.
     */
    protected Handler serviceCallBack = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Bundle result = msg.getData();
            String resultData = result.getString("body");
            Boolean isTimeout = result.getBoolean("isTimeout", false);
            // With the TEST_MODE preference on, every response body is recorded under the label
            // updateUserInfo, whichever endpoint produced it.
            if (Utils.getPrefBoolean(mContext, "UFOGAMES",
                    "TEST_MODE", false)) {
                CodeExceptionManager manager = new CodeExceptionManager(mContext);
                manager.recordCodeError("updateUserInfo", resultData, "");
            }

            // With no registered listener the result is discarded.
            if (onFinishGet != null) {
                onFinishGet.onFinish(mPropertyName, mPropertyValue, resultData, isTimeout);
            }
        }

    };

    public void getEnergy(Context context, String sid, String propertyName, String propertyValue) {
        Map<String, String> headMap = new HashMap<String, String>();

        Logger.debug("---------------------post begin------------------------");
        Logger.debug(ApiEndpoints.userSugarInfoUrl);

        if (sid == null || sid.equals("")) {
            Logger.debug("sid = null");
            return;
        }
        Logger.debug("sid received");
        headMap.put("Cookie", "JSESSIONID=" + sid);
        // Stored before the request so the handler can pass them to the listener when the reply
        // arrives.
        mPropertyName = propertyName;
        mPropertyValue = propertyValue;
        Request(context, ApiEndpoints.userSugarInfoUrl, headMap, propertyName, propertyValue);
    }

    public void getTokenInfo(Context context, String sid) {
        Map<String, String> headMap = new HashMap<String, String>();

        Logger.debug("---------------------post begin------------------------");
        Logger.debug(ApiEndpoints.userTokenInfoUrl);

        if (sid == null || sid.equals("")) {
            Logger.debug("sid = null");
            return;
        }
        Logger.debug("sid received");
        headMap.put("Cookie", "JSESSIONID=" + sid);
        // Leaves mPropertyName and mPropertyValue untouched, so the listener receives whatever an
        // earlier getEnergy or updateUserInfo left there, or null if neither has run.
        Request(context, ApiEndpoints.userTokenInfoUrl, headMap);
    }

    public void setOnFinishGet(OnFinishGetListener onFinishGet) {
        this.onFinishGet = onFinishGet;
    }

    public void updateUserInfo(Context context, String sid, String propertyName, String propertyValue) {
        Log.d("UserAccount", "begin updateUserInfo");

        // Checks sid before building the header map; otherwise follows the same steps as
        // getEnergy, against the update URL.
        if (sid == null || sid.equals("")) {
            Logger.debug("sid = null");
            return;
        }
        Logger.debug("sid received");

        Map<String, String> headMap = new HashMap<String, String>();
        headMap.put("Cookie", "JSESSIONID=" + sid);
        mPropertyName = propertyName;
        mPropertyValue = propertyValue;
        Request(context, ApiEndpoints.updateUserInfoUrl, headMap, propertyName, propertyValue);
    }

    public void userLogout(Context context, String sid) {
        Map<String, String> headMap = new HashMap<String, String>();

        Logger.debug("---------------------post begin------------------------");
        Logger.debug(ApiEndpoints.logoutUrl);

        if (sid == null || sid.equals("")) {
            Logger.debug("sid = null");
            return;
        }
        Logger.debug("sid received");
        headMap.put("Cookie", "JSESSIONID=" + sid);
        Request(context, ApiEndpoints.logoutUrl, headMap);
    }
}
