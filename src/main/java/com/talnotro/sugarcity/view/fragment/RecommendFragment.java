/*
 * Drives the home recommendation screen: a banner pager of ads with dot indicators and timed
 * auto-scroll, above a RecyclerView of shortcut categories and columns that hold apps or offer
 * ads. Each reloadAll first shows what the database holds (the banner and categories at once, the
 * columns through a background read that posts dataHandler message 0), and when a connection is
 * present message 1 then starts the network loads, whose results replace both the screen and the
 * stored rows. Columns arrive in pages: unregisterTableClearReceiver fetches page 1, and
 * moreHandler fetches later pages when scrolling stops at the last item, with page and loadingMore
 * shared between them. The bannerLoaded and categoriesLoaded flags decide what pull-to-refresh
 * reloads, and a location or account broadcast or a table clear resets them and reloads. Clicks
 * reported by the adapter and the banner open detail screens, lists or offer deliveries and send
 * exposure or click actions.
 */
package com.talnotro.sugarcity.view.fragment;

import com.talnotro.sugarcity.common.Logger;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import ape.datacollect.action.AdsAction;

import com.bravimex.rshub.adplatform.AdPlatform;
import com.bravimex.rshub.adplatform.api.AdRequest;
import com.bravimex.rshub.adplatform.api.FeedCallback;
import com.bravimex.rshub.adplatform.data.AppData;
import com.bravimex.rshub.adplatform.data.AppFeedData;
import com.bravimex.rshub.adplatform.filter.InstalledAppOffersFilter;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnotro.sugarcity.MainApplication;
import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.base.event.OnFinishSelectEvent;
import com.talnotro.sugarcity.base.event.OnFinishSelectEventListener;
import com.talnotro.sugarcity.common.configs.Constant;
import com.talnotro.sugarcity.common.task.TaskHandle;
import com.talnotro.sugarcity.common.utils.NetworkUtils;
import com.talnotro.sugarcity.common.utils.ToastUtils;
import com.talnotro.sugarcity.common.utils.Utils;
import com.talnotro.sugarcity.common.view.broadcast.NetworkAwareFragment;
import com.talnotro.sugarcity.controller.MyGames.MyGamesHelper;
import com.talnotro.sugarcity.controller.ads.AdsIntentHelper;
import com.talnotro.sugarcity.controller.jump.ColumnJumper;
import com.talnotro.sugarcity.database.greendao.manager.AdsManager;
import com.talnotro.sugarcity.database.greendao.manager.AppManager;
import com.talnotro.sugarcity.database.greendao.manager.CategoryManager;
import com.talnotro.sugarcity.database.greendao.manager.ColumnManager;
import com.talnotro.sugarcity.database.greendao.manager.RelationManager;
import com.talnotro.sugarcity.model.ad.Ads;
import com.talnotro.sugarcity.model.ad.Adses;
import com.talnotro.sugarcity.model.app.App;
import com.talnotro.sugarcity.model.category.Categories;
import com.talnotro.sugarcity.model.category.Category;
import com.talnotro.sugarcity.model.column.Column;
import com.talnotro.sugarcity.model.column.Columns;
import com.talnotro.sugarcity.model.relation.Relation;
import com.talnotro.sugarcity.view.RecycleView.OnImageBindListener;
import com.talnotro.sugarcity.view.RecycleView.OnItemMovedListener;
import com.talnotro.sugarcity.view.RecycleView.OnItemRemovedListener;
import com.talnotro.sugarcity.view.RecycleView.OnItemSelectedListener;
import com.talnotro.sugarcity.view.RecycleView.OnRangeChangedListener;
import com.talnotro.sugarcity.view.RecycleView.OnRangeUpdateListener;
import com.talnotro.sugarcity.view.RecycleView.RecommednRecyclerView;
import com.talnotro.sugarcity.view.activity.AppListActivity;
import com.talnotro.sugarcity.view.activity.GameDetailsActivity;
import com.talnotro.sugarcity.view.activity.H5Activity;
import com.talnotro.sugarcity.view.activity.MainActivity;
import com.talnotro.sugarcity.view.activity.NewAppListActivity;
import com.talnotro.sugarcity.view.activity.PopularAppListActivity;
import com.talnotro.sugarcity.view.activity.SearchGameActivity;
import com.talnotro.sugarcity.view.adapter.FeatureColumnRecyleAdapter;
import com.talnotro.sugarcity.view.adapter.HomeBannerAdapter;
import com.talnotro.sugarcity.view.widget.banner.BannerHolder;
import com.talnotro.sugarcity.view.widget.banner.BannerListener;
import com.talnotro.sugarcity.view.widget.guide.DensityUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RecommendFragment  extends  NetworkAwareFragment implements View.OnClickListener,OnItemSelectedListener, OnItemRemovedListener,
        OnItemMovedListener, OnRangeChangedListener, OnImageBindListener, OnRangeUpdateListener, BannerListener {

    private static final String TAG = RecommendFragment.class.getSimpleName();

    /**
     * context is the host activity, used for views, toasts and starting activities; appContext is
     * its application context, used for the database managers, the loaders and the offer filter.
     * Both are set in onCreate, so the methods that use them need onCreate to have run first.
     */
    private Context context;
    private Context appContext;

    /**
     * Handle of the latest banner request; each call to loadBannerAds overwrites it, and onDetach
     * cancels whatever is held at that moment.
     */
    private TaskHandle bannerLoader;

    /**
     * Handle of the latest column request, page 1 or a later page; only the most recent one is
     * held, so only that one is cancelled by onDetach.
     */
    private TaskHandle columnLoader;


    /**
     * Taken from MainApplication in onCreate; its offers service serves the type "2" columns and
     * its delivery service opens a chosen offer.
     */
    private AdPlatform adPlatform;
    /**
     * Rebuilt on every loadColumnOffers call, so it only ever describes the most recent offer
     * request.
     */
    private AdRequest.Builder offersRequest;

    private BannerHolder bannerHolder;
    private HomeBannerAdapter bannerAdapter;

    /**
     * One indicator per banner ad, rebuilt by showBannerDots; its length is the modulus that maps
     * a pager position to a dot in onPageSelected.
     */
    private ImageView[] dotViews;

    private RecommednRecyclerView recyclerView;

    private SwipeRefreshLayout swipeRefresh;
    private RelativeLayout titleLayout;
    private RelativeLayout searchButton;
    private ImageView myGamesButton;

    private AppBarLayout appBarLayout;

    private ImageView backImage ;

    /**
     * Also read by the app bar listener, which enables pull-to-refresh only while the first list
     * item is fully visible.
     */
    private LinearLayoutManager layoutManager;

    private FeatureColumnRecyleAdapter adapter;

    /**
     * Shown by updateEmptyState when nothing at all is on screen, and hidden as soon as a banner
     * is shown from the network or the cache.
     */
    private View emptyLayoutView;

    private View rootView;

    private View noInternetView, listEmptyView;
    private RelativeLayout searchLayout,searchView;

    /**
     * Last visible adapter position, updated on each scroll; when it equals the item count minus
     * one as the list goes idle, the next column page is requested.
     */
    private int lastVisiblePosition;

    private AdsManager adsManager;
    private AppManager appManager;
    private CategoryManager categoryManager;
    private RelationManager relationManager;

    private ColumnManager columnManager;


    /**
     * The running auto-scroll thread, or null after stopAutoScroll; startAutoScroll reuses it only
     * while it is alive.
     */
    ScrollAdsThread adsScrollThread;
    /**
     * firstLoad and hasApps gate registerConnectivityReceiver; onCreate sets both to true and
     * refreshAppList clears hasApps when appList is empty.
     */
    private boolean firstLoad = true;
    private boolean hasApps = true;

    private List<App> appList = new ArrayList<>();

    /**
     * Columns of type "2" whose offers have been requested; onResume re-requests them through
     * registerTableClearReceiver, and a served page 1 clears and refills the list.
     */
    private List<Column> columnsWithOffers = new ArrayList<>();

    /**
     * Columns as last loaded: replaced from the cache by dataHandler message 0 or by a served page
     * 1, then grown by each later non-empty page.
     */
    private List<Column> columnList = new ArrayList<>();

    /**
     * Latest app bar offset, 0 when fully expanded and negative while collapsing.
     */
    private int appBarOffset = 0;

    /**
     * bannerLoaded and categoriesLoaded turn true only after a served banner with ads or a served
     * column page 1, so pull-to-refresh reloads just the parts still false; a location broadcast
     * or a table clear resets them.
     */
    private boolean bannerLoaded = false;
    private boolean offersLoaded = false;

    private boolean categoriesLoaded = false;

    /**
     * Cleared by openColumnApp before an offer delivery opens, so the next onResume skips
     * re-requesting offers; onResume sets it back to true afterwards.
     */
    private boolean resumeRefresh = true;

    /**
     * page is the next column page to request: 1 after a page 1 reply, 2 once a full page 1 is
     * shown, and one more after each non-empty later page. loadingMore blocks the scroll trigger
     * while it is true.
     */
    private int page = 1;
    private boolean loadingMore = false;



    //ADSFLAG
    private String adsShownFlag = "0";
    /**
     * openCategory adds isShownAds only when adsShownFlag is "1" and adsPosition equals the
     * 1-based shortcut index; for example adsPosition "2" matches index 1.
     */
    private String adsPosition = "0";

    private ImageView myGamesView;



    /*
     * Location Refresh for changing country
     */
    private BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Either action drops the loaded flags and calls reloadAll, which shows cached data
            // and then, when connected, requests everything from the network again. Nothing is
            // cleared first, so the old content stays until replaced.
            if (intent.getAction().equals("LOCATION_REFRESH") || intent.getAction().equals("action_switch_account_success")) {
                Logger.debug("LOCATION_REFRESH");
                bannerLoaded = false;
                offersLoaded = false;
                categoriesLoaded = false;
                reloadAll();
            }
        }
    };

    /**
     * Any message requests the next column page, but only when page is at least 2, that is after a
     * full page 1; when page 1 returned fewer than four columns, page stays 1 and scrolling loads
     * nothing more.
     */
    private Handler moreHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            Log.d("MORE", "==page==" + page);
            if (page >= 2)
                loadMoreCategories();
        }
    };

    /**
     * Bound to the looper of the thread that creates the fragment; message 0 brings the cached
     * columns from loadCachedColumns, and message 1 starts the network loads.
     */
    private Handler dataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    // columnList is replaced here, on this thread, with the cached columns the
                    // message carries, or emptied when it carries none.
                    columnList.clear();
                    if (msg.obj != null)
                        columnList.addAll((List<Column>) msg.obj);
                    // Without cached columns and with a connection, registerConnectivityReceiver
                    // may show the spinner and message 1 follows one second later; without a
                    // connection only the empty state is updated and no network load starts.
                    if (columnList == null || columnList.size() == 0) {
                        if (NetworkUtils.isNetworkConnected(context)) {
                            registerConnectivityReceiver();
                            Message tmp = new Message();
                            tmp.what = 1;
                            dataHandler.sendMessageDelayed(tmp, 1000);
                        } else {
                            updateEmptyState();
                        }
                    } else {
                        // Cached columns are shown first; the network load follows at once only
                        // when connected, so offline the cache stays on screen as it is.
                        if (adapter != null)
                            adapter.replaceColumns(columnList);
                        if (NetworkUtils.isNetworkConnected(context)) {
                            Message tmp = new Message();
                            tmp.what = 1;
                            dataHandler.sendMessage(tmp);
                        }
                    }
                }
                break;
                // Message 1 starts the network loads: banner ads, the shortcut categories, then
                // page 1 of the columns. clearOnEmpty is false here, so an empty banner answer
                // does not wipe a banner already on screen, although the cached banner rows are
                // still deleted.
                case 1: {
                    loadBannerAds(false);
                    loadCategories();
                    unregisterTableClearReceiver();
                }
                break;
            }
        }
    };

    /**
     * Each message from ScrollAdsThread moves the pager one item forward and sends a non-click
     * exposure action at location "2" for the ad that bannerAdapter.getAdAt reports at the new
     * item; a null ad sends nothing.
     */
    private Handler bannerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Skipped until the view is built, while the holder, its pager or the adapter is still
            // null.
            if (bannerHolder != null && bannerHolder.viewPager != null && bannerAdapter != null) {
                bannerHolder.viewPager.setCurrentItem(bannerHolder.viewPager.getCurrentItem() + 1);
                Ads ads = bannerAdapter.getAdAt(bannerHolder.viewPager.getCurrentItem());
                if (ads != null) {
                    AdsAction adsaction = new AdsAction(ads.getAdsid());
                    adsaction.setIsClick(Boolean.FALSE.toString());
                    adsaction.setExposureLoc("2");
                    adsaction.setCountryId(Utils.getSavedCountry(context));
                    adsaction.sendAction();
                }
            }
        }
    };

    /**
     * Any message runs refreshAppList.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            refreshAppList();
        }
    };

    /**
     * Asks the offers service for up to four offers for one column, passing the column id as the
     * country and filtering out apps already installed. A non-empty reply unfolds the column and
     * fills its ad data; an empty reply changes nothing, and an error unfolds the column without
     * data.
     */
    private void loadColumnOffers(final Column column) {
        offersRequest = new AdRequest.Builder();
        offersRequest.setLimit(4);
        offersRequest.setCountry(column.getColumnId());
        offersRequest.setFilter(new InstalledAppOffersFilter(appContext));
        AdRequest request = offersRequest.build();

        adPlatform.getOffers().requestOffers(request, new FeedCallback< AppFeedData >() {
            @Override
            public void onSuccess(AppFeedData data) {
                if (data.getAppDataList().size() != 0) {
                    adapter.setColumnUnfolded(column.getColumnId(),true);
                    adapter.updateAdData(column.getColumnId(), data.getAppDataList());
                }
            }

            @Override
            public void onError(Exception e) {
                adapter.setColumnUnfolded(column.getColumnId(),true);
            }
        });
    }

    /**
     * Sends one non-click exposure action at location "2" for each ad that has an id; ads with a
     * null id are skipped, so three ads with one null id send two actions.
     */
    private void reportBannerExposure(List<Ads> list) {
        Logger.debug("collectBanner: size:" + list.size());
        for (int i = 0; i < list.size(); i++) {
            Ads ad = list.get(i);
            if (ad.getAdsid() != null) {
                Logger.debug("collectBanner start, adsID:" + ad.getAdsid());
                AdsAction adsaction = new AdsAction(list.get(i).getAdsid());
                adsaction.setIsClick(Boolean.FALSE.toString());
                adsaction.setExposureLoc("2");
                adsaction.setCountryId(Utils.getSavedCountry(context));
                adsaction.sendAction();
            }
        }
    }

    /**
     * With a non-empty list, the app rows and the column's relation rows are written on a new
     * thread while the adapter gets the list at once, so the write may finish after the screen
     * updates. With a list but no adapter nothing happens. With a null or empty list the relations
     * are deleted on the calling thread and the column's apps are cleared.
     */
    private void bindColumnApps(final List<App> list,final Column column) {
        if (list != null && list.size() > 0) {
            if (adapter != null) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        appManager.saveAll(list);
                        relationManager.replaceCategoryApps(list, column.getColumnId());
                    }
                }).start();

                adapter.updateColumnApps(column.getColumnId(),list);
            }
        }
        else
        {
            relationManager.deleteByCategory(column.getColumnId());
            adapter.updateColumnApps(column.getColumnId(), null);
        }
    }


    /**
     * Sends a click action carrying the column id at location "4", the location every column click
     * in this fragment uses.
     */
    private void reportColumnClick(Column column) {
        AdsAction adsaction = new AdsAction(column.getColumnId());
        adsaction.setIsClick(Boolean.TRUE.toString());
        adsaction.setExposureLoc("4");
        adsaction.setCountryId(Utils.getSavedCountry(context));
        adsaction.sendAction();
    }

    /**
     * Opens the offer at one slot of the column's ad data; a missing list or a slot past the end
     * does nothing. resumeRefresh is cleared before the delivery opens, so coming back does not
     * re-request the offers.
     */
    private void openColumnApp(Column column, int position) {
        List<AppData> list = adapter.getColumnAppData(column.getColumnId());
        if (list != null) {
            int size = list.size();
            if (size > 0 && size > position) {
                AppData app = list.get(position);
                if (app != null) {
                    resumeRefresh = false;
                    adPlatform.getDelivery().openDelivery(app);
                } else {
                    Toast.makeText(context, "information error", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Fills each column by type: "0", "1" and "3" bind the column's own app array, "2" is
     * remembered in columnsWithOffers and requests offers, and any other type is skipped. A type
     * "1" column with a null app array is left as it is, while an empty array clears its stored
     * relations.
     */
    private void loadColumnContents(List<Column> list) {
        String type;
        Column column;
        for (int i = 0; i < list.size(); i++) {
            column = list.get(i);
            type = column.getType();
            switch (type) {
                case "0":
                case "3":
                case "1": {
                    if (column.getApp() != null) {
                        List<App> apps = Arrays.asList(column.getApp());
                        Log.d("SIZE", "list:" + apps.size());
                        Log.d("SIZE", "list:" + column.getName());
                        bindColumnApps(apps,column);
                    }
                }
                break;
                case "2": {
                    columnsWithOffers.add(column);
                    loadColumnOffers(column);
                }

                break;
            }
        }
    }

    /*
    *  Get Banner source from network
    */
    private void loadBannerAds(final boolean clearOnEmpty) {
        // Fetches banner ads. clearOnEmpty decides whether an empty answer also clears the banner
        // on screen. Every outcome except a refreshed session id ends with stopRefreshing.
        Logger.debug("getBannerAds");
        // The request handle is kept in bannerLoader so onDetach can cancel it.
        bannerLoader = new Adses(appContext, Ads.class)
                .getAdses(Constant.AdsType.BANNER, new OnFinishSelectEventListener() {
                    @Override
                    public void onFinishSelectEvent(OnFinishSelectEvent event) {
                        // A network error leaves the shown banner and the cached rows in place.
                        if (event.networkError) {
                            //network error
                            updateEmptyState();
                            Logger.debug("network failed");
                        } else if (!event.sidExpired) {
                            if (event.code != null && event.code.equals("0")) {
                                //success
                                if (event.data != null && event.data.size() > 0) {
                                    //Have Ads to show
                                    emptyLayoutView.setVisibility(View.GONE);

                                    //Save Ads to table
                                    adsManager.deleteByType(String.valueOf(Constant.AdsType.BANNER));
                                    // Delete then save replaces every stored banner row, so the
                                    // cache holds exactly this reply.
                                    adsManager.saveBannerAds(event.data);
                                    //Set Ads to adapter
                                    bannerAdapter.setAds(event.data);

                                    //Show Banner Dots
                                    showBannerDots(event.data.size());

                                    // Auto-scroll runs only with two or more ads; a single ad
                                    // stops it and the adapter is set on the pager again.
                                    if (event.data.size() > 1)
                                        startAutoScroll();
                                    else {
                                        if (bannerHolder != null && bannerHolder.viewPager != null)
                                            bannerHolder.viewPager.setAdapter(bannerAdapter);
                                        stopAutoScroll();
                                    }

                                    // Only this path sets bannerLoaded, so any other outcome
                                    // leaves the banner to be retried by pull-to-refresh.
                                    bannerLoaded = true;
                                } else {
                                    //There is no ads to show
                                    updateEmptyState();
                                    //clear old stuff
                                    if (bannerAdapter != null && clearOnEmpty) {
                                        bannerAdapter.setAds(null);
                                        if (bannerHolder != null && bannerHolder.viewPager != null)
                                            bannerHolder.viewPager.removeAllViews();
                                        removeDotViews();
                                    }
                                    adsManager.deleteByType(String.valueOf(Constant.AdsType.BANNER));
                                    stopAutoScroll();
                                }
                            }
                            else {
                                //server return error
                                updateEmptyState();
                                // A server error code keeps both the shown banner and the cached
                                // rows.
                                Logger.debug("server failed, code = " + event.code + " msg = " + event.message);
                            }
                        }
                        else
                        {
                            //flow error
                            if ("refresh sid success".equals(event.message)) {
                                loadBannerAds(clearOnEmpty);
                                // The spinner is left to the repeated request.
                                return;
                            }
                            // Any other flow error is not repeated, so it falls through to
                            // stopRefreshing.
                        }
                        stopRefreshing();
                    }
                });
    }

    /**
     * The shortcut categories: a served list replaces the shown and the stored ones, a failed
     * load leaves both as they were.
     */
    private void loadCategories() {
        new Categories(appContext, Category.class).getCatalogs(new OnFinishSelectEventListener() {
            @Override
            public void onFinishSelectEvent(OnFinishSelectEvent event) {
                // An empty served list is treated like a failure here, so the previous categories
                // stay on screen and in the database.
                if (!event.networkError && !event.sidExpired && "0".equals(event.code)
                        && event.data != null && event.data.size() > 0) {
                    List<Category> categories = new ArrayList<Category>(event.data);
                    categoryManager.saveAll(categories);
                    if (adapter != null)
                        adapter.setCategories(categories);
                }
            }
        });
    }

    /**
     * Opens the shortcut category at a 0-based index when the adapter holds that many. A game type
     * "01" opens H5Activity at any index; otherwise index 0 opens NewAppListActivity, index 1
     * PopularAppListActivity and any higher index AppListActivity. For example index 1 with game
     * type "01" opens H5Activity.
     */
    private void openCategory(int index) {
        if (isAdded() && adapter.getCategories() != null && adapter.getCategories().size() > index) {
            Category category = (Category) adapter.getCategories().get(index);
            Bundle bundle = new Bundle();
            bundle.putString("ID", category.getCatId());
            bundle.putString("NAME", category.getName());
            bundle.putInt("THEME_TYPE", 0);
            bundle.putInt("THEME_STYLE", 1);
            if ("1".equals(adsShownFlag) && (index + 1) == Integer.valueOf(adsPosition)) {
                bundle.putBoolean("isShownAds", true);
            }

            Intent intent = new Intent();
            intent.putExtras(bundle);
            // H5 activity need to redirect
            if (category.getGameType() != null && category.getGameType().equals("01")) {
                intent.setClass(context, H5Activity.class);
            } else {
                if (index == 0) {
                    intent.setClass(context, NewAppListActivity.class);
                } else if (index == 1) {
                    intent.setClass(context, PopularAppListActivity.class);
                } else {
                    intent.setClass(context, AppListActivity.class);
                }
            }
            startActivity(intent);
        }
    }

    /**
     * Requests page 1 of the columns with the arguments 1, 4 and 0, and on success replaces the
     * shown columns, the stored columns, columnList and the pending offers with the reply.
     */
    private void unregisterTableClearReceiver() {
        columnLoader = new Columns(appContext,Column.class)
                .getNewColumns(1, 4, 0, new OnFinishSelectEventListener() {
                    @Override
                    public void onFinishSelectEvent(OnFinishSelectEvent event) {
                        // On a network error loadingMore stays true, which blocks the scroll
                        // trigger; onConnectivityChanged retries page 1 when the connection
                        // returns, the adapter reports loading and categoriesLoaded is still
                        // false.
                        if (event.networkError) {
                            updateEmptyState();
                            loadingMore = true;
                            adapter.setLoadingMore();
                            Logger.debug("getCategoryShortCut network failed");
                        } else if (!event.sidExpired) {
                            if (event.code != null && event.code.equals("0")) {
                                if (event.data != null) {
                                    // page restarts at 1 and the stored columns are deleted before
                                    // the reply is saved; later pages are not written to
                                    // columnManager, so the column table holds only this page.
                                    page = 1;
                                    int count = event.data.size();

                                    columnManager.deleteAll();

                                    // Four or more columns count as a full page: page becomes 2
                                    // and, since page is then 2 here in every case, page 2 is
                                    // requested at once with loadingMore set. Fewer columns, say
                                    // 3, are shown with setColumns, page stays 1 and moreHandler
                                    // will load nothing more.
                                    if (count >= 4) {
                                        page++;
                                        loadingMore = false;
                                        if (adapter != null)
                                            adapter.replaceColumns(event.data);

                                        if (page == 2) {
                                            loadingMore = true;
                                            loadMoreCategories();
                                        }
                                    } else {
                                        if (adapter != null)
                                            adapter.setColumns(event.data);
                                    }
                                    columnManager.saveAll(event.data);
                                    // Pending offer requests are cancelled and columnsWithOffers
                                    // emptied before loadColumnContents, so only this page's type
                                    // "2" columns have offers requested and remembered.
                                    cancelAdRequests();
                                    columnsWithOffers.clear();
                                    columnList.clear();
                                    columnList.addAll(event.data);
                                    loadColumnContents(columnList);
                                    // categoriesLoaded turns true even for an empty page, since
                                    // only a null list takes the other branch.
                                    categoriesLoaded = true;
                                } else {
                                    // A null list clears both the shown and the stored columns.
                                    adapter.setColumns(null);
                                    columnManager.deleteAll();
                                    updateEmptyState();
                                }
                            }
                            else {
                                // A server error code leaves loadingMore true, so the scroll
                                // trigger does not fire; the connectivity path can retry page 1
                                // later.
                                loadingMore = true;
                                adapter.setLoadingMore();
                                updateEmptyState();
                            }
                        }
                        else
                        {
                            //flow error
                            if ("refresh sid success".equals(event.message)) {
                                // Only a refreshed session id repeats the request; every flow
                                // error returns before stopRefreshing, leaving the spinner as it
                                // is.
                                unregisterTableClearReceiver();
                            }
                            return ;
                        }
                        stopRefreshing();
                    }
                });
    }

 /*
    * load more categories
    */
    private void loadMoreCategories() {
        // Requests the page held in page and appends the reply. loadingMore is cleared after a
        // network error, a server error or a non-empty page, while an empty reply or a flow error
        // leaves it as it was.
        Log.d("MORE", "==loadMore==" + page);
        columnLoader = new Columns(appContext,Column.class)
                .getNewColumns(page, 4, 0, new OnFinishSelectEventListener() {
                    @Override
                    public void onFinishSelectEvent(OnFinishSelectEvent event) {
                        // After a network error page is unchanged, so the next attempt asks for
                        // the same page.
                        if (event.networkError) {
                            updateEmptyState();
                            loadingMore = false;
                            adapter.setLoadingMore();
                            Logger.debug("getCategoryShortCut network failed");
                        } else if (!event.sidExpired) {
                            if (event.code != null && event.code.equals("0")) {
                                if (event.data != null && event.data.size() > 0) {
                                    // page moves on only for a non-empty reply; for example after
                                    // page 2 returns four columns the next request is page 3.
                                    page++;
                                    int count = event.data.size();
                                    Log.d("MORE","size:"+count);
                                    // Later pages are added to columnList but not to the column
                                    // table, and their apps are saved on a background thread
                                    // without relation rows, so only page 1 comes back from the
                                    // cache.
                                    columnList.addAll(event.data);
                                    for (int i = 0; i < event.data.size(); i++) {
                                        Column column = (Column) event.data.get(i);
                                        Log.d("MORE","getName:"+column.getName());
                                        Log.d("MORE","getType:"+column.getType());
                                        String type = column.getType();
                                        switch (type) {
                                            case "0":
                                            case "3":
                                            case "1": {
                                                if (column.getApp() != null) {
                                                    final List<App> apps = Arrays.asList(column.getApp());
                                                    Log.d("MORE", "size:" + apps.size());
                                                    if (apps != null && apps.size() > 0 && adapter != null) {
                                                        new Thread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                appManager.saveAll(apps);
                                                            }
                                                        }).start();
                                                    }
                                                }
                                            }
                                            break;
                                            case "2": {
                                                columnsWithOffers.add(column);
                                                loadColumnOffers(column);
                                            }
                                            break;
                                        }
                                    }

                                    loadingMore = false;
                                    // A full page goes to addMoreColumns; a shorter one goes to
                                    // appendColumns with true, the same call an empty reply makes.
                                    if (count >= 4) {
                                        if (adapter != null)
                                            adapter.addMoreColumns(event.data);
                                    } else {
                                        if (adapter != null)
                                            adapter.appendColumns(event.data, true);
                                    }
                                } else {
                                    // An empty or null reply keeps page and leaves loadingMore
                                    // true, so the scroll trigger stays off until another load
                                    // clears it.
                                    adapter.appendColumns(event.data, true);
                                    updateEmptyState();
                                }
                            }
                            else {
                                // A server error code clears loadingMore, so the next idle scroll
                                // at the end retries the same page.
                                adapter.setLoadingMore();
                                loadingMore = false;
                                updateEmptyState();
                            }
                        }
                        else
                        {
                            //flow error
                            if ("refresh sid success".equals(event.message)) {
                                // Only a refreshed session id repeats the page; any flow error
                                // returns before stopRefreshing.
                                loadMoreCategories();
                            }
                            return ;
                        }
                        stopRefreshing();
                    }
                });
    }

    /**
     * Shows the stored banner rows: with rows present it hides the empty layout, stops the
     * spinner, fills the adapter, draws the dots and reports one exposure per ad. With no rows
     * nothing on screen changes.
     */
    private void showCachedBanner() {
        List<Ads> list = adsManager.getAdsByType(Constant.AdsType.BANNER.toString());
        if (list != null && list.size() != 0) {
            emptyLayoutView.setVisibility(View.GONE);

            if (bannerAdapter != null) {
                stopRefreshing();
                bannerAdapter.setAds(list);

                showBannerDots(list.size());
                reportBannerExposure(list);
            }

        }
    }

    /**
     * Marks hasApps false when appList is empty; otherwise stops the spinner, but only once the
     * adapter exists.
     */
    private void refreshAppList() {
        if (appList == null || appList.size() == 0) {
            hasApps = false;
        } else {
            if (adapter != null) {
                stopRefreshing();
            }
        }
    }

    /**
     * Cache first: the banner and categories come from the database at once, and the columns
     * through loadCachedColumns, whose dataHandler message then starts the network loads when
     * connected.
     */
    private void reloadAll() {
        showCachedBanner();
        if (adapter != null)
            adapter.setCategories(categoryManager.getAllCategories());
        loadCachedColumns();
    }

    /**
     * A live thread is only un-paused; otherwise a new thread starts, sending message 0 to
     * bannerHandler every three seconds. After stopAutoScroll the field is null, so the next call
     * starts a new thread.
     */
    private void startAutoScroll() {
        if (adsScrollThread != null && adsScrollThread.isAlive()) {

            if (adsScrollThread != null) {
                adsScrollThread.setPaused(false);
            }
        }
        else
        {
            adsScrollThread = new ScrollAdsThread(bannerHandler,0);
            adsScrollThread.start();
        }
    }

    /**
     * Interrupts the thread and drops the reference; the thread leaves its loop only after its
     * current sleep, so an old thread may still be finishing while a new one starts.
     */
    private void stopAutoScroll() {
        Logger.debug("stopScrollAds");
        if (adsScrollThread != null && adsScrollThread.isAlive()) {
            adsScrollThread.interrupt();
            adsScrollThread = null;
        }
    }

    /**
     * Detaches the dots from the container but keeps the dotViews array; showBannerDots replaces
     * the array with the next banner.
     */
    private void removeDotViews() {
        if (dotViews != null && dotViews.length > 0) {
            for (int i = 0; i < dotViews.length; i++) {
                if (bannerHolder != null)
                    bannerHolder.dotContainer.removeView(dotViews[i]);
            }
        }
    }


    /**
     * Acts only once every view from onCreateView exists. The empty views are attached only when
     * the banner, the columns and the categories are all empty and no refresh is running;
     * otherwise the empty layout is hidden.
     */
    private void updateEmptyState() {
        if (bannerAdapter != null && adapter != null && recyclerView != null && listEmptyView != null && backImage != null && noInternetView != null) {
            if (bannerAdapter.getAds().size() == 0 && adapter.getColumns().size() == 0 && adapter.getCategories().size() == 0 && !swipeRefresh.isRefreshing()) {
                recyclerView.attachEmptyViews(listEmptyView, noInternetView, 1);
                emptyLayoutView.setVisibility(View.VISIBLE);
                // getResources needs the fragment attached, so the background swap is skipped when
                // it is not.
                if(isAdded())
                backImage.setBackground(getResources().getDrawable(R.color.fragment_bg));
            } else {
                emptyLayoutView.setVisibility(View.GONE);
                if(isAdded())
                backImage.setBackground(getResources().getDrawable(R.drawable.default_ads_icon));
            }
        }
    }

    private void stopRefreshing() {
        if (swipeRefresh != null)
            swipeRefresh.setRefreshing(false);
    }
    /**
     * Cancels every pending offer request on the platform; callers request offers again afterwards
     * where needed.
     */
    private void cancelAdRequests() {
        if (adPlatform != null) {
            adPlatform.getOffers().cancelRequests();
        }
    }
    /**
     * Acts only when firstLoad and hasApps are both false. The change is posted to the refresh
     * layout's message queue: the spinner shows only when connected, and both empty views are
     * hidden either way.
     */
    public void registerConnectivityReceiver() {
        if (!firstLoad && !hasApps && swipeRefresh != null) {
            swipeRefresh.post(new Runnable() {
                @Override
                public void run() {
                    if (NetworkUtils.isNetworkConnected(appContext)) {
                        swipeRefresh.setRefreshing(true);
                    }
                    listEmptyView.setVisibility(View.GONE);
                    noInternetView.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Opens an app from the adapter's unfolded list at position. Apps for which
     * Utils.isGoogleObtained is true go to MainActivity.openAppDetails, and nothing happens under
     * another host; the rest open GameDetailsActivity with the app under "appdeatails" and
     * THEME_TYPE 0. A null entry shows an error toast, and a position past the end does nothing.
     */
    @Override
    public void onItemSelected(int position) {
        if (isAdded()) {
            List<App> list = adapter.getUnfoldApps();
            if (list != null) {
                int size = list.size();
                if (size > 0 && size > position) {
                    final App app = list.get(position);
                    if (app != null) {
                        if (Utils.isGoogleObtained(appContext, app)) {
                            if (context instanceof MainActivity) {
                                ((MainActivity) context).openAppDetails(app);
                            }
                        } else {
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("appdeatails", app);
                            bundle.putInt("THEME_TYPE", 0);
                            intent.putExtras(bundle);
                            intent.setClass(context, GameDetailsActivity.class);
                            context.startActivity(intent);
                        }
                    } else {
                        Toast.makeText(context, "information error", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    /**
     * position is 1-based: the column at position - 1 of the adapter is used, so position 3 picks
     * the third column. The four ad image ids map to offer slots 0 to 3 through openColumnApp.
     */
    @Override
    public void onItemMoved(final int resID, int position) {

        if (isAdded() && adapter.getColumns() != null && adapter.getColumns().size() >= position) {
            Column column = (Column) adapter.getColumns().get(position - 1);

            if(column != null) {
                switch (resID) {
                    case R.id.iv_ads_app_first: {
                        openColumnApp(column, 0);
                    }
                    break;
                    case R.id.iv_ads_app_second: {
                        openColumnApp(column, 1);
                    }
                    break;
                    case R.id.iv_ads_app_third: {
                        openColumnApp(column, 2);
                    }
                    break;
                    case R.id.iv_ads_app_four: {
                        openColumnApp(column, 3);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Only calls isAdded inside a try; no image is bound here.
     */
    @Override
    public void onBindImage(SimpleDraweeView imageView, int position) {
        try {
            isAdded();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Routes like onItemSelected, but the app comes from the column's own app array; a column
     * without one yields an empty list, so nothing opens.
     */
    public void openAppAt(Column column, int position) {
        if (isAdded()) {
            List<App> list = new ArrayList<App>();
            if (column.getApp() != null) {
                list = Arrays.asList(column.getApp());
            }

            if (list != null) {
                int size = list.size();
                if (size > 0 && size > position) {
                    final App itemApp = list.get(position);
                    if (itemApp != null) {
                        if (Utils.isGoogleObtained(appContext, itemApp)) {
                            if (context instanceof MainActivity) {
                                ((MainActivity) context).openAppDetails(itemApp);
                            }
                        } else {
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("appdeatails", itemApp);
                            bundle.putInt("THEME_TYPE", 0);
                            intent.putExtras(bundle);
                            intent.setClass(context, GameDetailsActivity.class);
                            context.startActivity(intent);
                        }
                    } else {
                        Toast.makeText(context, "information error", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    /**
     * Connection lost: the spinner stops, a toast shows and the adapter shows its loading footer.
     * Connection back: if the adapter reports loading, page 1 is retried while categoriesLoaded is
     * false, otherwise the next page is asked through moreHandler; the banner is not retried here.
     */
    @Override
    protected void onConnectivityChanged(boolean connected) {
        if (!connected) {
            stopRefreshing();
            ToastUtils.showToastResource(appContext, R.string.network_failed, Toast.LENGTH_SHORT);
            updateEmptyState();
            if (adapter != null) {
                adapter.showLoadingFooter();
            }
        } else {
            if (adapter != null) {
                if (adapter.isLoadingMore() || adapter.isFooterLoading()) {
                    if (!categoriesLoaded) {
                        unregisterTableClearReceiver();
                    } else {
                        // removeMessages before sending keeps at most one pending load message in
                        // the queue.
                        if (moreHandler != null) {
                            moreHandler.removeMessages(0);
                            moreHandler.sendEmptyMessage(0);
                        }
                    }
                }
                adapter.finishLoading();
            }
        }
    }

    /**
     * Clears the banner, the columns and the categories from the screen, hides the empty views,
     * resets the flags and reloads from the cache and then from the network.
     */
    @Override
    protected void onTableClear() {
        if (bannerAdapter != null) {
            bannerAdapter.setAds(null);
            if (bannerHolder != null && bannerHolder.viewPager != null)
                bannerHolder.viewPager.removeAllViews();
            removeDotViews();
        }

        if (adapter != null) {
            adapter.replaceColumns(null);
            adapter.setCategories(null);
        }

        listEmptyView.setVisibility(View.GONE);
        noInternetView.setVisibility(View.GONE);

        bannerLoaded = false;
        categoriesLoaded = false;
        offersLoaded = false;

        reloadAll();
    }

    /**
     * The four shortcut views map to category indexes 0 to 3.
     */
    @Override
    public void onItemRemoved(int resID) {
        switch (resID) {
            case R.id.cutview1:
                openCategory(0);
                break;
            case R.id.cutview2:
                openCategory(1);
                break;
            case R.id.cutview3:
                openCategory(2);
                break;
            case R.id.cutview4:
                openCategory(3);
                break;
        }
    }

    /*
     * Rebuild the cached columns and their apps from the database, then hand over to the data handler
     */
    public void loadCachedColumns() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread. For each stored column the app array is rebuilt from
                // its relation rows in relation order, skipping relations whose app row is
                // missing: relations a, b, c with no row for b give [a, c]. A column with no app
                // found keeps the array it was loaded with.
                List<Column> list = columnManager.getAllColumns();
                if (list != null && list.size() != 0) {
                    for (int i = 0; i < list.size(); i++) {
                        List<App> apps = new ArrayList<>();
                        apps.clear();
                        List<Relation> relations = relationManager.getByCategory(list.get(i).getColumnId());
                        if (relations != null && relations.size() > 0) {
                            for (Relation relation : relations) {
                                App app = appManager.getAppByAppId(relation.getAppID());
                                if (app != null) {
                                    apps.add(app);
                                }
                            }
                        }
                        if (apps.size() > 0) {
                            App[] appArray = new App[apps.size()];
                            for (int j = 0; j < apps.size(); j++) {
                                appArray[j] = apps.get(j);
                            }
                            list.get(i).setApp(appArray);
                        }
                    }
                    if (dataHandler != null) {
                        // The list is fully built before it is posted, and dataHandler then works
                        // on it on its own thread.
                        dataHandler.sendMessage(dataHandler.obtainMessage(0, list));
                    }
                } else if (dataHandler != null) {
                    // With an empty cache, message 0 carries no columns, so columnList is emptied
                    // and message 0 takes the no-cache path.
                    dataHandler.sendEmptyMessage(0);
                }
            }
        }).start();
    }


    /**
     * Cancels pending offer requests and asks again for each remembered type "2" column; onResume
     * calls it unless an offer delivery was just opened.
     */
    public void registerTableClearReceiver() {
        cancelAdRequests();

        //reload offer ads
        if(columnsWithOffers.size()>0)
        {
            for (int i = 0; i < columnsWithOffers.size(); i++) {
                loadColumnOffers(columnsWithOffers.get(i));
            }
        }
    }

    /**
     * Uses the same 1-based position as onItemMoved. The more button reports a column click and
     * opens AppListActivity with THEME_FROM 0; the first and second layouts open apps 0 and 1 of
     * the column.
     */
    @Override
    public void onRangeChanged(int resID,int position) {
        if (isAdded() && adapter.getColumns() != null && adapter.getColumns().size() >= position) {
            Column column = (Column) adapter.getColumns().get(position - 1);
            if(column != null) {
                switch (resID) {
                    case R.id.more: {
                        reportColumnClick(column);

                        Bundle bundle = new Bundle();
                        bundle.putString("ID", column.getColumnId());
                        bundle.putString("NAME", column.getName());
                        bundle.putInt("THEME_FROM", 0);
                        bundle.putInt("THEME_TYPE", 0);
                        bundle.putInt("THEME_STYLE", 1);
                        Intent intent = new Intent();
                        intent.putExtras(bundle);
                        intent.setClass(context, AppListActivity.class);
                        startActivity(intent);
                    }
                    break;
                    case R.id.layout_first: {
                        openAppAt(column, 0);
                    }
                    break;
                    case R.id.layout_second: {
                        openAppAt(column, 1);
                    }
                    break;
                }
            }
        }
    }

    /**
     * position indexes the adapter's ads directly, and positions past the end do nothing. A
     * failure while building or starting the ad intent is printed and swallowed.
     */
    @Override
    public void onAdsItemClick(SimpleDraweeView imageView, int position) {
        Logger.debug("onAdsItemClick ,position:" + position + " ,getDataSource().size:" + bannerAdapter.getAds().size());
        try {
            if (isAdded()) {
                int size = bannerAdapter.getAds().size();
                if (size > position && size > 0) {
                    Ads ads = (Ads) bannerAdapter.getAds().get(position);
                    try {
                        context.startActivity(AdsIntentHelper.buildAdsIntent(context, ads));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * show the banner tips
     */
    public void showBannerDots(int size) {
        // Replaces the indicators: old dots are removed, then size new ones are added with the
        // first one shown as selected. A size of 0 leaves an empty array, which onPageSelected
        // skips.
        Logger.debug("insertTips-size:" + size);
        if (dotViews != null && dotViews.length > 0) {
            for (int i = 0; i < dotViews.length; i++) {
                bannerHolder.dotContainer.removeView(dotViews[i]);
            }
        }
        dotViews = new ImageView[size];
        for (int i = 0; i < size; i++) {
            dotViews[i] = new ImageView(context);
            if (i == 0) {
                dotViews[i]
                        .setImageResource(R.drawable.dot_pic_pressed);
            } else {
                dotViews[i]
                        .setImageResource(R.drawable.dot_pic_normal);
            }
            dotViews[i].setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // setPadding takes pixels, so each dot gets 2 px on its left and right.
            dotViews[i].setPadding(2, 0, 2, 0);
            dotViews[i].setAdjustViewBounds(true);
            bannerHolder.dotContainer.addView(dotViews[i]);
        }
    }

    /**
     * Uses the same 1-based position as onItemMoved, and also checks that columns exist. The four
     * app images open apps 0 to 3 of the column; the topic image reports a column click and starts
     * the intent ColumnJumper builds. Any exception is printed.
     */
    @Override
    public void onRangeUpdated(int resID, int position) {
        try {
            if (isAdded()) {
                int size = adapter.getColumns().size();
                if (size >= position && size > 0) {
                    Column column = (Column) adapter.getColumns().get(position - 1);

                    if(column != null)
                    {
                        switch (resID) {
                            case R.id.iv_app_first: {
                                openAppAt(column, 0);
                            }
                            break;
                            case R.id.iv_app_second: {
                                openAppAt(column, 1);
                            }
                            break;
                            case R.id.iv_app_third: {
                                openAppAt(column, 2);
                            }
                            break;
                            case R.id.iv_app_four: {
                                openAppAt(column, 3);
                            }
                            break;
                            case R.id.iv_topic: {
                                reportColumnClick(column);

                                context.startActivity(ColumnJumper.createJumpIntent(context, column));
                            }
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The search box opens SearchGameActivity; the my-games icon hands the activity to
     * MyGamesHelper.navigateByInstallState.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search:
                final Intent searchIntent = new Intent(context, SearchGameActivity.class);
                startActivity(searchIntent);
                break;
            case R.id.iv_recommend_mygames:
                MyGamesHelper.navigateByInstallState(getActivity());
                break;
        }
    }

    /**
     * Sets up what the view code relies on: the contexts, the database managers and adPlatform,
     * which needs the application to be a MainApplication. The receiver registered on the activity
     * context here is unregistered from the same context in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        firstLoad = true;
        hasApps = true;

        context = getActivity();
        appContext = context.getApplicationContext();

        adsManager = new AdsManager(appContext);
        appManager = new AppManager(appContext);
        categoryManager = new CategoryManager(appContext);
        relationManager = new RelationManager(appContext);
        columnManager = new ColumnManager(appContext);
        adPlatform = ((MainApplication) appContext).getAdPlatform();

        IntentFilter locationFilter = new IntentFilter();
        locationFilter.addAction("LOCATION_REFRESH");
        locationFilter.addAction("action_switch_account_success");
        context.registerReceiver(locationReceiver, locationFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and kept across view recreation; later calls only detach it from
        // its old parent before returning it, since a view can have only one parent.
        if (rootView == null) {
            // Inflating through a ContextThemeWrapper applies RecommendTheme to this layout alone.
            Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.RecommendTheme);

            LayoutInflater localInflater = inflater.cloneInContext(contextThemeWrapper);

            rootView = localInflater.inflate(R.layout.recommend_main_fragment_layout, container, false);

            bannerHolder = new BannerHolder(rootView);
            bannerAdapter = new HomeBannerAdapter(context);
            bannerAdapter.setListener(this);
            bannerHolder.viewPager.setAdapter(bannerAdapter);


            bannerHolder.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrollStateChanged(int position) {

                }

                @Override
                public void onPageScrolled(int position, float yoffse, int yoffsePixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    //switch tip
                    if (dotViews != null && dotViews.length > 0) {
                        // Maps a pager position to a dot by the remainder: with 5 dots, position 7
                        // selects dot 2. The negative check keeps the index in range.
                        int pos = position % dotViews.length;
                        if (pos < 0) {
                            pos = pos + dotViews.length;
                        }

                        for (int i = 0; i < dotViews.length; i++) {
                            dotViews[i].setImageResource(R.drawable.dot_pic_normal);
                        }
                        dotViews[pos].setImageResource(R.drawable.dot_pic_pressed);
                    }
                }
            });

            bannerHolder.viewPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // Touching stops auto-scroll and lifting the finger starts it again, so the
                    // next automatic step comes a full three seconds after release; returning
                    // false lets the pager handle the touch itself.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                        case MotionEvent.ACTION_MOVE: {
                            stopAutoScroll();
                        }
                        break;
                        case MotionEvent.ACTION_UP: {
                            startAutoScroll();
                        }
                        break;
                    }

                    return false;
                }
            });

            swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
            swipeRefresh.setColorSchemeResources(R.color.colorMeNewPrimary);
            // With a connection, pull-to-refresh reloads only the parts whose flag is false,
            // clearing the banner on an empty reply; when both are loaded it just stops the
            // spinner. Offline it stops at once and shows the toast.
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (NetworkUtils.isNetworkConnected(context)) {
                                if (bannerLoaded && categoriesLoaded) {
                                    stopRefreshing();
                                } else {
                                    if (!bannerLoaded) {
                                        loadBannerAds(true);
                                    }
                                    if (!categoriesLoaded) {
                                        unregisterTableClearReceiver();
                                    }
                                }
                            }
                            else {
                                stopRefreshing();
                                ToastUtils.showToastResource(appContext, R.string.network_failed, Toast.LENGTH_SHORT);
                                updateEmptyState();
                            }
                        }
                    });
                }
            });

            //Title layout
            titleLayout = (RelativeLayout) rootView.findViewById(R.id.titleLayout);
            searchButton = (RelativeLayout) rootView.findViewById(R.id.search);
            myGamesButton = (ImageView) rootView.findViewById(R.id.iv_recommend_mygames);

            appBarLayout = (AppBarLayout) rootView.findViewById(R.id.appbarlayout);


            // The offset is 0 when expanded and falls to minus the total scroll range when
            // collapsed.
            appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                    if (noInternetView.getVisibility() == View.VISIBLE) {
                        titleLayout.setBackground(getResources().getDrawable(R.drawable.tab));
                        searchButton.setBackgroundResource(R.drawable.search_white);
                        myGamesButton.setBackgroundResource(R.drawable.download_white);
                    } else {
                        // The icons switch to the white set from half the scroll range; alpha
                        // grows twice as fast as the offset, so with a range of 200 an offset of
                        // -50 gives 0.5, and from -100 on the value is 1 or more.
                        if (i == 0) {
                            searchButton.setBackgroundResource(R.drawable.title_search);
                            myGamesButton.setBackgroundResource(R.drawable.title_mygames);
                        } else if (Math.abs(i) >= appBarLayout.getTotalScrollRange() * 0.5) {
                            searchButton.setBackgroundResource(R.drawable.search_white);
                            myGamesButton.setBackgroundResource(R.drawable.download_white);
                        } else {
                            searchButton.setBackgroundResource(R.drawable.title_search);
                            myGamesButton.setBackgroundResource(R.drawable.title_mygames);
                        }
                        titleLayout.setAlpha(Math.abs(i) * 2.0F / appBarLayout.getTotalScrollRange());
                    }
                    appBarOffset = i;
                    // Pull-to-refresh works only with the app bar fully expanded and the first
                    // list item fully visible.
                    swipeRefresh.setEnabled(i >= 0
                            && layoutManager.findFirstCompletelyVisibleItemPosition() == 0);
                }
            });


            recyclerView = (RecommednRecyclerView) rootView.findViewById(R.id.home_gridview);
            recyclerView.setHasFixedSize(true);
            layoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(layoutManager);

            emptyLayoutView = rootView.findViewById(R.id.empty_layout_view);
            noInternetView = rootView.findViewById(R.id.list_empty_no_internet_view);
            listEmptyView = rootView.findViewById(R.id.list_empty_view);
            backImage = (ImageView) rootView.findViewById(R.id.back_image);


            // searchView is the same view as searchButton; its top margin is the status bar height
            // plus 10 dp, and the search bar height is the status bar height plus 48 dp.
            searchView = (RelativeLayout) rootView.findViewById(R.id.search);
            RelativeLayout.LayoutParams searchParams = (RelativeLayout.LayoutParams) searchView
                    .getLayoutParams();
            searchParams.setMargins(0,
                    Utils.getStatusBarHeight(appContext) + DensityUtils.dp2px(context, 10), 0, 0);

            searchLayout = (RelativeLayout) rootView
                    .findViewById(R.id.search_layout);
            RelativeLayout.LayoutParams searchLayoutParams = (RelativeLayout.LayoutParams) searchLayout
                    .getLayoutParams();
            searchLayoutParams.height = Utils.getStatusBarHeight(appContext) + DensityUtils.dp2px(context, 48);
            searchLayout.setLayoutParams(searchLayoutParams);


            myGamesView = (ImageView) rootView.findViewById(R.id.iv_recommend_mygames);
            RelativeLayout.LayoutParams myGamesViewParams = (RelativeLayout.LayoutParams) myGamesView
                    .getLayoutParams();
            myGamesViewParams.setMargins(0,
                    Utils.getStatusBarHeight(appContext) + DensityUtils.dp2px(context, 10), 0, 0);



            searchView.setOnClickListener(this);
            myGamesView.setOnClickListener(this);

            // The fragment is set as every listener of the adapter, so all adapter clicks come
            // back to the listener methods above.
            adapter = new FeatureColumnRecyleAdapter(this.getActivity());
            adapter.setItemClickListener(this);
            adapter.setHeadClickListener(this);
            adapter.setColumnClickListener(this);
            adapter.setAdsClickListener(this);
            adapter.setThemeClickListener(this);
            adapter.setAppClickListener(this);


            recyclerView.setAdapter(adapter);

            // First creation starts the cache-then-network load; offline, the empty state is also
            // checked at once.
            reloadAll();
            if (!NetworkUtils.isNetworkConnected(context)) {
                Logger.debug("recommendGrid oncreateview no internet");

                updateEmptyState();
            }
            recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Loads the next page when the list settles with the last item visible, a
                    // connection present and no load pending; loadingMore is set first so repeated
                    // idle events do not queue more loads.
                    if (NetworkUtils.isNetworkConnected(appContext)&&newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition + 1 == adapter.getItemCount() && !loadingMore) {
                        loadingMore = true;
                        adapter.resetLoadMode();
                        if (moreHandler != null) {
                            moreHandler.removeMessages(0);
                            moreHandler.sendEmptyMessage(0);
                        }
                    }
                    // Fresco's image pipeline is paused while the list is dragged or settling and
                    // resumed when it stops.
                    switch (newState) {
                        case RecyclerView.SCROLL_STATE_IDLE:
                            if (Fresco.getImagePipeline().isPaused()) {
                                Fresco.getImagePipeline()
                                        .resume();
                            }
                            break;
                        case RecyclerView.SCROLL_STATE_DRAGGING:
                        case RecyclerView.SCROLL_STATE_SETTLING:
                            if (!Fresco.getImagePipeline().isPaused()) {
                                Fresco.getImagePipeline()
                                        .pause();
                            }
                            break;
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                }
            });
        }

        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (locationReceiver != null) {
            context.unregisterReceiver(locationReceiver);
        }
    }

    /**
     * Cancels the pending banner and column requests, drops queued handler messages and cancels
     * offer requests, so queued handler work does not run after detach.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (bannerLoader != null) {
            bannerLoader.cancel();
            bannerLoader = null;
        }
        if (columnLoader != null) {
            columnLoader.cancel();
            columnLoader = null;
        }
        if (moreHandler != null) {
            moreHandler.removeMessages(0);
        }

        if (bannerHandler != null) {
            bannerHandler.removeCallbacksAndMessages(null);
        }

        if (dataHandler != null) {
            dataHandler.removeCallbacksAndMessages(null);
        }

        cancelAdRequests();
    }

    /**
     * Auto-scroll and the spinner stop whenever the fragment pauses; onResume starts auto-scroll
     * again.
     */
    @Override
    public void onPause() {
        super.onPause();

        stopAutoScroll();
        stopRefreshing();
    }


    /**
     * Every resume restarts auto-scroll and, unless an offer delivery was just opened, re-requests
     * the column offers; the flag is then reset for the next resume. notifyDataSetChanged redraws
     * all rows.
     */
    @Override
    public void onResume() {
        super.onResume();

        startAutoScroll();

        if (resumeRefresh)
            registerTableClearReceiver();
        resumeRefresh = true;

        if (adapter != null)
            adapter.notifyDataSetChanged();
    }


    /**
     * Timer thread for the banner auto-scroll. It holds the handler through a WeakReference,
     * because the handler is an anonymous inner class that keeps the fragment reachable.
     */
    private static class ScrollAdsThread extends Thread {
        private boolean paused = false;
        private int messageWhat;
        private WeakReference<Handler> handlerRef;

        ScrollAdsThread(Handler handler, int WHAT) {
            handlerRef = new WeakReference<Handler>(handler);
            messageWhat = WHAT;
        }

        void setPaused(boolean set) {
            paused = set;
        }

        @Override
        public void run() {
            // Sleeps three seconds, then sends the message unless paused. SystemClock.sleep does
            // not throw on interrupt but leaves it pending, so after stopAutoScroll the loop
            // finishes its sleep, sees isInterrupted and returns without sending. While paused,
            // the interrupt is not checked.
            while (true) {
                Logger.debug("ScrollAds, run-pause:" + paused + " ,isInterrupted:" + isInterrupted());

                SystemClock.sleep(3000L);

                if (!paused) {

                    if (!isInterrupted()) {
                        if (handlerRef != null) {
                            // A collected handler means nothing is sent, but the loop keeps
                            // running.
                            Handler handler = handlerRef.get();
                            if (handler != null) {
                                handler.sendEmptyMessage(messageWhat);
                            }
                        }
                    } else {
                        return;
                    }
                }
            }
        }
    }
}
