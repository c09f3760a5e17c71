/*
 * Wraps several account-level server calls over BaseObjects typed to Integer: service charge,
 * token info, sugar and currency transfers, the shop endpoint, an endpoint named autoRemindUrl, ID
 * card supplement and headline news. Each method builds a fresh parameter map, logs the endpoint
 * and most values, and stores the listener. Most then call requestWithTag with the caller's sid as
 * both a map entry and the final argument. queryServiceCharge is the exception: it uses request
 * and sends no sid. parseResponse handles every reply, parsing a list and printing and discarding
 * failures.
 */
package com.talnotro.sugarcity.model.token;

import android.content.Context;

import com.talnotro.sugarcity.base.event.OnFinishSelectEventListener;
import com.talnotro.sugarcity.base.object.BaseObjects;
import com.talnotro.sugarcity.common.endpoints.ApiEndpoints;
import com.talnotro.sugarcity.common.task.TaskHandle;
import com.talnotro.sugarcity.common.Logger;

import java.util.HashMap;
import java.util.Map;

public class TokenInfo extends BaseObjects<Integer> {

    public TokenInfo(Context context, Class<Integer> clazz) {
        super(context, clazz);
    }

    /**
     * Only the currency is sent, via request rather than requestWithTag, so no session id goes
     * with this call.
     */
    public TaskHandle queryServiceCharge(String currency, OnFinishSelectEventListener selectListener) {
        Map<String, String> params = new HashMap();
        Logger.debug("---------------------post begin------------------------");
        Logger.debug(ApiEndpoints.serviceChargeUrl);
        params.put("currency", currency);
        Logger.debug("currency = " + currency);
        setSelectListener(selectListener);
        return request("getServiceCharge", ApiEndpoints.serviceChargeUrl, params);
    }


    /**
     * The tokenType argument is sent under the key "token", not "tokenType". The sid is only
     * logged as set, while the token and currency values are logged in full.
     */
    public TaskHandle queryUserTokenInfo(String sid, String tokenType, String currency, OnFinishSelectEventListener selectListener) {
        Map<String, String> params = new HashMap();
        Logger.debug("---------------------post begin------------------------");
        Logger.debug(ApiEndpoints.bindingTokenUrl);
        params.put("sid", sid);
        Logger.debug("sid set");
        params.put("token", tokenType);
        Logger.debug("token = " + tokenType);
        params.put("currency", currency);
        Logger.debug("currency = " + currency);
        setSelectListener(selectListener);
        return requestWithTag("getUserTokenInfo", ApiEndpoints.bindingTokenUrl, params, sid);
    }

    /**
     * Sends sid, cnt, otherPhone, and the seckey argument under the key password. cnt is passed on
     * as the String it arrives in, without parsing.
     */
    public TaskHandle exchangeSugarWithOthers(String sid, String cnt, String otherPhone, String seckey, OnFinishSelectEventListener selectListener) {
        Map<String, String> params = new HashMap();
        Logger.debug("---------------------post begin------------------------");
        Logger.debug(ApiEndpoints.sugarTransToOtherUrl);
        params.put("sid", sid);
        Logger.debug("sid set");
        params.put("cnt", cnt);
        Logger.debug("cnt = " + cnt);
        params.put("otherPhone", otherPhone);
        Logger.debug("otherPhone = " + otherPhone);
        // Like sid, this value goes into the map without its value being logged.
        params.put("password", seckey);
        setSelectListener(selectListener);
        return requestWithTag("exchangeSugarWithOthers", ApiEndpoints.sugarTransToOtherUrl, params, sid);
    }

    /**
     * Same parameters as exchangeSugarWithOthers plus currencyType, sent to the currency transfer
     * endpoint. It reuses the tag exchangeSugarWithOthers, so the tag alone does not tell the two
     * calls apart.
     */
    public TaskHandle exchangeSugarWithOthersByCurrency(String sid, String cnt, String otherPhone, String seckey, String currencyType, OnFinishSelectEventListener selectListener) {
        Map<String, String> params = new HashMap();
        Logger.debug("---------------------post begin------------------------");
        Logger.debug(ApiEndpoints.currencyTransferUrl);
        params.put("sid", sid);
        Logger.debug("sid set");
        params.put("cnt", cnt);
        Logger.debug("cnt = " + cnt);
        params.put("otherPhone", otherPhone);
        Logger.debug("otherPhone = " + otherPhone);
        params.put("password", seckey);
        params.put("currencyType", currencyType);
        Logger.debug("currencyType = " + currencyType);
        setSelectListener(selectListener);
        return requestWithTag("exchangeSugarWithOthers", ApiEndpoints.currencyTransferUrl, params, sid);
    }

    /**
     * Every endpoint in this class shares this one parser. Exceptions from parseList are printed
     * and not rethrown.
     */
    @Override
    public void parseResponse(String body) {
        try {
            parseList(body);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends only sid, to the shop V2 endpoint, under the tag loadShopUrl.
     */
    public TaskHandle loadShopUrl(String sid, OnFinishSelectEventListener selectListener) {
        Map<String, String> params = new HashMap();
        Logger.debug("---------------------post begin------------------------");
        Logger.debug(ApiEndpoints.shopV2Url);
        params.put("sid", sid);
        Logger.debug("sid set");
        setSelectListener(selectListener);
        return requestWithTag("loadShopUrl", ApiEndpoints.shopV2Url, params, sid);
    }

    /**
     * Sends sid, realName and idCard. The name and ID card values are logged only as set, never
     * printed.
     */
    public TaskHandle supplementUserIdCard(String realName, String idCard, String sid, OnFinishSelectEventListener selectListener) {
        Map<String, String> params = new HashMap();
        Logger.debug("---------------------post begin------------------------");
        Logger.debug(ApiEndpoints.supplementIdCardUrl);
        params.put("sid", sid);
        Logger.debug("sid set");
        params.put("realName", realName);
        Logger.debug("name set");
        params.put("idCard", idCard);
        Logger.debug("idCard set");
        setSelectListener(selectListener);
        return requestWithTag("supplementUserIdCard", ApiEndpoints.supplementIdCardUrl, params, sid);
    }

    /**
     * Identical to loadShopUrl in parameters and tag, but it targets autoRemindUrl instead of
     * shopV2Url, so only the endpoint separates the two calls.
     */
    public TaskHandle loadShopUrlAlt(String sid, OnFinishSelectEventListener selectListener) {
        Map<String, String> params = new HashMap();
        Logger.debug("---------------------post begin------------------------");
        Logger.debug(ApiEndpoints.autoRemindUrl);
        params.put("sid", sid);
        Logger.debug("sid set");
        setSelectListener(selectListener);
        return requestWithTag("loadShopUrl", ApiEndpoints.autoRemindUrl, params, sid);
    }

    /**
     * Sends only sid to the news endpoint, under the tag getHeadLineNews.
     */
    public TaskHandle loadHeadLineNews(String sid, OnFinishSelectEventListener selectListener) {
        Map<String, String> params = new HashMap();
        Logger.debug("---------------------post begin------------------------");
        Logger.debug(ApiEndpoints.newsInfosUrl);
        params.put("sid", sid);
        Logger.debug("sid set");
        setSelectListener(selectListener);
        return requestWithTag("getHeadLineNews", ApiEndpoints.newsInfosUrl, params, sid);
    }
}
