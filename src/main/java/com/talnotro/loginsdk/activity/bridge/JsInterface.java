/*
 * Exposes Java methods to the login pages' scripts. Pages read configuration, device and session
 * data as JSON strings, ask for encryption and password checks, and hand back server responses
 * from login, registration and profile updates. The login, password and profile handlers parse the
 * response, stop unless its code is "0", and post the state change to the main-thread handler.
 * There the manager applies it with its own context or, if that is null, the application context.
 * The activity and launch extras are held from construction and used for finishing, toasts,
 * dialogs and the reset-password flag.
 */
package com.talnotro.loginsdk.activity.bridge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.talnotro.loginsdk.UFOGameSdkManager;
import com.talnotro.loginsdk.activity.widget.LoginDialogManager;
import com.talnotro.loginsdk.security.Base64Codec;
import com.talnotro.loginsdk.net.response.BaseResponse;
import com.talnotro.loginsdk.net.task.LoginTask;
import com.talnotro.loginsdk.net.task.RegisterTask;
import com.talnotro.loginsdk.net.task.UpdatePasswordTask;
import com.talnotro.loginsdk.net.task.UpdateUserInfoTask;
import com.talnotro.loginsdk.open.LoginConfig;
import com.talnotro.loginsdk.open.ResultCallback;
import com.talnotro.loginsdk.user.GameLoginUserStore;
import com.talnotro.loginsdk.user.UFOGameLoginUserInfo;
import com.talnotro.loginsdk.user.UserProfile;
import com.talnotro.loginsdk.user.UserProfileStore;
import com.talnotro.loginsdk.util.AndroidVersion;
import com.talnotro.loginsdk.util.Crypto;
import com.talnotro.loginsdk.util.DeviceInfo;
import com.talnotro.loginsdk.util.Logger;
import com.talnotro.loginsdk.util.StringUtils;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JS与Java交互负责类
 * 
 */
public class JsInterface {
	/**
	 * The page hosting the WebView; closeWebView finishes it, and so does loadApiKey when no game
	 * params are set.
	 */
	private Activity activity;
	private Handler handler;
	/**
	 * Extras of the launching intent; they may be null, so they are checked before isResetPassword
	 * is read.
	 */
	private Bundle extras;
	
	/**
	 * 构造函数
	 * 
	 * @param activity 当前Webview所在页面对应的Activity
	 * @param extras UFOGameLoginWebActivity传进来的参数
	 * @param handler 主线程的句柄
	 */
	public JsInterface(Activity activity, Bundle extras, Handler handler) {
		this.activity = activity;
		this.extras = extras;
		this.handler = handler;
	}

	/**
	 * H5页面关闭Webview
	 */
	@JavascriptInterface
	public void closeWebView() {
		Logger.getInstance().debug("UFOGameLoginInterface", "[closeWebView]");
		activity.finish();
	}

