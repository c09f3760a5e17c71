package com.talnotro.sugarcity.model.activity;

import android.content.Context;

import com.talnotro.sugarcity.base.event.OnFinishSelectEventListener;
import com.talnotro.sugarcity.base.object.BaseObjects;
import com.talnotro.sugarcity.common.endpoints.ApiEndpoints;
import com.talnotro.sugarcity.common.task.TaskHandle;
import com.talnotro.sugarcity.common.utils.Utils;
import com.talnotro.sugarcity.common.Logger;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds GiftGame entries; each reply is handed to parseList.
 */
public class GiftGames extends BaseObjects<GiftGame> {

    public GiftGames(Context ctx, Class<GiftGame> clazz) {
        super(ctx, clazz);
    }


    @Override
    public void parseResponse(String response) {
        try {
            parseList(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts sid, cnt, currency, token, password and the device model under the tag
     * "transForEthOrEtf". It is the only request here that passes the extra 10000 argument.
     */
    public TaskHandle transferTokens(String sid, String cnt ,String currency,String token, String password, OnFinishSelectEventListener selectListener) {
        Map<String, String> params = new HashMap<>();
        Logger.log("---------------------post begin------------------------");
        Logger.log(ApiEndpoints.etfOrEthTransUrl);
        params.put("sid", sid);
        Logger.log("sid = " + sid);

        params.put("cnt", cnt);
        Logger.log("cnt = " + cnt);

        params.put("currency", currency);
        Logger.log("currency = " + currency);

        params.put("token", token);
        Logger.log("token = " + token);

        params.put("password", password);
        // the password itself is never written to the log
        Logger.log("password = ******");

        // The key is sent exactly as spelled.
        params.put("vender", Utils.getDeviceModel());
        Logger.log("vender = " + Utils.getDeviceModel());

        // The listener is set before requestWithTag is called, the same order every request method
        // here keeps.
        setSelectListener(selectListener);
        return doRequest("transForEthOrEtf", ApiEndpoints.etfOrEthTransUrl, params, 10000, sid);
    }
}
