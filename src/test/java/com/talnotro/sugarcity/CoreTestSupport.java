package com.talnotro.sugarcity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;


import com.talnotro.loginsdk.GameSdk;
import com.talnotro.loginsdk.UFOGameSdkManager;
import com.talnotro.loginsdk.open.LoginConfig;
import com.talnotro.loginsdk.open.ResultCallback;
import com.talnotro.loginsdk.open.UFOLogLevel;
import com.talnotro.sugarcity.common.endpoints.ApiEndpoints;
import com.talnotro.sugarcity.controller.MyGames.GameUpload;

import org.robolectric.Robolectric;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/** What the core tests share: a fresh download manager and login SDK, a visitor logged in, waiting. */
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
