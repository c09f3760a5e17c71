/*
 * Fetches one app. requestAppInfo builds the parameters, registers the listener and issues a
 * getAppInfo request to appInfoUrl, after which parseResponse reads the reply as a single App.
 */
package com.talnotro.sugarcity.model.app;

import android.content.Context;
import android.text.TextUtils;

import com.talnotro.sugarcity.common.Logger;
import com.talnotro.sugarcity.base.event.OnFinishSelectEventListener;
import com.talnotro.sugarcity.base.object.BaseObjects;
import com.talnotro.sugarcity.common.endpoints.ApiEndpoints;
import com.talnotro.sugarcity.common.task.TaskHandle;

import java.util.HashMap;
import java.util.Map;

public class AppDetails extends BaseObjects<App> {

    public AppDetails(Context context, Class<App> clazz) {
        super(context, clazz);
    }

    public TaskHandle requestAppInfo(String appId, OnFinishSelectEventListener listener) {
        Map<String, String> params = new HashMap<String, String>();

        Logger.log("---------------------post begin------------------------");
        // Unlike requestAppListInfo, a null or empty appId does not stop the call; the request
        // still goes out with no appId key in the parameters.
        if (!TextUtils.isEmpty(appId)) {
            params.put("appId", appId);
            Logger.log("appId = " + appId);
        } else {
            Logger.log("appId = null");
        }

        setSelectListener(listener);
        return request("getAppInfo", ApiEndpoints.appInfoUrl, params);
    }

    @Override
    public void parseResponse(String response) {
        // Exceptions from parseSingle are swallowed after printing the stack trace, so a bad reply
        // does not propagate.
        try {
            parseSingle(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
