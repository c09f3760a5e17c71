/*
 * Sends two card requests and parses their replies into lists of Card objects. requestExchangeCash
 * posts an exchange of points for a card identified by excId, under the session sid. requestCards
 * fetches a page of cards and can filter them by name. Both methods set the listener before
 * starting the request, and the reply goes through parseResponse to the inherited parseList.
 */
package com.talnotro.sugarcity.model.activity;

import com.talnotro.sugarcity.common.Logger;

import android.content.Context;
import android.text.TextUtils;

import com.talnotro.sugarcity.base.event.OnFinishSelectEventListener;
import com.talnotro.sugarcity.base.object.BaseObjects;
import com.talnotro.sugarcity.common.endpoints.ApiEndpoints;
import com.talnotro.sugarcity.common.task.TaskHandle;

import java.util.HashMap;
import java.util.Map;

public class Cards extends BaseObjects<Card> {
    public Cards(Context context, Class<Card> clz) {
        super(context, clz);
    }

    public TaskHandle requestExchangeCash(Context context, final String sid, final String excId, final OnFinishSelectEventListener result) {
        final Map<String, String> params = new HashMap<>();
        Logger.debug("---------------------post begin------------------------");
        Logger.debug(ApiEndpoints.userPointsToExchangeUrl);

        params.put("sid", sid);
        Logger.debug("sid = ***");
        // The type field is always sent as the fixed string "0" for this exchange request.
        params.put("type", "0");
        Logger.debug("type = 0");
        params.put("excId", excId);
        Logger.debug("excId = " + excId);

        // The listener is set before doRequest starts, so the reply has a listener to go to.
        setSelectListener(result);
        // Unlike the other requests here, this call passes 10000 before sid.
        return doRequest("exchangeCashByPoints", ApiEndpoints.userPointsToExchangeUrl, params, 10000, sid);
    }

    /**
     * This request sends no sid, so it goes out through the plain request call without a session.
     */
    public TaskHandle requestCards(final String cardName, final int page, final int rows, final OnFinishSelectEventListener result) {
        final Map<String, String> params = new HashMap<>();
        Logger.debug("---------------------post begin------------------------");
        Logger.debug(ApiEndpoints.cashInfoUrl);

        // The name filter is sent only when cardName is non-empty, so both null and "" leave out
        // the "name" param and ask for cards unfiltered.
        if (!TextUtils.isEmpty(cardName)) {
            params.put("name", cardName);
            Logger.debug("cardName = " + cardName);
        }else {
            Logger.debug("cardName = null");
        }
        params.put("page", String.valueOf(page));
        Logger.debug("page = " + String.valueOf(page));
        params.put("rows", String.valueOf(rows));
        Logger.debug("rows = " + String.valueOf(rows));

        setSelectListener(result);
        return request("getCards", ApiEndpoints.cashInfoUrl, params);
    }

    @Override
    public void parseResponse(String cmd) {
        // Parse failures are printed and not rethrown.
        try {
            parseList(cmd);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
