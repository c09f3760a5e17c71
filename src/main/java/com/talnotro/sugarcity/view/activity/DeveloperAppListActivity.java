/*
 * Shows the apps of one developer, named by the CREATOR and NAME intent extras, in a
 * pull-to-refresh list that loads more rows as the user scrolls. onCreate first fills the list
 * from the local database by joining relation rows to stored apps. If the device is online, it
 * then posts the first-page network query through pageHandler, one second later. A full first page
 * of 20 rows moves currentPage to 3. Later 10-row pages are requested when the list comes to rest
 * at its end, and loadingMore keeps one page request in flight at a time. Results are saved to
 * AppManager, and first-page results also to DeveloperRelationManager, so the next visit can show
 * them without the network.
 */
package com.talnotro.sugarcity.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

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
import com.talnotro.sugarcity.database.greendao.manager.DeveloperRelationManager;
import com.talnotro.sugarcity.model.app.App;
import com.talnotro.sugarcity.model.app.Apps;
import com.talnotro.sugarcity.model.relation.RelationItem;
import com.talnotro.sugarcity.view.RecycleView.EmptyRecyclerView;
import com.talnotro.sugarcity.view.RecycleView.OnImageBindListener;
import com.talnotro.sugarcity.view.adapter.AppListAdapter;
import com.talnotro.sugarcity.view.widget.MyToolbar;

import java.util.ArrayList;
import java.util.List;

import ape.datacollect.view.ActionViewManager;

