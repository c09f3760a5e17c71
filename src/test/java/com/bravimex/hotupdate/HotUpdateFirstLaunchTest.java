/*
 * Checks the hot-update first launch. init unpacks the bundled module into the files directory and
 * records version 1. The unpacked master config then yields a URL from which the version config
 * downloader fetches version 2. Both tests go through installBundledModule, which first waits out
 * any first launch still running from an earlier test, then calls init and waits for the current
 * version to become non-zero.
 */
package com.bravimex.hotupdate;

import static com.talnotro.sugarcity.CoreTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.bravimex.hotupdate.config.UpdatePrefs;
import com.bravimex.hotupdate.config.UpdateUrl;
import com.bravimex.hotupdate.config.VersionConfig;
import com.bravimex.hotupdate.download.DownloadResult;
import com.bravimex.hotupdate.model.MasterFileStructure;
import com.bravimex.hotupdate.storage.MasterConfigStorage;
import com.bravimex.hotupdate.updater.VersionConfigDownloader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HotUpdateFirstLaunchTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private void installBundledModule() throws Exception {
        // init skips the first launch while an earlier test's app is still unpacking for its own context
        Field running = HotUpdateManager.class.getDeclaredField("firstLaunchRunning");
        running.setAccessible(true);
        await(() -> !running.getBoolean(HotUpdateManager.getInstance()));
        HotUpdateManager.getInstance().init(context);
        // A non-zero current version is taken as the end of unpacking. The idle that follows runs
        // what was posted to the main looper.
        await(() -> UpdatePrefs.getCurrentVersion(context) != 0);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void firstLaunchUnpacksTheBundledModuleAndRecordsItsVersion() throws Exception {
        installBundledModule();

        assertEquals(1, UpdatePrefs.getCurrentVersion(context));
        // Version 1 is unpacked under hotUpdate/www/1.
        File index = new File(context.getFilesDir(), "hotUpdate/www/1/login/index.html");
        assertTrue(index.getPath(), index.isFile());
    }

    @Test
    public void versionConfigFetchReachesTheStandInThroughTheBundledUrl() throws Exception {
        installBundledModule();
        MasterFileStructure files = new MasterFileStructure(context);
        // The master config is read from the root the bundled module was unpacked into, so it can
        // be found only after installBundledModule.
        UpdateUrl url = new MasterConfigStorage(context).load(files.getRootDir());
        assertNotNull(url);

        // execute runs on the calling thread and is given the temp version file as its target.
        DownloadResult<VersionConfig> result = new VersionConfigDownloader(url.getUrl(),
                files.getTempVersionFile()).execute();

        assertNotNull(result.value);
        assertEquals(2, result.value.getVersion());
        assertTrue(result.value.getDownloadPath().endsWith("/hotUpdate/2.zip"));
    }
}
