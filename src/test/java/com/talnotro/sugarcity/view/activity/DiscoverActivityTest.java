/*
 * Logs in, opens the lucky-draw screen, waits for its rules text, then draws three times and
 * expects a refusal on the fourth. Each draw's outcome is read from the toast the screen shows. A
 * points prize is checked against the change in the user's sugar balance read before and after
 * that draw.
 */
package com.talnotro.sugarcity.view.activity;

import static com.talnotro.sugarcity.view.activity.RewardTestSupport.awaitText;
import static com.talnotro.sugarcity.view.activity.RewardTestSupport.loggedIn;
import static com.talnotro.sugarcity.view.activity.RewardTestSupport.open;
import static com.talnotro.sugarcity.view.activity.RewardTestSupport.sugar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talnotro.sugarcity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** The lucky-draw wheel: the activity's rules, three draws with their prizes, a fourth one refused. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverActivityTest {

    private static String draw(DiscoverActivity screen) throws Exception {
        // Clearing toasts first means a null latest toast signals that this draw has not answered
        // yet.
        ShadowToast.reset();
        screen.findViewById(R.id.button).performClick();
        // Polls at most 100 rounds of 100 ms looper time plus a 20 ms real sleep so background
        // work can finish; with no toast it returns null and the caller's check fails.
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void threeDrawsWinPrizesAndTheFourthIsRefused() throws Exception {
        loggedIn("13900000011", "sweet11");
        DiscoverActivity screen = open(DiscoverActivity.class, null);
        awaitText(screen, "Three draws a day");
        List<String> prizes = Arrays.asList("Congratulations, you won a card!", "Nothing this time, try again!");
        for (int i = 0; i < 3; i++) {
            BigDecimal before = new BigDecimal(sugar());
            String shown = draw(screen);
            // The balance change, e.g. 120.50 before and 125.5 after, gives 5.00, stripped and
            // printed as 5, the form matched against the points toast.
            String won = new BigDecimal(sugar()).subtract(before).stripTrailingZeros().toPlainString();
            // The toast text is passed as the failure message, so an unexpected prize shows in the
            // report.
            assertTrue(shown, prizes.contains(shown) || shown.equals("Congratulations, you won " + won + " points!"));
        }
        assertEquals("You have used all of today's draws", draw(screen));
    }
}
