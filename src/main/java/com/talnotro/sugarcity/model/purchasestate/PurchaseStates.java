/*
 * Sends three reward applications through one private helper. Each public method picks a request
 * tag, an endpoint and the name of its single parameter. apply then adds the session id read from
 * GameSdk, registers the listener and sends the tagged request. parseResponse is empty, so no list
 * is built from any reply, and callers learn the outcome only through what the inherited request
 * flow gives the listener.
 */
package com.talnotro.sugarcity.model.purchasestate;

import android.content.Context;

import com.talnotro.loginsdk.GameSdk;
import com.talnotro.sugarcity.base.event.OnFinishSelectEventListener;
import com.talnotro.sugarcity.base.object.BaseObjects;
import com.talnotro.sugarcity.common.Logger;
import com.talnotro.sugarcity.common.endpoints.ApiEndpoints;
import com.talnotro.sugarcity.common.task.TaskHandle;

import java.util.HashMap;
import java.util.Map;

/**
 * Reward applications of the signed-in user: a sugar redeem code (applyCouponUrl), a product order
 * number (applyProductPointUrl) and the purchase reward of this device (applyPointUrl).
 */
public class PurchaseStates extends BaseObjects<PurchaseState> {

    public PurchaseStates(Context context, Class<PurchaseState> clazz) {
        super(context, clazz);
    }

    public TaskHandle exchangeCode(String code, OnFinishSelectEventListener selectListener) {
        return apply("applyCoupon", ApiEndpoints.applyCouponUrl, "code", code, selectListener);
    }

    public TaskHandle submitOrder(String orderId, OnFinishSelectEventListener selectListener) {
        return apply("applyProductPoint", ApiEndpoints.applyProductPointUrl, "orderId", orderId, selectListener);
    }

    public TaskHandle request(String imei, OnFinishSelectEventListener selectListener) {
        return apply("applyPoint", ApiEndpoints.applyPointUrl, "imei", imei, selectListener);
    }

    /**
     * Every request carries exactly two form fields: sid, and the one named by key. The sid is
     * read when the call is made, so a change of account between calls is picked up.
     */
    private TaskHandle apply(String tag, String url, String key, String value,
                             OnFinishSelectEventListener selectListener) {
        String sid = GameSdk.getInstance().getSid();
        Map<String, String> params = new HashMap<>();
        Logger.log(url);
        params.put("sid", sid);
        params.put(key, value);
        setSelectListener(selectListener);
        return requestWithTag(tag, url, params, sid);
    }

    /**
     * Left empty, so the element list is never filled from a reply.
     */
    @Override
    public void parseResponse(String response) {
    }
}
