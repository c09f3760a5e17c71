/*
 * A generic loader that asks the point info endpoint for the categories of one typeCode and parses
 * the reply into objects of the class given at construction. getHistoryCategories stores the
 * listener and then starts the request. parseResponse passes the reply to parseList.
 */
package com.talnotro.sugarcity.model.history;

import android.content.Context;

import com.talnotro.sugarcity.base.event.OnFinishSelectEventListener;
import com.talnotro.sugarcity.base.object.BaseObjects;
import com.talnotro.sugarcity.common.Logger;
import com.talnotro.sugarcity.common.endpoints.ApiEndpoints;
import com.talnotro.sugarcity.common.task.TaskHandle;

import java.util.HashMap;
import java.util.Map;

/**
 * The record categories of one kind of value (typeCode) for the history screen's filter
 * (queryPointInfoUrl).
 */
public class Historys<T> extends BaseObjects<T> {

    /**
     * The caller chooses T through clazz, so the same loader can produce History or another
     * element type.
     */
    public Historys(Context context, Class<T> clazz) {
        super(context, clazz);
    }

    public TaskHandle getHistoryCategories(String typeCode, OnFinishSelectEventListener selectListener) {
        Map<String, String> params = new HashMap<>();
        Logger.log(ApiEndpoints.queryPointInfoUrl);
        // typeCode is the only parameter and is put into the map exactly as given.
        params.put("typeCode", typeCode);
        setSelectListener(selectListener);
        return request("getHistoryCategories", ApiEndpoints.queryPointInfoUrl, params);
    }

    @Override
    public void parseResponse(String response) {
        try {
            parseList(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
