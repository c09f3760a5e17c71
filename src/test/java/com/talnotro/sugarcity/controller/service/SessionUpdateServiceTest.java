/*
 * Checks that creating SessionUpdateService replaces the SDK session id with a new one, that a
 * screen-on broadcast both schedules an alarm and triggers another refresh, and that screen-off
 * leaves no alarm scheduled. Each refresh finishes asynchronously, so the test captures the id
 * before each step and polls with await until it differs.
 */
package com.talnotro.sugarcity.controller.service;

import static com.talnotro.sugarcity.CoreTestSupport.await;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.talnotro.loginsdk.GameSdk;
import com.talnotro.sugarcity.CoreTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The session is refreshed at start and on screen-on, which arms the next refresh; screen-off cancels it. */
@RunWith(RobolectricTestRunner.class)
public class SessionUpdateServiceTest {

    @Test
    public void sessionIsRefreshedAndItsAlarmFollowsTheScreen() throws Exception {
        Application app = CoreTestSupport.loggedIn();
        String first = GameSdk.getInstance().getSid();
        Robolectric.buildService(SessionUpdateService.class).create();
        // Creating the service is enough to change the sid; the id captured right after login is
        // the baseline.
        await(() -> !first.equals(GameSdk.getInstance().getSid()));

        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        String second = GameSdk.getInstance().getSid();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // Idling the main looper delivers the broadcast to the service's receiver before the alarm
        // queue is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
        // its refresh ends before the test does
        await(() -> !second.equals(GameSdk.getInstance().getSid()));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // No alarm left after screen-off means the one armed by screen-on was cancelled.
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
    }
}
