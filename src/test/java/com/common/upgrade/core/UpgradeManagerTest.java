/*
 * Robolectric tests of UpgradeManager's background version check. Each test builds a manager for
 * one package and starts the check with an Outcome listener. It then polls the main looper until
 * the listener records an answer or the wait runs out. The first test follows a newer version into
 * the download-complete callback and then tries a second check under the four-hour delay. The
 * second test expects a failure text that carries the server's 404 code.
 */
package com.common.upgrade.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.common.upgrade.bean.UpgradeInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

/** The upgrade check the app's screens and service make, against the stand-in's version list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class UpgradeManagerTest {

    /**
     * Both fields stay null until a callback fires, which is how await and the delayed-check
     * asserts tell "no answer yet" from an answer.
     */
    private static class Outcome implements CheckVersionBackgroundListener {
        Boolean newVersion;
        String failure;

        @Override
        public void onFail(String errorInfo) {
            failure = errorInfo;
        }

        @Override
        public void onSuccess(boolean hasNewVersion, long checkTime) {
            newVersion = hasNewVersion;
        }
    }

    private static void await(Outcome outcome) throws Exception {
        // At most 400 rounds of 25 ms, about ten seconds. It returns quietly on timeout, so a
        // missing answer surfaces only at the asserts that follow.
        for (int i = 0; i < 400 && outcome.newVersion == null && outcome.failure == null; i++) {
            // Idling runs callbacks posted to the main thread, and the sleep gives the background
            // work time between rounds.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    @Test
    public void newerVersionIsReportedThenHandedToTheCompleteCallback() throws Exception {
        UpgradeManager manager = UpgradeManager.newInstance(RuntimeEnvironment.getApplication(), "com.talnotro.sugarcity", "Sugar City");
        final UpgradeInfo[] complete = new UpgradeInfo[1];
        // The lambda writes into a one-element array because a captured local must be effectively
        // final.
        manager.setDownloadCompleteCallback(info -> complete[0] = info);
        Outcome outcome = new Outcome();
        manager.askForNewVersionBackground(outcome);
        await(outcome);

        assertEquals(Boolean.TRUE, outcome.newVersion);
        assertEquals("2", complete[0].getVersion());
        assertTrue(complete[0].getUrl().endsWith("sugarcity-2.apk"));
        assertEquals("en_US", complete[0].getLanguagesDescriptionInfos().get(0).getRegion());

        // a second check within four hours is not made
        Outcome delayed = new Outcome();
        // This is issued right after a successful check, so the delay selection must skip the
        // call: after 300 ms and one idle, both fields must still be null.
        manager.askForNewVersionBackgroundDelaySelect(delayed, DelayTimeSelect.FOUR_HOUR);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(delayed.newVersion);
        assertNull(delayed.failure);
    }

    @Test
    public void unknownPackageFailsWithTheServersCode() throws Exception {
        UpgradeManager manager = UpgradeManager.newInstance(RuntimeEnvironment.getApplication(), "com.example.unknown", "Other");
        Outcome outcome = new Outcome();
        manager.askForNewVersionBackground(outcome);
        await(outcome);
        // The failure text is the assertion message, so a mismatch shows what the server answered.
        assertTrue(outcome.failure, outcome.failure.contains("code = 404"));
    }
}
