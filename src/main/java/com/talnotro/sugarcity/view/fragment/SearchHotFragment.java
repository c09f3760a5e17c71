/*
 * Shows a four-column grid of top-search apps, first from the local database and then from the
 * network, with four ad entries spliced in after the first four apps when native ads are on and at
 * least 4 campaigns are stored. onCreateView builds the views and starts a background read of the
 * cached list under category "-1". That read posts message 4 to UiHandler, which shows the cache
 * and schedules a network fetch one second later. loadApps replaces appList with the response,
 * writes it back to the cache on another thread, and then either feeds the adapter directly or
 * posts message 6 to merge in the ads. Background work reaches the views only through UiHandler,
 * and each sendEmptyMessage call first checks that handler is non-null, since onDestroy clears it.
 */
package com.talnotro.sugarcity.view.fragment;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import ape.datacollect.action.DownloadAction;
import ape.datacollect.action.ViewAction;

import com.talnotro.sugarcity.common.Logger;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.base.event.OnFinishSelectEvent;
import com.talnotro.sugarcity.base.event.OnFinishSelectEventListener;
import com.talnotro.sugarcity.common.AppLog;
import com.talnotro.sugarcity.common.task.TaskHandle;
import com.talnotro.sugarcity.common.utils.NetworkUtils;
import com.talnotro.sugarcity.common.utils.ToastUtils;
import com.talnotro.sugarcity.common.utils.Utils;
import com.talnotro.sugarcity.database.greendao.manager.AdsCampaignManager;
import com.talnotro.sugarcity.database.greendao.manager.AppManager;
import com.talnotro.sugarcity.database.greendao.manager.RelationManager;
import com.talnotro.sugarcity.model.adsCampaign.AdsCampaign;
import com.talnotro.sugarcity.model.app.App;
import com.talnotro.sugarcity.model.app.Apps;
import com.talnotro.sugarcity.model.relation.Relation;
import com.talnotro.sugarcity.view.RecycleView.OnImageLoadedListener;
import com.talnotro.sugarcity.view.activity.GameDetailsActivity;
import com.talnotro.sugarcity.view.activity.SearchGameActivity;
import com.talnotro.sugarcity.view.adapter.TopSearchRecyleAdapter;
import com.talnotro.sugarcity.view.fragment2.BackHandledFragment;
import com.talnotro.sugarcity.view.widget.MaterialProgressBar.CircleProgressBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the adapter's top-search click listener through onImageLoaded. appList is the single
 * list object that every path fills and hands to the adapter, and loadAppsFromDB's worker thread
 * writes it as well as the main thread.
 */
public class SearchHotFragment extends BackHandledFragment implements OnImageLoadedListener{

    private static final String TAG = SearchHotFragment.class.getSimpleName();

    private Context appContext;
    /**
     * Holds getActivity() as taken in onCreate; onImageLoaded tests it with instanceof to reach
     * SearchGameActivity.
     */
    private Context activity;

    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private TopSearchRecyleAdapter adapter;

    private SwipeRefreshLayout refreshLayout;
    private CircleProgressBar progressBar;
    private RelativeLayout progressLayout;

    private AppManager appManager;
    private RelationManager relationManager;
    private AdsCampaignManager adsCampaignManager;
    private TaskHandle appsRequest;

    /**
     * Shared by every exposure report: reportExposure overwrites its fields and sends it once per
     * app, one after another.
     */
    ViewAction viewAction = new ViewAction();

    private UiHandler handler;

    private int lastVisibleItem;

    private boolean isLoading = false;
    /**
     * Page index sent with each request; it stays at 1 in this class, so every fetch asks for the
     * first 20 apps.
     */
    private int page = 1;
    /**
     * True only when the stored native_status preference is "1"; together with at least 4
     * campaigns it turns on the ad merge.
     */
    private boolean nativeStatus;
    private boolean adsEnabled = true;
    /**
     * Set after any response with code "0" and cleared by onTableClear; while it is true,
     * pull-to-refresh does not fetch again.
     */
    private boolean dataLoaded = false;

    private List<App> appList = new ArrayList<>();
    /**
     * Replaced wholesale by loadAppsFromDB with the stored campaigns; mergeAdsIntoList uses only
     * the first four.
     */
    private List<AdsCampaign> adsCampaignList = new ArrayList<>();

    private int themeType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = getActivity();
        appContext = activity.getApplicationContext();
        // getArguments() must be non-null here; a missing "themeType" key yields 0.
        themeType = getArguments().getInt("themeType");

