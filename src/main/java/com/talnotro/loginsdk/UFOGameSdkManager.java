/*
 * Singleton that runs a host game's login session. initSdk checks the app's signature, which sets
 * the initialised flag, and starts the location and country lookups. login then chooses a path
 * from the saved login user and from whether this app is the game center or has it installed. Each
 * path runs a network task whose listener stores the session id, user id and profile in this
 * object's fields and reports a result code to a callback. The public handle methods take task
 * responses from dialogs and update the same fields and stores. The floating arc menu is an
 * overlay window whose state lives in the windowManager, layoutParams, arcMenu and floatViewShown
 * fields.
 */
package com.talnotro.loginsdk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.bravimex.hotupdate.HotUpdateManager;
import com.talnotro.loginsdk.activity.widget.LoginDialogManager;
import com.talnotro.loginsdk.activity.widget.ToastHelper;
import com.talnotro.loginsdk.activity.widget.acmenu.UFOGameArcMenu;
import com.talnotro.loginsdk.callback.StatusCallback;
import com.talnotro.loginsdk.callback.UserInfoCallback;
import com.talnotro.loginsdk.data.manager.UserRetentionRateManager;
import com.talnotro.loginsdk.ip.BaseConfigs;
import com.talnotro.loginsdk.ip.CountryConfigs;
import com.talnotro.loginsdk.net.ResponseListener;
import com.talnotro.loginsdk.net.response.AnonymousLoginResponse;
import com.talnotro.loginsdk.net.response.BaseResponse;
import com.talnotro.loginsdk.net.response.LoginResponse;
import com.talnotro.loginsdk.net.response.LoginWithUserIdResponse;
import com.talnotro.loginsdk.net.response.RegisterResponse;
import com.talnotro.loginsdk.net.response.UpdatePasswordResponse;
import com.talnotro.loginsdk.net.response.UpdateUserInfoResponse;
import com.talnotro.loginsdk.net.task.AnonymousLoginTask;
import com.talnotro.loginsdk.net.task.LoginTask;
import com.talnotro.loginsdk.net.task.LoginWithUserIdTask;
import com.talnotro.loginsdk.net.task.UpdateUserInfoTask;
import com.talnotro.loginsdk.open.UFOGameType;
import com.talnotro.loginsdk.open.UFOLogLevel;
import com.talnotro.loginsdk.open.UFOUserStatus;
import com.talnotro.loginsdk.open.UFOUserType;
import com.talnotro.loginsdk.resource.ResourceUtil;
import com.talnotro.loginsdk.user.GameLoginUserStore;
import com.talnotro.loginsdk.user.UFOGameLoginUserInfo;
import com.talnotro.loginsdk.user.UserProfile;
import com.talnotro.loginsdk.user.UserProfileStore;
import com.talnotro.loginsdk.util.AndroidVersion;
import com.talnotro.loginsdk.util.DeviceInfo;
import com.talnotro.loginsdk.util.Logger;
import com.talnotro.loginsdk.util.NetworkUtils;
import com.talnotro.loginsdk.util.StringUtils;
import com.talnotro.loginsdk.security.SignatureVerifier;

import java.util.UUID;

/**
 *
 * login sdk manager
 *
 */

public class UFOGameSdkManager {

    /**
     * Set from initSdk's isTest argument before any argument check, so it holds even when init is
     * refused.
     */
    private boolean debug;

    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares this one state.
     */
    private static UFOGameSdkManager instance = new UFOGameSdkManager();

    /**
     * A copy of the host's config made by initSdk. It stays null until init passes its argument
     * checks, and isStandAloneGame and checkGameValid test it for null.
     */
    private com.talnotro.loginsdk.open.LoginConfig gameParams;

    /**
     * The context of the latest public call. setSid and getSid pass it to the session store, so
     * each login flow assigns it before its task runs; releaseContext swaps a closing screen for
     * its application context.
     */
    private Context currentContext;

    /**
     * Null before any login, so getSid falls back to the stored session id. clearUserData and
     * onExit set it to an empty string instead, which getSid returns as is without reloading.
     */
    private String sid;

    /**
     * Taken from a successful login reply in checkAnonymousUser and handleUserLogin; onExit
     * empties it outside the game center.
     */
    private String checkCode;

    /**
     * Empty after clearUserData or onExit, and getUserId then reads the id from the saved login
     * user instead.
     */
    private String userId;

    /**
     * Holds the init callback so checkGameValid can report to it; onExit sets this and the other
     * stored callbacks to null.
     */
    private com.talnotro.loginsdk.open.ResultCallback<String> initCallback;

    /**
     * Set by login, userRegister and a failed switchAccount. handleUserLogin reports to it when no
     * callback is passed, and handleRegisterResponse logs the new account in only while it is set.
     */
    private com.talnotro.loginsdk.open.ResultCallback<String> loginCallback;

    /**
     * Set by updatePassword; handleUpdatePasswordResponse saves the new password and reports 0
     * only while it is set.
     */
    private com.talnotro.loginsdk.open.ResultCallback<String> modifyPasswordCallback;

    /**
     * Used by handleUpdateUserInfoResponse in place of the passed callback when an email update
     * runs silently.
     */
    private com.talnotro.loginsdk.open.ResultCallback<String> updateEmailCallback;

    /**
     * Used by handleUpdateUserInfoResponse in place of the passed callback when a phone update
     * runs silently.
     */
    private com.talnotro.loginsdk.open.ResultCallback<String> updatePhoneCallback;

    /**
     * Receives code 0 from logout when set.
     */
    private com.talnotro.loginsdk.open.ResultCallback<String> logoutCallback;

    /**
     * Returned by both getChannel and getWebBaseUrl.
     */
    private String channel;

    /**
     * getDomain returns this with one trailing slash removed.
     */
    private String baseUrl;

    private boolean debugMode = false;

    /**
     * Created lazily by recordRetention on the application context and dropped by onExit.
     */
    private UserRetentionRateManager retentionManager;

    private String flag = "false";

    /**
     * Set true only inside checkGameValid, after the signature check passes or the app is the game
     * center.
     */
    private boolean initialized;

    /**
     * Starts as the debug country id in requestCountryId and is replaced by a non-empty lookup
     * result.
     */
    private String countryId;

    private View arcMenu = null;

    private WindowManager windowManager = null;

    private WindowManager.LayoutParams layoutParams = null;

    /**
     * True once showFloatView reaches its add step, even when addView throws or is skipped. It
     * stops repeated adds and tells hideFloatView that a removeView is needed.
     */
    private boolean floatViewShown = false;

    /**
     * While true, showFloatView marks the menu shown without adding it to the window.
     */
    private boolean floatViewSuppressed = false;

    /**
     * Set by setCallback; onBackPressed reports code 2 to it.
     */
    private com.talnotro.loginsdk.open.ResultCallback<String> backPressCallback;

    /**
     * handleUserLogin shows the welcome toast on this context when a login arrived through a
     * broadcast.
     */
    private Context gameContext;

    private boolean enabled = true;

    /**
     * Cached after the first getUuid call so SharedPreferences is read at most once per process.
     */
    private String uuid;

    /**
     * Empty until the first position arrives, then "longitude,latitude".
     */
    private String locationInfo = "";

    /**
     * Fetched once by requestLocationInfo and kept, so the listener can remove itself from the
     * same manager.
     */
    private LocationManager locationManager;

    /**
     * Request code passed with the overlay permission screen so the host's onActivityResult can
     * tell that answer apart.
     */
    public static int overlayRequestCode = 1234;

    private String userKey;

    /**
     * Cached profile. getUserProfile loads it from UserProfileStore on first use when null, and
     * clearUserData and onExit set it back to null.
     */
    private com.talnotro.loginsdk.user.UserProfile userProfile;

    /**
     * Set by logout and cleared by showWelcomeMessage. While true both arc menu buttons open the
     * login dialog instead of their own screens.
     */
    private boolean loggedOut = false;

    private String awselb;

    /**
     * Private, so the static field is the only instance ever made.
     */
    private UFOGameSdkManager() {
        Logger.getInstance().debug("UFOGameSdkManager", "[UFOGameSdkManager]");
    }

    public static UFOGameSdkManager getInstance() {
        return instance;
    }

    /**
     * Returns a 32-character id that stays the same across launches. The field is tried first,
     * then SharedPreferences, and only when both are empty is a random UUID made; its four dashes
     * are removed, so 36 characters become 32.
     */
    public String getUuid(Context context) {
        if (StringUtils.isEmpty(uuid)) {
            SharedPreferences sp = context.getSharedPreferences("ufogame_login_other_data", Context.MODE_PRIVATE);
            uuid = sp.getString("ufogame_login_uuid", "");
            if (StringUtils.isEmpty(uuid)) {
                uuid = UUID.randomUUID().toString().replace("-", "");
                android.content.SharedPreferences.Editor editor = sp.edit();
                editor.putString("ufogame_login_uuid", uuid);
                // commit writes synchronously, so the id is on disk before it is returned and a
                // later launch reads the same value.
                editor.commit();
            }
        }
        return uuid;
    }

