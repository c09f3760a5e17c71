/*
 * Fetches several apps in one call. requestAppListInfo puts the given appIds string into the
 * parameters, registers the listener and issues a getAppListInfo request to appListUrl.
 * parseResponse then reads the reply as a list of App objects.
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

public class AppArrayDetails extends BaseObjects<App> {

    public AppArrayDetails(Context context, Class<App> clazz) {
        super(context, clazz);
    }

    public TaskHandle requestAppListInfo(String appIds, OnFinishSelectEventListener listener) {
        Map<String, String> params = new HashMap<String, String>();

        Logger.log("---------------------post begin------------------------");
        Logger.log(ApiEndpoints.appListUrl);

        // TextUtils.isEmpty is true for both null and the empty string. In either case no request
        // is made and the listener is not registered; the caller gets null instead of a TaskHandle
        // and must check for it.
        if (TextUtils.isEmpty(appIds)) {
            Logger.log("appIds = null");
            return null;
        }

        params.put("appIds", appIds);

        setSelectListener(listener);
        return request("getAppListInfo", ApiEndpoints.appListUrl, params);
    }

    @Override
    public void parseResponse(String response) {
        // Any exception from parseList is caught and only its stack trace printed, so a malformed
        // reply does not reach the caller of parseResponse.
        try {
            parseList(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
