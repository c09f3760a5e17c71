/*
 * Calls DialogUtils's static show methods against a plain Robolectric activity and follows each
 * dialog's buttons to the activity they start, the handler message they send or the dismissal they
 * cause. confirm() acts on whichever dialog ShadowDialog saw last, so each show call has to come
 * right before its confirm. Started activities are popped one at a time from the host's shadow
 * queue, in the order the buttons were tapped.
 */
package com.talnotro.sugarcity.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.talnotro.loginsdk.activity.UFOGameLoginWebActivity;
import com.talnotro.sugarcity.CoreTestSupport;
import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.model.app.App;
import com.talnotro.sugarcity.view.activity.MyGamesActivity;
import com.talnotro.sugarcity.view.activity.MyPointsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The shared dialogs the screens show, and where their buttons lead. */
@RunWith(RobolectricTestRunner.class)
public class DialogUtilsTest {

    /**
     * JUnit builds a new test instance for each test, so each test gets its own created, started
     * and resumed activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** Taps the latest dialog's positive button; the dialog answers on the main looper. */
    private static AlertDialog confirm() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs whatever the click posted to the main looper, so the started activity or
        // dismissal is in place before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void buttonsLeadToPointsAndToUnfinishedDownloads() {
        // The positive button of the "not enough" dialog must open MyPointsActivity.
        DialogUtils.showNotEnoughDialog(activity);
        confirm();
        assertEquals(MyPointsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The sync dialog's positive button opens MyGamesActivity on the "unfinished" tab.
        DialogUtils.showSyncDialog(activity);
        confirm();
        Intent games = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyGamesActivity.class.getName(), games.getComponent().getClassName());
        assertEquals("unfinished", games.getStringExtra("extra_tab"));

        // This dialog starts nothing; its positive button only has to close it.
        DialogUtils.showOutOfDataDialog(activity);
        assertFalse(confirm().isShowing());
    }

    @Test
    public void updateDialogAnswersThroughTheHandlerAndTipsShowTheirText() {
        List<Integer> answers = new ArrayList<>();
        // Records each message's what; add returns true, so the callback reports every message as
        // handled.
        Handler handler = new Handler(Looper.getMainLooper(), msg -> answers.add(msg.what));
        DialogUtils.showUpdateDialog(activity, "Version 2: faster start", handler);
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("Version 2: faster start", ((TextView) update.findViewById(R.id.newversion)).getText().toString());
        // The update dialog cannot be cancelled, so it only goes away through one of its two
        // buttons.
        assertFalse(shadowOf(update).isCancelable());
        update.findViewById(R.id.select_cancel).performClick();
        DialogUtils.showUpdateDialog(activity, "Version 2", handler);
        ShadowDialog.getLatestDialog().findViewById(R.id.select_ok).performClick();
        // Both clicks have queued their messages by now, and idling delivers them in click order:
        // cancel on the first dialog sends 1, ok on the second sends 0, giving "[1, 0]".
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[1, 0]", answers.toString());

        // Only the message is checked; it lands in R.id.tips, and the ok button must dismiss the
        // tip.
        DialogUtils.showPurchaseTip(activity, "Done", "Your order is placed");
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("Your order is placed", ((TextView) tip.findViewById(R.id.tips)).getText().toString());
        tip.findViewById(R.id.ok).performClick();
        assertFalse(tip.isShowing());

        activity.finish();
        // Once the activity is finishing, no purchase-refresh dialog is created and null comes
        // back.
        assertNull(DialogUtils.createPurchaseRefreshDialog(activity));
    }

    @Test
    public void registerDialogOpensTheSignUpPageAndTheStoreDialogOpensTheStore() throws Exception {
        // The register dialog needs a logged-in session, and its page opens asynchronously.
        CoreTestSupport.loggedIn();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DialogUtils.showRegisterDialog(host);
        confirm();
        // peekNextStartedActivity leaves the intent in the queue, so getNextStartedActivity on the
        // next line still finds it.
        CoreTestSupport.await(() -> shadowOf(host).peekNextStartedActivity() != null);
        assertEquals(UFOGameLoginWebActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        App app = new App();
        app.setPackageName("com.example.game");
        // The store dialog starts the store without a confirm tap; its data URI ends with
        // details?id= followed by the App's package name.
        DialogUtils.showGooglePlayDialog(host, app);
        Intent store = shadowOf(host).getNextStartedActivity();
        assertTrue(store.getDataString().endsWith("details?id=com.example.game"));
    }
}
