/*
 * Shows one category tab of H5 apps in a pull-to-refresh list, first from the local database and
 * then from the server. onCreateView inflates the layout once and calls loadInitialData. That
 * method fills the adapter from cached Relation and App rows and, when online, fetches page one a
 * second later. A full first page of ten enables scroll-triggered paging through the handler and
 * loadNextPage, while category "00" loads the user's game list through loadMyGameApps instead.
 * First-page results are written back under the key sourceId_categoryCode, the same key the cache
 * read uses. Tapping an item or its image opens H5PlayActivity, and onDetach cancels pending
 * requests and handler work.
 */
package com.talnotro.sugarcity.view.h5tab;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.base.event.OnFinishSelectEvent;
import com.talnotro.sugarcity.base.event.OnFinishSelectEventListener;
import com.talnotro.sugarcity.common.task.TaskHandle;
import com.talnotro.sugarcity.common.utils.LogUtils;
import com.talnotro.sugarcity.common.utils.NetworkAvailabilityUtils;
import com.talnotro.sugarcity.common.utils.NetworkUtils;
import com.talnotro.sugarcity.common.utils.ToastUtils;
import com.talnotro.sugarcity.common.view.broadcast.NetworkAwareFragment;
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
import com.talnotro.sugarcity.view.activity.H5Activity;
import com.talnotro.sugarcity.view.activity.H5PlayActivity;
import com.talnotro.sugarcity.view.adapter.HtmlListRecyleAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes itself to the adapter as both listeners in initViews; subclasses only supply the category
 * code.
 */
