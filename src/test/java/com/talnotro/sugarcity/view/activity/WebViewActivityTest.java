/*
 * Checks the web page screen: it loads its URL with the SDK's jsessionid and awselb appended, its
 * JavaScript bridge local_obj can close it, and without a session it waits for the SDK's login and
 * then loads the page. page builds the launch intent and withSession the expected URL; both are
 * package-visible so other tests can reuse them.
 */
package com.talnotro.sugarcity.view.activity;

import static com.talnotro.sugarcity.CoreTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.talnotro.loginsdk.GameSdk;
import com.talnotro.sugarcity.CoreTestSupport;
import com.talnotro.sugarcity.common.endpoints.ApiEndpoints;
import com.talnotro.sugarcity.controller.JsInterface.WebJsInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


/** A web page with the session appended, its bridge, and the login made first when there is no session. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    static final String PAGE = "https://main.service.example/Smart/lottery/#/";

    static Intent page(Class<? extends Activity> screen, String url) {
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("extra_url", url).putExtra("extra_name", "Lottery").putExtra("extra_column", true);
    }

    static String withSession(String url) {
        // Reads the SDK's values at call time, so it must run after the login whose session it
        // expects.
        return url + "?jsessionid=" + GameSdk.getInstance().getSid() + "&awselb=" + GameSdk.getInstance().getAwselb();
    }

    /** The login SDK set up as the app sets it up, nobody logged in yet. */
    static void initialized() throws Exception {
        CoreTestSupport.initializedSdk();
        // Switches the endpoints to TEST_MODE only after the SDK is set up.
        ApiEndpoints.switchEnvironment("TEST_MODE");
    }

    @Test
    public void pageOpensWithTheSessionAndItsBridgeClosesIt() throws Exception {
        CoreTestSupport.loggedIn();
        // WebViewDeclareActivityTest.web unwraps the X5 view so the Android shadow can report the
        // loaded URL.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page(WebViewActivity.class, PAGE)).setup().get();
        assertEquals(withSession(PAGE), shadowOf(WebViewDeclareActivityTest.web(web)).getLastLoadedUrl());

        WebJsInterface bridge = (WebJsInterface) shadowOf(WebViewDeclareActivityTest.web(web)).getJavascriptInterface("local_obj");
        // The page source is reported through the bridge before it is asked to close the screen.
        bridge.showSource("<head></head>");
        bridge.closeWebView();
        assertTrue(web.isFinishing());
    }

    @Test
    public void withoutASessionThePageLoadsAgainAfterTheLogin() throws Exception {
        initialized();
        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class, page(WebViewActivity.class, PAGE)).setup();
        // getSid() is null until the login the screen started has finished.
        await(() -> GameSdk.getInstance().getSid() != null);
        // The URL checked is the one loaded after that login, carrying the new session.
        await(() -> withSession(PAGE).equals(shadowOf(WebViewDeclareActivityTest.web(controller.get())).getLastLoadedUrl()));
        controller.get().onBackPressed();
        // Leaving the page by back sets RESULT_OK for the caller.
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
    }
}
