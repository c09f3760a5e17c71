package com.talnotro.sugarcity.model.activity;

import com.talnotro.sugarcity.common.Logger;

import android.content.Context;

import com.talnotro.sugarcity.base.event.ResultListener;
import com.talnotro.sugarcity.base.object.BaseObjects;
import com.talnotro.sugarcity.common.api.ApiConfig;
import com.talnotro.sugarcity.common.http.RequestHandle;

import java.util.HashMap;
import java.util.Map;

public class CardHistorys extends BaseObjects<CardHistory> {

    public CardHistorys(Context context, Class<CardHistory> clz) {
        super(context, clz);
    }

    /**
     * sid is sent both as a form param and as post()'s last argument.
     */
    public RequestHandle requestCardHistory(final String sid, final int page, final int rows, final ResultListener result) {
        final Map<String, String> params = new HashMap<>();
        Logger.debug("---------------------post begin------------------------");
        Logger.debug(ApiConfig.USER_CARDS_URL);

        params.put("sid", sid);
        // Logs a masked placeholder, never the sid value.
        Logger.debug("sid = ***");
        params.put("page", String.valueOf(page));
        Logger.debug("page = " + String.valueOf(page));
        params.put("rows", String.valueOf(rows));
        Logger.debug("rows = " + String.valueOf(rows));

        // Registered before post() so the response has a listener.
        addListener(result);
        return post("getUserCards", ApiConfig.USER_CARDS_URL, params, sid);
    }

    @Override
    public void addListener(String cmd) {
        try {
            parseResult(cmd);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
