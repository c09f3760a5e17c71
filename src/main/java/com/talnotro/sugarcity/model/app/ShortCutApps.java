/*
 * Fetches recommended game entries of a given app type from the recommend game endpoint and parses
 * the reply into ShortCutApp objects. requestRecommendGames registers the listener, then sends the
 * untagged, sessionless request, and parseResponse passes the returned text to the inherited
 * parseList.
 */
package com.talnotro.sugarcity.model.app;

import com.talnotro.sugarcity.common.Logger;

import android.content.Context;

import com.talnotro.sugarcity.base.event.OnFinishSelectEventListener;
import com.talnotro.sugarcity.base.object.BaseObjects;
import com.talnotro.sugarcity.common.endpoints.ApiEndpoints;
import com.talnotro.sugarcity.common.configs.Constant;
import com.talnotro.sugarcity.common.task.TaskHandle;

import java.util.HashMap;
import java.util.Map;

public class ShortCutApps extends BaseObjects<ShortCutApp> {
    public ShortCutApps(Context context, Class<ShortCutApp> clz) {
        super(context, clz);
    }

    public TaskHandle requestRecommendGames(Constant.AppType appType, final OnFinishSelectEventListener result) {
        final Map<String, String> params = new HashMap<>();
        Logger.debug("---------------------post begin------------------------");
        Logger.debug(ApiEndpoints.recommendGameInfosUrl);

        // The only param is "type", whose value is the text that appType.toString() returns.
        params.put("type", appType.toString());

        // Registered before the request so the response has a listener.
        setSelectListener(result);
        // No sid is passed here, so this request goes out without a session.
        return request("getRecommendGameInfo", ApiEndpoints.recommendGameInfosUrl, params);
    }

    @Override
    public void parseResponse(String cmd) {
        // An exception thrown while parsing is printed and swallowed, so it does not escape this
        // method.
        try {
            parseList(cmd);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
