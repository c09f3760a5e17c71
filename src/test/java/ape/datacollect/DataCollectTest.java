/*
 * Robolectric tests of data collection: a search action appearing in the records, exposure records
 * from tagged views, saved log lines resent when the network returns, and the device id choice.
 * Records show up after a delay, so tests poll with await instead of asserting immediately.
 */
package ape.datacollect;

import static ape.game.download.DownloadTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import ape.datacollect.action.SearchAction;
import ape.datacollect.device.DeviceId;
import ape.datacollect.view.ActionViewManager;
import ape.game.download.column.AppTask;
import ape.game.download.widget.DownloadCircleView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs on a plain Application rather than the app's own class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataCollectTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = start();
    }

    /**
     * Matches by substring so each test counts only records carrying its own marker text.
     */
    private List<String> recordsContaining(String text) throws Exception {
        List<String> found = new ArrayList<>();
        for (String record : records()) {
            if (record.contains(text)) {
                found.add(record);
            }
        }
        return found;
    }

    @Test
    public void sendActionPutsTheRecordOnTheStream() throws Exception {
        SearchAction action = new SearchAction();
        action.setSearchKeyword("kw-send-action");
        action.setCountryId("ID");

        action.sendAction();

        await(() -> recordsContaining("kw-send-action").size() == 1);
        String record = recordsContaining("kw-send-action").get(0);
        // Checks the JSON field names and values and that each record ends with CRLF.
        assertTrue(record, record.contains("\"actionFlag\":\"search\"") && record.contains("\"countryId\":\"ID\"") && record.endsWith("\r\n"));
    }

    @Test
    public void screenExposuresAreSentOncePerTaskWhenTheScreenCloses() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        ActionViewManager.register(activity);
        AppTask task = task("31", "com.example.exposed", null);
        new DownloadCircleView(activity).setTag(AppTask.tagKey, task);
        // Two views carry the same task, yet exactly one record is expected, so exposures are
        // counted once per task.
        new DownloadCircleView(activity).setTag(AppTask.tagKey, task);
        // No record may appear while the screen is still registered.
        Thread.sleep(200);
        assertEquals(0, recordsContaining("com.example.exposed").size());

        // Unregistering the activity is what triggers the exposure record.
        ActionViewManager.unregister(activity);

        await(() -> recordsContaining("com.example.exposed").size() == 1);
        assertTrue(recordsContaining("com.example.exposed").get(0).contains("\"viewType\":\"exposure\""));
    }

    @Test
    public void savedRecordsAreResentWhenTheNetworkReturns() throws Exception {
        File log = app.getFileStreamPath("dataLog.log");
        try (FileOutputStream out = new FileOutputStream(log)) {
            // Two CRLF-terminated JSON lines are placed in dataLog.log in the app's file directory
            // to stand for records saved offline.
            out.write("{\"saved\":\"first-saved\"}\r\n{\"saved\":\"second-saved\"}\r\n".getBytes("UTF-8"));
        }
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        change.putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        app.sendBroadcast(change);

        // Both saved lines must reach the records and dataLog.temp must be gone; afterwards the
        // log itself must be deleted.
        await(() -> recordsContaining("-saved").size() == 2 && !app.getFileStreamPath("dataLog.temp").exists());
        assertFalse(log.exists());
    }

    @Test
    public void deviceIdIsTheAndroidIdAsItIsOrAnImeiWithItsCheckDigit() {
        // Grants the phone permission so a telephony id could be read.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        String androidId = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        assertEquals(androidId, DeviceId.getImei(app));
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("49015420323751");
        // Still the Android id after a device id is set, so the first answer is kept. Clearing
        // data_collect.pref makes the next call choose again.
        assertEquals(androidId, DeviceId.getImei(app));

        app.getSharedPreferences("data_collect.pref", 0).edit().clear().commit();
        // The expected value is the 14 digits that were set plus one more digit, the check digit
        // the test name refers to.
        assertEquals("490154203237518", DeviceId.getImei(app));
    }
}
