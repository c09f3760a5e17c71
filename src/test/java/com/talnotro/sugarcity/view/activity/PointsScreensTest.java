/*
 * Opens the points, applying, purchase-history and sugar-magic screens through RewardTestSupport.
 * Each test then waits for text from the server to appear in the screen's visible view tree. Most
 * tests first log in the test player with player(); the first test compares a visitor against that
 * player. The balance is read through the Points model before the screen opens, so the screen can
 * be checked against the server's own value. The applying test submits an order through
 * PurchaseStates first, so its list holds an entry dated today.
 */
package com.talnotro.sugarcity.view.activity;

import static com.talnotro.sugarcity.view.activity.GamesTestSupport.await;
import static com.talnotro.sugarcity.view.activity.RewardTestSupport.awaitText;
import static com.talnotro.sugarcity.view.activity.RewardTestSupport.call;
import static com.talnotro.sugarcity.view.activity.RewardTestSupport.open;
import static com.talnotro.sugarcity.view.activity.RewardTestSupport.player;
import static com.talnotro.sugarcity.view.activity.RewardTestSupport.sugar;
import static com.talnotro.sugarcity.view.activity.RewardTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.talnotro.sugarcity.CoreTestSupport;
import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.model.purchasestate.PurchaseState;
import com.talnotro.sugarcity.model.purchasestate.PurchaseStates;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The balance, apply, purchase and magic screens show what the stand-in keeps for the player. */
@RunWith(RobolectricTestRunner.class)
public class PointsScreensTest {

    @Test
    public void myPointsShowsTheBalanceAndSendsOnlyAVerifiedPlayerToTheExchange() throws Exception {
        CoreTestSupport.loggedIn();
        // A visitor who taps exchange is sent to AuthenticationActivity instead of the exchange
        // screen.
        MyPointsActivity visitor = open(MyPointsActivity.class, new Intent().putExtra("TYPE_TURNOUT", 0));
        visitor.findViewById(R.id.exchange_tv).performClick();
        assertEquals(AuthenticationActivity.class.getName(), shadowOf(visitor).getNextStartedActivity().getComponent().getClassName());

        player();
        // The balance comes from the server, so the text awaited and the extra checked match
        // whatever it holds rather than a fixed number.
        String balance = sugar();
        MyPointsActivity screen = open(MyPointsActivity.class, new Intent().putExtra("TYPE_TURNOUT", 0)
                .putExtra("isRefreshPoints", true));
        awaitText(screen, balance);
        screen.findViewById(R.id.exchange_tv).performClick();
        Intent exchange = shadowOf(screen).getNextStartedActivity();
        assertEquals(ExChangeActivity.class.getName(), exchange.getComponent().getClassName());
        // The exchange screen receives the balance as the user_points string extra.
        assertEquals(balance, exchange.getStringExtra("user_points"));
    }

    @Test
    public void applyingListsAnAppliedOrder() throws Exception {
        player();
        Application app = RuntimeEnvironment.getApplication();
        // call blocks until the model's callback fills the reference. The applying list is opened
        // only after the reply's code is "0".
        assertEquals("0", call(r -> new PurchaseStates(app, PurchaseState.class).submitOrder("ORDER20261", r::set))
                .getString("code"));
        ApplyingActivity applying = open(ApplyingActivity.class, null);
        awaitText(applying, "ORDER20261");
        // The date is formatted as yyyy-MM-dd in the default locale, the form the list shows for
        // an order submitted on the day the test runs.
        awaitText(applying, new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()));
    }

    @Test
    public void purchaseHistoryListsThePurchases() throws Exception {
        player();
        awaitText(open(PurchaseHistoryRecordActivity.class, null), "Sugar phone S1");
    }

    @Test
    public void sugarMagicShowsTheInviteAwardAndTheDailyLoginReward() throws Exception {
        player();
        SugarMagicActivity screen = open(SugarMagicActivity.class, null);
        awaitText(screen, "Invite friends to earn 2 magic");
        // The daily-login row is tapped again on each poll until the latest dialog's window
        // contains the reward text, so a tap made before the screen has loaded does not fail the
        // test.
        await(() -> {
            screen.findViewById(R.id.daily_login_ll).performClick();
            return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Daily login reward received: 0.5 magic");
        });
    }
}
