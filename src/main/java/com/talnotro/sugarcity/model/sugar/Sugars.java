/*
 * Loads and rewards Sugar entries through the BaseObjects request methods. Each public call stores
 * the caller's listener, then issues a tagged request carrying the session id from the GameSdk
 * singleton. The overridden parseResponse turns a body into a list, and it prints and swallows any
 * parse exception, so the caller sees no exception for a bad body.
 */
package com.talnotro.sugarcity.model.sugar;

import android.content.Context;

import com.talnotro.sugarcity.base.event.OnFinishSelectEventListener;
import com.talnotro.sugarcity.base.object.BaseObjects;
import com.talnotro.sugarcity.common.endpoints.ApiEndpoints;
import com.talnotro.sugarcity.common.task.TaskHandle;
import com.talnotro.loginsdk.GameSdk;
import com.talnotro.sugarcity.common.Logger;

import java.util.HashMap;
import java.util.Map;

public class Sugars extends BaseObjects<Sugar> {
    public Sugars(Context context, Class<Sugar> clazz) {
        super(context, clazz);
    }

    @Override
    public void parseResponse(String body) {
        try {
            parseList(body);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends an empty parameter map. The session id goes as the last argument of requestWithTag,
     * not as a map entry.
     */
    public TaskHandle loadSugars(OnFinishSelectEventListener selectListener) {
        Map<String, String> params = new HashMap();
        Logger.debug("---------------------post begin------------------------");
        setSelectListener(selectListener);
        return requestWithTag("loadSugars", ApiEndpoints.loadSugarUrl, params, GameSdk.getInstance().getSid());
    }

    /**
     * Same shape as loadSugars, but it targets the reward endpoint under its own tag,
     * rewardSugars.
     */
    public TaskHandle rewardSugars(OnFinishSelectEventListener selectListener) {
        Map<String, String> params = new HashMap();
        Logger.debug("---------------------post begin------------------------");
        setSelectListener(selectListener);
        return requestWithTag("rewardSugars", ApiEndpoints.rewardSugarUrl, params, GameSdk.getInstance().getSid());
    }


}
