package com.talnotro.sugarcity.model.activity;

import com.talnotro.sugarcity.common.Logger;

import android.content.Context;
import android.text.TextUtils;

import com.talnotro.sugarcity.base.event.ResultListener;
import com.talnotro.sugarcity.base.object.BaseObjects;
import com.talnotro.sugarcity.common.api.ApiConfig;
import com.talnotro.sugarcity.common.http.RequestHandle;

import java.util.HashMap;
import java.util.Map;

public class Cards extends BaseObjects<Card> {
    public Cards(Context context, Class<Card> clz) {
        super(context, clz);
    }

    /**
     * type is fixed at "0" for this request, and excId is sent as given.
     */
    public RequestHandle requestExchangeCash(Context context, final String sid, final String excId, final ResultListener result) {
        final Map<String, String> params = new HashMap<>();
        Logger.debug("---------------------post begin------------------------");
        Logger.debug(ApiConfig.EXCHANGE_CASH_URL);

        params.put("sid", sid);
        Logger.debug("sid = ***");
        params.put("type", "0");
        Logger.debug("type = 0");
        params.put("excId", excId);
        Logger.debug("excId = " + excId);

        addListener(result);
        // Unlike the other requests here, this call passes 10000 to post() before sid.
        return post("exchangeCashByPoints", ApiConfig.EXCHANGE_CASH_URL, params, 10000, sid);
    }

    public RequestHandle requestCards(final String cardName, final int page, final int rows, final ResultListener result) {
        final Map<String, String> params = new HashMap<>();
        Logger.debug("---------------------post begin------------------------");
        Logger.debug(ApiConfig.CARDS_URL);

        // A null or empty cardName omits the name param entirely rather than sending an empty
        // value.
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

        addListener(result);
        // No sid is sent, so this request carries no session.
        return post("getCards", ApiConfig.CARDS_URL, params);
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
