/*
 * Drives GameCenterService one action at a time and checks the results through notifications,
 * scheduled alarms, preferences, greenDAO managers and download tasks. setUp starts the download
 * test support and a logged-in session, and each start builds a new service that runs onCreate and
 * one onStartCommand with the given action. Much of the work finishes asynchronously, so the tests
 * poll with await. Helpers add an installed package to the package manager shadow, build a sample
 * App, wait for a download to reach its install state, and find a scheduled alarm by action.
 */
package com.talnotro.sugarcity.controller.service;

import static com.talnotro.sugarcity.CoreTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;

import ape.game.download.DownloadManager;
import ape.game.download.DownloadTestSupport;
import ape.game.download.UpdateManager;
import ape.game.download.model.AppDownloadTask;
import ape.game.download.status.Stats;
import ape.game.download.store.AppTaskDb;

import com.talnotro.loginsdk.GameSdk;
import com.talnotro.sugarcity.CoreTestSupport;
import com.talnotro.sugarcity.common.utils.Utils;
import com.talnotro.sugarcity.controller.MyGames.GameUpload;
import com.talnotro.sugarcity.controller.MyGames.MyGamesHelper;
import com.talnotro.sugarcity.database.greendao.manager.AdsManager;
import com.talnotro.sugarcity.database.greendao.manager.AppManager;
import com.talnotro.sugarcity.database.greendao.manager.MyGameManager;
import com.talnotro.sugarcity.model.activity.Points;
import com.talnotro.sugarcity.model.ad.Ads;
import com.talnotro.sugarcity.model.app.App;
import com.talnotro.sugarcity.model.app.MyGameApp;
import com.talnotro.sugarcity.view.activity.MyGamesActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/** Each action of the background service against the stand-in: pushes, syncs, timed reminders and checks. */
@RunWith(RobolectricTestRunner.class)
public class GameCenterServiceTest {

    private Application app;
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        DownloadTestSupport.start();
        app = CoreTestSupport.loggedIn();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Returns the service itself, so a test can feed the same instance further intents.
     */
    private GameCenterService start(String action) {
        Intent intent = new Intent(app, GameCenterService.class).setAction(action);
        return Robolectric.buildService(GameCenterService.class, intent).create().startCommand(0, 1).get();
    }

    private static List<String> adsIds(List<Ads> ads) {
        List<String> ids = new ArrayList<>();
        for (Ads ad : ads) {
            ids.add(ad.getAdsid());
        }
        return ids;
    }

