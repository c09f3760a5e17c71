/*
 * Calls WebJsInterface's methods the way a page's script would and checks which screen each opens,
 * what JSON it returns and what it broadcasts. The bridge is built on a plain activity together
 * with a callback that flips the hidden flag, and each started activity is popped from that
 * activity's shadow queue in the order of the calls. The second test first puts a task into the
 * download manager and then reads its status through the bridge.
 */
package com.talnotro.sugarcity.controller.JsInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talnotro.sugarcity.view.activity.AppListActivity;
import com.talnotro.sugarcity.view.activity.GameDetailsActivity;
import com.talnotro.sugarcity.view.activity.H5Activity;
import com.talnotro.sugarcity.view.activity.NewAppListActivity;
import com.talnotro.sugarcity.view.activity.PopularAppListActivity;

import ape.game.download.DownloadManager;
import ape.game.download.DownloadTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What the web pages call on local_obj. */
@RunWith(RobolectricTestRunner.class)
public class WebJsInterfaceTest {

    private final Activity page = Robolectric.buildActivity(Activity.class).setup().get();
    private boolean hidden;
    /**
     * The second argument is the hide-loading callback; setting hidden proves hideLoading reaches
     * it.
     */
    private final WebJsInterface bridge = new WebJsInterface(page, () -> hidden = true);

    /**
     * Pops the next activity the page started; it throws a NullPointerException if the last call
     * started none.
     */
    private String opened() {
        return shadowOf(page).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void pageCallsOpenTheirScreens() throws Exception {
        bridge.hideLoading();
        assertTrue(hidden);
        bridge.goGameDetail("{\"appId\":\"101\",\"name\":\"Candy Run\",\"packageName\":\"com.example.candy\"}");
        assertEquals(GameDetailsActivity.class.getName(), opened());
        // Quick entries are routed by their JSON: gameType "01" opens H5Activity, while without
        // gameType an ordby of 1 opens NewAppListActivity and an ordby of 2 opens
        // PopularAppListActivity.
        bridge.goQuickEntry("{\"catId\":\"7\",\"name\":\"Puzzles\",\"gameType\":\"01\"}");
        assertEquals(H5Activity.class.getName(), opened());
        bridge.goQuickEntry("{\"catId\":\"7\",\"name\":\"Puzzles\",\"ordby\":1}");
        assertEquals(NewAppListActivity.class.getName(), opened());
        bridge.goQuickEntry("{\"catId\":\"7\",\"name\":\"Puzzles\",\"ordby\":2}");
        assertEquals(PopularAppListActivity.class.getName(), opened());
        // The "more games" screen receives the category id under the extra key "ID".
        bridge.goMoreGame("7", "Puzzles");
        Intent more = shadowOf(page).getNextStartedActivity();
        assertEquals(AppListActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("7", more.getStringExtra("ID"));

        // An app the download manager does not know reports status 0.
        assertEquals(0, JSON.parseObject(bridge.getGameDownStatus("999", "com.example.none")).getIntValue("status"));
        // With READ_PHONE_STATE granted, the "imei" field is expected to equal the device's
        // ANDROID_ID setting.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals(Settings.Secure.getString(page.getContentResolver(), Settings.Secure.ANDROID_ID),
                JSON.parseObject(bridge.getDeviceInfo()).getString("imei"));
        // goMeFragment must broadcast WEB_ACTION on the application, carrying WEB_GO_ME_ACTION
        // under name_web_action, and finish the page.
        bridge.goMeFragment();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(
                i -> "WEB_ACTION".equals(i.getAction()) && "WEB_GO_ME_ACTION".equals(i.getStringExtra("name_web_action"))));
        assertTrue(page.isFinishing());
    }

    @Test
    public void aDownloadOfUnknownSizeIsReportedWithNoProgress() throws Exception {
        DownloadTestSupport.start();
        // The task is added with an empty last argument, which the test name treats as a download
        // of unknown size.
        DownloadManager.getInstance().addTask(DownloadTestSupport.task("101", "com.example.candy", ""));
        JSONObject status = JSON.parseObject(bridge.getGameDownStatus("com.example.candy", "3"));
        // A task of unknown size must report a process of 0.
        assertEquals(0, status.getIntValue("process"));
    }
}
