package com.talnotro.sugarcity.view.activity;

import static com.talnotro.sugarcity.CoreTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import ape.game.download.DownloadInterface;

import com.talnotro.loginsdk.GameSdk;
import com.talnotro.loginsdk.UFOGameSdkManager;
import com.talnotro.loginsdk.activity.UFOGameLoginWebActivity;
import com.talnotro.loginsdk.user.GameLoginUserStore;
import com.talnotro.loginsdk.user.UFOGameLoginUserInfo;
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
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Settings: the switches other parts read, the cache, and the password change of a registered account. */
@RunWith(RobolectricTestRunner.class)
public class MySettingsActivityTest {

    @Test
    public void switchesAreStoredWhereTheirReadersLookAndTheCacheIsCleared() throws Exception {
        CoreTestSupport.loggedIn();
        MySettingsActivity settings = Robolectric.buildActivity(MySettingsActivity.class).setup().get();
        boolean ask = DownloadInterface.isAvailable(settings);
        settings.findViewById(R.id.setting_ask_before_downloading).performClick();
        assertEquals(!ask, DownloadInterface.isAvailable(settings));
        settings.findViewById(R.id.setting_notification_receive).performClick();
        assertFalse(Utils.getPrefBoolean(settings, "noification_receive", "notification_receive", true));
        settings.findViewById(R.id.wifi_auto_update).performClick();
        assertFalse(Utils.getPrefBoolean(settings, "wifi_autoupdate_games", "wifi_autoupdate_games", true));

        File cached = new File(settings.getCacheDir(), "page.tmp");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2048]);
        }
        settings.findViewById(R.id.clear_cache).performClick();
        assertEquals("0MB", ((TextView) settings.findViewById(R.id.cache)).getText().toString());
        assertEquals(settings.getString(R.string.clean_cache_tips), ShadowToast.getTextOfLatestToast());
        await(() -> !cached.exists());
    }

    /** The logged-in visitor registers a phone number, logs in with it, then logs out. */
    static void registeredAndLoggedOut(Activity host, String phone) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL("https://main.service.example/SugarCity/api/user/regist.do").openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(("loginName=" + phone + "&registType=0&password=pw&userId=" + GameSdk.getInstance().getUserId(host)).getBytes("UTF-8"));
        }
        assertEquals(200, conn.getResponseCode());
        UFOGameLoginUserInfo account = new UFOGameLoginUserInfo();
        account.setUsername(phone);
        account.setPassword("pw");
        GameLoginUserStore.saveGameLoginUser(host, account);
        CoreTestSupport.Result login = new CoreTestSupport.Result();
        GameSdk.getInstance().login(host, login);
        await(() -> login.code != null);
        assertTrue(GameSdk.getInstance().isUserRegister(host));
        UFOGameSdkManager.getInstance().logout();
    }

    @Test
    public void passwordChangeIsOfferedToARegisteredAccountOnly() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CoreTestSupport.loggedIn();
        MySettingsActivity visitor = Robolectric.buildActivity(MySettingsActivity.class).setup().get();
        assertEquals(View.GONE, visitor.findViewById(R.id.change_password).getVisibility());

        registeredAndLoggedOut(host, "13955500011");

        MySettingsActivity settings = Robolectric.buildActivity(MySettingsActivity.class).setup().get();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.change_password).getVisibility());
        settings.findViewById(R.id.change_password).performClick();
        Intent page = shadowOf(settings).getNextStartedActivity();
        assertEquals(UFOGameLoginWebActivity.class.getName(), page.getComponent().getClassName());
    }
}
