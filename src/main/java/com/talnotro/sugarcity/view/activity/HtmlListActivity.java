/*
 * Shows a scrolling list of H5 game entries for a fixed category and opens the tapped game or its
 * video in H5PlayActivity. onCreate builds the views and fills the adapter from the local cache
 * through relationManager and appManager. When online, it then posts loadFirstPage on handler one
 * second later. The first-page callback replaces the adapter contents, rewrites the cache and sets
 * page. The scroll listener and handler use page to chain loadNextPage calls, and loadingMore lets
 * only one such request run at a time. hasLoadedData, page and loadingMore are shared by the
 * request callbacks, the scroll listener and the refresh listener, and onDestroy cancels both
 * request handles and clears the handler.
 */
package com.talnotro.sugarcity.view.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import ape.datacollect.action.ViewAction;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnotro.sugarcity.common.Logger;
import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.base.event.OnFinishSelectEvent;
import com.talnotro.sugarcity.base.event.OnFinishSelectEventListener;
import com.talnotro.sugarcity.common.task.TaskHandle;
import com.talnotro.sugarcity.common.utils.Utils;
import com.talnotro.sugarcity.common.utils.NetworkUtils;
import com.talnotro.sugarcity.common.utils.ToastUtils;
import com.talnotro.sugarcity.common.view.base.BaseActivity;
import com.talnotro.sugarcity.controller.ads.AdsIntentHelper;
import com.talnotro.sugarcity.database.greendao.manager.AppManager;
import com.talnotro.sugarcity.database.greendao.manager.RelationManager;
import com.talnotro.sugarcity.model.app.App;
import com.talnotro.sugarcity.model.app.Apps;
import com.talnotro.sugarcity.model.app.MyGameApp;
import com.talnotro.sugarcity.model.app.MyGameApps;
import com.talnotro.sugarcity.model.relation.Relation;
import com.talnotro.sugarcity.view.RecycleView.EmptyRecyclerView;
import com.talnotro.sugarcity.view.RecycleView.OnImageBindListener;
import com.talnotro.sugarcity.view.RecycleView.OnIndexChangedListener;
import com.talnotro.sugarcity.view.adapter.HtmlListRecyleAdapter;
import com.talnotro.sugarcity.view.widget.MyToolbar;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists H5 games for one category. Cached rows are shown first, the network first page replaces
 * them, and scrolling to the end loads more. onCreate sets categoryId to "301" before
 * AdsIntentHelper sees the intent.
 */
public class HtmlListActivity extends BaseActivity implements OnIndexChangedListener, OnImageBindListener {

    MyToolbar toolbar;
    SwipeRefreshLayout swipeRefreshLayout;
    MenuItem searchMenuItem;
    EmptyRecyclerView applistView;
    LinearLayoutManager layoutManager;
    HtmlListRecyleAdapter adapter;
    String categoryId;
    String title;
    private Context activityContext;
    private Context appContext;
    /**
     * Holds the latest first-page request so onDestroy can cancel it; each new call overwrites it,
     * so only the most recent request can be cancelled.
     */
    private TaskHandle firstPageRequest;
    /**
     * Holds the latest next-page request from loadNextPage for the same purpose.
     */
    private TaskHandle nextPageRequest;
    /**
     * Adapter position of the last visible row, refreshed in onScrolled; both the load-more test
     * and scrollToTop read it.
     */
    private int lastVisibleItem;
    private AppManager appManager;
    private RelationManager relationManager;
    private View emptyView;
    private View noInternetView;
    private final String tag = getClass().getSimpleName();
    /**
     * Next page number that loadNextPage asks for. It stays 1 until a first page returns at least
     * 20 rows, then becomes 3, and each non-empty next page adds 1.
     */
    private int page = 1;
    /**
     * Set when a load-more is triggered and cleared by the response callbacks, so idle-at-end
     * scrolls in between do nothing.
     */
    private boolean loadingMore = false;
    /**
     * One ViewAction reused for every exposure event; collectExposure overwrites its fields before
     * each send.
     */
    ViewAction viewAction = new ViewAction();
    /**
     * Set after the first successful first-page response; from then on pull-to-refresh only stops
     * the spinner and does not reload.
     */
    private boolean hasLoadedData = false;

