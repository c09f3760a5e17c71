/*
 * Fetches the top-ten SugarInfo list. loadTop10SugarInfos stores the listener and sends a request
 * tagged getTop10SugarInfos with the GameSdk session id. parseResponse turns the reply into a list
 * and prints and drops any parse exception.
 */
package com.talnotro.sugarcity.model.sugarinfo;

import android.content.Context;

import com.talnotro.sugarcity.base.event.OnFinishSelectEventListener;
import com.talnotro.sugarcity.base.object.BaseObjects;
import com.talnotro.sugarcity.common.endpoints.ApiEndpoints;
import com.talnotro.sugarcity.common.task.TaskHandle;
import com.talnotro.loginsdk.GameSdk;
import com.talnotro.sugarcity.common.Logger;

import java.util.HashMap;
import java.util.Map;

public class SugarInfos extends BaseObjects<SugarInfo> {
    public SugarInfos(Context context, Class<SugarInfo> clazz) {
        super(context, clazz);
    }

    public TaskHandle loadTop10SugarInfos(boolean defaultSort, OnFinishSelectEventListener selectListener) {
        Map<String, String> params = new HashMap();
        Logger.debug("---------------------post begin------------------------");
        // With defaultSort true, no parameters are sent at all. With false, sortFlg=1 is added;
        // for example, loadTop10SugarInfos(false, listener) sends the single entry sortFlg=1.
        if (!defaultSort) {
            params.put("sortFlg", "1");
        }
        setSelectListener(selectListener);
        return requestWithTag("getTop10SugarInfos", ApiEndpoints.top10SugarInfoUrl, params, GameSdk.getInstance().getSid());
    }

    @Override
    public void parseResponse(String body) {
        try {
            parseList(body);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
