/*
 * Opens the lottery page with the intent WebViewActivityTest builds for it, checks that the loaded
 * address carries the session, then takes the page through pause and stop. It expects a
 * REFRESH_SUGAR_ACTION broadcast by then.
 */
package com.talnotro.sugarcity.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.talnotro.sugarcity.CoreTestSupport;
import com.talnotro.sugarcity.common.endpoints.ApiEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The lottery page, opened as the sugar tab opens it; leaving it asks the sugar tab to refresh. */
@RunWith(RobolectricTestRunner.class)
public class LotteryWebViewActivityTest {

    @Test
    public void lotteryOpensWithTheSessionAndLeavingRefreshesTheSugar() throws Exception {
        CoreTestSupport.loggedIn();
        ActivityController<LotteryWebViewActivity> controller = Robolectric.buildActivity(LotteryWebViewActivity.class,
                WebViewActivityTest.page(LotteryWebViewActivity.class, ApiEndpoints.lotteryUrl)).setup();
        assertEquals(WebViewActivityTest.withSession(ApiEndpoints.lotteryUrl),
                shadowOf(WebViewDeclareActivityTest.web(controller.get())).getLastLoadedUrl());
        // Leaving is modelled as pause followed by stop. Every broadcast the application has sent
        // is searched, so a refresh sent in either step passes.
        controller.pause().stop();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "REFRESH_SUGAR_ACTION".equals(i.getAction())));
    }
}
