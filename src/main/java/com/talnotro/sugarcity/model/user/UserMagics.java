/*
 * Requests the magic history for one date through the inherited BaseObjects request machinery and
 * hands the reply body to parseList.
 */
package com.talnotro.sugarcity.model.user;

import android.content.Context;

import com.talnotro.loginsdk.GameSdk;
import com.talnotro.sugarcity.base.event.OnFinishSelectEventListener;
import com.talnotro.sugarcity.base.object.BaseObjects;
import com.talnotro.sugarcity.common.endpoints.ApiEndpoints;
import com.talnotro.sugarcity.common.task.TaskHandle;

import java.util.HashMap;
import java.util.Map;

public class UserMagics extends BaseObjects<UserMagic> {
    public UserMagics(Context context,
                      Class<UserMagic> type) {
        super(context, type);
    }

    /**
     * taskTag is sent as the forDate parameter. The listener is set before the request starts, and
     * the request is tagged getMagicHistory and uses the session id GameSdk holds at call time.
     */
    public TaskHandle fetchMagicHistory(String taskTag,
                                        OnFinishSelectEventListener listener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("forDate", taskTag);
        setSelectListener(listener);
        return requestWithTag("getMagicHistory",
                ApiEndpoints.magicValueUrl,
                params,
                GameSdk.getInstance().getSid());
    }

    @Override
    public void parseResponse(String body) {
        // Any parse error is printed and swallowed, so a malformed body throws nothing back to the
        // caller.
        try {
            parseList(body);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
