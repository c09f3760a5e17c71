package com.talnotro.sugarcity.model.app;

import com.talnotro.sugarcity.common.Logger;

import android.content.Context;

import com.talnotro.sugarcity.base.event.ResultListener;
import com.talnotro.sugarcity.base.object.BaseObjects;
import com.talnotro.sugarcity.common.api.ApiConfig;
import com.talnotro.sugarcity.common.configs.Constant;
import com.talnotro.sugarcity.common.http.RequestHandle;

import java.util.HashMap;
import java.util.Map;

public class ShortCutApps extends BaseObjects<ShortCutApp> {
    public ShortCutApps(Context context, Class<ShortCutApp> clz) {
        super(context, clz);
    }

    /**
     * A null appType throws NullPointerException before any request is posted. No sid is sent with
     * this request.
     */
    public RequestHandle requestRecommendGames(Constant.AppType appType, final ResultListener result) {
        final Map<String, String> params = new HashMap<>();
        Logger.debug("---------------------post begin------------------------");
        Logger.debug(ApiConfig.RECOMMEND_GAME_URL);

        params.put("type", appType.toString());

        // Registered before post() so the response has a listener.
        addListener(result);
        return post("getRecommendGameInfo", ApiConfig.RECOMMEND_GAME_URL, params);
    }

    @Override
    public void addListener(String cmd) {
        try {
            parseResult(cmd);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
