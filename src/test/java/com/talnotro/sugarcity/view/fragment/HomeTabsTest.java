/*
 * Walks the five home tabs for a logged-in user: the sugar tab's values, ranking, lottery entry
 * and bottle collect; the games tab's banner, columns, shortcuts and ad-platform offers; the city
 * tab's shop page; the news tab's three lists and coin details, online and offline; and the Me
 * tab's points and account switch. tab selects a tab, opening home first when needed, and returns
 * that tab fragment's view, relying on home's fragment manager holding the tab fragments in tab
 * order. Most checks poll with await, since the data arrives from background requests.
 * switchAccount is public so StartScreensTest can drive the same dialogs.
 */
package com.talnotro.sugarcity.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.talnotro.sugarcity.view.activity.GamesTestSupport.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravimex.rshub.adplatform.util.DeliveryActivity;
import com.talnotro.loginsdk.GameSdk;
import com.talnotro.sugarcity.CoreTestSupport;
import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.common.endpoints.ApiEndpoints;
import com.talnotro.sugarcity.view.activity.GamesTestSupport;
import com.talnotro.sugarcity.view.activity.AppListActivity;
import com.talnotro.sugarcity.view.activity.H5Activity;
import com.talnotro.sugarcity.view.activity.HomeActivity;
import com.talnotro.sugarcity.view.activity.LotteryWebViewActivity;
import com.talnotro.sugarcity.view.activity.MyPointsActivity;
import com.talnotro.sugarcity.view.activity.NewAppListActivity;
import com.talnotro.sugarcity.view.activity.PopularAppListActivity;
import com.talnotro.sugarcity.view.activity.RankDetailsActivity;
import com.talnotro.sugarcity.view.adapter.FeatureColumnRecyleAdapter;
import com.talnotro.sugarcity.view.adapter.HomeBannerAdapter;
import com.tencent.smtt.sdk.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The home screen's five tabs, each with what the stand-in serves, for a logged-in visitor (registered through the app for the switch). */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {

    /**
     * Set by openHome; null until a test opens home directly or through tab.
     */
    private HomeActivity home;

    @Before
    public void logIn() throws Exception {
        // Runs before every test, so each starts logged in.
        CoreTestSupport.loggedIn();
    }

    private void openHome() {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /**
     * Opens home lazily, so a test can change state first, such as going offline, before home is
     * built.
     */
    private View tab(int index) {
        if (home == null) {
            openHome();
        }
        ((TabLayout) home.findViewById(R.id.tabLayout)).getTabAt(index).select();
        // The fragment at the tab's index is taken as that tab's fragment.
        return home.getSupportFragmentManager().getFragments().get(index).getView();
    }

    /**
     * Returns 0 while no adapter is set, so awaits on a list can start before it is filled; fails
     * with ClassCastException if the view is not a RecyclerView.
     */
    private static int count(View list) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) list).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    @Test
    public void sugarTabShowsValuesTopTenNoticeLotteryAndCollects() throws Exception {
        View root = tab(0);
        // Asks home to reload the sugar info, which fills the values below.
        home.refreshSugarInfoTab();
        TextView sugar = root.findViewById(R.id.info_sugar_value);
        await(() -> "12.500".equals(sugar.getText().toString()));
        assertEquals("1.20", ((TextView) root.findViewById(R.id.info_fruit_value)).getText().toString());
        RecyclerView top = root.findViewById(R.id.rank_listview);
        // Position 1 is the title row and position 2 the first ranked row, so both need a bound
        // view holder.
        await(() -> count(top) >= 5 && top.findViewHolderForAdapterPosition(2) != null);
        // first ordered by inviting chain, the column whose order icon is selected: the highest one heads the list
        assertTopRow(top, R.id.invite_order, "31.000", "20.000");
        // a tap on the magic value's title orders the list by magic value
        CoreTestSupport.tap(top.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.sugar_txt));
        // The first row's inviting chain turning to 8.250 shows the list has been re-ordered by
        // magic value.
        await(() -> "8.250".equals(((TextView) top.findViewHolderForAdapterPosition(2).itemView
                .findViewById(R.id.guo_raido)).getText().toString()));
        assertTopRow(top, R.id.sugar_order, "55.500", "8.250");
        await(() -> root.findViewById(R.id.lottery_ll).getVisibility() == View.VISIBLE);
        // The notice bar has children once its entries have been filled in.
        await(() -> ((android.view.ViewGroup) root.findViewById(R.id.mv_bar1)).getChildCount() > 0);

        // the spinner stops once the waiting sugar is in; a tap on its bottle (centred, three quarters down)
        // collects it: the sugar flies into the bottle and the collect request goes out
        await(() -> !((SwipeRefreshLayout) root.findViewById(R.id.swipeRefreshLayout)).isRefreshing());
        // The touch point is the view's window position plus half its width and three quarters of
        // its height; a view at (0, 400) sized 1080 by 600 is touched at (540, 850).
        View effect = root.findViewById(R.id.sugarEffectView);
        int[] at = new int[2];
        effect.getLocationInWindow(at);
        // Down and up are dispatched through the activity, so the touch reaches whichever view is
        // hit at that point.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            home.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + effect.getWidth() / 2f,
                    at[1] + effect.getHeight() * 0.75f, 0));
        }
        // The balance rises from 12.500 to 13.200, that is, by the 0.700 collected.
        await(() -> "13.200".equals(sugar.getText().toString()));

        root.findViewById(R.id.lottery_ll).performClick();
        Intent lottery = shadowOf(home).getNextStartedActivity();
        assertEquals(LotteryWebViewActivity.class.getName(), lottery.getComponent().getClassName());
        assertEquals(ApiEndpoints.lotteryUrl, lottery.getStringExtra("extra_url"));
    }

    /** The title row selects the given column's order icon, and the first row shows the given values. */
    private static void assertTopRow(RecyclerView top, int selectedIcon, String magicValue, String invitingChain) {
        // Row 1 holds both order icons; each must show the selected drawable if it is the chosen
        // column and the normal one otherwise, compared through the resource it was created from.
        View title = top.findViewHolderForAdapterPosition(1).itemView;
        for (int icon : new int[]{R.id.sugar_order, R.id.invite_order}) {
            assertEquals(icon == selectedIcon ? R.drawable.order_selected : R.drawable.order_normal,
                    shadowOf(((ImageView) title.findViewById(icon)).getDrawable()).getCreatedFromResId());
        }
        // The first ranked row's magic value and inviting chain must match the given strings
        // exactly, including three decimals.
        View first = top.findViewHolderForAdapterPosition(2).itemView;
        assertEquals(magicValue, ((TextView) first.findViewById(R.id.sugar_txt)).getText().toString());
        assertEquals(invitingChain, ((TextView) first.findViewById(R.id.guo_raido)).getText().toString());
    }

    @Test
    public void gamesTabShowsBannerColumnsAndOpensAnOffer() throws Exception {
        // Counts impression records received before the tab opens, so the wait below needs at
        // least two new ones.
        int records = GamesTestSupport.received("/hub/record/recordShowOffer");
        View root = tab(1);
        ViewPager banner = root.findViewById(R.id.banner_viewpager);
        // The banner shows two ads and the column list three columns once both are served.
        await(() -> ((HomeBannerAdapter) banner.getAdapter()).getAds().size() == 2);
        RecyclerView columns = root.findViewById(R.id.home_gridview);
        await(() -> ((FeatureColumnRecyleAdapter) columns.getAdapter()).getColumns().size() == 3);
        // scrolled down to, the offers column shows the ad platform's offers, their images and
        // impression records (the shortcut row is in first, since its arrival moves every row down one)
        await(() -> ((FeatureColumnRecyleAdapter) columns.getAdapter()).getColumnAppData("c3") != null
                && !((FeatureColumnRecyleAdapter) columns.getAdapter()).getCategories().isEmpty());
        // Scrolls to the item count minus 2, the row that holds the offers column.
        columns.scrollToPosition(columns.getAdapter().getItemCount() - 2);
        await(() -> columns.findViewById(R.id.tv_ads_app_first) != null
                && "Puzzle Town".equals(((TextView) columns.findViewById(R.id.tv_ads_app_first)).getText().toString()));
        // 128 dp in pixels, within one pixel; at density 1.5 that is 192.
        assertEquals(home.getResources().getDisplayMetrics().density * 128,
                columns.findViewById(R.id.ads_layout).getHeight(), 1);
        await(() -> GamesTestSupport.received("/hub/record/recordShowOffer") >= records + 2);
        await(() -> ((ImageView) columns.findViewById(R.id.iv_ads_app_first)).getDrawable() != null);

        columns.findViewById(R.id.iv_ads_app_first).performClick();
        // The offer is started through the application, not home, so it is read from the
        // application's queue.
        Intent offer = shadowOf(home.getApplication()).getNextStartedActivity();
        assertEquals(DeliveryActivity.class.getName(), offer.getComponent().getClassName());
        // The delivery URL must start with the offer's click address and offerId 101, followed by
        // further parameters.
        assertTrue(offer.getStringExtra("DELIVER_URL_KEY").startsWith("https://offers.example/click?offerId=101&"));
    }

    @Test
    public void gamesTabShortcutsOpenTheServedCategories() throws Exception {
        RecyclerView columns = tab(1).findViewById(R.id.home_gridview);
        await(() -> columns.findViewById(R.id.cutview4) != null);
        // Parallel arrays: shortcut i opens lists[i] with ID categories[i], so the fourth opens
        // H5Activity with "301".
        int[] shortcuts = {R.id.cutview1, R.id.cutview2, R.id.cutview3, R.id.cutview4};
        Class<?>[] lists = {NewAppListActivity.class, PopularAppListActivity.class, AppListActivity.class, H5Activity.class};
        String[] categories = {"1", "2", "3", "301"};
        // the row holds the four shortcuts alone
        assertEquals(4, ((android.view.ViewGroup) columns.findViewById(R.id.cutview1).getParent()).getChildCount());
        for (int i = 0; i < shortcuts.length; i++) {
            CoreTestSupport.tap(columns.findViewById(shortcuts[i]));
            Intent list = shadowOf(home).getNextStartedActivity();
            assertEquals(lists[i].getName(), list.getComponent().getClassName());
            assertEquals(categories[i], list.getStringExtra("ID"));
        }
    }

    @Test
    public void cityTabOpensTheShopWithTheSession() throws Exception {
        // The city tab's root view is the X5 WebView itself.
        WebView page = (WebView) tab(2);
        // The shop URL carries the same session parameters as any other web page.
        assertEquals(ApiEndpoints.shopUrl + "?jsessionid=" + GameSdk.getInstance().getSid()
                + "&awselb=" + GameSdk.getInstance().getAwselb(), page.getUrl());
    }

    @Test
    public void newsTabShowsHeadlinesFlashesAndQuotesAndOpensACoin() throws Exception {
        // the pages are set up once the tab configuration ("1") has come, before the tab is opened
        openHome();
        // Taken before the tab is selected, so the wait sees the three child pages built from the
        // tab configuration alone.
        Fragment news = home.getSupportFragmentManager().getFragments().get(3);
        await(() -> news.getChildFragmentManager().getFragments().size() == 3);
        View root = tab(3);
        int[] tabs = {R.id.information_headline_tv, R.id.information_newsletter_tv, R.id.information_quotes_tv};
        // Minimum row counts per page: two headlines, six flashes, two quotes.
        int[] rows = {2, 6, 2};
        for (int page = 0; page < 3; page++) {
            root.findViewById(tabs[page]).performClick();
            View list = news.getChildFragmentManager().getFragments().get(page).getView().findViewById(R.id.head_line_recycler);
            // An effectively final copy, since the lambda cannot capture the loop array by index.
            int expected = rows[page];
            try {
                await(() -> count(list) >= expected);
            } catch (AssertionError e) {
                // Rethrows so a failure names the page and how many rows it had.
                throw new AssertionError("page " + page + " shows " + count(list) + " rows");
            }
        }
        assertTrue(root.findViewById(R.id.information_title).isShown());

        // a coin of the quotes opens its details, with the time it was updated
        RecyclerView quotes = news.getChildFragmentManager().getFragments().get(2).getView().findViewById(R.id.head_line_recycler);
        await(() -> quotes.findViewHolderForAdapterPosition(0) != null);
        quotes.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent coin = shadowOf(home).getNextStartedActivity();
        assertEquals(RankDetailsActivity.class.getName(), coin.getComponent().getClassName());
        // Builds the details screen from the started intent, so it opens with the coin that was
        // tapped.
        RankDetailsActivity details = Robolectric.buildActivity(RankDetailsActivity.class, coin).setup().get();
        assertTrue(((TextView) details.findViewById(R.id.rank_detail_update_time_tv)).getText().toString().startsWith("2025-12-"));
        // The maximum supply is shown with thousands separators.
        assertEquals("21,000,000", ((TextView) details.findViewById(R.id.rank_detail_max_supply_tv)).getText().toString());
    }

    @Test
    public void newsTabOfflineWithNoTabFlagShowsTheHeadlinesAlone() throws Exception {
        // offline, the News tab takes the stored tab flag, "0" while none has come
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        View root = tab(3);
        // The pager has one page, the title bar is gone and the quotes tab is hidden, so only the
        // headlines are shown.
        assertEquals(1, ((ViewPager) root.findViewById(R.id.app_view_pager)).getAdapter().getCount());
        assertEquals(View.GONE, root.findViewById(R.id.information_title).getVisibility());
        assertFalse(root.findViewById(R.id.information_quotes_tv).isShown());
    }

    @Test
    public void meTabShowsPointsAndOpensThem() throws Exception {
        View root = tab(4);
        TextView total = root.findViewById(R.id.totalpoints);
        // startsWith lets the displayed total carry decimals, while the extra below must be
        // exactly "100".
        await(() -> total.getText().toString().startsWith("100"));
        await(() -> ((ViewPager) root.findViewById(R.id.curve_viewpager)).getAdapter() != null);

        root.findViewById(R.id.my_points).performClick();
        Intent points = shadowOf(home).getNextStartedActivity();
        assertEquals(MyPointsActivity.class.getName(), points.getComponent().getClassName());
        assertEquals("100", points.getStringExtra("user_points"));
    }

    /** The Me tab's switch: its confirm, then the password dialog; returns the password dialog. */
    public static AlertDialog switchAccount(View meTab) {
        // Taps the switch, accepts the confirm, and idles so the password dialog is shown before
        // it is returned as the latest alert.
        CoreTestSupport.tap(meTab.findViewById(R.id.switch_account));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void meTabSwitchesTheRegisteredUsersAccountForTheRightPasswordOnly() throws Exception {
        openHome();
        // Registers through the app, so the switch has an account with a known password.
        CoreTestSupport.register(home, "13955500031", "pw31");
        AlertDialog password = switchAccount(tab(4));
        EditText input = password.findViewById(R.id.et);
        input.setText("not the password");
        password.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A wrong password leaves the dialog open with the password error toast.
        assertEquals(home.getString(R.string.password_error), ShadowToast.getTextOfLatestToast());

        input.setText("pw31");
        password.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(password.isShowing());
        // The right password closes the dialog and sends action_switch_account_success; the shadow
        // keeps every broadcast sent.
        assertTrue(shadowOf(home.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "action_switch_account_success".equals(i.getAction())));
    }
}
