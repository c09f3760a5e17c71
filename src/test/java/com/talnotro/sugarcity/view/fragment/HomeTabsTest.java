package com.talnotro.sugarcity.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talnotro.loginsdk.GameSdk;
import com.talnotro.sugarcity.CoreTestSupport;
import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.common.endpoints.ApiEndpoints;
import com.talnotro.sugarcity.view.activity.HomeActivity;
import com.talnotro.sugarcity.view.activity.LotteryWebViewActivity;
import com.talnotro.sugarcity.view.activity.MyPointsActivity;
import com.talnotro.sugarcity.view.adapter.FeatureColumnRecyleAdapter;
import com.talnotro.sugarcity.view.adapter.HomeBannerAdapter;
import com.tencent.smtt.sdk.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

/** The home screen's five tabs, each with what the stand-in serves, for a logged-in visitor. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {

    private HomeActivity home;

    @Before
    public void openHome() throws Exception {
        CoreTestSupport.loggedIn();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private View tab(int index) {
        ((TabLayout) home.findViewById(R.id.tabLayout)).getTabAt(index).select();
        return home.getSupportFragmentManager().getFragments().get(index).getView();
    }

    /** Waits on the main looper, its clock moving on: the tabs start their loads after a delay. */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    private static int count(View list) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) list).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    @Test
    public void sugarTabShowsValuesTopTenNoticeLotteryAndCollects() throws Exception {
        View root = tab(0);
        home.refreshSugarInfoTab();
        TextView sugar = root.findViewById(R.id.info_sugar_value);
        await(() -> "12.500".equals(sugar.getText().toString()));
        assertEquals("1.20", ((TextView) root.findViewById(R.id.info_fruit_value)).getText().toString());
        await(() -> count(root.findViewById(R.id.rank_listview)) >= 5);
        await(() -> root.findViewById(R.id.lottery_ll).getVisibility() == View.VISIBLE);
        await(() -> ((android.view.ViewGroup) root.findViewById(R.id.mv_bar1)).getChildCount() > 0);

        // the spinner stops once the waiting sugar is in; a tap on its bottle (centred, three quarters down)
        // collects it: the sugar flies into the bottle and the collect request goes out
        await(() -> !((SwipeRefreshLayout) root.findViewById(R.id.swipeRefreshLayout)).isRefreshing());
        View effect = root.findViewById(R.id.sugarEffectView);
        int[] at = new int[2];
        effect.getLocationInWindow(at);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            home.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + effect.getWidth() / 2f,
                    at[1] + effect.getHeight() * 0.75f, 0));
        }
        await(() -> "13.200".equals(sugar.getText().toString()));

        root.findViewById(R.id.lottery_ll).performClick();
        Intent lottery = shadowOf(home).getNextStartedActivity();
        assertEquals(LotteryWebViewActivity.class.getName(), lottery.getComponent().getClassName());
        assertEquals(ApiEndpoints.lotteryUrl, lottery.getStringExtra("extra_url"));
    }

    @Test
    public void gamesTabShowsBannerAndColumns() throws Exception {
        View root = tab(1);
        ViewPager banner = root.findViewById(R.id.banner_viewpager);
        await(() -> ((HomeBannerAdapter) banner.getAdapter()).getAds().size() == 2);
        RecyclerView columns = root.findViewById(R.id.home_gridview);
        await(() -> ((FeatureColumnRecyleAdapter) columns.getAdapter()).getColumns().size() == 3);
        // the offers column fills from the ad platform
        await(() -> {
            List<?> offers = ((FeatureColumnRecyleAdapter) columns.getAdapter()).getColumnAppData("c3");
            return offers != null && !offers.isEmpty();
        });
    }

    @Test
    public void cityTabOpensTheShopWithTheSession() throws Exception {
        WebView page = (WebView) tab(2);
        assertEquals(ApiEndpoints.shopUrl + "?jsessionid=" + GameSdk.getInstance().getSid()
                + "&awselb=" + GameSdk.getInstance().getAwselb(), page.getUrl());
    }

    @Test
    public void newsTabShowsHeadlinesFlashesAndQuotes() throws Exception {
        // the pages are set up once the tab configuration has come, before the tab is opened
        Fragment news = home.getSupportFragmentManager().getFragments().get(3);
        await(() -> news.getChildFragmentManager().getFragments().size() == 3);
        View root = tab(3);
        int[] tabs = {R.id.information_headline_tv, R.id.information_newsletter_tv, R.id.information_quotes_tv};
        int[] rows = {2, 5, 2};
        for (int page = 0; page < 3; page++) {
            root.findViewById(tabs[page]).performClick();
            View list = news.getChildFragmentManager().getFragments().get(page).getView().findViewById(R.id.head_line_recycler);
            int expected = rows[page];
            try {
                await(() -> count(list) >= expected);
            } catch (AssertionError e) {
                throw new AssertionError("page " + page + " shows " + count(list) + " rows");
            }
        }
    }

    @Test
    public void meTabShowsPointsOpensThemAndRefusesAWrongPasswordOnSwitch() throws Exception {
        View root = tab(4);
        TextView total = root.findViewById(R.id.totalpoints);
        await(() -> total.getText().toString().startsWith("100"));
        await(() -> ((ViewPager) root.findViewById(R.id.curve_viewpager)).getAdapter() != null);

        root.findViewById(R.id.my_points).performClick();
        Intent points = shadowOf(home).getNextStartedActivity();
        assertEquals(MyPointsActivity.class.getName(), points.getComponent().getClassName());
        assertEquals("100", points.getStringExtra("user_points"));

        root.findViewById(R.id.switch_account).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog password = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) password.findViewById(R.id.et)).setText("not the password");
        password.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(home.getString(R.string.password_error), ShadowToast.getTextOfLatestToast());
    }
}
