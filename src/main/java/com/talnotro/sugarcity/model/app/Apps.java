/*
 * Issues app list queries: top search, distinct-name search, category, category by label,
 * featured, push, by creator and exchange list. Each query method follows the same order: build a
 * String map of parameters, log them, register the listener with setSelectListener, then return
 * the TaskHandle from request or requestWithTag. Each reply is handled by parseResponse, which
 * reads it as a list of App objects.
 */
package com.talnotro.sugarcity.model.app;

import android.content.Context;

import com.talnotro.sugarcity.common.Logger;
import com.talnotro.sugarcity.base.event.OnFinishSelectEventListener;
import com.talnotro.sugarcity.base.object.BaseObjects;
import com.talnotro.sugarcity.common.endpoints.ApiEndpoints;
import com.talnotro.sugarcity.common.task.TaskHandle;

import java.util.HashMap;
import java.util.Map;

public class Apps extends BaseObjects<App> {

    public Apps(Context context, Class<App> clazz) {
        super(context, clazz);
    }

    public TaskHandle searchTopApps(String keyword, int page, int rows, int hastp,
            OnFinishSelectEventListener listener) {
        Map<String, String> params = new HashMap<String, String>();

        Logger.log("---------------------post begin------------------------");

        Logger.log(ApiEndpoints.topSearchUrl);

        // keyword must not be null, because equals is called on it directly. An empty keyword
        // leaves the key out, while hastp, page and rows are always sent as decimal strings; for
        // example, page 2 becomes "2".
        if (!keyword.equals("")) {
            params.put("keyword", keyword);
            Logger.log("keyword = " + keyword);
        } else {
            Logger.log("keyword = null");
        }

        params.put("hastp", String.valueOf(hastp));
        Logger.log("hastp:" + String.valueOf(hastp));

        params.put("page", String.valueOf(page));
        Logger.log("page = " + String.valueOf(page));

        params.put("rows", String.valueOf(rows));
        Logger.log("rows = " + String.valueOf(rows));

        setSelectListener(listener);
        return request("getTopSearchApps", ApiEndpoints.topSearchUrl, params);
    }

    public TaskHandle getCategoryApps(String catId, int page, int rows,
            OnFinishSelectEventListener listener) {
        Map<String, String> params = new HashMap<String, String>();

        Logger.log("---------------------post begin------------------------");
        Logger.log(ApiEndpoints.catalogApksUrl);
        // A null or empty catId is left out of the parameters rather than sent as an empty value;
        // page and rows are always sent.
        if (catId != null && !catId.equals("")) {
            params.put("catId", catId);
            Logger.log("catId = " + catId);
        } else {
            Logger.log("catId = null");
        }

        params.put("page", String.valueOf(page));
        Logger.log("page = " + String.valueOf(page));

        params.put("rows", String.valueOf(rows));
        Logger.log("rows = " + String.valueOf(rows));

        setSelectListener(listener);
        return request("getCategoryApps", ApiEndpoints.catalogApksUrl, params);
    }

    public TaskHandle getPushApps(String sid, OnFinishSelectEventListener listener) {
        // No parameters are added here; sid reaches the request only as the extra argument of
        // requestWithTag.
        HashMap<String, String> params = new HashMap<String, String>();

        Logger.log("---------------------post begin------------------------");
        Logger.log(ApiEndpoints.giftPushInfoUrl);

        Logger.log("sid = " + sid);

        setSelectListener(listener);
        return requestWithTag("getPushApps", ApiEndpoints.giftPushInfoUrl, params, sid);
    }

    /**
     * Uses the same task name and URL as getCategoryApps, with an optional label added; a null or
     * empty catId or label is each left out on its own.
     */
    public TaskHandle getCategoryAppsByLabel(String catId, String label, int page, int rows,
            OnFinishSelectEventListener listener) {
        Map<String, String> params = new HashMap<String, String>();

        Logger.log("---------------------post begin------------------------");
        Logger.log(ApiEndpoints.catalogApksUrl);
        if (catId != null && !catId.equals("")) {
            params.put("catId", catId);
            Logger.log("catId = " + catId);
        } else {
            Logger.log("catId = null");
        }

        if (label != null && !label.equals("")) {
            params.put("label", label);
            Logger.log("label = " + label);
        } else {
            Logger.log("label = null");
        }

        params.put("page", String.valueOf(page));
        Logger.log("page = " + String.valueOf(page));

        params.put("rows", String.valueOf(rows));
        Logger.log("rows = " + String.valueOf(rows));

        setSelectListener(listener);
        return request("getCategoryApps", ApiEndpoints.catalogApksUrl, params);
    }

