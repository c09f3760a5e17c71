/*
 * Callback that reports an operation's integer status and a message.
 */
package com.talnotro.loginsdk.callback;

/**
 * 返回结果回调接口
 * 
 */
public interface StatusCallback {
	public void onResult(int status, String msg);
}
