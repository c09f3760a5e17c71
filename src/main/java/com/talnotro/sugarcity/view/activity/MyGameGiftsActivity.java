/*
 * Shows the gift records of one game, read from the AppHistory passed in the "appinfo" extra,
 * together with a download button for that game. onCreate starts the app-details request and the
 * first page of gifts side by side; their callbacks bind a download task to the progress view and
 * fill the adapter, and each clears the pull-to-refresh spinner. The flags giftsLoaded and
 * appLoaded record which of the two requests succeeded, so a pull-to-refresh only repeats the
 * missing ones. Scrolling to the last item posts a delayed message to the handler, which fetches
 * the next page only while page is at least 2. onDestroy cancels every request and drops the
 * handler so no late load runs.
 */
package com.talnotro.sugarcity.view.activity;

import android.app.ActivityManager;
import android.app.Dialog;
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
import android.support.v7.widget.Toolbar;
import android.view.View;

import ape.game.download.widget.ProgressTextView;

import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.base.event.OnFinishSelectEvent;
import com.talnotro.sugarcity.base.event.OnFinishSelectEventListener;
import com.talnotro.sugarcity.common.task.TaskHandle;
import com.talnotro.sugarcity.common.utils.ToastUtils;
import com.talnotro.sugarcity.common.utils.NetworkUtils;
import com.talnotro.sugarcity.common.utils.Utils;
import com.talnotro.sugarcity.controller.MyGames.MyGamesHelper;
import com.talnotro.sugarcity.controller.download.TaskBuilder;
import com.talnotro.sugarcity.model.activity.AppHistory;
import com.talnotro.sugarcity.model.app.App;
import com.talnotro.sugarcity.model.app.AppDetails;
import com.talnotro.sugarcity.model.giftRecord.GiftRecord;
import com.talnotro.sugarcity.model.giftRecord.GiftRecords;
import com.talnotro.sugarcity.view.adapter.GameGiftAdapter;
import com.talnotro.sugarcity.view.fragment.gift.SpacingItemDecoration;
import com.talnotro.sugarcity.common.Logger;

public class MyGameGiftsActivity extends android.support.v7.app.AppCompatActivity {

    private final String className = getClass().getName();

    private Context context;
    private Context appContext;
    protected RecyclerView giftsRecyclerView;
    private ProgressTextView downloadProgress;
    private Toolbar toolbar;
    private GameGiftAdapter giftAdapter;
    private int lastVisiblePosition;
    SwipeRefreshLayout refreshLayout;
    private BroadcastReceiver quitReceiver;
    private boolean giftsLoaded = false;
    private boolean appLoaded = false;
    /**
     * Next page number to request, starting at 1. loadGifts advances it only after a reply of 10
     * or more items, and loadMoreGifts advances it after any non-empty reply.
     */
    private int page = 1;
    private String appId;
    /**
     * Set when a scroll to the bottom schedules a load-more and cleared in the loadMoreGifts
     * callbacks, so repeated idle events at the bottom don't queue extra fetches.
     */
    private boolean loadingMore = false;
    /**
     * Handles kept so onDestroy can cancel the first-page, load-more and details requests.
     */
    private TaskHandle giftsRequest;
    private TaskHandle appDetailsRequest;
    private TaskHandle moreGiftsRequest;
    public Dialog loadingDialog;
    private AppHistory appHistory;
    private Dialog gpDialog;

