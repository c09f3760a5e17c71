/*
 * Tests the about screen under Robolectric after a login. On start the screen fetches the upgrade
 * info, stores the newer version under AutoUpdate/LastVersion and shows the update button. The
 * update row then downloads that version and ends with a toast. The legal rows start
 * WebViewDeclareActivity with the page address in extra_url. A pull-to-refresh with no active
 * network is refused with a toast, and the spinner is stopped.
 */
package com.talnotro.sugarcity.view.activity;

import static com.talnotro.sugarcity.CoreTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.talnotro.sugarcity.CoreTestSupport;
import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.common.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** About: the newer version from the upgrade client, its download, the legal pages, the offline refresh. */
@RunWith(RobolectricTestRunner.class)
public class SettingAboutActivityTest {

    @Test
    public void newerVersionIsOfferedAndDownloaded() throws Exception {
        CoreTestSupport.loggedIn();
        SettingAboutActivity about = Robolectric.buildActivity(SettingAboutActivity.class).setup().get();
        // The stored version defaults to empty, so waiting for "2" waits for the upgrade answer to
        // arrive.
        await(() -> "2".equals(Utils.getPrefString(about, "AutoUpdate", "LastVersion", "")));
        assertEquals(View.VISIBLE, about.findViewById(R.id.declare_content_button).getVisibility());
        assertEquals(View.GONE, about.findViewById(R.id.declare_content_text).getVisibility());
        // Utils holds the same upgrade info the screen received.
        assertEquals("2", Utils.getUpgradeInfo().getVersion());

        about.findViewById(R.id.gamecenter_update).performClick();
        // The success toast is formatted with the app name, so the expected text is built the same
        // way.
        String done = about.getString(R.string.download_success_toast, about.getString(R.string.app_name));
        await(() -> done.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void legalPagesOpenAndAnOfflineRefreshIsRefused() throws Exception {
        CoreTestSupport.loggedIn();
        SettingAboutActivity about = Robolectric.buildActivity(SettingAboutActivity.class).setup().get();
        about.findViewById(R.id.declare_text).performClick();
        Intent privacy = shadowOf(about).getNextStartedActivity();
        assertEquals(WebViewDeclareActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals("https://agreements.example/agreement/privacy/index.html", privacy.getStringExtra("extra_url"));
        about.findViewById(R.id.services_text).performClick();
        assertEquals("https://agreements.example/agreement/user/index.html",
                shadowOf(about).getNextStartedActivity().getStringExtra("extra_url"));

        ConnectivityManager connectivity = (ConnectivityManager) about.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline to the screen.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) about.findViewById(R.id.swipeRefreshLayout);
        // Refreshing is switched on first so the test can see the screen switch it off.
        refresh.setRefreshing(true);
        // The refresh listener is read from SwipeRefreshLayout's private mListener field by
        // reflection and called directly, the way a pull gesture would call it. This depends on
        // that field name.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        assertEquals(about.getString(R.string.network_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(refresh.isRefreshing());
    }
}
