/*
 * Requests one page of the current user's exchange records and parses the reply into a list of
 * GiftRecord items through the inherited BaseObjects machinery. fetchRecords stores the caller's
 * listener first and then starts a request tagged "getExchangeRecordList" that carries the SDK
 * session id. parseResponse turns the JSON that comes back into list entries.
 */
package com.talnotro.sugarcity.model.giftRecord;

import android.content.Context;

import com.talnotro.sugarcity.common.Logger;
import com.talnotro.loginsdk.GameSdk;
import com.talnotro.sugarcity.base.event.OnFinishSelectEventListener;
import com.talnotro.sugarcity.base.object.BaseObjects;
import com.talnotro.sugarcity.common.endpoints.ApiEndpoints;
import com.talnotro.sugarcity.common.task.TaskHandle;

import java.util.HashMap;
import java.util.Map;

public class GiftRecords extends BaseObjects<GiftRecord> {

    public GiftRecords(Context context, Class<GiftRecord> klass) {
        super(context, klass);
    }

    /**
     * Builds the post body from appId, the SDK's current user id, the requested page number and a
     * fixed page size of 10 rows, and logs each field. The listener is set before the request
     * starts so that it is already in place when the reply arrives.
     */
    public TaskHandle fetchRecords(Context context, String appId, int page, OnFinishSelectEventListener listener) {
        Map<String, String> postData = new HashMap<String, String>();
        Logger.log("---------------------post begin------------------------");
        Logger.log(ApiEndpoints.exchangeRecordListUrl);
        postData.put("appId", appId);
        Logger.log("appId = " + appId);
        postData.put("userId", GameSdk.getInstance().getUserId(context));
        Logger.log("userId = " + GameSdk.getInstance().getUserId(context));
        postData.put("page", String.valueOf(page));
        Logger.log("page = " + String.valueOf(page));
        postData.put("rows", String.valueOf(10));
        Logger.log("rows = " + String.valueOf(10));
        this.setSelectListener(listener);
        return requestWithTag("getExchangeRecordList", ApiEndpoints.exchangeRecordListUrl, postData, GameSdk.getInstance().getSid());
    }

    /**
     * Any exception thrown by parseList is printed and swallowed here, so it is never passed up to
     * the caller.
     */
    @Override
    public void parseResponse(String json) {
        try {
            this.parseList(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
