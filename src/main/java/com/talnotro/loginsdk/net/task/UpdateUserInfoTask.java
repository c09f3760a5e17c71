/*
 * Posts a user-info update and maps the reply into an UpdateUserInfoResponse that carries only the
 * code and message. The static parse and parseResponse share doParse, giving one set of parsing
 * rules for both paths.
 */
package com.talnotro.loginsdk.net.task;

import android.content.Context;

import com.talnotro.loginsdk.net.RequestTask;
import com.talnotro.loginsdk.net.response.BaseResponse;
import com.talnotro.loginsdk.net.response.UpdateUserInfoResponse;
import com.talnotro.loginsdk.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUserInfoTask extends RequestTask {

	private StringBuffer params;
	
	public enum UpdateType {
		PHONE,
		EMAIL
	}
	
	/**
	 * Decodes an update reply without a task instance, with the same result as parseResponse.
	 */
	public static BaseResponse parse(String json) {
		return doParse(json);
	}

	private static BaseResponse doParse(String json) {
		if (!StringUtils.isEmpty(json)) {
			try {
				JSONObject jsonObj = new JSONObject(json);
				UpdateUserInfoResponse response = new UpdateUserInfoResponse();
				response.setCode(jsonObj.optString("code"));
				response.setMsg(jsonObj.optString("msg"));
				return response;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Null signals an empty body or invalid JSON; callers should check before reading the
		// code.
		return null;
	}
	
	@Override
	public BaseResponse parseResponse(String json) {
		return doParse(json);
	}

	@Override
	public String getRequestPath() {
		return "/api/user/updateSdkUserInfo.do";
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
		return "UpdateUserInfoTask"; 
	}
	
	
}
