/*
 * Shows the user's games whose packages are not installed on the device. The game list comes
 * either from the hosting activity's stored games (when the database changes) or from a sync
 * through MyGameManager. A worker thread, locked on the fragment, filters out installed packages,
 * stores the result in unfinishedApps and posts message 0. GameHandler then hands that list to the
 * adapter on the main thread and ends the refresh. loadData starts the sync once, and refreshData
 * clears the list and syncs again when the network is up.
 */
package com.talnotro.sugarcity.view.fragment2;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.talnotro.sugarcity.common.Logger;
import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.common.utils.NetworkUtils;
import com.talnotro.sugarcity.common.utils.ToastUtils;
import com.talnotro.sugarcity.common.utils.Utils;
import com.talnotro.sugarcity.database.greendao.manager.MyGameManager;
import com.talnotro.sugarcity.model.app.App;
import com.talnotro.sugarcity.model.app.MyGameApp;
import com.talnotro.sugarcity.view.activity.MyGamesActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MyGamesFragment2 extends GameListFragment {
    // 是否已经加载过数据
    private boolean loading = false;

    /**
     * Replaced as a whole by worker threads rather than edited in place, and read by GameHandler
     * on the main thread; it becomes null when toUninstalledApps gets an empty or null game list.
     */
    private List<App> unfinishedApps = new ArrayList<>();
    private GameHandler handler;
    private final String logTag = getClass().getSimpleName();
    MyGameManager myGameManager;
    /**
     * Holds the adapter position of the last visible item, not a pixel offset.
     */
    public int scrollY;

    /**
     * Holds the fragment only through a weak reference, so queued messages do not keep a destroyed
     * fragment alive; a cleared reference makes the message a no-op.
     */
    static class GameHandler extends Handler {
         WeakReference<MyGamesFragment2> fragmentRef;

        public GameHandler(MyGamesFragment2 fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MyGamesFragment2 fragment = fragmentRef.get();
            if (null == fragment) {
                return;
            }
            switch (msg.what) {
                case 0: {
                    // Both branches give the adapter the current list. A non-empty list ends the
                    // refresh, while an empty or null list goes to onDataError.
                    if (null != fragment.unfinishedApps && fragment.unfinishedApps.size() > 0) {
                        if (fragment.adapter != null) {
                            fragment.adapter.setApps(fragment.unfinishedApps);
                        }
                        fragment.stopRefresh();
                    } else {
                        if (fragment.adapter != null) {
                            fragment.adapter.setApps(fragment.unfinishedApps);
                        }
                        fragment.onDataError("unFinish app is null");
                    }
                    // When the adapter reports exactly one item and no refresh is running, the
                    // empty and no-internet views are attached.
                    if (fragment.adapter.getItemCount() == 1) {
                        if (fragment.emptyView != null && fragment.noInternetView != null && !fragment.refreshLayout.isRefreshing()) {
                            fragment.recyclerView.attachLoadingViews(fragment.emptyView, fragment.noInternetView, 1);
                        }
                    }

                }
                break;
            }
        }
    }



    /**
     * Filters the activity's stored games on a worker thread. It returns without touching
     * unfinishedApps or the adapter when the activity is gone or has no games.
     */
    private void initViews() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (MyGamesFragment2.this) {
                    List<App> apps = new ArrayList<>();

                    MyGamesActivity activity = (MyGamesActivity) getActivity();
                    if (null == activity) {
                        return;
                    }
                    List<App> games = activity.getGames();
                    if (games == null || games.size() == 0) {
                        return;
                    }
                    for (App game : games) {
                        if (!Utils.isPackageInstalled(context, game.getPackageName()))
                            apps.add(game);
                    }
                    unfinishedApps = apps;
                    // The handler is copied to a local because onDestroy may null the field
                    // between the check and the send.
                    GameHandler gameHandler = handler;
                    if (null != gameHandler) {
                        // Pending messages are dropped first, so several quick updates collapse
                        // into one redraw of the latest list.
                        gameHandler.removeCallbacksAndMessages(null);
                        gameHandler.sendEmptyMessage(0);
                    }

                }
            }
        }).start();

    }

    /**
     * On a successful sync the games are stored in the activity, so a later initViews sees them,
     * and then filtered off the main thread. On failure the refresh is only stopped and the empty
     * state shown.
     */
    private void registerDbReceiver() {
        if (null != myGameManager) {
            myGameManager.syncGames(new MyGameManager.MyGameLoadListener() {
                @Override
                public void onLoaded(boolean success, final List<MyGameApp> games) {
                    if (success) {
                        MyGamesActivity activity = (MyGamesActivity) getActivity();
                        if (null != activity) {
                            activity.setGames(games);
                        }
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                synchronized (MyGamesFragment2.this) {
                                    unfinishedApps = toUninstalledApps(games);
                                    GameHandler gameHandler = handler;
                                    if (null != gameHandler) {
                                        gameHandler.removeCallbacksAndMessages(null);
                                        gameHandler.sendEmptyMessage(0);
                                    }
                                }
                            }
                        }).start();
                    } else {
                        unregisterDbReceiver();
                    }
                }
            });
        }
    }

    private void unregisterDbReceiver() {
        stopRefresh();
        if (adapter.getItemCount() == 1) {
            if (emptyView != null && noInternetView != null && !refreshLayout.isRefreshing()) {
                recyclerView.attachLoadingViews(emptyView, noInternetView, 1);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_games_me;
    }


    /**
     * For example, three games with one of them installed give a list of two. Null or empty input
     * returns null rather than an empty list.
     */
    public List<App> toUninstalledApps(List<MyGameApp> myGames) {
        List<App> firstList = new ArrayList<>();

        if (myGames != null && myGames.size() != 0) {
            for (App app : myGames) {
                if (!Utils.isPackageInstalled(context, app.getPackageName())) {
                    firstList.add(app);
                }
            }
        } else {
            firstList = null;
        }
        return firstList;
    }

    @Override
    protected int getRecyclerId() {
        return R.id.my_games_listview;
    }

    @Override
    protected int getAdapterType() {
        return 1;
    }

    @Override
    protected void onDbChange() {
        initViews();
    }

    @Override
    protected void loadData() {
        // Loads only when the page is visible, the base class is initialized, and no load has
        // happened yet.
        if (!userVisible || !initialized || loading) {
            return;
        }
        registerDbReceiver();
        loading = true;
    }

    @Override
    protected void setupListeners() {
        // Pauses Fresco's image pipeline while the list is dragged or settling and resumes it when
        // scrolling stops, so images are not fetched mid-scroll.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    // 滑动停止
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
                scrollY = layoutManager.findLastVisibleItemPosition();
            }
        });
    }

    /**
     * 刷新数据
     */
    @Override
    protected void refreshData() {
        if (adapter == null) {
            Logger.log("refreshData(), mMyGamesAdapter is null, return.");
            return;
        }

        // Empties the list right away; when offline it stays empty, the spinner is stopped and a
        // toast is shown.
        adapter.setApps(null);
        if (NetworkUtils.isNetworkConnected(context)) {
            registerDbReceiver();
        } else {
            refreshLayout.setRefreshing(false);
            ToastUtils.showToastResource(context, R.string.network_failed, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myGameManager = new MyGameManager(context);
        // Created here so that worker threads started afterwards have a target; posts made after
        // onDestroy are skipped by their null checks.
        handler = new GameHandler(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != handler) {
            // Removes queued updates, and nulling the field makes worker threads that finish later
            // skip posting.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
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
