/*
 * Shows one app's detail page. It takes an App from the starting intent and shows it at once. On
 * each resume it reads a stored copy from the local database on a worker thread and requests a
 * fresh copy from the server, then redraws the toolbar, detail fragment and install button from
 * whichever result arrives. A database result goes through a handler that holds the activity
 * weakly, and it is applied only while no server result has loaded, so server data wins once
 * dataLoaded is set. The refresh spinner starts in onCreate and is stopped by
 * registerQuitReceiver; onPause fills view-tracking data that onDestroy sends.
 */
package com.talnotro.sugarcity.view.activity;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import ape.datacollect.action.ViewAction;
import ape.game.download.widget.ProgressTextView;

import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.common.Logger;
import com.talnotro.sugarcity.base.event.OnFinishSelectEvent;
import com.talnotro.sugarcity.base.event.OnFinishSelectEventListener;
import com.talnotro.sugarcity.common.task.TaskHandle;
import com.talnotro.sugarcity.common.utils.NetworkUtils;
import com.talnotro.sugarcity.common.utils.ToastUtils;
import com.talnotro.sugarcity.common.utils.Utils;
import com.talnotro.sugarcity.common.view.base.BaseToolbarActivity;
import com.talnotro.sugarcity.controller.ads.AdsIntentHelper;
import com.talnotro.sugarcity.controller.MyGames.MyGamesHelper;
import com.talnotro.sugarcity.controller.download.TaskBuilder;
import com.talnotro.sugarcity.database.greendao.manager.AppManager;
import com.talnotro.sugarcity.model.app.App;
import com.talnotro.sugarcity.model.app.AppDetails;
import com.talnotro.sugarcity.view.RecycleView.ItemHolderCallback;
import com.talnotro.sugarcity.view.RecycleView.Selectable;
import com.talnotro.sugarcity.view.fragment2.BackHandledFragment;
import com.talnotro.sugarcity.view.widget.MaterialProgressBar.CircleProgressBar;
import com.talnotro.sugarcity.view.widget.MySwipRefreshLayout;

import java.lang.ref.WeakReference;

public class GameDetailsActivity extends BaseToolbarActivity implements AppBarLayout.OnOffsetChangedListener,View.OnClickListener, ItemHolderCallback, Selectable {
    /**
     * The app being shown. Database and server results replace it, while originalApp keeps the
     * object from the intent.
     */
    private App currentApp;
    com.talnotro.sugarcity.view.fragment.AppDetailFragment detailFragment;
    /**
     * Points to the same object as currentApp until a load replaces it. Its id drives server
     * requests, and its view type and extends data are copied onto each replacement.
     */
    private App originalApp;
    private ProgressTextView installProgressView;
    private MySwipRefreshLayout refreshLayout;
    private BroadcastReceiver quitActionReceiver;
    AppBarLayout appBarLayout;
    /**
     * Last app-bar vertical offset: 0 when fully expanded and negative as it collapses.
     */
    private int scrollOffset = 0;
    /**
     * The intent's location extra, recorded as the exposure location in onPause when it is
     * non-empty.
     */
    private String sourceLocation;
    ViewAction viewAction = new ViewAction();
    /**
     * Set once a server result is applied. From then on, queued database results are ignored and a
     * pull to refresh no longer sends a request.
     */
    private boolean dataLoaded = false;
    public Dialog gpDialog;
    public Dialog secondaryDialog;
    private CircleProgressBar progressBar;
    private RelativeLayout progressLayout;

    private Context activityContext;
    private Context applicationContext;
    private TaskHandle requestTask;
    private AppDetails detailsLoader;
    private AppManager appManager;
    /**
     * Set to null in onDestroy, so the database thread reads it into a local and skips posting
     * when it is null.
     */
    private GameDetailsHandler handler;
    private BackHandledFragment backListener;
    private Toolbar toolbar;

