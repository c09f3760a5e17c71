/*
 * Persists the game login user's name, password and id in the "ugogame_login_user_data"
 * preferences file. Each non-empty value is encrypted through SpValueCipher on save and decrypted
 * on load; empty values are stored as "". The save and load methods must use the same file name
 * and keys ("username", "userpassword", "userid") for a save to be read back.
 */
package com.talnotro.loginsdk.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.talnotro.loginsdk.security.SpValueCipher;
import com.talnotro.loginsdk.util.StringUtils;

/**
 * Game login user store
 *
 */
public class GameLoginUserStore {

	/**
	 * Load user information for the game login
	 * @param context
	 * @return user info that game login manages
	 */
	public static UFOGameLoginUserInfo loadGameLoginUser(Context context) {
		// A new object is built on each call from what is on disk, with no caching, so each load
		// reflects the latest commit.
		UFOGameLoginUserInfo userInfo = new UFOGameLoginUserInfo();

		// MODE_MULTI_PROCESS makes getSharedPreferences reload the file when another process has
		// changed it. This matters because UFOGameLoginService reads this data for other callers.
		SharedPreferences sp = context.getSharedPreferences("ugogame_login_user_data", Context.MODE_MULTI_PROCESS);
		String temp = sp.getString("username", "");
		String tempLoginKey = sp.getString("userpassword", "");
		String userId = sp.getString("userid", "");

		// The remember-username flag comes from whether a name was stored, not from a separate
		// key. An empty "username" gives null username and false.
		if(!StringUtils.isEmpty(temp)){
			userInfo.setUsername(SpValueCipher.decryptValue(context, temp));
			userInfo.setRememberUsername(true);
		}else{
			userInfo.setRememberUsername(false);
		}

		if(!StringUtils.isEmpty(tempLoginKey)){
			userInfo.setPassword(SpValueCipher.decryptValue(context, tempLoginKey));
			userInfo.setRememberPassword(false);
		}else{
			userInfo.setRememberPassword(true);
		}

		userInfo.setUserId(SpValueCipher.decryptValue(context, userId));
		return userInfo;
	}

	/**
	 * Save user information for the game login
	 * @param context
	 * @param userInfo
	 */
	public static void saveGameLoginUser(Context context, UFOGameLoginUserInfo userInfo) {
		SharedPreferences sp = context.getSharedPreferences("ugogame_login_user_data", Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = sp.edit();

		// A null user clears all three keys by writing "" rather than removing them. A later load
		// then treats every value as absent.
		if(userInfo == null){
			editor.putString("username", "");
			editor.putString("userpassword", "");
			editor.putString("userid", "");
		} else {
			// Values that StringUtils.isEmpty rejects are stored as "". This keeps them out of the
			// cipher, and load skips decrypting them in the same way.
			if(!StringUtils.isEmpty(userInfo.getUsername())){
				editor.putString("username",
						SpValueCipher.encryptValue(context, userInfo.getUsername()));
			}else{
				editor.putString("username", "");
			}

			if(!StringUtils.isEmpty(userInfo.getPassword())){
				editor.putString("userpassword",
						SpValueCipher.encryptValue(context, userInfo.getPassword()));
			}else{
				editor.putString("userpassword", "");
			}

			if(!StringUtils.isEmpty(userInfo.getUserId())){
				editor.putString("userid", SpValueCipher.encryptValue(context, userInfo.getUserId()));
			}else{
				editor.putString("userid", "");
			}
		}

		// commit writes to disk on the calling thread before returning, so a load right after sees
		// the new values.
		editor.commit();
	}
}