    /**
     * Runs the delayed load-more message sent by the scroll listener. While page is still 1 (no
     * first page of 20 rows yet) the message does nothing; after a first page of 20 rows, page is
     * 3 and this requests page 3.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (page >= 2) {
                loadNextPage();
            }
        }
    };

    /**
     * 加载第一页数据
     */
    private void loadFirstPage(final String categoryId) {
        // Asks for page 1 with 20 rows. On a success response (code "0" with non-null data) it
        // resets page and picks the adapter call by row count, so a full page leaves load-more
        // open and a short one marks the list complete. The cache writes sit inside the adapter
        // null checks and run after the adapter is updated.
        firstPageRequest = new Apps(appContext, App.class).getCategoryApps(
                categoryId, 1, 20, new OnFinishSelectEventListener() {
                    @Override
                    public void onFinishSelectEvent(OnFinishSelectEvent event) {
                        if (! event.networkError) {
                            if (event.code != null && event.code.equals("0") && event.data != null) {
                                // Example: 20 or more rows set page to 1 + 2 = 3, so the next
                                // request of 10 rows follows the 20 already shown when pages are
                                // counted in tens. 15 rows keep page at 1, and the handler then
                                // loads nothing more until a later first page returns 20.
                                page = 1;
                                if (event.data.size() >= 20) {
                                    page = page + 2;
                                    loadingMore = false;
                                    if (adapter != null) {
                                        adapter.replaceApps(event.data);
                                        appManager.saveAll(event.data);
                                        // Rewrites the category's links to the rows just fetched;
                                        // loadCachedApps reads these links on the next start.
                                        relationManager.replaceCategoryApps(event.data, categoryId);
                                    }
                                } else {
                                    if (adapter != null) {
                                        adapter.replaceAppsComplete(event.data);
                                        appManager.saveAll(event.data);
                                        relationManager.replaceCategoryApps(event.data, categoryId);
                                    }
                                }

                                // Also reached with an empty data list, so a successful but empty
                                // response still stops later pull-to-refresh reloads.
                                hasLoadedData = true;
                                collectExposure(event.data);
                            }
                        } else {
                            Logger.log("network failed");
                        }

                        // Runs for every response (success, server error or network failure), so a
                        // spinner started by a pull or by loadCachedApps stops here.
                        stopRefreshing();

                        // When the adapter reports a single item and the spinner is off, the empty
                        // and no-internet views are attached again after the response.
                        if(adapter.getItemCount() == 1 && emptyView != null && noInternetView != null && ! swipeRefreshLayout.isRefreshing()) { applistView.attachLoadingViews(emptyView, noInternetView, 1);}
                    }
                });
    }

