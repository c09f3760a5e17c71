/*
 * Wraps several points, config and share-code server calls for a BaseObjects whose element type is
 * Integer. Each method builds a new string map, logs the endpoint and every parameter, sets the
 * caller's listener, and returns the request's TaskHandle. Calls that carry a sid use
 * requestWithTag with the sid as the last argument. loadConfig sends no sid and uses plain
 * request. parseResponse hands each body to parseList and swallows any failure.
 */
package com.talnotro.sugarcity.model.activity;

import android.content.Context;

import com.talnotro.sugarcity.base.event.OnFinishSelectEventListener;
import com.talnotro.sugarcity.base.object.BaseObjects;
import com.talnotro.sugarcity.common.endpoints.ApiEndpoints;
import com.talnotro.sugarcity.common.task.TaskHandle;
import com.talnotro.sugarcity.common.Logger;

import java.util.HashMap;
import java.util.Map;

public class Points extends BaseObjects<Integer> {
    public Points(Context ctx, Class<Integer> clazz) {
        super(ctx, clazz);
    }

    /**
     * type and flag are passed through as strings, unchecked.
     */
    public TaskHandle getPoints(String sid, String type, String flag, OnFinishSelectEventListener selectListener) {
        Map<String, String> params = new HashMap<>();

        Logger.log("---------------------post begin------------------------");
        Logger.log(ApiEndpoints.pointsUrl);
        params.put("sid", sid);
        Logger.log("sid = " + sid);
        params.put("type", type);
        Logger.log("type = " + type);
        params.put("flag", flag);
        Logger.log("flag = " + flag);

        setSelectListener(selectListener);
        return requestWithTag("getPoints", ApiEndpoints.pointsUrl, params, sid);
    }

    /**
     * Posts only the sid to findApplyRecordCountUrl, under the tag "addPoints".
     */
    public TaskHandle addPoints (String sid, OnFinishSelectEventListener selectListener) {

        Map<String, String> params = new HashMap<>();

        Logger.log("---------------------post begin------------------------");
        Logger.log(ApiEndpoints.findApplyRecordCountUrl);
        params.put("sid", sid);
        Logger.log("sid = " + sid);

        setSelectListener(selectListener);
        return requestWithTag("addPoints", ApiEndpoints.findApplyRecordCountUrl, params, sid);
    }

    public TaskHandle addPointsById (String sid,String type,String id ,OnFinishSelectEventListener selectListener) {

        Map<String, String> params = new HashMap<>();

        Logger.log("---------------------post begin------------------------");
        Logger.log(ApiEndpoints.addPointsUrl);
        params.put("sid", sid);
        Logger.log("sid = " + sid);
        params.put("type", type);
        Logger.log("type = " + type);
        params.put("id", id);
        Logger.log("id = " + id);

        setSelectListener(selectListener);
        // Reuses the tag string "addPoints" from addPoints, although it targets addPointsUrl and
        // also sends type and id.
        return requestWithTag("addPoints", ApiEndpoints.addPointsUrl, params, sid);
    }

    public TaskHandle loadConfig(String moduleItem,String configItem,OnFinishSelectEventListener selectListener) {

        Map<String, String> params = new HashMap<>();

        Logger.log("---------------------post begin------------------------");
        Logger.log(ApiEndpoints.loadConfigUrl);
        params.put("moduleItem", moduleItem);
        Logger.log("moduleItem = " + moduleItem);
        params.put("configItem", configItem);
        Logger.log("configItem = " + configItem);

        setSelectListener(selectListener);
        // No sid is sent, and request is used instead of requestWithTag, so this call carries only
        // the two config keys.
        return request("loadConfig", ApiEndpoints.loadConfigUrl, params);
    }



    public TaskHandle loadShareCode(String sid, OnFinishSelectEventListener selectListener) {

        Map<String, String> params = new HashMap<>();

        Logger.log("---------------------post begin------------------------");
        Logger.log(ApiEndpoints.shareCodeUrl);
        params.put("sid", sid);
        Logger.log("sid = " + sid);

        setSelectListener(selectListener);
        // Tagged "loadShareCode" and passes the sid last, like the other sid-bearing calls here.
        return requestWithTag("loadShareCode", ApiEndpoints.shareCodeUrl, params, sid);
    }

    @Override
    public void parseResponse(String response) {
        try {
            // Exceptions from parseList are printed and dropped, so callers see no failure from
            // parseResponse.
            parseList(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
