package com.talnotro.sugarcity.model.column;

import android.content.Context;

import com.talnotro.sugarcity.common.Logger;
import com.talnotro.sugarcity.base.event.BaseObjectEvent;
import com.talnotro.sugarcity.base.object.BaseObjects;
import com.talnotro.sugarcity.common.endpoints.ApiUrls;
import com.talnotro.sugarcity.common.task.HttpTask;

import java.util.HashMap;
import java.util.Map;

public class Columns extends BaseObjects<Column> {
    public Columns(Context mContext, Class<Column> mClass) {
        super(mContext, mClass);
    }

    /**
     * page, rows and featureType are sent as decimal strings, e.g. page 2 becomes "2". The
     * returned task is the one created by post.
     */
    public HttpTask getNewColumns(int page, int rows, int featureType, BaseObjectEvent boe) {
        Map<String, String> params = new HashMap<>();

        Logger.log("---------------------post begin------------------------");
        Logger.log(ApiUrls.NEW_COLUMNS);
        params.put("page", String.valueOf(page));
        Logger.log("page = " + String.valueOf(page));
        params.put("rows", String.valueOf(rows));
        Logger.log("rows = " + String.valueOf(rows));
        params.put("featureType", String.valueOf(featureType));
        Logger.log("featureType = " + String.valueOf(featureType));

        // The event is set before the request starts so it is already in place when the response
        // comes back.
        setEvent(boe);
        return post("getNewColumns", ApiUrls.NEW_COLUMNS, params);
    }

    @Override
    public void onResponse(String response) {
        // A parse failure is printed and swallowed, so no exception from parsing reaches the
        // caller through this path.
        try {
            parseResponse(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