public abstract class H5TabAppListFragment extends NetworkAwareFragment implements
        OnIndexChangedListener, OnImageBindListener {
    private static final String TAG = H5TabAppListFragment.class.getSimpleName();

    EmptyRecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    HtmlListRecyleAdapter adapter;
    /**
     * App id of the hosting H5Activity, read in onCreate; loadInitialData, the refresh handler and
     * loadNextPage all skip loading while it is null.
     */
    String sourceId;
    String categoryCode;
    private Context activityContext;
    private Context appContext;
    /**
     * Handles of the running first-page and next-page requests, kept so onDetach can cancel them;
     * loadMyGameApps also stores its request in listRequest.
     */
    private TaskHandle listRequest;
    private TaskHandle pageRequest;

    private View rootView;
    private android.support.v4.widget.SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Adapter position of the last visible row, refreshed on every scroll callback and read by the
     * idle check and scrollToTop.
     */
    private int lastVisiblePosition;
    /**
     * Number of the next page loadNextPage requests; e.g. a first response of 10 items sets it to
     * 2 and a following page of 10 makes it 3, while a first response of 7 leaves it at 1, so
     * paging never starts.
     */
    private int page = 1;
    private boolean loadingMore = false;
    /**
     * Set after the first successful page-one load; from then on pull-to-refresh only hides the
     * spinner instead of reloading.
     */
    private boolean hasLoaded = false;
    private AppManager appManager;
    private RelationManager relationManager;

    private LinearLayout emptyView;
    private View noInternetView;

    /**
     * Bound to the looper of the thread that constructs the fragment; it carries both the 1 s
     * initial-load runnable and the 200 ms paging message.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Ignored while page is below 2, that is, before a full first page arrived;
            // loadingMore then stays set until loadAppList clears it on a full page.
            if (page >= 2) {
                loadNextPage();
            }
        }
    };

    protected abstract String getCategoryCode();

    /**
     * Shows cached apps for a sourceId_categoryCode key by resolving each stored Relation to its
     * App row; relations without an App row are skipped.
     */
    private void loadCachedApps(String category) {
        if (category != null) {
            List<Relation> relations = relationManager.getByCategory(category);
            List<App> apps = new ArrayList<>();
            if (relations != null && relations.size() > 0) {
                for (Relation relation : relations) {
                    App app = appManager.getAppByAppId(relation.getAppID());
                    if (app != null) {
                        apps.add(app);
                    }
                }
            }
            if (apps != null) {
                // With nothing cached, the spinner is turned on through a post to the layout, and
                // only when online, matching loadInitialData, which schedules the network load
                // only in that case.
                if (apps == null || apps.size() == 0) {
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                if (NetworkUtils.isNetworkConnected(appContext)) {
                                    swipeRefreshLayout.setRefreshing(true);
                                }
                            }
                        });
                    }
                } else {
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    if (adapter != null) {
                        // Ten is the page size, as in loadAppList, where only a full page enables
                        // paging; e.g. 7 cached apps go through replaceAppsComplete, 10 through
                        // replaceApps.
                        if (apps.size() >= 10) {
                            adapter.replaceApps(apps);
                        } else {
                            adapter.replaceAppsComplete(apps);
                        }
                    }
                }
            }
        }
    }

    /**
     * Fetches page one (size 10) of the category for the given sid, or the user's game list when
     * the category is "00"; a result replaces both the adapter contents and the cached rows for
     * sid_categoryCode.
     */
    private void loadAppList(final String sid) {
        if ("00".equals(categoryCode)) {
            loadMyGameApps();
        } else {
            listRequest = new Apps(appContext, App.class)
                    .getCategoryAppsByLabel(sid, categoryCode, 1, 10, new OnFinishSelectEventListener() {
                        @Override
                        public void onFinishSelectEvent(OnFinishSelectEvent event) {
                            if (!event.networkError) {

                                // A sid reported as refreshed is retried with the same arguments;
                                // a failed refresh only stops the spinner and returns before the
                                // empty-view check below.
                                if (event.sidExpired) {
                                    if ("refresh sid success".equals(event.message)) {
                                        loadAppList(sid);
                                        return;
                                    } else {
                                        //server failed
                                        if (swipeRefreshLayout != null) {
                                            swipeRefreshLayout.setRefreshing(false);
                                        }
                                        return;
                                    }
                                }
                                if (event.code != null && event.code.equals("0")) {
                                    if (event.data != null) {
                                        // Resets paging on each successful load; only a full page
                                        // of 10 moves page to 2 and clears loadingMore.
                                        page = 1;
                                        if (event.data.size() >= 10) {
                                            page++;
                                            loadingMore = false;
                                            if (adapter != null) {
                                                adapter.replaceApps(event.data);
                                                appManager.saveAll(event.data);
                                                // The relation rows written here use the key
                                                // loadCachedApps reads, so the next view creation
                                                // shows this page before the network answers.
                                                relationManager.replaceCategoryApps(event.data, sid + "_" + categoryCode);
                                            }
                                        } else {
                                            if (adapter != null) {
                                                adapter.replaceAppsComplete(event.data);
                                                appManager.saveAll(event.data);
                                                relationManager.replaceCategoryApps(event.data, sid + "_" + categoryCode);
                                            }
                                        }
                                        // Set only when data was non-null, so a success with null
                                        // data still lets pull-to-refresh try again.
                                        hasLoaded = true;
                                    }
                                    if (swipeRefreshLayout != null) {
                                        swipeRefreshLayout.setRefreshing(false);
                                    }
                                } else {
                                    if (swipeRefreshLayout != null) {
                                        swipeRefreshLayout.setRefreshing(false);
                                    }
                                }
                            } else {
                                if (swipeRefreshLayout != null) {
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                            }
                            // An item count of exactly 1 with no refresh running is the case
                            // treated as empty, and it attaches the empty and no-internet views to
                            // the list.
                            if (adapter.getItemCount() == 1 && emptyView != null && !swipeRefreshLayout.isRefreshing()) {
                                //showfail
                                recyclerView.attachLoadingViews(emptyView, noInternetView, 1);
                            }
                        }
                    });
        }
    }

    /**
     * Reports an id through MyGameApps.uploadMyApp; onIndexChanged passes the tapped app's id. The
     * outcome is only logged, a refreshed sid causes a retry, and no UI state changes.
     */
    private void uploadMyGameApps(final String sid) {
        new MyGameApps(activityContext, MyGameApp.class).uploadMyApp(sid, 1, new OnFinishSelectEventListener() {
            @Override
            public void onFinishSelectEvent(OnFinishSelectEvent event) {
                if (!event.networkError) {
                    if (event.sidExpired) {
                        if ("refresh sid success".equals(event.message)) {
                            uploadMyGameApps(sid);
                        }
                    } else {
                        if (event.code != null && event.code.equals("0")) {
                            LogUtils.logInfo(TAG, "upload success!");
                        } else {
                            LogUtils.logInfo(TAG, "server failed, code = " + event.code + " msg = " + event.message);
                        }
                    }
                } else {
                    LogUtils.logInfo(TAG, "network falied");
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Contexts, the source id and the managers are fixed before any view exists; the cast
        // requires the host activity to be an H5Activity.
        activityContext = getActivity();
        appContext = activityContext.getApplicationContext();
        sourceId = ((H5Activity) getActivity()).getAppId();
        categoryCode = getCategoryCode();
        appManager = new AppManager(appContext);
        relationManager = new RelationManager(appContext);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept across view recreation: on later calls it is detached from its
        // old parent so it can be returned again, and initViews runs only once.
        if (rootView == null) {
            Context themedContext = new ContextThemeWrapper(getActivity(), R.style.DiscoverTheme);
            inflater = inflater.cloneInContext(themedContext);
            rootView = inflater.inflate(R.layout.h5_tab_layout, container, false);
            initViews();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        // Runs on every onCreateView, including reuse of the kept root, so the cache is re-read
        // and a network load rescheduled each time the view is recreated.
        loadInitialData();
        return rootView;
    }

    private void initViews() {
        recyclerView = (EmptyRecyclerView) rootView.findViewById(R.id.applist_listview);
        layoutManager = new LinearLayoutManager(activityContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        emptyView = (LinearLayout) rootView.findViewById(R.id.list_empty_view);
        noInternetView = rootView.findViewById(R.id.list_empty_no_internet_view);

        adapter = new HtmlListRecyleAdapter(activityContext);
        // The fragment is passed as both listeners; its onIndexChanged and onBindImage handle the
        // adapter's callbacks.
        adapter.setItemClickListener(this);
        adapter.setActionListener(this);
        recyclerView.setAdapter(adapter);


        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (handler != null) {
                    // Refresh reloads only before the first successful load; afterwards, or
                    // offline with a toast, it just hides the spinner. After a successful load,
                    // the early return skips the empty-view check.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (NetworkUtils.isNetworkConnected(activityContext)) {
                                if (!hasLoaded) {
                                    // only load while nothing has been loaded yet
                                    if (sourceId != null) {
                                        loadAppList(sourceId);
                                    }
                                } else {
                                    swipeRefreshLayout.setRefreshing(false);
                                    return;
                                }
                            } else {
                                swipeRefreshLayout.setRefreshing(false);
                                ToastUtils.showToastResource(appContext, R.string.network_failed, Toast.LENGTH_SHORT);
                            }
                            if (adapter.getItemCount() == 1 && emptyView != null && !swipeRefreshLayout.isRefreshing()) {
                                //showfail
                                recyclerView.attachLoadingViews(emptyView, noInternetView, 1);
                            }
                        }
                    });
                }
            }
        });
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Paging is considered only online, when scrolling comes to rest with the last
                // adapter position visible; e.g. with an item count of 11, resting with position
                // 10 visible qualifies.
                if (NetworkUtils.isNetworkConnected(appContext)) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // loadingMore is set here and cleared when a page with data arrives or the
                        // request fails, so a pending or empty page blocks further triggers.
                        if (lastVisiblePosition + 1 == adapter.getItemCount() && !loadingMore) {
                            loadingMore = true;
                            adapter.resetLoadState();
                            if (handler != null) {
                                handler.sendEmptyMessageDelayed(0, 200);
                            }
                        }
                    }
                }
                // pause image loading while scrolling, resume when idle
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        if (Fresco.getImagePipeline().isPaused()) {
                            Fresco.getImagePipeline().resume();
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        if (!Fresco.getImagePipeline().isPaused()) {
                            Fresco.getImagePipeline().pause();
                        }
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Tracked on every scroll so that the idle check and scrollToTop read a current
                // position.
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            }
        });
    }

    /**
     * Shows the cache at once, then fetches from the network one second later when online;
     * onDetach removes the delayed runnable if the fragment leaves first.
     */
    private void loadInitialData() {
        if (sourceId != null) {
            loadCachedApps(sourceId + "_" + categoryCode);
            if (NetworkUtils.isNetworkConnected(appContext)) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadAppList(sourceId);
                    }
                }, 1000);
            }
        }
    }

    /**
     * Loads the user's game list in one request and, when it is non-empty, shows it as complete
     * and caches it under sourceId_00. It sets neither page nor hasLoaded, so pull-to-refresh
     * keeps reloading it, and an empty result leaves the current list in place.
     */
    private void loadMyGameApps() {
        listRequest = new MyGameApps(appContext, MyGameApp.class).queryMyApps(1, 1, 100, new OnFinishSelectEventListener() {
            @Override
            public void onFinishSelectEvent(OnFinishSelectEvent event) {
                if (!event.networkError) {
                    if (event.sidExpired) {
                        if ("refresh sid success".equals(event.message)) {
                            loadMyGameApps();
                            return;
                        } else {//refresh failed
                            if (swipeRefreshLayout != null) {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                            return;
                        }
                    }
                    if (event.code != null && event.code.equals("0")) {
                        if (event.data != null && event.data.size() > 0) {
                            if (adapter != null) {
                                adapter.replaceAppsComplete(event.data);
                                appManager.saveAll(event.data);
                                relationManager.replaceCategoryApps(event.data, sourceId + "_" + categoryCode);
                            }
                        }
                    }
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                } else {
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            }
        });
    }

    /**
     * Requests the page numbered by page, with size 10, for sourceId and categoryCode; the handle
     * goes into pageRequest so onDetach can cancel it.
     */
    private void loadNextPage() {
        LogUtils.logInfo(TAG, "==page==" + page);
        if (sourceId != null) {
            pageRequest = new Apps(appContext, App.class).getCategoryAppsByLabel(sourceId, categoryCode, page, 10, new OnFinishSelectEventListener() {
                @Override
                public void onFinishSelectEvent(OnFinishSelectEvent event) {
                    if (!event.networkError) {
                        // A refreshed sid retries the same page; a failed refresh leaves
                        // loadingMore set.
                        if (event.sidExpired) {
                            if ("refresh sid success".equals(event.message)) {
                                loadNextPage();
                            }
                        } else if (event.code != null && event.code.equals("0")) {
                            if (event.data != null && event.data.size() > 0) {
                                // A non-empty page advances page and frees loadingMore; only App
                                // rows are saved, and relations stay as the first-page load wrote
                                // them. A short page such as 4 items goes to addApps with true,
                                // and a full page of 10 goes to appendMoreApps.
                                page++;
                                loadingMore = false;
                                appManager.saveAll(event.data);
                                if (event.data.size() < 10) {
                                    adapter.addApps(event.data, true);
                                } else {
                                    adapter.appendMoreApps(event.data);
                                }
                            } else {
                                // An empty page also goes to addApps with true but keeps page and
                                // leaves loadingMore set.
                                adapter.addApps(event.data, true);
                            }
                        } else {
                            // A server error or network failure frees loadingMore without moving
                            // page, so the next rest at the bottom asks for the same page again.
                            loadingMore = false;
                        }
                    } else {
                        loadingMore = false;
                        LogUtils.logInfo(TAG, "network failed");
                    }
                }
            });
        }
    }

    @Override
    protected void onConnectivityChanged(boolean connected) {

    }

    @Override
    protected void onTableClear() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Cancels both requests and removes every pending handler message and runnable, including
        // the delayed initial load and the paging trigger, so none of them runs after detaching.
        if (listRequest != null) {
            listRequest.cancel();
            listRequest = null;
        }
        if (pageRequest != null) {
            pageRequest.cancel();
            pageRequest = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void scrollToTop() {
        if (recyclerView != null) {
            // Jumps to the top without animation, and only when the last visible row is past
            // position 4.
            if (lastVisiblePosition > 4) {
                recyclerView.scrollToPosition(0);
            }
        }
    }

    @Override
    public void onIndexChanged(int position) {
        // position indexes the adapter's app list directly; a null entry shows an "information
        // error" toast.
        final App app = adapter.getApps().get(position);
        if (app != null) {
            ActivityManager activityManager = (ActivityManager) activityContext
                    .getSystemService(Context.ACTIVITY_SERVICE);
            // Taps are ignored while the monkey test tool drives the UI; offline they only show a
            // toast.
            if (!ActivityManager.isUserAMonkey()) {
                if (!NetworkAvailabilityUtils.isNetworkAvailable(activityContext)) {
                    ToastUtils.showToastResource(appContext, R.string.network_failed, Toast.LENGTH_SHORT);
                } else {
                    // The id is reported before the launch, and the upload's result does not
                    // affect opening the game.
                    uploadMyGameApps(app.getAppId());
                    Intent intent = new Intent();
                    if ("WEBVIEW".equals("WEBVIEW")) {
                        Bundle data = new Bundle();
                        // H5PlayActivity receives the app's download path as the URL, play_h5
                        // true, and the App itself as a serializable extra.
                        data.putSerializable("app_info", app);
                        intent.putExtra("extra_url", app.getApkDownloadPath());
                        intent.putExtra("play_h5", true);
                        intent.putExtras(data);
                        intent.setClass(activityContext, H5PlayActivity.class);
                    } else {
                        Uri uri = Uri.parse(app.getApkDownloadPath());
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(uri);
                    }
                    activityContext.startActivity(intent);
                }
            }
        } else {
            Toast.makeText(activityContext, "information error", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBindImage(SimpleDraweeView view, int position) {
        try {
            final App app = adapter.getApps().get(position);
            if (app != null && app.getVideoUrl() != null) {
                ActivityManager activityManager = (ActivityManager) activityContext
                        .getSystemService(Context.ACTIVITY_SERVICE);

                if (!ActivityManager.isUserAMonkey()) {
                    if (!NetworkAvailabilityUtils
                            .isNetworkAvailable(activityContext)) {
                        ToastUtils
                                .showToastResource(appContext, R.string.network_failed,
                                        Toast.LENGTH_SHORT);
                    } else {
                        Intent intent = new Intent();
                        if ("WEBVIEW".equals("WEBVIEW")) {
                            intent.putExtra("extra_name", app.getName());
                            intent.putExtra("extra_url", app.getVideoUrl());
                            intent.putExtra("THEME_TYPE", 0);
                            intent.putExtra("play_h5", false);
                            Bundle data = new Bundle();
                            data.putSerializable("app_info", app);
                            intent.putExtras(data);
                            intent.setClass(activityContext, H5PlayActivity.class);
                        } else {
                            Uri uri = Uri.parse(app.getVideoUrl());
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(uri);
                        }
                        activityContext.startActivity(intent);
                    }
                }
            } else {
                Toast.makeText(activityContext, "information error", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