    /**
     * Makes the package manager report the package as installed at the given version code.
     */
    private void install(String pkg, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * A sample game whose versionCode "3" is higher than the version 1 the Wi-Fi test installs for
     * the same package.
     */
    private static App candyRun() {
        App game = new App();
        game.setAppId("101");
        game.setName("Candy Run");
        game.setPackageName("com.example.candyrun");
        game.setVersionCode("3");
        game.setApkDownloadPath("http://cdn.example/download/game.apk");
        game.setIsGoogleObtain("0");
        game.setProcessStatus("01");
        return game;
    }

    /** The game's download ran to its end (the stand-in's APK, then the install step). */
    private static void downloaded(String pkg) throws Exception {
        // The task row in AppTaskDb appears asynchronously; only then can the live task be fetched
        // by its key and waited on until STATS_INSTALL.
        await(() -> AppTaskDb.getInstance().findTaskByPackage(pkg) != null);
        AppDownloadTask task = DownloadManager.getInstance().getTask(AppTaskDb.getInstance().findTaskByPackage(pkg).getKey());
        await(() -> task.getStats().getState() == Stats.ENUM.STATS_INSTALL);
    }

    /**
     * Returns the first scheduled alarm whose PendingIntent saved an intent with this action, or
     * null when none matches.
     */
    private ShadowAlarmManager.ScheduledAlarm alarm(String action) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return alarm;
            }
        }
        return null;
    }

    @Test
    public void periodOfTheDeviceConfigTimesTheChecks() throws Exception {
        File config = new File(Environment.getExternalStorageDirectory(), "etc/gc_config.xml");
        config.getParentFile().mkdirs();
        // A period of 3600000 ms is written to etc/gc_config.xml on external storage before the
        // service starts.
        Files.write(config.toPath(), "<gc_config><gc id=\"period\">3600000</gc></gc_config>".getBytes(StandardCharsets.UTF_8));
        start("action_to_push_lottery_reset");
        // The self-update check repeats at the configured period, and the login reminder at three
        // times it, 10800000 ms.
        assertEquals(3600000L, alarm("wifi_auto_update").getIntervalMs());
        assertEquals(3 * 3600000L, alarm("action_time_to_push_login").getIntervalMs());
    }

    @Test
    public void startPushesTheAdAndSyncsSplashAdsAndGiftApps() throws Exception {
        // The country is saved before the start, so the requests it triggers run for "US".
        Utils.saveCountry(app, "US");
        start("action_start_gamecenter_service");

        // The pushed ad appears under NOTIFICATION_TAG_ADS with id 301 and is stored as a type "3"
        // ad; the type "1" list must end up holding ads 101 and 102.
        await(() -> shadowOf(notifications).getNotification("NOTIFICATION_TAG_ADS", 301) != null);
        assertEquals("301", new AdsManager(app).getAdsByType("3").get(0).getAdsid());
        await(() -> adsIds(new AdsManager(app).getAdsByType("1")).contains("102"));
        assertTrue(adsIds(new AdsManager(app).getAdsByType("1")).contains("101"));
        // The gift sync has finished once the gift push flag is on; game 103 must then be stored
        // as "Old Racer".
        await(() -> Utils.isGiftPushEnabled(app));
        assertEquals("Old Racer", new AppManager(app).findAppByAppId("103").getName());
        // the pushed gift game gets its points reminder, with the icon the service loaded
        app.sendBroadcast(new Intent("OPEN_ACTION"));
        // Idling lets the OPEN_ACTION receiver run before the notification is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(notifications).getNotification("NOTIFICATION_TAG_APP", 101));
    }

    @Test
    public void lotteryTimeChecksTheDrawsLeftToday() throws Exception {
        Utils.setShowWheel(app, true);
        Utils.setLuckyDrawPushEnabled(app, true);
        start("action_time_to_push_lottery");
        // The flag is already false right after start and is set back by the asynchronous draw
        // check.
        assertFalse(Utils.isLuckyDrawPushEnabled(app));
        await(() -> Utils.isLuckyDrawPushEnabled(app));
    }

    @Test
    public void loginTimeFindsPointsAddedSinceTheLastLook() throws Exception {
        AtomicBoolean added = new AtomicBoolean();
        // Points are added first, so the login check has an addition since its last look to find.
        new Points(app, Integer.class).addPointsById(GameSdk.getInstance().getSid(), "3", "0", e -> added.set(true));
        await(added::get);
        Utils.setCheckinPushEnabled(app, true);
        start("action_time_to_push_login");
        // As with the lottery, the flag drops at start and returns once the check finishes.
        assertFalse(Utils.isCheckinPushEnabled(app));
        await(() -> Utils.isCheckinPushEnabled(app));
    }

    @Test
    public void feedTimeShowsTheNeedFeedReminder() throws Exception {
        start("action_time_to_push_feed");
        // The need-feed reminder appears asynchronously under NOTIFICATION_TAG_COMMON with id 7.
        await(() -> shadowOf(notifications).getNotification("NOTIFICATION_TAG_COMMON", 7) != null);
    }

    @Test
    public void collectSugarTimerIsArmedAndShowsItsReminder() throws Exception {
        GameCenterService service = start("action_time_collect_sugar_reset");
        ShadowAlarmManager.ScheduledAlarm alarm = alarm("action_time_collect_sugar");
        assertNotNull(alarm);
        // Feeds the armed alarm's own intent back to the same service with start id 2, as if the
        // alarm had fired; the collect-sugar reminder then appears with id 6.
        service.onStartCommand(shadowOf(alarm.operation).getSavedIntent(), 0, 2);
        await(() -> shadowOf(notifications).getNotification("NOTIFICATION_TAG_COMMON", 6) != null);
    }

    @Test
    public void remindersAreMutedWhenNotificationsAreOff() {
        // The preference file "noification_receive" and key "notification_receive" are spelled as
        // the app spells them; false turns reminders off.
        Utils.setPrefBoolean(app, "noification_receive", "notification_receive", false);
        start("action_time_collect_sugar");
        shadowOf(Looper.getMainLooper()).idle();
        // With notifications off, the collect-sugar action must show nothing, even after the main
        // looper is idled.
        assertNull(shadowOf(notifications).getNotification("NOTIFICATION_TAG_COMMON", 6));
    }

    @Test
    public void selfUpdateCheckKeepsAndDownloadsTheNewVersion() throws Exception {
        start("wifi_auto_update");
        // The check stores "2" as LastVersion and keeps the upgrade URL.
        await(() -> "2".equals(Utils.getPrefString(app, "AutoUpdate", "LastVersion", "")));
        assertEquals("https://main.service.example/download/sugarcity-2.apk", Utils.getUpgradeInfo().getUrl());
        // on Wi-Fi the new version is downloaded in the background, to be installed later
        await(() -> UpdateManager.getInstance().getModel() != null && UpdateManager.getInstance().getModel().autoInstall);
        // The background download must leave the new version's file at its save path.
        assertTrue(new File(UpdateManager.getInstance().getModel().getSavePath()).exists());
    }

    @Test
    public void wifiConnectionUpdatesOutdatedInstalledGames() throws Exception {
        AtomicBoolean uploaded = new AtomicBoolean();
        // Game 101 is reported to my games and its package installed at version code 1, so it
        // counts as installed and outdated.
        GameUpload.uploadGame(app, "101", uploaded::set);
        await(uploaded::get);
        install("com.example.candyrun", 1);
        start("action_to_push_login_reset");

        Intent wifi = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        wifi.putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(wifi);
        // Idling two seconds of main-looper time lets delayed work started by the Wi-Fi broadcast
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        downloaded("com.example.candyrun");
        // Only the outdated installed game is downloaded; no task may exist for
        // com.example.sugarfarm.
        assertNull(AppTaskDb.getInstance().findTaskByPackage("com.example.sugarfarm"));
    }

    @Test
    public void myGamesDetailsAreRefreshedFromTheServer() throws Exception {
        // Sets the static lastRefreshTime back to 0 before the refresh action, so no value left by
        // an earlier test is in it.
        Field last = MyGamesHelper.class.getDeclaredField("lastRefreshTime");
        last.setAccessible(true);
        last.set(null, 0L);
        MyGameApp stale = new MyGameApp();
        stale.setAppId("102");
        stale.setName("Sugar Farm");
        stale.setVersionCode("5");
        stale.setIconDownloadPath("http://test.service.example:8084/SugarCity/icons/102.png");
        // A stored row for app 102 with versionCode "5", to be refreshed from the server.
        new MyGameManager(app).insert(stale);

        start("ufo.ACTION_REFRESH_MY_GAMES_DETAIL");
        // The refresh must rewrite the existing row to versionCode "7" without adding a second
        // row.
        await(() -> "7".equals(new MyGameManager(app).getAll().get(0).getVersionCode()));
        assertEquals(1, new MyGameManager(app).getAll().size());
    }

    @Test
    public void notificationDownloadButtonOpensMyGamesAndStartsTheDownload() throws Exception {
        start("action_to_push_login_reset");
        // Simulates a tap on a notification's download button, carrying the sample game under
        // "appdeatails".
        Intent click = new Intent("DOWNLOAD_ACTION");
        click.putExtra("appdeatails", candyRun());
        app.sendBroadcast(click);
        shadowOf(Looper.getMainLooper()).idle();

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MyGamesActivity.class.getName(), opened.getComponent().getClassName());
        // The tap opens MyGamesActivity on the "unfinished" tab and the download then runs to its
        // install step.
        assertEquals("unfinished", opened.getStringExtra("extra_tab"));
        downloaded("com.example.candyrun");
    }

    @Test
    public void notificationDownloadButtonOnMobileDataLeavesTheGameWaitingForWifi() throws Exception {
        // On mobile data, the same tap must neither show a dialog nor start the download; the task
        // is created and stays in STATS_WAITING.
        DownloadTestSupport.network(ConnectivityManager.TYPE_MOBILE);
        start("action_to_push_login_reset");
        Intent click = new Intent("DOWNLOAD_ACTION");
        click.putExtra("appdeatails", candyRun());
        app.sendBroadcast(click);
        shadowOf(Looper.getMainLooper()).idle();

        // the service has no window to ask in
        assertNull(ShadowDialog.getLatestDialog());
        await(() -> AppTaskDb.getInstance().findTaskByPackage("com.example.candyrun") != null);
        AppDownloadTask task = DownloadManager.getInstance().getTask(AppTaskDb.getInstance().findTaskByPackage("com.example.candyrun").getKey());
        await(() -> task.getStats().getState() == Stats.ENUM.STATS_WAITING);
    }
}
