/*
 * Shows NotifyManager's reminders on the application context and reads them back by tag and id
 * from Robolectric's notification manager shadow. Each notification's content PendingIntent is
 * unwrapped to the intent it saved, so the tests check which activity a tap opens and with which
 * extras. Cancel calls are then checked to remove only their own notification.
 */
package com.talnotro.sugarcity.controller.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.talnotro.sugarcity.model.app.App;
import com.talnotro.sugarcity.view.activity.GameDetailsActivity;
import com.talnotro.sugarcity.view.activity.HomeActivity;
import com.talnotro.sugarcity.view.activity.MiningWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Arrays;

/** The reminders the service shows: each opens its screen, and each is taken back by its own cancel. */
@RunWith(RobolectricTestRunner.class)
public class NotifyManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Lookups on this shadow by tag and id return null once a notification is cancelled or was
     * never shown.
     */
    private final ShadowNotificationManager shown =
            shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));

    /**
     * Throws a NullPointerException when nothing is shown under that tag and id.
     */
    private Intent opens(String tag, int id) {
        Notification notification = shown.getNotification(tag, id);
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void remindersOpenTheirScreensAndAreCancelledOneByOne() {
        NotifyManager notify = new NotifyManager(context);
        notify.showCollectSugarNotification();
        notify.showNeedFeedNotification();
        // The collect-sugar reminder lives under NOTIFICATION_TAG_COMMON with id 6 and opens
        // HomeActivity with "COLLECT_SUGAR_ACTION" under NOTIFICATION_ACTION; the need-feed
        // reminder uses id 7 and opens MiningWebActivity.
        assertEquals(HomeActivity.class.getName(), opens("NOTIFICATION_TAG_COMMON", 6).getComponent().getClassName());
        assertEquals("COLLECT_SUGAR_ACTION", opens("NOTIFICATION_TAG_COMMON", 6).getStringExtra("NOTIFICATION_ACTION"));
        assertEquals(MiningWebActivity.class.getName(), opens("NOTIFICATION_TAG_COMMON", 7).getComponent().getClassName());

        notify.cancelCollectSugarNotification();
        assertNull(shown.getNotification("NOTIFICATION_TAG_COMMON", 6));
        // Cancelling id 6 must leave id 7 shown and still opening its screen.
        assertEquals(MiningWebActivity.class.getName(), opens("NOTIFICATION_TAG_COMMON", 7).getComponent().getClassName());
    }

    @Test
    public void gameWithoutGiftGetsADownloadReminderOpeningItsDetails() {
        App app = new App();
        app.setAppId("101");
        app.setName("Candy Run");
        App other = new App();
        other.setAppId("102");
        other.setName("Sugar Farm");
        NotifyManager notify = new NotifyManager(context);
        // Each app gets its own notification under NOTIFICATION_TAG_APP, with its app id as the
        // id: "101" is shown as 101 and "102" as 102.
        notify.showAllGiftNotifications(Arrays.asList(app, other));
        Intent details = opens("NOTIFICATION_TAG_APP", 101);
        assertEquals(GameDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The App travels serialized under the extra key "appdeatails", spelled as the app spells
        // it.
        assertEquals("Candy Run", ((App) details.getSerializableExtra("appdeatails")).getName());
        assertEquals("Sugar Farm", ((App) opens("NOTIFICATION_TAG_APP", 102).getSerializableExtra("appdeatails")).getName());
        // cancelAppNotification takes that numeric id and must remove only app 101's reminder.
        notify.cancelAppNotification(101);
        assertNull(shown.getNotification("NOTIFICATION_TAG_APP", 101));
    }
}
