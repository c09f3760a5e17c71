/*
 * Callbacks for a request's outcome, invoked on the main thread.
 */
package com.talnotro.loginsdk.net;

import com.talnotro.loginsdk.net.response.BaseResponse;

public interface ResponseListener {
	public void onSuccess(BaseResponse data);
	public void onError(int code, String errorMsg);
}
