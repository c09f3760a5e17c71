/*
 * Checks the auto-mining page: the address it loads carries the session id, awselb and app version
 * code. Finishing a load of an address containing "404" reloads the mining page. Finishing the
 * mining page itself loads a call to local_obj.showSource. Its menu opens the purchase history
 * and, for the ETF item, the history screen with TYPE_TURNOUT 2.
 */
package com.talnotro.sugarcity.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.talnotro.loginsdk.GameSdk;
import com.talnotro.sugarcity.CoreTestSupport;
import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.common.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/** Auto mining: the page with session and version, one reload of a "404" page, the history menu. */
@RunWith(RobolectricTestRunner.class)
public class MiningWebActivityTest {

    @Test
    public void miningPageWithTheSessionReloadsOnceAfterA404AndItsMenuOpensTheHistories() throws Exception {
        CoreTestSupport.loggedIn();
        // the page takes any address holding "404" for its error page, the session id's too
        while (GameSdk.getInstance().getSid().contains("404")) {
            CoreTestSupport.loggedIn();
        }
        MiningWebActivity mining = Robolectric.buildActivity(MiningWebActivity.class).setup().get();
        WebView web = WebViewDeclareActivityTest.web(mining);
        String page = "https://box.mining-host.example/Smart/mineral/#/?jsessionid=" + GameSdk.getInstance().getSid()
                + "&awselb=" + GameSdk.getInstance().getAwselb() + "&versioncode=" + Utils.getAppVersionCodeString();
        assertEquals(page, shadowOf(web).getLastLoadedUrl());

        // A finished load of a "404" address reloads the mining page, so the last loaded URL is
        // again the page itself.
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://box.mining-host.example/404");
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        // A finished load of the page itself leads to a loaded address that calls
        // local_obj.showSource, which becomes the last loaded URL.
        shadowOf(web).getWebViewClient().onPageFinished(web, page);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("local_obj.showSource"));

        // The menu handler is called directly with fake items carrying only the item ids.
        mining.onMenuItemClick(new RoboMenuItem(R.id.purchase_history_item));
        assertEquals(PurchaseHistoryRecordActivity.class.getName(), shadowOf(mining).getNextStartedActivity().getComponent().getClassName());
        mining.onMenuItemClick(new RoboMenuItem(R.id.etf_menu_item));
        Intent etf = shadowOf(mining).getNextStartedActivity();
        assertEquals(HistoryRecordActivity.class.getName(), etf.getComponent().getClassName());
        assertEquals(2, etf.getIntExtra("TYPE_TURNOUT", 0));
    }
}