    /**
     * Receives the delayed message from the scroll listener. A page below 2 means the first load
     * returned fewer than 10 gifts or has not succeeded, so there is no further page to ask for.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(page >= 2) {
                loadMoreGifts();
            }
        }
    };

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar_game_gifts);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initRecyclerView() {
        giftsRecyclerView = (RecyclerView) findViewById(R.id.my_game_gifts_listview);

        // Final because the scroll listener reads findLastVisibleItemPosition from it.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        giftsRecyclerView.setLayoutManager(layoutManager);

        int topMargin = getResources().getDimensionPixelSize(R.dimen.git_card_list_top_margin);
        giftsRecyclerView.addItemDecoration(new SpacingItemDecoration(topMargin));

        giftAdapter = new GameGiftAdapter(this);
        giftsRecyclerView.setAdapter(giftAdapter);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeResources(R.color.tab_me_color);

        // Posted so it runs once the layout is attached; the spinner for the loads started in
        // onCreate is shown only when a network is connected.
        refreshLayout.post(new Runnable() {

            @Override
            public void run() {
                if (NetworkUtils.isNetworkConnected(appContext)) {
                    refreshLayout.setRefreshing(true);
                }
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                if(handler != null) {
                    // Run through the handler, which is null after onDestroy, so a pull after
                    // teardown does nothing.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (NetworkUtils.isNetworkConnected(context)) {
                                // Both loaded means there is nothing to retry, so only the spinner
                                // is cleared; otherwise each request not yet loaded is reissued
                                // and its callback clears the spinner.
                                if(giftsLoaded && appLoaded) {
                                    stopRefreshing();
                                } else {
                                    if(!giftsLoaded) {
                                        loadGifts();
                                    }

                                    if(!appLoaded) {
                                        loadAppDetails();
                                    }
                                }
                            } else {
                                stopRefreshing();
                                ToastUtils.showToastResource(appContext, R.string.network_failed, 0);
                            }
                        }
                    });
                }
            }
        });

        giftsRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // State 0 is idle; with 10 items and a last visible position of 9, the list rests
                // at its end and a load-more is scheduled.
                if (NetworkUtils.isNetworkConnected(MyGameGiftsActivity.this) && newState == 0
                        && lastVisiblePosition + 1 == giftAdapter.getItemCount()) {
                    if(!loadingMore) {
                        loadingMore = true;

                        // The footer is hidden, then the fetch is delayed 200 ms through the
                        // handler, which drops it unless page is at least 2.
                        giftAdapter.hideFooter();
                        if(handler != null) {
                            handler.sendEmptyMessageDelayed(0, 200);
                        }
                    }
                }

                // 0: idle, 1: dragging, 2: settling
                switch (newState) {
                    // Image loading is paused while the list is dragged or settling and resumed
                    // when it stops; each branch only toggles when the pipeline is in the other
                    // state.
                    case 0:
                        if (com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().isPaused()) {
                            com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().resume();
                        }

                        break;
                    case 1:
                    case 2:
                        if (!com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().isPaused()) {
                            com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().pause();
                        }

                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Stored for onScrollStateChanged, which compares it with the item count when
                // scrolling stops.
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            }
        });
    }

    /**
     * Requests the app record for the game. On code "0" with data, the first App is built into a
     * download task bound to the progress view, which becomes visible and enabled only then.
     */
    private void loadAppDetails() {
        appDetailsRequest = new AppDetails(appContext, App.class).requestAppInfo(appHistory.getAppId(), new OnFinishSelectEventListener() {
            @Override
            public void onFinishSelectEvent(OnFinishSelectEvent event) {

                if(!event.networkError) {
                    String ret = event.code;
                    if(ret != null && ret.equals("0")) {

                        // The !appLoaded check keeps a second successful reply, such as one from a
                        // refresh, from binding another task.
                        if(event.data != null && event.data.size() > 0 && !appLoaded) {

                            App app = (App)event.data.get(0);

                            downloadProgress.setVisibility(View.VISIBLE);
                            downloadProgress.setEnabled(true);

                            TaskBuilder builder = new TaskBuilder(context);
                            builder.buildDownloadTask(app);
                            builder.bindProgressView(downloadProgress);
                        }

                        // Set on any code "0" reply, even an empty one, so refreshes stop retrying
                        // it; other codes and network errors leave it false for the next pull.
                        appLoaded = true;
                    }
                } else {
                    Logger.log("getapp network failed");
                }

                // Clears the shared spinner on every outcome, even while the gifts request is
                // still pending.
                stopRefreshing();
            }
        });

    }

    /**
     * Fetches page number page for appId. A sid refresh reported as "refresh sid success" repeats
     * the same request; any other sid failure only releases loadingMore.
     */
    private void loadMoreGifts() {
        if(appId != null) {
            moreGiftsRequest = new GiftRecords(appContext, GiftRecord.class).fetchRecords(context, appId, page, new OnFinishSelectEventListener() {
                @Override
                public void onFinishSelectEvent(OnFinishSelectEvent event) {
                    if (!event.networkError) {
                        if(event.sidExpired) {
                            String msg = event.message;
                            if("refresh sid success".equals(msg)) {
                                loadMoreGifts();
                            } else {
                                loadingMore = false;
                            }
                        } else {
                            String ret = event.code;
                            if (ret != null && ret.equals("0")) {
                                if(event.data != null && event.data.size() > 0) {
                                    page++;
                                    loadingMore = false;

                                    // A reply of fewer than 10 items goes to appendGifts with
                                    // true, the same call used for an empty reply below, and a
                                    // reply of 10 or more goes to refreshGifts. With page 2 and 7
                                    // items, page becomes 3 and appendGifts receives them.
                                    if(event.data.size() < 10) {
                                        giftAdapter.appendGifts(event.data, true);
                                    } else {
                                        giftAdapter.refreshGifts(event.data);
                                    }
                                } else {
                                    giftAdapter.appendGifts(event.data, true);
                                }
                            } else {
                                loadingMore = false;
                            }
                        }
                    } else {
                        loadingMore = false;
                        Logger.log("network failed");
                    }
                }
            });
        }
    }

