/*
 * Requests a user's sugar information from the server and parses the reply as a list of
 * UserSugarInfo. A caller runs requestUserInfo with a listener. That stores the listener and
 * starts a tagged request through BaseObjects. The response text then goes to parseResponse.
 */
package com.talnotro.sugarcity.model.userSuagrInfo;

import android.content.Context;

import com.talnotro.sugarcity.common.Logger;
import com.talnotro.sugarcity.base.event.OnFinishSelectEventListener;
import com.talnotro.sugarcity.base.object.BaseObjects;
import com.talnotro.sugarcity.common.endpoints.ApiEndpoints;
import com.talnotro.sugarcity.common.task.TaskHandle;

import java.util.HashMap;

public class UserSugarInfos extends BaseObjects<UserSugarInfo> {

    public UserSugarInfos(Context context, Class<UserSugarInfo> clazz) {
        super(context, clazz);
    }

    @Override
    public void parseResponse(String responseString) {
        try {
            parseList(responseString);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public TaskHandle requestUserInfo(OnFinishSelectEventListener listener) {
        // The parameter map is sent empty; the user is identified only by the session id passed as
        // the last argument.
        HashMap<String,
                String> params = new HashMap<>();
        Logger.log("---------------------post begin------------------------");
        // The listener is stored before the request starts, so it is already set by the time any
        // result is handed back.
        setSelectListener(listener);
        return requestWithTag("getUserInfo",
                ApiEndpoints.userSugarInfoUrl,
                params,
                com.talnotro.loginsdk.GameSdk.getInstance().getSid());
    }
}