public class DeveloperAppListActivity extends BaseActivity implements
        OnImageBindListener {

    MyToolbar toolbar;
    SwipeRefreshLayout refreshLayout;
    MenuItem searchMenuItem;
    EmptyRecyclerView appListView;
    LinearLayoutManager layoutManager;
    AppListAdapter appAdapter;
    int themeStyle;
    private Context context;
    private Context appContext;
    /**
     * Handle of the first-page query, kept so onDestroy can cancel it.
     */
    private TaskHandle appsQuery;
    /**
     * Handle of the latest load-more query; each new page request replaces it, and onDestroy
     * cancels the one held.
     */
    private TaskHandle pageQuery;

    /**
     * Last adapter position on screen, updated on every scroll; both load-more and scrollToTop
     * read it.
     */
    private int lastVisiblePosition;
    private AppManager appManager;
    private DeveloperRelationManager relationManager;
    private View emptyView;
    private View noInternetView;
    /**
     * Next page number for loadNextPage. It stays 1 until a first page of at least 20 rows
     * arrives, and pageHandler ignores messages while it is below 2.
     */
    private int currentPage = 1;
    private String creator;
    private String developerName;
    private BroadcastReceiver quitReceiver;
    /**
     * True from the moment a load-more is scheduled until its reply comes back; it blocks a second
     * request meanwhile.
     */
    private boolean loadingMore = false;
    /**
     * Set once a successful first page arrives; after that, pull-to-refresh only stops the spinner
     * instead of reloading.
     */
    private boolean dataLoaded = false;

    /**
     * Runs on the main thread. Any message, as sent by the scroll listener, loads the next page
     * only after a full first page has set currentPage to 3. Runnables posted by onCreate and by
     * pull-to-refresh also run here, and onDestroy clears them all.
     */
    private Handler pageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (currentPage >= 2) {
                loadNextPage();
            }
        }
    };

    /**
     * Requests page 1 with 20 rows. On a network error only a log line is written and dataLoaded
     * stays false, so the next pull-to-refresh tries again. A reply is used only when its code is
     * "0" and its data is non-null.
     */
    private void loadDeveloperApps(String creator) {
        appsQuery = new Apps(appContext, App.class).query(creator, 1, 20, new OnFinishSelectEventListener() {
            @Override
            public void onFinishSelectEvent(OnFinishSelectEvent event) {
                if (event.networkError) {
                    Logger.log("Developer list network failed----------->");
                } else if (event.code != null && event.code.equals("0")) {
                    if (event.data != null) {
                        currentPage = 1;
                        // Example: a reply of 20 rows puts currentPage at 1 + 2 = 3, because 20
                        // rows cover pages 1 and 2 of the 10-row pages that loadNextPage asks for.
                        // With 12 rows currentPage stays 1, and no further page is ever requested.
                        if (event.data.size() >= 20) {
                            currentPage += 2;
                            loadingMore = false;
                            if (appAdapter != null) {
                                appAdapter.setApps(event.data);
                                appManager.saveAll(event.data);
                                relationManager.insertRelations(event.data, creator);
                            }
                        } else if (appAdapter != null) {
                            appAdapter.refreshApps(event.data);
                            appManager.saveAll(event.data);
                            relationManager.insertRelations(event.data, creator);
                        }

                        dataLoaded = true;
                    }
                }

                stopRefreshing();
                // Runs after every reply, errors included. When the adapter reports exactly one
                // item and the spinner is off, the empty and no-internet views are attached to the
                // list; pull-to-refresh and a lost connection repeat the same check.
                if (appAdapter.getItemCount() == 1) {
                    if (noInternetView != null && noInternetView != null && !refreshLayout.isRefreshing()) {
                        appListView.attachLoadingViews(emptyView, noInternetView, 1);
                    }
                }
            }
        });
    }

    /**
     * Must run before setContentView to take effect. Values other than 0 and 1 leave the current
     * theme unchanged.
     */
    private void applyTheme(int themeStyle) {
        if (themeStyle == 0) {
            setTheme(R.style.AppTheme);
        } else if (themeStyle == 1) {
            setTheme(R.style.CategoryActionBarTheme);
        }
    }

    /**
     * Fills the list from local storage without the network. Each stored relation for the creator
     * is resolved to a saved App by its code, and codes with no saved app are skipped. The guard
     * tests the field this.creator, while the lookup uses the parameter.
     */
    private void loadRelatedApps(String creator) {
        if (this.creator != null) {
            List<RelationItem> list = relationManager.queryRelations(creator);
            List<App> appList = new ArrayList<>();
            if (list != null && list.size() > 0) {
                for (RelationItem relation : list) {
                    App app = appManager.getAppByAppId(relation.getCode());
                    if (app != null) {
                        appList.add(app);
                    }
                }
            }

            if (appList != null && appList.size() != 0) {
                if (appAdapter != null) {
                    // Ten or more cached apps go through setApps and fewer through refreshApps;
                    // for example, 7 cached apps use refreshApps.
                    if (appList.size() >= 10) {
                        appAdapter.setApps(appList);
                    } else {
                        appAdapter.refreshApps(appList);
                    }
                }
            } else if (refreshLayout != null) {
                // With nothing cached and the device online, the spinner is shown to cover the
                // delayed network load that onCreate schedules; posting to the view defers the
                // call to its message queue.
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        if (NetworkUtils.isNetworkConnected(appContext)) {
                            refreshLayout.setRefreshing(true);
                        }
                    }
                });
            }
        }
    }

    /**
     * Colours the toolbar by theme index; only 0 and 1 set a colour, and setRefreshColor below
     * follows the same mapping for the spinner.
     */
    private void setToolbarColor(int themeStyle) {
        if (themeStyle == 0) {
            toolbar.setBackgroundColor(getResources().getColor(R.color.tab_featured_color));
        } else if (themeStyle == 1) {
            toolbar.setBackgroundColor(getResources().getColor(R.color.tab_category_color));
        }
    }

    private void setRefreshColor(int themeStyle) {
        if (themeStyle == 0) {
            refreshLayout.setColorSchemeResources(R.color.tab_featured_color);
        } else if (themeStyle == 1) {
            refreshLayout.setColorSchemeResources(R.color.tab_category_color);
        }
    }

    /**
     * Builds the toolbar, list, adapter and listeners. It needs developerName and the managers
     * from onCreate, and it must run before any load so that appAdapter and refreshLayout exist.
     */
    private void initViews() {
        // Toolbar
        toolbar = (MyToolbar) findViewById(R.id.toolbar_view);
        setToolbarColor(themeType);
        toolbar.setTitle(developerName);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        inflateSearchMenu(toolbar);
        searchMenuItem = toolbar.getMenu().findItem(R.id.action_search);
        toolbar.setOnMenuItemClickListener(this);
        // Double-tapping the toolbar brings the list back to the top through scrollToTop.
        toolbar.setOnDoubleClickListener(new MyToolbar.OnToolbarDoubleClickListener() {
            @Override
            public void onDoubleClick(View view) {
                scrollToTop();
            }
        });
        // List
        appListView = (EmptyRecyclerView) findViewById(R.id.applist_listview);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        appListView.setLayoutManager(layoutManager);
        // Empty views
        emptyView = findViewById(R.id.list_empty_view);
        noInternetView = findViewById(R.id.list_empty_no_internet_view);
        appAdapter = new AppListAdapter(this, themeStyle, null, null);
        appAdapter.setItemClickListener(this);
        appListView.setAdapter(appAdapter);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        setRefreshColor(themeType);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh work is posted to pageHandler, so it runs after the gesture callback
                // returns; once onDestroy has nulled the handler, a pull does nothing.
                if (pageHandler != null) {
                    pageHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (NetworkUtils.isNetworkConnected(context)) {
                                // A pull after a successful first page never reloads; it only
                                // hides the spinner.
                                if (dataLoaded) {
                                    refreshLayout.setRefreshing(false);
                                    return;
                                } else {
                                    if (creator != null) {
                                        appListView.setEmptyViews(emptyView, noInternetView);
                                        loadDeveloperApps(creator);
                                    }
                                }

                            } else {
                                // When offline, the spinner stops at once and a toast reports the
                                // failure.
                                stopRefreshing();
                                ToastUtils.showToastResource(appContext, R.string.network_failed, Toast.LENGTH_SHORT);
                            }

                            if (appAdapter.getItemCount() == 1) {
                                if (noInternetView != null && noInternetView != null && !refreshLayout.isRefreshing()) {
                                    appListView.attachLoadingViews(emptyView, noInternetView, 1);
                                }
                            }
                        }
                    });
                }
            }
        });

        appListView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Load-more starts when scrolling stops with the last adapter position visible,
                // the network up and no page request pending. loadingMore is cleared when a page
                // returns rows or fails, so after an empty page no further page is requested.
                if (NetworkUtils.isNetworkConnected(appContext) && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (lastVisiblePosition + 1 == appAdapter.getItemCount() && !loadingMore) {
                        loadingMore = true;
                        appAdapter.resetMode();
                        if (pageHandler != null) {
                            // The request waits 200 ms on pageHandler after the adapter's
                            // resetMode. handleMessage still drops it unless currentPage is at
                            // least 2, and in that case loadingMore stays true, so later scrolls
                            // schedule nothing.
                            pageHandler.sendEmptyMessageDelayed(0, 200);
                        }
                    }
                }

                // Fresco image loading is paused while the list is being dragged or is settling,
                // and resumed once it is idle, so images are fetched only for rows that come to
                // rest.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        if (Fresco.getImagePipeline().isPaused()) {
                            Fresco.getImagePipeline().resume();
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        // 拖拽
                        if (!Fresco.getImagePipeline().isPaused()) {
                            // 这个功能是禁止加载图片，如果已经禁止了就不再启用此功能
                            Fresco.getImagePipeline().pause();
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        if (!Fresco.getImagePipeline().isPaused()) {
                            // 这个功能是禁止加载图片，如果已经禁止了就不再启用此功能
                            Fresco.getImagePipeline().pause();
                        }
                        break;
                    default:
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The idle check above compares this value with getItemCount, so position 29 with
                // 30 items counts as the end of the list.
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            }
        });

    }

    /**
     * Requests the 10-row page at currentPage. Only non-empty replies advance currentPage. These
     * rows are saved to AppManager but not recorded as developer relations, so the offline list
     * built by loadRelatedApps holds first-page apps only.
     */
    private void loadNextPage() {
        Logger.log("==page==" + currentPage);
        if (creator != null) {
            pageQuery = new Apps(appContext, App.class).query(creator, currentPage, 10, new OnFinishSelectEventListener() {
                @Override
                public void onFinishSelectEvent(OnFinishSelectEvent event) {
                    if (event.networkError) {
                        loadingMore = false;
                        Logger.log("network failed");
                    } else if (event.code != null && event.code.equals("0")) {

                        if (event.data != null && event.data.size() > 0) {
                            currentPage += 1;
                            loadingMore = false;
                            appManager.saveAll(event.data);
                            // A page shorter than 10 rows goes through addApps with true, and a
                            // full page through prependApps. For example, page 3 with 10 rows
                            // moves currentPage to 4; then page 4 with 4 rows moves it to 5 and
                            // uses addApps.
                            if (event.data.size() < 10) {
                                appAdapter.addApps(event.data, true);
                            } else {
                                appAdapter.prependApps(event.data);
                            }
                        } else {
                            // An empty or null page also calls addApps with true but leaves
                            // currentPage unchanged.
                            appAdapter.addApps(event.data, true);
                        }

                    } else {
                        // Any reply code other than "0" frees loadingMore, so the next idle scroll
                        // at the end retries the same page.
                        loadingMore = false;
                    }
                }
            });
        }
    }

    /**
     * The null check lets lifecycle and network callbacks call this whether or not initViews has
     * run.
     */
    private void stopRefreshing() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    private void unregisterQuitReceiver() {
        if (quitReceiver != null) {
            unregisterReceiver(quitReceiver);
        }
    }

    /**
     * Any broadcast with action QUIT_ACTION finishes this activity; it is registered in onCreate
     * and unregistered in onDestroy.
     */
    private void registerQuitReceiver() {
        final IntentFilter filter = new IntentFilter("QUIT_ACTION");
        quitReceiver = new QuitReceiver();
        registerReceiver(quitReceiver, filter);
    }

    /**
     * Jumps only when the last visible position is above 10: at 15 the list jumps to the top,
     * while at 8 it stays put. The jump is immediate, not animated.
     */
    public void scrollToTop() {
        if (appListView != null && lastVisiblePosition > 10) {
            appListView.scrollToPosition(0);
        }
    }

    /**
     * Opens the app at the given position. If its package is installed, the app is launched;
     * otherwise GameDetailsActivity starts with the App under the "appdeatails" extra and the
     * current themeType. Positions outside the adapter's list are ignored, and a null entry shows
     * a toast.
     */
    @Override
    public void onBindImage(SimpleDraweeView view, int position) {
        int count = appAdapter.getApps().size();
        if (count > position && count > 0) {
            App app = appAdapter.getApps().get(position);

            if (app != null) {

                if (Utils.isPackageInstalled(appContext, app.getPackageName())) {
                    Utils.startAppByPackage(context, app.getPackageName());
                } else {

                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("appdeatails", app);
                    bundle.putInt("THEME_TYPE", themeType);

                    intent.putExtras(bundle);
                    intent.setClass(context, GameDetailsActivity.class);
                    context.startActivity(intent);
                }
            } else {
                Toast.makeText(context, "information error",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * On losing the connection, the spinner stops, a toast appears, setLoadingMode is called on
     * the adapter, and the single-item empty-view check runs. On reconnect only the footer is
     * hidden; no load is restarted here.
     */
    @Override
    protected void onNetworkStateChanged(boolean connected) {
        if (!connected) {
            stopRefreshing();
            ToastUtils.showToastResource(appContext, R.string.network_failed, Toast.LENGTH_SHORT);

            if (appAdapter != null) {
                appAdapter.setLoadingMode();
                if (appAdapter.getItemCount() == 1) {
                    if (noInternetView != null && noInternetView != null && !refreshLayout.isRefreshing()) {
                        appListView.attachLoadingViews(emptyView, noInternetView, 1);
                    }
                }
            }
        } else {

            if (appAdapter != null) {
                appAdapter.hideFooter();
            }
        }
    }

    /**
     * Order matters here. Extras are read first, and the theme is applied before setContentView.
     * Contexts and managers are created before initViews and loadRelatedApps, which use them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        creator = getIntent().getStringExtra("CREATOR");
        developerName = getIntent().getStringExtra("NAME");
        themeStyle = getIntent().getIntExtra("THEME_STYLE", 1);
        applyTheme(themeType);
        setContentView(R.layout.activity_applist_main);
        AdsIntentHelper.trackAdsClick(getIntent(), this);
        this.context = this;
        this.appContext = context.getApplicationContext();

        registerQuitReceiver();
        appManager = new AppManager(appContext);
        relationManager = new DeveloperRelationManager(appContext);
        initViews();

        // Without a CREATOR extra nothing is loaded, from the database or from the network.
        if (creator != null) {
            loadRelatedApps(creator);
            if (NetworkUtils.isNetworkConnected(appContext)) {
                // The network load waits one second and goes through pageHandler, so onDestroy can
                // drop it if the screen closes first. When offline, only the cached list is shown.
                pageHandler.postDelayed(new Runnable() {
                    public void run() {
                        loadDeveloperApps(creator);
                    }
                }, 1000);

            }
        }

        ActionViewManager.register(this);
    }

    /**
     * Cancels both queries, clears every pending message and runnable, and then nulls pageHandler;
     * the refresh and scroll listeners check it for null before posting.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        stopRefreshing();
        ActionViewManager.unregister(this);
        unregisterQuitReceiver();
        if (appsQuery != null) {
            appsQuery.cancel();
            appsQuery = null;
        }
        if (pageQuery != null) {
            pageQuery.cancel();
            pageQuery = null;
        }

        if (pageHandler != null) {
            pageHandler.removeCallbacksAndMessages(null);
            pageHandler = null;
        }
    }

    /**
     * Stops the spinner when the screen is left; a query already in flight is not cancelled here.
     */
    @Override
    protected void onPause() {
        super.onPause();
        stopRefreshing();
    }

    protected class QuitReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            DeveloperAppListActivity.this.finish();
        }
    }
}
