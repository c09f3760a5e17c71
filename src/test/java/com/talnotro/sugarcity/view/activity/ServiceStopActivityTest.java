/*
 * Checks the service-stop notice under two device locales set by @Config qualifiers. The activity
 * receives the offered languages in STATE_LANG. It shows Chinese on a Chinese device and English
 * on a French one, because French is not offered. In the Chinese case the test clicks the mail
 * link in the text, checks the started chooser for a mailto intent, and checks that the button
 * finishes the screen.
 */
package com.talnotro.sugarcity.view.activity;

import static com.talnotro.sugarcity.CoreTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.talnotro.sugarcity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The service-stop notice in the device's language, or in English when that language is not offered. */
@RunWith(RobolectricTestRunner.class)
public class ServiceStopActivityTest {

    private static ServiceStopActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServiceStopActivity.class)
                .putExtra("STATE_LANG", new String[]{"en", "zh"});
        return Robolectric.buildActivity(ServiceStopActivity.class, intent).setup().get();
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void noticeInTheDeviceLanguageWithAMailLink() throws Exception {
        ServiceStopActivity stop = open();
        TextView content = (TextView) stop.findViewById(R.id.stop_content);
        await(() -> content.getText().toString().startsWith("本服务已停止"));
        // The helper returns the link for the mail text, and calling its onClick starts a chooser.
        DeclareAndServiceActivityTest.link(content, "support@sugarcity.example").onClick(content);
        Intent chooser = shadowOf(stop).getNextStartedActivity();
        // The mail intent sits inside the chooser's EXTRA_INTENT, so it is unwrapped before its
        // data is checked.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:support@sugarcity.example", mail.getDataString());

        stop.findViewById(R.id.stop_btn).performClick();
        // The stop button finishes the activity instead of starting another one.
        assertTrue(stop.isFinishing());
    }

    @Test
    @Config(qualifiers = "fr-rFR")
    public void languageNotOfferedFallsBackToEnglish() throws Exception {
        TextView content = (TextView) open().findViewById(R.id.stop_content);
        await(() -> content.getText().toString().startsWith("This service has stopped"));
    }
}
