/*
 * A generic loader for one page of value changes. It sends the session id, transaction type,
 * keyword, typeCode, page and row count, and parses the reply into objects of the class given at
 * construction. getPointsChangeList stores the listener before it starts the request.
 * parseResponse feeds the reply to parseList.
 */
package com.talnotro.sugarcity.model.pointsList;

import android.content.Context;

import com.talnotro.sugarcity.base.event.OnFinishSelectEventListener;
import com.talnotro.sugarcity.base.object.BaseObjects;
import com.talnotro.sugarcity.common.Logger;
import com.talnotro.sugarcity.common.endpoints.ApiEndpoints;
import com.talnotro.sugarcity.common.task.TaskHandle;

import java.util.HashMap;
import java.util.Map;

/**
 * One page of the user's points / ETH / ETF / energy changes (pointsChangeListUrl), filtered by
 * transaction type (empty: all) within one kind of value (typeCode).
 */
public class PointsLists<T> extends BaseObjects<T> {

    public PointsLists(Context context, Class<T> clazz) {
        super(context, clazz);
    }

    /**
     * Unlike Applyings, the session id is taken as an argument here and is not read from GameSdk.
     */
    public TaskHandle getPointsChangeList(String sid, String trnsType, String keyword, String typeCode,
                                          int page, int rows, OnFinishSelectEventListener selectListener) {
        Map<String, String> params = new HashMap<>();
        Logger.log(ApiEndpoints.pointsChangeListUrl);
        params.put("sid", sid);
        // trnsType and keyword go into the map as given. An empty string is sent as an empty
        // value.
        params.put("trnsType", trnsType);
        params.put("keyword", keyword);
        params.put("typeCode", typeCode);
        // The page and row count become decimal strings, so page 1 with 20 rows is sent as "1" and
        // "20".
        params.put("page", String.valueOf(page));
        params.put("rows", String.valueOf(rows));
        setSelectListener(selectListener);
        // The sid passed in doubles as the request tag.
        return requestWithTag("getPointsChangeList", ApiEndpoints.pointsChangeListUrl, params, sid);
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
