/*
 * Covers moving value out of a player's account: sugar sent by phone number from the Me tab
 * through My points and the exchange screen, ETH turned out to a bound wallet, wallet addresses
 * bound, the password check, the real-name check and ETF sent by phone. Each test sets up an
 * account through the shared support helpers, opens a screen with open, types into fields by id
 * and taps the send view, then waits for a toast, a text on screen or the screen finishing. After
 * a successful send the test either re-reads the balance with a direct points request or checks
 * MyPointsActivity.needBalanceRefresh, which it clears just before the tap.
 */
package com.talnotro.sugarcity.view.activity;

import static com.talnotro.sugarcity.view.activity.GamesTestSupport.await;
import static com.talnotro.sugarcity.view.activity.RewardTestSupport.awaitText;
import static com.talnotro.sugarcity.view.activity.RewardTestSupport.call;
import static com.talnotro.sugarcity.view.activity.RewardTestSupport.loggedIn;
import static com.talnotro.sugarcity.view.activity.RewardTestSupport.open;
import static com.talnotro.sugarcity.view.activity.RewardTestSupport.player;
import static com.talnotro.sugarcity.view.activity.RewardTestSupport.sugar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talnotro.loginsdk.GameSdk;
import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.common.utils.Utils;
import com.talnotro.sugarcity.model.activity.Points;
import com.talnotro.sugarcity.model.token.TokenInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

/** Sending sugar and tokens, binding a wallet, the password check and the real-name check. */
@RunWith(RobolectricTestRunner.class)
public class TransferScreensTest {

    /**
     * A 40-hex-digit value with the 0x prefix, the form the token screen accepts; the much shorter
     * "0x1234" below is refused.
     */
    private static final String ADDRESS = "0x00112233445566778899aabbccddeeff00112233";

