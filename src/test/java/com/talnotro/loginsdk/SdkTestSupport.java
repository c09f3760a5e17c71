/*
 * Shared helpers for the login SDK tests. freshSdk replaces the UFOGameSdkManager singleton by
 * reflection and points GameSdk at the test server, and init runs initSdk with a fixed
 * LoginConfig. await polls the main looper, and post sends a form request the way the login page
 * does. The shown tests call freshSdk before init, and init before any login.
 */
package com.talnotro.loginsdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.talnotro.loginsdk.open.LoginConfig;
import com.talnotro.loginsdk.open.ResultCallback;
import com.talnotro.loginsdk.open.UFOLogLevel;

import org.robolectric.Robolectric;

import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

/** What the login tests share: a fresh SDK initialised as the app does, waiting, and the page's own server calls. */
class SdkTestSupport {
    /**
     * Base of every server path: freshSdk adds a trailing slash for the SDK, while post appends
     * paths that start with "/".
     */
    static final String API = "https://main.service.example/SugarCity";

    /** One result of a callback. */
    static class Result implements ResultCallback<String> {
        /**
         * Stays null until onResult runs, which is the condition await(Result) waits on.
         */
        Integer code;
        String msg;

        @Override
        public void onResult(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }
    }

    /**
     * Builds a new manager through the private constructor and writes it into the static
     * "instance" field, so no state from an earlier test survives. The base URL and channel are
     * set on the new instance before the activity is built.
     */
    static Activity freshSdk() throws Exception {
        Constructor<UFOGameSdkManager> constructor = UFOGameSdkManager.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        Field instance = UFOGameSdkManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, constructor.newInstance());
        GameSdk.getInstance().setBaseUrl(API + "/");
        GameSdk.getInstance().setChannel("https://main.service.example/Smart/");
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    static Result init(Activity activity) throws Exception {
        LoginConfig config = new LoginConfig();
        config.setAppKey("YOUR_APP_KEY");
        config.setGameName("YOUR_APP_SECRET");
        config.setChannel("device-uuid");
        Result result = new Result();
        GameSdk.getInstance().initSdk(activity, UFOLogLevel.ERROR, false, config, result);
        return result;
    }

    /**
     * Up to 400 rounds of 25 ms, checking the condition after each idle; a timeout throws
     * AssertionError.
     */
    static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }

    static Result await(Result result) throws Exception {
        await(() -> result.code != null);
        return result;
    }

    /** A form POST as the login page sends it, with the session cookie. */
    static String post(String path, String form) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(API + path).openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        // The cookie carries the SDK's current sid, so the request runs in the session that sid
        // names.
        conn.setRequestProperty("Cookie", "JSESSIONID=" + GameSdk.getInstance().getSid());
        try (OutputStream out = conn.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        return new String(readAll(conn), "UTF-8");
    }

    private static byte[] readAll(HttpURLConnection conn) throws Exception {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        // HttpURLConnection's getInputStream throws on an error status, so a rejected request
        // fails the test instead of returning a body.
        try (java.io.InputStream in = conn.getInputStream()) {
            byte[] buffer = new byte[4096];
            int n;
            // Copies in 4096-byte chunks until read reports the end of the stream.
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
        }
        return bytes.toByteArray();
    }
}
