/*
 * Sends broadcasts to the manifest's receivers and checks what each one does: starting the
 * background service, opening screens, awarding points, refreshing sugar screens and resending
 * failed reports. setUp starts the download test support and a logged-in session, then empties the
 * started-service and started-activity queues so that each test sees only what its own broadcast
 * causes. The broadcast helper idles the main looper after sending, so receivers have run before
 * the started activity is popped. Slower effects such as points are polled with await and read
 * back through Points.getPoints.
 */
package com.talnotro.sugarcity.controller.receiver;

import static com.talnotro.sugarcity.CoreTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;

import ape.game.download.DownloadManager;
import ape.game.download.DownloadTestSupport;

import com.alibaba.fastjson.JSONObject;
import com.talnotro.loginsdk.GameSdk;
import com.talnotro.sugarcity.CoreTestSupport;
import com.talnotro.sugarcity.MainApplication;
import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.base.event.OnFinishSelectEvent;
import com.talnotro.sugarcity.controller.service.GameCenterService;
import com.talnotro.sugarcity.database.greendao.manager.RecommendAppManager;
import com.talnotro.sugarcity.model.activity.Points;
import com.talnotro.sugarcity.model.ad.Ads;
import com.talnotro.sugarcity.model.app.App;
import com.talnotro.sugarcity.model.app.MyGameApp;
import com.talnotro.sugarcity.model.app.MyGameApps;
import com.talnotro.sugarcity.model.app.RecommendApp;
import com.talnotro.sugarcity.view.activity.GameDetailsActivity;
import com.talnotro.sugarcity.view.activity.MyGamesActivity;
import com.talnotro.sugarcity.view.activity.SettingAboutActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** The manifest's receivers, reached by the broadcasts the system and the app send. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        DownloadTestSupport.start();
        app = CoreTestSupport.loggedIn();
        // The body is empty on purpose: getNextStartedService removes each intent it returns, so
        // the loop discards the services requested at start-up until the queue is empty.
        while (shadowOf(app).getNextStartedService() != null) {
            // the services the start asked for
        }
        shadowOf(app).clearNextStartedActivities();
    }

    /**
     * Reads the current points with the SDK's session id; the reply carries them as JSON in its
     * xml field, under "points".
     */
    private String points() throws Exception {
        AtomicReference<OnFinishSelectEvent> reply = new AtomicReference<>();
        new Points(app, Integer.class).getPoints(GameSdk.getInstance().getSid(), "0", "0", reply::set);
        await(() -> reply.get() != null);
        return JSONObject.parseObject(reply.get().xml).getString("points");
    }

    private boolean sent(String action) {
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the activity the broadcast started, or null when it started none.
     */
    private Intent broadcast(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void bootStartsTheBackgroundService() {
        // Boot completed must start GameCenterService with the action
        // action_start_gamecenter_service.
        broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(GameCenterService.class.getName(), service.getComponent().getClassName());
        assertEquals("action_start_gamecenter_service", service.getAction());
    }

    @Test
    public void pushPictureClickOpensTheAdvertisedGame() {
        // An ad of type "3" with jump type "2" and jump point "101" is sent straight to
        // GameCenterReceiver as clear_notification; the tap must open GameDetailsActivity for app
        // 101.
        Ads ads = new Ads();
        ads.setAdsid("301");
        ads.setType("3");
        ads.setJumpType("2");
        ads.setJumpPoint("101");
        Intent opened = broadcast(new Intent(app, GameCenterReceiver.class).setAction("clear_notification").putExtra("notify_ads", ads));
        assertEquals(GameDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("101", ((App) opened.getSerializableExtra("appdeatails")).getAppId());
    }

    // The package broadcasts name the receiver: Robolectric does not match the manifest's "package" data filter.
    @Test
    public void installedGameAndOpenedGamesScreenEarnPoints() throws Exception {
        // A download task for the package is added first; the install broadcast that follows is
        // then expected to award points.
        DownloadManager.getInstance().addTask(DownloadTestSupport.task("101", "com.example.candyrun", ""));
        broadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.candyrun")).setClass(app, InstalledReceiver.class));
        // Points are awarded asynchronously, so the test waits for the success toast before
        // checking the refresh broadcast and the total of 110.
        await(() -> app.getString(R.string.add_points_success).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(sent("REFRESH_SUGAR_ACTION"));
        assertEquals("110", points());

        // Opening the games screen raises the points again, from 110 to 112, also asynchronously.
        broadcast(new Intent("action.intent.open.games"));
        await(() -> "112".equals(points()));
    }

    @Test
    public void installedRecommendedAppRefreshesTheSugarScreens() throws Exception {
        // Clears the static instance field of RecommendAppManager, so the next use builds a new
        // manager; the recommended row is inserted right after.
        Field shared = RecommendAppManager.class.getDeclaredField("instance");
        shared.setAccessible(true);
        shared.set(null, null);
        RecommendApp recommended = new RecommendApp();
        recommended.setAppId("102");
        recommended.setPackageName("com.example.sugarfarm");
        ((MainApplication) app).getDaoSession().getRecommendAppDao().insert(recommended);
        broadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.sugarfarm")).setClass(app, InstalledReceiver.class));
        await(() -> sent("REFRESH_SUGAR_ACTION"));
        // The points read 100 here, not the 110 that the install of a tracked download gave above.
        assertEquals("100", points());
    }

    @Test
    public void downloadAndUpdateNotificationClicksOpenMyGamesAndAbout() {
        // The tab extra from the broadcast must be passed on to MyGamesActivity unchanged.
        Intent myGames = broadcast(new Intent("com.ufo.games.ACTION_SHOW_DOWNLOAD").putExtra("extra_tab", "installed"));
        assertEquals(MyGamesActivity.class.getName(), myGames.getComponent().getClassName());
        assertEquals("installed", myGames.getStringExtra("extra_tab"));
        Intent about = broadcast(new Intent("com.ufo.games.ACTION_SHOW_UPDATE"));
        assertEquals(SettingAboutActivity.class.getName(), about.getComponent().getClassName());
    }

    @Test
    public void reconnectionSendsTheFailedMyGamesReportsAgain() throws Exception {
        // commit writes synchronously, so the failed report for "103" is stored before the
        // connectivity broadcast arrives.
        app.getSharedPreferences("my_games", Context.MODE_PRIVATE).edit()
                .putStringSet("upload_failed_apps", Collections.singleton("103")).commit();
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        // Attaches the current active network info under the extra key "networkInfo".
        change.putExtra("networkInfo", ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo());
        broadcast(change);
        // The failed set must empty once the resend succeeds, after which the server lists app
        // 103.
        await(() -> app.getSharedPreferences("my_games", Context.MODE_PRIVATE).getStringSet("upload_failed_apps", null).isEmpty());

        AtomicReference<OnFinishSelectEvent> reply = new AtomicReference<>();
        new MyGameApps(app, MyGameApp.class).queryMyApps(0, 1, 100, reply::set);
        await(() -> reply.get() != null);
        assertEquals("103", ((List<MyGameApp>) reply.get().data).get(0).getAppId());
    }
}
