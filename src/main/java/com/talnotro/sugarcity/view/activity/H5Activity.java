/*
 * Shows a tabbed pager of H5 game categories under a toolbar titled with the intent's NAME extra.
 * A stored RECENT_NOT_NULL flag decides the tab set. When the flag is set, a recent-games tab
 * comes first and the pager is built at once. Otherwise one server query for recent games runs
 * first, and the pager is built on the main thread through refreshHandler once the query answers.
 * A successful non-empty answer sets the flag, so later launches skip the query.
 */
package com.talnotro.sugarcity.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;

import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.base.event.OnFinishSelectEvent;
import com.talnotro.sugarcity.base.event.OnFinishSelectEventListener;
import com.talnotro.sugarcity.common.task.TaskHandle;
import com.talnotro.sugarcity.controller.MyGames.MyGamesHelper;
import com.talnotro.sugarcity.model.app.MyGameApp;
import com.talnotro.sugarcity.model.app.MyGameApps;
import com.talnotro.sugarcity.view.adapter.TabPagerAdapter;
import com.talnotro.sugarcity.view.h5tab.Category00Fragment;
import com.talnotro.sugarcity.view.h5tab.Category01Fragment;
import com.talnotro.sugarcity.view.h5tab.Category02Fragment;
import com.talnotro.sugarcity.view.h5tab.Category03Fragment;
import com.talnotro.sugarcity.view.widget.MyToolbar;
import com.talnotro.sugarcity.view.widget.PagerSlidingTabStrip;

public class H5Activity extends FragmentActivity implements ViewPager.OnPageChangeListener, Toolbar.OnMenuItemClickListener{
    private Context activityContext;
    private Context appContext;
    private TabPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private MyToolbar toolbar;
    private TaskHandle requestTask;
    /**
     * Read from preferences in onCreate and set to true by a successful query; it decides whether
     * the recent tab is added.
     */
    boolean hasRecentGames = false;
    SharedPreferences preferences;
    private MenuItem searchMenuItem;
    /**
     * The intent's ID extra, returned by getAppId.
     */
    String appId;
    String appName;
    private BroadcastReceiver quitReceiver;

    /**
     * Clears the tabs before adding, so repeated calls do not duplicate them. Without the recent
     * tab, every later tab moves up one pager position; for example, the newest tab sits at
     * position 0.
     */
    private void setupTabs(boolean hasRecentGames) {
        pagerAdapter.clearTabs();
        if (hasRecentGames) {
            pagerAdapter.addTab(R.string.tab_recent_h5, Category00Fragment.class, 0);
        }
        pagerAdapter.addTab(R.string.tab_newest_h5, Category01Fragment.class, 1);
        pagerAdapter.addTab(R.string.tab_hot_h5, Category02Fragment.class, 2);
        pagerAdapter.addTab(R.string.tab_energy_h5, Category03Fragment.class, 3);
    }

