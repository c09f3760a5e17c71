/*
 * Exercises the download manager's lifecycle under Robolectric. Each test builds a task with the
 * support helpers, starts it through the DownloadManager singleton, and drives the main looper
 * with await until the task's Stats state reaches install, pause, waiting or error. setUp gives
 * every test fresh singletons and a connected Wi-Fi network. The expected MD5 is computed from the
 * same APK file the server sends, so a download passes verification unless a test supplies another
 * checksum. Request counts are read from the server's record as differences from a count taken at
 * the start of the test, because that record spans all tests.
 */
package ape.game.download;

import static ape.game.download.DownloadTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import ape.game.download.model.AppDownloadTask;
import ape.game.download.status.Stats;
import ape.game.download.store.AppTaskDb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    private Application app;
    /**
     * Hex MD5 of the served APK; tasks built with it pass the check after download.
     */
    private String md5;

    @Before
    public void setUp() throws Exception {
        // start must run before anything touches DownloadManager, because it clears the cached
        // singletons and calls DownloadManager.init.
        app = start();
        md5 = md5(apk());
    }

    private Stats.ENUM state(AppDownloadTask task) {
        return task.getStats().getState();
    }

    @Test
    public void downloadUploadsFirstVerifiesAndOpensTheSystemInstaller() throws Exception {
        final List<String> uploaded = new ArrayList<>();
        // The listener plays the upload step that comes before the download. Reporting true lets
        // the flow go on, and the collected appIds prove it was called once, for "11".
        DownloadManager.getInstance().setListener((appId, callback) -> {
            uploaded.add(appId);
            callback.onResult(true);
        });
        AppDownloadTask task = DownloadManager.getInstance().addTask(task("11", "com.example.alpha", md5));

        DownloadManager.getInstance().startDownload(task);
        // The install state is reached only after upload, download and MD5 check all succeed, so
        // waiting for it covers the whole path.
        await(() -> state(task) == Stats.ENUM.STATS_INSTALL);

        assertEquals("[11]", uploaded.toString());
        assertTrue(AppTaskDb.getInstance().findTaskByPackage("com.example.alpha").hasUpload());
        assertTrue(new File(task.getSavePath()).isFile());
        // The installer is started as an ACTION_VIEW activity for the APK MIME type, through a
        // content URI of the app's file provider.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.talnotro.sugarcity.provider", install.getData().getAuthority());
    }

    @Test
    public void refusedUploadPausesTheDownload() throws Exception {
        // A false result from the upload listener must stop the flow before any byte is fetched:
        // the task ends paused, not uploaded and not downloaded.
        DownloadManager.getInstance().setListener((appId, callback) -> callback.onResult(false));
        AppDownloadTask task = DownloadManager.getInstance().addTask(task("12", "com.example.beta", md5));

        DownloadManager.getInstance().startDownload(task);
        await(() -> state(task) == Stats.ENUM.STATS_PAUSE);

        assertFalse(task.hasUpload());
        assertFalse(task.isDownloaded());
    }

    @Test
    public void secondTaskWaitsForTheFirstThenStarts() throws Exception {
        AppDownloadTask first = DownloadManager.getInstance().addTask(task("13", "com.example.gamma", md5));
        AppDownloadTask second = DownloadManager.getInstance().addTask(task("14", "com.example.delta", md5));

        DownloadManager.getInstance().startDownload(first);
        DownloadManager.getInstance().startDownload(second);
        // The second start is queued as waiting while the first runs, and this is checked
        // synchronously, before any looper work.
        assertEquals(Stats.ENUM.STATS_WAITING, state(second));
        await(() -> state(first) == Stats.ENUM.STATS_INSTALL);
        // Moving the clock on by a second and running the stats pass is what lets the queued task
        // be picked up after the first finishes.
        idleFor(1000);
        await(() -> state(second) == Stats.ENUM.STATS_INSTALL);
    }

    @Test
    public void stoppedWaitingTaskIsNotStartedLater() throws Exception {
        int before = received("/download/game.apk").size();
        AppDownloadTask first = DownloadManager.getInstance().addTask(task("15", "com.example.eps", md5));
        AppDownloadTask second = DownloadManager.getInstance().addTask(task("16", "com.example.zeta", md5));
        DownloadManager.getInstance().startDownload(first);
        DownloadManager.getInstance().startDownload(second);

        // stopWait takes the task out of the queue and marks it paused at once.
        DownloadManager.getInstance().stopWait(second);
        assertEquals(Stats.ENUM.STATS_PAUSE, state(second));
        await(() -> state(first) == Stats.ENUM.STATS_INSTALL);
        idleFor(1000);

        // the stats pass that follows may show it as ready to download again; it is not started
        assertFalse(second.isDownloading());
        // Exactly one new request for the APK, the first task's, shows that the stopped task never
        // fetched anything.
        assertEquals(1, received("/download/game.apk").size() - before);
        assertFalse(new File(second.getSavePath()).exists());
    }

    @Test
    public void md5MismatchIsRejectedByTheModelAndReportedAsAnError() throws Exception {
        int before = received("/download/game.apk").size();
        // This checksum differs from the served file's, so the check after download fails.
        AppDownloadTask task = DownloadManager.getInstance().addTask(task("17", "com.example.eta", "0123456789abcdef0123456789abcdef"));

        DownloadManager.getInstance().startDownload(task);
        // Also waiting for isDownloading to clear ensures the worker has finished before the file
        // checks run.
        await(() -> state(task) == Stats.ENUM.STATS_ERROR && !task.isDownloading());
        idleFor(1000);

        // One request only: the mismatch is not retried, even after the clock moves on.
        assertEquals(1, received("/download/game.apk").size() - before);
        assertEquals(Stats.ENUM.STATS_ERROR, state(task));
        assertFalse(task.isDownloaded());
        assertFalse(new File(task.getSavePath()).exists());
    }

    @Test
    public void pausedDownloadResumesFromItsTempFile() throws Exception {
        AppDownloadTask task = DownloadManager.getInstance().addTask(task("18", "com.example.theta", md5));
        DownloadManager.getInstance().startDownload(task);
        // Pausing right after the start leaves a paused task. The temp file is then written by
        // hand with the first 1000 bytes, so the resume depends only on that file.
        task.pauseDownload();
        await(() -> state(task) == Stats.ENUM.STATS_PAUSE);
        byte[] apk = apk();
        File temp = new File(task.getSavePath() + ".tmp");
        temp.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(temp)) {
            out.write(apk, 0, 1000);
        }

        DownloadManager.getInstance().startDownload(task);
        await(() -> state(task) == Stats.ENUM.STATS_INSTALL);

        List<Object> requests = received("/download/game.apk");
        // The last request carries a Range header starting at the temp file's length, 1000, and
        // the finished file has the full APK length, so the fetched rest was appended to the kept
        // 1000 bytes.
        assertEquals("bytes=1000-", header(requests.get(requests.size() - 1), "range"));
        assertEquals(apk.length, new File(task.getSavePath()).length());
    }

    @Test
    public void onMobileDataOnlyAllowedTasksStartUntilTheSettingIsOn() throws Exception {
        // On mobile data the task is held as waiting. Setting the option and signalling a
        // reconnect is what lets it run.
        network(ConnectivityManager.TYPE_MOBILE);
        AppDownloadTask task = DownloadManager.getInstance().addTask(task("19", "com.example.iota", md5));

        DownloadManager.getInstance().startDownload(task);
        assertEquals(Stats.ENUM.STATS_WAITING, state(task));
        DownloadInterface.setOption(app, true);
        DownloadManager.getInstance().onNetworkReconnect();

        await(() -> state(task) == Stats.ENUM.STATS_INSTALL);
    }

    @Test
    public void notificationShowsTheTaskAndItsDeleteReachesTheCancelReceiver() throws Exception {
        AppDownloadTask task = DownloadManager.getInstance().addTask(task("20", "com.example.kappa", md5));
        DownloadManager.getInstance().startDownload(task);
        await(() -> state(task) == Stats.ENUM.STATS_INSTALL);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id is the task's numeric appId, 20.
        Notification notification = shadowOf(nm).getNotification(20);
        assertNotNull(notification);
        // contentIntent opens the download screen for the task's package.
        Intent click = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("com.ufo.games.ACTION_SHOW_DOWNLOAD", click.getAction());
        assertEquals("com.example.kappa", click.getStringExtra("package"));

        // Sending the delete intent and running the main looper delivers the broadcast. The
        // notification is then gone, and showNotification posts it again under the same id.
        notification.deleteIntent.send();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertNull(shadowOf(nm).getNotification(20));
        task.showNotification();
        assertNotNull(shadowOf(nm).getNotification(20));
    }
}