    /**
     * Fails with ClassCastException if the id does not name an EditText.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Only the latest toast counts, so a later toast with other text keeps the wait going until it
     * times out.
     */
    private static void toast(String text) throws Exception {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void sugarSentFromTheMeTabLowersTheUsablePointsAndShowsInBothHistories() throws Exception {
        player();
        // The sugar balance as the server reports it, a decimal string used both for display
        // checks and for the arithmetic below.
        String before = sugar();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((TabLayout) home.findViewById(R.id.tabLayout)).getTabAt(4).select();
        View me = home.getSupportFragmentManager().getFragments().get(4).getView();
        // The Me tab shows the balance passed through Utils.trimAmount, so the raw string is
        // trimmed the same way before comparing.
        await(() -> ((TextView) me.findViewById(R.id.totalpoints)).getText().toString().equals(Utils.trimAmount(before)));
        me.findViewById(R.id.my_points).performClick();
        MyPointsActivity points = open(MyPointsActivity.class, shadowOf(home).getNextStartedActivity());
        points.findViewById(R.id.exchange_tv).performClick();
        ExChangeActivity screen = open(ExChangeActivity.class, shadowOf(points).getNextStartedActivity());
        // The exchange screen shows the balance untrimmed, unlike the Me tab.
        assertEquals(before, ((TextView) screen.findViewById(R.id.user_points_trans_tv)).getText().toString());
        type(screen, R.id.phone_number_et, "13900000011");
        type(screen, R.id.password_et, "sweet10");
        screen.findViewById(R.id.turn_out_points_tv).performClick();
        // Each tap on the send view opens a confirm dialog whose next view carries on with the
        // send.
        ShadowDialog.getLatestDialog().findViewById(R.id.next).performClick();
        // No amount has been typed yet, so the send does not go through and the screen stays open.
        assertFalse(screen.isFinishing());

        type(screen, R.id.points_count_et, "2.5");
        type(screen, R.id.password_et, "not-it");
        screen.findViewById(R.id.turn_out_points_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.next).performClick();
        // With a wrong password the refusal shows as text on the screen.
        awaitText(screen, "Wrong password");

        type(screen, R.id.password_et, "sweet10");
        screen.findViewById(R.id.turn_out_points_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.next).performClick();
        // Only the right password and a typed amount let the exchange screen finish.
        await(screen::isFinishing);
        // call waits for the callback result set through r; usablePoints is read straight from the
        // points request.
        String usable = call(r -> new Points(RuntimeEnvironment.getApplication(), Integer.class)
                .getPoints(GameSdk.getInstance().getSid(), "0", "0", r::set)).getString("usablePoints");
        // compareTo ignores scale, so 7.50 and 7.5 are equal; for example a balance of 10 minus
        // 2.5 must read 7.5.
        assertEquals(0, new BigDecimal(before).subtract(new BigDecimal("2.5")).compareTo(new BigDecimal(usable)));
        points.findViewById(R.id.points_history_rl).performClick();
        HistoryRecordActivity history = open(HistoryRecordActivity.class, shadowOf(points).getNextStartedActivity());
        // The sender's history shows the amount as -2.5 followed by a separator, and the receiving
        // phone number.
        awaitText(history, "-2.5|");
        awaitText(history, "13900000011");
        // Logs in as the recipient; TYPE_TURNOUT 0 opens the sugar history, which shows the same
        // amount as +2.5.
        loggedIn("13900000011", "sweet11");
        awaitText(open(HistoryRecordActivity.class, new Intent().putExtra("TYPE_TURNOUT", 0)), "+2.5|");
    }

    @Test
    public void turnOutRefusesAWrongPasswordThenSendsEthToTheBoundWallet() throws Exception {
        player();
        // Binds ADDRESS as the ETH wallet through the token info request; code "0" means the
        // binding was accepted.
        assertEquals("0", call(r -> new TokenInfo(RuntimeEnvironment.getApplication(), Integer.class)
                .queryUserTokenInfo(GameSdk.getInstance().getSid(), ADDRESS, "ETH", r::set)).getString("code"));
        // Sets the player up again before opening the screen, which must then show the bound
        // address.
        player();
        // TYPE_TURNOUT 1 opens the ETH turn-out, which shows the wallet and a 0.1 minimum.
        TurnOutPointsActivity screen = open(TurnOutPointsActivity.class, new Intent().putExtra("TYPE_TURNOUT", 1));
        awaitText(screen, ADDRESS);
        awaitText(screen, "At least 0.1 per transfer");
        // 0.5 is above that minimum, so the refusal that follows can only come from the wrong
        // password.
        type(screen, R.id.points_count_et, "0.5");
        type(screen, R.id.password_et, "not-it");
        screen.findViewById(R.id.turn_out_points_tv).performClick();
        toast("Wrong password");

        type(screen, R.id.password_et, "sweet10");
        // Cleared first so the assertion below proves this send set the flag.
        MyPointsActivity.needBalanceRefresh = false;
        screen.findViewById(R.id.turn_out_points_tv).performClick();
        await(screen::isFinishing);
        assertTrue(MyPointsActivity.needBalanceRefresh);
    }

    @Test
    public void sugarTurnOutIsSentWithNoMinimumOfItsOwn() throws Exception {
        player();
        // TYPE_TURNOUT 0 is the sugar turn-out: 5 passes the screen's own checks, and the refusal
        // comes back as the sugar turn-out error toast with the screen left open.
        TurnOutPointsActivity screen = open(TurnOutPointsActivity.class, new Intent().putExtra("TYPE_TURNOUT", 0));
        type(screen, R.id.points_count_et, "5");
        type(screen, R.id.password_et, "sweet10");
        screen.findViewById(R.id.turn_out_points_tv).performClick();
        toast(screen.getString(R.string.sugar_points_turn_out_error));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void tokenRefusesAMalformedAddressThenBindsTheEtfWallet() throws Exception {
        player();
        // BN_TEXT 1 with TYPE_TURNOUT 2 makes the token screen bind the ETF address.
        TokenActivity screen = open(TokenActivity.class, new Intent().putExtra("BN_TEXT", 1).putExtra("TYPE_TURNOUT", 2));
        type(screen, R.id.my_token_text, "0x1234");
        screen.findViewById(R.id.add_token_tv).performClick();
        toast("The address is not valid");
        assertFalse(screen.isFinishing());

        type(screen, R.id.my_token_text, ADDRESS);
        screen.findViewById(R.id.add_token_tv).performClick();
        await(screen::isFinishing);
        // Sets the player up again before reading the bound ETF address from the SDK's user info.
        player();
        assertEquals(ADDRESS, GameSdk.getInstance().getUserInfo(screen).getEtfToken());
    }

    @Test
    public void verifyPasswordRefusesAWrongPasswordThenOpensTheWalletScreen() throws Exception {
        player();
        // BN_TEXT and TYPE_TURNOUT are handed on to the token screen started after a right
        // password.
        VerifyPasswordActivity screen = open(VerifyPasswordActivity.class, new Intent().putExtra("BN_TEXT", 1)
                .putExtra("TYPE_TURNOUT", 1));
        type(screen, R.id.password_et, "not-it");
        screen.findViewById(R.id.pass_verity_tv).performClick();
        awaitText(screen, "Wrong password");

        type(screen, R.id.password_et, "sweet10");
        screen.findViewById(R.id.pass_verity_tv).performClick();
        // Waits with peek so the intent stays queued for the get below.
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(TokenActivity.class.getName(), next.getComponent().getClassName());
        // -1 is only the default for a missing extra; the passed-on value must be 1.
        assertEquals(1, next.getIntExtra("TYPE_TURNOUT", -1));
    }

    @Test
    public void authenticationRefusesABadIdNumberThenBindsTheRealName() throws Exception {
        // Logs in with a phone number, which the real-name screen then shows.
        loggedIn("13900000011", "sweet11");
        AuthenticationActivity screen = open(AuthenticationActivity.class, null);
        awaitText(screen, "13900000011");
        type(screen, R.id.authentication_name_edit, "Li Ming");
        // An 18-digit number the ID check refuses; the one typed after it is accepted.
        type(screen, R.id.authentication_code_edit, "110101199003078031");
        screen.findViewById(R.id.authentication_btn).performClick();
        toast("The ID number is not valid");

        type(screen, R.id.authentication_code_edit, "110101199201017895");
        screen.findViewById(R.id.authentication_btn).performClick();
        await(screen::isFinishing);
        assertTrue(GameSdk.getInstance().isRealNameValidation(screen));
    }

    @Test
    public void sugarWalletBoundOnTheTokenScreenShowsOnMyPoints() throws Exception {
        player();
        // TYPE_TURNOUT 0 binds the sugar wallet, after which My points for sugar offers Bind
        // token.
        TokenActivity screen = open(TokenActivity.class, new Intent().putExtra("BN_TEXT", 1).putExtra("TYPE_TURNOUT", 0));
        type(screen, R.id.my_token_text, ADDRESS);
        screen.findViewById(R.id.add_token_tv).performClick();
        await(screen::isFinishing);
        awaitText(open(MyPointsActivity.class, new Intent().putExtra("TYPE_TURNOUT", 0)), "Bind token");
    }

    @Test
    public void exchangeRefusesTooFewEtfThenSendsEtfToThePhone() throws Exception {
        player();
        // Sets RISK_NOT_TIP in the UFOGAMES preferences; unlike the sugar exchange above, this
        // send involves no tapped dialog.
        Utils.setPrefBoolean(RuntimeEnvironment.getApplication(), "UFOGAMES", "RISK_NOT_TIP", true);
        // user_type 2 is the ETF exchange, with 300 both as total and usable points.
        ExChangeActivity screen = open(ExChangeActivity.class, new Intent().putExtra("user_type", 2)
                .putExtra("user_points", "300").putExtra("usable_points", "300"));
        type(screen, R.id.phone_number_et, "13900000011");
        // 5 is refused on screen as too small; 10 is then sent.
        type(screen, R.id.points_count_et, "5");
        type(screen, R.id.password_et, "sweet10");
        screen.findViewById(R.id.turn_out_points_tv).performClick();
        awaitText(screen, "The amount is too small");

        type(screen, R.id.points_count_et, "10");
        // Cleared first so the assertion below proves this send set the flag.
        MyPointsActivity.needBalanceRefresh = false;
        screen.findViewById(R.id.turn_out_points_tv).performClick();
        await(screen::isFinishing);
        assertTrue(MyPointsActivity.needBalanceRefresh);
    }
}
