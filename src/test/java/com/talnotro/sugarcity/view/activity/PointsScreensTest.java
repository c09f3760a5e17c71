package com.talnotro.sugarcity.view.activity;

import static com.talnotro.sugarcity.view.activity.RewardTestSupport.awaitText;
import static com.talnotro.sugarcity.view.activity.RewardTestSupport.call;
import static com.talnotro.sugarcity.view.activity.RewardTestSupport.open;
import static com.talnotro.sugarcity.view.activity.RewardTestSupport.player;
import static com.talnotro.sugarcity.view.activity.RewardTestSupport.sugar;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.talnotro.loginsdk.GameSdk;
import com.talnotro.sugarcity.common.utils.PasswordUtils;
import com.talnotro.sugarcity.model.purchasestate.PurchaseState;
import com.talnotro.sugarcity.model.purchasestate.PurchaseStates;
import com.talnotro.sugarcity.model.token.TokenInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The balance, history, apply, purchase and magic screens show what the stand-in keeps for the player. */
@RunWith(RobolectricTestRunner.class)
public class PointsScreensTest {

    @Test
    public void myPointsShowsTheSugarBalance() throws Exception {
        player();
        MyPointsActivity screen = open(MyPointsActivity.class, new Intent().putExtra("TYPE_TURNOUT", 0));
        awaitText(screen, sugar());
    }

    @Test
    public void historyListsASugarTransferWithTheOtherPhone() throws Exception {
        player();
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("0", call(r -> new TokenInfo(app, Integer.class).exchangeSugarWithOthers(GameSdk.getInstance().getSid(),
                "3", "13900000011", PasswordUtils.encode("sweet10"), r::set)).getString("code"));
        HistoryRecordActivity screen = open(HistoryRecordActivity.class, new Intent().putExtra("TYPE_TURNOUT", 0));
        awaitText(screen, "13900000011");
        awaitText(screen, "-3");
    }

    @Test
    public void applyingListsAnAppliedOrder() throws Exception {
        player();
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("0", call(r -> new PurchaseStates(app, PurchaseState.class).submitOrder("ORDER20261", r::set))
                .getString("code"));
        awaitText(open(ApplyingActivity.class, null), "ORDER20261");
    }

    @Test
    public void purchaseHistoryListsThePurchases() throws Exception {
        player();
        awaitText(open(PurchaseHistoryRecordActivity.class, null), "Sugar phone S1");
    }

    @Test
    public void sugarMagicShowsTheInviteAward() throws Exception {
        player();
        awaitText(open(SugarMagicActivity.class, null), "Invite friends to earn 2 magic");
    }
}