        // Any stored value other than "1", including the default "0" used when nothing is saved,
        // leaves native ads off.
        String native_status = Utils.getPrefString(appContext, "UFOGAMES", "native_status", "0");

        if ("1".equals(native_status)) {
            nativeStatus = true;
        } else {
            nativeStatus = false;
        }

        Logger.log("onCreate: themeType:" + themeType);
        appManager = new AppManager(appContext);
        relationManager= new RelationManager(appContext);
        adsCampaignManager = new AdsCampaignManager(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.log("SearchHotFragment-onCreateView");
        View view = inflater.inflate(R.layout.search_game_hot_fragment, container, false);
        initViews(view);
        // Starts the cached-list read through loadAppsFromDB. It must follow initViews, which
        // creates the handler that the read posts message 4 to and the adapter that this message
        // fills.
        unregisterTableClearReceiver();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removing all callbacks and messages also drops a pending scheduleLoad run, and nulling
        // handler makes later background sends skip, because each checks for null first.
        hideRefreshing();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancels the task handle kept by the most recent loadApps call.
        if (appsRequest != null) {
            appsRequest.cancel();
            appsRequest = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops a running refresh spinner when the fragment leaves the foreground; a load that
        // completes later also hides it in its callback.
        hideRefreshing();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.log("SearchHotFragment-onResume()");
    }

    /**
     * On resultCode "0", dataLoaded becomes true even when the list is empty, so later
     * pull-to-refresh only hides the spinner. The adapter is fed here only when native ads are off
     * or there are fewer than 4 campaigns. Otherwise message 6 merges the ads into the list.
     */
    private void loadApps(int page, int size) {
        // The returned handle is kept so onDetach can cancel it; each call overwrites the previous
        // handle.
        appsRequest = new Apps(appContext, App.class).searchTopApps("", page, size, 0, new OnFinishSelectEventListener() {
            @Override
            public void onFinishSelectEvent(OnFinishSelectEvent e) {
                // A network error and a code other than "0" both send message 1, which falls to
                // UiHandler's default branch, so for them only the spinner is hidden below.
                if (!e.networkError) {
                    if (e.code != null && e.code.equals("0")) {
                        if (e.data != null && e.data.size() > 0) {
                            // The list is cached before appList is replaced; the write runs on its
                            // own thread and nothing waits for it.
                            saveAppsAsync(e.data, "-1");
                            appList.clear();
                            // appList is cleared and refilled, not reassigned, so message 6 merges
                            // the ads into this same object holding the new response.
                            appList.addAll(e.data);
                            if (adapter != null) {
                                isLoading = false;
                                if (handler != null) {
                                    // Same test as updateAppList without the connectivity check,
                                    // since a response has just arrived. With native ads on and 4
                                    // or more campaigns, the list appears only after the merge.
                                    if (!nativeStatus || adsCampaignList.size() < 4) {
                                        handler.sendEmptyMessage(0);
                                        // The adapter receives e.data itself; appList holds the
                                        // same items in its own list.
                                        adapter.setData(e.data);
                                    } else {
                                        handler.sendEmptyMessage(6);
                                    }
                                }
                            }
                        }
                        dataLoaded = true;
                    } else {
                        if (handler != null) {
                            handler.sendEmptyMessage(1);
                        }
                    }
                } else {
                    Logger.log("network failed1");
                    if (handler != null) {
                        handler.sendEmptyMessage(1);
                    }
                }

                //异步获取数据完毕后，刷新视图
                hideRefreshing();
            }
        });
    }

    private void initViews(View view) {

        // Created here on the main thread, so it uses the main looper and background threads can
        // hand view work to it.
        handler = new UiHandler(this);

        progressBar = (CircleProgressBar) view.findViewById(R.id.gp_progress);
        progressBar.setColorSchemeResources(R.color.colorPrimary);
        progressLayout = (RelativeLayout) view.findViewById(R.id.progress_rl);
        // setAlpha takes 0 to 255, so 100 makes the overlay background about 39% opaque.
        progressLayout.getBackground().setAlpha(100);

        // Four columns per row; getSpanSize below lets header positions stretch across all four.
        layoutManager = new GridLayoutManager(activity, 4);
        adapter = new TopSearchRecyleAdapter(activity);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeColors(activity.getResources().getColor(R.color.tab_featured_color));

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Offline: hide the spinner and show a toast. Online with data already loaded:
                // only hide the spinner, with no fetch, until onTableClear resets dataLoaded.
                if(NetworkUtils.isNetworkConnected(activity)) {
                    if (dataLoaded) {
                        hideRefreshing();
                    } else {
                        // Starts the same 20-item fetch that scheduleLoad uses; its callback hides
                        // the spinner when the fetch completes.
                        loadApps(page, 20);
                        if (nativeStatus && !ActivityManager.isUserAMonkey()) {
                        }
                    }
                } else {
                    hideRefreshing();
                    ToastUtils.showToastResource(appContext, R.string.network_failed, Toast.LENGTH_SHORT);
                }
            }
        });

        recyclerView = (RecyclerView) view.findViewById(R.id.top_search_recycle);
        // Tells RecyclerView that changes in the adapter's content do not change the view's own
        // size.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // setOnScrollListener replaces any earlier listener instead of adding another one.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Logger.log("onLine:" + NetworkUtils.isNetworkConnected(SearchHotFragment.this.activity) + " ,newState:" + newState + " ,lastVisibleItem:" + lastVisibleItem + " ,getItemCount:" + adapter.getItemCount() + " ,isloading:" + isLoading);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // Fresco's pipeline is paused while dragging or settling and resumed when
                        // idle; each call is guarded so it only fires on a change of state.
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
                    default:
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            }
        });

        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Header positions take the full span count of 4, and every other item takes one
                // cell.
                return adapter.isHeaderPosition(position) ? layoutManager.getSpanCount() : 1;
            }
        });

        // The fragment itself is the click target, so taps arrive in onImageLoaded.
        adapter.setOnTopSearchClickListener(this);
    }

    @Override
    public void onImageLoaded(SimpleDraweeView iconView, int position, long positionID, String url) {
        // Subtracting 1 maps adapter position 1 to list index 0. The adapter counts one item ahead
        // of the apps, as the 20 + 1 check in registerTableClearReceiver also assumes.
        App app = (App) adapter.getApps().get(position - 1);
        if (app != null) {
            app.setViewType(DownloadAction.Src.SRC_TOP_SEARCH);
            // Only game type "00" opens anything; merged ad entries carry "ADS" and do nothing
            // when tapped.
            if (app.getGameType() != null && app.getGameType().equals("00")) {
                // When Utils.isGoogleObtained holds, a SearchGameActivity host opens its store
                // page; with any other host the tap does nothing.
                if (Utils.isGoogleObtained(getActivity(), app)) {
                    if (activity instanceof SearchGameActivity) {
                        ((SearchGameActivity) activity).openGameStore(app);
                    }
                } else {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("appdeatails", app);
                    // Location "700" matches the exposure location that reportExposure sends.
                    bundle.putString("location", "700");
                    intent.putExtras(bundle);
                    // NEW_TASK is required because the intent is started from the application
                    // context, not from an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setClass(getActivity(), GameDetailsActivity.class);
                    appContext.startActivity(intent);
                }
            }
        } else {
            Toast.makeText(getActivity(), "information error", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends one exposure event per list entry, ad entries included when the list is already
     * merged.
     */
    private void reportExposure(List<App> list) {
        Logger.log("collectGiftAppsExposure");
        for (App app : list) {
            try {
                if (app != null) {
                    if (viewAction != null) {
                        viewAction.setGameChannelId(app.getCategoryId());
                        viewAction.setExposureLoc("700");
                        viewAction.setGamePackage(app.getPackageName());
                        viewAction.setViewType("exposure");
                        viewAction.setGameId(app.getAppId());
                        viewAction.setCountryId(Utils.getSavedCountry(activity));
                        Logger.log("channelId:" + app.getCategoryId() + " ,gameId:" + app.getAppId() + " ,viewType:" + viewAction.getViewType());
                    }
                }
            } catch (Exception e) {
                Logger.log("set topSearch viewAction exception");
            } finally {
                // The send sits in finally, so it runs once per element even when the entry is
                // null or a setter throws; in that case viewAction keeps whatever fields were set
                // before.
                if (viewAction != null) {
                    viewAction.sendAction();
                }
            }
        }
    }

    /**
     * Each call starts a new thread that writes the apps and then their category rows. Nothing
     * orders it against loadAppsFromDB.
     */
    private void saveAppsAsync(final List<App> apps, final String category) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                appManager.saveAll(apps);
                relationManager.replaceCategoryApps(apps, category);
            }
        }).start();
    }

    /**
     * Static with a weak reference, so a queued message does not keep a destroyed fragment in
     * memory; messages that arrive after the fragment is collected are dropped.
     */
    static class UiHandler extends Handler {
        WeakReference<SearchHotFragment> owner;
        UiHandler(SearchHotFragment fragment) {
            owner = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SearchHotFragment instance = owner.get();
            if (instance != null) {
                // Codes: 0 shows the list, 3 clears isLoading, 5 runs registerTableClearReceiver,
                // 4 shows the cache and schedules the fetch, 6 merges the ads. Any other code is
                // ignored.
                switch (msg.what) {
                    case 0:
                        instance.recyclerView.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        instance.isLoading = false;
                        break;
                    case 5:
                        instance.registerTableClearReceiver();
                        break;
                    case 4:
                        instance.updateAppList();
                        // The fetch is scheduled after the cache is shown, so cached rows appear
                        // first and the response replaces them about a second later.
                        instance.scheduleLoad();
                        break;
                    case 6:
                        instance.mergeAdsIntoList();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    protected void onConnectivityChanged(boolean connected) {
        Logger.log("connection:" + connected);
        // Only a dropped connection is handled; regaining the connection does nothing here.
        if (!connected) {
            isLoading = false;
            hideRefreshing();
            ToastUtils.showToastResource(appContext, R.string.network_failed, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public boolean registerConnectivityReceiver() {
        // Returns adsEnabled, which starts true and which no code in this class changes.
        return adsEnabled;
    }

    /**
     * Reshapes the current list by adapter item count. At 21 items the ads are appended after the
     * apps. At 25, the four merged ads are removed and the current campaigns are merged back at 4
     * to 7. Any other count only triggers notifyDataSetChanged.
     */
    private void registerTableClearReceiver() {
        AppLog.debug(TAG, "<refreshAppAndAdsData> itemCount:" + adapter.getItemCount());
        List<App> adsList = buildAdsApps();

        if (this.appList == null || adapter == null) {
            return;
        }

        // Example: 20 apps give 21 items; with 6 campaigns all 6 ads go after the 20th app, for 26
        // entries.
        if (adapter.getItemCount() == 20 + 1) {
            appList.addAll(adsList);
            adapter.setData(this.appList);
        } else if (adapter.getItemCount() == 20 + 1 + 4){
            // the four ads sit at 4..7: each removal shifts the next one down to 4
            for (int i = 4; i< 8; i++) {
                appList.remove(4);
            }

            AppLog.debug(TAG, "<applist> size is :" + appList.size());
            // After the removal appList is back to 20 apps, and the merge inserts the first four
            // current ads at 4 to 7 when at least 4 campaigns exist.
            mergeAdsIntoList();
        }

        // Runs for every count, even when nothing in the list changed.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onTableClear() {
        // Clearing dataLoaded makes the next pull-to-refresh fetch from the network again instead
        // of only hiding the spinner.
        dataLoaded = false;
    }

    private void unregisterTableClearReceiver() {
        loadAppsFromDB();
    }

    /**
     * Runs on its own thread and replaces appList with the cached rows, if any. Category "-1" is the
     * same key saveAppsAsync writes under, so this reads back the last saved network list. Message
     * 4 then updates the view on the main thread.
     */
    private void loadAppsFromDB() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                //加载数据库中的apps列表
                List<Relation> relationList = relationManager.getByCategory("-1");
                // A null or empty result leaves appList as it was. Otherwise appList is rebuilt in
                // relation order, and ids with no stored app are skipped.
                if (relationList != null && relationList.size() > 0) {
                    appList.clear();
                    for (Relation relation : relationList) {
                        //查找app属性
                        App app = appManager.getAppByAppId(relation.getAppID());
                        if (app != null)
                            appList.add(app);
                    }
                }

                // Campaigns are read even when no apps are cached, so updateAppList sees the
                // current count either way.
                adsCampaignList = adsCampaignManager.getAllCampaigns();
                AppLog.debug(TAG, "<getAppsFromDB> adsCampaignList size:" + adsCampaignList.size());

                if (handler != null) {
                    handler.sendEmptyMessage(4);
                }
            }
        }).start();
    }

    /**
     * An empty list shows the refresh spinner when online. The call is posted so it runs after the
     * layout is attached. A non-empty list is shown at once when native ads are off, the device is
     * offline or there are fewer than 4 campaigns. With 4 or more campaigns the ads are merged
     * first.
     */
    private void updateAppList() {
        AppLog.debug(TAG, "applist size is :" + appList.size());

        if (appList.size() == 0) {
            if (refreshLayout != null) {
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        if (NetworkUtils.isNetworkConnected(appContext)) {
                            refreshLayout.setRefreshing(true);//数据库为空，显示进度条
                        }
                    }
                });
            }
        } else {
            AppLog.debug(TAG, "adsCampaignList size is:" + adsCampaignList.size());
            // Example: with native ads on, online and 3 campaigns, the list is shown directly;
            // with 4 campaigns message 6 merges the ads first.
            if (!nativeStatus || !NetworkUtils.isNetworkConnected(appContext) || (nativeStatus && adsCampaignList.size() < 4)){
                if (adapter != null) {
                    //先显示数据
                    if (handler != null) {
                        handler.sendEmptyMessage(0);
                    }
                    adapter.setData(appList);
                    if (!ActivityManager.isUserAMonkey()) {
                        // Exposure is skipped when isUserAMonkey reports a monkey test run.
                        reportExposure(appList);
                    }
                }
            } else if (handler != null && nativeStatus && adsCampaignList.size() >= 4) {
                handler.sendEmptyMessage(6);
            }
        }
    }

    /**
     * The network load starts one second after the cached list is shown, and only when online. The
     * delay is posted on the fragment's UiHandler, so onDestroy drops it if it has not run yet.
     */
    private void scheduleLoad() {
        if (NetworkUtils.isNetworkConnected(appContext)) {
            // scheduleLoad runs while message 4 is being handled, so handler is non-null at this
            // point.
            Handler handler = this.handler;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs on the main thread after 1000 ms and starts the same 20-item fetch that
                    // pull-to-refresh uses.
                    loadApps(page, 20);
                    if (nativeStatus && !ActivityManager.isUserAMonkey()) {
                    }
                }
            }, 1000);
        }
    }

    private void hideRefreshing() {
        // refreshLayout is null until initViews runs, so calls made before the view exists do
        // nothing.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Turns each campaign, in list order, into a placeholder App: createTime becomes the id,
     * description becomes the icon path, and type "ADS" keeps taps on it from opening anything in
     * onImageLoaded.
     */
    private List<App> buildAdsApps() {
        List<App> adsList = new ArrayList<>();
        //构造ads-app
        for (int i = 0; i < adsCampaignList.size(); i++) {
            App app = new App();
            app.setId(adsCampaignList.get(i).getCreateTime());
            app.setName(adsCampaignList.get(i).getName());
            app.setIconDownloadPath(adsCampaignList.get(i).getDescription());
            app.setGameType("ADS");
            adsList.add(app);
        }

        return adsList;
    }

    /**
     * Needs at least 4 campaigns, because it reads indexes 0..3 of the ads; with fewer than 4 apps
     * the ads follow all of them.
     * With 20 apps and 4 campaigns, the result has 24 entries: apps at 0-3, ads at 4-7 and the
     * remaining apps at 8-23.
     */
    private void mergeAdsIntoList() {
        AppLog.debug(TAG, "<refreshAppAndFromDBAdsData> adsList size is:" + adsCampaignList.size());
        if (appList.size() > 0) {
            List<App> refreshList = new ArrayList<>();
            List<App> adsList = buildAdsApps();

            if (adsCampaignList.size() >= 4) {
                // The appList.size() bound handles lists shorter than 4; for example, 2 apps and 4
                // campaigns give apps at 0 and 1, then ads at 2 to 5.
                for (int i = 0; i < 4 && i < appList.size(); i++) {
                    refreshList.add(appList.get(i));
                }

                for (int i = 0; i < 4; i++) {
                    refreshList.add(adsList.get(i));
                }
                for (int i = 4; i < appList.size(); i++) {
                    refreshList.add(appList.get(i));
                }

                // Made visible here because on this path message 6 takes the place of message 0.
                recyclerView.setVisibility(View.VISIBLE);

                // appList is rebuilt in place, so anything holding this list object sees the
                // merged order. Merging an already merged list would insert a second set of four
                // ads, which is why registerTableClearReceiver removes the old four first.
                appList.clear();
                appList.addAll(refreshList);


                if (adapter != null) {
                    adapter.setData(appList);
                    if (!ActivityManager.isUserAMonkey()) {
                        reportExposure(appList);
                    }
                }
            }
        }
    }
}
