/*
 * Builds and sends three kinds of server request for a BaseObjects of GiftGame: a token transfer,
 * a page of a game's gifts, and a points exchange for one gift. Each request method fills a new
 * string map and registers the caller's listener with setSelectListener. It then starts the
 * request through an inherited helper and returns that helper's TaskHandle. parseResponse hands a
 * response body to parseList.
 */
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

public class GiftGames extends BaseObjects<GiftGame> {

    public GiftGames(Context ctx, Class<GiftGame> clazz) {
        super(ctx, clazz);
    }


    @Override
    public void parseResponse(String response) {
        try {
            // Any exception from parseList is caught and only printed, so a malformed body never
            // escapes parseResponse and the caller gets no error from here.
            parseList(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the five caller values plus the device model as string parameters, stored as given
     * with no null or empty check. Unlike getGiftsOfGame, it goes through doRequest with the extra
     * argument 10000.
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

        // getDeviceModel is called twice, once for the map and once for the log line.
        params.put("vender", Utils.getDeviceModel());
        Logger.log("vender = " + Utils.getDeviceModel());

        // The listener is set before the request call, so it is already registered when doRequest
        // starts.
        setSelectListener(selectListener);
        return doRequest("transForEthOrEtf", ApiEndpoints.etfOrEthTransUrl, params, 10000, sid);
    }

    /**
     * One page of the gifts of a game (giftOfGamelistUrl), with this user's codes.
     */
    public TaskHandle getGiftsOfGame(String appId, String sid, int page, int rows, OnFinishSelectEventListener selectListener) {
        Map<String, String> params = new HashMap<>();
        Logger.log(ApiEndpoints.giftOfGamelistUrl);
        params.put("appId", appId);
        params.put("sid", sid);
        // page and rows are sent as decimal text, so page 2 and rows 20 become "2" and "20"; no
        // range check is made.
        params.put("page", String.valueOf(page));
        params.put("rows", String.valueOf(rows));
        setSelectListener(selectListener);
        return requestWithTag("getGiftOfGamelist", ApiEndpoints.giftOfGamelistUrl, params, sid);
    }

    /**
     * Spends points on a game gift: the points exchange of the cards with type "1"; the reply's
     * excCode is the gift code.
     */
    public TaskHandle exchangeGiftByPoint(String sid, String giftId, OnFinishSelectEventListener selectListener) {
        Map<String, String> params = new HashMap<>();
        Logger.log(ApiEndpoints.userPointsToExchangeUrl);
        params.put("sid", sid);
        params.put("type", "1");
        params.put("excId", giftId);
        setSelectListener(selectListener);
        return doRequest("exchangeGiftByPoints", ApiEndpoints.userPointsToExchangeUrl, params, 10000, sid);
    }
}
