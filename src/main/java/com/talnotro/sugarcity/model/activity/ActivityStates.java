/*
 * Sends the activity-related requests for the current user: the draw result, the list of activity
 * states and the daily prize count. Each fetch first hands the caller's listener to
 * setSelectListener and then starts the call through the BaseObjects request helpers, returning
 * the TaskHandle that the helper gives back. parseResponse passes a response body to parseList.
 */
package com.talnotro.sugarcity.model.activity;

import android.content.Context;

import com.talnotro.sugarcity.common.Logger;
import com.talnotro.sugarcity.base.event.OnFinishSelectEventListener;
import com.talnotro.sugarcity.base.object.BaseObjects;
import com.talnotro.sugarcity.common.endpoints.ApiEndpoints;
import com.talnotro.sugarcity.common.task.TaskHandle;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取活动状态
 *
 */
public class ActivityStates extends BaseObjects<ActivityState> {
    public ActivityStates(Context appContext, Class<ActivityState> objectClass) {
        super(appContext, objectClass);
    }

    /**
     * 活动抽取当前用户中奖结果
     */
    public TaskHandle fetchActivityResult(String uin, OnFinishSelectEventListener finishSelectEventListener) {
        Map<String, String> postdata = new HashMap();
        Logger.log("---------------------post begin------------------------");
        Logger.log(ApiEndpoints.activityResultUrl);
        // The user value is sent under the key "sid". fetchPrizeCount uses the same key.
        postdata.put("sid", uin);
        Logger.log("sid = " + uin);

        // The listener is set before the request is started, so it is already registered when the
        // returned task finishes.
        setSelectListener(finishSelectEventListener);
        return doRequest("getActivityResult", ApiEndpoints.activityResultUrl, postdata, 20000,
                uin);
    }

    @Override
    public void parseResponse(String response) {
        try {
            // Any exception from parseList is caught and only printed, so a malformed body never
            // reaches the caller as an error.
            parseList(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取活动状态
     */
    public TaskHandle fetchActivityInfos(OnFinishSelectEventListener finishSelectEventListener) {
        // The status fetch sends an empty parameter map and goes through request rather than
        // doRequest.
        HashMap<String, String> postdata = new HashMap<String, String>();
        Logger.log("---------------------post begin------------------------");
        Logger.log(ApiEndpoints.activityStateUrl);
        setSelectListener(finishSelectEventListener);
        return request("getActivityInfos", ApiEndpoints.activityStateUrl, postdata);
    }

    /**
     * 获取抽奖次数
     */
    public TaskHandle fetchPrizeCount(String uid, OnFinishSelectEventListener finishSelectEventListener) {
        Map<String, String> postdata = new HashMap();
        Logger.log("---------------------post begin------------------------");
        Logger.log(ApiEndpoints.prizeCountOneDayUrl);
        postdata.put("sid", uid);
        Logger.log("sid = " + uid);

        setSelectListener(finishSelectEventListener);
        // Built the same way as fetchActivityResult, except that it calls a different endpoint and
        // passes 10000 where that method passes 20000.
        return doRequest("getPrizeCount", ApiEndpoints.prizeCountOneDayUrl, postdata, 10000,
                uid);
    }
}