    @Override
    public void parseResponse(String response) {
        // Any parsing exception is caught and printed, leaving the caller of parseResponse
        // unaffected.
        try {
            parseList(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public TaskHandle getTopSearchDistinctName(String keyword, int page, int rows, int vcode,
            OnFinishSelectEventListener listener) {
        Map<String, String> params = new HashMap<String, String>();

        Logger.log("---------------------post begin------------------------");

        Logger.log(ApiEndpoints.topSearchUrl);

        // As in searchTopApps, keyword must not be null here.
        if (!keyword.equals("")) {
            params.put("keyword", keyword);
            Logger.log("keyword = " + keyword);
        } else {
            Logger.log("keyword = null");
        }

        // vcode is sent under the hastp key, the same key searchTopApps uses for its hastp
        // argument, while the request itself goes to topSearchDistinctNameUrl.
        params.put("hastp", String.valueOf(vcode));
        Logger.log("hastp:" + String.valueOf(vcode));

        params.put("page", String.valueOf(page));
        Logger.log("page = " + String.valueOf(page));

        params.put("rows", String.valueOf(rows));
        Logger.log("rows = " + String.valueOf(rows));

        setSelectListener(listener);
        return request("getTopSearchDistinctName", ApiEndpoints.topSearchDistinctNameUrl, params);
    }

    public TaskHandle getFeaturedApks(String adsId, int page, int rows,
            OnFinishSelectEventListener listener) {

        Map<String, String> params = new HashMap<String, String>();

        Logger.log("---------------------post begin------------------------");
        Logger.log(ApiEndpoints.catalogApksUrl);
        // A null or empty adsId is left out; page and rows are always sent, and the request goes
        // to featureApksUrl.
        if (adsId != null && !adsId.equals("")) {
            params.put("adsId", adsId);
            Logger.log("adsId = " + adsId);
        } else {
            Logger.log("adsId = null");
        }

        params.put("page", String.valueOf(page));
        Logger.log("page = " + String.valueOf(page));

        params.put("rows", String.valueOf(rows));
        Logger.log("rows = " + String.valueOf(rows));

        setSelectListener(listener);

        return request("getFeaturedApks", ApiEndpoints.featureApksUrl, params);
    }

    /**
     * The apps of one developer, by its creator name.
     */
    public TaskHandle query(String creator, int page, int rows, OnFinishSelectEventListener listener) {
        Map<String, String> params = new HashMap<String, String>();
        Logger.log(ApiEndpoints.appsByCreatorUrl);
        // creator is put as given, with no empty check; HashMap accepts a null value here.
        params.put("creator", creator);
        params.put("page", String.valueOf(page));
        params.put("rows", String.valueOf(rows));
        setSelectListener(listener);
        return request("getAppsInfoByCreator", ApiEndpoints.appsByCreatorUrl, params);
    }

    /**
     * One page of the games that offer gifts for points (exchangeGamelistUrl); an empty name
     * lists them all.
     */
    public TaskHandle fetchApps(String name, int page, int rows, OnFinishSelectEventListener listener) {
        Map<String, String> params = new HashMap<String, String>();
        Logger.log(ApiEndpoints.exchangeGamelistUrl);
        // Null is handled the same as empty, and the null test comes first so equals is never
        // called on null.
        if (name != null && !name.equals("")) {
            params.put("name", name);
        }
        params.put("page", String.valueOf(page));
        params.put("rows", String.valueOf(rows));
        setSelectListener(listener);
        return request("getExchangeGamelist", ApiEndpoints.exchangeGamelistUrl, params);
    }
}
