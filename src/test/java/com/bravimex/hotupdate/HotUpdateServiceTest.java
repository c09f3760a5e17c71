/*
 * Drives HotUpdateService by hand. The manager asks for a service start, and runStartedService
 * picks up that intent, creates and starts the service, and waits until it stops itself. It then
 * drains main-looper work so that callbacks registered with addCallback receive their result. The
 * tests cover a full update from version 1 to 2 across two starts, an install that fails because
 * the prepared folder has no version.json, and the downloader's refusal of a zip whose MD5 differs
 * from the given one. The callback is removed after each test because the manager singleton
 * outlives it.
 */
package com.bravimex.hotupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.bravimex.hotupdate.config.UpdatePrefs;
import com.bravimex.hotupdate.download.FileDownloader;
import com.bravimex.hotupdate.model.ModuleSet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HotUpdateServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<Object[]> results = new ArrayList<>();
    /**
     * Each result is kept as its root path and module set; the failure test expects both to be
     * null.
     */
    private final UpdateCallback callback = new UpdateCallback() {
        @Override
        public void onResult(String rootpath, ModuleSet moduleSet) {
            results.add(new Object[]{rootpath, moduleSet});
        }
    };

    @After
    public void removeCallback() {
        HotUpdateManager.getInstance().removeCallback(callback);
    }

    /** Runs the service for the next start the app asked for, until it stops itself. */
    private void runStartedService() throws InterruptedException {
        // The start can be requested from another thread, so the intent is polled up to 200 times,
        // 50 ms apart.
        Intent intent = shadowOf(app).getNextStartedService();
        for (int i = 0; i < 200 && intent == null; i++) {
            Thread.sleep(50);
            intent = shadowOf(app).getNextStartedService();
        }
        assertNotNull("no service start", intent);
        ServiceController<HotUpdateService> service = Robolectric.buildService(HotUpdateService.class, intent)
                .create().startCommand(0, 1);
        // Up to 400 checks, 50 ms apart (about twenty seconds), for the service stopping itself;
        // the loop ends as soon as it has.
        for (int i = 0; i < 400 && !shadowOf(service.get()).isStoppedBySelf(); i++) {
            Thread.sleep(50);
        }
        // Callbacks reach the test on the main looper, so it is drained before the service is
        // destroyed.
        ShadowLooper.idleMainLooper();
        service.destroy();
    }

    @Test
    public void newerServerVersionIsDownloadedThenInstalledAndReportedOnTheNextStart() throws Exception {
        HotUpdateManager.getInstance().init(app);
        HotUpdateManager.getInstance().addCallback(callback, activity);
        runStartedService(); // started by the first-launch install: reports version 1, fetches version 2
        // The fetched version is stored as ready to install, not yet as current.
        assertEquals(2, UpdatePrefs.getReadyInstallVersion(app));

        HotUpdateManager.getInstance().startUpdateService(); // as the login screen does
        runStartedService();

        assertEquals(2, UpdatePrefs.getCurrentVersion(app));
        Object[] last = results.get(results.size() - 1);
        String root = new File(app.getFilesDir(), "hotUpdate/www/2").getPath();
        // The reported root ends with the version 2 directory and a slash, and the login module
        // resolves to a file under it. The version 1 directory has been removed.
        assertTrue((String) last[0], ((String) last[0]).endsWith(root + "/"));
        String login = ((ModuleSet) last[1]).getModule("login");
        assertTrue(new File(root, login).isFile());
        assertTrue(!new File(app.getFilesDir(), "hotUpdate/www/1").exists());
    }

    @Test
    public void failedInstallReportsNullToTheCallback() throws Exception {
        // Version 3 is marked ready, but its folder is empty, so installing it on start fails.
        UpdatePrefs.setReadyInstallVersion(app, 3);
        assertTrue(new File(app.getFilesDir(), "hotUpdate/update/3").mkdirs()); // no version.json in it
        HotUpdateManager.getInstance().init(app);
        HotUpdateManager.getInstance().addCallback(callback, activity);

        // dropped while the first-launch job (nothing to install here) still runs: ask until it is taken
        for (int i = 0; i < 200 && shadowOf(app).peekNextStartedService() == null; i++) {
            HotUpdateManager.getInstance().startUpdateService();
            Thread.sleep(20);
        }
        runStartedService();

        // Exactly one result reaches the callback, with both values null.
        assertEquals(1, results.size());
        assertNull(results.get(0)[0]);
        assertNull(results.get(0)[1]);
    }

    @Test
    public void zipWhoseMd5DiffersFromTheConfigIsRefused() throws Exception {
        File zip = new File(app.getFilesDir(), "2.zip");
        try {
            // The expected MD5 given here differs from the served zip's, so downloadFile must
            // throw an IOException mentioning "corrupted" rather than return.
            FileDownloader.downloadFile("http://cdn.hotupdate.example/hotUpdate/2.zip", zip.getPath(),
                    "00000000000000000000000000000000", null);
            fail("accepted");
        } catch (IOException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().contains("corrupted"));
        }
    }
}
