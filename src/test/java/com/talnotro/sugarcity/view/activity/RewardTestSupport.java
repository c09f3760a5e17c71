package com.talnotro.sugarcity.view.activity;

import static com.talnotro.sugarcity.view.activity.GamesTestSupport.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.talnotro.loginsdk.GameSdk;
import com.talnotro.loginsdk.user.GameLoginUserStore;
import com.talnotro.loginsdk.user.UFOGameLoginUserInfo;
import com.talnotro.sugarcity.CoreTestSupport;
import com.talnotro.sugarcity.base.event.OnFinishSelectEvent;
import com.talnotro.sugarcity.model.activity.Points;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

/** The reward screens: a player of the stand-in logged in with a password, screens opened, their texts read. */
class RewardTestSupport {

    /** A fresh download manager and login SDK with the stand-in's player logged in (phone and password). */
    static Activity loggedIn(String phone, String password) throws Exception {
        ape.game.download.DownloadTestSupport.start();
        Activity activity = CoreTestSupport.initializedSdk();
        UFOGameLoginUserInfo user = new UFOGameLoginUserInfo();
        user.setUsername(phone);
        user.setPassword(password);
        GameLoginUserStore.saveGameLoginUser(activity, user);
        CoreTestSupport.Result login = new CoreTestSupport.Result();
        GameSdk.getInstance().login(activity, login);
        await(() -> login.code != null);
        return activity;
    }

    /** The player of the tests: real name set, sugar, ETH and ETF on the stand-in. */
    static Activity player() throws Exception {
        return loggedIn("13900000010", "sweet10");
    }

    /** The reply of one request of a model, as JSON. */
    static JSONObject call(Consumer<AtomicReference<OnFinishSelectEvent>> request) throws Exception {
        AtomicReference<OnFinishSelectEvent> reply = new AtomicReference<>();
        request.accept(reply);
        await(() -> reply.get() != null);
        return JSONObject.parseObject(reply.get().xml);
    }

    /** The player's sugar as the stand-in has it. */
    static String sugar() throws Exception {
        return call(r -> new Points(RuntimeEnvironment.getApplication(), Integer.class)
                .getPoints(GameSdk.getInstance().getSid(), "0", "0", r::set)).getString("points");
    }

    static <T extends Activity> T open(Class<T> type, Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        if (extras != null) {
            intent.putExtras(extras);
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        return controller.get();
    }

    /** The texts shown on the screen, one string. */
    static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    static String texts(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    /** Waits until the screen shows the text. */
    static void awaitText(Activity activity, String text) throws Exception {
        try {
            await(() -> texts(activity).contains(text));
        } catch (AssertionError e) {
            throw new AssertionError("\"" + text + "\" not shown in: " + texts(activity));
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
