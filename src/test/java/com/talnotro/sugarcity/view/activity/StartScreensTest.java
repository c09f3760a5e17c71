/*
 * Drives the app's start screens under Robolectric: the splash, which after its countdown starts
 * the guide on a first launch and home afterwards; the guide's last page; home's tabs, back-press
 * exit and storage permission result; the splash ad; and a fresh guest's refused account switch on
 * the Me tab. Time only moves when a test idles the main looper or polls with await, so each step
 * that waits on a countdown or a broadcast idles first. Started activities are read from the
 * application's shadow queue, where each read consumes one intent.
 */
package com.talnotro.sugarcity.view.activity;

import static ape.game.download.DownloadTestSupport.received;
import static ape.game.download.DownloadTestSupport.records;
import static com.talnotro.sugarcity.CoreTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnotro.loginsdk.GameSdk;
import com.talnotro.sugarcity.CoreTestSupport;
import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.common.utils.Utils;
import com.talnotro.sugarcity.database.greendao.manager.AdsManager;
import com.talnotro.sugarcity.model.ad.Ads;
import com.talnotro.sugarcity.view.fragment.HomeTabsTest;
import com.talnotro.sugarcity.view.fragment.SugarCityWebFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The start: splash, first-launch guide, home with its five tabs, a new guest on the Me tab. */
@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {

    /**
     * Pops the oldest intent started through the application and not yet read, or null when none
     * is queued, so reading twice for a single start fails the second assertion.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void splashCountsDownToTheGuideOnANewVersionThenHome() throws Exception {
        // setup() runs the whole create-to-resume sequence, so the countdown is already posted on
        // the main looper when the version label is read.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals("official", ((TextView) splash.findViewById(R.id.version_code)).getText().toString());
        // Robolectric's paused main looper runs delayed tasks only when time is advanced, so this
        // is what lets the splash countdown finish and start the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // In this test's fresh state the guide has never run, so the splash picks it over home.
        assertEquals(GuideActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.guide_ViewPager);
        // Jumps to the fourth page (index 3) without animation; the idle() after it lets the pager
        // lay out that page.
        pager.setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        // Pager children are not guaranteed to be in page order, so every child with a click
        // listener is clicked rather than one picked by index; the assertion below expects that to
        // start home.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).hasOnClickListeners()) {
                pager.getChildAt(i).performClick();
            }
        }
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(guide.isFinishing());

        // A second splash in the same test: the guide has now run, so after the same four seconds
        // the splash goes straight to home.
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void homeSavesTheSplashAdWhichShowsFromTheThirdLaunchAndOpensItsPage() throws Exception {
        // Logs a user in and returns the application; home's startup then fetches the ads and
        // stores them.
        Application app = CoreTestSupport.loggedIn();
        Robolectric.buildActivity(HomeActivity.class).setup();
        AdsManager ads = new AdsManager(app);
        // Polls until home's background fetch has saved at least one ad of type "1", the type the
        // splash reads.
        await(() -> !ads.getAdsByType("1").isEmpty());
        // the first saved splash ad not yet shown is the one shown
        assertEquals("s1", ads.getAdsByType("1").get(0).getAdsid());

        // Sets the launch counter to 3, from which the splash shows a saved ad instead of its
        // plain image.
        Utils.setPrefInt(app, "STEP_INTO_GAMECENTER", "STEP_INTO_GAMECENTER", 3);
        // The request count taken before the splash opens, so the wait below only passes on a
        // fetch made by this splash.
        int fetched = received("/SugarCity/images/splash.png").size();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // the ad's image comes from the stand-in; once it is set, its exposure is reported and the splash is the ad
        await(() -> received("/SugarCity/images/splash.png").size() > fetched);
        // Each record is matched as text: it must carry both the ad id s1 and exposure location
        // "1".
        await(() -> records().stream().anyMatch(r -> r.contains("\"adsId\":\"s1\"") && r.contains("\"exposureLoc\":\"1\"")));
        // Tapping the splash while it shows the ad starts the ad's page for a result, which is why
        // the for-result queue is read here instead of nextStarted.
        splash.findViewById(R.id.splash).performClick();
        Intent target = shadowOf(splash).getNextStartedActivityForResult().intent;
        assertEquals(WebViewActivity.class.getName(), target.getComponent().getClassName());
        assertEquals("https://main.service.example/SugarCity/sugar/shop", target.getStringExtra("extra_url"));
    }

    @Test
    public void splashRotatesSeveralAdsAndStartsOverOnceAllWereShown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AdsManager ads = new AdsManager(app);
        // Stores two splash ads, a then b, both unshown ("0") and with the same image.
        for (String id : new String[]{"a", "b"}) {
            Ads ad = new Ads();
            ad.setAdsid(id);
            ad.setType("1");
            ad.setHasShow("0");
            ad.setIconUrl("https://main.service.example/SugarCity/images/splash.png");
            ads.saveAds(ad);
        }
        // The launch counter at 3 makes each splash below show one of the stored ads.
        Utils.setPrefInt(app, "STEP_INTO_GAMECENTER", "STEP_INTO_GAMECENTER", 3);
        // Expected show flags in stored order after each launch: the first splash shows a, giving
        // "10"; the second shows b, after which every ad has been shown and all flags start over,
        // giving "00".
        for (String expected : new String[]{"10", "00"}) {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            SimpleDraweeView image = splash.findViewById(R.id.splash_image);
            // Waits until the ad image is bound to the view before reading the flags.
            await(() -> image.getController() != null);
            StringBuilder shown = new StringBuilder();
            for (Ads ad : ads.getAdsByType("1")) {
                shown.append(ad.getHasShow());
            }
            assertEquals(expected, shown.toString());
        }
    }

    @Test
    public void homeHasFiveTabsSwitchesAndQuitsOnTheSecondBack() throws Exception {
        CoreTestSupport.loggedIn();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TabLayout tabs = home.findViewById(R.id.tabLayout);
        ViewPager pager = home.findViewById(R.id.viewPager);
        // Home always builds five tabs, indexes 0 to 4, with the Me tab at index 4.
        assertEquals(5, tabs.getTabCount());
        tabs.getTabAt(2).select();
        assertEquals(2, pager.getCurrentItem());
        // Assumes the fragment manager holds the tab fragments in tab order, so index 2 is the
        // city tab's web fragment.
        assertTrue(home.getSupportFragmentManager().getFragments().get(2) instanceof SugarCityWebFragment);
        // the web pages' bridge asks for the Me tab
        home.sendBroadcast(new Intent("WEB_ACTION").putExtra("name_web_action", "WEB_GO_ME_ACTION"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, pager.getCurrentItem());

        // The first back press only shows the exit toast; only the second finishes home.
        home.onBackPressed();
        assertEquals(home.getString(R.string.exit_app), ShadowToast.getTextOfLatestToast());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void aNewGuestIsToldAnyPasswordIsWrongOnTheMeTabsSwitch() throws Exception {
        // Only sets up the SDK, with nobody logged in, so opening the Me tab triggers the first
        // login, which creates a guest.
        CoreTestSupport.initializedSdk();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((TabLayout) home.findViewById(R.id.tabLayout)).getTabAt(4).select();
        // the Me tab's login is the first: it makes the guest
        await(() -> !GameSdk.getInstance().getSid().isEmpty());
        // Opens the Me tab's switch confirm and then the password dialog.
        AlertDialog password = HomeTabsTest.switchAccount(home.getSupportFragmentManager().getFragments().get(4).getView());
        ((EditText) password.findViewById(R.id.et)).setText("any");
        password.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // For a fresh guest even a typed password is refused with the password error toast.
        assertEquals(home.getString(R.string.password_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storageRefusedClosesHomeAndGrantedRunsTheUpdateCheck() throws Exception {
        ActivityController<HomeActivity> refused = Robolectric.buildActivity(HomeActivity.class).setup();
        // Home asks for a permission during setup; only the presence of a request is checked.
        assertNotNull(shadowOf(refused.get()).getLastRequestedPermission());
        // A denial for request code 16 makes home finish.
        refused.get().onRequestPermissionsResult(16, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(refused.get().isFinishing());

        HomeActivity granted = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // A fresh home given the grant instead runs the update check.
        granted.onRequestPermissionsResult(16, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // the update check finds version 2 on the upgrade server: the red dot on the Me tab
        TabLayout tabs = granted.findViewById(R.id.tabLayout);
        // The dot lives in tab 4's custom view, so home must have set a custom view on that tab.
        View meDot = tabs.getTabAt(4).getCustomView().findViewById(R.id.me_dot);
        await(() -> meDot.getVisibility() == View.VISIBLE);
    }
}
