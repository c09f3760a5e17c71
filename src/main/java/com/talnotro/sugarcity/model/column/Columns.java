/*
 * Requests one page of column records from the new-column-pages endpoint and hands the response
 * text to the inherited parseList.
 */
package com.talnotro.sugarcity.model.column;

import android.content.Context;

import com.talnotro.sugarcity.common.Logger;
import com.talnotro.sugarcity.base.event.OnFinishSelectEventListener;
import com.talnotro.sugarcity.base.object.BaseObjects;
import com.talnotro.sugarcity.common.endpoints.ApiEndpoints;
import com.talnotro.sugarcity.common.task.TaskHandle;

import java.util.HashMap;
import java.util.Map;

public class Columns extends BaseObjects<Column> {
    public Columns(Context mContext, Class<Column> mClass) {
        super(mContext, mClass);
    }

    /**
     * page, rows and featureType are sent as decimal strings, e.g. page 2 becomes "2". The
     * returned task is the one created by request.
     */
    public TaskHandle getNewColumns(int page, int rows, int featureType, OnFinishSelectEventListener boe) {
        // A new map on each call, so parameters from an earlier page request are never carried
        // over.
        Map<String, String> params = new HashMap<>();

        Logger.log("---------------------post begin------------------------");
        Logger.log(ApiEndpoints.newColumnPagesUrl);
        params.put("page", String.valueOf(page));
        Logger.log("page = " + String.valueOf(page));
        params.put("rows", String.valueOf(rows));
        Logger.log("rows = " + String.valueOf(rows));
        params.put("featureType", String.valueOf(featureType));
        Logger.log("featureType = " + String.valueOf(featureType));

        setSelectListener(boe);
        return request("getNewColumns", ApiEndpoints.newColumnPagesUrl, params);
    }

    @Override
    public void parseResponse(String response) {
        // Any exception from parseList is printed and swallowed, so a malformed response does not
        // reach the caller of parseResponse.
        try {
            parseList(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
