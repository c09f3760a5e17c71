/*
 * Requests one page of the signed-in user's apply records and parses the reply into Applying
 * objects. selectApplyings reads the session id from the GameSdk singleton, sends it with the page
 * and row count, and registers the listener before it starts the request. parseResponse hands the
 * reply text to parseList.
 */
package com.talnotro.sugarcity.model.history;

import android.content.Context;

import com.talnotro.loginsdk.GameSdk;
import com.talnotro.sugarcity.base.event.OnFinishSelectEventListener;
import com.talnotro.sugarcity.base.object.BaseObjects;
import com.talnotro.sugarcity.common.Logger;
import com.talnotro.sugarcity.common.endpoints.ApiEndpoints;
import com.talnotro.sugarcity.common.task.TaskHandle;

import java.util.HashMap;
import java.util.Map;

/**
 * The user's apply records (findApplyRecordUrl), one page of them, for the applying screen.
 */
public class Applyings extends BaseObjects<Applying> {

    public Applyings(Context context, Class<Applying> clazz) {
        super(context, clazz);
    }

    public TaskHandle selectApplyings(int page, int rows, OnFinishSelectEventListener selectListener) {
        // The session id is read once and used twice: as the "sid" parameter and as the tag for
        // requestWithTag.
        String sid = GameSdk.getInstance().getSid();
        Map<String, String> params = new HashMap<>();
        Logger.log(ApiEndpoints.findApplyRecordUrl);
        params.put("sid", sid);
        // The page and row count are sent as decimal strings, so page 2 with 10 rows becomes "2"
        // and "10".
        params.put("page", String.valueOf(page));
        params.put("rows", String.valueOf(rows));
        setSelectListener(selectListener);
        return requestWithTag("findApplyRecord", ApiEndpoints.findApplyRecordUrl, params, sid);
    }

    @Override
    public void parseResponse(String response) {
        try {
            parseList(response);
        } catch (Exception e) {
            // Parse errors are printed and not rethrown.
            e.printStackTrace();
        }
    }
}
