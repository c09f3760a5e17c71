package com.talnotro.sugarcity.view.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnotro.sugarcity.common.endpoints.ApiEndpoints;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * What the games screens' tests share: running the main looper until the screen shows its data. The
 * other screens' tests wait with its await too.
 */
public class GamesTestSupport {

    /** A fresh download manager, and the default server as MainApplication picks it without pref UFOGAMES/SERVER_TYPE. */
    static void testServer() throws Exception {
        ape.game.download.DownloadTestSupport.start();
        ApiEndpoints.switchEnvironment("FORMAL_MODE");
    }

    /** Runs the main looper (its clock too, for the screens' delayed loads) until done or 10 s. */
    public static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.call()) {
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }

    /** The texts shown on the screen. */
    static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** How many requests for the path the stand-in has had. */
    public static int received(String path) throws Exception {
        Class<?> server = ClassLoader.getSystemClassLoader().loadClass("standin.StandInServer");
        Object instance = server.getMethod("get").invoke(null);
        return ((List<?>) server.getMethod("received", String.class).invoke(instance, path)).size();
    }

    /** Waits until the downloaded APK is handed to the system installer (the download manager's end). */
    static void awaitInstall() throws Exception {
        final android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        await(() -> {
            android.content.Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if ("application/vnd.android.package-archive".equals(next.getType())) {
                    return true;
                }
            }
            return false;
        });
    }
}
