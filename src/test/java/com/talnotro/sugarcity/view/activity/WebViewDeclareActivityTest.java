/*
 * Checks the legal-text web screen: it loads the given URL and registers the local_obj bridge, its
 * web client hands a non-web link to another app with ACTION_VIEW while letting an https page load
 * in place, and with no active network it shows the no-internet view and loads nothing. web
 * unwraps the X5 view into the Android WebView, so Robolectric's shadow can report loaded URLs and
 * clients.
 */
package com.talnotro.sugarcity.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;

import com.talnotro.sugarcity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** The legal pages: the page the stand-in serves, links that are no web address, no network. */
@RunWith(RobolectricTestRunner.class)
public class WebViewDeclareActivityTest {

    /** The system web view that the X5 view falls back to here. */
    static WebView web(android.app.Activity activity) {
        // The cast holds only when getView() returns the system WebView, as it does under
        // Robolectric; WebViewActivityTest reuses this.
        return (WebView) ((com.tencent.smtt.sdk.WebView) activity.findViewById(R.id.webview)).getView();
    }

    @Test
    public void privacyPageIsLoadedAndOtherLinksGoToOtherApps() throws Exception {
        String url = "http://portal.example/GameCenter/document/privacy/privacyIndex.html?lang=en_US";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewDeclareActivity.class)
                .putExtra("extra_url", url).putExtra("extra_name", "Privacy policy");
        WebViewDeclareActivity page = Robolectric.buildActivity(WebViewDeclareActivity.class, intent).setup().get();
        assertEquals(url, shadowOf(web(page)).getLastLoadedUrl());
        assertTrue(shadowOf(web(page)).getJavascriptInterface("local_obj") != null);

        // true means the client handled the link itself, here by starting an ACTION_VIEW activity.
        assertTrue(shadowOf(web(page)).getWebViewClient().shouldOverrideUrlLoading(web(page), "mailto:support@sugarcity.example"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(page).getNextStartedActivity().getAction());
        // false lets the web view load the https link in place.
        assertEquals(false, shadowOf(web(page)).getWebViewClient().shouldOverrideUrlLoading(web(page), "https://agreements.example/agreement/user/index.html"));
    }

    @Test
    public void withoutNetworkTheNoInternetViewShows() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what the screen reads as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewDeclareActivity.class)
                .putExtra("extra_url", "https://agreements.example/agreement/user/index.html");
        WebViewDeclareActivity page = Robolectric.buildActivity(WebViewDeclareActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, page.findViewById(R.id.list_empty_no_internet_view).getVisibility());
        // Null means no URL was ever loaded into the web view.
        assertEquals(null, shadowOf(web(page)).getLastLoadedUrl());
    }
}
