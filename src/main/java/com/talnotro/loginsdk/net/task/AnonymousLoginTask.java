/*
 * Requests a visitor account for this device by posting the Android id, then maps the JSON reply
 * into an AnonymousLoginResponse. The RequestTask base class is expected to combine the path,
 * parameters and request type, then feed the reply body back through parseResponse.
 */
package com.talnotro.loginsdk.net.task;

import android.content.Context;
import android.net.Uri;

import com.talnotro.loginsdk.net.RequestTask;
import com.talnotro.loginsdk.net.response.AnonymousLoginResponse;
import com.talnotro.loginsdk.net.response.BaseResponse;
import com.talnotro.loginsdk.util.DeviceInfo;
import com.talnotro.loginsdk.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AnonymousLoginTask extends RequestTask {

    @Override
    public BaseResponse parseResponse(String json) {
        // An empty body skips parsing and falls through to the null return.
        if (!StringUtils.isEmpty(json)) {
            try {
                JSONObject jsonObj = new JSONObject(json);
                AnonymousLoginResponse response = new AnonymousLoginResponse();
                response.setCode(jsonObj.optString("code"));
                response.setMsg(jsonObj.optString("msg"));
                response.setUserId(jsonObj.optString("userId"));
                response.setSid(jsonObj.optString("sid"));
                return response;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Reached for an empty body or invalid JSON, so callers must handle a null response.
        return null;
    }

    @Override
    public String getRequestPath() {
        return "/api/user/generateVisitor.do";
    }

    @Override
    public StringBuffer buildRequestParams(Context ctx) {
        StringBuffer params = new StringBuffer();
        // The device's Android id is sent URI-encoded under the key "imei".
        appendParam(params, "imei", Uri.encode(DeviceInfo.getAndroidId(ctx)));
        return params;
    }

    @Override
    public RequestType getRequestType() {
        return RequestType.POST;
    }

    @Override
    public String getInterfaceName() {
        return "AnonymousLoginTask";
    }
}
