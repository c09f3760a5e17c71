/*
 * Checks that the help page loads the bundled asset with the user id, device brand and en_US
 * language in its query, that the asset reads q.userId, and that the page has the local_obj
 * JavaScript interface.
 */
package com.talnotro.sugarcity.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.talnotro.loginsdk.GameSdk;
import com.talnotro.sugarcity.CoreTestSupport;
import com.talnotro.sugarcity.common.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.util.Scanner;

/** Help and feedback: the app's own page with the user, the device brand and the language. */
@RunWith(RobolectricTestRunner.class)
public class HelpFeedBackActivityTest {

    @Test
    public void helpPageOpensWithTheUserAndDevice() throws Exception {
        CoreTestSupport.loggedIn();
        HelpFeedBackActivity help = Robolectric.buildActivity(HelpFeedBackActivity.class).setup().get();
        assertEquals("file:///android_asset/helpfeedback/index.html?userId=" + GameSdk.getInstance().getUserId(help)
                        + "&brand=" + Utils.getDeviceBrand() + "&lang=en_US",
                shadowOf(WebViewDeclareActivityTest.web(help)).getLastLoadedUrl());
        // The "\\A" delimiter makes the whole stream one token, so s.next() returns the entire
        // page. Try-with-resources closes both the Scanner and the asset stream.
        try (InputStream in = help.getAssets().open("helpfeedback/index.html"); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            String page = s.next();
            assertTrue(page.contains("q.userId") && page.contains("Feedback"));
        }
        assertTrue(shadowOf(WebViewDeclareActivityTest.web(help)).getJavascriptInterface("local_obj") != null);
    }
}
