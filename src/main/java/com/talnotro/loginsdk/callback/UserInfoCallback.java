/*
 * Callback that hands a login user's information back to the caller.
 */
package com.talnotro.loginsdk.callback;

import com.talnotro.loginsdk.user.UFOGameLoginUserInfo;

/**
 * 用户数据返回结果回调
 * 
 */
public interface UserInfoCallback {
	public void onUserInfo(UFOGameLoginUserInfo userInfo);
}