    /**
     * Besides the toolbar, it finds the tab strip and pager and creates the adapter that
     * initTabPager needs. That is why the recent-games query or the pager build starts only at its
     * end.
     */
    private void initToolbar() {
        toolbar = (MyToolbar) findViewById(R.id.toolbar_view);
        toolbar.setElevation(0.0f);
        toolbar.setTitle(appName);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.inflateMenu(R.menu.category_search);
        searchMenuItem = toolbar.getMenu().findItem(R.id.action_search);

        toolbar.setOnMenuItemClickListener(this);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabStrip);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // Keeps two pages on each side of the current one, so with four tabs at most one is
        // outside that range at a time.
        viewPager.setOffscreenPageLimit(2);
        pagerAdapter = new TabPagerAdapter(this, getSupportFragmentManager(), viewPager);
        /** Double Click */
        toolbar.setOnDoubleClickListener(new MyToolbar.OnDoubleClickListener() {
            @Override
            public void onDoubleClick(View v) {
                try {
                    // The fragment at the current position is checked against each tab type so the
                    // matching one scrolls to its top. Any exception is printed and ignored.
                    Fragment fragment = pagerAdapter.getItem(viewPager.getCurrentItem());
                    if(fragment instanceof Category00Fragment) ((Category00Fragment) fragment).scrollToTop();
                    if(fragment instanceof Category01Fragment) ((Category01Fragment) fragment).scrollToTop();
                    if(fragment instanceof Category02Fragment) ((Category02Fragment) fragment).scrollToTop();
                    if(fragment instanceof Category03Fragment) ((Category03Fragment) fragment).scrollToTop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        if(!hasRecentGames){
            loadRecentGames();
        }else{
            initTabPager();
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageSelected(int i) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.h5_layout);
        activityContext = this;
        appContext = activityContext.getApplicationContext();
        // Registered before anything else, so a quit broadcast can close the screen even while it
        // is loading; onDestroy unregisters it.
        registerQuitReceiver();
        preferences = getSharedPreferences("RECENT_H5", Context.MODE_PRIVATE);
        appId = getIntent().getStringExtra("ID");
        appName = getIntent().getStringExtra("NAME");
        // Defaults to false, so a first launch always queries for recent games.
        hasRecentGames = preferences.getBoolean("RECENT_NOT_NULL", false);
        initToolbar();
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * Runs after setViewPager in initTabPager. The underline is 0 dp and the indicator 2 dp, both
     * converted to pixels. Text size is 14 sp converted with the display metrics, for example 28
     * pixels at a scaled density of 2.0.
     */
    private void styleTabStrip() {
        tabStrip.setIndicatorColorResource(R.color.white_color);
        tabStrip.setDividerColorResource(R.color.transparent);
        tabStrip.setUnderlineColorResource(R.color.transparent);
        tabStrip.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        tabStrip.setUnderlineHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics()));
        tabStrip.setIndicatorHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));
        tabStrip.setSelectedTextColorResource(R.color.tab_selected_color);
        tabStrip.setTextColorResource(R.color.tab_normal_color);
        tabStrip.setTextSize((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
    }

    public String getAppId(){
        return appId;
    }

    /**
     * Queries recent games and always answers through refreshHandler, except when it retries
     * itself.
     */
    private void loadRecentGames() {
        MyGameApps appListHelper = new MyGameApps(appContext, MyGameApp.class);
        requestTask = appListHelper.queryMyApps(1, 1, 10, new OnFinishSelectEventListener() {
            @Override
            public void onFinishSelectEvent(OnFinishSelectEvent event) {
                if (!event.networkError) {
                    // On an expired session the query is repeated only when the message reports a
                    // successful session refresh. Otherwise the pager is built without the recent
                    // tab.
                    if (event.sidExpired) {
                        if (!"refresh sid success".equals(event.message)) {
                            refreshHandler.sendEmptyMessage(0);
                            return;
                        }
                        loadRecentGames();
                        return;
                    }
                    // Only code "0" with at least one item enables the recent tab and stores the
                    // flag. Empty or failed results leave both unchanged.
                    if (event.code != null && event.code.equals("0") && event.data != null && event.data.size() > 0) {
                        hasRecentGames = true;
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putBoolean("RECENT_NOT_NULL", true);
                        editor.apply();
                    }
                    // The pager is built in each branch that does not retry, so an empty answer
                    // still shows the three fixed tabs.
                    refreshHandler.sendEmptyMessage(0);
                } else {
                    refreshHandler.sendEmptyMessage(0);
                }
            }
        });
    }

    /**
     * Created on the main thread, so initTabPager runs there whichever thread delivers the query
     * callback. onDestroy removes pending messages so no tabs are built after destruction.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            initTabPager();
        }
    };

    /**
     * Needs the adapter, pager and strip that initToolbar creates. It attaches the strip to the
     * pager and registers this activity as the page listener.
     */
    private void initTabPager() {
        setupTabs(hasRecentGames);
        tabStrip.setViewPager(viewPager);
        tabStrip.setOnPageChangeListener(this);
        styleTabStrip();
    }

    protected class H5QuitReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    }

    private void unregisterQuitReceiver() {
        if (quitReceiver != null) {
            unregisterReceiver(quitReceiver);
        }
    }

    private void registerQuitReceiver() {
        IntentFilter filter = new IntentFilter("QUIT_ACTION");
        quitReceiver = new H5QuitReceiver();
        registerReceiver(quitReceiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Cancels the pending query, drops any queued pager build and unregisters the quit receiver.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(requestTask != null) {
            requestTask.cancel();
            requestTask = null;
        }
        if(refreshHandler != null){
            refreshHandler.removeCallbacksAndMessages(null);
        }
        unregisterQuitReceiver();
    }

    /**
     * Search opens SearchGameActivity with theme type 0, and download uses install-state
     * navigation. Any other id is still reported as handled.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_search:
                Intent intent = new Intent();
                intent.putExtra("THEME_TYPE", 0);
                intent.setClass(this,SearchGameActivity.class);
                startActivity(intent);
                break;
            case R.id.action_download:
                MyGamesHelper.navigateByInstallState(this);
                break;
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
