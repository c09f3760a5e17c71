/*
 * Shows a vertically scrolling, paged list of apps stored under relation type "3" and opens a
 * detail screen for a tapped entry. onCreate builds the toolbar, pull-to-refresh spinner and list,
 * then shows apps cached in the local database and, when online, requests page 1 from the network
 * after one second. A successful first page is saved and replaces the cached relations. Later
 * pages are fetched as the user scrolls to the bottom. The page, loading and dataLoaded fields
 * plus the handler's message codes 0 to 3 coordinate these steps between the network callbacks,
 * scroll events and the main thread.
 */
package com.talnotro.sugarcity.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.talnotro.sugarcity.common.Logger;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.common.utils.Utils;
import com.talnotro.sugarcity.base.event.OnFinishSelectEvent;
import com.talnotro.sugarcity.base.event.OnFinishSelectEventListener;
import com.talnotro.sugarcity.common.task.TaskHandle;
import com.talnotro.sugarcity.common.utils.NetworkUtils;
import com.talnotro.sugarcity.common.utils.ToastUtils;
import com.talnotro.sugarcity.common.view.base.BaseActivity;
import com.talnotro.sugarcity.database.greendao.manager.AppManager;
import com.talnotro.sugarcity.database.greendao.manager.RelationManager;
import com.talnotro.sugarcity.model.app.App;
import com.talnotro.sugarcity.model.app.Apps;
import com.talnotro.sugarcity.model.relation.Relation;
import com.talnotro.sugarcity.view.RecycleView.OnImageBindListener;
import com.talnotro.sugarcity.view.adapter.GiftsMoreGameListRecyleAdapter;

import java.util.ArrayList;
import java.util.List;

public class GiftsMoreGameActivity extends BaseActivity implements OnImageBindListener {
    private final static String TAG = GiftsMoreGameActivity.class.getSimpleName();
    /**
     * Both contexts are set in onCreate; the activity context starts activities and builds the
     * managers, while appContext is used for connectivity checks, requests and toasts.
     */
    private Context context;
    private Context appContext;

    MenuItem searchMenuItem;
    Toolbar toolbar;

    /**
     * Becomes true once a page-1 request returns code "0", even with no data; after that a
     * pull-to-refresh only hides the spinner instead of requesting again.
     */
    private boolean dataLoaded = false;
    RecyclerView recyclerView;
    GiftsMoreGameListRecyleAdapter adapter;
    LinearLayoutManager layoutManager;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Adapter position of the last visible row, refreshed on every scroll so the idle-state check
     * can tell whether the bottom was reached.
     */
    private int lastVisibleItem;

    /**
     * Next page to request. It stays 1 until the first page succeeds with data, and each later
     * non-empty page adds one.
     */
    private int page = 1;
    /**
     * Guards against starting a second load-more while one is pending; set when the bottom is
     * reached and cleared when a page arrives or a failure is handled.
     */
    private boolean loading = false;
    private AppManager appManager;
    private RelationManager relationManager;
    /**
     * Category key used both to read cached relations and to replace them after a fresh first
     * page.
     */
    public final String relationType = "3";
    /**
     * Kept so onDestroy can cancel whichever request is still running.
     */
    private TaskHandle initialRequest;
    private TaskHandle loadMoreRequest;

