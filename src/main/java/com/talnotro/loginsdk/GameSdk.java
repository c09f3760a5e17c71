package com.talnotro.loginsdk;

import android.app.Activity;
import android.content.Context;

import com.talnotro.loginsdk.open.LoginConfig;
import com.talnotro.loginsdk.open.ResultCallback;
import com.talnotro.loginsdk.open.UFOLogLevel;
import com.talnotro.loginsdk.user.UserProfile;
import com.talnotro.loginsdk.util.Logger;

/**
 * UFO游戏登录SDK对外接口提供类，该类使用单例
 * 
 */
public class GameSdk {
	private static GameSdk instance = new GameSdk();

	private GameSdk() {
	}

	public static GameSdk getInstance() {
		return instance;
	}

	/**
	 * 客户端主动退出接口,在游戏的退出界面调用
	 *
	 * @param activity 游戏主界面
	 */
	public void exitGame(Activity activity) {
		Logger.getInstance().debug("UFOGameSdk", "[onExitGame]");
		UFOGameSdkManager.getInstance().onExit(activity);
	}

	/**
	 * 初始化登录SDK环境接口
	 *
	 * @param activity       activity引用
	 * @param ufoLogLevel    日志级别
	 * @param isDebug        是否为debug模式
	 * @param configuration  UFO登录SDK平台接入配置信息
	 * @param resultCallback 回调接口
	 */
	public void initSdk(Activity activity, UFOLogLevel ufoLogLevel, boolean isDebug, LoginConfig configuration,
						ResultCallback<String> resultCallback) {
		Logger.getInstance().debug("UFOGameSdk", "[initSdk]");
		UFOGameSdkManager.getInstance().initSdk(activity, ufoLogLevel, isDebug, configuration, resultCallback);
	}

	/**
	 * 登录接口
	 *
	 * @param activity       activity引用
	 * @param resultCallback 回调接口
	 */
	public void login(Activity activity, ResultCallback<String> resultCallback) {
		Logger.getInstance().debug("UFOGameSdk", "[login]");
		UFOGameSdkManager.getInstance().login(activity, resultCallback);
	}

	/**
	 * 刷新sid接口
	 *
	 * @param context        上下文
	 * @param resultCallback 回调接口
	 */
	public void refreshSid(Context context, ResultCallback<String> resultCallback) {
		Logger.getInstance().debug("UFOGameSdk", "[refreshSid]");
		UFOGameSdkManager.getInstance().refreshSid(context, resultCallback);
	}

	/**
	 * 设置登录回调接口
	 *
	 * @param resultCallback 回调接口
	 */
	public void setCallback(ResultCallback<String> resultCallback) {
		UFOGameSdkManager.getInstance().setCallback(resultCallback);
	}

	/**
	 * SDK使用时，可配置的URL主地址
	 *
	 * @param baseUrl 主地址
	 */
	public void setBaseUrl(String baseUrl) {
		UFOGameSdkManager.getInstance().setBaseUrl(baseUrl);
	}

	/**
	 * 设置debug模式
	 *
	 * @param isDebug true为debug模式，否则为release模式
	 */
	public void setDebugMode(boolean isDebug) {
		UFOGameSdkManager.getInstance().setDebugMode(isDebug);
	}

	/**
	 * 检测用户是否以第三方账号（Google、Facebook）登录，其账号由第三方管理
	 *
	 * @param context 上下文
	 */
	public boolean isLoggedIn(Context context) {
		return UFOGameSdkManager.getInstance().isLoggedIn(context);
	}

	/**
	 * 获取用户的sid
	 */
	public String getSid() {
		Logger.getInstance().debug("UFOGameSdk", "[getSid]");
		return UFOGameSdkManager.getInstance().getSid();
	}

	/**
	 * 获取用户的userid
	 *
	 * @param context 上下文
	 * @return 游戏的内部用用户id
	 */
	public String getUserId(Context context) {
		Logger.getInstance().debug("UFOGameSdk", "[getUserId]");
		return UFOGameSdkManager.getInstance().getUserId(context);
	}

	/**
	 * 切换登录接口
	 *
	 * @param resultCallback 回调接口
	 */
	public void switchAccount(Activity activity, ResultCallback<String> resultCallback) {
		Logger.getInstance().debug("UFOGameSdk", "[switchAccount]");
		UFOGameSdkManager.getInstance().switchAccount(activity, resultCallback);
	}

	/**
	 * 设置游戏渠道号
	 *
	 * @param channelInfo 新的渠道号
	 */
    public void setChannel(String channelInfo) {
		UFOGameSdkManager.getInstance().setChannel(channelInfo);
    }
    
    /**
     * 获取用户信息
     * 
     * @param context 上下文
     */
    public UserProfile getUserInfo(Context context){
    	Logger.getInstance().debug("UFOGameSdk", "[getUserInfo]");
    	return UFOGameSdkManager.getInstance().getUserProfile(context);
    }
    
    /**
     * 获取awselb值
     */
    public String getAwselb(){
    	Logger.getInstance().debug("UFOGameSdk", "[getAwselb]");
    	return UFOGameSdkManager.getInstance().getAwselb();
    }
    
    /**
     * 用户注册接口
     * 
     * @param activity activity引用
     * @param resultCallback 回调接口
     */
    public void userRegister(Activity activity, ResultCallback<String> resultCallback){
    	Logger.getInstance().debug("UFOGameSdk", "[userRegister]");
    	UFOGameSdkManager.getInstance().userRegister(activity, resultCallback);
    }

	/**
	 * 更新密码接口
	 * 
	 * @param activity activity引用
	 * @param resultCallback 回调接口
	 */
    public void updatePassword(Activity activity, ResultCallback<String> resultCallback){
    	Logger.getInstance().debug("UFOGameSdk", "[updatePassword]");
    	UFOGameSdkManager.getInstance().updatePassword(activity, resultCallback);
    }

	/**
	 * 用户是否已注册
	 * @param context 上下文对象
	 * @return 是否注册过
	 */
    public boolean isUserRegister(Context context){
    	Logger.getInstance().debug("UFOGameSdk", "[isUserRegister]");
    	return UFOGameSdkManager.getInstance().isUserRegister(context);
    }

	/**
	 * 更新邮箱接口
	 * 
	 * @param activity activity引用
	 * @param resultCallback 回调接口
	 */
    public void updateEmail(Activity activity, ResultCallback<String> resultCallback){
    	Logger.getInstance().debug("UFOGameSdk", "[updateEmail]");
    	UFOGameSdkManager.getInstance().updateEmail(activity, resultCallback);
    }

	/**
	 * 获取用户的实名信息是否有效
	 * @param context 上下文对象
	 * @return 用户当前是否为有效
	 */
	public boolean isRealNameValidation(Context context) {
		Logger.getInstance().debug("UFOGameSdk", "[isRealNameValidation]");
		return UFOGameSdkManager.getInstance().isRealNameValidation(context);
	}

	/**
	 * 获取用户的实名信息
	 * @param context 上下文对象
	 * @return 用户当前实名信息
	 */
	public String getRealNameInfo(Context context) {
		Logger.getInstance().debug("UFOGameSdk", "[getRealNameInfo]");
		return UFOGameSdkManager.getInstance().getRealNameInfo(context);
	}

	public void updatePhone(Activity activity, ResultCallback<String> resultCallback){
		Logger.getInstance().debug("UFOGameSdk", "[updatePhone]");
		UFOGameSdkManager.getInstance().updatePhone(activity, resultCallback);
	}
}
