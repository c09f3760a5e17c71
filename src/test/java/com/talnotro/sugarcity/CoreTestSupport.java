package com.talnotro.sugarcity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bravimex.hotupdate.model.ModuleSet;

import com.talnotro.loginsdk.GameSdk;
import com.talnotro.loginsdk.UFOGameSdkManager;
import com.talnotro.loginsdk.activity.UFOGameLoginWebActivity;
import com.talnotro.loginsdk.activity.bridge.JsInterface;
import com.talnotro.loginsdk.open.LoginConfig;
import com.talnotro.loginsdk.open.ResultCallback;
import com.talnotro.loginsdk.open.UFOLogLevel;
import com.talnotro.loginsdk.resource.ResourceUtil;
import com.talnotro.sugarcity.common.endpoints.ApiEndpoints;
import com.talnotro.sugarcity.controller.MyGames.GameUpload;

import org.robolectric.Robolectric;

import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

/** What the core tests share: a fresh download manager and login SDK, a visitor logged in, registered through the sign-up page, waiting. */
public class CoreTestSupport {

    /** One result of a callback. */
    public static class Result implements ResultCallback<String> {
        public Integer code;
        public String msg;

        @Override
        public void onResult(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }
    }

    /** A fresh download manager and login SDK, with a visitor logged in. */
    public static Application loggedIn() throws Exception {
        Application app = ape.game.download.DownloadTestSupport.start();
        Field upload = GameUpload.class.getDeclaredField("instance");
        upload.setAccessible(true);
        upload.set(null, null);
        Activity activity = initializedSdk();
        Result login = new Result();
        GameSdk.getInstance().login(activity, login);
        await(() -> login.code != null);
        return app;
    }

    /** A fresh login SDK on the default server, initialised as the app does it, nobody logged in yet. */
    public static Activity initializedSdk() throws Exception {
        Constructor<UFOGameSdkManager> constructor = UFOGameSdkManager.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        Field instance = UFOGameSdkManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, constructor.newInstance());
        ApiEndpoints.switchEnvironment("FORMAL_MODE");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoginConfig config = new LoginConfig();
        config.setAppKey("YOUR_APP_KEY");
        config.setGameName("YOUR_APP_SECRET");
        config.setChannel("device-uuid");
        Result init = new Result();
        GameSdk.getInstance().initSdk(activity, UFOLogLevel.ERROR, false, config, init);
        await(() -> init.code != null);
        return activity;
    }

    /**
     * The logged-in guest registers through the app: the switch opens its sign-up page, which
     * registers the phone number and signs in with it (the page's own server calls and bridge calls).
     */
    public static void register(Activity host, String phone, String password) throws Exception {
        String guest = GameSdk.getInstance().getUserId(host);
        Result switched = new Result();
        GameSdk.getInstance().switchAccount(host, switched);
        JsInterface page = bridge(openPage(host));
        JSONObject registered = JSON.parseObject(post("/api/user/regist.do",
                "loginName=" + phone + "&registType=0&password=" + password + "&userId=" + guest));
        registered.put("loginName", phone);
        registered.put("registType", "0");
        registered.put("password", password);
        page.registHandler(registered.toJSONString());
        shadowOf(Looper.getMainLooper()).idle();
        page.setUserInfo(post("/api/user/login.do", "loginName=" + phone + "&password=" + password), phone, password, false);
        await(() -> switched.code != null);
    }

    /** A user's tap, on a view that is shown and takes taps: performClick alone reaches hidden views too. */
    public static void tap(View view) {
        if (!view.isShown() || !view.isClickable()) {
            throw new AssertionError("the user cannot tap " + view);
        }
        view.performClick();
    }

    /** The login SDK's page that the host started, loaded from the hot-update module. */
    public static UFOGameLoginWebActivity openPage(Activity host) throws Exception {
        Intent[] intent = new Intent[1];
        await(() -> (intent[0] = shadowOf(host).getNextStartedActivity()) != null);
        UFOGameLoginWebActivity page = Robolectric.buildActivity(UFOGameLoginWebActivity.class, intent[0]).setup().get();
        ModuleSet modules = new ModuleSet();
        modules.putModule("login", "login/index.html");
        page.onResult("file:///data/hotUpdate/www/1/", modules);
        return page;
    }

    public static WebView webView(Activity page) {
        return (WebView) page.findViewById(ResourceUtil.getViewId(page, "ufogame_login_web"));
    }

    public static JsInterface bridge(Activity page) {
        return (JsInterface) shadowOf(webView(page)).getJavascriptInterface("android");
    }

    /** A form POST to the login SDK's server as its page sends it, with the session cookie. */
    public static String post(String path, String form) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL("https://main.service.example/SugarCity" + path).openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Cookie", "JSESSIONID=" + GameSdk.getInstance().getSid());
        try (OutputStream out = conn.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        return new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }

    public static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }
}