    /**
     * Redraws the page from currentApp. The install button is shown and bound to a download task
     * only when a non-blank APK download path exists; otherwise it keeps the GONE state set in
     * onCreate.
     */
    private void refreshUi(boolean fromDatabase) {
        if (currentApp.getApkDownloadPath()!=null&&!currentApp.getApkDownloadPath().trim().isEmpty()) {
            installProgressView.setVisibility(View.VISIBLE);
            installProgressView.setEnabled(true);
            TaskBuilder tb = new TaskBuilder(this);
            // Fetched copies replace the intent's object, so its view type and extends data are
            // carried over before the download task is built.
            currentApp.setViewType(originalApp.getViewType());
            currentApp.setExtendsData(originalApp.getExtendsData());
            tb.buildDownloadTask(currentApp);
            tb.bindProgressView(installProgressView);
        }
        toolbar.setTitle(currentApp.getName());
        detailFragment.updateApp(currentApp);
        if (currentApp.getDescContent() != null && currentApp.getDescContent().length() > 0) {
            // A non-empty description means full details are present, so the spinner stops here as
            // well as refresh being disabled.
            registerQuitReceiver();
            //初始化数据之后立刻禁止刷新
            if(refreshLayout != null){
                refreshLayout.setEnabled(false);
            }
        }
    }

    /**
     * Runs on every resume, so both loads repeat each time the activity returns. The database read
     * is skipped under a monkey test run and the server request when offline. The read runs on its
     * own thread, so its result may arrive before or after the server's.
     */
    private void reloadAppDetails() {
        if (!ActivityManager.isUserAMonkey()) { // From Database
            loadAppFromDatabase();
        }
        if (NetworkUtils.isNetworkConnected(getApplicationContext())) { // From Server
            requestAppDetails();
        }
    }