    /**
     * Sends one exposure event per list index, copying category, package, app id and country into
     * the shared viewAction.
     */
    private void collectExposure(List<App> apps){
        Logger.log("collectH5AppsExposure");
        for (int i = 0; i < apps.size(); i++) {
            App app = apps.get(i);
            try {
                if (app != null) {
                    // 采集
                    if (viewAction != null) {
                        viewAction.setGameChannelId(app.getCategoryId());
                        viewAction.setGamePackage(app.getPackageName());
                        viewAction.setViewType("exposure");
                        viewAction.setGameId(app.getAppId());
                        viewAction.setCountryId(Utils.getCountryId(activityContext));
                        Logger.log("channelId:"+ app.getCategoryId()+" ,gameId:"+ app.getAppId()+ " ,viewType:"+viewAction.getViewType()+" ,loc:"+ viewAction.getExposureLoc());
                    }
                }
            } catch (Exception e) {
                Logger.log("h5 viewAction exception");
            } finally {
                // sendAction sits in finally, so it runs once per index even when the entry is
                // null or a setter threw.
                if (viewAction != null) {
                    viewAction.sendAction();
                }
            }
        }
    }
    /**
     * 加载缓存app数据
     */
    private void loadCachedApps(String categoryId) {
        // Rebuilds the cached list from the category's relations. Each app is looked up by id in
        // relation order, and ids with no stored app are skipped.
        if (categoryId != null) {
            List<Relation> relation = relationManager.getByCategory(categoryId);
            List<App> cachedApps = new ArrayList<App>();
            if (relation != null && relation.size() > 0) {
                for (Relation re : relation) {
                    App app = appManager.getAppByAppId(re.getAppID());
                    if (app != null) {
                        cachedApps.add(app);
                    }
                }
            }

            if (cachedApps == null) {
                return;
            }

            if (cachedApps != null && cachedApps.size() != 0) {
                stopRefreshing();

                if (adapter != null) {
                    // Cached lists use a threshold of 10 instead of the 20 used for network pages.
                    // 12 cached rows keep load-more open through replaceApps, while 8 rows go
                    // through replaceAppsComplete.
                    if(cachedApps.size() >= 10) { adapter.replaceApps(cachedApps);}
                    else { adapter.replaceAppsComplete(cachedApps);}
                }

                // Cached rows are reported here, and the same apps are reported again if
                // loadFirstPage later succeeds.
                collectExposure(cachedApps);
            } else {
                // With an empty cache the spinner is turned on, but only when online, so the
                // delayed first-page load shows progress. The post runs it in a later pass of the
                // main thread's message queue.
                if (null != swipeRefreshLayout) {
                    swipeRefreshLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            if (NetworkUtils.isNetworkConnected(appContext))
                                swipeRefreshLayout.setRefreshing(true);
                        }
                    });
                }
            }
        }
    }

    /**
     * Reports the opened game with uploadMyApp, passing as sid the app id that onIndexChanged
     * supplies; the outcome is only logged.
     */
    private void syncMyGames(final String sid) {
        MyGameApps myGame = new MyGameApps(activityContext, MyGameApp.class);
        myGame.uploadMyApp(sid, 1, new OnFinishSelectEventListener() {
            @Override
            public void onFinishSelectEvent(OnFinishSelectEvent event) {
                if (! event.networkError) {
                    if (event.sidExpired) {
                        // When the server reports an expired sid and the refresh message matches,
                        // the upload is repeated with the same argument. Each such answer starts
                        // one more attempt, and no count is kept.
                        if ("refresh sid success".equals(event.message)) {
                            syncMyGames(sid);
                        }
                    } else {
                        if(event.code != null && event.code.equals("0")) {
                            Logger.log("upload success!");
                        } else {
                            Logger.log("server failed, code = "+event.code + " msg = "+event.message + "");
                        }
                    }
                } else {
                    Logger.log("network falied");
                }
            }
        });
    }

    // 初始化View
    private void initViews() {
        // 初始化toolbar
        toolbar = (MyToolbar) findViewById(R.id.toolbar_view);
        toolbar.setTitle(title);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });

        inflateSearchMenu(toolbar);
        searchMenuItem = toolbar.getMenu().findItem(R.id.action_search);
        toolbar.setOnMenuItemClickListener(this);

        // A double tap on the toolbar goes through scrollToTop, which ignores it near the top.
        toolbar.setOnDoubleClickListener(new MyToolbar.OnToolbarDoubleClickListener() {
            @Override
            public void onDoubleClick(View v) {
                scrollToTop();
            }
        });

        // 初始化列表
        applistView = (EmptyRecyclerView) findViewById(R.id.applist_listview);
        // This manager also supplies findLastVisibleItemPosition in onScrolled.
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        applistView.setLayoutManager(layoutManager);
        emptyView = findViewById(R.id.list_empty_view);
        noInternetView = findViewById(R.id.list_empty_no_internet_view);
        applistView.attachLoadingViews(emptyView, noInternetView, 1);
        adapter = new HtmlListRecyleAdapter(this);
        adapter.setItemClickListener(this);
        adapter.setActionListener(this);
        // The adapter is created here, so initViews must run before loadCachedApps or
        // loadFirstPage use it.
        applistView.setAdapter(adapter);

        // 初始化swipeFreshLayout
        swipeRefreshLayout = swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The null check matters after onDestroy, which sets handler to null.
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (NetworkUtils.isNetworkConnected(activityContext)) {
                                // After one successful first page, pulling only hides the spinner;
                                // new data then comes only from load-more.
                                if (hasLoadedData) {
                                    swipeRefreshLayout.setRefreshing(false);
                                    return;
                                } else if (categoryId != null) {
                                    // loadFirstPage leaves the spinner on until its callback runs,
                                    // so the check below returns early in this case.
                                    loadFirstPage(categoryId);
                                }
                            } else {
                                stopRefreshing();
                                ToastUtils.showToastResource(appContext, R.string.network_failed, 0);
                            }

                            // Continues only when the adapter reports one item and the spinner is
                            // off. The offline branch above meets the spinner condition because
                            // stopRefreshing just ran.
                            if(adapter.getItemCount() == 1 && emptyView != null && ! swipeRefreshLayout.isRefreshing()) {
                            } else {
                                return;
                            }

                            if(adapter.getItemCount() == 1 && emptyView != null && noInternetView != null && ! swipeRefreshLayout.isRefreshing()) { applistView.attachLoadingViews(emptyView, noInternetView, 1);}
                        }
                    });
                }
            }
        });

        // 注册滑动事件
        applistView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Load-more fires only when online, idle, and the last adapter item is visible.
                // loadingMore lets one request through at a time. It is cleared by a full first
                // page, a non-empty next page or a failed next page, so after an empty page no
                // further page is requested.
                if (NetworkUtils.isNetworkConnected(appContext)) {
                    // Example: with 20 items, a fling that stops with item 19 as the last visible
                    // row triggers load-more; stopping at 18 does not.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE
                            && lastVisibleItem + 1 == adapter.getItemCount()) {
                        if (! loadingMore) {
                            loadingMore = true;
                            adapter.resetLoadState();
                            if (handler != null) {
                                // The load runs 200 ms later through handler, so onDestroy's
                                // removeCallbacksAndMessages drops it if the screen closes first.
                                handler.sendEmptyMessageDelayed(0, 200);
                            }
                        }
                    }
                }

                // Fresco's image pipeline is paused while the list is dragged or settling and
                // resumed once it is idle, so new image loads wait until scrolling stops.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        if (Fresco.getImagePipeline().isPaused()) {
                            Fresco.getImagePipeline().resume();
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        if (! Fresco.getImagePipeline().isPaused()) {
                            Fresco.getImagePipeline().pause();
                        }
                        break;
                }
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Re-read on every scroll step, so the idle check above sees the final position.
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            }
        });
    }

    /**
     * 加载下一页数据
     */
    private void loadNextPage() {
        // Asks for 10 rows of the current page number.
        Logger.log("==page==" + page);
        if (categoryId != null) {
            nextPageRequest = new Apps(appContext, App.class).getCategoryApps(categoryId,
                    page, 10, new OnFinishSelectEventListener() {

                        @Override
                        public void onFinishSelectEvent(OnFinishSelectEvent event) {
                            if (! event.networkError) {
                                if (event.code != null && event.code.equals("0")) {
                                    if (event.data != null && event.data.size() > 0) {
                                        // A non-empty page advances page and reopens load-more.
                                        // Rows go to appManager only and relations are not
                                        // touched, so loadCachedApps on a later start lists only
                                        // the first-page rows.
                                        page++;
                                        loadingMore = false;
                                        appManager.saveAll(event.data);
                                        // Fewer than 10 rows marks the list complete through
                                        // addApps(..., true), and exactly 10 uses appendMoreApps
                                        // so more can follow. For example, 7 rows go to addApps
                                        // and 10 to appendMoreApps.
                                        if (event.data.size() < 10) {
                                            adapter.addApps(event.data, true);
                                        } else {
                                            adapter.appendMoreApps(event.data);
                                        }
                                    } else {
                                        adapter.addApps(event.data, true);
                                    }
                                } else {
                                    // A server error, like the network failure below, clears
                                    // loadingMore without changing page, so the next idle scroll
                                    // at the end asks for the same page again.
                                    loadingMore = false;
                                }
                            } else {
                                loadingMore = false;
                                Logger.log("network failed");
                            }
                        }
                    });
        }
    }

    /**
     * 停止刷新
     */
    private void stopRefreshing() {
        // The null check covers calls made before initViews has set the field.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    public void scrollToTop() {
        // Jumps without animation, and only when the last visible row is past index 5.
        if (applistView != null && lastVisibleItem > 5) {
            applistView.scrollToPosition(0);
        }
    }

    @Override
    public void onIndexChanged(int position) {
        // Positions outside the adapter's app list do nothing.
        int totalSize = adapter.getApps().size();
        if(totalSize > position && totalSize > 0) {
            App app = adapter.getApps().get(position);
            if (app != null) {
                final ActivityManager am = (ActivityManager) activityContext
                        .getSystemService(appContext.ACTIVITY_SERVICE);
                // isUserAMonkey is true when the UI is driven by the monkey test tool; such taps
                // launch nothing.
                if (am.isUserAMonkey()) {
                    return;
                }

                if (! NetworkUtils.isNetworkConnected(activityContext)) {
                    ToastUtils.showToastResource(appContext, R.string.network_failed, 0);
                    return;
                }

                // The upload starts before the play screen opens and is not waited for.
                syncMyGames(app.getAppId());

                Intent intent = new Intent();
                String clazzName = "WEBVIEW";

                // A row tap plays the game: the download path is the URL and play_h5 is true,
                // while onBindImage sends the video URL with play_h5 false.
                if ("WEBVIEW".equals(clazzName)) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("app_info", app);
                    intent.putExtra("extra_url", app.getApkDownloadPath());
                    intent.putExtra("play_h5", true);
                    intent.putExtras(bundle);
                    intent.setClass(activityContext, H5PlayActivity.class);
                } else {
                    Uri uri = Uri.parse(app.getApkDownloadPath());
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(uri);
                }

                activityContext.startActivity(intent);
            } else {
                Toast.makeText(activityContext, "information error",Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    public void onBindImage(SimpleDraweeView view, int position) {
        // The list lookup has no bounds check, so an out-of-range position or any other exception
        // is only printed.
        try {
            App app = adapter.getApps().get(position);
            // Only entries with a video URL open anything; unlike onIndexChanged, no syncMyGames
            // call is made.
            if (app != null && app.getVideoUrl() != null) {
                final ActivityManager am = (ActivityManager) activityContext
                        .getSystemService(appContext.ACTIVITY_SERVICE);
                if (am.isUserAMonkey()) {
                    return;
                }

                if (! NetworkUtils.isNetworkConnected(activityContext)) {
                    ToastUtils.showToastResource(appContext, R.string.network_failed, 0);
                    return;
                }

                Intent intent = new Intent();
                String clazzName = "WEBVIEW";

                if ("WEBVIEW".equals(clazzName)) {
                    intent.putExtra("extra_name", app.getName());
                    intent.putExtra("extra_url", app.getVideoUrl());
                    intent.putExtra("THEME_TYPE", 0);
                    intent.putExtra("play_h5", false);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("app_info", app);
                    intent.putExtras(bundle);
                    intent.setClass(activityContext, H5PlayActivity.class);
                } else {
                    Uri uri = Uri.parse(app.getVideoUrl());
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(uri);
                }

                activityContext.startActivity(intent);
            } else {
                Toast.makeText(activityContext, "information error",Toast.LENGTH_SHORT).show();
            }
        } catch(Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    protected void onNetworkStateChanged(boolean isConnected) {
        // Going offline stops the spinner, shows a warning and tells the adapter. Coming back only
        // tells the adapter and does not start a reload.
        if (! isConnected) {
            stopRefreshing();
            // 提示网络未连接
            ToastUtils.showToastResource(appContext, R.string.network_failed, 0);

            if (adapter != null) {
                adapter.onNetworkLost();
                if(adapter.getItemCount() == 1 && emptyView != null && noInternetView != null && ! swipeRefreshLayout.isRefreshing()) {
                    applistView.attachLoadingViews(emptyView, noInternetView, 1);
                }
            }
        } else {
            if (adapter != null) {
                adapter.onNetworkAvailable();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_htmllist_main);

        categoryId = "301";
        title = getIntent().getStringExtra("NAME");
        themeType = 0;
        AdsIntentHelper.trackAdsClick(getIntent(), this);

        activityContext = this;
        // The application context serves network checks, the managers and toasts; activityContext
        // is used to launch screens and look up the country.
        appContext = activityContext.getApplicationContext();
        appManager = new AppManager(appContext);
        relationManager = new RelationManager(appContext);

        // Views and the adapter must exist before the cache load below fills them.
        initViews();
        if (categoryId != null) {
            loadCachedApps(categoryId);

            // When offline at start, no first page is requested here. A later pull-to-refresh
            // loads it because hasLoadedData is still false.
            if (NetworkUtils.isNetworkConnected(appContext)) {
                // The network load starts 1 s after the cached list is shown. It is posted on
                // handler, so onDestroy's removeCallbacksAndMessages cancels it.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadFirstPage(categoryId);
                    }
                }, 1000L);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopRefreshing();

        if (firstPageRequest != null) {
            // Both handles are cancelled and nulled so their callbacks are not left pending for a
            // closed screen.
            firstPageRequest.cancel();
            firstPageRequest = null;
        }

        if (nextPageRequest != null) {
            nextPageRequest.cancel();
            nextPageRequest = null;
        }

        if (handler != null) {
            // Removing queued items drops the delayed first-page runnable and any load-more
            // message. Setting handler to null makes the refresh and scroll listeners skip their
            // posts.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the spinner is stopped on pause; requests already in flight continue.
        stopRefreshing();
    }
}