    private void stopRefreshing() {
        if(refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Registered in onCreate and removed in onDestroy; any "QUIT_ACTION" broadcast finishes this
     * screen.
     */
    private void unregisterQuitReceiver() {
        if (quitReceiver != null) {
            this.unregisterReceiver(quitReceiver);
        }
    }

    private void registerQuitReceiver() {
        IntentFilter filter = new IntentFilter("QUIT_ACTION");
        quitReceiver = new MyGameGiftsQuitReceiver();
        this.registerReceiver(quitReceiver, filter);
    }

    public void openMarket(final App app) {
        String appPackage = app.getPackageName();
        final String marketUrl = "market://details?id="+appPackage;

        if (!Utils.isPlayStoreChannel(context)) {
            Utils.onAppItemClick(context, app);
        } else {
            if (!ActivityManager.isUserAMonkey()) {

                if(Utils.getPrefBoolean(context, "UFOGAMES", "CONFIG_NEVER_GP_DIALOG_SHOW", false)) {
                    Utils.onPackageAppClick(context, marketUrl, app);
                } else {
                    // A dialog still on screen is dismissed before a new one is created, so two
                    // never stack.
                    if (gpDialog != null && gpDialog.isShowing()) {
                        gpDialog.dismiss();
                        gpDialog = null;
                    }

                    gpDialog = MyGamesHelper.createGooglePlayDialog(this, new MyGamesHelper.GoogleDialogCallback() {
                        @Override
                        public void onPositiveClick() {
                            // Rechecked at click time; the market link opens only on the dialog's
                            // positive button.
                            if (!ActivityManager.isUserAMonkey()) {
                                Utils.onPackageAppClick(context, marketUrl, app);
                            }
                        }
                    });

                    gpDialog.show();
                }
            }
        }
    }

    /**
     * Loads the current page and replaces the adapter's contents. With 10 or more items page is
     * advanced and the list is left open for more; with fewer, setGiftsAndEnd is used and page
     * stays unchanged, which the handler treats as no next page.
     */
    public void loadGifts() {

        giftsRequest = new GiftRecords(appContext, GiftRecord.class).fetchRecords(context, appId, page, new OnFinishSelectEventListener() {
            @Override
            public void onFinishSelectEvent(OnFinishSelectEvent event) {
                if (!event.networkError) {
                    if(event.sidExpired) {
                        String msg = event.message;
                        // A successful sid refresh reissues the request and returns early, leaving
                        // the spinner on for the retried call to clear.
                        if("refresh sid success".equals(msg)) {
                            loadGifts();
                            return;
                        }
                        stopRefreshing();
                        return;
                    } else {
                        String ret = event.code;
                        if (ret != null && ret.equals("0")) {
                            if(event.data != null) {

                                if(event.data.size() >= 10) {
                                    page++;

                                    if(giftAdapter != null) {
                                        giftAdapter.setGifts(event.data);
                                    }
                                } else {
                                    if(giftAdapter != null) {
                                        giftAdapter.setGiftsAndEnd(event.data);
                                    }
                                }

                                // Only a code "0" reply with non-null data counts as loaded;
                                // anything else lets the next pull-to-refresh try again.
                                giftsLoaded = true;
                            }
                        }
                    }
                } else {
                    Logger.log("bind data network failed");
                }

                stopRefreshing();
            }
        });
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * Order matters: context, appHistory and downloadProgress must be set before loadAppDetails,
     * whose request and callback use them. The "appinfo" extra must be present, because getAppId
     * is called on it directly.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_game_gifts);

        context = this;
        appContext = context.getApplicationContext();

        appHistory = (AppHistory)getIntent().getSerializableExtra("appinfo");
        appId = appHistory.getAppId();

        downloadProgress = (ProgressTextView)findViewById(R.id.app_info);
        downloadProgress.setEnabled(false);

        loadAppDetails();

        registerQuitReceiver();

        initToolbar();

        // Creates the adapter and the spinner before loadGifts, so its callback has a list to fill
        // and a spinner to clear.
        initRecyclerView();

        loadGifts();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterQuitReceiver();

        if(appDetailsRequest != null) {
            appDetailsRequest.cancel();
            appDetailsRequest = null;
        }

        if(giftsRequest != null) {
            giftsRequest.cancel();
            giftsRequest = null;
        }

        if (moreGiftsRequest != null) {
            moreGiftsRequest.cancel();
            moreGiftsRequest = null;
        }

        dismissLoadingDialog();

        // Removing pending messages and nulling the handler stops a scheduled load-more, and makes
        // the refresh listener skip any further work.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The title is set from the AppHistory name on every resume.
        toolbar.setTitle(appHistory.getAppName());
    }

    protected class MyGameGiftsQuitReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            MyGameGiftsActivity.this.finish();
        }
    }
}
