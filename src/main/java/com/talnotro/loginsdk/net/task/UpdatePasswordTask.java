/*
 * Posts a password change and parses the reply into an UpdatePasswordResponse with just the code
 * and message. The static parse and parseResponse both go through doParse, so they treat input
 * alike.
 */
package com.talnotro.loginsdk.net.task;

import android.content.Context;

import com.talnotro.loginsdk.net.RequestTask;
import com.talnotro.loginsdk.net.response.BaseResponse;
import com.talnotro.loginsdk.net.response.UpdatePasswordResponse;
import com.talnotro.loginsdk.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePasswordTask extends RequestTask {

	private StringBuffer params;
	
	/**
	 * Static access to the same parsing used for live requests.
	 */
	public static BaseResponse parse(String json) {
		return doParse(json);
	}

	private static BaseResponse doParse(String json) {
		if (!StringUtils.isEmpty(json)) {
			try {
				JSONObject jsonObj = new JSONObject(json);
				UpdatePasswordResponse response = new UpdatePasswordResponse();
				response.setCode(jsonObj.optString("code"));
				response.setMsg(jsonObj.optString("msg"));
				return response;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Null for an empty body or JSON that fails to parse.
		return null;
	}
	
	@Override
	public BaseResponse parseResponse(String json) {
		return doParse(json);
	}

	@Override
	public String getRequestPath() {
		return "/api/user/updateSdkPassword.do";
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
		return "UpdatePasswordTask"; 
	}
}
