/*
 * Base fragment for a swipe-to-refresh list of the user's games. Subclasses supply the layout and
 * list ids, the adapter type, and the load, refresh and database-change logic. onCreate takes the
 * host activity as context, registers a receiver for "ACTION_MYGAME_DB_CHANGE" that calls
 * onDbChange, and builds a blocking progress dialog. onCreateView builds the adapter, and its
 * click, action and remove callbacks all come back here. Removing an installed app opens the
 * system uninstaller. Otherwise deleteGame asks the server, and on success also clears the
 * download task, the local files, the database row and the host activity's list.
 */
package com.talnotro.sugarcity.view.fragment2;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import ape.game.download.DownloadManager;
import ape.game.download.column.AppTask;
import ape.game.download.util.AppUtils;

import com.talnotro.sugarcity.common.Logger;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.base.event.OnFinishSelectEvent;
import com.talnotro.sugarcity.base.event.OnFinishSelectEventListener;
import com.talnotro.sugarcity.common.utils.LogUtils;
import com.talnotro.sugarcity.common.utils.NetworkAvailabilityUtils;
import com.talnotro.sugarcity.common.utils.NetworkUtils;
import com.talnotro.sugarcity.common.utils.ToastHelper;
import com.talnotro.sugarcity.common.utils.ToastUtils;
import com.talnotro.sugarcity.common.utils.Utils;
import com.talnotro.sugarcity.common.view.broadcast.NetworkAwareFragment;
import com.talnotro.sugarcity.controller.MyGames.MyGamesHelper;
import com.talnotro.sugarcity.database.greendao.manager.MyGameManager;
import com.talnotro.sugarcity.model.app.App;
import com.talnotro.sugarcity.model.app.MyGameApp;
import com.talnotro.sugarcity.model.app.MyGameApps;
import com.talnotro.sugarcity.view.RecycleView.EmptyRecyclerView;
import com.talnotro.sugarcity.view.activity.GameDetailsActivity;
import com.talnotro.sugarcity.view.activity.H5PlayActivity;
import com.talnotro.sugarcity.view.activity.MyGamesActivity;
import com.talnotro.sugarcity.view.adapter.GameListAdapter;
import com.talnotro.sugarcity.view.widget.WrapContentLinearLayoutManager;

import java.io.File;

/**
 * The inflated layout must contain R.id.swipeRefreshLayout and a view with getRecyclerId() of type
 * EmptyRecyclerView, because initViews casts and uses both without null checks.
 */
public abstract class GameListFragment extends NetworkAwareFragment implements GameListAdapter.OnAppActionListener, GameListAdapter.OnItemClickListener, GameListAdapter.OnAppRemoveListener {

    /**
     * Holds the runtime subclass's simple name, so log lines from deleteGame show which concrete
     * fragment wrote them.
     */
    private final String tag = getClass().getSimpleName();
    protected View rootView;
    protected Context context;
    protected Context appContext;
    protected SwipeRefreshLayout refreshLayout;
    protected EmptyRecyclerView recyclerView;
    protected WrapContentLinearLayoutManager layoutManager;
    public GameListAdapter adapter;
    protected View emptyView;
    protected View noInternetView;
    /**
     * Becomes true in initViews once the adapter is attached, just before setupListeners and
     * loadData run, and is never reset here.
     */
    protected boolean initialized = false;
    /**
     * Updated only by setUserVisibleHint, and only after the fragment has a FragmentManager.
     */
    protected boolean userVisible = false;
    /**
     * Created lazily and reused for later calls on the same app.
     */
    private Dialog loginDialog = null;
    /**
     * The App the cached loginDialog was built for. It is compared by reference, so an equal but
     * distinct App object still causes a new dialog.
     */
    private App loginDialogApp = null;
    /**
     * Built in onCreate and shown by deleteGame, so no removal may start before onCreate has run.
     */
    private ProgressDialog progressDialog;

    /**
     * Registered on the activity in onCreate and unregistered in onDestroy.
     */
    private DbChangeReceiver dbChangeReceiver;

