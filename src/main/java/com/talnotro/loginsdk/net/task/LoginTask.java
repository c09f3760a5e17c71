/*
 * Logs a user in with a login name and password, then parses the reply into a LoginResponse whose
 * profile is filled only on success. Parameters are built once in the constructor and returned as
 * is by buildRequestParams. The static parse lets code outside a running request decode a stored
 * or forwarded login reply with the same rules.
 */
package com.talnotro.loginsdk.net.task;

import android.content.Context;
import android.net.Uri;

import com.talnotro.loginsdk.net.RequestTask;
import com.talnotro.loginsdk.net.response.BaseResponse;
import com.talnotro.loginsdk.net.response.LoginResponse;
import com.talnotro.loginsdk.net.response.UserInfoParser;
import com.talnotro.loginsdk.user.UFOGameLoginUserInfo;
import com.talnotro.loginsdk.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginTask extends RequestTask {
    
    private StringBuffer params;
    /**
     * Changes only the reported interface name; the request and parsing are identical whether or
     * not it is set.
     */
    private boolean refresh;
    
    public LoginTask(UFOGameLoginUserInfo user) {
        params = new StringBuffer();
        // The user id is preferred as the login name; the username is sent only when the id is
        // empty.
        if(!StringUtils.isEmpty(user.getUserId())){
            appendParam(params, "loginName", Uri.encode(user.getUserId()));
        }else{
            appendParam(params, "loginName", Uri.encode(user.getUsername()));
        }
        appendParam(params, "password", Uri.encode(user.getPassword()));
    }
    
    /**
     * Same parameters as the one-argument constructor, with the refresh flag recorded for
     * getInterfaceName.
     */
    public LoginTask(UFOGameLoginUserInfo user, boolean refresh) {
        this.refresh = refresh;
        params = new StringBuffer();
        if(!StringUtils.isEmpty(user.getUserId())){
            appendParam(params, "loginName", Uri.encode(user.getUserId()));
        }else{
            appendParam(params, "loginName", Uri.encode(user.getUsername()));
        }
        appendParam(params, "password", Uri.encode(user.getPassword()));
    }
    
    /**
     * Static entry point sharing doParse with parseResponse, so both paths produce the same
     * result.
     */
    public static BaseResponse parse(String json) {
        return doParse(json);
    }
    
    private static BaseResponse doParse(String json) {
        if (!StringUtils.isEmpty(json)) {

            try {
                JSONObject jsonObj = new JSONObject(json);
                LoginResponse response = new LoginResponse();
                response.setCode(jsonObj.optString("code"));
                response.setMsg(jsonObj.optString("msg"));
                response.setSid(jsonObj.optString("sid"));
                response.setCheckCode(jsonObj.optString("checkCode"));
                // The profile is parsed only for code "0"; a failed reply keeps sid and checkCode
                // but has a null user.
                if("0".equals(response.getCode())){
                    response.setUser(UserInfoParser.parseUserInfo(jsonObj.optString("user")));
                }
                return response;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Returned for an empty body or unparseable JSON.
        return null;
    }

    @Override
    public BaseResponse parseResponse(String json) {
        return doParse(json);
    }

    @Override
    public String getRequestPath() {
        return "/api/user/login.do";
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
        // A refresh-mode task reports "RefreshSid" so it can be told apart from an ordinary login
        // under the same endpoint.
        if(refresh){
            return "RefreshSid";
        }
        return "LoginTask";
    }

}
