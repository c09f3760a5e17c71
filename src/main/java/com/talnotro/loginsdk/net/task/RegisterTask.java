/*
 * Posts a registration to the server and parses the reply into a RegisterResponse holding the
 * code, message and new user id. parseResponse and the static parse share one private doParse.
 */
package com.talnotro.loginsdk.net.task;

import android.content.Context;

import com.talnotro.loginsdk.net.RequestTask;
import com.talnotro.loginsdk.net.response.BaseResponse;
import com.talnotro.loginsdk.net.response.RegisterResponse;
import com.talnotro.loginsdk.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterTask extends RequestTask {
    
    private StringBuffer params;
    
    /**
     * Lets callers decode a registration reply without creating a task.
     */
    public static BaseResponse parse(String json) {
        return doParse(json);
    }
    
    private static BaseResponse doParse(String json) {
        if (!StringUtils.isEmpty(json)) {

            try {
                JSONObject jsonObj = new JSONObject(json);
                RegisterResponse response = new RegisterResponse();
                response.setCode(jsonObj.optString("code"));
                response.setMsg(jsonObj.optString("msg"));
                // The user id is copied whatever the code, so read it only after checking for "0".
                response.setUserId(jsonObj.optString("userId"));
                return response;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Returned for an empty body or invalid JSON.
        return null;
    }

    @Override
    public BaseResponse parseResponse(String json) {
        return doParse(json);
    }

    @Override
    public String getRequestPath() {
        return "/api/user/regist.do";
    }

    @Override
    public StringBuffer buildRequestParams(Context ctx) {
        return params;
    }

    @Override
    public RequestType getRequestType() {
        return RequestType.POST;
    }

    @Override
    public String getInterfaceName() {
        return "RegisterTask";
    }

}