    /**
     * Ignores the intent's contents: any broadcast that matches the filter leads to onDbChange.
     */
    public class DbChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            onDbChange();
        }
    }

    protected abstract void setupListeners();

    protected abstract void loadData();

    protected abstract int getRecyclerId();

    protected abstract int getLayoutId();

    protected abstract void refreshData();

    protected abstract int getAdapterType();

    /**
     * Null-safe, so callers may use it before onCreateView has built the refresh layout.
     */
    public void stopRefresh() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Passed to startActivityForResult by uninstallPackage and matched again in onActivityResult.
     */
    private static final int REQUEST_CODE_UNINSTALL = 128;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The uninstall result is only logged; neither the adapter nor the empty view is changed
        // here.
        if (REQUEST_CODE_UNINSTALL == requestCode) {
            Logger.info("onActivityResult(), REQUEST_CODE_UNINSTALL, resultCode=" + resultCode + ", data=" + data);
        }
    }

    /**
     * Out-of-date games get a removal prompt. For a current game, type 2 opens its video URL and
     * any other type opens the store page or GameDetailsActivity. A null app that is not judged
     * out of date gets an error toast.
     */
    @Override
    public void onItemClick(final SimpleDraweeView view, final App app, final int type) {
        if (MyGamesHelper.isGameOutOfDate(app)) {
            // The dialog is reused only for the same App instance. Tapping stale game A twice
            // shows one dialog. Tapping stale game B then builds a new one, so confirming removes
            // B and not A.
            if (loginDialog == null || loginDialogApp != app) {
                loginDialogApp = app;
                loginDialog = MyGamesHelper.createOutDateDialog(this.context, new MyGamesHelper.OutDateCallback() {
                    @Override
                    public void onOutDateConfirmed() {
                        onAppRemove(app);
                    }
                });
            }
            loginDialog.show();

        } else {
            if ((app != null)) {
                if (type == 2) {
                    ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                    // isUserAMonkey is true while the UI is driven by the platform's monkey test
                    // tool; in that case no video is opened.
                    if (ActivityManager.isUserAMonkey()) {
                        return;
                    }
                    {
                        if (!NetworkAvailabilityUtils.isNetworkAvailable(this.context)) {
                            ToastUtils.showToastResource(appContext, R.string.network_failed, Toast.LENGTH_SHORT);
                            return;
                        } else {
                            // A null or empty video URL stops here with a toast and starts
                            // nothing.
                            if ((app.getVideoUrl() == null) || (app.getVideoUrl().isEmpty())) {
                                Toast.makeText(context, "information error", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            Intent intent = new Intent();
                            if ("WEBVIEW".equals("WEBVIEW")) {
                                // The game name, its video URL and theme type 3 go to
                                // H5PlayActivity as extras.
                                intent.putExtra("extra_name", app.getName());
                                intent.putExtra("extra_url", app.getVideoUrl());
                                intent.putExtra("THEME_TYPE", 3);
                                intent.setClass(context, H5PlayActivity.class);
                            } else {
                                Uri uri = Uri.parse(app.getVideoUrl());
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.setData(uri);
                            }
                            context.startActivity(intent);
                        }
                    }
                } else {
                    // When Utils.isGoogleObtained is true, the store page opens only if the host
                    // is a MyGamesActivity. In any other host the click does nothing.
                    if (Utils.isGoogleObtained(this.context, app)) {
                        if (this.context instanceof MyGamesActivity) {
                            ((MyGamesActivity) context).openStorePage(app);
                        }
                        return;
                    }
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // The receiving activity must read the App under this exact key,
                    // "appdeatails".
                    bundle.putSerializable("appdeatails", app);
                    intent.putExtras(bundle);
                    intent.setClass(context, GameDetailsActivity.class);
                    context.startActivity(intent);
                }
            } else {
                Toast.makeText(context, "information error", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shows the removal prompt whether or not the game is out of date, and shares the cached
     * dialog with onItemClick. Confirming it leads to onAppRemove.
     */
    @Override
    public void onAppAction(final App app) {
        if (loginDialog == null || loginDialogApp != app) {
            loginDialogApp = app;
            loginDialog = MyGamesHelper.createOutDateDialog(this.context, new MyGamesHelper.OutDateCallback() {
                @Override
                public void onOutDateConfirmed() {
                    onAppRemove(app);
                }
            });
        }
        loginDialog.show();
    }

    /**
     * Only logs and stops the spinner; no toast or empty view is shown.
     */
    public void onDataError(String msg) {
        Logger.error("get data failed msg = " + msg);
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    protected abstract void onDbChange();

    @Override
    protected void onConnectivityChanged(boolean hasConnectivity) {
        // Only a loss of connectivity is handled; getting connectivity back does nothing here.
        if (!hasConnectivity) {
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
            ToastUtils.showToastResource(appContext, R.string.network_failed, Toast.LENGTH_SHORT);
        }
    }

    @Override
    protected void onTableClear() {

    }

    /**
     * Installed apps go to the system uninstaller with no server call. Uninstalled ones are
     * removed on the server, which needs a network connection.
     */
    @Override
    public void onAppRemove(final App app) {

        // app must be non-null, because getAppId is called before any check.
        final String appId = app.getAppId();

        Logger.info("onDelete(), appId=" + appId);

        // Without an app id the request is only logged, and nothing is removed.
        if (TextUtils.isEmpty(appId)) {
            Logger.warn("onDelete(), appId is null, return");
            return;
        }

        boolean isAppInstalled = AppUtils.isAppInstalled(app.getPackageName());

        if (isAppInstalled) {
            {
                Utils.setAutoUpdateEnabled(true);
                uninstallPackage(app.getPackageName());
                // Checked right after the uninstall screen is launched, not after it finishes.
                // With exactly one adapter item and no refresh running, the empty views go up at
                // once.
                if ((adapter != null) && (refreshLayout != null) && (recyclerView != null) && (adapter.getItemCount() == 1) && (emptyView != null) && (emptyView != null)) {
                    if (!refreshLayout.isRefreshing()) {
                        recyclerView.attachEmptyViews(emptyView, noInternetView, 1);
                    }
                }
            }
        } else {
            // With no connection only a toast is shown, and the game stays in the list.
            if (NetworkUtils.isNetworkConnected(context)) {
                deleteGame(app, true);
            } else {
                ToastUtils.showToastResource(appContext, R.string.network_failed, Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * deleteFlag allows one retry. The first call passes true. If the reply has sidExpired and the
     * message "refresh sid success", the method calls itself with false. A second expiry then ends
     * in the failure toast, so there are at most two requests.
     */
    private void deleteGame(final App app, final boolean deleteFlag) {

        LogUtils.logDebug(tag, "remove games");
        // Every branch of the callback either dismisses this dialog or hands off to the retry,
        // which dismisses it later.
        progressDialog.show();
        final String appId = app.getAppId();
        new MyGameApps(appContext, MyGameApp.class).removeMyGames(appId, new OnFinishSelectEventListener() {
            @Override
            public void onFinishSelectEvent(OnFinishSelectEvent event) {
                if (!event.networkError) {
                    // An expired session that was not refreshed, or that expired again on the
                    // retry, dismisses the dialog and returns with a failure toast.
                    if (event.sidExpired) { // server failed
                        if ("refresh sid success".equals(event.message) && deleteFlag) {
                            LogUtils.logDebug(tag, "refresh sid success and remove app again!");
                            deleteGame(app, false);
                            return;
                        } else {
                            if (progressDialog != null && progressDialog.isShowing() && Utils.isActivityAlive(context)) {
                                progressDialog.dismiss();
                            }
                            ToastHelper.showShortToast(context, R.string.delete_fail);
                            Logger.error(tag, "server failed, code = " + event.code + " msg = " + event.message);
                            return;
                        }

                    } else {
                        // Both code "0" and code "10" count as a successful removal.
                        if (event.code != null && (event.code.equals("0") || event.code.equals("10"))) {
                            // Type "01" games are only dropped from the adapter. No download task,
                            // file, database row or activity list is touched for them.
                            if (app.getGameType() != null && app.getGameType().equals("01")) {
                                adapter.removeApp(app);
                            } else {
                                final String packageName = app.getPackageName();
                                final String versionCode = app.getVersionCode();
                                // Without a package name and version code no file name can be
                                // built. The method returns with no success toast, and the item
                                // stays in the list.
                                if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(versionCode)) {
                                    Logger.warn("onDelete(), no local download task, pkg=" + packageName + ", verCode=" + versionCode);
                                    if (progressDialog != null && progressDialog.isShowing() && Utils.isActivityAlive(context)) {
                                        progressDialog.dismiss();
                                    }
                                    return;
                                } else {
                                    // The download task is keyed by the same package and version
                                    // pair that names the saved files.
                                    DownloadManager.getInstance().removeDownload(AppTask.buildFileName(packageName, versionCode));
                                    deleteLocalFiles(packageName, versionCode);
                                    adapter.removeApp(app);
                                    final MyGameManager myGameManager = new MyGameManager(context);
                                    // The delete is queued on a greenDAO async session, so it runs
                                    // on a background thread and may finish after this callback
                                    // returns. The adapter has already changed by then.
                                    myGameManager.getGameDao().getSession().startAsyncSession().runInTx(new Runnable() {
                                        @Override
                                        public void run() {
                                            myGameManager.deleteById(appId);
                                        }
                                    });
                                    // The host must be a MyGamesActivity or detached, which gives
                                    // null; any other host makes this cast throw
                                    // ClassCastException.
                                    MyGamesActivity activity = (MyGamesActivity) GameListFragment.this.getActivity();
                                    if (activity != null) {
                                        Log.d(tag, "before mApps size = " + activity.getGames().size());
                                        activity.removeGame(app);
                                        Log.d(tag, "after mApps size = " + activity.getGames().size());
                                    }
                                }
                            }
                            ToastHelper.showShortToast(context, R.string.delete_sucess);
                            // The same empty-view check as in onAppRemove, here made after the
                            // item has left the adapter.
                            if ((adapter != null) && (refreshLayout != null) && (recyclerView != null) && (adapter.getItemCount() == 1) && (emptyView != null) && (emptyView != null)) {
                                if (!refreshLayout.isRefreshing()) {
                                    recyclerView.attachEmptyViews(emptyView, noInternetView, 1);
                                }
                            }
                            Utils.setAutoUpdateEnabled(true);

                        } else {
                            ToastHelper.showShortToast(context, R.string.delete_fail);
                            Logger.error("server failed, code = " + event.code + " msg = " + event.message);
                        }
                    }
                } else {
                    Logger.error("network falied");
                    ToastHelper.showShortToast(context, R.string.delete_fail);
                }
                // The common dismiss for paths that did not return early. isActivityAlive keeps it
                // from touching a finished activity.
                if (progressDialog != null && progressDialog.isShowing() && Utils.isActivityAlive(context)) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Deletes both the finished file (flag false) and the temporary file (flag true). A missing
     * file or a failed delete is skipped silently, and only successful deletes are logged.
     */
    private void deleteLocalFiles(String packageName, String versionCode) {
        String fileName = AppTask.buildSavePath(packageName, versionCode, false);
        String tmpFileName = AppTask.buildSavePath(packageName, versionCode, true);

        File file = new File(fileName);
        if (file.exists() && file.isFile()) {
            if (file.delete()) {
                Logger.info("deleteFile(), delete file [" + fileName + "] ok.");
            }
        }
        file = new File(tmpFileName);
        if (file.exists() && file.isFile()) {
            if (file.delete()) {
                Logger.info("deleteTempFile(), delete file [" + tmpFileName + "] ok.");
            }
        }
    }

    /**
     * ACTION_DELETE with a "package:" URI opens the system uninstall confirmation. Its result
     * comes back to onActivityResult.
     */
    private void uninstallPackage(String packageName) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DELETE);
        intent.setData(Uri.parse("package:" + packageName));
        startActivityForResult(intent, REQUEST_CODE_UNINSTALL);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context is the activity, used for dialogs and for starting activities. appContext is
        // used for toasts that may outlive the activity.
        context = getActivity();
        appContext = context.getApplicationContext();
        // The receiver is registered on the activity, so unregisterDbReceiver also needs
        // getActivity() to be non-null in onDestroy.
        registerDbReceiver();

        progressDialog = new ProgressDialog(context);
        // Not cancelable, so only code can dismiss it; deleteGame dismisses it on every finishing
        // path.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(context.getResources().getString(R.string.ufogame_login_wait));
        progressDialog.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        initViews();
        return rootView;
    }

    /**
     * The views and the adapter are wired before initialized, setupListeners and loadData, so the
     * subclass hooks always see an attached adapter.
     */
    private void initViews() {
        emptyView = rootView.findViewById(R.id.list_empty_view);
        noInternetView = rootView.findViewById(R.id.list_empty_no_internet_view);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeResources(R.color.tab_me_color);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With no connection, a swipe stops the spinner at once and shows a toast instead
                // of calling refreshData.
                if (NetworkUtils.isNetworkConnected(appContext)) {
                    refreshData();

                } else {
                    refreshLayout.setRefreshing(false);
                    ToastUtils.showToastResource(appContext, R.string.network_failed, Toast.LENGTH_SHORT);
                }
            }
        });
        recyclerView = (EmptyRecyclerView) rootView.findViewById(getRecyclerId());
        layoutManager = new WrapContentLinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Each onCreateView makes a new adapter and replaces the public field, so items from a
        // previous view are not carried over.
        adapter = new GameListAdapter(context, getAdapterType());
        adapter.setItemClickListener(this);
        adapter.setRemoveListener(this);
        adapter.setActionListener(this);
        recyclerView.setAdapter(adapter);
        initialized = true;
        setupListeners();
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any open dialog is dismissed before the fragment is destroyed, so no dialog window stays
        // tied to the activity.
        if (loginDialog != null && loginDialog.isShowing()) {
            loginDialog.dismiss();
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        unregisterDbReceiver();
    }

    private void registerDbReceiver() {
        IntentFilter filter = new IntentFilter("ACTION_MYGAME_DB_CHANGE");
        dbChangeReceiver = new DbChangeReceiver();
        getActivity().registerReceiver(dbChangeReceiver, filter);
    }

    private void unregisterDbReceiver() {
        if (dbChangeReceiver != null) {
            getActivity().unregisterReceiver(dbChangeReceiver);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A hint that arrives before the fragment is attached only reaches the superclass, and
        // userVisible keeps its old value.
        if (getFragmentManager() == null) {
            return;
        }
        userVisible = isVisibleToUser;
        if (userVisible) {
            // Each time the fragment becomes visible it calls loadData again, not just the first
            // time.
            loadData();
        }
    }
}
