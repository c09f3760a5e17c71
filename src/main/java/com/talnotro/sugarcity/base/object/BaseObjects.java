/*
 * A list of typed results filled from a JSON web API reply. doRequest adds locale, country,
 * install source, version and sometimes the Android id to the params, then starts the call, and
 * the reply reaches responseHandler on the main thread. That handler reads code and msg and passes
 * code "-1" to sidRefreshHandler. Otherwise it hands the raw JSON to the subclass's parseResponse,
 * which can use parseList or parseSingle to refill this list as cls objects. Either handler then
 * notifies selectListener at most once and clears it. resultCode, resultMessage and apiName are
 * shared state that each call overwrites.
 */
package com.talnotro.sugarcity.base.object;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.talnotro.sugarcity.common.Logger;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.talnotro.loginsdk.GameSdk;
import com.talnotro.loginsdk.open.ResultCallback;
import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.base.event.OnFinishSelectEvent;
import com.talnotro.sugarcity.base.event.OnFinishSelectEventListener;
import com.talnotro.sugarcity.base.http.RequestParams2;
import com.talnotro.sugarcity.common.task.TaskHandle;
import com.talnotro.sugarcity.common.utils.NetworkAvailabilityUtils;
import com.talnotro.sugarcity.common.utils.ToastUtils;
import com.talnotro.sugarcity.common.utils.Utils;
import com.talnotro.sugarcity.view.widget.ExceptionRecords.ArrayParseManager;
import com.talnotro.sugarcity.view.widget.ExceptionRecords.CodeExceptionManager;
import com.talnotro.sugarcity.view.widget.ExceptionRecords.ObjectParseManager;
import com.talnotro.sugarcity.view.widget.ExceptionRecords.SingleParseManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class BaseObjects<T> extends ArrayList<T> {
    /**
     * Called with the raw reply only when it parsed as a JSON object and its code is not "-1";
     * parseList and parseSingle are ready-made helpers for filling the list.
     */
    public abstract void parseResponse(String jsonStr);

    private Context context;

    /**
     * Element class handed to fastjson so parsed items become instances of T.
     */
    private Class<T> cls;

    /**
     * Single-shot: every path that notifies it sets it to null afterwards.
     */
    private OnFinishSelectEventListener selectListener;

    /**
     * Kept from the last parsed reply. Until a reply is parsed they hold these defaults, which are
     * also sent in events for failed replies.
     */
    private String resultCode = "999";
    private String resultMessage = "Default msg";
    /**
     * Set by each doRequest and used only to tag test-mode validation records.
     */
    private String apiName;

    public BaseObjects(Context cxt, Class<T> cls) {
        this.context = cxt;
        this.cls = cls;
    }

    /**
     * Plain request with id 0 and no title; doRequest explains the null return when offline.
     */
    public TaskHandle request(String apiName, String refCode,
            Map<String, String> params) {
        return doRequest(apiName, refCode, params, 0, null);
    }

    /**
     * Writes shared fields into the caller's params before sending, so params must be a mutable,
     * non-null map. Any existing lang, country, vendor, androidId or versionCode entries are
     * overwritten. When offline it only shows a toast and returns null, so callers must null-check
     * the handle, and no listener event fires.
     */
    public TaskHandle doRequest(String apiName, String refCode,
            Map<String, String> params, int id, String title) {
        // Set even when offline, so apiName always names the latest attempt.
        this.apiName = apiName;
        TaskHandle th = null;
        if (NetworkAvailabilityUtils.isNetworkAvailable(this.context)) {
            params.put("lang", Utils.getLocaleCode(this.context));
            Logger.log("lan = " + Utils.getLocaleCode(this.context));

            params.put("country", Utils.getCountryCode(this.context));
            Logger.log("country = "
                    + Utils.getCountryCode(this.context));

            params.put("vendor", Utils.getInstallSource(this.context));
            Logger.log("vendor = "
                    + Utils.getInstallSource(this.context));

            // A null refCode still sends the request, only without the Android id.
            if (refCode != null) {
                params.put("androidId", Utils.getAndroidId(this.context));
                Logger.log("androidId = "
                        + Utils.getAndroidId(this.context));
            }

            params.put("versionCode",
                    String.valueOf(Utils.getAppVersionCode()));
            Logger.log("versionCode = "
                    + String.valueOf(Utils.getAppVersionCode()));

            // The reply is delivered to responseHandler.
            th = new RequestParams2().execute(apiName, refCode, id, params,
                    title, this.responseHandler);
        } else {
            ToastUtils.showToastResource(this.context, R.string.network_failed,
                    Toast.LENGTH_SHORT);
        }
        return th;
    }

    /**
     * Same as request, but tag travels as the title argument of doRequest.
     */
    public TaskHandle requestWithTag(String apiName, String refCode,
            Map<String, String> params, String tag) {
        return doRequest(apiName, refCode, params, 0, tag);
    }

    /**
     * Renews the session id through GameSdk. On either outcome it notifies the pending listener
     * with empty JSON, error false and resultCode, which is "-1" when reached from
     * responseHandler. The message tells success from failure, and the final boolean is true here
     * and false in responseHandler. The original data is not fetched again here, so the listener
     * decides whether to repeat the request.
     */
    protected Handler sidRefreshHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            Logger.log("refresh start");
            GameSdk.getInstance().refreshSid(context, new ResultCallback<String>() {
                @Override
                public void onResult(int status, String result) {
                    // Success is recognised only by this exact result text, ignoring case. The
                    // status code is not checked, so any other text counts as failure.
                    if("refresh sid success".equalsIgnoreCase(result)) {
                        Logger.log("refresh sid sucess, new sid = " + GameSdk.getInstance().getSid());
                        Logger.log("reload datas.......");
                        if (selectListener != null) {
                            OnFinishSelectEvent evt = new OnFinishSelectEvent(
                                    BaseObjects.this, BaseObjects.this, "", false, resultCode, "refresh sid success", false, true);
                            selectListener.onFinishSelectEvent(evt);
                            selectListener = null;
                        }
                    }else{
                        Logger.log("refresh sid failed, retry ");
                        if (selectListener != null) {
                            OnFinishSelectEvent evt = new OnFinishSelectEvent(
                                    BaseObjects.this, BaseObjects.this, "", false, resultCode, "refresh sid failed", false, true);
                            selectListener.onFinishSelectEvent(evt);
                            selectListener = null;
                        }
                    }
                }
            });
        }
    };

    // Replies are handled on the main thread, also for lists made on a worker thread (MyGameProvider).
    protected Handler responseHandler = new Handler(Looper.getMainLooper()) {
        // Reads ERROR, RETURN_OBJ and CANCEL_KEY from the message bundle; a missing ERROR or
        // CANCEL_KEY reads as false.
        public void handleMessage(Message msg) {
            Boolean error = msg.getData().getBoolean("ERROR");
            Logger.log("caller error = " + error);
            String jsonStr = msg.getData().getString(
                    "RETURN_OBJ");

            boolean cancel = msg.getData().getBoolean(
                    "CANCEL_KEY");

            // An empty or missing body counts as an error even when the sender did not flag one.
            if (jsonStr == null || jsonStr.length() == 0) {
                error = true;
                Logger
                        .log("jason string == null || jason string length == 0");
            }

            if (!error) {
                Logger.log("------get jason string sucess------");
                JSONObject jo = null;
                try {
                    // A body that is not valid JSON sets error; jo stays null and parseResponse is
                    // skipped.
                    jo = JSONObject.parseObject(jsonStr);
                } catch (Exception ex) {
                    error = true;
                }

                if (jo != null) {
                    resultCode = jo.getString("code");
                    resultMessage = jo.getString("msg");
                    Logger.log("code = " + resultCode);
                    Logger.log("msg = " + resultMessage);
                    // When the TEST_MODE pref in UFOGAMES is on, every code and message is
                    // recorded under apiName.
                    if(Utils.getPrefBoolean(context, "UFOGAMES", "TEST_MODE",
                            false)){
                        CodeExceptionManager cem = new CodeExceptionManager(context);
                        cem.recordCodeError(apiName, resultCode, resultMessage);
                    }

                    // code "-1": the sid has expired, refresh it first
                    if ("-1".equals(resultCode)) {
                        // The return skips the listener step below, so the listener stays set and
                        // sidRefreshHandler notifies it instead.
                        sidRefreshHandler.sendEmptyMessage(0);
                        return;
                    }

                    // Runs only with a parsed object whose code is not "-1". If parseResponse
                    // throws, the exception leaves the handler and the listener is not notified.
                    parseResponse(jsonStr);
                } else {
                    Logger.log("JSONObject jo = null");
                }
            } else {
                Logger.log("------get jason string failed------");
            }

            // Reached on success, on error and on unparsable JSON. The event carries the raw
            // jsonStr (possibly null), the error flag and the latest code and message. Example:
            // {"code":"0","msg":"ok",...} gives error false, code "0" and msg "ok", after
            // parseResponse has run.
            if (selectListener != null) {
                OnFinishSelectEvent evt = new OnFinishSelectEvent(
                        BaseObjects.this, BaseObjects.this, jsonStr, error, resultCode, resultMessage, cancel, false);
                selectListener.onFinishSelectEvent(evt);
                selectListener = null;
            }
        }
    };

    /**
     * 
     * parseList list object not regard error code
     * 
     */
    @SuppressWarnings({ "unchecked" })
    public void parseList(String jsonStr) {
        // 初始化
        this.clear();

        // The clear above means the list holds only this reply's items. The body must be a JSON
        // object, and a missing "datas" leaves the list empty. Example: {"datas":[{...},{...}]}
        // yields two cls items in reply order.
        JSONObject jo = (JSONObject) JSONObject.parseObject(jsonStr);
        JSONArray ja = (JSONArray) jo.getJSONArray("datas");
        if (ja != null) {
            // Elements become cls by re-serialising the array and parsing it back.
            List<T> list = JSON.parseArray(ja.toJSONString(), cls);
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    this.add(list.get(i));
                }
                // Test-mode check of the parsed items, recorded under apiName.
                if (Utils.getPrefBoolean(context, "UFOGAMES", "TEST_MODE",
                        false)) {
                    ArrayParseManager apm = new ArrayParseManager(context);
                    apm.validateArray(apiName, list);
                }

            }
            Logger.log(this);
        }
        
        // Test-mode check of the whole reply, which runs even when "datas" is absent.
        if (Utils.getPrefBoolean(context, "UFOGAMES", "TEST_MODE",
                false)) {
            SingleParseManager spm = new SingleParseManager(context);
            spm.validateResponse(apiName, jo);
        }
        
        Logger.log("------parse jason string end------");
    }

    /**
     * 
     * parseSingle single object not regard error code
     * 
     */
    @SuppressWarnings({ "unchecked" })
    public void parseSingle(String jsonStr) {
        // 初始化
        this.clear();

        // Same clearing rule as parseList: a present "datas" object becomes exactly one element,
        // and a missing one leaves the list empty.
        JSONObject jo = JSONObject.parseObject(jsonStr);
        JSONObject jobj = jo.getJSONObject("datas");
        if (jobj != null) {
            T t = JSON.parseObject(jobj.toJSONString(), cls);
            this.add(t);
            
            if (Utils.getPrefBoolean(context, "UFOGAMES", "TEST_MODE",
                    false)) {
                // Validation runs only for a non-empty datas object and checks a freshly parsed
                // copy, not the element added to the list.
                if(jobj!=null && jobj.size()>0){
                    t = JSON.parseObject(jobj.toJSONString(), cls);
                    ObjectParseManager opm = new ObjectParseManager(context);
                    opm.validateObject(apiName, t);
                }               
            }
            
            Logger.log(jobj.toJSONString());
        }
        Logger.log("------parse jason string end------");
    }

    /**
     * Drops queued replies and nulls responseHandler. Later requests pass a null handler to
     * RequestParams2, and sidRefreshHandler is left untouched.
     */
    public void releaseHandler(){
        if(responseHandler != null){
            responseHandler.removeCallbacksAndMessages(null);
            responseHandler = null;
        }
    }

    /**
     * Replaces any pending listener. A listener set after the reply has been handled is not called
     * for that reply.
     */
    public void setSelectListener(OnFinishSelectEventListener selectListener) {
        this.selectListener = selectListener;
    }

}
