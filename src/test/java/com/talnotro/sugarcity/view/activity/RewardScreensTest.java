/*
 * Drives the code-exchange, order-input, product-reward and purchase-reward screens under
 * Robolectric. The two input screens check what is typed. They either show an error in a tips
 * label or finish with RESULT_OK and the trimmed value in ORDER_NUMBER. ProductRewardActivity gets
 * that value through receiveResult, as if its input screen had returned. The outcome of each
 * reward request is read from the dialog it opens, using awaitDialog, which polls the latest
 * dialog's visible texts.
 */
package com.talnotro.sugarcity.view.activity;

import static com.talnotro.sugarcity.view.activity.GamesTestSupport.await;
import static com.talnotro.sugarcity.view.activity.RewardTestSupport.open;
import static com.talnotro.sugarcity.view.activity.RewardTestSupport.player;
import static com.talnotro.sugarcity.view.activity.RewardTestSupport.sugar;
import static com.talnotro.sugarcity.view.activity.RewardTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.talnotro.sugarcity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;

/** The reward screens: a redeem code or order number entered and checked, and the rewards applied for. */
@RunWith(RobolectricTestRunner.class)
public class RewardScreensTest {

    /** The texts of the dialog on top, once one shows the text. */
    private static void awaitDialog(String text) throws Exception {
        // The wait keeps going while no dialog exists yet, while the latest one is closed, or
        // while it lacks the text.
        await(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains(text);
        });
    }

    @Test
    public void codeExchangeRefusesAShortCodeAndReturnsATenCharacterOne() throws Exception {
        CodeExchangeActivity screen = open(CodeExchangeActivity.class, null);
        ((EditText) screen.findViewById(R.id.my_exchage_text)).setText("SUGAR0001");
        screen.findViewById(R.id.exchage).performClick();
        assertEquals("The sugar code is not valid", ((TextView) screen.findViewById(R.id.invaild_addr_tips)).getText().toString());
        assertFalse(screen.isFinishing());

        ((EditText) screen.findViewById(R.id.my_exchage_text)).setText(" SUGAR00002 ");
        screen.findViewById(R.id.exchage).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("SUGAR00002", shadowOf(screen).getResultIntent().getStringExtra("ORDER_NUMBER"));
    }

    @Test
    public void orderInputRefusesAnEmptyNumberAndReturnsTheNumber() throws Exception {
        OrderInputActivity screen = open(OrderInputActivity.class, null);
        ((TextView) screen.findViewById(R.id.order_input_edit)).setText("  ");
        screen.findViewById(R.id.add_order_tv).performClick();
        assertEquals("The order number is not valid", ((TextView) screen.findViewById(R.id.invaild_order_tips)).getText().toString());

        ((TextView) screen.findViewById(R.id.order_input_edit)).setText("ORDER20269");
        screen.findViewById(R.id.add_order_tv).performClick();
        // The number comes back unchanged in the ORDER_NUMBER extra.
        assertEquals("ORDER20269", shadowOf(screen).getResultIntent().getStringExtra("ORDER_NUMBER"));
    }

    @Test
    public void productRewardRefusesAnUnknownCodeThenRedeemsTheSugarCode() throws Exception {
        player();
        BigDecimal before = new BigDecimal(sugar());
        ProductRewardActivity screen = open(ProductRewardActivity.class, new Intent().putExtra("IS_CODE_EXCHAGE", true));
        screen.findViewById(R.id.order_input_layout).performClick();
        // Because IS_CODE_EXCHAGE was set, the input row starts CodeExchangeActivity for a result.
        Intent input = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(CodeExchangeActivity.class.getName(), input.getComponent().getClassName());

        // receiveResult delivers the result as if CodeExchangeActivity had finished, so the same
        // request intent can be answered twice with different codes.
        shadowOf(screen).receiveResult(input, Activity.RESULT_OK, new Intent().putExtra("ORDER_NUMBER", "SUGAR99999"));
        screen.findViewById(R.id.purchase_other_award_ask_tv).performClick();
        // A well-formed code the server does not know gets the no-reward dialog.
        awaitDialog("This code has no reward");

        shadowOf(screen).receiveResult(input, Activity.RESULT_OK, new Intent().putExtra("ORDER_NUMBER", "SUGAR00001"));
        screen.findViewById(R.id.purchase_other_award_ask_tv).performClick();
        awaitDialog("Application sent");
        // compareTo is used instead of equals so that scale is ignored: 150 against 150.00 still
        // compares as 0. The known code adds 50 to the earlier balance.
        assertEquals(0, before.add(new BigDecimal("50")).compareTo(new BigDecimal(sugar())));
    }

    @Test
    public void purchaseRewardIsGrantedOnceForThisDevice() throws Exception {
        player();
        // The phone-state permission is granted before the screen opens, because the reward is
        // tied to this device.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        PurchaseRewardActivity screen = open(PurchaseRewardActivity.class, null);
        screen.findViewById(R.id.purchase_award_ask_tv).performClick();
        awaitDialog("Application sent");

        // A second request from the same device gets the already-applied dialog.
        screen.findViewById(R.id.purchase_award_ask_tv).performClick();
        awaitDialog("You have already applied");
    }
}
