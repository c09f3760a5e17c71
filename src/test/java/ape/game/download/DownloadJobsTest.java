/*
 * Robolectric tests of the download jobs: resuming after connectivity returns, install and
 * uninstall broadcasts, the self-update download with its notification, and the progress circle
 * bound to a stored task. Each test starts from the app returned by start and uses the md5 of the
 * test apk, so every downloaded file matches its expected hash.
 */
package ape.game.download;

import static ape.game.download.DownloadTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.Uri;

import ape.game.download.column.AppTask;
import ape.game.download.column.UFOUpdateTask;
import ape.game.download.model.AppDownloadTask;
import ape.game.download.model.DownloadTask;
import ape.game.download.receiver.InstallReceiver;
import ape.game.download.service.DownloadService;
import ape.game.download.status.Stats;
import ape.game.download.store.AppTaskDb;
import ape.game.download.widget.DownloadCircleView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DownloadJobsTest {

    private Application app;
    private String md5;

    @Before
    public void setUp() throws Exception {
        app = start();
        md5 = md5(apk());
    }

    @Test
    public void serviceResumesUnfinishedDownloadsWhenTheNetworkReturns() throws Exception {
        // With no network, the task added before the service starts must stay in STATS_DOWNLOAD.
        network(-1);
        AppDownloadTask task = DownloadManager.getInstance().addTask(task("21", "com.example.mu", md5));
        Robolectric.buildService(DownloadService.class).create();
        assertEquals(Stats.ENUM.STATS_DOWNLOAD, task.getStats().getState());

        network(ConnectivityManager.TYPE_WIFI);
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        // The literal "networkInfo" is the same key as ConnectivityManager.EXTRA_NETWORK_INFO.
        change.putExtra("networkInfo", ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo());
        app.sendBroadcast(change);
        idleFor(5000);

        // STATS_INSTALL means the download finished and the file awaits installation.
        await(() -> task.getStats().getState() == Stats.ENUM.STATS_INSTALL);
    }

    @Test
    public void installReceiverMarksTheTaskInstalledThenResetsItOnUninstall() throws Exception {
        AppDownloadTask task = DownloadManager.getInstance().addTask(task("22", "com.example.nu", md5));
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.nu";
        info.versionCode = 3;
        info.versionName = "1.3";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        // Registers the package first, so the receiver's lookups find it installed.
        shadowOf(app.getPackageManager()).installPackage(info);

        // Calls onReceive directly instead of sending a broadcast, so the state can be asserted on
        // the next line.
        new InstallReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.nu")));
        assertEquals(Stats.ENUM.STATS_INSTALLED, task.getStats().getState());

        shadowOf(app.getPackageManager()).removePackage("com.example.nu");
        new InstallReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_FULLY_REMOVED, Uri.parse("package:com.example.nu")));

        // After removal, the task returns to STATS_DOWNLOAD and the database must record an
        // uninstall time.
        assertEquals(Stats.ENUM.STATS_DOWNLOAD, task.getStats().getState());
        assertTrue(AppTaskDb.getInstance().findTaskByPackage("com.example.nu").getTimeUninstall() > 0);
    }

    @Test
    public void selfUpdateDownloadsVerifiesAndNotifies() throws Exception {
        UFOUpdateTask update = new UFOUpdateTask();
        update.setAppPackage("com.talnotro.sugarcity");
        update.setVersion("2");
        update.setAppName("Sugar City");
        update.setMd5(md5);
        update.setDownloadUri(APK_URL);
        // The model comes from createModel before startUpdate and is the object the test watches.
        DownloadTask model = UpdateManager.getInstance().createModel(update);

        UpdateManager.getInstance().startUpdate();
        await(() -> model.getStats().getState() == Stats.ENUM.STATS_INSTALL);

        assertTrue(new File(model.getSavePath()).isFile());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The update notification is found by id -100000, and its tap intent must carry the update
        // action.
        Notification notification = shadowOf(nm).getNotification(-100000);
        assertEquals("com.ufo.games.ACTION_SHOW_UPDATE", shadowOf(notification.contentIntent).getSavedIntent().getAction());
    }

    @Test
    public void circleShowsTheStoredProgressOfItsTaskAndDraws() throws Exception {
        AppTask stored = task("23", "com.example.xi", md5);
        // Stored sizes of 30 of 120 give the 25 percent asserted below.
        stored.setAppCurrentSize(30);
        stored.setAppTotalSize(120);
        // An existing file is created at the partial-download save path of this package and
        // version.
        File temp = new File(AppTask.buildSavePath("com.example.xi", "3", true));
        temp.getParentFile().mkdirs();
        temp.createNewFile();
        AppDownloadTask task = DownloadManager.getInstance().addTask(new AppDownloadTask(stored));
        DownloadCircleView circle = new DownloadCircleView(app);

        // Binds the circle by task key, and it reads the stored progress and state.
        circle.setStringTag(task.getKey());

        assertEquals(25, circle.getPercent());
        assertEquals(DownloadCircleView.STATS.STATS_DOWNLOAD, circle.getStats());
        // Gives the view a 100×100 size so drawing has bounds.
        circle.layout(0, 0, 100, 100);
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        circle.draw(canvas);
        // Pushes a state change through onStatsChanged and redraws. The test passes as long as
        // drawing in both states completes without an exception.
        task.getStats().setState(Stats.ENUM.STATS_DOWNLOADING);
        circle.onStatsChanged(task.getStats());
        circle.draw(canvas);
    }
}
