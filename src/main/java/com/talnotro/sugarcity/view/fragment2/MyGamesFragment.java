/*
 * Lists the user's installed games from the host MyGamesActivity and offers a one-tap update of
 * every outdated one. The first load once visible and initialized, and each connected
 * pull-to-refresh, run unregisterDbReceiver. It syncs games through MyGameManager, stores them in
 * the activity and filters them to installed packages on a background thread. onDbChange runs
 * registerDbReceiver, which filters the activity's current games the same way. Both threads write
 * installedApps while holding the fragment's lock and send message 0 to MyGamesHandler, which
 * loads installedApps into the adapter. initViews compares installed and listed version codes and
 * hands outdated apps to confirmInstall, which asks first on a restricted data connection.
 */
package com.talnotro.sugarcity.view.fragment2;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.Toast;

import com.talnotro.sugarcity.common.Logger;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.common.utils.NetworkUtils;
import com.talnotro.sugarcity.common.utils.ToastUtils;
import com.talnotro.sugarcity.common.utils.Utils;
import com.talnotro.sugarcity.controller.download.TaskBuilder;
import com.talnotro.sugarcity.database.greendao.manager.MyGameManager;
import com.talnotro.sugarcity.model.app.App;
import com.talnotro.sugarcity.model.app.MyGameApp;
import com.talnotro.sugarcity.view.activity.MyGamesActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MyGamesFragment extends GameListFragment {

    private final String logTag = this.getClass().getSimpleName();
    /**
     * Holds the last visible item position, not a pixel offset.
     */
    public int scrollY; // 记录RecyclerView当前的位置
    private MyGamesHandler handler;  // 静态Handler，弱引用Fragment，以免发生内存泄露
    /**
     * Set by loadData right after the first sync starts.
     */
    private boolean loaded = false;
    MyGameManager myGameManager;
    /**
     * Shared between the filter threads and MyGamesHandler; replaced as a whole, and becomes null
     * when a successful sync returns no games.
     */
    private List<App> installedApps = new ArrayList<>();
    /**
     * Single data-connection dialog, rebuilt only when none is showing so repeated update taps do
     * not stack dialogs.
     */
    private Dialog dialog = null;

    /**
     * Starts one download per app, each through its own TaskBuilder; positive goes to
     * goPositiveWhenDataConnect, and every caller passes true. The adapter is notified after each
     * start.
     */
    private void installApps(List<App> apps, boolean positive) {
        if (apps != null && apps.size() > 0) {
            for (App a : apps) {
                TaskBuilder builder = new TaskBuilder(getActivity());
                builder.buildDownloadTask(a);
                builder.goPositiveWhenDataConnect(positive);
                builder.startDownload();
                if(adapter != null) adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * On a restricted data connection the downloads wait for the dialog's positive button, and the
     * negative one does nothing; otherwise they start at once.
     */
    private void confirmInstall(final List<App> apps) {
        if (TaskBuilder.isDataConnectionRestricted(context)) {
            if(dialog == null || !dialog.isShowing()) {
                dialog = TaskBuilder.buildDataConnectDialog(getActivity(),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                installApps(apps, true);
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // nothing
                            }
                        });
            }

            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        } else {
            installApps(apps, true);
        }
    }

    private void registerDbReceiver() {
        new Thread(new Runnable() { // 开启线程获取安装过的更新信息
            @Override
            public void run() {
                // Holding the fragment's lock keeps this thread and the sync thread from
                // interleaving their writes of installedApps and the messages they send.
                synchronized (MyGamesFragment.this) {
                    List<App> apps = new ArrayList<>();
                    // The host must be a MyGamesActivity; a null activity means the fragment is
                    // detached, and the scan is skipped.
                    MyGamesActivity activity = (MyGamesActivity) getActivity();
                    if (activity == null) return;
                    List<App> mApps = activity.getGames();
                    // With no games, installedApps is left as it was and no message is sent.
                    if (mApps != null && mApps.size() != 0) {
                        Log.d(logTag, "mApps size = " + mApps.size());

                        for (App a : mApps) {
                            // Only games whose package is installed on the device are kept.
                            if (Utils.isPackageInstalled(context, a.getPackageName())) {
                                apps.add(a);
                            }
                        }
                        installedApps = apps;

                        // The field is read once into a local because onDestroy may null it
                        // meanwhile; older queued messages are dropped so only one message 0 is
                        // pending.
                        MyGamesHandler h = handler;
                        if (h != null) {
                            h.removeCallbacksAndMessages(null);
                            h.sendEmptyMessage(0);
                        }
                    }
                }
            }
        }).start();
    }

    private void unregisterDbReceiver() {
        if(myGameManager != null) {
            // sure reports whether the sync succeeded; on failure showEmptyState stops the spinner
            // and may attach the empty views.
            myGameManager.syncGames(new MyGameManager.MyGameLoadListener() {
                @Override
                public void onLoaded(boolean sure, final List<MyGameApp> myGameApps) {
                    if(sure) {
                        MyGamesActivity activity = (MyGamesActivity) getActivity();
                        if (activity != null) {
                            // The synced list is written back to the activity, which is where
                            // registerDbReceiver later reads it.
                            activity.setGames(myGameApps);
                        }

                        new Thread(new Runnable() {// 开启线程获取安装过的更新信息
                            @Override
                            public void run() {
                                synchronized (MyGamesFragment.this) {
                                    // filterInstalled returns null for an empty sync, which
                                    // MyGamesHandler treats as a data error.
                                    installedApps = filterInstalled(myGameApps);
                                    MyGamesHandler h = handler;
                                    if (h != null) {
                                        h.removeCallbacksAndMessages(null);
                                        h.sendEmptyMessage(0);
                                    }
                                }
                            }
                        }).start();
                    } else {
                        showEmptyState();
                    }
                }
            });
        }
    }

    private void showEmptyState() {
        // Stops the refresh, then attaches the empty and no-connection views under the same
        // item-count condition MyGamesHandler uses.
        stopRefresh();
        if (adapter.getItemCount() == 1 && emptyView != null && noInternetView != null && !refreshLayout.isRefreshing()) {
            recyclerView.attachLoadingViews(emptyView, noInternetView, 1);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_games_me;
    }

    /**
     * Message 0 is the only code handled, and nothing happens once the fragment has been
     * collected.
     */
    static class MyGamesHandler extends Handler {
        WeakReference<MyGamesFragment> fragmentRef;
        public MyGamesHandler(MyGamesFragment fragment){
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MyGamesFragment fragment = fragmentRef.get();
            if(fragment == null) return;
            switch (msg.what) {
                case 0:
                    // A non-empty list fills the adapter and stops the refresh; otherwise the
                    // adapter still receives the empty or null list and onDataError reports the
                    // failure.
                    if (fragment.installedApps != null && fragment.installedApps.size() > 0) {
                        if(fragment.adapter != null) {
                            fragment.adapter.setApps(fragment.installedApps);
                        }
                        fragment.stopRefresh();
                    } else {
                        if(fragment.adapter != null) {
                            fragment.adapter.setApps(fragment.installedApps);
                        }
                        fragment.onDataError("install app is null");
                    }
                    // Afterwards the loading views are attached when the adapter count is 1 and no
                    // refresh is running, matching showEmptyState.
                    if (fragment.adapter.getItemCount() == 1 && fragment.emptyView != null && fragment.noInternetView != null && !fragment.refreshLayout.isRefreshing()) {
                        fragment.recyclerView.attachLoadingViews(fragment.emptyView, fragment.noInternetView, 1);
                    }
                    break;
            }
        }
    }

    /**
     * Returns null for a null or empty input, otherwise a new list of the installed games, which
     * may be empty; e.g. three synced games with one installed give a one-item list.
     */
    public List<App> filterInstalled(List<MyGameApp> mGames) {
        List<App> apps = new ArrayList<>();
        if (mGames == null || mGames.size() == 0) {
            apps = null;
        } else {
            // 过滤掉没有安装的游戏
            for (App a : mGames) {
                if (!Utils.isPackageInstalled(context, a.getPackageName()))
                    continue;
                apps.add(a);
            }
        }
        return apps;
    }

    @Override
    protected int getRecyclerId() {
        return R.id.my_games_listview;
    }

    @Override
    protected int getAdapterType() {
        return 0;
    }

    @Override
    protected void onDbChange() {
        // A database change rescans the activity's games without syncing again.
        registerDbReceiver();
    }

    @Override
    protected void loadData() {
        // The sync runs only once, after the page is both visible and initialized; refreshData is
        // the path to sync again.
        if (userVisible && initialized) {
            // loaded flips right after the sync starts, whatever its outcome, so a failed first
            // sync is retried only through refreshData.
            if (!loaded) {
                unregisterDbReceiver();
                loaded = true;
            }
        }
    }

    @Override
    protected void setupListeners() {
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fresco's image pipeline is paused while the list is dragged or settling and
                // resumed when it goes idle; the isPaused checks skip redundant calls.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING: // 拖动中
                    case RecyclerView.SCROLL_STATE_SETTLING: // 惯性滚动
                        if (!Fresco.getImagePipeline().isPaused()) Fresco.getImagePipeline().pause();
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE: // 滚动结束
                        if (Fresco.getImagePipeline().isPaused()) Fresco.getImagePipeline().resume();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Updated on every scroll to the last position at least partly on screen.
                scrollY = layoutManager.findLastVisibleItemPosition();
            }
        });
    }

    /**
     * 一键更新
     */
    public void initViews() {
        Logger.log(logTag, "updateAll()");
        // Without an adapter there is nothing to compare, so it only logs.
        if (adapter == null) {
            Logger.log(logTag, "updateAll(), mMyGamesAdapter is null, return.");
            return;
        }
        List<App> otherList = new ArrayList<>(); // 存储需要更新的项的List
        // A null app list does nothing at all; an empty one shows the no-installed-games toast.
        if (adapter.getApps() != null) {
            Context context = getContext();
            if (adapter.getApps().size() <= 0) {
                Toast.makeText(context, context.getResources().getString(R.string.no_installed_games), Toast.LENGTH_SHORT).show();
            } else {
                for (App a : adapter.getApps()) {
                    // An app is outdated when its installed version code is lower than its listed
                    // version string parsed as an int; e.g. installed 12 and listed "13" queues
                    // it. A non-numeric listed version throws NumberFormatException.
                    if(Utils.getVersionCode(context, a.getPackageName()) < Integer.parseInt(a.getVersionCode())) {
                        otherList.add(a);
                    }
                }
                // otherList is never null here, so this is an emptiness check; the all-newest
                // toast appears only while the fragment is added.
                if (otherList != null && otherList.size() <= 0) {
                    if (isAdded()) {
                        Toast.makeText(context, context.getResources().getString(R.string.all_is_newest), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    confirmInstall(otherList);
                }
            }
        }
    }

    @Override
    protected void refreshData() {
        // Pull-to-refresh syncs again when connected, regardless of the loaded flag; offline it
        // stops the spinner and shows a toast.
        if(NetworkUtils.isNetworkConnected(context)) {
            unregisterDbReceiver();
        } else {
            refreshLayout.setRefreshing(false);
            ToastUtils.showToastResource(context, R.string.network_failed, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myGameManager = new MyGameManager(context);
        // The handler must exist before either filter thread finishes, since they send message 0
        // to it and skip sending when it is null.
        handler = new MyGamesHandler(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending messages are removed and the field nulled, so threads still filtering skip
        // sending; a showing dialog is dismissed along with the fragment.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if(dialog != null && dialog.isShowing()) dialog.dismiss();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