    /**
     * Cache first, network second: offline users still see stored apps, and the delayed request is
     * only scheduled when connected.
     */
    private void loadInitialApps() {
        loadAppsFromDb();
        if (NetworkUtils.isNetworkConnected(appContext)) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestApps(page, 16);
                }
            }, 1000);
        }
    }

    /**
     * Fetches one page and, on success, replaces the list rather than appending to it, so it
     * serves the first load and pull-to-refresh retries.
     */
    private void requestApps(final int init_page, final int init_pagesize) {
        initialRequest = new Apps(appContext, App.class).fetchApps("", init_page, init_pagesize,
                new OnFinishSelectEventListener() {
                    @Override
                    public void onFinishSelectEvent(final OnFinishSelectEvent event) {
                        if (!event.networkError) {
                            if (event.code != null && event.code.equals("0")) {

                                // Only non-empty data updates state, so an empty first page leaves
                                // page at 1 and load-more stays disabled.
                                if (event.data != null && event.data.size() > 0 && adapter != null) {

                                    if (handler != null) {
                                        handler.sendEmptyMessage(0);
                                    }
                                    loading = false;
                                    // For example, a first successful fetch moves page from 1 to
                                    // 2, which is the value message 2 requires before calling
                                    // loadMore.
                                    page++;
                                    adapter.setApps(event.data);
                                    appManager.saveAll(event.data);
                                    // Relations are replaced, not merged, so the next cached start
                                    // shows exactly this page.
                                    relationManager.replaceCategoryApps(event.data, relationType);
                                }
                                // Set for any code "0" reply, so an empty but valid reply also
                                // stops further refresh requests.
                                dataLoaded = true;

                            } else if (handler != null) {
                                handler.sendEmptyMessage(1);
                            }
                        } else {
                            if (handler != null) {
                                handler.sendEmptyMessage(1);
                            }
                            Logger.log("network failed");
                        }
                        // Runs for every outcome, so the spinner never stays on after a reply.
                        hideRefresh();
                    }
                });
    }


    /**
     * Rebuilds the cached list by looking up each stored relation's app ID; relations whose app is
     * no longer stored are skipped.
     */
    private void loadAppsFromDb() {
        Logger.log("getAppsFromDB: ");
        List<Relation> list = relationManager.getByCategory(relationType);

        List<App> apps = new ArrayList<App>();
        if (list != null && list.size() > 0) {
            for (Relation relation : list) {
                App app = appManager.getAppByAppId(relation.getAppID());
                if (app != null) {
                    apps.add(app);
                }
            }
        }

        if (apps != null && apps.size() != 0) {
            if (handler != null) {
                handler.sendEmptyMessage(0);
            }
            if (adapter != null) {
                // Lists of more than 10 apps go through setApps and smaller ones through
                // refreshApps.
                if (apps.size() > 10) {
                    adapter.setApps(apps);
                } else {
                    adapter.refreshApps(apps);
                }
            }
        } else {
            if (refreshLayout != null) {
                // With nothing cached the spinner is shown while online to signal the pending
                // network load; posting defers it until the layout is attached.
                refreshLayout.post(new Runnable() {
                                       @Override
                                       public void run() {
                                           if (NetworkUtils.isNetworkConnected(appContext)) {
                                               refreshLayout.setRefreshing(true);
                                           }
                                       }
                                   }
                );
            }
        }
    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar_view);
        toolbar.setTitle(getText(R.string.gift_of_games));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        inflateSearchMenu(toolbar);
        searchMenuItem = toolbar.getMenu().findItem(R.id.action_search);
        toolbar.setOnMenuItemClickListener(this);


        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeResources(R.color.tab_discover_color);
        // Posted rather than called directly so the spinner is shown only after the view has been
        // laid out.
        refreshLayout.post(new Runnable() {
                               @Override
                               public void run() {
                                   if (NetworkUtils.isNetworkConnected(context)) {
                                       refreshLayout.setRefreshing(true);
                                   }
                               }
                           }
        );

        // A manual refresh retries page 1 only until a reply has succeeded; offline it just stops
        // the spinner and shows a toast.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (NetworkUtils.isNetworkConnected(context)) {
                                if (dataLoaded) {
                                    hideRefresh();
                                } else {
                                    // page is still 1 here, because dataLoaded is false until the
                                    // first code "0" reply.
                                    requestApps(page, 16);
                                }
                            } else {
                                hideRefresh();
                                ToastUtils.showToastResource(appContext, R.string.network_failed, Toast.LENGTH_SHORT);
                            }
                        }
                    });
                }
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.applist_listview);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new GiftsMoreGameListRecyleAdapter(this);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (NetworkUtils.isNetworkConnected(appContext)) {
                    Logger.log("newState:" + newState + " ,lastVisibleItem:" + lastVisibleItem + " ,applistAdapter.getItemCount:" + adapter.getItemCount() + " ,isloading:" + loading);
                    // Example: with 16 items the last index is 15, so 15 + 1 == 16 triggers a load
                    // when scrolling stops and nothing is loading.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE
                            && lastVisibleItem + 1 == adapter.getItemCount()
                            && loading == false) {
                        // Set before messaging the handler so another idle event before the reply
                        // cannot request the same page twice.
                        loading = true;
                        adapter.showFooter();
                        if (handler != null) {
                            handler.sendEmptyMessage(2);
                        }
                    }
                }

                // Pause image loading while the list is moving
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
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
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            }
        });
    }

    /**
     * Requests the current page with page size 16 and adds its apps to the list. Failures or
     * non-"0" codes send message 3, which clears loading and hides the footer.
     */
    private void loadMore() {
        Logger.log("loadMore: page:" + page);

        loadMoreRequest = new Apps(appContext, App.class).fetchApps("", page, 16,
                new OnFinishSelectEventListener() {
                    @Override
                    public void onFinishSelectEvent(final OnFinishSelectEvent event) {
                        if (!event.networkError) {
                            if (event.code != null && event.code.equals("0")) {
                                if (event.data != null && event.data.size() > 0) {
                                    page++;
                                    loading = false;
                                    // A page with fewer than 10 apps goes through addApps with
                                    // true, otherwise through appendApps.
                                    if (event.data.size() < 10) {
                                        adapter.addApps(event.data, true);
                                    } else {
                                        adapter.appendApps(event.data);
                                    }
                                } else {
                                    Logger.log("add to end");
                                    adapter.addApps(event.data, true);
                                }

                            } else if (handler != null) {
                                handler.sendEmptyMessage(3);
                            }
                        } else {
                            Logger.log("loadMore-network failed");
                            if (handler != null) {
                                handler.sendEmptyMessage(3);
                            }
                        }
                    }
                });
    }

    /**
     * Null check keeps this callable from onPause, onDestroy and network callbacks.
     */
    private void hideRefresh() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    // 0: loaded, 1: load failed, 2: load next page, 3: load more finished or failed
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Logger.log("handleMessage: what:" + msg.what);
            // Messages 0 and 1 only hide the footer. Message 2 calls loadMore only once page 1 has
            // loaded, that is page >= 2; otherwise it resets loading and hides the footer so a
            // later scroll can try again.
            switch (msg.what) {
                case 0:
                    adapter.hideFooter();
                    break;
                case 1:
                    adapter.hideFooter();
                    break;

                case 2:
                    if (page >= 2) {
                        loadMore();
                    } else {
                        loading = false;
                        adapter.hideFooter();
                    }
                    break;

                case 3:
                    loading = false;
                    adapter.hideFooter();
                    break;

            }
        }
    };


    /**
     * Registered with the adapter as its item listener; the position indexes the adapter's current
     * app list, and the app is passed to GiftsOfGameActivity as a serializable extra.
     */
    @Override
    public void onBindImage(SimpleDraweeView view, int postion) {
        Logger.log("onItemClick");
        App app = (App) adapter.getApps().get(postion);
        if (app != null) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("appdeatails", app);
            bundle.putString("location", "-1");
            intent.putExtras(bundle);
            intent.setClass(context, GiftsOfGameActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * A lost connection ends any pending load-more and refresh state and shows a toast; a restored
     * connection triggers nothing here.
     */
    @Override
    protected void onNetworkStateChanged(boolean isConnected) {
        Logger.log("connection:" + isConnected);
        if (!isConnected) {
            loading = false;
            adapter.hideFooter();
            hideRefresh();
            ToastUtils.showToastResource(appContext, R.string.network_failed, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Order matters: context must be set before initViews, whose listeners use it, and the
     * managers, adapter and refresh layout must exist before loadInitialApps reads from the
     * database.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gifts_more_game_layout);
        this.context = this;
        this.themeType = 2;
        appContext = context.getApplicationContext();

        appManager = new AppManager(context);
        relationManager = new RelationManager(context);
        initViews();
        loadInitialApps();
    }


    /**
     * Cancels both requests and removes every pending handler message and runnable, including the
     * delayed first request. Nulling the handler makes the callbacks' handler != null checks skip
     * their messages.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        hideRefresh();
        if (initialRequest != null) {
            initialRequest.cancel();
            initialRequest = null;
        }
        if (loadMoreRequest != null) {
            loadMoreRequest.cancel();
            loadMoreRequest = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Stops the spinner so it is not left running while the activity is paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        hideRefresh();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

}
