/*
 * Requests a page of a user's exchange history from the gift history endpoint and parses the reply
 * into a list of AppHistory objects. requestExchangeHistory registers the listener and then sends
 * the request, and the response text reaches parseResponse, which hands it to the inherited
 * parseList.
 */
package com.talnotro.sugarcity.model.activity;

import com.talnotro.sugarcity.common.Logger;

import android.content.Context;

import com.talnotro.sugarcity.base.event.OnFinishSelectEventListener;
import com.talnotro.sugarcity.base.object.BaseObjects;
import com.talnotro.sugarcity.common.endpoints.ApiEndpoints;
import com.talnotro.sugarcity.common.task.TaskHandle;

import java.util.HashMap;
import java.util.Map;

public class AppHistorys extends BaseObjects<AppHistory> {
    public AppHistorys(Context context, Class<AppHistory> clz) {
        super(context, clz);
    }

    /**
     * page and rows are sent as decimal strings. sid is passed as the session cookie but is not put into the
     * form params.
     */
    public TaskHandle requestExchangeHistory(final String sid, final String userId, final int page, final int rows, final OnFinishSelectEventListener result) {
        // The form params carry userId, page and rows only.
        final Map<String, String> params = new HashMap<>();
        Logger.debug("---------------------post begin------------------------");
        Logger.debug(ApiEndpoints.giftHistoryUrl);

        params.put("userId", userId);
        Logger.debug("userId = " + userId);
        params.put("page", String.valueOf(page));
        Logger.debug("page = " + String.valueOf(page));
        params.put("rows", String.valueOf(rows));
        Logger.debug("rows = " + String.valueOf(rows));

        setSelectListener(result);
        // The request is tagged "getUserExchangeApp", and sid travels as a separate argument
        // instead of as a form field.
        return requestWithTag("getUserExchangeApp", ApiEndpoints.giftHistoryUrl, params, sid);
    }

    @Override
    public void parseResponse(String cmd) {
        // Any exception from parsing is printed and not rethrown, so a bad reply does not
        // propagate to the caller from here.
        try {
            parseList(cmd);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
