/*
 * Drives the first-run declaration screen and the data notice shown after it. The first test
 * checks the splash-start broadcast sent on launch and follows the two links in the declaration
 * text to their web pages. It then accepts, expecting a stored flag, a start of
 * DataTransferActivity and the screen finishing. The second opens the notice's my-data link as a
 * dialog, then advances the main looper's clock to show the move to HomeActivity happens after
 * four seconds and by five.
 */
package com.talnotro.sugarcity.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.talnotro.sugarcity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The first-run declaration and the data notice after it. */
@RunWith(RobolectricTestRunner.class)
public class DeclareAndServiceActivityTest {

    /** The link over the given title in the text view. */
    static ClickableSpan link(TextView view, String title) {
        Spanned text = (Spanned) view.getText();
        // Spans are looked up over the title's first occurrence in the plain text, found by
        // indexOf.
        int at = text.toString().indexOf(title);
        ClickableSpan[] spans = text.getSpans(at, at + title.length(), ClickableSpan.class);
        // Exactly one link must cover the title, so a missing or doubled link fails here instead
        // of in the caller.
        assertEquals(1, spans.length);
        return spans[0];
    }

    @Test
    public void declarationLinksItsPagesAndLeadsToTheDataNotice() throws Exception {
        DeclareAndServiceActivity declare = Robolectric.buildActivity(DeclareAndServiceActivity.class).setup().get();
        // The SPLASH_START broadcast must already have been sent during setup, before any tap.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "SPLASH_START".equals(i.getAction())));
        TextView content = (TextView) declare.findViewById(R.id.declare_normal_content);
        // Calling onClick directly runs the span's action as a tap would, without needing laid-out
        // text positions.
        link(content, declare.getString(R.string.declare_legal)).onClick(content);
        Intent privacy = shadowOf(declare).getNextStartedActivity();
        assertEquals(WebViewDeclareActivity.class.getName(), privacy.getComponent().getClassName());
        // Only the part up to lang= is compared, leaving the language value free.
        assertTrue(privacy.getStringExtra("extra_url").startsWith("http://portal.example/GameCenter/document/privacy/privacyIndex.html?lang="));
        link(content, declare.getString(R.string.declare_service)).onClick(content);
        // getNextStartedActivity removes each intent it returns, so this reads the page started by
        // the second link, not the privacy one.
        assertTrue(shadowOf(declare).getNextStartedActivity().getStringExtra("extra_url").contains("/userDoc/agreementIndex.html"));

        declare.findViewById(R.id.declare_btn).performClick();
        // The declare_have_shown flag in the DeclareAndServiceActivity preferences is what records
        // that the declaration was accepted.
        assertTrue(declare.getSharedPreferences("DeclareAndServiceActivity", Activity.MODE_PRIVATE).getBoolean("declare_have_shown", false));
        assertEquals(DataTransferActivity.class.getName(), shadowOf(declare).getNextStartedActivity().getComponent().getClassName());
        assertTrue(declare.isFinishing());
    }

    @Test
    public void dataNoticeShowsMyDataThenGoesHomeAfterFiveSeconds() throws Exception {
        DataTransferActivity notice = Robolectric.buildActivity(DataTransferActivity.class).setup().get();
        TextView content = (TextView) notice.findViewById(R.id.publisher_note_content);
        // The my-data link opens a dialog rather than starting an activity.
        link(content, notice.getString(R.string.my_data)).onClick(content);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Collects the dialog window's views whose text contains my_data_content; exactly one
        // match means the text is shown once.
        java.util.ArrayList<android.view.View> shown = new java.util.ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView()
                .findViewsWithText(shown, notice.getString(R.string.my_data_content), android.view.View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, shown.size());

        // Four seconds of looper time start nothing, and one more, five in total, starts
        // HomeActivity, pinning the delay between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(null, shadowOf(notice).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(HomeActivity.class.getName(), shadowOf(notice).getNextStartedActivity().getComponent().getClassName());
        assertTrue(notice.isFinishing());
    }
}