    /**
     * Checks the activity, then the config, then appKey and gameName, and reports -1 with a
     * message for the first that fails. A null callback stops the run after a log line, so the SDK
     * then never initialises. On valid input it stores a copy of the config and calls
     * checkGameValid, which sets the initialised flag. It then starts the location lookup, the
     * country lookup and the hot-update manager on the application context.
     */
    public void initSdk(Activity activity, UFOLogLevel level, boolean isTest, com.talnotro.loginsdk.open.LoginConfig gameParams, com.talnotro.loginsdk.open.ResultCallback<String> callback) {
        Logger.getInstance().debug("UFOGameSdkManager", "[init]");
        currentContext = activity;
        debug = isTest;
        initCallback = callback;
        // The log level is set before any check, so the warnings below already follow it.
        Logger.getInstance().setLevel(level, isTest);
        if (callback == null) {
            Logger.getInstance().warn("UFOGameSdkManager", "[init] : callback is null");
        } else {
            if (activity == null) {
                Logger.getInstance().warn("UFOGameSdkManager", "[init] : activity is null");
                callback.onResult(-1, "activity can not be null");
            } else {
                if (gameParams == null) {
                    Logger.getInstance().warn("UFOGameSdkManager", "[init] : gameParams is null");
                    callback.onResult(-1, "gameParams can not be null");
                } else {
                    if (StringUtils.isEmpty(gameParams.getAppKey()) || StringUtils.isEmpty(gameParams.getGameName())) {
                        Logger.getInstance().warn("UFOGameSdkManager", "[init] : appKey or secretKey is null");
                        callback.onResult(-1, "appKey or secretKey can not be null");
                    } else {
                        // The copy is a new object, so later changes the host makes to its own
                        // config object do not reach the SDK.
                        this.gameParams = copyGameParams(gameParams);
                        Logger.getInstance().debug("UFOGameSdkManager", "app_key = " + gameParams.getAppKey());
                        Logger.getInstance().debug("UFOGameSdkManager", "game type = " + gameParams.getGameType().name());
                        Logger.getInstance().debug("UFOGameSdkManager", "uuid = " + gameParams.getChannel());
                        // A null statusCallback sends a failed check to initCallback.
                        checkGameValid(activity, null);
                        requestLocationInfo(activity);
                        requestCountryId(activity);
                        HotUpdateManager.getInstance().init(activity.getApplicationContext());
                    }
                }
            }
        }
    }

    /**
     * Builds a new config holding only appKey, gameName, gameType and channel; no other setting of
     * the host's config is carried over.
     */
    private com.talnotro.loginsdk.open.LoginConfig copyGameParams(com.talnotro.loginsdk.open.LoginConfig gameParams) {
        com.talnotro.loginsdk.open.LoginConfig params = new com.talnotro.loginsdk.open.LoginConfig();
        params.setAppKey(gameParams.getAppKey());
        params.setGameName(gameParams.getGameName());
        params.setGameType(gameParams.getGameType());
        params.setChannel(gameParams.getChannel());
        return params;
    }

