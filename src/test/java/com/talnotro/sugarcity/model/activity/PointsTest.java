package com.talnotro.sugarcity.model.activity;

import static com.talnotro.sugarcity.CoreTestSupport.await;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.alibaba.fastjson.JSONObject;
import com.talnotro.loginsdk.GameSdk;
import com.talnotro.sugarcity.CoreTestSupport;
import com.talnotro.sugarcity.base.event.OnFinishSelectEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/** Points for an installed game and for opening the games screen are added on the server and read back. */
@RunWith(RobolectricTestRunner.class)
public class PointsTest {

    private static JSONObject call(java.util.function.Consumer<AtomicReference<OnFinishSelectEvent>> request) throws Exception {
        AtomicReference<OnFinishSelectEvent> reply = new AtomicReference<>();
        request.accept(reply);
        await(() -> reply.get() != null);
        return JSONObject.parseObject(reply.get().xml);
    }

    @Test
    public void installAndOpenGamesPointsAreAdded() throws Exception {
        Application app = CoreTestSupport.loggedIn();
        String sid = GameSdk.getInstance().getSid();
        JSONObject installed = call(r -> new Points(app, Integer.class).addPointsById(sid, "2", "101", r::set));
        assertEquals("10", installed.getString("newPoints"));
        JSONObject opened = call(r -> new Points(app, Integer.class).addPointsById(sid, "3", "0", r::set));
        assertEquals("2", opened.getString("newPoints"));
        JSONObject total = call(r -> new Points(app, Integer.class).getPoints(sid, "0", "0", r::set));
        assertEquals("112", total.getString("points"));
    }
}
