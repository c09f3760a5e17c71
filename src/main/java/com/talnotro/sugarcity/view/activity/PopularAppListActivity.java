/*
 * Shows one app category as a 3-column grid under a collapsible header that features a single app.
 * onCreate reads the list id, name, theme style and ads flag from the Intent. Unless ads are
 * shown, it paints the cached list from the local database and then fetches page 1 from the
 * network. The first item of every page-1 result goes to the header through bannerHandler, and the
 * rest go to the adapter. Scrolling to the end queues loadMoreHandler, which calls loadNextPage.
 * The fields page, loading and firstPageLoaded are shared by the network callbacks, the scroll
 * listener and onNetworkStateChanged, and together they decide when paging or a retry may run.
 */
package com.talnotro.sugarcity.view.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import ape.datacollect.action.ViewAction;
import ape.datacollect.view.ActionViewManager;
import ape.game.download.widget.ProgressTextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnotro.sugarcity.common.Logger;
import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.base.event.OnFinishSelectEvent;
import com.talnotro.sugarcity.base.event.OnFinishSelectEventListener;
import com.talnotro.sugarcity.common.task.TaskHandle;
import com.talnotro.sugarcity.common.utils.NetworkUtils;
import com.talnotro.sugarcity.common.utils.ToastUtils;
import com.talnotro.sugarcity.common.utils.Utils;
import com.talnotro.sugarcity.common.view.base.BaseActivity;
import com.talnotro.sugarcity.controller.ads.AdsIntentHelper;
import com.talnotro.sugarcity.controller.download.TaskBuilder;
import com.talnotro.sugarcity.database.greendao.manager.AppManager;
import com.talnotro.sugarcity.database.greendao.manager.RelationManager;
import com.talnotro.sugarcity.model.app.App;
import com.talnotro.sugarcity.model.app.Apps;
import com.talnotro.sugarcity.model.relation.Relation;
import com.talnotro.sugarcity.view.RecycleView.EmptyRecyclerView;
import com.talnotro.sugarcity.view.RecycleView.OnImageBindListener;
import com.talnotro.sugarcity.view.adapter.PopularAppListRecyleAdapter;
import com.talnotro.sugarcity.view.widget.MyToolbar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PopularAppListActivity extends BaseActivity implements View.OnClickListener, OnImageBindListener {

    /**
     * Intent extra key that carries the category list id, read in onCreate.
     */
    private static final String ID = "ID";

    /**
     * toolbar
     */
    MyToolbar toolbar;
    MenuItem searchMenuItem;
    SwipeRefreshLayout swipeRefresh;

    EmptyRecyclerView appList;
    PopularAppListRecyleAdapter adapter;
    GridLayoutManager gridLayoutManager;
    private View adView;

    private TaskBuilder taskBuilder;

    private TaskHandle listRequest, pageRequest;
    private Context activity;
    private Context appContext;
    private App currentApp;

    private int themeStyle;

    private AppManager appManager;
    private RelationManager relationManager;

    private final String tag = this.getClass().getSimpleName();
    /**
     * Next page number for loadNextPage. It stays 1 until a full first page arrives and
     * loadAppList moves it to 3. loadMoreHandler only acts when it is at least 2.
     */
    private int page = 1;
    /**
     * Last visible grid position, updated on every scroll. It is used to detect reaching the end
     * and to gate scrollToTop.
     */
    private int lastVisiblePosition;
    /**
     * When true, the scroll listener will not start another page load. It is set when a load
     * starts and cleared by a successful page or a failed next-page request.
     */
    private boolean loading = false;
    /**
     * cateogry list ID
     */
    String listId;
    String listName;
    private boolean showAds;
    /**
     * Set once a page-1 network response with data has been handled. From then on, pull-to-refresh
     * does nothing, and a reconnect retries the next page rather than page 1.
     */
    private boolean firstPageLoaded = false;
    /**
     * Latest vertical offset of the app bar. 0 means fully expanded; collapsing makes it negative,
     * which disables pull-to-refresh.
     */
    private int appBarOffset = 0;
    private AppBarLayout appBarLayout;
    private ImageView giftIcon;
    private ImageView googlePlayIcon;
    private FrameLayout adsContainer;
    private SimpleDraweeView bannerImage;
    private SimpleDraweeView iconImage;
    private TextView appNameText;
    private TextView appSizeText;
    private ProgressTextView installProgress;
    private View emptyView;
    private View noInternetView;
    private FrameLayout popularLayout;
    private View adsLayout;
    private SwipeRefreshLayout adsSwipeRefresh;

    ViewAction viewAction = new ViewAction();

    /**
     * Receives the featured app in a Bundle under "app" and fills the header. Both page-1 paths
     * send to it, and loadInitialData also posts its delayed network request through it, so
     * onDestroy clears all of these together.
     */
    Handler bannerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            App app = (App) msg.getData().getSerializable("app");
            if (app != null) {
                appBarLayout.setVisibility(View.VISIBLE);
            }
            showAppHeader(app);
            super.handleMessage(msg);
        }
    };

    /**
     * Loads the next page once paging has started.
     */
    private Handler loadMoreHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (page >= 2) {
                loadNextPage();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popularlist_main);
        listId = getIntent().getStringExtra(ID);
        listName = getIntent().getStringExtra("NAME");
        // Defaults to 1 when the extra is missing. onBindImage uses it to choose how a grid
        // position maps to a list index.
        themeStyle = getIntent().getIntExtra("THEME_STYLE", 1);
        showAds = getIntent().getBooleanExtra("isShownAds", false);
        AdsIntentHelper.trackAdsClick(getIntent(), this);

        activity = PopularAppListActivity.this;
        appContext = activity.getApplicationContext();
        appManager = new AppManager(appContext);
        relationManager = new RelationManager(appContext);
        initViews();

        // In ads mode, the ads layout is shown with its spinner running and loadInitialData is not
        // called, so the category list is never requested.
        if (showAds) {
            adsLayout.setVisibility(View.VISIBLE);
            popularLayout.setVisibility(View.GONE);
            adsSwipeRefresh.setRefreshing(true);
            if (!ActivityManager.isUserAMonkey()) {
            }
        } else {
            adsLayout.setVisibility(View.GONE);
            popularLayout.setVisibility(View.VISIBLE);
            loadInitialData();
        }
    }

    /**
     * load initially the application list
     *
     * @param listId
     */
    private void loadAppList(String listId) {
        // Requests page 1 with 20 items, twice the 10-item size that loadNextPage uses.
        listRequest = new Apps(appContext, App.class).getCategoryApps(listId, 1, 20, new OnFinishSelectEventListener() {

            @Override
            public void onFinishSelectEvent(OnFinishSelectEvent event) {
                // error handling
                if (event.networkError) {
                    // network issue
                    loading = true;
                    adapter.setFootError();
                    Logger.log("network failed");
                } else {
                    if (event.code != null && event.code.equals("0")) {
                        if (event.data != null) {
                            page = 1;
                            int size = event.data.size();
                            List<App> apps = new ArrayList<App>();
                            if (size > 0) {
                                // The loop starts at index 1 because item 0 is sent to the header
                                // below. With 20 results, the grid gets 19 and the header gets 1.
                                for (int i = 1; i < size; i++) {
                                    apps.add((App) event.data.get(i));
                                }

                                Message msg = Message.obtain();
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("app", (Serializable) event.data.get(0));
                                msg.setData(bundle);
                                bannerHandler.sendMessage(msg);

                                // A full page of 20 means more may follow. page becomes 3 because,
                                // counted in pages of 10 as loadNextPage requests them, the 20
                                // items already fetched cover pages 1 and 2. loading is cleared so
                                // scrolling can fetch more.
                                if (size >= 20) {
                                    page += 2;
                                    loading = false;
                                    if (PopularAppListActivity.this.adapter != null) {
                                        PopularAppListActivity.this.adapter.setApps(apps);
                                        // Both branches cache every returned item, including the
                                        // header app, and replace the stored category links. The
                                        // next loadLocalApps then rebuilds the same
                                        // header-plus-grid split offline.
                                        PopularAppListActivity.this.appManager.saveAll(event.data);
                                        PopularAppListActivity.this.relationManager.replaceCategoryApps(event.data, listId);
                                    }
                                } else if (PopularAppListActivity.this.adapter != null) {
                                    PopularAppListActivity.this.adapter.setAppsAtEnd(apps);
                                    PopularAppListActivity.this.appManager.saveAll(event.data);
                                    PopularAppListActivity.this.relationManager.replaceCategoryApps(event.data, listId);
                                }
                            }
                            // Set even when data is empty, so an empty category is not refetched
                            // by pull-to-refresh.
                            firstPageLoaded = true;
                        }
                    } else {
                        // unexpected result code: set the footer error state
                        loading = true;
                        adapter.setFootError();
                    }
                }
                hideRefresh();
                // When the adapter reports a single item and no refresh is running, the empty view
                // and the no-internet view are attached to the list. This check is repeated in
                // onRefresh and onNetworkStateChanged.
                if (adapter.getItemCount() == 1 && emptyView != null && noInternetView != null && !swipeRefresh.isRefreshing()) {
                    appList.attachLoadingViews(emptyView, noInternetView, 1);
                }
            }
        });
    }

    /**
     * Fills the header from one app, which may come from the cache or the network, and records it
     * in currentApp so that banner and icon clicks open the same app.
     */
    private void showAppHeader(App app) {
        currentApp = app;
        String bannerUrl = app.getBannerDownloadPath();
        if (bannerUrl != null) {
            Uri uri = Uri.parse(bannerUrl);
            Utils.loadBlurredImage(uri, bannerImage, 0f, 176.0f, appContext, 6, 1);
        } else {
            bannerImage.setImageURI("");
        }
        String iconUrl = app.getIconDownloadPath();
        if (iconUrl != null) {
            Uri uri = Uri.parse(iconUrl);
            Utils.loadImage(uri, iconImage, 59.7f, 59.7f);
            // The gift badge shows only when gift is null or "0" and integral is non-empty. In
            // that case it uses the show_not_free image; every other combination hides it.
            if ((app.getGift() != null && !app.getGift().equals("0"))) {
                giftIcon.setVisibility(View.GONE);
            } else {
                if (app.getIntegral() == null || app.getIntegral().equals("")) {
                    giftIcon.setVisibility(View.GONE);
                } else {
                    giftIcon.setVisibility(View.VISIBLE);
                    giftIcon.setImageResource(R.drawable.show_not_free);
                }
            }
        } else {
            iconImage.setImageURI("");
            giftIcon.setVisibility(View.GONE);
        }
        appNameText.setText(app.getName());
        String appSize = app.getPackageSize();
        String isGoogleObtain = app.getIsGoogleObtain();
        // An app with no package size and isGoogleObtain "1" shows the Google Play icon instead of
        // a size. Otherwise the size text is parsed as a double and formatted. Unparseable text,
        // such as "abc" or a null size, leaves the label empty.
        if ((appSize == null || appSize.length() <= 0)
                && isGoogleObtain != null && isGoogleObtain.equals("1")) {
            appSizeText.setVisibility(View.GONE);
            googlePlayIcon.setVisibility(View.VISIBLE);
        } else {
            appSizeText.setVisibility(View.VISIBLE);
            googlePlayIcon.setVisibility(View.GONE);
            try {
                double size = Double.valueOf(app.getPackageSize());
                appSizeText.setText(Utils.formatFileSize(Double.valueOf(size)));
            } catch (Exception e) {
                appSizeText.setText("");
            }
        }
        installProgress.setVisibility(View.VISIBLE);
        // A new TaskBuilder is made for each header app. It builds the download task and binds the
        // install progress view to it.
        taskBuilder = new TaskBuilder(this);
        taskBuilder.buildDownloadTask(app);
        taskBuilder.bindProgressView(installProgress);
    }

    /**
     * Loads the locally cached application list for the given list id.
     */
    private void loadLocalApps(String listId) {
        if (listId != null) {
            List<Relation> relationAppList = relationManager.getByCategory(listId);
            List<App> appList = new ArrayList<App>();
            if (relationAppList != null && relationAppList.size() > 0) {
                for (Relation relationApp : relationAppList) {
                    App app = appManager.getAppByAppId(relationApp.getAppID());
                    if (app != null)
                        appList.add(app);
                }
            }
            if (appList != null) {
                // With an empty cache and a network connection, the refresh spinner is shown while
                // loadInitialData's delayed request is pending.
                if (appList == null || appList.size() == 0) {
                    if (swipeRefresh != null && NetworkUtils.isNetworkConnected(appContext)) {
                        swipeRefresh.setRefreshing(true);
                    }
                } else {
                    hideRefresh();
                    if (adapter != null) {
                        Message msg = Message.obtain();
                        Bundle bundle = new Bundle();
                        // The first cached app goes to the header and is removed, mirroring how
                        // loadAppList splits a response. For example, 8 cached apps give 1 header
                        // app plus 7 grid items passed to setAppsAtEnd, while 10 or more remaining
                        // go to setApps.
                        bundle.putSerializable("app", appList.get(0));
                        msg.setData(bundle);
                        bannerHandler.sendMessage(msg);
                        appList.remove(0);
                        if (appList.size() >= 10) {
                            adapter.setApps(appList);
                        } else {
                            adapter.setAppsAtEnd(appList);
                        }
                    }
                }
            }
        }
    }

    /**
     * Paints cached data immediately, then fetches fresh data 1000 ms later if online. The request
     * is posted on bannerHandler so onDestroy can cancel it before it runs.
     */
    private void loadInitialData() {
        if (listId != null) {
            loadLocalApps(listId);
            if (NetworkUtils.isNetworkConnected(appContext)) {
                bannerHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadAppList(listId);
                    }
                }, 1000);
            }
        }
    }

    /**
     * Builds the toolbar, grid, adapter, app bar and refresh handling, then the header views.
     * onCreate calls it before any data load, because both load paths write into these views.
     */
    private void initViews() {
        toolbar = (MyToolbar) findViewById(R.id.toolbar_view);
        toolbar.setTitle(listName);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopularAppListActivity.this.finish();
            }
        });
        inflateSearchMenu(toolbar);
        searchMenuItem = toolbar.getMenu().findItem(R.id.action_search);
        toolbar.setOnMenuItemClickListener(this);
        toolbar.setOnDoubleClickListener(new MyToolbar.OnDoubleClickListener() {
            @Override
            public void onDoubleClick(View v) {
                scrollToTop();
            }
        });
        adsLayout = findViewById(R.id.ads_layout);
        adsContainer = (FrameLayout) findViewById(R.id.ads_container);
        popularLayout = (FrameLayout) findViewById(R.id.popular_layout);
        adsSwipeRefresh = (SwipeRefreshLayout) findViewById(R.id.ads_swipe_refresh_layout);
        adsSwipeRefresh.setColorSchemeResources(R.color.colorPrimary);
        appList = (EmptyRecyclerView) findViewById(R.id.applist_listview);

        gridLayoutManager = new GridLayoutManager(this, 3);
        // The adapter's footer position spans all 3 columns, and each app cell spans 1.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.isFootPosition(position) ? 3 : 1;
            }
        });
        appList.setLayoutManager(gridLayoutManager);

        emptyView = findViewById(R.id.list_empty_view);
        noInternetView = findViewById(R.id.list_empty_no_internet_view);
        adapter = new PopularAppListRecyleAdapter(this);
        adapter.setItemClickListener(this);
        appList.setAdapter(adapter);

        appBarLayout = (AppBarLayout) findViewById(R.id.appbarlayout);
        appBarLayout.setVisibility(View.GONE);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                appBarOffset = i;
                // Pull-to-refresh is allowed only while the app bar is fully expanded and the
                // first grid item is completely visible, so pulling down mid-list scrolls instead
                // of refreshing. onScrolled repeats this check.
                swipeRefresh.setEnabled(i >= 0 && gridLayoutManager.findFirstCompletelyVisibleItemPosition() == 0);
            }
        });
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setColorSchemeResources(R.color.colorPrimary);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                if (NetworkUtils.isNetworkConnected(appContext)) {
                    // Once page 1 has loaded, a pull only stops the spinner; it does not reload
                    // the list.
                    if (firstPageLoaded) {
                        swipeRefresh.setRefreshing(false);
                        return;
                    } else {
                        if (listId != null) {
                            loadAppList(listId);
                        }
                    }
                } else {
                    hideRefresh();
                    ToastUtils.showToastResource(appContext, R.string.network_failed, Toast.LENGTH_SHORT);
                }
                if (adapter.getItemCount() == 1 && emptyView != null && noInternetView != null && !swipeRefresh.isRefreshing()) {
                    appList.attachLoadingViews(emptyView, noInternetView, 1);
                }
            }

        });
        appList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // load the next page
                if (NetworkUtils.isNetworkConnected(appContext)) {
                    // Paging starts when scrolling stops on the adapter's last position and no
                    // load is running. Removing pending messages before the 200 ms delay means
                    // only one request is queued.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition + 1 == adapter.getItemCount() && !loading) {
                        loading = true;
                        adapter.showLoadingFoot();
                        if (loadMoreHandler != null) {
                            loadMoreHandler.removeMessages(0);
                            loadMoreHandler.sendEmptyMessageDelayed(0, 200);
                        }
                    }
                }

                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // Fresco image loading is paused while the list is dragged or flinging and
                        // resumed when it comes to rest.
                        if (Fresco.getImagePipeline().isPaused()) {
                            Fresco.getImagePipeline().resume();
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        if (!Fresco.getImagePipeline().isPaused()) {
                            Fresco.getImagePipeline().pause();
                        }
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisiblePosition = gridLayoutManager.findLastVisibleItemPosition();
                swipeRefresh.setEnabled(appBarOffset >= 0 && gridLayoutManager.findFirstCompletelyVisibleItemPosition() == 0);
            }
        });

        initHeaderViews();
    }

    /**
     * Looks up the header views. installProgress stays hidden until showAppHeader has an app to
     * bind.
     */
    private void initHeaderViews() {

        bannerImage = (SimpleDraweeView) this.findViewById(R.id.iv_bannericon);
        bannerImage.setOnClickListener(this);
        iconImage = (SimpleDraweeView) this.findViewById(R.id.iv_appicon);
        iconImage.setOnClickListener(this);
        giftIcon = (ImageView) findViewById(R.id.gift_integral);
        appNameText = (TextView) findViewById(R.id.tv_appname);
        appSizeText = (TextView) findViewById(R.id.tv_appsize);
        googlePlayIcon = (ImageView) findViewById(R.id.iv_gp);
        installProgress = (ProgressTextView) findViewById(R.id.install_progress);
        installProgress.setVisibility(View.GONE);
    }

    /**
     * Loads the next page and caches the results locally.
     */

    private void loadNextPage() {
        Logger.log("==page==" + page);
        if (listId != null) {
            pageRequest = new Apps(appContext, App.class).getCategoryApps(listId, page, 10, new OnFinishSelectEventListener() {

                @Override
                public void onFinishSelectEvent(OnFinishSelectEvent event) {

                    if (event.networkError) {
                        // display the error message
                        loading = false;
                        adapter.setFootError();
                        Logger.log("network failed");
                    } else {
                        if (event.code != null && event.code.equals("0")) {
                            // Only a page with data advances page and is cached. A short page goes
                            // through appendApps with true, a full page through addApps, and an
                            // empty list also goes through appendApps with true.
                            if (event.data != null && event.data.size() > 0) {
                                page++;
                                loading = false;
                                appManager.saveAll(event.data);
                                if(event.data.size() < 10){
                                    adapter.appendApps(event.data,true);
                                } else {
                                    adapter.addApps(event.data);
                                }
                            } else {
                                adapter.appendApps(event.data,true);
                            }

                        } else {
                            // switch to the footer error status
                            loading = false;
                            adapter.setFootError();
                        }
                    }

                }
            });
        }
    }

    private void hideRefresh() {
        if (swipeRefresh != null)
            swipeRefresh.setRefreshing(false);
    }

    /**
     * Jumps to the top only when more than 5 positions are below the top; nearer the top it does
     * nothing. It is triggered by a toolbar double click.
     */
    public void scrollToTop() {
        if (appList != null && lastVisiblePosition > 5)
            appList.scrollToPosition(0);
    }

    @Override
    public void onBindImage(SimpleDraweeView icon, int position) {
        // Maps a tapped grid position to an app. With themeStyle 0, the list index is position -
        // 1; for example, position 3 opens apps[2]. With any other style, the index equals the
        // position. An app that can be fetched from Google Play starts a download; any other app
        // opens GameDetailsActivity with it under "appdeatails".
        int listSize = adapter.getApps().size();
        if (themeStyle == 0) {
            if (listSize >= position) {
                if (listSize > 0) {
                    App app = (App) adapter.getApps().get(position - 1);
                    if (app != null) {
                        if (Utils.isGoogleObtained(appContext, app)) {
                            downloadGame(app);
                        } else {
                            Intent intent = new Intent();
                            Bundle b = new Bundle();
                            b.putSerializable("appdeatails", app);
                            b.putInt("THEME_TYPE", themeType);
                            intent.putExtras(b);
                            intent.setClass(appContext, GameDetailsActivity.class);
                            activity.startActivity(intent);
                        }
                    } else {
                        Toast.makeText(appContext, "information error", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } else {
            if (listSize > position) {
                if (listSize > 0) {
                    App app = (App) adapter.getApps().get(position);
                    if (app != null) {
                        if (Utils.isGoogleObtained(appContext, app)) {
                            downloadGame(app);
                        } else {
                            Intent intent = new Intent();
                            Bundle b = new Bundle();
                            b.putSerializable("appdeatails", app);
                            b.putInt("THEME_TYPE", themeType);
                            intent.putExtras(b);
                            intent.setClass(appContext, GameDetailsActivity.class);
                            activity.startActivity(intent);
                        }
                    } else {
                        Toast.makeText(appContext, "information error", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    @Override
    protected void onNetworkStateChanged(boolean connected) {
        // On disconnect, the spinner is stopped and a toast shown. Outside ads mode, the footer
        // progress is hidden and the empty-state views may be attached.
        if (!connected) {
            hideRefresh();
            ToastUtils.showToastResource(appContext, R.string.network_failed, Toast.LENGTH_SHORT);
            if (!showAds || adView == null) {
                if (adapter != null) {
                    adapter.hideFootProgress();
                    if (adapter.getItemCount() == 1 && emptyView != null && noInternetView != null && !swipeRefresh.isRefreshing()) {
                        appList.attachLoadingViews(emptyView, noInternetView, 1);
                    }
                }
            }
        } else {
            if (adapter != null) {
                // On reconnect after a footer error, page 1 is reloaded if it never loaded.
                // Otherwise the next page is queued after 3000 ms through loadMoreHandler, which
                // only acts when page is at least 2. The footer state is then reset.
                if (adapter.isFootError()) {
                    if (!firstPageLoaded) {
                        loadAppList(listId);
                    } else {
                        if (loadMoreHandler != null) {
                            loadMoreHandler.removeMessages(0);
                            loadMoreHandler.sendEmptyMessageDelayed(0, 3000);
                        }
                    }
                }
                adapter.resetFootState();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.iv_bannericon:
            case R.id.iv_appicon:
                // Banner and icon clicks act on currentApp, the app last shown by showAppHeader,
                // and do nothing before a header has been filled.
                if (currentApp != null) {
                    if (Utils.isGoogleObtained(appContext, currentApp)) {
                        downloadGame(currentApp);
                    } else {
                        Intent intent = new Intent();
                        Bundle b = new Bundle();
                        b.putSerializable("appdeatails", currentApp);
                        b.putInt("THEME_TYPE", themeType);
                        intent.putExtras(b);
                        intent.setClass(appContext, GameDetailsActivity.class);
                        activity.startActivity(intent);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideRefresh();
        // Cancels both pending requests so their callbacks do not touch the adapter after
        // destruction. loadMoreHandler is nulled after clearing, which is why its other uses check
        // for null.
        if (listRequest != null) {
            listRequest.cancel();
            listRequest = null;
        }
        if (pageRequest != null) {
            pageRequest.cancel();
            pageRequest = null;
        }
        if (loadMoreHandler != null) {
            loadMoreHandler.removeCallbacksAndMessages(null);
            loadMoreHandler = null;
        }
        if (bannerHandler != null) {
            bannerHandler.removeCallbacksAndMessages(null);
        }
        if (adsContainer != null && adView != null) {
            adsContainer.removeView(adView);
        }
        if (ActivityManager.isUserAMonkey()) {
            System.gc();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideRefresh();
        // Registration with ActionViewManager is paired with onResume, so it only holds while the
        // activity is in the foreground.
        ActionViewManager.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        ActionViewManager.register(this);
    }
}