    /**
     * Reports -3 for a null activity or no network and -2 before init; a null callback only logs.
     * Otherwise the saved login user decides the path. With both remember flags the user is
     * checked by id, either directly in the game center or after asking the game center app for
     * its user. With only the username flag the stored credentials go to userLogin. With neither
     * flag a new anonymous account is registered, first asking the game center when it is
     * installed.
     */
    public void login(Activity activity, com.talnotro.loginsdk.open.ResultCallback<String> callback) {
        currentContext = activity;
        if (callback == null) {
            Logger.getInstance().warn("UFOGameSdkManager", "[login] : callback is null");
        } else {
            if (activity == null) {
                Logger.getInstance().warn("UFOGameSdkManager", "[login] : activity is null");
                callback.onResult(-3, "activity can not be null");
            } else {
                // The init check comes before the network check, so an uninitialised SDK that is
                // offline reports -2, not -3.
                if (!isInitialized()) {
                    callback.onResult(-2, "must init first");
                } else {
                    if (!NetworkUtils.isNetworkConnected(activity)) {
                        callback.onResult(-3, "network is not connected");
                    } else {
                        Logger.getInstance().debug("UFOGameSdkManager", "[login]");
                        // Kept so handleUserLogin can still report a login that finishes later in
                        // a dialog that passes no callback.
                        loginCallback = callback;
                        UFOGameLoginUserInfo userInfo = GameLoginUserStore.loadGameLoginUser(activity);
                        // Both flags set is the case isRandomMode treats as a visitor account,
                        // which checkAnonymousUser signs in by id.
                        if (userInfo.isRememberUsername()) {
                            if (userInfo.isRememberPassword()) {
                                if (isGameCenter(activity)) {
                                    checkAnonymousUser(activity, userInfo, callback);
                                } else {
                                    // true: an empty or failed answer from the game center falls
                                    // back to checking the locally saved user.
                                    getUserDataForGameCenter(activity, new UserDataCallback(activity, callback, userInfo, true));
                                }
                            } else {
                                userLogin(activity, userInfo, callback, true, false, false);
                            }
                        } else {
                            if (isGameCenter(activity)) {
                                anonymousRegister(activity, callback);
                            } else {
                                if (isGameCenterInstalled(activity)) {
                                    // false: without a usable answer from the game center a new
                                    // anonymous account is registered.
                                    getUserDataForGameCenter(activity, new UserDataCallback(activity, callback, userInfo, false));
                                } else {
                                    anonymousRegister(activity, callback);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Takes the game center's saved user and picks the next step. When checkAnonymous is true the
     * local user (info) is checked, unless the game center holds a username-only account, which is
     * logged in through userLogin. When false, a game center visitor is saved locally and checked,
     * a username-only account is logged in, and any other answer leads to an anonymous
     * registration.
     */
    private class UserDataCallback implements UserInfoCallback {

        private Activity activity;
        private com.talnotro.loginsdk.open.ResultCallback<String> callback;
        private boolean checkAnonymous;
        private UFOGameLoginUserInfo info;

        UserDataCallback(Activity activity, com.talnotro.loginsdk.open.ResultCallback<String> callback, UFOGameLoginUserInfo info, boolean checkAnonymous) {
            this.activity = activity;
            this.callback = callback;
            this.checkAnonymous = checkAnonymous;
            this.info = info;
        }

        @Override
        public void onUserInfo(UFOGameLoginUserInfo userInfo) {
            if (userInfo == null) {
                Logger.getInstance().debug("UFOGameSdkManager", "[UserDataFromGameCenterCallback] : userInfo is null");
                if (checkAnonymous) {
                    checkAnonymousUser(activity, info, callback);
                } else {
                    anonymousRegister(activity, callback);
                }
            } else {
                if (userInfo.isRememberUsername()) {
                    if (userInfo.isRememberPassword()) {
                        if (checkAnonymous) {
                            checkAnonymousUser(activity, info, callback);
                        } else {
                            // Saved before the check, so the local store holds the game center's
                            // visitor even if the check fails.
                            GameLoginUserStore.saveGameLoginUser(activity, userInfo);
                            checkAnonymousUser(activity, userInfo, callback);
                        }
                    } else {
                        userLogin(activity, userInfo, callback, true, false, false);
                    }
                } else {
                    if (checkAnonymous) {
                        checkAnonymousUser(activity, info, callback);
                    } else {
                        anonymousRegister(activity, callback);
                    }
                }
            }
        }
    }

    // Asks the game center app, through a bound service, for its stored login user
    private void getUserDataForGameCenter(Context context, UserInfoCallback callback) {
        Logger.getInstance().debug("UFOGameSdkManager", "[getUserDataForGameCenter]");
        // A set package makes this an explicit intent that reaches only the game center's service;
        // bindService refuses implicit intents from API 21.
        Intent intent = new Intent("com.talnotro.loginsdk.login_connection.action");
        intent.setPackage("com.talnotro.sugarcity");
        GameCenterServiceConnection connection = new GameCenterServiceConnection(context, callback);
        // BIND_AUTO_CREATE starts the service if it is not running. When binding is refused, for
        // example because the package is absent, the callback gets null at once so the login flow
        // falls back; otherwise the answer comes later through GameCenterServiceConnection and
        // IncomingHandler.
        boolean connected = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        if (!connected && callback != null) {
            callback.onUserInfo(null);
        }
    }

    /**
     * Created with no looper argument, it runs on the thread that built it, which is the one
     * running onServiceConnected. It handles reply code 2, the answer to request code 1 sent by
     * GameCenterServiceConnection.
     */
    @SuppressLint("HandlerLeak")
    private class IncomingHandler extends Handler {

        private Context context;
        private UserInfoCallback callback;
        private ServiceConnection connection;

        IncomingHandler(Context context, UserInfoCallback callback, GameCenterServiceConnection connection) {
            this.context = context;
            this.callback = callback;
            this.connection = connection;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages with any other code are ignored and leave the service bound.
            switch (msg.what) {
                case 2:
                    Logger.getInstance().debug("UFOGameSdkManager", "[IncomingHandler]");
                    // The bundle's serialized user is passed on. A failed read or cast gives null,
                    // which the login flow treats as no user; with no callback the reply is only
                    // used to unbind.
                    if ((msg.getData() != null) && (callback != null)) {
                        try {
                            UFOGameLoginUserInfo userInfo = (UFOGameLoginUserInfo) msg.getData().getSerializable("ufo_user_info");
                            callback.onUserInfo(userInfo);
                        } catch (Exception e) {
                            callback.onUserInfo(null);
                            e.printStackTrace();
                        }
                    }
                    // Unbinding after the one reply ends the connection, so each
                    // getUserDataForGameCenter call binds once and releases once.
                    if ((context != null) && (connection != null)) {
                        context.unbindService(connection);
                    }
                    break;
            }
        }
    }

    /**
     * On connect it sends one request with code 1 carrying the app key and a replyTo messenger, so
     * the service answers into IncomingHandler. The handler also gets this connection so it can
     * unbind after the reply.
     */
    private class GameCenterServiceConnection implements ServiceConnection {

        private Context context;
        private UserInfoCallback callback;

        GameCenterServiceConnection(Context context, UserInfoCallback callback) {
            this.context = context;
            this.callback = callback;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.getInstance().debug("UFOGameSdkManager", "[onServiceConnected]");
            Messenger messenger = new Messenger(service);
            Messenger incomingMessenger = new Messenger(new IncomingHandler(context, callback, this));
            Message message = Message.obtain(null, 1);
            // gameParams is read here, so this path relies on initSdk having stored the config;
            // login's init check ensures it.
            Logger.getInstance().debug("UFOGameSdkManager", "[onServiceConnected] : appKey = " + gameParams.getAppKey());
            Bundle data = new Bundle();
            data.putString("ufo_appkey", gameParams.getAppKey());
            message.setData(data);
            message.replyTo = incomingMessenger;
            try {
                messenger.send(message);
            } catch (RemoteException e) {
                if (callback != null) {
                    callback.onUserInfo(null);
                }
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.getInstance().debug("UFOGameSdkManager", "[onServiceDisconnected]");
        }
    }

    /**
     * Signs in the saved user by id with task argument "1". On code "0" it stores sid, checkCode
     * and the returned profile, copies the profile's password into the local user and reports 0.
     * For any other code, the game center and stand-alone games try userWithUserIdLogin, while
     * other apps open the register dialog and leave the callback to that flow. A null reply or a
     * transport error reports -3.
     */
    private void checkAnonymousUser(Context context, UFOGameLoginUserInfo userInfo, com.talnotro.loginsdk.open.ResultCallback<String> callback) {
        if (!NetworkUtils.isNetworkConnected(context)) {
            if (callback != null) {
                callback.onResult(-3, "network is not connect");
            }
        } else {
            Logger.getInstance().debug("UFOGameSdkManager", "[checkAnonymousUser]");
            LoginWithUserIdTask task = new LoginWithUserIdTask(userInfo, "1");
            // The progress dialog is hidden in the game center and in stand-alone games and shown
            // otherwise; the same rule recurs in the other login tasks.
            if (isGameCenter(context) || isStandAloneGame()) {
                task.setShowDialog(false);
            } else {
                task.setShowDialog(true);
            }
            task.setListener(new ResponseListener() {
                @Override
                public void onSuccess(BaseResponse response) {
                    if (response == null) {
                        Logger.getInstance().debug("UFOGameSdkManager", "[checkAnonymousUser] : data is null");
                        if (callback != null) {
                            callback.onResult(-3, "checkAnonymousUser fail: data is null");
                        }
                    } else {
                        // The cast relies on this task delivering a LoginWithUserIdResponse;
                        // another type would throw ClassCastException here.
                        LoginWithUserIdResponse loginResponse = (LoginWithUserIdResponse)response;
                        if ("0".equals(loginResponse.getCode())) {
                            setSid("[checkAnonymousUser]", loginResponse.getSid());
                            checkCode = loginResponse.getCheckCode();
                            UserProfile profile = loginResponse.getUser();
                            if (profile != null) {
                                userProfile = profile;
                                // persistUserProfile writes only in the game center, so elsewhere
                                // the profile is kept only in the field.
                                persistUserProfile(context, userProfile);
                                userId = profile.getUserId();
                                // The stored password field takes the profile's password before
                                // the user is saved again.
                                userInfo.setPassword(profile.getPassword());
                                GameLoginUserStore.saveGameLoginUser(context, userInfo);
                            }
                            if (callback != null) {
                                callback.onResult(0, "login success");
                            }
                        } else {
                            if (isGameCenter(context) || isStandAloneGame()) {
                                userWithUserIdLogin(context, userInfo, callback);
                            } else {
                                LoginDialogManager.getInstance().showRegisterDialog(context, false);
                            }
                        }
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    if (callback != null) {
                        callback.onResult(-3, "checkAnonymousUser fail : error code" + code + " error msg = " + msg);
                    }
                }
            });
            task.execute(context);
        }
    }

    /**
     * Saves the profile to UserProfileStore only when this app is the game center; other apps get
     * no write from this method.
     */
    private void persistUserProfile(Context context, UserProfile profile) {
        if (isGameCenter(context)) {
            UserProfileStore.saveUserProfile(context, profile);
        }
    }

    /**
     * Id login with task argument "0", used when checkAnonymousUser's check fails. Unlike that
     * path it keeps the returned user even when null, leaves checkCode and the saved login user
     * alone, and records retention in the game center. A failure code, a null reply and a
     * transport error all report -3.
     */
    private void userWithUserIdLogin(Context context, UFOGameLoginUserInfo userInfo, com.talnotro.loginsdk.open.ResultCallback<String> callback) {
        currentContext = context;
        if (!NetworkUtils.isNetworkConnected(context)) {
            if (callback != null) {
                callback.onResult(-3, "network is not connect");
            }
        } else {
            Logger.getInstance().debug("UFOGameSdkManager", "[userWithUserIdLogin]");
            LoginWithUserIdTask task = new LoginWithUserIdTask(userInfo, "0");
            if (isGameCenter(context) || isStandAloneGame()) {
                task.setShowDialog(false);
            } else {
                task.setShowDialog(true);
            }
            task.setListener(new ResponseListener() {
                @Override
                public void onSuccess(BaseResponse response) {
                    if (response == null) {
                        Logger.getInstance().debug("UFOGameSdkManager", "[userWithUserIdLogin] : data is null");
                        if (callback != null) {
                            callback.onResult(-3, "userWithUserIdLogin fail: data is null");
                        }
                    } else {
                        LoginWithUserIdResponse loginResponse = (LoginWithUserIdResponse) response;
                        if ("0".equals(loginResponse.getCode())) {
                            setSid("[userWithUserIdLogin]", loginResponse.getSid());
                            // The profile is replaced even by a null user; getUserProfile then
                            // reloads it from the store on its next call.
                            userProfile = loginResponse.getUser();
                            if (userProfile != null) {
                                userId = userProfile.getUserId();
                            }
                            if (callback != null) {
                                callback.onResult(0, "login success");
                            }
                            // Retention is counted only in the game center, after the callback has
                            // run.
                            if (isGameCenter(context)) {
                                recordRetention(context);
                            }
                        } else {
                            Logger.getInstance().debug("UFOGameSdkManager", "userWithUserIdLogin fail : error code" + loginResponse.getCode() + " error msg = " + loginResponse.getMsg());
                            if (callback != null) {
                                callback.onResult(-3, "userWithUserIdLogin fail : error code" + loginResponse.getCode() + " error msg = " + loginResponse.getMsg());
                            }
                        }
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    if (callback != null) {
                        callback.onResult(-3, "userWithUserIdLogin fail : error code" + code + " error msg = " + msg);
                    }
                }
            });
            task.execute(context);
        }
    }

    /**
     * Creates a new anonymous account. On code "0" the returned id becomes userId, the username
     * and id of a new saved login user, and the profile's id. The game center and stand-alone
     * games then report 0; other apps open the register dialog and leave the callback to that
     * flow. Failures report -3 with the server's code and message.
     */
    private void anonymousRegister(Activity activity, com.talnotro.loginsdk.open.ResultCallback<String> callback) {
        currentContext = activity;
        if (!NetworkUtils.isNetworkConnected(activity)) {
            if (callback != null) {
                callback.onResult(-3, "network is not connect");
            }
        } else {
            Logger.getInstance().debug("UFOGameSdkManager", "[anonymousRegister]");
            AnonymousLoginTask task = new AnonymousLoginTask();
            if (isGameCenter(activity) || isStandAloneGame()) {
                task.setShowDialog(false);
            } else {
                task.setShowDialog(true);
            }
            task.setListener(new ResponseListener() {
                @Override
                public void onSuccess(BaseResponse response) {
                    if (response == null) {
                        Logger.getInstance().debug("UFOGameSdkManager", "[anonymousRegister] : data is null");
                        if (callback != null) {
                            callback.onResult(-3, "anonymousRegister fail: data is null");
                        }
                    } else {
                        AnonymousLoginResponse loginResponse = (AnonymousLoginResponse) response;
                        if ("0".equals(loginResponse.getCode())) {
                            String sid = loginResponse.getSid();
                            String userId = loginResponse.getUserId();
                            Logger.getInstance().debug("UFOGameSdkManager", "[anonymousRegister] : sid = " + sid);
                            Logger.getInstance().debug("UFOGameSdkManager", "[anonymousRegister] : userid = " + userId);
                            setSid("[anonymousRegister]", sid);
                            // Qualified with the outer class because the local userId hides the
                            // field.
                            UFOGameSdkManager.this.userId = userId;
                            // A cached profile is reused and only its user id changes; an empty
                            // one is made when none is cached.
                            if (userProfile == null) {
                                userProfile = new UserProfile();
                            }
                            UFOGameLoginUserInfo userInfo = new UFOGameLoginUserInfo();
                            userInfo.setUsername(userId);
                            userInfo.setUserId(userId);
                            userProfile.setUserId(userId);
                            GameLoginUserStore.saveGameLoginUser(activity, userInfo);
                            if (isGameCenter(activity) || isStandAloneGame()) {
                                if (callback != null) {
                                    callback.onResult(0, "login success");
                                }
                                if (isGameCenter(activity)) {
                                    recordRetention(activity);
                                }
                            } else {
                                LoginDialogManager.getInstance().showRegisterDialog(activity, false);
                            }
                        } else {
                            if (callback != null) {
                                callback.onResult(-3, "anonymousRegister fail : code = " + loginResponse.getCode() + " msg" + loginResponse.getMsg());
                            }
                            Logger.getInstance().debug("UFOGameSdkManager", "anonymousRegister fail : code = " + loginResponse.getCode() + " msg" + loginResponse.getMsg());
                        }
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    if (callback != null) {
                        callback.onResult(-3, "anonymousRegister fail: code = " + code + " msg = " + msg);
                    }
                }
            });
            task.execute(activity);
        }
    }

    /**
     * Starts from the debug country id and keeps it until a non-empty answer arrives, so
     * getCountryId can return the debug value in between. An empty answer leaves the earlier value
     * in place.
     */
    private void requestCountryId(Context context) {
        countryId = CountryConfigs.getDebugCountryId(context);
        CountryConfigs.requestCountry(context, new CountryConfigs.CountryListener() {
            @Override
            public void onCountryResult(String countryId, BaseConfigs.ValueType type) {
                Logger.getInstance().debug("UFOGameSdkManager", "country id = " + countryId);
                if (!StringUtils.isEmpty(countryId)) {
                    UFOGameSdkManager.this.countryId = countryId;
                }
            }
        });
    }

    /**
     * Requests location fixes every 1000 ms with no minimum distance. The listener removes itself
     * after the first fix, so only one position is recorded per call.
     */
    private void requestLocationInfo(Context context) {
        // Fetched once and reused, because the listener removes itself from this same manager.
        if (locationManager == null) {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }
        // From API 23 permissions are checked at runtime and either fine or coarse is enough:
        // GPS needs fine, so with coarse alone the network provider is asked. Before 23 they are
        // granted at install, so no check is made.
        if (Build.VERSION.SDK_INT >= 23) {
            boolean fine = context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            if (fine
                    || context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                Logger.getInstance().debug("UFOGameSdkManager", "[requestLocationInfo]");
                locationManager.requestLocationUpdates(fine ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER,
                        1000, 0, locationListener);
            }
        } else {
            Logger.getInstance().debug("UFOGameSdkManager", "[requestLocationInfo]");
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, locationListener);
        }
    }

    /**
     * A single listener instance built with the singleton; every requestLocationInfo call
     * registers it, so one removeUpdates call stops all of its updates.
     */
    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (location != null) {
                if (locationManager != null) {
                    locationManager.removeUpdates(this);
                }
                // Stored as longitude then latitude: a position at longitude 12.5 and latitude
                // 41.9 gives "12.5,41.9". A null position neither stops the updates nor changes
                // the stored value.
                locationInfo = location.getLongitude() + "," + location.getLatitude();
                Logger.getInstance().debug("UFOGameSdkManager", "[LocationListener] mLocationInfo = " + locationInfo);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    };

    /**
     * Marks the SDK initialised when the app's signature matches the game name, or in the game
     * center whatever the signature. A failure reports -1 to statusCallback when given, else to
     * initCallback. On success the game center always reports 0 through initCallback, while other
     * apps report 0 only to statusCallback, so initSdk, which passes null, gets no success call
     * there.
     */
    public void checkGameValid(Context context, StatusCallback statusCallback) {

        if (gameParams == null) {
            initCallback.onResult(-1, "check valid fail : game params is null");
        } else {
            boolean localSignature = SignatureVerifier.verifySignature(context.getApplicationContext(), gameParams.getGameName());
            Logger.getInstance().debug("UFOGameSdkManager", "[checkGameValid] : localValid = " + localSignature);
            if (isGameCenter(context)) {
                Logger.getInstance().debug("UFOGameSdkManager", "[checkGameValid] : is game center");
                // In the game center the signature result is overridden.
                localSignature = true;
            }
            if (!localSignature) {
                if (statusCallback != null) {
                    statusCallback.onResult(-1, "check valid fail");
                } else {
                    initCallback.onResult(-1, "check valid fail");
                }
            } else {
                if (isGameCenter(context)) {
                    // The flag is set before the callback, so a host that calls login from inside
                    // onResult passes the init check.
                    initialized = true;
                    initCallback.onResult(0, "init success");
                } else {
                    if (statusCallback != null) {
                        statusCallback.onResult(0, "init success");
                    }
                    initialized = true;
                }
            }
        }
    }

    /**
     * Turns a LoginResponse into session state. Code "0" stores sid, checkCode and any returned
     * user, writes the id into the saved login user and reports 0, or 1 when isUserRegisterLogin
     * is true. Code "1" and other codes reopen the login dialog when a callback was given, or
     * otherwise show a toast for a missing account or for a wrong account or password. A null
     * reply reports -3, and only to a given callback.
     */
    public void handleUserLogin(Context context, BaseResponse response, UFOGameLoginUserInfo userInfo, com.talnotro.loginsdk.open.ResultCallback<String> callback, boolean isFromBroadcast, boolean isUserRegisterLogin) {
        currentContext = context;
        if (response == null) {
            Logger.getInstance().debug("UFOGameSdkManager", "[userLogin] : data is null");
            if (callback != null) {
                callback.onResult(-3, "userLogin fail: data is null");
            }
        } else {
            LoginResponse loginResponse = (LoginResponse)response;
            if ("0".equals(loginResponse.getCode())) {
                setSid("[userLoginSuccessResult]", loginResponse.getSid());
                checkCode = loginResponse.getCheckCode();
                // On success the response's user supplies the id that is written back into
                // userInfo before saving; a reply without a user keeps the earlier profile.
                if (loginResponse.getUser() != null) {
                    userProfile = loginResponse.getUser();
                    persistUserProfile(context, userProfile);
                    userId = userProfile.getUserId();
                }
                userInfo.setUserId(userId);
                GameLoginUserStore.saveGameLoginUser(context, userInfo);
                int loginCode = 0;
                if (isUserRegisterLogin) {
                    loginCode = 1;
                }
                // The passed callback wins; loginCallback, kept by login or userRegister, covers
                // logins that dialogs start without one.
                if (callback != null) {
                    callback.onResult(loginCode, "login success");
                } else {
                    if (loginCallback != null) {
                        loginCallback.onResult(loginCode, "login success");
                    }
                }
                // The login dialog is closed whichever callback ran, before any welcome toast.
                LoginDialogManager.getInstance().dismissLoginDialog();
                if (!isGameCenter(context)) {
                    // The welcome names the nickname when the profile has one and the user id
                    // otherwise.
                    String loginName = userId;
                    if ((userProfile != null) && !StringUtils.isEmpty(userProfile.getNickName())) {
                        loginName = userProfile.getNickName();
                    }
                    // A login started by a broadcast shows its welcome on the stored game context
                    // instead of the caller's context.
                    if (isFromBroadcast) {
                        showWelcomeMessage(getGameContext(), loginName);
                    } else {
                        showWelcomeMessage(context, loginName);
                    }
                } else {
                    // The game center gets no welcome toast or float menu; the login is counted
                    // for retention instead.
                    recordRetention(context);
                }
            } else if ("1".equals(loginResponse.getCode())) {
                Logger.getInstance().debug("UFOGameSdkManager", "userLogin fail : error code" + loginResponse.getCode() + " error msg = " + loginResponse.getMsg());
                if (callback != null) {
                    LoginDialogManager.getInstance().showLoginDialog(context, userInfo, true);
                } else {
                    ToastHelper.getInstance().showToast(context, context.getString(ResourceUtil.getStringId(context, "ufogame_login_account_not_exist")), Toast.LENGTH_LONG);
                }
            } else {
                Logger.getInstance().debug("UFOGameSdkManager", "userLogin fail : error code" + loginResponse.getCode() + " error msg = " + loginResponse.getMsg());
                if (callback != null) {
                    LoginDialogManager.getInstance().showLoginDialog(context, userInfo, true);
                } else {
                    ToastHelper.getInstance().showToast(context, context.getString(ResourceUtil.getStringId(context, "ufogame_login_account_or_password_error")), Toast.LENGTH_LONG);
                }
            }
        }
    }

    /**
     * On code "0" it closes the register dialog for type "0" or "1" and saves the password,
     * username and new id in the login user. It also builds a new profile whose phone (type "0")
     * or email (type "1") is the username, and logs in with those credentials when loginCallback
     * is set and isSilent is false. Code "2" shows the already-registered toast, and other codes
     * and a null reply show the general failure toast.
     */
    public void handleRegisterResponse(Context context, BaseResponse response, UFOGameLoginUserInfo userInfo, String username, String type, String password, boolean isSilent) {
        currentContext = context;
        if (response == null) {
            Logger.getInstance().debug("UFOGameSdkManager", "[userRegister] : data is null");
            ToastHelper.getInstance().showToast(context, context.getString(ResourceUtil.getStringId(context, "ufogame_login_register_fail")), Toast.LENGTH_LONG);
        } else {
            RegisterResponse registerResponse = (RegisterResponse)response;
            if ("0".equals(registerResponse.getCode())) {
                com.talnotro.loginsdk.open.ResultCallback<String> callback = getLoginCallback();
                if ("0".equals(type)) {
                    LoginDialogManager.getInstance().dismissRegisterDialog();
                } else if ("1".equals(type)) {
                    LoginDialogManager.getInstance().dismissRegisterDialog();
                }
                if (!isSilent) {
                    ToastHelper.getInstance().showToast(context, context.getString(ResourceUtil.getStringId(context, "ufogame_login_register_success")), Toast.LENGTH_LONG);
                }
                userInfo.setPassword(password);
                userId = registerResponse.getUserId();
                userInfo.setUsername(username);
                userInfo.setUserId(registerResponse.getUserId());
                GameLoginUserStore.saveGameLoginUser(context, userInfo);
                userProfile = null;
                // A new profile replaces any cached one, so no field of a previous account stays
                // with the new id.
                userProfile = new UserProfile();
                userProfile.setUserId(userId);
                if ("0".equals(type)) {
                    userProfile.setPhone(username);
                } else if ("1".equals(type)) {
                    userProfile.setEmail(username);
                }
                persistUserProfile(context, userProfile);
                if (callback != null) {
                    if (!isSilent) {
                        // isCheckNetWork false keeps the progress dialog visible, and
                        // isRegisterLogin true reopens the login dialog when the network is down.
                        // userLogin passes false as isUserRegisterLogin to handleUserLogin, so
                        // this login reports code 0, not 1.
                        userLogin(context, userInfo, callback, false, true, false);
                    }
                }
            } else {
                if ("2".equals(registerResponse.getCode())) {
                    ToastHelper.getInstance().showToast(context, context.getString(ResourceUtil.getStringId(context, "ufogame_login_user_has_register")), Toast.LENGTH_LONG);
                    Logger.getInstance().debug("UFOGameSdkManager", "user register fail :  code = " + registerResponse.getCode() + " msg = " + registerResponse.getMsg());
                } else {
                    ToastHelper.getInstance().showToast(context, context.getString(ResourceUtil.getStringId(context, "ufogame_login_register_fail")), Toast.LENGTH_LONG);
                    Logger.getInstance().debug("UFOGameSdkManager", "user register fail :  code = " + registerResponse.getCode() + " msg = " + registerResponse.getMsg());
                }
            }
        }
    }

    /**
     * Applies a phone or email change. On code "0" it updates the cached profile and the stored
     * value, closes the matching dialog and reports 0. In silent mode no success toast is shown
     * and the result goes to the callback stored by updatePhone or updateEmail instead of the one
     * passed in. A null reply shows a toast only when not silent, while a failure code shows one
     * even in silent mode and reports nothing to a callback.
     */
    public void handleUpdateUserInfoResponse(Context context, BaseResponse response, String value, UpdateUserInfoTask.UpdateType type, com.talnotro.loginsdk.open.ResultCallback<String> callback, boolean isSilent) {
        currentContext = context;
        if (response == null) {
            Logger.getInstance().debug("UFOGameSdkManager", "[update userinfo] : data is null");
            if (!isSilent) {
                if (type == UpdateUserInfoTask.UpdateType.PHONE) {
                    ToastHelper.getInstance().showToast(context, context.getString(ResourceUtil.getStringId(context, "ufogame_login_modify_phone_fail")), Toast.LENGTH_LONG);
                } else if (type == UpdateUserInfoTask.UpdateType.EMAIL) {
                    ToastHelper.getInstance().showToast(context, context.getString(ResourceUtil.getStringId(context, "ufogame_login_modify_email_fail")), Toast.LENGTH_LONG);
                }
            }
        } else {
            UpdateUserInfoResponse updateUserInfoResponse = (UpdateUserInfoResponse)response;
            if ("0".equals(updateUserInfoResponse.getCode())) {
                if (type == UpdateUserInfoTask.UpdateType.PHONE) {
                    if (!isSilent) {
                        ToastHelper.getInstance().showToast(context, context.getString(ResourceUtil.getStringId(context, "ufogame_login_modify_phone_success")), Toast.LENGTH_LONG);
                    } else {
                        // Replacing the parameter sends the silent result to whoever called
                        // updatePhone.
                        callback = updatePhoneCallback;
                    }
                    if (userProfile != null) {
                        userProfile.setPhone(value);
                    }
                    // Saved to the store whether or not a profile is cached.
                    UserProfileStore.savePhone(context, value);
                    LoginDialogManager.getInstance().dismissUpdatePhoneDialog();
                } else if (type == UpdateUserInfoTask.UpdateType.EMAIL) {
                    if (!isSilent) {
                        ToastHelper.getInstance().showToast(context, context.getString(ResourceUtil.getStringId(context, "ufogame_login_modify_email_success")), Toast.LENGTH_LONG);
                    } else {
                        // Replacing the parameter sends the silent result to whoever called
                        // updateEmail.
                        callback = updateEmailCallback;
                    }
                    if (userProfile != null) {
                        userProfile.setEmail(value);
                    }
                    UserProfileStore.saveEmail(context, value);
                    LoginDialogManager.getInstance().dismissUpdateEmailDialog();
                }
                if (callback != null) {
                    callback.onResult(0, "update success");
                }
            } else {
                if (type == UpdateUserInfoTask.UpdateType.PHONE) {
                    ToastHelper.getInstance().showToast(context, context.getString(ResourceUtil.getStringId(context, "ufogame_login_modify_phone_fail")), Toast.LENGTH_LONG);
                } else if (type == UpdateUserInfoTask.UpdateType.EMAIL) {
                    ToastHelper.getInstance().showToast(context, context.getString(ResourceUtil.getStringId(context, "ufogame_login_modify_email_fail")), Toast.LENGTH_LONG);
                }
                Logger.getInstance().debug("UFOGameSdkManager", "update userinfo fail : code = " + updateUserInfoResponse.getCode() + " msg = " + updateUserInfoResponse.getMsg());
            }
        }
    }

    /**
     * On code "0" it shows the success toast unless isLoginByUsername is true. For a password
     * change with a stored modifyPasswordCallback it first saves the new password into the login
     * user, then reports 0; the find-account dialog is closed either way. Code "1" shows the
     * missing-account toast, and other codes and a null reply show the general failure toast.
     */
    public void handleUpdatePasswordResponse(Context context, BaseResponse response, String username, String password, boolean isUpdatePassword, boolean isLoginByUsername) {
        currentContext = context;
        if (response == null) {
            Logger.getInstance().debug("UFOGameSdkManager", "[modify password] : data is null");
            ToastHelper.getInstance().showToast(context, context.getString(ResourceUtil.getStringId(context, "ufogame_login_modify_password_fail")), Toast.LENGTH_LONG);
        } else {
            UpdatePasswordResponse updatePasswordResponse = (UpdatePasswordResponse)response;
            if ("0".equals(updatePasswordResponse.getCode())) {
                if (!isLoginByUsername) {
                    ToastHelper.getInstance().showToast(context, context.getString(ResourceUtil.getStringId(context, "ufogame_login_modify_password_success")), Toast.LENGTH_LONG);
                }
                if (isUpdatePassword) {
                    if (modifyPasswordCallback != null) {
                        // The login user is reloaded from the store, so only its password field
                        // changes before it is saved back.
                        UFOGameLoginUserInfo userInfo = GameLoginUserStore.loadGameLoginUser(context);
                        userInfo.setPassword(password);
                        GameLoginUserStore.saveGameLoginUser(context, userInfo);
                        modifyPasswordCallback.onResult(0, "modify password success");
                    }
                }
                LoginDialogManager.getInstance().dismissFindAccountDialog();
            } else if ("1".equals(updatePasswordResponse.getCode())) {
                ToastHelper.getInstance().showToast(context, context.getString(ResourceUtil.getStringId(context, "ufogame_login_account_not_exist")), Toast.LENGTH_LONG);
                Logger.getInstance().debug("UFOGameSdkManager", "modify password fail : code = " + updatePasswordResponse.getCode() + " msg = " + updatePasswordResponse.getMsg());
            } else {
                ToastHelper.getInstance().showToast(context, context.getString(ResourceUtil.getStringId(context, "ufogame_login_modify_password_fail")), Toast.LENGTH_LONG);
                Logger.getInstance().debug("UFOGameSdkManager", "modify password fail : code = " + updatePasswordResponse.getCode() + " msg = " + updatePasswordResponse.getMsg());
            }
        }
    }

    /**
     * Gets a new session id without changing the profile or user id. An account with both remember
     * flags signs in again by id with task argument "0"; one with only the username flag logs in
     * again through LoginTask with true as its second argument. Neither path shows a progress
     * dialog. Failures report -10, except a null reply on the id path, which reports -3; a null
     * callback makes the whole call do nothing.
     */
    public void refreshSid(Context context, com.talnotro.loginsdk.open.ResultCallback<String> callback) {
        if (callback != null) {
            // The network is checked before init here, the reverse of login, so an uninitialised
            // SDK that is offline reports -10, not -2.
            if (!NetworkUtils.isNetworkConnected(context)) {
                callback.onResult(-10, "network is not connected");
            } else if (!isInitialized()) {
                callback.onResult(-2, "must init first");
            } else {
                UFOGameLoginUserInfo userInfo = GameLoginUserStore.loadGameLoginUser(context);
                if (userInfo.isRememberUsername()) {
                    if (userInfo.isRememberPassword()) {
                        LoginWithUserIdTask task = new LoginWithUserIdTask(userInfo, "0");
                        task.setShowDialog(false);
                        task.setListener(new ResponseListener() {
                            @Override
                            public void onSuccess(BaseResponse response) {
                                if (response == null) {
                                    Logger.getInstance().debug("UFOGameSdkManager", "[refreshSid] : data is null");
                                    if (callback != null) {
                                        callback.onResult(-3, "refreshSid fail: data is null");
                                    }
                                } else {
                                    LoginWithUserIdResponse loginResponse = (LoginWithUserIdResponse)response;
                                    if ("0".equals(loginResponse.getCode())) {
                                        setSid("[refreshSid anonymous]", loginResponse.getSid());
                                        callback.onResult(0, "refresh sid success");
                                    } else {
                                        callback.onResult(-10, "refresh sid fail: code = " + loginResponse.getCode() + " msg = " + loginResponse.getMsg());
                                    }
                                }
                            }

                            @Override
                            public void onError(int code, String msg) {
                                callback.onResult(-10, "refresh sid fail: code = " + code + " msg = " + msg);
                            }
                        });
                        task.execute(context);
                    } else {
                        LoginTask task = new LoginTask(userInfo, true);
                        task.setShowDialog(false);
                        task.setListener(new ResponseListener() {
                            @Override
                            public void onSuccess(BaseResponse response) {
                                if (response == null) {
                                    Logger.getInstance().debug("UFOGameSdkManager", "[refreshSid] : data is null");
                                    if (callback != null) {
                                        callback.onResult(-10, "refreshSid fail: data is null");
                                    }
                                } else {
                                    LoginResponse loginResponse = (LoginResponse)response;
                                    if ("0".equals(loginResponse.getCode())) {
                                        setSid("[refreshSid register]", loginResponse.getSid());
                                        callback.onResult(0, "refresh sid success");
                                    } else {
                                        callback.onResult(-10, "refresh sid fail: code = " + loginResponse.getCode() + " msg = " + loginResponse.getMsg());
                                    }
                                }
                            }

                            @Override
                            public void onError(int code, String msg) {
                                callback.onResult(-10, "refresh sid fail: code = " + code + " msg = " + msg);
                            }
                        });
                        task.execute(context);
                    }
                } else {
                    // No saved username means there is nothing to sign in again with, and -10 is
                    // reported.
                    callback.onResult(-10, "has not user info");
                }
            }
        }
    }

    /**
     * Runs LoginTask with the saved credentials and passes the reply to handleUserLogin with
     * isUserRegisterLogin false. Without a callback, offline and transport errors show toasts
     * instead of result codes. isCheckNetWork true applies the game-center and stand-alone dialog
     * rule, while false always shows the progress dialog.
     */
    public void userLogin(Context context, UFOGameLoginUserInfo userInfo, com.talnotro.loginsdk.open.ResultCallback<String> callback, boolean isCheckNetWork, boolean isRegisterLogin, boolean isFromBroadcast) {
        currentContext = context;
        if (!NetworkUtils.isNetworkConnected(context)) {
            if (callback != null) {
                callback.onResult(-3, "network is not connect");
            } else {
                ToastHelper.getInstance().showToast(context, context.getString(ResourceUtil.getStringId(context, "ufogame_login_network_not_connect")), Toast.LENGTH_LONG);
            }
            // A login that follows a registration reopens the login dialog with the saved user
            // when the network is down.
            if (isRegisterLogin) {
                LoginDialogManager.getInstance().showLoginDialog(context, userInfo, true);
            }
        } else {
            Logger.getInstance().debug("UFOGameSdkManager", "[userLogin]");
            LoginTask task = new LoginTask(userInfo);
            if (isCheckNetWork) {
                if (isGameCenter(context) || isStandAloneGame()) {
                    task.setShowDialog(false);
                } else {
                    task.setShowDialog(true);
                }
            } else {
                task.setShowDialog(true);
            }
            task.setListener(new ResponseListener() {
                @Override
                public void onSuccess(BaseResponse response) {
                    handleUserLogin(context, response, userInfo, callback, isFromBroadcast, false);
                    // Sent after every server reply, whatever its code; a transport error in
                    // onError does not send it.
                    Intent intent = new Intent("finish");
                    context.sendBroadcast(intent);
                }

                @Override
                public void onError(int code, String msg) {
                    if (callback != null) {
                        callback.onResult(-3, "userLogin fail : error code = " + code + " error msg = " + msg);
                    } else {
                        ToastHelper.getInstance().showToast(context, context.getString(ResourceUtil.getStringId(context, "ufogame_login_login_fail")), Toast.LENGTH_LONG);
                    }
                }
            });
            task.execute(context);
        }
    }

    /**
     * Creates the manager lazily on the application context and adds today's record; a null
     * context does nothing.
     */
    private void recordRetention(Context context) {
        if (context != null) {
            if (retentionManager == null) {
                retentionManager = new UserRetentionRateManager(context.getApplicationContext());
            }
            retentionManager.insertTodayRecord(context.getApplicationContext());
        }
    }

    /**
     * Detects the game center package by asking for its application info, where
     * NameNotFoundException means absent. GET_UNINSTALLED_PACKAGES also matches a package
     * uninstalled with its data kept.
     */
    private boolean isGameCenterInstalled(Context context) {
        boolean installed = false;
        try {
            context.getPackageManager().getApplicationInfo("com.talnotro.sugarcity", PackageManager.GET_UNINSTALLED_PACKAGES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return installed;
    }

    /**
     * Forgets the session in memory and passes null to both stores. The sid becomes empty, not
     * null, so getSid returns the empty value without reloading.
     */
    private void clearUserData(Context context) {
        sid = "";
        userId = "";
        userProfile = null;
        GameLoginUserStore.saveGameLoginUser(context, null);
        UserProfileStore.saveUserProfile(context, (UserProfile)null);
    }

    /**
     * Stand-alone games get neither toast nor menu. Otherwise the logged-out flag is cleared, the
     * welcome toast shows and the float menu is added, so a new login brings the menu back.
     */
    public void showWelcomeMessage(Context context, String name) {
        if (!isStandAloneGame()) {
            if (loggedOut) {
                loggedOut = false;
            }
            ToastHelper.getInstance().showWelcomeToast(context, name, Toast.LENGTH_LONG);
            showFloatView(context);
        }
    }

    /**
     * Only the back-press callback is stored here; the other callbacks come from their own flows.
     */
    public void setCallback(com.talnotro.loginsdk.open.ResultCallback<String> callback) {
        this.backPressCallback = callback;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * Every login path stores its session id through here, so it is both cached and written to the
     * store with currentContext. That is why the flows assign currentContext before their tasks
     * run.
     */
    public void setSid(String from, String sid) {
        Logger.getInstance().debug("UFOGameSdkManager", from + "set sid = " + sid);
        this.sid = sid;
        UserProfileStore.saveSessionId(currentContext, sid);
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    /**
     * Reports code 2 to the callback set through setCallback; with none set it does nothing.
     */
    public void onBackPressed() {
        if (backPressCallback != null) {
            backPressCallback.onResult(2, "onBackPressed");
        }
    }

    /**
     * Game center only: other apps get -5 and an uninitialised SDK gets -2. An account with both
     * remember flags is checked by id with task argument "1"; on code "0" its sid, profile and
     * password are refreshed and 0 "register success" is reported. For any other code this
     * callback becomes loginCallback and the register dialog opens. A username-only account
     * reports 0 at once, and no saved username gives -4.
     */
    public void switchAccount(Activity activity, com.talnotro.loginsdk.open.ResultCallback<String> callback) {
        currentContext = activity;
        if (!isInitialized()) {
            callback.onResult(-2, "must init first");
        } else {
            if (!isGameCenter(activity)) {
                callback.onResult(-5, "authentication fail");
            } else {
                Logger.getInstance().debug("UFOGameSdkManager", "[tryRegister]");
                final UFOGameLoginUserInfo userInfo = GameLoginUserStore.loadGameLoginUser(activity);
                if (userInfo.isRememberUsername()) {
                    if (userInfo.isRememberPassword()) {
                        LoginWithUserIdTask task = new LoginWithUserIdTask(userInfo, "1");
                        task.setShowDialog(true);
                        task.setListener(new ResponseListener() {
                            @Override
                            public void onSuccess(BaseResponse response) {
                                if (response == null) {
                                    Logger.getInstance().debug("UFOGameSdkManager", "[tryRegister] : data is null");
                                    if (callback != null) {
                                        callback.onResult(-4, "tryRegister fail: data is null");
                                    }
                                } else {
                                    LoginWithUserIdResponse loginResponse = (LoginWithUserIdResponse)response;
                                    if ("0".equals(loginResponse.getCode())) {
                                        setSid("[tryRegister]", loginResponse.getSid());
                                        UserProfile profile = loginResponse.getUser();
                                        if (profile != null) {
                                            userProfile = profile;
                                            persistUserProfile(activity, userProfile);
                                            userId = profile.getUserId();
                                            userInfo.setPassword(profile.getPassword());
                                            GameLoginUserStore.saveGameLoginUser(activity, userInfo);
                                        }

                                        if (callback != null) {
                                            callback.onResult(0, "register success");
                                        }
                                    } else {
                                        // Storing the callback lets handleRegisterResponse log the
                                        // new account in and report to this caller.
                                        loginCallback = callback;
                                        LoginDialogManager.getInstance().showRegisterDialog(activity, false);
                                    }
                                }
                            }

                            @Override
                            public void onError(int code, String msg) {
                                if (callback != null) {
                                    callback.onResult(-4, "tryRegister fail : error code" + code + " error msg = " + msg);
                                }
                            }
                        });
                        task.execute(activity);
                    } else {
                        // An account with only the username flag is already registered, so success
                        // is reported without a request.
                        callback.onResult(0, "register success");
                    }
                } else {
                    callback.onResult(-4, "please login first");
                }
            }
        }
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * Compares the application's package name with the game center package; a null context is
     * logged and counts as not the game center.
     */
    public boolean isGameCenter(Context context) {
        boolean gameCenter = false;
        if (context == null) {
            Logger.getInstance().debug("UFOGameSdkManager", "isGameCenter context is null");
        } else {
            String packageName = context.getApplicationContext().getPackageName();
            if ("com.talnotro.sugarcity".equals(packageName)) {
                gameCenter = true;
            }
        }
        return gameCenter;
    }

    public String getLocation() {
        return locationInfo;
    }

    /**
     * Wipes the current user, keeps the callback as loginCallback and opens a new login dialog
     * with no saved user. The result comes later through handleUserLogin or
     * handleRegisterResponse, and a null activity does nothing after the init check.
     */
    public void userRegister(Activity activity, com.talnotro.loginsdk.open.ResultCallback<String> callback) {
        if (!isInitialized()) {
            callback.onResult(-2, "must init first");
        } else {
            if (activity != null) {
                clearUserData(activity);
                loginCallback = callback;
                // markDestroyed is called before showLoginDialog, in the same order as in
                // showLoginDialogWithInfo.
                LoginDialogManager.getInstance().markDestroyed();
                LoginDialogManager.getInstance().showLoginDialog(activity, null, true);
            }
        }
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    // Needs version 700101 or later of the game center app (this app itself when it is the game center)
    public boolean isVersionSupported(Context context) {
        boolean supported = true;
        if (isGameCenter(context)) {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = null;
            int versionCode = 0;
            try {
                String packageName = context.getApplicationContext().getPackageName();
                packageInfo = packageManager.getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (packageInfo != null) {
                versionCode = packageInfo.versionCode;
            }
            // A failed lookup of this app's own package leaves versionCode at 0, which fails the
            // check; a version of 700100 also fails, and 700101 passes.
            if (versionCode < 700101) {
                supported = false;
            }
        } else {
            if (isGameCenterInstalled(context)) {
                PackageManager packageManager = context.getPackageManager();
                PackageInfo packageInfo = null;
                try {
                    packageInfo = packageManager.getPackageInfo("com.talnotro.sugarcity", 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                if (packageInfo != null) {
                    if (packageInfo.versionCode < 700101) {
                        supported = false;
                    }
                } else {
                    // A game center that is installed but whose package info cannot be read counts
                    // as unsupported, as does having no game center at all.
                    supported = false;
                }
            } else {
                supported = false;
            }
        }
        return supported;
    }

    public com.talnotro.loginsdk.open.LoginConfig getGameParams() {
        return gameParams;
    }

    /**
     * Prefers the id in memory. When it is empty, because it was never set or was cleared by
     * clearUserData or onExit, the id of the saved login user is returned.
     */
    public String getUserId(Context context) {
        if (!StringUtils.isEmpty(userId)) {
            return userId;
        } else {
            UFOGameLoginUserInfo userInfo = GameLoginUserStore.loadGameLoginUser(context);
            return userInfo.getUserId();
        }
    }

    /**
     * Game center only; the codes are -2 before init and -5 in other apps. For a username-only
     * account it opens the find-account dialog on the profile's phone, or on its email when the
     * phone is empty, and the result comes through handleUpdatePasswordResponse to
     * modifyPasswordCallback. Any other saved user gets -6.
     */
    public void updatePassword(Activity activity, com.talnotro.loginsdk.open.ResultCallback<String> callback) {
        if (!isInitialized()) {
            if (callback != null) {
                callback.onResult(-2, "must init first");
            }
        } else {
            if (!isGameCenter(activity)) {
                if (callback != null) {
                    callback.onResult(-5, "authentication fail");
                }
            } else {
                if (activity != null) {
                    // Stored before the account check, so it is replaced even when -6 is reported.
                    modifyPasswordCallback = callback;
                    UFOGameLoginUserInfo userInfo = GameLoginUserStore.loadGameLoginUser(activity);
                    if (userInfo.isRememberUsername() && !userInfo.isRememberPassword()) {
                        UserProfile profile = getUserProfile(activity);
                        if (!StringUtils.isEmpty(profile.getPhone())) {
                            LoginDialogManager.getInstance().showFindAccountDialog(activity, profile.getPhone(), true, true);
                        } else {
                            LoginDialogManager.getInstance().showFindAccountDialog(activity, profile.getEmail(), true, true);
                        }
                    } else {
                        if (callback != null) {
                            callback.onResult(-6, "login and register first");
                        }
                    }
                }
            }
        }
    }

    public void setUserKey(String key) {
        this.userKey = key;
    }

    /**
     * Marks the user logged out and removes the menu; the session id and profile stay. Until
     * showWelcomeMessage clears the flag, showFloatViewIfLoggedOut can bring the menu back with
     * both buttons leading to the login dialog.
     */
    public void logout() {
        loggedOut = true;
        hideFloatView();
        if (logoutCallback != null) {
            logoutCallback.onResult(0, "user log out");
        }
    }

    /**
     * Game center only; the codes are -2 before init, -5 in other apps and -7 for any saved user
     * that is not username-only. For a username-only account it opens the password check dialog,
     * with false where updatePhone passes true, and the new email arrives through
     * handleUpdateUserInfoResponse.
     */
    public void updateEmail(Activity activity, com.talnotro.loginsdk.open.ResultCallback<String> callback) {
        if (!isInitialized()) {
            if (callback != null) {
                callback.onResult(-2, "must init first");
            }
        } else {
            if (!isGameCenter(activity)) {
                if (callback != null) {
                    callback.onResult(-5, "authentication fail");
                }
            } else {
                if (activity != null) {
                    UFOGameLoginUserInfo userInfo = GameLoginUserStore.loadGameLoginUser(activity);
                    if (userInfo.isRememberUsername() && !userInfo.isRememberPassword()) {
                        updateEmailCallback = callback;
                        LoginDialogManager.getInstance().showCheckPasswordDialog(activity, userInfo, false, true, callback);
                    } else {
                        if (callback != null) {
                            callback.onResult(-7, "login and register first");
                        }
                    }
                }
            }
        }
    }

    /**
     * True only when a profile exists and both its id card and real name are non-empty.
     */
    public boolean isRealNameValidation(Context context) {
        UserProfile profile = getUserProfile(context);
        return profile != null && !StringUtils.isEmpty(profile.getIdCard()) && !StringUtils.isEmpty(profile.getRealName());
    }

    /**
     * Joins the real name and id card with one space between them.
     */
    public String getRealNameInfo(Context context) {
        UserProfile profile = getUserProfile(context);
        return profile.getRealName() + " " + profile.getIdCard();
    }

    /**
     * Game center only; the codes are -2 before init, -5 in other apps and -8 for any saved user
     * that is not username-only. For a username-only account it opens the password check dialog,
     * and the new phone arrives through handleUpdateUserInfoResponse.
     */
    public void updatePhone(Activity activity, com.talnotro.loginsdk.open.ResultCallback<String> callback) {
        if (!isInitialized()) {
            if (callback != null) {
                callback.onResult(-2, "must init first");
            }
        } else {
            if (!isGameCenter(activity)) {
                if (callback != null) {
                    callback.onResult(-5, "authentication fail");
                }
            } else {
                if (activity != null) {
                    UFOGameLoginUserInfo userInfo = GameLoginUserStore.loadGameLoginUser(activity);
                    if (userInfo.isRememberUsername() && !userInfo.isRememberPassword()) {
                        updatePhoneCallback = callback;
                        LoginDialogManager.getInstance().showCheckPasswordDialog(activity, userInfo, true, true, callback);
                    } else {
                        if (callback != null) {
                            callback.onResult(-8, "login and register first");
                        }
                    }
                }
            }
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Loads from UserProfileStore only while the cache is null; any loaded profile is kept for
     * later calls.
     */
    public UserProfile getUserProfile(Context context) {
        if (userProfile == null) {
            userProfile = UserProfileStore.loadUserProfile(context);
        }
        return userProfile;
    }

    /**
     * Reloads from the store only when the field is null; an empty sid set by clearUserData or
     * onExit is returned as is.
     */
    public String getSid() {
        Logger.getInstance().debug("UFOGameSdkManager", "[getSid] sid = " + sid);
        if (sid == null) {
            sid = UserProfileStore.getSessionId(currentContext);
        }
        return sid;
    }

    public UserProfile getCachedUserProfile() {
        return userProfile;
    }

    /**
     * True when the profile's status equals the RegisterUser code; no profile gives false.
     */
    public boolean isUserRegister(Context context) {
        UserProfile profile = getUserProfile(context);
        return profile != null && UFOUserStatus.RegisterUser.getCode().equals(profile.getStatus());
    }

    public String getCountryId() {
        return countryId;
    }

    /**
     * An empty user type counts as normal, so only a set type that differs from NormalUser's code
     * returns true.
     */
    public boolean isNonNormalUser(Context context) {
        UserProfile profile = getUserProfile(context);
        return profile != null && !StringUtils.isEmpty(profile.getUserType()) && !UFOUserType.NormalUser.getCode().equals(profile.getUserType());
    }

    public com.talnotro.loginsdk.open.ResultCallback<String> getLoginCallback() {
        return loginCallback;
    }

    /**
     * Closes the dialogs and the menu and drops each stored callback and the retention manager.
     * Session data in memory is cleared only outside the game center, where the game center keeps
     * its user across exits.
     */
    public void onExit(Context context) {
        Logger.getInstance().debug("UFOGameSdkManager", "onExit");
        LoginDialogManager.getInstance().clearDialogs();
        hideFloatView();
        if (!isGameCenter(context)) {
            userProfile = null;
            userId = "";
            sid = "";
            checkCode = "";
        }
        initCallback = null;
        loginCallback = null;
        modifyPasswordCallback = null;
        updateEmailCallback = null;
        updatePhoneCallback = null;
        logoutCallback = null;
        modifyPasswordCallback = null;
        retentionManager = null;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Adds the arc menu as an overlay window. From API 23 without overlay permission it opens the
     * permission screen for this package under overlayRequestCode and returns before the menu is
     * marked shown, so a later call can add it. The window manager, layout and menu are built once
     * and reused until hideFloatView discards them.
     */
    @SuppressLint("NewApi")
    public void showFloatView(final Context context) {
        Logger.getInstance().debug("UFOGameSdkManager", "showFloatView");
        if (floatViewShown) {
            return;
        }
        if ((AndroidVersion.getSdkInt() >= Build.VERSION_CODES.M) &&
                !Settings.canDrawOverlays(context)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + context.getPackageName()));
            ((Activity)context).startActivityForResult(intent, overlayRequestCode);
            return;
        }

        if (windowManager == null) {
            windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        }
        if (layoutParams == null) {
            layoutParams = new WindowManager.LayoutParams();
            // From Android 8.0 an overlay must use TYPE_APPLICATION_OVERLAY; addView refuses
            // TYPE_PHONE there.
            layoutParams.type = AndroidVersion.getSdkInt() >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_PHONE;
            // RGBA_8888 gives the overlay an alpha channel, so its transparent pixels show the
            // screen beneath.
            layoutParams.format = PixelFormat.RGBA_8888;
            // NOT_TOUCH_MODAL passes touches outside the menu to the window beneath, and
            // NOT_FOCUSABLE leaves key input, including back, with the game.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            // With top-left gravity, x and y are offsets from that corner: 10 pixels from the left
            // and the full screen height from the top.
            layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            layoutParams.x = 10;
            layoutParams.y = DeviceInfo.getScreenHeight(context);
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        // Two buttons, account and pay, are built with the menu. While the user is logged out both
        // open the login dialog instead.
        if (arcMenu == null) {
            arcMenu = new UFOGameArcMenu(context);
            ((UFOGameArcMenu)arcMenu).attachTo(windowManager, layoutParams);

            ImageView view = new ImageView(context);
            view.setImageResource(ResourceUtil.getDrawableId(context, "ufogame_account_btn"));
            ((UFOGameArcMenu)arcMenu).addButton(view, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (loggedOut) {
                        showLoginDialogWithInfo(context);
                    } else {
                        showAccountInformation(context);
                    }
                }
            });
            ImageView payInfoButton = new ImageView(context);
            payInfoButton.setImageResource(ResourceUtil.getDrawableId(context, "ufogame_payinfo_btn"));
            ((UFOGameArcMenu)arcMenu).addButton(payInfoButton, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (loggedOut) {
                        showLoginDialogWithInfo(context);
                    } else {
                        showPayDialog(context);
                    }
                }
            });
        }

        // Marked shown before addView, so a failed add is not tried again by later calls until
        // hideFloatView resets the flag.
        floatViewShown = true;
        try {
            if (!floatViewSuppressed) {
                windowManager.addView(arcMenu, layoutParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the cached profile, else the stored one, without caching the loaded copy; with neither,
     * nothing opens.
     */
    private void showAccountInformation(Context context) {
        if (context != null) {
            UserProfile profile = userProfile;
            if (profile == null) {
                profile = UserProfileStore.loadUserProfile(context);
            }
            if (profile != null) {
                LoginDialogManager.getInstance().showAccountInformationDialog(context, profile);
            }
        }
    }

    /**
     * Removes the menu before the dialog opens, then calls markDestroyed and reopens the login
     * dialog with the saved user filled in.
     */
    private void showLoginDialogWithInfo(Context context) {
        if (context != null) {
            UFOGameLoginUserInfo userInfo = GameLoginUserStore.loadGameLoginUser(context);
            hideFloatView();
            LoginDialogManager.getInstance().markDestroyed();
            LoginDialogManager.getInstance().showLoginDialog(context, userInfo, true);
        }
    }

    private void showPayDialog(Context context) {
        if (context != null) {
            LoginDialogManager.getInstance().showPayDialog(context);
        }
    }

    public String getChannel() {
        return channel;
    }

    /**
     * Adds the menu again only after logout, when its buttons lead to the login dialog.
     */
    public void showFloatViewIfLoggedOut(Context context) {
        if (loggedOut && context != null) {
            showFloatView(context);
        }
    }

    public String getFlag() {
        return flag;
    }

    public void setGameContext(Context context) {
        this.gameContext = context;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    /**
     * Removes the view only when it was marked shown, and always discards the manager, layout and
     * menu, so the next showFloatView builds them again for its own context.
     */
    public void hideFloatView() {
        Logger.getInstance().debug("UFOGameSdkManager", "hideFloatView");
        if (floatViewShown) {
            if (windowManager != null && arcMenu != null) {
                try {
                    windowManager.removeView(arcMenu);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            floatViewShown = false;
        }
        windowManager = null;
        arcMenu = null;
        layoutParams = null;
    }

    /**
     * False before init, while gameParams is still null.
     */
    private boolean isStandAloneGame() {
        return gameParams != null && gameParams.getGameType() == UFOGameType.StandAloneGames;
    }

    public String getUserKey() {
        return userKey;
    }

    public Context getGameContext() {
        return gameContext;
    }

    public void clearGameContext() {
        gameContext = null;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * True for an account signed in through Google or Facebook (its userType), whose account is run
     * there; false for the SDK's own accounts (a visitor, or a user with account and password).
     */
    public boolean isLoggedIn(Context context) {
        return isNonNormalUser(context);
    }

    public String getAwselb() {
        return awselb;
    }

    public void setAwselb(String awselb) {
        this.awselb = awselb;
    }

    /**
     * The user API's root, the base set by the host without its trailing slash, so that the task
     * paths (/api/user/...) join it.
     */
    public String getDomain() {
        // Removes exactly one trailing slash, so "a/b//" becomes "a/b/"; a null base stays null.
        if (baseUrl != null && baseUrl.endsWith("/")) {
            return baseUrl.substring(0, baseUrl.length() - 1);
        }
        return baseUrl;
    }

    /**
     * The web base of the login pages, which the host hands in through setChannel.
     */
    public String getWebBaseUrl() {
        return channel;
    }

    /**
     * The AES key of the stored values: the first 16 hex digits of the MD5 of the package name.
     */
    public String getAesKey(Context context) {
        // Only the first 8 of the 16 MD5 bytes are used. Each byte becomes two lowercase hex
        // digits, with "& 0xff" turning a negative byte such as -1 into 255 ("ff") and "%02x"
        // keeping a leading zero, so 10 prints as "0a".
        try {
            byte[] digest = java.security.MessageDigest.getInstance("MD5")
                    .digest(context.getApplicationContext().getPackageName().getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (int i = 0; i < 8; i++) {
                hex.append(String.format("%02x", digest[i] & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // MD5 and UTF-8 are both guaranteed by the Java platform; their checked exceptions are
            // rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    public Context getContext() {
        return currentContext;
    }

    /**
     * A screen that closes is no longer kept; its application context stays for the stores.
     */
    public void releaseContext(Context context) {
        // Compared by identity, so only the context stored last is replaced; any other context
        // leaves currentContext unchanged.
        if (context != null && context == currentContext) {
            currentContext = context.getApplicationContext();
        }
    }

    public void releaseResources() {
        LoginDialogManager.getInstance().clearDialogs();
    }

    /**
     * The floating menu gives way to the login page.
     */
    public void onLoginDialogOpened(Context context) {
        // The context is not used; hiding the menu needs only the window state held in the fields.
        hideFloatView();
    }

    /**
     * This SDK has no third-party sign-in of its own.
     */
    public boolean isSupportThirdParty(Context context) {
        return false;
    }

    /**
     * A visitor (random account) is the one asked about data collection when registering.
     */
    public boolean isRandomMode(Context context) {
        UFOGameLoginUserInfo userInfo = GameLoginUserStore.loadGameLoginUser(context);
        return userInfo.isRememberUsername() && userInfo.isRememberPassword();
    }

    /**
     * Consent is left unticked where data collection is regulated.
     */
    public boolean isDataCollectDefaultChecked() {
        // With no context yet the consent box starts ticked; otherwise it is unticked when the
        // locale's country is a data-collection region.
        return currentContext == null || !DeviceInfo.isDataCollectRegion(DeviceInfo.getLocaleCountry(currentContext));
    }

}
