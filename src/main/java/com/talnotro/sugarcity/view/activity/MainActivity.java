/*
 * Hosts the five-page main screen: a pager locked against swiping, driven by a TabLayout whose
 * custom tab views are inflated here, with one fragment per TAB_* index. onCreate wires everything
 * in order: broadcast receivers, the splash-ad and config downloads, the tabs, the app bar, deep
 * links to game details and the login config. Tab selection animates the status bar colour, shows
 * step-by-step guides through GuideLauncher and locks or unlocks tab clicks while a guide is
 * pending. Several public methods let fragments and dialogs reach into the shared fragments list
 * and the tab strip. onDestroy releases the receivers, pending requests and dialogs.
 */
package com.talnotro.sugarcity.view.activity;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.talnotro.sugarcity.common.Logger;
import com.alibaba.fastjson.JSONObject;
import com.common.upgrade.core.CheckVersionBackgroundListener;
import com.common.upgrade.core.DelayTimeSelect;
import com.common.upgrade.core.UpgradeManager;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.talnotro.loginsdk.GameSdk;
import com.talnotro.loginsdk.open.LoginConfig;
import com.talnotro.loginsdk.open.ResultCallback;
import com.talnotro.loginsdk.open.UFOLogLevel;
import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.base.event.OnFinishSelectEvent;
import com.talnotro.sugarcity.base.event.OnFinishSelectEventListener;
import com.talnotro.sugarcity.common.AppLog;
import com.talnotro.sugarcity.common.configs.Constant;
import com.talnotro.sugarcity.common.task.TaskHandle;
import com.talnotro.sugarcity.common.utils.NetworkUtils;
import com.talnotro.sugarcity.common.utils.Utils;
import com.talnotro.sugarcity.controller.MyGames.MyGamesHelper;
import com.talnotro.sugarcity.controller.permission.PermissionUtils;
import com.talnotro.sugarcity.database.greendao.manager.AdsManager;
import com.talnotro.sugarcity.model.activity.Points;
import com.talnotro.sugarcity.model.ad.Ads;
import com.talnotro.sugarcity.model.ad.Adses;
import com.talnotro.sugarcity.model.app.App;
import com.talnotro.sugarcity.view.RecycleView.PermissionCallback;
import com.talnotro.sugarcity.view.adapter.FragmentListAdapter;
import com.talnotro.sugarcity.view.fragment.InformationFragment;
import com.talnotro.sugarcity.view.fragment.MineFragment;
import com.talnotro.sugarcity.view.fragment.RecommendFragment;
import com.talnotro.sugarcity.view.fragment.SugarCityWebFragment;
import com.talnotro.sugarcity.view.fragment.SugarInfoFragment;
import com.talnotro.sugarcity.view.widget.NoScrollViewPager;
import com.talnotro.sugarcity.view.widget.guide.GuideLauncher;
import com.talnotro.sugarcity.view.widget.guide.GuideBuilder.GuideListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends AppCompatActivity so getSupportFragmentManager is available for the pager adapter. The
 * View.OnClickListener implementation has an empty body, so clicks routed here do nothing.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener
{
    /**
     * Turns tab clicks back on when another component broadcasts GUIDE_FINISH_ACTION. It is
     * registered in onCreate after setupTabs, so tabStrip is already set when it fires.
     */
    public class GuideFinishReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Only the views at indices 0 to 3 are made clickable again; the view at TAB_ME_INDEX
            // keeps whatever state lockTabClicks or unlockTabClicks last gave it.
            if (intent.getAction().equals("GUIDE_FINISH_ACTION"))
            {
                // 通知完成
                tabStrip.getChildAt(0).setClickable(true);
                tabStrip.getChildAt(1).setClickable(true);
                tabStrip.getChildAt(2).setClickable(true);
                tabStrip.getChildAt(3).setClickable(true);
            }
        }
    }

    /**
     * Any QUIT_ACTION broadcast closes this activity; onDestroy then unregisters this receiver
     * through unregisterExitReceiver.
     */
    protected class ExitReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            finish();
        }
    }

    /**
     * Lets the web page in the SugarCityWebFragment ask the activity to change tabs by
     * broadcasting WEB_ACTION with a name_web_action extra.
     */
    public class WebActionReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(final Context context, final Intent intent)
        {
            AppLog.verbose("MainActivity",
                    "receive web broadcast,action is:" + intent.getAction());
            // The action is checked for null first because a broadcast can arrive with no action
            // set.
            if ((intent.getAction() != null)
                    && intent.getAction().equals("WEB_ACTION"))
            {
                final String name_web_action = intent.getStringExtra("name_web_action");
                // The pager is null until setupTabs runs; a broadcast that arrives before then is
                // ignored.
                if (viewPager != null)
                {
                    if ("WEB_GO_DISCOVER_ACTION".equals(name_web_action))
                    {
                        // 发现页无需跳转
                    }
                    else if ("WEB_GO_ME_ACTION".equals(name_web_action))
                    {
                        // Selecting the page moves to the "me" tab; the points refresh runs right
                        // after, on the fragment kept in the shared list at the same index.
                        viewPager.setCurrentItem(TAB_ME_INDEX);
                        // 刷新积分信息
                        ((MineFragment) fragments.get(TAB_ME_INDEX)).refreshPointsInfo();
                    }
                }
            }
        }
    }

    private static final String TAG = "MainActivity";
    protected static final int REQUEST_CODE_INTERNAL_QUESTION = 8;
    /**
     * Number of tabs; also passed to setOffscreenPageLimit so that every page stays in memory
     * while another is shown.
     */
    private static final int TAB_NUM = 5;// 定义程序的tab页面的数目
    /**
     * The TAB_* values are positions both in the fragments list and in the TabLayout, so they must
     * stay in step with the order in which setupTabs adds the fragments.
     */
    private static final int TAB_SUGAR_INFO_INDEX = 0;// sugar_info
                                                      // fragment在队列中的id
    private static final int TAB_RECOMMEND_INDEX = 1;// recommend
                                                     // fragment在队列中的id
    private static final int TAB_SUGAR_CITY_INDEX = 2;// sugarcity
                                                      // fragment在队列中的id
    private static final int TAB_INFORMATION_INDEX = 3;// information
                                                       // fragment在队列中的id
    private static final int TAB_ME_INDEX = 4;// me
                                              // fragment在队列中的id

    private NoScrollViewPager viewPager;
    /**
     * Set in setupTabs; onTabSelected checks it for null before reading the fragment for the
     * tapped position.
     */
    private FragmentListAdapter pagerAdapter;
    private TabLayout tabLayout;
    /**
     * Found in onCreate after setupTabs returns and kept hidden; onTabSelected hides it again on
     * each tab change.
     */
    protected AppBarLayout appBarLayout;
    private Context activityContext;
    private Context appContext;

    private GuideFinishReceiver guideReceiver;
    private BroadcastReceiver exitReceiver;
    /**
     * Holds one fragment per tab, in TAB_* order; several public methods cast entries of it to a
     * concrete fragment type by index.
     */
    public List<Fragment> fragments = new ArrayList<Fragment>();

    private FirebaseAnalytics analytics;
    private WebActionReceiver webActionReceiver;

    /**
     * Time in milliseconds of the last back press that showed the exit toast; starts at 0, so the
     * first press shows the toast instead of closing.
     */
    private long lastBackPressTime;
    protected MenuItem settingsItem;

    LoginConfig loginSdk;

    private AdsManager adsManager;
    /**
     * Each pending request handle is kept so onDestroy can cancel it and drop the reference.
     */
    private TaskHandle adsRequest = null;
    private TaskHandle tabRequest = null;
    private TaskHandle pointsRequest = null;

    /**
     * First child of the TabLayout; the code treats its children as the per-tab views, child i
     * being tab i, for click locking and the red dot.
     */
    private LinearLayout tabStrip;
    /**
     * Index of the tab whose colour the status bar last moved to; used as the start colour of the
     * next animation.
     */
    private int currentTabIndex = 0;
    protected UpgradeManager upgradeManager;
    /**
     * Set to false before each background version check and to true when the check reports a newer
     * version.
     */
    protected boolean newVersionFound = false;
    private App selectedApp;
    public Dialog gamesDialog;
    public Dialog secondaryDialog;

    /**
     * Status bar colour for each tab, indexed like the TAB_* constants.
     */
    private int[] tabColors = new int[] { 0xF6F6F6, 0xF6F6F6, 0xF6F6F6, 0xF6F6F6, 0xF6F6F6 };// tab对应的状态栏颜色
    /**
     * Set to false in onCreate and onResume and to true in onPause.
     */
    private boolean isPaused = false;
    /**
     * Set only in onTabSelected, so it stays null until the user first picks a tab; onBackPressed
     * and the permission result routing read it.
     */
    private Fragment currentFragment = null;

    /**
     * Builds the pager and tabs, then starts any pending guide and installs the tab selection
     * listener. Needs appContext to be set first, because lockTabClicks and the guide checks read
     * it.
     */
    private void setupTabs() {
        viewPager = (NoScrollViewPager) findViewById(R.id.viewPager);
        viewPager.setNoScroll(true);

        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setupWithViewPager(viewPager);

        // Adding at explicit indices works only because the list starts empty and the indices go
        // up from 0 to 4 in order.
        fragments.add(TAB_SUGAR_INFO_INDEX, new SugarInfoFragment());
        fragments.add(TAB_RECOMMEND_INDEX, new RecommendFragment());
        fragments.add(TAB_SUGAR_CITY_INDEX, new SugarCityWebFragment());
        fragments.add(TAB_INFORMATION_INDEX, new InformationFragment());
        fragments.add(TAB_ME_INDEX, new MineFragment());

        // The adapter receives the shared fragments list, so the pager pages and the fragments.get
        // calls elsewhere refer to the same objects.
        pagerAdapter = new FragmentListAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);

        // Runs again after the adapter is set so that the TabLayout builds one tab per page; the
        // custom views below can only be placed once those tabs exist.
        tabLayout.setupWithViewPager(viewPager);
        // 在设置完了viewpager以后，便可以根据viewpager重新设置tab的标题了
        // 自定义UI，设置tab的标题
        tabLayout.getTabAt(0).setCustomView(createSugarInfoTab());
        tabLayout.getTabAt(1).setCustomView(createFeaturedTab());
        tabLayout.getTabAt(2).setCustomView(createSugarcityTab());
        tabLayout.getTabAt(3).setCustomView(createInformationTab());
        tabLayout.getTabAt(4).setCustomView(createMeTab());

        // Starts on the first page; applyStatusBarColor relies on this index to pick the
        // transparent bar.
        viewPager.setCurrentItem(TAB_SUGAR_INFO_INDEX);
        viewPager.setOffscreenPageLimit(TAB_NUM);
        // Read only after the custom views are set, so the strip children correspond to the five
        // tabs.
        tabStrip = (LinearLayout) tabLayout.getChildAt(0);

        // 引导未完成时暂时锁定 tab 点击
        lockTabClicks();
        // May jump straight to the "me" tab, depending on which guide checks return true.
        showMeTabGuide();

        // 为第一个需要引导的 tab 显示引导
        for (int i = 1; i <= 3; i++)
        {
            // Checks tabs 1, 2 and 3 in order and starts a guide only for the first index where
            // hasShown returns true; the break at the end stops the loop there.
            if (GuideLauncher.hasShown(appContext, i))
            {
                final int tabIndex = i;
                // The guide targets the tab view at the same index and appears after a 2000 ms
                // delay.
                new GuideLauncher(this, i).addTarget(tabStrip.getChildAt(i), 2)
                        .showWithListener(2000, new GuideListener()
                {
                    @Override
                    public void onShow()
                    {
                    }

                    @Override
                    public void onDismiss()
                    {
                        // Dismissing this guide recomputes the lock and moves the pager to the
                        // guided tab.
                        lockTabClicks();
                        viewPager.setCurrentItem(tabIndex);
                    }

                    @Override
                    public void onPermanentDismiss()
                    {
                        // The permanent dismiss shows the me_dot view found inside the tab at
                        // TAB_INFORMATION_INDEX and then unlocks all tabs.
                        View imageView = tabStrip.getChildAt(TAB_INFORMATION_INDEX)
                                .findViewById(R.id.me_dot);
                        imageView.setVisibility(View.VISIBLE);
                        unlockTabClicks();
                    }
                });
                break;
            }
        }
        // 当导航改变的时候，动画改变状态栏的颜色
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
        {
            /** 点击 tab 事件 */
            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
                // Keeps the pager in step with the tapped tab, since swiping is disabled and the
                // tab is the only way to change pages.
                viewPager.setCurrentItem(tab.getPosition());
                // 获取当前需要显示的Fragment
                if (pagerAdapter != null)
                {
                    // 当前显示在屏幕上的fragment
                    currentFragment = pagerAdapter.getItem(tab.getPosition());
                }
                // Positions run from 0 to 4; the code below works with newIndex, one higher, so 1
                // to 5.
                int currentIndex = tab.getPosition();

                // The store exposure event is logged each time the tab at TAB_SUGAR_CITY_INDEX is
                // selected.
                if (currentIndex == TAB_SUGAR_CITY_INDEX)
                {
                    // 曝光统计
                    trackStoreExposure();
                }

                // hide appbar
                if (appBarLayout != null)
                {
                    appBarLayout.setVisibility(View.GONE);
                }

                // 改变了新的TAB的状态栏的颜色
                int newIndex = currentIndex + 1;
                // Both colours stay 0 and no animation runs below Lollipop, where
                // ValueAnimator.ofArgb and the status bar colour call do not exist.
                int fromColor = 0;
                int toColor = 0;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {
                    // 开始状态栏的显示颜色动画
                    fromColor = tabColors[currentTabIndex];
                    // Example: moving from tab 0 to tab 2 gives newIndex 3, so fromColor is
                    // tabColors[0], toColor is tabColors[2] and currentTabIndex becomes 2.
                    toColor = tabColors[newIndex - 1];
                    // 记录新的显示的Tab的索引号
                    currentTabIndex = newIndex - 1;
                    applyStatusBarColor(toColor);

                    ValueAnimator mColorAnimator;
                    // ofArgb interpolates each colour channel separately, giving a smooth fade
                    // rather than jumps through unrelated colours.
                    mColorAnimator = ValueAnimator.ofArgb(fromColor, toColor);

                    mColorAnimator.setDuration(500);
                    mColorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
                    {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animator)
                        {
                            if (animator != null)
                            {
                                // Each frame pushes the interpolated colour to the window; on page
                                // 0 applyStatusBarColor still sets a transparent bar.
                                int value = (Integer) animator.getAnimatedValue();
                                applyStatusBarColor(value);
                            }
                        }
                    });
                    mColorAnimator.start();
                }

                // 在点击之后进行指导
                if (newIndex > 0 && newIndex < 5)
                {
                    // newIndex 1 to 4 covers taps on tabs 0 to 3; the guide for that number
                    // appears after a 1500 ms delay when hasShown returns true for it.
                    if (GuideLauncher.hasShown(appContext, newIndex))
                    {
                        final int newTabIndex = newIndex;
                        // The guide anchors on the strip child at newIndex, which is the tab to
                        // the right of the one just tapped.
                        new GuideLauncher(MainActivity.this, newIndex).addTarget(tabStrip.getChildAt(newIndex), 2)
                                .showWithListener(1500, new GuideListener()
                        {
                            @Override
                            public void onShow()
                            {
                            }

                            @Override
                            public void onDismiss()
                            {
                                // As in setupTabs, a plain dismiss relocks the tabs and moves the
                                // pager to the guided page.
                                lockTabClicks();
                                viewPager.setCurrentItem(newTabIndex);
                            }

                            @Override
                            public void onPermanentDismiss()
                            {
                                // The red dot on the "me" tab appears only when the permanently
                                // dismissed guide is number 2.
                                if (newTabIndex == TAB_SUGAR_CITY_INDEX)
                                {
                                    // 显示 me tab 上的红点
                                    View imageView = tabStrip.getChildAt(TAB_ME_INDEX)
                                            .findViewById(R.id.me_dot);
                                    imageView.setVisibility(View.VISIBLE);
                                }
                                // Unlocking happens for every permanently dismissed guide,
                                // whichever number it has.
                                unlockTabClicks();
                            }
                        });
                    }
                }
                else if (newIndex == TAB_ME_INDEX)
                {
                    ((MineFragment) fragments.get(3)).registerTableClearReceiver();

                }
                else if (newIndex == TAB_SUGAR_CITY_INDEX)
                {
                    ((RecommendFragment) fragments.get(1)).registerTableClearReceiver();
                }
            }

            // Left empty; all per-tab work is done when the new tab is selected.
            @Override
            public void onTabUnselected(TabLayout.Tab arg0)
            { // nothing to do
            }

            /** 重复点击该 tab 事件 */
            @Override
            public void onTabReselected(TabLayout.Tab tab)
            {
                // Tapping the TAB_SUGAR_CITY_INDEX tab again calls refreshSugarcityTab on its
                // fragment.
                if (tab.getPosition() == TAB_SUGAR_CITY_INDEX)
                {
                    // 刷新TAB页
                    refreshSugarcityTab();
                }
            }
        });
    }

    /**
     * Disables every tab view while any of guide checks 1 to 4 returns true and enables them all
     * otherwise. Needs tabStrip, so only valid after setupTabs.
     */
    private void lockTabClicks()
    {
        // Each guide number is the tab index plus one, matching the numbers passed to
        // GuideLauncher in setupTabs.
        boolean guide1Shown = GuideLauncher.hasShown(appContext, TAB_SUGAR_INFO_INDEX + 1);
        boolean guide2Shown = GuideLauncher.hasShown(appContext, TAB_RECOMMEND_INDEX + 1);
        boolean guide3Shown = GuideLauncher.hasShown(appContext,
                TAB_SUGAR_CITY_INDEX + 1);
        boolean guide4Shown = GuideLauncher.hasShown(appContext, TAB_INFORMATION_INDEX + 1);
        // 没有需要显示的引导时解锁所有 tab
        if (!(guide1Shown || guide2Shown || guide3Shown || guide4Shown))
        {
            unlockTabClicks();
        }
        else
        {
            // Children are null-checked because getChildAt returns null for an index past the end.
            int count = tabStrip.getChildCount();
            for (int i = 0; i < count; i++)
            {
                View child = tabStrip.getChildAt(i);
                if (child != null)
                {
                    child.setClickable(false);
                }
            }
        }
    }

    /**
     * Jumps to the "me" tab when only guide check 4 returns true and checks 1 to 3 return false.
     */
    private void showMeTabGuide()
    {
        boolean guide1Shown = GuideLauncher.hasShown(appContext, TAB_SUGAR_INFO_INDEX + 1);
        boolean guide2Shown = GuideLauncher.hasShown(appContext, TAB_RECOMMEND_INDEX + 1);
        boolean guide3Shown = GuideLauncher.hasShown(appContext,
                TAB_SUGAR_CITY_INDEX + 1);
        boolean guide4Shown = GuideLauncher.hasShown(appContext, TAB_INFORMATION_INDEX + 1);
        if (!guide1Shown && !guide2Shown && !guide3Shown && guide4Shown)
        {
            // 显示个人中心界面
            viewPager.setCurrentItem(TAB_ME_INDEX);
            // The bar colour comes from tabColors[1], not from the "me" tab's own entry.
            applyStatusBarColor(tabColors[1]);
            // The handler is created on the main thread during onCreate, so the delayed call runs
            // there; the 1000 ms delay gives the pager time to create the fragment.
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    ((MineFragment) fragments.get(TAB_ME_INDEX)).registerTableClearReceiver();
                }
            }, 1000);

        }
    }

    /**
     * Makes every tab view clickable; like lockTabClicks it needs tabStrip set by setupTabs.
     */
    private void unlockTabClicks()
    {
        int count = tabStrip.getChildCount();
        for (int i = 0; i < count; i++)
        {
            View child = tabStrip.getChildAt(i);
            if (child != null)
            {
                child.setClickable(true);
            }
        }
    }

    /**
     * Each create*Tab method inflates one tab's custom view with no parent; TabLayout attaches it
     * when setCustomView is called.
     */
    private View createSugarInfoTab()
    {
        return getLayoutInflater().inflate(R.layout.sugar_info_tab_layout, null);
    }

    private View createFeaturedTab()
    {
        return getLayoutInflater().inflate(R.layout.featured_tab_layout, null);
    }

    private View createSugarcityTab()
    {
        return getLayoutInflater().inflate(R.layout.sugarcity_tab_layout, null);
    }

    private View createInformationTab()
    {
        return getLayoutInflater().inflate(R.layout.information_tab_layout, null);
    }

    private View createMeTab()
    {
        return getLayoutInflater().inflate(R.layout.me_tab_layout, null);
    }

    /**
     * Requests the splash ads and mirrors the reply into the local database; the handle is stored
     * so onDestroy can cancel the request.
     */
    private void loadSplashAds()
    {
        // Only a reply with no network error and code "0" changes the database; any failed request
        // leaves the stored ads untouched.
        Logger.debug("getSplashData: ");
        // 发送启动广告请求
        adsRequest = new Adses(appContext, Ads.class).getAdses(Constant.AdsType.SPLASH,
                new OnFinishSelectEventListener()
                {

                    @Override
                    public void onFinishSelectEvent(OnFinishSelectEvent event)
                    {
                        if (!event.networkError && event.code != null
                                && event.code.equals("0"))
                        {
                            // A successful but empty reply deletes all stored splash ads, so none
                            // are left to display.
                            if (event.data != null && event.data.size() > 0)
                            {
                                Logger.debug("data size:" + event.data.size());
                                // The cast relies on the request having been built from an Adses
                                // instance, whose list type is what event.data holds here.
                                Adses adses = (Adses) event.data;
                                saveSplashAds(adses);
                            }
                            else
                            {
                                // 网络请求成功的情况下，
                                // 获取到的广告数据为空的情况下，可以删除数据库里面的所有的启动广告，并且不显示一条启动广告
                                adsManager.deleteByType(String.valueOf(Constant.AdsType.SPLASH));
                            }
                        }
                    }
                });
    }

    /**
     * The null check makes this harmless if called before registerExitReceiver has run.
     */
    private void unregisterExitReceiver()
    {
        if (exitReceiver != null)
        {
            unregisterReceiver(exitReceiver);
        }
    }

    /**
     * Registered in onCreate and unregistered in onDestroy through unregisterExitReceiver.
     */
    private void registerExitReceiver()
    {
        IntentFilter filter = new IntentFilter("QUIT_ACTION");
        exitReceiver = new ExitReceiver();
        registerReceiver(exitReceiver, filter);
    }

    /**
     * 保存启动广告信息到数据库中，但是已存在的不能重复保存
     * 
     * @param datas in the type of Adses
     */
    private void saveSplashAds(final Adses datas)
    {
        // The compare and write run on a new thread so that database work stays off the main
        // thread; nothing waits for it to finish.
        Thread writeSplashAdsToDbThread;
        Runnable writeToDbRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                // 获取之前数据库里面已有的启动广告数据
                final List<Ads> dataInDB = adsManager.getAdsByType(String.valueOf(Constant.AdsType.SPLASH));
                // With no stored splash ads the new list is inserted as is.
                Logger.debug("writeToDb-dataInDB:" + dataInDB.size());
                // 数据库里面没有启动广告数据时直接插入
                if (dataInDB.size() == 0)
                {
                    insertSplashAds(datas);
                }
                else
                {
                    // The stored set is replaced only when it differs from the reply. Example:
                    // stored ids {a, b} and new ids {a, c} have the same size, but b is not in the
                    // new list, so needUpdateDb becomes true.
                    boolean needUpdateDb = false;
                    // Equal sizes with every stored id found in the reply mean the same set of
                    // ads, so nothing is rewritten.
                    if (datas.size() == dataInDB.size())
                    {
                        for (Ads ads : dataInDB)
                        {
                            boolean hasEntry = false;
                            for (Ads entry : datas)
                            {
                                if (ads.getAdsid().equals(entry.getAdsid()))
                                {
                                    hasEntry = true;
                                    break;
                                }
                            }
                            if (!hasEntry)
                            {
                                needUpdateDb = true;
                                break;
                            }
                        }
                    }
                    else
                    {
                        // A different count always triggers a full replace.
                        needUpdateDb = true;
                    }
                    Logger.debug("writeToDb-needUpdateDb:" + needUpdateDb);
                    // 需要更新数据库里面的启动广告
                    if (needUpdateDb)
                    {
                        adsManager.deleteByType(String.valueOf(Constant.AdsType.SPLASH));
                        insertSplashAds(datas);
                    }
                }
            }
        };
        // Each call starts a fresh thread; two replies that arrive close together would each run
        // their own compare and write.
        writeSplashAdsToDbThread = new Thread(writeToDbRunnable);
        writeSplashAdsToDbThread.start();
    }

    /**
     * Marks each ad as a splash ad with hasShow "0" and saves them all in one call. It changes the
     * Ads objects of the list passed in.
     */
    private void insertSplashAds(Adses datas)
    {
        ArrayList<Ads> splashInsertedList = new ArrayList<Ads>();
        for (Ads ads : datas)
        {
            ads.setType(String.valueOf(Constant.AdsType.SPLASH));
            ads.setHasShow("0");
            splashInsertedList.add(ads);
        }
        adsManager.saveAll(splashInsertedList);
    }

    /**
     * Broadcast receiver for web,EN<br/>
     * 用于WEB发消息给MERMAIN告诉 MainActivity 要进行跳转
     */
    private void registerWebReceiver()
    {
        // Receives the WEB_ACTION broadcasts handled by WebActionReceiver; unregistered in
        // onDestroy.
        IntentFilter filter = new IntentFilter("WEB_ACTION");
        webActionReceiver = new WebActionReceiver();
        registerReceiver(webActionReceiver, filter);
    }

    private void unregisterWebReceiver()
    {
        if (webActionReceiver != null)
        {
            unregisterReceiver(webActionReceiver);
        }
    }

    /**
     * Order matters: the contexts must exist before setupTabs and the network calls, setupTabs
     * must run before the app bar and the receivers that touch tabs, and the receivers are
     * registered last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // appContext is the application context, used for preferences and requests;
        // activityContext is used to start activities and dialogs.
        activityContext = MainActivity.this;
        appContext = activityContext.getApplicationContext();

        // 注册ANALYTICS
        analytics = FirebaseAnalytics.getInstance(this);

        // Announces SPLASH_START to any listener before the rest of the setup runs.
        isPaused = false;
        // 发送 SPLASH_START 广播
        sendBroadcast(new Intent("SPLASH_START"));
        // 注册退出广播监听
        registerExitReceiver();

        // 初始化表管理器
        adsManager = new AdsManager(getApplicationContext());
        // Without a network connection neither the splash ads nor the config request are sent.
        if (NetworkUtils.isNetworkConnected(activityContext))
        {
            // 加载启动广告
            loadSplashAds();
            // 请求服务器请求的qq信息
            fetchServerQq();
        }

        // tabs init
        setupTabs();

        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        appBarLayout.setVisibility(View.GONE);
        LinearLayout.LayoutParams barParams = (LinearLayout.LayoutParams) appBarLayout.getLayoutParams();
        // The top margin equals the status bar height, so the app bar sits below a status bar
        // drawn over the content.
        barParams.setMargins(0, getStatusBarHeight(), 0, 0);
        appBarLayout.setLayoutParams(barParams);
        appBarLayout.setBackgroundColor(getResources().getColor(R.color.tab_featured_color));

        // A launch from a shortcut (START_DETAILS_FROM_SHORT) or from the widget's GO_TO_DETAILS
        // action opens the details screen on top of the main screen.
        if ((getIntent() != null && getIntent().getAction() != null &&
                getIntent().getAction().equals("START_DETAILS_FROM_SHORT")) ||
                "com.talnotro.sugarcity.GameAppWidgetProvider.GO_TO_DETAILS".equals(getIntent().getAction()))
        {
            // The app is forwarded under the key "appdeatails", which the details activity must
            // read with the same spelling.
            selectedApp = (App) getIntent().getSerializableExtra("app");
            Intent mIntent = new Intent();
            Bundle mBundle = new Bundle();

            mBundle.putSerializable("appdeatails", selectedApp);
            mIntent.putExtras(mBundle);

            mIntent.setClass(activityContext, GameDetailsActivity.class);
            activityContext.startActivity(mIntent);
        }

        // init login gamesdk
        loginSdk = new LoginConfig();
        // The login config is only filled here; it is passed to the SDK later in initSdk.
        loginSdk.setAppKey("YOUR_APP_KEY");
        loginSdk.setGameName("YOUR_APP_SECRET");

        // Registered after setupTabs, because GuideFinishReceiver touches tabStrip.
        registerGuideReceiver();
        registerWebReceiver();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Kept so other code can reach the settings item after the menu is created.
        settingsItem = menu.findItem(R.id.action_settings);
        return true;
    }

    /**
     * Releases what onCreate set up: receivers, the login SDK session, pending requests and open
     * dialogs.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        Logger.debug("onDestroy");
        unregisterGuideReceiver();
        unregisterWebReceiver();
        unregisterExitReceiver();
        // 退出登录SDK
        GameSdk.getInstance().exitGame(this);
        // 取消启动广告请求
        if (adsRequest != null)
        {
            // Each request is cancelled and its handle cleared so a late reply is not delivered to
            // a destroyed activity.
            adsRequest.cancel();
            adsRequest = null;
        }
        if (tabRequest != null)
        {
            // 取消网络请求
            tabRequest.cancel();
            tabRequest = null;
        }
        // cancel http request
        if (pointsRequest != null)
        {
            pointsRequest.cancel();
            pointsRequest = null;
        }
        dismissGamesDialog();
        dismissSecondaryDialog();

        // Counts main screen exits in preferences; with no stored value the default is 1, so the
        // first destroy stores 2.
        int times = Utils.getPrefInt(activityContext, "STEP_INTO_GAMECENTER", "STEP_INTO_GAMECENTER", 1);
        Utils.setPrefInt(activityContext, "STEP_INTO_GAMECENTER", "STEP_INTO_GAMECENTER", times + 1);
    }

    /**
     * Unlike onCreate, only the shortcut action is handled here; the widget action is not checked
     * on a new intent.
     */
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        if ((intent != null && intent.getAction() != null &&
                intent.getAction().equals("START_DETAILS_FROM_SHORT")))
        {
            selectedApp = (App) intent.getSerializableExtra("app");
            Intent mIntent = new Intent();
            Bundle mBundle = new Bundle();

            mBundle.putSerializable("appdeatails", selectedApp);
            mIntent.putExtras(mBundle);

            mIntent.setClass(activityContext, GameDetailsActivity.class);
            activityContext.startActivity(mIntent);
        }
    }

    /**
     * The settings item opens game search themed by the current page, the download item goes
     * through MyGamesHelper by install state, and Up closes the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        switch (item.getItemId())
        {
            case R.id.action_settings:
                Intent intent = new Intent();
                // Falls back to page 0 when the pager is not set up.
                int curIndex = 0;
                if (viewPager != null)
                {
                    curIndex = viewPager.getCurrentItem();
                }
                // 根据当前tab态的来切换游戏搜索的主题
                intent.putExtra("THEME_TYPE", curIndex);
                intent.setClass(MainActivity.this, SearchGameActivity.class);
                startActivity(intent);
                return true;
            case R.id.action_download:
                MyGamesHelper.navigateByInstallState(MainActivity.this);
                return true;
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Sets the window's status bar colour, except on page 0 where the bar is made transparent
     * whatever colour is passed. Any exception is printed and ignored.
     */
    @TargetApi(21)
    public void applyStatusBarColor(int color)
    {
        try
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for setStatusBarColor to take
                // effect.
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                if (window != null)
                {
                    // The page is read from the pager at call time, so the result depends on
                    // setCurrentItem having run first.
                    int position = viewPager.getCurrentItem();
                    if (position == TAB_SUGAR_INFO_INDEX)
                    {
                        // 首页 tab 使用透明状态栏
                        window.setStatusBarColor(Color.TRANSPARENT);
                    }
                    else
                    {
                        window.setStatusBarColor(color);
                    }
                }

            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 打开应用的下载详情页
     * 
     * @param app
     */
    public void openAppDetails(App app) {
        // Outside the Google Play channel the app is opened through Utils.onAppItemClick; on that
        // channel the store link is built from the package name.
        final String url = "market://details?id=" + app.getPackageName();

        if (!Utils.isGooglePlayChannel(appContext))
        {
            Utils.onAppItemClick(appContext, app);
        }
        else
        {
            // Under a UI test monkey nothing is opened, so automated runs stay inside the app.
            if (!ActivityManager.isUserAMonkey())
            {
                // 用户选择不再提示时直接跳转
                boolean neverPrompt = Utils.getPrefBoolean(appContext, "UFOGAMES", "CONFIG_NEVER_GP_DIALOG_SHOW", false);
                // A stored "never show" choice skips the dialog and opens the store link at once.
                if (neverPrompt)
                {
                    Utils.onPackageAppClick(activityContext, url, app);
                }
                else
                {
                    // An already showing dialog is closed and dropped before a new one is made, so
                    // at most one dialog is held in gamesDialog.
                    if (gamesDialog != null && gamesDialog.isShowing())
                    {
                        gamesDialog.dismiss();
                        gamesDialog = null;
                    }
                    // 弹出去 Google Play 的对话框
                    gamesDialog = MyGamesHelper.createGooglePlayDialog(activityContext,
                            new MyGamesHelper.GoogleDialogCallback()
                            {
                                @Override
                                public void onPositiveClick()
                                {
                                    if (!ActivityManager.isUserAMonkey())
                                    {
                                        Utils.onPackageAppClick(activityContext, url, app);
                                    }
                                }
                            });
                    // The positive button checks for the monkey again before opening the store
                    // link.
                    gamesDialog.show();
                }
            }
        }
    }

    /**
     * Passes the text to the fragment at TAB_ME_INDEX; only valid after setupTabs has filled the
     * list.
     */
    public void updateMeTab(String myMo) {
        MineFragment fragment = (MineFragment) fragments.get(TAB_ME_INDEX);
        fragment.setMyMoText(myMo);
    }

    /**
     * Shows or hides the red dot on the "me" tab; does nothing before setupTabs or if the tab view
     * is missing.
     */
    public void setMeDotVisible(boolean visible)
    {
        if (tabStrip != null && tabStrip.getChildAt(TAB_ME_INDEX) != null)
        {
            View imageView = tabStrip.getChildAt(TAB_ME_INDEX)
                    .findViewById(R.id.me_dot);
            imageView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * On the web tab the back key first walks the web history; once there is none, or on any other
     * tab, two presses within 2000 ms close the screen.
     */
    @Override
    public void onBackPressed()
    {
        if (currentFragment instanceof SugarCityWebFragment)
        {
            // canGoBack and goBack are called on the fragment class, not on the instance in
            // currentFragment.
            boolean canGoBack = SugarCityWebFragment.canGoBack();
            if (canGoBack)
            {
                SugarCityWebFragment.goBack();
            }
            else
            {
                // 在连续2次返回的时间内连续都返回
                if (System.currentTimeMillis() - lastBackPressTime < 2000L)
                {
                    finish();
                }
                else
                {
                    lastBackPressTime = System.currentTimeMillis();
                    Toast.makeText(MainActivity.this, getString(R.string.exit_app),
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
        else
        {
            // 在连续2次返回的时间内连续都返回
            if (System.currentTimeMillis() - lastBackPressTime < 2000L)
            {
                // Example: a press at 10000 ms stores the time and shows the toast; a press at
                // 11500 ms is 1500 ms later, under 2000, and finishes.
                finish();
            }
            else
            {
                // A press 2000 ms or more after the last toast starts the window again with a new
                // toast.
                lastBackPressTime = System.currentTimeMillis();
                Toast.makeText(MainActivity.this, getString(R.string.exit_app),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Request code 8 is forwarded to the web fragment when it is the current page; request code 16
     * gates the version check and the SDK start.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode)
        {
            // The result is dropped if the current page is not the web fragment.
            case REQUEST_CODE_INTERNAL_QUESTION:// 向用户索要内存访问
                if (currentFragment instanceof SugarCityWebFragment)
                {
                    // 把权限请求结果传递给 fragment
                    ((PermissionCallback) currentFragment).onPermissionResult(requestCode,
                            permissions,
                            grantResults);
                }
                break;
            // Code 16 finishes the screen when any permission is refused.
            case 16:
                // A request asked again while one is open is answered at once with empty arrays;
                // the real answer follows.
                if (grantResults.length == 0)
                {
                    break;
                }
                // 权限未全部授予时退出
                if (!PermissionUtils.allGranted(grantResults))
                {
                    finish();
                    return;
                }
                // The version check is started before the SDK init; both run only when every
                // requested permission was granted.
                this.checkNewVersionInBackground();
                this.initSdk();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reads the platform's status_bar_height dimension; returns 0 when the resource is not found.
     */
    private int getStatusBarHeight()
    {
        int result = 0;
        // getIdentifier returns 0 for a missing resource, which the check below treats as not
        // found.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0)
        {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Registered in onCreate after setupTabs and unregistered in onDestroy.
     */
    private void registerGuideReceiver()
    {
        IntentFilter filter = new IntentFilter("GUIDE_FINISH_ACTION");
        guideReceiver = new GuideFinishReceiver();
        registerReceiver(guideReceiver, filter);
    }

    private void unregisterGuideReceiver()
    {
        if (guideReceiver != null)
        {
            unregisterReceiver(guideReceiver);
        }
    }

    /**
     * onResume and onPause keep isPaused in step with whether the activity is in the foreground.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        isPaused = false;
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        isPaused = true;
    }

    /**
     * Sets the login channel to the device id, then starts the login SDK; a successful init (code
     * 0) goes on to promptLogin.
     */
    protected void initSdk()
    {
        if (loginSdk != null)
        {
            loginSdk.setChannel(Utils.getDeviceUuid(activityContext));
        }
        // The result callback only acts on code 0; other codes are ignored.
        GameSdk.getInstance().initSdk(this,
                UFOLogLevel.ERROR, false, loginSdk, new ResultCallback<String>()
                {
                    @Override
                    public void onResult(int code, String content)
                    {
                        if (code == 0)
                        {
                            Log.d(TAG, "init sdk sussess!");
                            promptLogin();
                        }
                    }
                });

        // The global SDK callback sends the task to the back on code 2 instead of finishing the
        // activity.
        GameSdk.getInstance().setCallback(new ResultCallback<String>()
        {

            @Override
            public void onResult(int code, String content)
            {
                if (code == 2)
                {
                    /** 退出程序 */
                    moveTaskToBack(false);
                }
            }
        });
    }

    // 弹出游戏运营平台登录框 or not
    private void promptLogin() {
        // Opens the account switcher on the first launch of a version (pref default true) or when
        // the user is not registered; otherwise it calls unregisterTableClearReceiver on the "me"
        // fragment. Both prompts use that fragment's loginCallback.
        boolean isVersionFirstLaunch = Utils.getPrefBoolean(activityContext,
                "UFOGAMES", "PREF_FIRST_LAUNCH_NEW_VERSION", true);
        if (isVersionFirstLaunch)
        {
            GameSdk.getInstance().switchAccount(this,
                    ((MineFragment) fragments.get(TAB_ME_INDEX)).loginCallback);
        }
        else
        {
            // 如果未注册，呼起登录弹窗
            if (!GameSdk.getInstance().isUserRegister(activityContext))
            {
                GameSdk.getInstance().switchAccount(this,
                        ((MineFragment) fragments.get(TAB_ME_INDEX)).loginCallback);
            }
            else
            {
                ((MineFragment) fragments.get(TAB_ME_INDEX)).unregisterTableClearReceiver();
            }
        }
    }

    /**
     * Calls unregisterConnectivityReceiver on the first tab's fragment.
     */
    public void refreshSugarInfoTab()
    {
        SugarInfoFragment fragment = (SugarInfoFragment) fragments.get(TAB_SUGAR_INFO_INDEX);
        fragment.unregisterConnectivityReceiver();
    }

    /**
     * Calls registerConnectivityReceiver on the first tab's fragment.
     */
    public void loadHomeTab()
    {
        SugarInfoFragment fragment = (SugarInfoFragment) fragments.get(TAB_SUGAR_INFO_INDEX);
        fragment.registerConnectivityReceiver();
    }

    /**
     * Called when the TAB_SUGAR_CITY_INDEX tab is tapped again; calls
     * unregisterConnectivityReceiver on the web fragment.
     */
    public void refreshSugarcityTab()
    {
        SugarCityWebFragment fragment = (SugarCityWebFragment) fragments.get(TAB_SUGAR_CITY_INDEX);
        fragment.unregisterConnectivityReceiver();

    }

    /**
     * Calls registerTableClearReceiver on the first tab's fragment.
     */
    public void reloadHomeTab()
    {
        SugarInfoFragment fragment = (SugarInfoFragment) fragments.get(TAB_SUGAR_INFO_INDEX);
        fragment.registerTableClearReceiver();
    }

    /**
     * Loads the COMMON_CONFIG entry "01" and stores its data field in preferences under SERVER_QQ;
     * the handle is kept so onDestroy can cancel it.
     */
    public void fetchServerQq()
    {
        pointsRequest = new Points(appContext, Integer.class).loadConfig("COMMON_CONFIG", "01",
                new OnFinishSelectEventListener()
                {

                    @Override
                    public void onFinishSelectEvent(OnFinishSelectEvent result)
                    {
                        // A body that does not parse, or parses to null, ends the callback without
                        // changing preferences.
                        JSONObject datas = null;
                        try
                        {
                            // 解析请求回来的配置信息
                            datas = JSONObject.parseObject(result.xml);
                            if (datas == null)
                            {
                                return;
                            }
                        }
                        catch (Exception e)
                        {
                            return;
                        }

                        // Only a "0" code is stored; any other code leaves the previous value in
                        // place.
                        String resultCode = datas.getString("code");
                        // 为0时，表示请求成功
                        if (resultCode != null && resultCode.equals("0"))
                        {
                            String qq = datas.getString("data");
                            Log.d(TAG, "<getServerQQ> qq is:" + qq);
                            Utils.setPrefString(appContext, "UFOGAMES", "SERVER_QQ", qq);
                        }
                    }
                });
    }

    /**
     * Asks the upgrade manager, with the four-hour delay option, whether a newer version exists.
     * Skipped under a UI test monkey or while upgradeManager is null.
     */
    protected void checkNewVersionInBackground()
    {
        if (!ActivityManager.isUserAMonkey())
        {
            newVersionFound = false;
            if (upgradeManager != null)
            {
                // 检查版本更新
                Log.d(TAG, "askForNewVersionBackgroundDelaySelect");
                // On failure, and on success with isCancel false, the stored LastVersion is reset
                // to the current version code.
                upgradeManager.askForNewVersionBackgroundDelaySelect(new CheckVersionBackgroundListener()
                {
                    @Override
                    public void onFail(String errorInfo)
                    {
                        // 恢复默认提示状态
                        Utils.setPrefString(activityContext,
                                "AutoUpdate",
                                "LastVersion",
                                String.valueOf(Utils.getAppVersionCode()));
                        Log.d(TAG, " " + errorInfo);
                    }

                    @Override
                    public void onSuccess(boolean isCancel, long response)
                    {
                        Log.d(TAG, "onSuccess b " + isCancel);
                        // isCancel true marks a new version as found and shows the red dot on the
                        // "me" tab.
                        if (isCancel)
                        {
                            newVersionFound = true;
                            // 显示 me tab 上的新版本红点
                            setMeDotVisible(true);
                        }
                        else
                        {
                            // 恢复默认提示状态
                            Utils.setPrefString(activityContext,
                                    "AutoUpdate",
                                    "LastVersion",
                                    String.valueOf(Utils.getAppVersionCode()));
                        }
                    }
                }, DelayTimeSelect.FOUR_HOUR);
            }
        }
    }

    /**
     * Closes the dialog only while it is showing; the reference is kept.
     */
    public void dismissGamesDialog()
    {
        // 当对话框还在显示时，消除掉
        if (gamesDialog != null && gamesDialog.isShowing())
        {
            gamesDialog.dismiss();
        }
    }

    /**
     * Closes the secondary dialog only while it is showing; the reference is kept.
     */
    public void dismissSecondaryDialog()
    {
        if (secondaryDialog != null && secondaryDialog.isShowing())
        {
            secondaryDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v)
    {
    }

    /**
     * Sends the store_expo event with no parameters; called each time the store tab is selected.
     */
    public void trackStoreExposure()
    {
        Bundle params = new Bundle();
        analytics.logEvent("store_expo", params);
    }

}
