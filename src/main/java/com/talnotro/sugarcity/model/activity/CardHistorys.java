/*
 * Requests a page of the session user's card history from the user cash list endpoint and parses
 * the reply into CardHistory objects. requestCardHistory builds the form params, registers the
 * listener and sends the tagged request, and parseResponse passes the reply text to the inherited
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

public class CardHistorys extends BaseObjects<CardHistory> {

    public CardHistorys(Context context, Class<CardHistory> clz) {
        super(context, clz);
    }

    /**
     * sid is sent both as a form param and as the session cookie.
     */
    public TaskHandle requestCardHistory(final String sid, final int page, final int rows, final OnFinishSelectEventListener result) {
        final Map<String, String> params = new HashMap<>();
        Logger.debug("---------------------post begin------------------------");
        Logger.debug(ApiEndpoints.userCashListUrl);

        params.put("sid", sid);
        // Only a masked placeholder is logged here, while the real sid is the value put into the
        // params.
        Logger.debug("sid = ***");
        params.put("page", String.valueOf(page));
        Logger.debug("page = " + String.valueOf(page));
        params.put("rows", String.valueOf(rows));
        Logger.debug("rows = " + String.valueOf(rows));

        // Registered before the request so the response has a listener.
        setSelectListener(result);
        // The tag "getUserCards" names this request, and sid is passed again as the last argument.
        return requestWithTag("getUserCards", ApiEndpoints.userCashListUrl, params, sid);
    }

    @Override
    public void parseResponse(String cmd) {
        // A parse exception is printed and swallowed, so parseResponse itself never throws.
        try {
            parseList(cmd);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
