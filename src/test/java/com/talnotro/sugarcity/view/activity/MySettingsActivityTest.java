/*
 * Builds the settings screen under Robolectric and checks each effect where other code reads it.
 * Each switch click flips a stored flag, which the test reads back through DownloadInterface or
 * Utils preferences. Clearing the cache empties the cache directory and shows 0MB. The password
 * row appears only for a registered account. The password change goes through the login SDK's web
 * page: the test posts the form itself, passes the reply to the page's bridge, and waits until the
 * bridge accepts the new password.
 */
package com.talnotro.sugarcity.view.activity;

import static com.talnotro.sugarcity.CoreTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import ape.game.download.DownloadInterface;

import com.talnotro.loginsdk.activity.UFOGameLoginWebActivity;
import com.talnotro.loginsdk.activity.bridge.JsInterface;
import com.talnotro.sugarcity.CoreTestSupport;
import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.common.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Settings: the switches other parts read, the cache, and the password change of a registered account. */
@RunWith(RobolectricTestRunner.class)
public class MySettingsActivityTest {

    @Test
    public void switchesAreStoredWhereTheirReadersLookAndTheCacheIsCleared() throws Exception {
        CoreTestSupport.loggedIn();
        MySettingsActivity settings = Robolectric.buildActivity(MySettingsActivity.class).setup().get();
        // The starting value is read first and only its inversion is checked, so the test holds
        // whatever the stored default is.
        boolean ask = DownloadInterface.isAvailable(settings);
        settings.findViewById(R.id.setting_ask_before_downloading).performClick();
        assertEquals(!ask, DownloadInterface.isAvailable(settings));
        settings.findViewById(R.id.setting_notification_receive).performClick();
        // The file and key names must match those the screen writes. The read falls back to true,
        // so false proves the click stored the switch turned off.
        assertFalse(Utils.getPrefBoolean(settings, "noification_receive", "notification_receive", true));
        settings.findViewById(R.id.wifi_auto_update).performClick();
        assertFalse(Utils.getPrefBoolean(settings, "wifi_autoupdate_games", "wifi_autoupdate_games", true));

        // A 2048-byte file in the cache directory gives clear_cache something to delete.
        File cached = new File(settings.getCacheDir(), "page.tmp");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2048]);
        }
        settings.findViewById(R.id.clear_cache).performClick();
        // The label and the toast are checked straight after the click, while the file's deletion
        // is awaited, so the label and toast do not wait for the deletion to finish.
        assertEquals("0MB", ((TextView) settings.findViewById(R.id.cache)).getText().toString());
        assertEquals(settings.getString(R.string.clean_cache_tips), ShadowToast.getTextOfLatestToast());
        await(() -> !cached.exists());
    }

    @Test
    public void registeredUserChangesThePasswordOnTheLoginSdkPageAGuestIsNotOffered() throws Exception {
        // register needs an activity, so this plain one is built first and used after the visitor
        // check.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CoreTestSupport.loggedIn();
        MySettingsActivity visitor = Robolectric.buildActivity(MySettingsActivity.class).setup().get();
        assertEquals(View.GONE, visitor.findViewById(R.id.change_password).getVisibility());

        CoreTestSupport.register(host, "13955500011", "pw11");
        // A new settings screen is built after registering, because the first one was laid out for
        // the visitor.
        MySettingsActivity settings = Robolectric.buildActivity(MySettingsActivity.class).setup().get();
        CoreTestSupport.tap(settings.findViewById(R.id.change_password));
        UFOGameLoginWebActivity page = CoreTestSupport.openPage(settings);
        // The change row opens the SDK page on its reset route.
        assertTrue(shadowOf(CoreTestSupport.webView(page)).getLastLoadedUrl().endsWith("#/forget?type=reset"));
        // the page sends the old and new password, then hands the reply and the new one to its bridge
        JsInterface bridge = CoreTestSupport.bridge(page);
        // The handler takes the server reply and the new password. checkPassword answers true once
        // the new password has been stored.
        bridge.updateSdkPasswordHandler(CoreTestSupport.post("/api/user/updateSdkPassword.do",
                "loginName=13955500011&password=pw11&newPassword=new11"), "new11");
        await(() -> bridge.checkPassword("new11"));
    }
}
