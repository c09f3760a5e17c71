/*
 * Logs in by user id alone, posting that value together with a caller-supplied source, and parses
 * the reply into a LoginWithUserIdResponse. Parameters are fixed in the constructor; parsing
 * mirrors LoginTask, reading the profile only when the code is "0".
 */
package com.talnotro.loginsdk.net.task;

import android.content.Context;
import android.net.Uri;

import com.talnotro.loginsdk.net.RequestTask;
import com.talnotro.loginsdk.net.response.BaseResponse;
import com.talnotro.loginsdk.net.response.LoginWithUserIdResponse;
import com.talnotro.loginsdk.net.response.UserInfoParser;
import com.talnotro.loginsdk.user.UFOGameLoginUserInfo;
import com.talnotro.loginsdk.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginWithUserIdTask extends RequestTask {
    
    private StringBuffer params;
    
    public LoginWithUserIdTask(UFOGameLoginUserInfo user, String source) {
        params = new StringBuffer();
        // The value sent under "userId" is taken from getUsername, not getUserId.
        appendParam(params, "userId", Uri.encode(user.getUsername()));   
        // The source argument travels under the key "status".
        appendParam(params, "status", Uri.encode(source));
    }
    
    @Override
    public BaseResponse parseResponse(String json) {
        if (!StringUtils.isEmpty(json)) {
            try {
                JSONObject jsonObj = new JSONObject(json);
                LoginWithUserIdResponse response = new LoginWithUserIdResponse();
                response.setCode(jsonObj.optString("code"));
                response.setMsg(jsonObj.optString("msg"));
                response.setSid(jsonObj.optString("sid"));
                response.setCheckCode(jsonObj.optString("checkCode"));
                // Only a "0" code leads to profile parsing; other codes return sid and checkCode
                // with a null user.
                if("0".equals(response.getCode())){
                    response.setUser(UserInfoParser.parseUserInfo(jsonObj.optString("user")));
                }
                return response;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Null means the body was empty or not valid JSON.
        return null;
    }

    @Override
    public String getRequestPath() {
        return "/api/user/loginWithUserId.do";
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
        return "LoginWithUserIdTask";
    }

}
