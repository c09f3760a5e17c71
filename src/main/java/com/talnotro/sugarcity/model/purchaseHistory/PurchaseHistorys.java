/*
 * Builds the form for one purchase-history page and sends it through the inherited requestWithTag,
 * after registering the caller's listener. The reply text comes back through parseResponse, which
 * passes it to the inherited list parser.
 */
package com.talnotro.sugarcity.model.purchaseHistory;

import android.content.Context;

import com.talnotro.sugarcity.base.event.OnFinishSelectEventListener;
import com.talnotro.sugarcity.base.object.BaseObjects;
import com.talnotro.sugarcity.common.Logger;
import com.talnotro.sugarcity.common.endpoints.ApiEndpoints;
import com.talnotro.sugarcity.common.task.TaskHandle;

import java.util.HashMap;
import java.util.Map;

/**
 * One page of the user's purchases (alipayWexinRecordUrl), filtered by payment type
 * (0 all, 1 Alipay, 2 WeChat, 3 sugar).
 */
public class PurchaseHistorys extends BaseObjects<PurchaseHistory> {

    public PurchaseHistorys(Context context, Class<PurchaseHistory> clazz) {
        super(context, clazz);
    }

    /**
     * All four inputs are sent as form text, with the numbers in decimal. Page and rows are passed
     * on unchecked, so their valid range is whatever the server accepts.
     */
    public TaskHandle loadPurchaseHistory(String sid, int type, int page, int rows,
                                          OnFinishSelectEventListener selectListener) {
        Map<String, String> params = new HashMap<>();
        Logger.log(ApiEndpoints.alipayWexinRecordUrl);
        params.put("sid", sid);
        params.put("type", String.valueOf(type));
        params.put("page", String.valueOf(page));
        params.put("rows", String.valueOf(rows));
        // Registered before requestWithTag is called, so the listener is in place before the
        // request leaves.
        setSelectListener(selectListener);
        return requestWithTag("getPurchaseHistory", ApiEndpoints.alipayWexinRecordUrl, params, sid);
    }

    @Override
    public void parseResponse(String response) {
        // A reply that fails to parse is only printed, and no error is passed to the listener from
        // here.
        try {
            parseList(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
