/*
 * Resets the download library's process-wide state through reflection, so each Robolectric test
 * starts from a fresh Application. It then supplies the fixtures the tests share: a connected
 * network, a task for the served APK and its MD5, looper-driving waits, and readers for what the
 * request-recording server received. start must run first in each test, because task and the
 * managers rely on the singletons it reinitialises. The server classes are looked up by name in
 * the system class loader and called through reflection.
 */
package ape.game.download;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import ape.game.download.column.AppTask;
import ape.game.download.model.AppDownloadTask;
import ape.game.download.status.StatsManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Fresh singletons for each test's Application, the network, the stand-in's APK and records. */
public class DownloadTestSupport {

    /**
     * Every task downloads from this URL, and its path is the one the tests count requests on.
     */
    public static final String APK_URL = "http://cdn.example/download/game.apk";

    public static Application start() throws Exception {
        for (String name : new String[]{"ape.game.download.DownloadManager", "ape.game.download.model.DownloadTaskManager",
                "ape.game.download.store.AppTaskDb", "ape.game.download.store.InstalledAppCache",
                "ape.game.download.notification.DownloadNotifyManager", "ape.game.download.UpdateManager",
                "ape.game.download.notification.UpdateNotifyManager", "ape.game.download.install.InstallManager"}) {
            // Each listed class keeps its singleton in a static field named instance. Clearing it
            // keeps the previous test's object, tied to the previous Application, from being
            // reused.
            setStatic(Class.forName(name), "instance", null);
        }
        // These static caches are emptied as well, along with the xUtils database map and the
        // FileProvider cache below.
        setStatic(DownloadPath.class, "cachedPath", null);
        setStatic(Class.forName("ape.game.download.notification.UpdateNotifyManager"), "updateEntry", null);
        ((Map<?, ?>) getStatic(org.xutils.x.class, "databases")).clear();
        ((Map<?, ?>) getStatic(android.support.v4.content.FileProvider.class, "sCache")).clear();
        Application app = RuntimeEnvironment.getApplication();
        // Wi-Fi by default, so downloads are not held back for mobile data.
        network(ConnectivityManager.TYPE_WIFI);
        // as MainApplication.onCreate joins them
        DownloadManager.init(app);
        ape.datacollect.AppHolder.init(app).setChannel("ID");
        return app;
    }

    /** The active network: a connected TYPE_WIFI or TYPE_MOBILE, or none for -1. */
    public static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A negative type clears the active network; any other type installs a connected,
        // available NetworkInfo of that type.
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Each task is version "3" and is named "Game " plus its appId. The tests also use the appId
     * as the notification id.
     */
    public static AppDownloadTask task(String appId, String pkg, String md5) {
        AppTask task = new AppTask();
        task.setAppId(appId);
        task.setAppPackage(pkg);
        task.setVersion("3");
        task.setAppName("Game " + appId);
        task.setMd5(md5);
        task.setDownloadUri(APK_URL);
        return new AppDownloadTask(task);
    }

    public static byte[] apk() throws Exception {
        // The APK is read from the directory named by the standin.data system property.
        return Files.readAllBytes(new File(System.getProperty("standin.data"), "download/game.apk").toPath());
    }

    public static String md5(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            // Masking with 0xff keeps negative bytes from widening into eight hex digits, so each
            // byte gives exactly two lowercase digits; for example, -1 becomes "ff".
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    /** Runs the main looper until the condition holds, letting background work go on. */
    public static void await(Callable<Boolean> condition) throws Exception {
        // Up to 500 rounds with a 20 ms sleep, about ten seconds plus looper time, before the wait
        // fails.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // The sleep gives background threads time to make progress between looper drains.
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /**
     * Moves the clock on and runs what fell due: on the main looper, and the stats pass on the stats
     * thread, which sets a task's state anew, then the listeners' notice it posts to the main looper.
     */
    public static void idleFor(long millis) throws Exception {
        // Advancing the clock lets delayed main-looper work run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        Field thread = StatsManager.class.getDeclaredField("thread");
        thread.setAccessible(true);
        CountDownLatch passed = new CountDownLatch(1);
        // Posting a countdown to the stats thread's looper and waiting for it ensures that every
        // message already queued there, including the stats pass, has run.
        new Handler(((HandlerThread) thread.get(StatsManager.getInstance())).getLooper()).post(passed::countDown);
        passed.await(10, TimeUnit.SECONDS);
        // The final idle delivers what that pass posted back to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What reached the stand-in at a path (it lives in the system class loader). */
    @SuppressWarnings("unchecked")
    public static List<Object> received(String path) throws Exception {
        Class<?> server = ClassLoader.getSystemClassLoader().loadClass("standin.StandInServer");
        Object instance = server.getMethod("get").invoke(null);
        return (List<Object>) server.getMethod("received", String.class).invoke(instance, path);
    }

    public static String header(Object request, String name) throws Exception {
        // The header is looked up by the name as given; the tests pass lowercase names such as
        // "range".
        return ((Map<String, String>) request.getClass().getField("headers").get(request)).get(name);
    }

    /** The analytics records the Kinesis stand-in has kept. */
    @SuppressWarnings("unchecked")
    public static List<String> records() throws Exception {
        return (List<String>) ClassLoader.getSystemClassLoader().loadClass("standin.DownloadRoutes").getMethod("records").invoke(null);
    }

    private static Object getStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        // setAccessible allows private statics to be read. A static field is accessed with a null
        // receiver.
        field.setAccessible(true);
        return field.get(null);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