    /**
     * Requests details for the original app's id, and nothing is sent when the id is null. The
     * loader is created lazily and reused, and the returned handle is kept so onDestroy can cancel
     * it.
     */
    private void requestAppDetails() {
        Logger.debug("App id = " + originalApp.getAppId());
        if (detailsLoader == null) {
            detailsLoader = new AppDetails(applicationContext, App.class);
        }
        if (originalApp.getAppId() != null) {
            requestTask = detailsLoader.requestAppInfo(originalApp.getAppId(), new OnFinishSelectEventListener() {
                @Override
                public void onFinishSelectEvent(OnFinishSelectEvent event) {
                    // The spinner stops on every response, whether it succeeded or failed.
                    registerQuitReceiver();
                    if (!event.networkError) {
                        // Only a code of "0" with at least one item counts as success, and the
                        // first item replaces currentApp.
                        if (event.code != null && event.code.equals("0") && event.data != null && event.data.size() > 0) {
                            currentApp = (App) event.data.get(0);
                            if (!ActivityManager.isUserAMonkey()) {
                                // The fetched app is written to the database on a new thread
                                // rather than on the callback's thread.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        appManager.upsertApp(currentApp);
                                    }
                                }).start();
                            }
                            // Set before refreshUi so that any database message still queued is
                            // dropped by the handler.
                            dataLoaded = true;
                            refreshUi(true);
                        }
                    } else {
                        Logger.debug("network failed");
                    }
                }
            });
        }
    }

    /**
     * Looks up the stored copy by currentApp's id on a new thread and posts it as message 0. The
     * handler was created on the main thread, so it applies the result there.
     */
    private void loadAppFromDatabase() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                App app = appManager.findAppByAppId(currentApp.getAppId());
                // Copied to a local because onDestroy sets the field to null. No message is sent
                // when there is no stored row or the activity is already destroyed.
                GameDetailsHandler h = handler;
                if (app != null && h != null) {
                    h.obtainMessage(0, app).sendToTarget();
                }
            }
        }).start();
    }

    /**
     * Places a new detail fragment in the app_detail_pager container. It runs in onCreate, before
     * onResume starts any load whose result calls refreshUi, which uses the fragment.
     */
    private void initDetailFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        detailFragment = new com.talnotro.sugarcity.view.fragment.AppDetailFragment();
        transaction.replace(R.id.app_detail_pager, detailFragment);
        transaction.commit();
    }

    /**
     * Registers a receiver that finishes this activity on a QUIT_ACTION broadcast. It is
     * registered in onCreate and unregistered in onDestroy.
     */
    private void registerQuitActionReceiver() {
        IntentFilter filter = new IntentFilter("QUIT_ACTION");
        quitActionReceiver = new GameDetailsQuitReceiver();
        this.registerReceiver(quitActionReceiver, filter);
    }

    private void unregisterQuitActionReceiver() {
        if (quitActionReceiver != null) {
            this.unregisterReceiver(quitActionReceiver);
        }
    }

    protected class GameDetailsQuitReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    }

    /**
     * Enables pull to refresh only while no server data has loaded, the app bar is fully expanded
     * and the fragment's check returns true. For example, collapsing to offset -120 disables it.
     * Because of short-circuiting, the fragment is queried only when the first two conditions
     * hold, and nothing happens when the offset repeats.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int state) {
        if(scrollOffset != state){
            scrollOffset = state;
            if(refreshLayout != null && detailFragment != null){
                refreshLayout.setEnabled(!dataLoaded && scrollOffset >= 0 && detailFragment.unregisterConnectivityReceiver());
            }
        }
    }

    /**
     * Outside the Google Play channel, the shared app item click handler runs. On that channel,
     * and not under a monkey run, the market URL for the package opens at once when the never-show
     * preference is set; otherwise it opens only after the user confirms a new dialog.
     */
    @Override
    public void downloadGame(final App app) {
        // Show dialog
        final String url = "market://details?id=" + app.getPackageName();
        if (!Utils.isGooglePlayChannel(applicationContext)) {
            Utils.onAppItemClick(applicationContext, app);
        } else if (!ActivityManager.isUserAMonkey()){
            if (Utils.getPrefBoolean(applicationContext, "UFOGAMES", "CONFIG_NEVER_GP_DIALOG_SHOW", false)) {
                Utils.onPackageAppClick(activityContext, url, app);
            } else {
                // A dialog that is still showing is dismissed first, so gpDialog holds only the
                // newest one.
                if (gpDialog != null && gpDialog.isShowing()) {
                    gpDialog.dismiss();
                    gpDialog = null;
                }
                gpDialog = MyGamesHelper.createGooglePlayDialog(this, new MyGamesHelper.GoogleDialogCallback() {
                    @Override
                    public void onPositiveClick() {
                        if (!ActivityManager.isUserAMonkey()){
                            Utils.onPackageAppClick(activityContext, url, app);
                        }
                    }
                });
                gpDialog.show();
            }
        }
    }

    /**
     * The fragment hands over its back handler here, and onBackPressed calls it.
     */
    @Override
    public void onHolderReady(BackHandledFragment backListener) {
        this.backListener = backListener;
    }

    /**
     * Losing the network stops the refresh spinner. Regaining it starts nothing here.
     */
    @Override
    protected void onNetworkStateChanged(boolean isNetworkAvailable) {
        if (!isNetworkAvailable) {
            registerQuitReceiver();
        }
    }

    @Override
    public void dismissInstallDialog() {
        // Dismisses the dialog but keeps the reference; downloadGame replaces it later.
        if (gpDialog != null && gpDialog.isShowing()) {
            gpDialog.dismiss();
        }
    }

    @Override
    public void dismissExtraDialog() {
        if (secondaryDialog != null && secondaryDialog.isShowing()) {
            secondaryDialog.dismiss();
        }
    }


    /**
     * Sets up pull to refresh and starts the spinner at once, so it shows until the first response
     * stops it. A pull sends a request only while no server data has loaded; otherwise it just
     * stops the spinner, and when offline it also shows a toast.
     */
    public void  registerNetworkReceiver(){
        refreshLayout = (MySwipRefreshLayout)findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        refreshLayout.setRefreshing(true);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (NetworkUtils.isNetworkConnected(getApplicationContext())) {
                    if(!dataLoaded){
                        requestAppDetails();
                    } else {
                        registerQuitReceiver();
                    }
                } else {
                    registerQuitReceiver();
                    ToastUtils.showToastResource(getApplicationContext(), R.string.network_failed, Toast.LENGTH_SHORT);
                }

            }
        });
    }

    /** Returns the app currently shown. */
    public App unregisterNetworkReceiver(){
        return currentApp;
    }

    @Override
    public void onBackPressed() {
        // Normal back handling runs only when the fragment's handler returns true.
        if(backListener.registerConnectivityReceiver()){
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_game_detalis);

        activityContext = this;
        applicationContext = getApplicationContext();
        appManager = new AppManager(getApplicationContext());
        handler = new GameDetailsHandler(this);

        // The starting intent must supply a serialized App under this exact key, because its name
        // is read a few lines below.
        currentApp = (App) getIntent().getSerializableExtra("appdeatails");
        originalApp = currentApp;
        sourceLocation = getIntent().getStringExtra("location");
        Logger.debug("SRC:" + sourceLocation);
        toolbar = (Toolbar) findViewById(R.id.toolbar_view);
        toolbar.setTitle(currentApp.getName());
        setSupportActionBar(toolbar);

        // setStatusBarColor is available only from API 21.
        if(Build.VERSION.SDK_INT >= 21){
            getWindow().setStatusBarColor(getResources().getColor(R.color.tab_normal_color));
        }
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        appBarLayout.addOnOffsetChangedListener(this);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        initDetailFragment();
        installProgressView = (ProgressTextView) findViewById(R.id.app_install);
        // Hidden until refreshUi finds a download path.
        installProgressView.setVisibility(View.GONE);
        AdsIntentHelper.trackAdsClick(getIntent(), GameDetailsActivity.this);
        progressBar = (CircleProgressBar) findViewById(R.id.gp_progress);
        progressBar.setColorSchemeResources(R.color.colorPrimary);
        progressLayout = (RelativeLayout) findViewById(R.id.progress_rl);
        // An alpha of 100 out of 255 makes the overlay background partly transparent.
        progressLayout.getBackground().setAlpha(100);
        //register MySwipeRefreshLayout
        registerNetworkReceiver();
        this.dataLoaded = false;
        registerQuitActionReceiver();

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * Sends the view record that onPause filled and cancels the pending server request. It also
     * releases the loader, clears queued database messages and sets the handler to null so the
     * worker thread stops posting. Finally it closes both dialogs and unregisters the quit
     * receiver.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        appBarLayout.removeOnOffsetChangedListener(this);
        if (viewAction != null) {
            viewAction.sendAction();
        }
        if (requestTask != null) {
            requestTask.cancel();
            requestTask = null;
        }
        if (detailsLoader != null) {
            detailsLoader.releaseHandler();
            detailsLoader = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        dismissInstallDialog();
        dismissExtraDialog();
        unregisterQuitActionReceiver();
        if (android.app.ActivityManager.isUserAMonkey()){
            System.gc();
        }
    }

    /**
     * action_settings opens the search screen with theme type 0, and action_download opens the
     * games screen chosen by install state. Under a monkey run both are skipped but still reported
     * as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            if (!ActivityManager.isUserAMonkey()) {
                Intent intent = new Intent();
                intent.putExtra("THEME_TYPE", 0);
                intent.setClass(this, SearchGameActivity.class);
                startActivity(intent);
            }
        } else if (id == R.id.action_download) {
            if (!ActivityManager.isUserAMonkey()) {
                MyGamesHelper.navigateByInstallState(this);
            }
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
    /**
     * Fills the view record from the intent's app, not a fetched copy, on every pause. Later
     * pauses overwrite earlier values, and onDestroy sends the last set.
     */
    @Override
    protected void onPause() {
        super.onPause();
        App backApp = unregisterQuitReceiver();
        if (backApp != null) {
            viewAction.setGameChannelId(backApp.getCategoryId());
            viewAction.setGamePackage(backApp.getPackageName());
            viewAction.setViewType("view");
            viewAction.setCountryId(Utils.getSavedCountry(applicationContext));
            viewAction.setGameId(backApp.getAppId());
            if (sourceLocation != null && !sourceLocation.equals("")) {
                viewAction.setExposureLoc(sourceLocation);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        reloadAppDetails();
    }

    /** Returns the app passed in with the starting intent. */
    public App unregisterQuitReceiver(){
        return originalApp;
    }

    /** Stops the pull-to-refresh indicator. */
    public void registerQuitReceiver(){
        if (refreshLayout!=null){
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Static, with a weak reference, so a queued message does not keep a destroyed activity alive.
     * Messages that arrive after the activity is collected are dropped, and only message 0, a
     * stored App, is handled.
     */
    static class GameDetailsHandler extends Handler {
        WeakReference<GameDetailsActivity> activityRef;

        public GameDetailsHandler(GameDetailsActivity activity) {
            activityRef = new WeakReference<GameDetailsActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            GameDetailsActivity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    case 0:
                        // Once a server result has been applied, later database copies are
                        // discarded.
                        if (!activity.dataLoaded) {
                            activity.currentApp = (App) msg.obj;
                            activity.refreshUi(false);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
