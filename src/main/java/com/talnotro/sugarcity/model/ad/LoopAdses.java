/*
 * Requests the LoopAds list from loopAdsUrl and passes replies to the inherited parseList.
 */
package com.talnotro.sugarcity.model.ad;

import android.content.Context;

import com.talnotro.sugarcity.base.event.OnFinishSelectEventListener;
import com.talnotro.sugarcity.base.object.BaseObjects;
import com.talnotro.sugarcity.common.endpoints.ApiEndpoints;
import com.talnotro.sugarcity.common.task.TaskHandle;
import com.talnotro.sugarcity.common.Logger;

import java.util.HashMap;

public class LoopAdses extends BaseObjects<LoopAds> {

    public LoopAdses(Context ctx, Class<LoopAds> clazz) {
        super(ctx, clazz);
    }

    @Override
    public void parseResponse(String response) {
        try {
            // Errors from parseList are printed and not rethrown.
            parseList(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public TaskHandle getLoopAds(OnFinishSelectEventListener selectListener) {
        // The map stays empty, so the request carries no parameters and no sid. Only the begin
        // marker is logged, not the URL.
        HashMap<String, String> params = new HashMap<>();
        Logger.log("---------------------post begin------------------------");
        setSelectListener(selectListener);
        return request("getLoopAds", ApiEndpoints.loopAdsUrl,params);
    }
}
