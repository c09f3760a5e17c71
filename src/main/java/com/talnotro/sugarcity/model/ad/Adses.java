/*
 * Requests the advertisement list for one ad type, as a BaseObjects of Ads, and passes replies to
 * the inherited parseList.
 */
package com.talnotro.sugarcity.model.ad;

import android.content.Context;

import com.talnotro.sugarcity.base.event.OnFinishSelectEventListener;
import com.talnotro.sugarcity.base.object.BaseObjects;
import com.talnotro.sugarcity.common.configs.Constant;
import com.talnotro.sugarcity.common.endpoints.ApiEndpoints;
import com.talnotro.sugarcity.common.task.TaskHandle;
import com.talnotro.sugarcity.common.Logger;

import java.util.HashMap;
import java.util.Map;

public class Adses extends BaseObjects<Ads> {

    public Adses(Context ctx, Class<Ads> clazz) {
        super(ctx, clazz);
    }

    /**
     * type.toString() is sent as the "type" parameter, so a null type throws NullPointerException
     * before any request is made. No sid is sent, and plain request is used.
     */
    public TaskHandle getAdses(Constant.AdsType type, OnFinishSelectEventListener selectListener) {
        Map<String, String> params = new HashMap<>();
        Logger.log("---------------------post begin------------------------");
        Logger.log(ApiEndpoints.adsInfoUrl);
        params.put("type", type.toString());
        Logger.log("type = " + type.toString());
        setSelectListener(selectListener);
        return request("getAdses", ApiEndpoints.adsInfoUrl, params);
    }

    @Override
    public void parseResponse(String response) {
        try {
            // Failures in parseList are printed, not rethrown.
            parseList(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