	/**
	 * H5页面显示Toast
	 * @param message 显示的文字
	 */
	@JavascriptInterface
	public void showToast(String message) {
		Logger.getInstance().debug("UFOGameLoginInterface", "[showToast] : " + message);
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 是否为debug模式
	 * @return 是debug模式，则返回true,否则返回的是false
	 */
	@JavascriptInterface
	public boolean isDebug() {
		return UFOGameSdkManager.getInstance().isDebugMode();
	}
	
	/**
	 * 加载API_KEY,用户进行验证合法性
	 */
	@JavascriptInterface
	public String loadApiKey() {
		Logger.getInstance().debug("UFOGameLoginInterface", "[loadApiKey]");
		// With no game params, the host page is finished and an empty string is returned instead
		// of JSON.
		JSONObject json = new JSONObject();
		LoginConfig config = UFOGameSdkManager.getInstance().getGameParams();
		long curTime = System.currentTimeMillis();
        if (config == null) {
            if (activity != null) {
            	activity.finish();
            }
            return "";
        } else {
        	String apiKey = config.getAppKey();
            String cpCode = config.getGameName();
            try {
            	//应用分配appkey
    			json.put("apikey", apiKey);
    			//应用分配的secretkey
    			json.put("secretKey", cpCode);
    			// encodeKey is the Base64 of app key, game name and time concatenated; for
    			// example, key "a", name "g" and time 1000 encode "ag1000". The same time goes in
    			// "time" so the page has the value that was encoded.
    			json.put("encodeKey", Base64Codec.encode((apiKey + cpCode + curTime).toString().getBytes()));
    			json.put("time", String.valueOf(curTime));
    			
    			// Gives language_country, such as "en_US", or just the language when the locale
    			// has no country.
    			json.put("langCode", !StringUtils.isEmpty(Locale.getDefault().getCountry()) ? 
    					Locale.getDefault().getLanguage() + "_" + 
    					Locale.getDefault().getCountry() : Locale.getDefault().getLanguage());
    			
    			json.put("userId", UFOGameSdkManager.getInstance().getUserId(activity));
    			json.put("androidID", DeviceInfo.getAndroidId(activity));
    			json.put("imei", DeviceInfo.getImei(activity));
    			json.put("sid", UFOGameSdkManager.getInstance().getSid());
    			json.put("awselb", UFOGameSdkManager.getInstance().getAwselb());
    			
    			// "1" marks third-party login as supported and "2" as not supported.
    			if (UFOGameSdkManager.getInstance().isSupportThirdParty(activity)){
    				json.put("supportThirdParty", "1");
    			} else {
    				json.put("supportThirdParty", "2");
    			}
    			
    			json.put("vendor", DeviceInfo.getBrand());
    			
    			json.put("model", DeviceInfo.getModel());
    			
			} catch (JSONException e) {
				// A put failure is only printed, and whatever fields were already added are still
				// returned.
				e.printStackTrace();
			}
            return json.toString();
        }
	}

	/**
	 * 加密字符串
	 * 
	 * @param str 待加密的字符串
	 * @param publicKey 密钥
	 * @return 加密结果，失败时为null
	 */
	@JavascriptInterface
	public String encryption(String str, String publicKey) {
        // Stays null when Crypto.encrypt throws, so the page receives null on failure.
        String result = null;
        try {
            result = Crypto.encrypt(str, publicKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
		return result;
	}
	
	/**
	 * 设置用户信息
	 * 
	 * @param userInfo 登录接口返回的数据
	 * @param userName 账号
	 * @param uPassword 密码
	 * @param isRealName 是否实名
	 */
	@JavascriptInterface
	public void setUserInfo(String userInfo, String userName, String uPassword, final boolean isRealName) {
        Logger.getInstance().debug("UFOGameLoginInterface", "[setUserInfo] : json = " + userInfo + " un = " + userName + 
        		" iRL = " + isRealName);
		// Only a parsed response with code "0" goes on. The username and password are then wrapped
		// and, on the main thread, the login is handled before the sid refresh. The refresh result
		// is only logged.
		final BaseResponse response = LoginTask.parse(userInfo);
        if (response == null || !"0".equals(response.getCode())) {
        	Logger.getInstance().debug("UFOGameLoginInterface", "[setUserInfo] : fail");
        	return;
    	} 
       	// 服务器登录成功才允许保存用户信息
        final UFOGameLoginUserInfo userInfoTmp = new UFOGameLoginUserInfo();
        userInfoTmp.setUsername(userName);//账号
        userInfoTmp.setPassword(uPassword);//密码
        handler.post(new Runnable(){
			@Override
			public void run() {
				UFOGameSdkManager.getInstance().handleUserLogin(getContext(), response, userInfoTmp, null, false, isRealName);
				UFOGameSdkManager.getInstance().refreshSid(getContext(), new ResultCallback<String>(){
					@Override
					public void onResult(final int status, String msg) {
						Logger.getInstance().debug("UFOGameLoginInterface", "[setUserInfo] : refresh sid code = " + status + " msg = " + msg);
					}
				});
			}
        });
	}

	/**
	 * 处理注册返回的信息
	 * 
	 * @param userInfo 注册接口返回的数据
	 */
	@JavascriptInterface
	public void registHandler(String userInfo) {
		Logger.getInstance().debug("UFOGameLoginInterface", "[registHandler]");
		// The response is parsed and the stored login user is loaded on the bridge thread.
		// loginName, registType and password come from the same raw JSON; if that JSON does not
		// parse, nothing is posted.
		final BaseResponse response = RegisterTask.parse(userInfo);
        final UFOGameLoginUserInfo loginUserInfo = GameLoginUserStore.loadGameLoginUser(activity);
		try {
			final JSONObject jsonObject = new JSONObject(userInfo);
			handler.post(new Runnable(){
				@Override
				public void run() {
					UFOGameSdkManager.getInstance().handleRegisterResponse(getContext(), response, loginUserInfo, 
							jsonObject.optString("loginName"), jsonObject.optString("registType"),
							jsonObject.optString("password"), true);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置短信标志
	 * 
	 * @param isReceived
	 */
	@JavascriptInterface
	public void setSmsFlag(String isReceived) {
		// The string is passed through unchanged; getSmsFlag returns whatever the manager holds.
		UFOGameSdkManager.getInstance().setFlag(isReceived);
	}

	/**
	 * 获取短信标志
	 */
	@JavascriptInterface
	public String getSmsFlag() {
		return UFOGameSdkManager.getInstance().getFlag();
	}

	/**
	 * 注册页面是否默认勾选大数据采集协议
	 */
	@JavascriptInterface
	public boolean isDataCollectDefaultChecked() {
		return UFOGameSdkManager.getInstance().isDataCollectDefaultChecked();
	}

	/**
	 * 是否显示大数据采集
	 */
	@JavascriptInterface
	public boolean isShowDataCollect() {
		// True only when a context exists, random mode is on, and the device's locale country is a
		// data-collection region; any other case returns false.
		boolean isShow = false;
		Context context = getContext();
		if (context != null) {
			boolean isRandomMode = UFOGameSdkManager.getInstance().isRandomMode(context);
			if (isRandomMode) {
				// 判断是否是大数据采集地区--根据国家地区进行判断
				String localeCountry = DeviceInfo.getLocaleCountry(context);
				boolean isReqEmu = DeviceInfo.isDataCollectRegion(localeCountry);
				if (isReqEmu) {
					isShow = true;
				}
			}
		}
		return isShow;
	}

	/**
	 * 校验密码是否与本地保存的密码一致
	 * 
	 * @param password 用户密码
	 * @return 是否一致
	 */
	@JavascriptInterface
	public boolean checkPassword(String password) {
		Logger.getInstance().debug("UFOGameLoginInterface", "[checkPassword]");
		boolean result = false;
		UFOGameLoginUserInfo loginUserInfo = GameLoginUserStore.loadGameLoginUser(activity);
		// An empty or null password is never a match; otherwise it must equal the stored login
		// user's password exactly.
		if (!StringUtils.isEmpty(password) && password.equals(loginUserInfo.getPassword())) {
			Logger.getInstance().debug("UFOGameLoginInterface", "[checkPassword] : result true ");
			result = true;
		}

		return result;
	}
	
	/**
	 * 获取登录名
	 */
	@JavascriptInterface
	public String getLoginName() {
		// Returns the stored profile's phone, or an empty string when there is no activity or no
		// saved profile.
		if (activity != null) {
			UserProfile userProfile = UserProfileStore.loadUserProfile(activity);
			if (userProfile != null) {
				return userProfile.getPhone();
			}
		}

		return "";
	}
	
	@JavascriptInterface
	public void updateSdkPasswordHandler(String response, final String finalPwd) {
		Logger.getInstance().debug("UFOGameLoginInterface", "[updateSdkPasswordHandler] : json = " + response);
		final BaseResponse loginResponse = UpdatePasswordTask.parse(response);
		// Only a parsed response with code "0" goes on to update the stored password.
		if (loginResponse == null || !"0".equals(loginResponse.getCode())) {
			Logger.getInstance().debug("UFOGameLoginInterface", "[updateSdkPasswordHandler] : fail");
			return;
		}

		boolean isResetPassword = false;
		if (extras != null) {
			// Bundle.getBoolean returns false when the key is missing, so the default is a normal
			// password update.
			isResetPassword = extras.getBoolean("isResetPassword");
		}
		// Copied into a final local so the posted Runnable can read it.
		final boolean finalIsResetPwd = isResetPassword;
		handler.post(new Runnable(){
			@Override
			public void run() {
				UFOGameSdkManager.getInstance().handleUpdatePasswordResponse(getContext(), loginResponse, "", finalPwd, finalIsResetPwd, true);
			}
		});
	}

	@JavascriptInterface
	public void updateSdkUserInfoHandler(String response) {
		Logger.getInstance().debug("UFOGameLoginInterface", "[updateSdkUserInfoHandler] :json = " + response);
		final BaseResponse updateResponse = UpdateUserInfoTask.parse(response);
		if (updateResponse == null || !"0".equals(updateResponse.getCode())) {
			Logger.getInstance().debug("UFOGameLoginInterface", "[updateSdkUserInfoHandler] : fail");
			return;
		}

		try {
			JSONObject serverResponse = new JSONObject(response);
			// Type and value come from the same response JSON as the code; if either is empty,
			// nothing is posted.
			final String editType = serverResponse.optString("editType");
			final String editValue = serverResponse.optString("editValue");
			Logger.getInstance().debug("UFOGameLoginInterface", "[updateSdkUserInfoHandler] :editType = " + editType);
			Logger.getInstance().debug("UFOGameLoginInterface", "[updateSdkUserInfoHandler] :editValue = " + editValue);
			if (StringUtils.isEmpty(editType) || StringUtils.isEmpty(editValue)) {
				Logger.getInstance().debug("UFOGameLoginInterface", "[updateSdkUserInfoHandler] : params error");
				return;
			}

			handler.post(new Runnable(){
				@Override
				public void run() {
					// Only exact "PHONE" or "EMAIL" types are acted on; any other non-empty type
					// posts a Runnable that does nothing.
					if ("PHONE".equals(editType)) {
						UFOGameSdkManager.getInstance().handleUpdateUserInfoResponse(getContext(), updateResponse, editValue, UpdateUserInfoTask.UpdateType.PHONE, null, true);
					}else if ("EMAIL".equals(editType)) {
						UFOGameSdkManager.getInstance().handleUpdateUserInfoResponse(getContext(), updateResponse, editValue, UpdateUserInfoTask.UpdateType.EMAIL, null, true);
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@JavascriptInterface
	public void showWebDialog(final String url) {
		// Aliveness is checked on the bridge thread before posting, and the dialog opens later on
		// the main thread.
		if (!isActivityAlive(activity)) return;
		
		handler.post(new Runnable() {
			@Override
			public void run() {
				LoginDialogManager.getInstance().showWebViewDialog(activity, url);
			}
		});
	}
	
	@JavascriptInterface
	public String getDomain() {
		return UFOGameSdkManager.getInstance().getDomain();
	}
	
	@JavascriptInterface
	public String getLocationInfo() {
		Logger.getInstance().debug("UFOGameLoginInterface", "[getLocationInfo]");
		Logger.getInstance().debug("UFOGameLoginInterface", "[getLocationInfo] locationInfo = " + UFOGameSdkManager.getInstance().getLocation());
		return UFOGameSdkManager.getInstance().getLocation();
	}

	/**
	 * 退出登录
	 */
	@JavascriptInterface
	public void logout() {
		Logger.getInstance().debug("UFOGameLoginInterface", "[logout]");
		UFOGameSdkManager.getInstance().logout();
	}

	@JavascriptInterface
	public String getUserInfo() {
		// Returns "{}" when no profile is stored.
		JSONObject json = new JSONObject();
		UserProfile profile = UFOGameSdkManager.getInstance().getUserProfile(activity);
		if (profile != null) {
			try {
				json.put("userId", profile.getUserId());
				json.put("phone", profile.getPhone());
				json.put("email", profile.getEmail());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return json.toString();
	}

	// 仅当传入的是未销毁、未结束的Activity时返回true
	@SuppressLint("NewApi")
    private boolean isActivityAlive(Context activity) {
		if (activity != null && activity instanceof Activity) {
			// isDestroyed exists only above API 16, so older devices check isFinishing alone.
			if (AndroidVersion.getSdkInt() > 16){
				if (((Activity) activity).isDestroyed() || ((Activity) activity).isFinishing()) {
					return false;
				}
			}
			else if (((Activity) activity).isFinishing()) {
				return false;
			}
			return true;
		}

		return false;
	}

	private Context getContext() {
		// Prefers the manager's context and falls back to the hosting activity's application
		// context.
		Context context = UFOGameSdkManager.getInstance().getContext();
		if (context == null) {
			Logger.getInstance().debug("UFOGameLoginInterface", "[getContext] : null");
			context = activity.getApplicationContext();
		}
		
		return context;
	}
}
