/*
 * Checks, under Robolectric, what the application object does when the process starts and in its
 * onConfigurationChanged and onTrimMemory callbacks. Each test takes the running application from
 * RuntimeEnvironment, so start-up has already run before the first assertion. The tests then read
 * the application's DAO session, shared preferences, recorded broadcasts and started-service
 * queue, or call a callback directly and look at the stored tables or the Fresco pipeline
 * afterwards. The broadcast helper is shared by the first two tests.
 */
package com.talnotro.sugarcity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.common.references.CloseableReference;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.ImmutableQualityInfo;
import com.talnotro.sugarcity.common.endpoints.ApiEndpoints;
import com.talnotro.sugarcity.database.greendao.manager.AppManager;
import com.talnotro.sugarcity.model.app.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The process start with the manifest's application class, and its two reactions to the system. */
@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

    /**
     * Scans every broadcast the application shadow has recorded since start, or since the last
     * clearBroadcastIntents, and reports whether any carried the action; extras are ignored and
     * one match is enough.
     */
    private static boolean broadcast(MainApplication app, String action) {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        for (Intent intent : sent) {
            if (action.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void firstStartConfiguresTheProcessAndStartsTheServices() {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        // The app table must still be empty after start-up, so start-up seeds no rows.
        assertTrue(app.getDaoSession().getAppDao().loadAll().isEmpty());
        assertTrue(ApiEndpoints.pointsUrl.startsWith("https://main.service.example/SugarCity/"));
        assertEquals(Locale.getDefault().toString(),
                app.getSharedPreferences("MainApplication", 0).getString("LOCAL_LANGUAGE", null));
        // Start-up itself is expected to announce a table clear, even with nothing stored.
        assertTrue(broadcast(app, "ACTION_TABLE_CLEAR"));

        List<String> started = new ArrayList<>();
        // getNextStartedService removes the intent it returns, so this loop drains the queue; each
        // entry becomes "shortClassName action", which reads
        // ".controller.service.SessionUpdateService null" when the intent has no action.
        for (Intent service = shadowOf(app).getNextStartedService(); service != null; service = shadowOf(app).getNextStartedService()) {
            started.add(service.getComponent().getShortClassName() + " " + service.getAction());
        }
        assertTrue(started.toString(), started.contains(".controller.service.GameCenterService action_start_gamecenter_service"));
        assertTrue(started.toString(), started.contains(".controller.service.SessionUpdateService null"));
        assertTrue(app.getSharedPreferences("first_launch", 0).getBoolean("first_launch", false));
    }

    @Test
    public void languageChangeClearsTheCachedTables() {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        App game = new App();
        game.setAppId("101");
        new AppManager(app).saveApp(game);
        assertNotNull(new AppManager(app).findAppByAppId("101"));
        // Dropping the broadcasts recorded so far means the later ACTION_TABLE_CLEAR check can
        // only pass on a broadcast sent by the configuration change, not on the one from start-up.
        shadowOf(app).clearBroadcastIntents();

        // Copies the current configuration so that only the locale differs from what the
        // application already runs with.
        Configuration config = new Configuration(app.getResources().getConfiguration());
        config.locale = Locale.FRANCE;
        app.onConfigurationChanged(config);

        // The locale change must wipe the cached app rows and store the new locale's toString,
        // which is "fr_FR" for Locale.FRANCE.
        assertNull(new AppManager(app).findAppByAppId("101"));
        assertTrue(broadcast(app, "ACTION_TABLE_CLEAR"));
        assertEquals("fr_FR", app.getSharedPreferences("MainApplication", 0).getString("LOCAL_LANGUAGE", null));
    }

    @Test
    public void trimMemoryFreesTheImageCache() {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        CacheKey key = new SimpleCacheKey("icon");
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // Caches a 4x4 bitmap under the key "icon"; the reference returned by cache is closed at
        // once, so the test itself keeps no hold on the entry.
        Fresco.getImagePipeline().getBitmapMemoryCache().cache(key, CloseableReference.of(
                new CloseableStaticBitmap(bitmap, b -> { }, ImmutableQualityInfo.FULL_QUALITY, 0))).close();
        assertTrue(Fresco.getImagePipeline().hasCachedImage(key));

        // TRIM_MEMORY_COMPLETE is the strongest trim level; after it the cached entry must be
        // gone.
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_COMPLETE);

        assertFalse(Fresco.getImagePipeline().hasCachedImage(key));
    }
}
