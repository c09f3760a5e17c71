/*
 * Searches apps by a keyword taken from the fragment arguments and shows the results in a grid
 * inside a swipe-to-refresh layout. onCreateView builds the views and starts loadSearchApps. When
 * the search returns fewer than ten apps, loadCategoryApps appends apps from the first result's
 * category, minus those already shown. Results reach the UI partly directly and partly through
 * ContainerHandler, whose messages toggle the scroll view and report an empty outcome to the
 * host's ResultCallback; empty, failed or offline searches also broadcast a "search_no_result"
 * intent. Detaching cancels both network tasks, and destroying the fragment clears the handler
 * queue.
 */
package com.talnotro.sugarcity.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.Toast;

import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.base.event.OnFinishSelectEvent;
import com.talnotro.sugarcity.base.event.OnFinishSelectEventListener;
import com.talnotro.sugarcity.base.object.BaseObjects;
import com.talnotro.sugarcity.common.task.TaskHandle;
import com.talnotro.sugarcity.common.utils.LogUtils;
import com.talnotro.sugarcity.common.utils.NetworkUtils;
import com.talnotro.sugarcity.common.utils.ToastUtils;
import com.talnotro.sugarcity.common.view.broadcast.NetworkAwareFragment;
import com.talnotro.sugarcity.controller.callback.ResultCallback;
import com.talnotro.sugarcity.model.app.App;
import com.talnotro.sugarcity.model.app.Apps;
import com.talnotro.sugarcity.view.adapter.BestChoiceGridViewAdapter;
import com.talnotro.sugarcity.view.gridview.BestChoiceGridView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BestChoiceFragment extends NetworkAwareFragment {

    private static final String TAG = BestChoiceFragment.class.getSimpleName();

    /**
     * Page sizes for the two requests. Both request page 1, so at most 30 search hits and 10
     * category apps arrive per load.
     */
    private static int searchPageSize = 30;
    private static int categoryPageSize = 10;

    private Context activity;
    private Context appContext;

    private ContainerHandler handler;
    private String keyWord = "";
    /**
     * Apps of the last successful search; removeDuplicates compares category results against their
     * ids.
     */
    private List<App> currentApps = new ArrayList<App>();

    private BestChoiceGridViewAdapter gridAdapter;

    private BestChoiceGridView gridView;
    private ScrollView scrollView;
    private SwipeRefreshLayout refreshLayout;

    private TaskHandle searchTask;
    private TaskHandle categoryTask;

    private ResultCallback callback;
    private int themeType;

    /**
     * Set only once category apps have loaded. While it is true, a pull to refresh just stops the
     * spinner; onTableClear resets it so the next pull searches again. A search with ten or more
     * hits never sets it, so each pull repeats the search.
     */
    private boolean hasLoaded = false;

    /**
     * Holds the fragment only weakly, so queued messages do not keep a finished fragment in
     * memory, and a message arriving after the fragment is collected is ignored. It is created in
     * initViews and runs on the thread that built the view.
     */
    static class ContainerHandler extends Handler {

        WeakReference<BestChoiceFragment> fragmentRef;

        ContainerHandler(BestChoiceFragment fragment) {
            fragmentRef = new WeakReference<BestChoiceFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            BestChoiceFragment fragment = fragmentRef.get();
            if (fragment != null) {
                LogUtils.logInfo(TAG, "handleMessage: what:" + msg.what);
                // what 0 hides the results, 2 hides them, stops the spinner and reports result 1
                // to the host, and 3 shows the results; any other value does nothing.
                switch (msg.what) {
                case 0:
                    fragment.scrollView.setVisibility(View.INVISIBLE);
                    break;
                case 2:
                    Log.d(TAG, "handleMessage: HIDE_ALL_CONTAINER");
                    fragment.scrollView.setVisibility(View.INVISIBLE);
                    fragment.refreshLayout.setRefreshing(false);
                    fragment.callback.onResult(1);
                    break;
                case 3:
                    fragment.scrollView.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
                }
            }
        }
    }

    /**
     * Maps theme types 0 to 3 to a tab color resource for the refresh spinner; any other value
     * returns 0.
     */
    private int colorForTab(int i) {
        int tabColRes = 0;
        switch (i) {
        case 0:
            tabColRes = R.color.tab_featured_color;
            break;
        case 1:
            tabColRes = R.color.tab_category_color;
            break;
        case 2:
            tabColRes = R.color.tab_discover_color;
            break;
        case 3:
            tabColRes = R.color.tab_me_color;
            break;
        default:
            break;
        }
        return tabColRes;
    }

    // Drops results that are already shown from the search.
    private BaseObjects removeDuplicates(BaseObjects resultApps) {
        // The passed list is changed in place and returned. After a removal, i steps back so the
        // element that slid into slot i is checked too. For example, results [A, B, C] checked
        // against shown [B] remove B at i = 1 and then test C at i = 1. An element that throws
        // while being compared, such as one with a null id, is logged and kept.
        LogUtils.logInfo(TAG, "getSimilarDatas-size:" + resultApps.size());
        for (int i = 0; i < resultApps.size(); i++) {
            try {
                for (App app : currentApps) {
                    if (((App) resultApps.get(i)).getAppId().equals(app.getAppId())) {
                        resultApps.remove(i);
                        i--;
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return resultApps;
    }

    private void initViews(View v) {
        // Creates the handler, grid adapter and refresh listener that the load callbacks later
        // use, so it must run before any load starts.
        handler = new ContainerHandler(this);
        gridView = (BestChoiceGridView) v.findViewById(R.id.best_choice_gridview);
        scrollView = (ScrollView) v.findViewById(R.id.search_scrollview);
        gridAdapter = new BestChoiceGridViewAdapter(activity);
        gridView.setAdapter(gridAdapter);

        refreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeResources(colorForTab(themeType));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // When online, a pull either searches again or, after category apps have loaded,
                // only stops the spinner. When offline, it stops the spinner and shows a toast.
                if (NetworkUtils.isNetworkConnected(activity)) {
                    if (hasLoaded) {
                        refreshLayout.setRefreshing(false);
                    } else {
                        loadSearchApps();
                    }
                } else {
                    refreshLayout.setRefreshing(false);
                    ToastUtils.showToastResource(appContext, R.string.network_failed, Toast.LENGTH_SHORT);
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void loadCategoryApps(final String categoryId) {
        // Loads page 1 of up to 10 apps in categoryId and appends those not already shown to the
        // grid's current objects. If the session id had expired and refreshing it succeeded, the
        // same request is sent again; other expired-session outcomes change nothing here.
        LogUtils.logInfo(TAG, "getCatIdAppDatas-catId:" + categoryId);
        Apps apps = new Apps(appContext, App.class);
        categoryTask = apps.getCategoryApps(categoryId, 1, categoryPageSize,
            new OnFinishSelectEventListener() {
                @Override
                public void onFinishSelectEvent(OnFinishSelectEvent event) {
                    if (!event.networkError) {
                        if (event.sidExpired) {
                            if ("refresh sid success".equals(event.message)) {
                                loadCategoryApps(categoryId);
                            }
                        } else {
                            if (event.code != null && event.code.equals("0")) {
                                if (event.data != null && event.data.size() > 0) {
                                    // hasLoaded is set even when every returned app was a
                                    // duplicate and nothing is appended.
                                    hasLoaded = true;
                                    BaseObjects objects = removeDuplicates(event.data);
                                    if (objects.size() > 0 && handler != null) {
                                        handler.sendEmptyMessage(4);
                                    }
                                    BaseObjects curObjects = gridAdapter.getObjects();
                                    curObjects.addAll(objects);
                                    gridAdapter.setObjects(curObjects);
                                    gridAdapter.notifyDataSetChanged();
                                    refreshLayout.setRefreshing(false);
                                } else {
                                    refreshLayout.setRefreshing(false);
                                }
                            } else {
                                refreshLayout.setRefreshing(false);
                            }
                        }
                    } else {
                        refreshLayout.setRefreshing(false);
                        LogUtils.logInfo(TAG, "network failed");
                    }
                }
            });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host must implement ResultCallback, because handler message 2 calls it.
        callback = (ResultCallback) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = getActivity();
        appContext = activity.getApplicationContext();

        // Arguments are required, since a null bundle throws here. A missing "themeType" reads as
        // 0, which is the featured color, and a missing "key_word" gives null.
        Bundle bundle = getArguments();
        keyWord = bundle.getString("key_word");
        themeType = bundle.getInt("themeType");
        LogUtils.logInfo(TAG, "onCreate: keyword:" + keyWord + " ,themeType:" + themeType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.serach_best_choice_fragment, container, false);
        initViews(v);
        // The views must exist before loadSearchApps, whose callbacks use them. When offline, no
        // request is made and the no-result broadcast is sent at once.
        if (NetworkUtils.isNetworkConnected(activity)) {
            setRefreshing(true);
            loadSearchApps();
        } else {
            setRefreshing(false);
            activity.sendBroadcast(new Intent("search_no_result"));
        }
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        // Clearing and nulling the handler drops queued messages. The load callbacks test for null
        // before sending, so results arriving afterwards post nothing to it.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancelling here keeps requests from finishing after the fragment has left its activity.
        // Each handle is cleared so a later detach skips it.
        if (searchTask != null) {
            searchTask.cancel();
            searchTask = null;
        }

        if (categoryTask != null) {
            categoryTask.cancel();
            categoryTask = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    protected void onConnectivityChanged(boolean hasConnected) {
        // Only a lost connection is handled: the spinner stops and a toast is shown. Regaining the
        // connection starts no load.
        if (!hasConnected) {
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
            ToastUtils.showToastResource(appContext, R.string.network_failed, Toast.LENGTH_SHORT);
        }
    }

    @Override
    protected void onTableClear() {
        // Lets the next pull to refresh run the search again.
        hasLoaded = false;
    }

    private void loadSearchApps() {
        Apps apps = new Apps(appContext, App.class);
        // Requests page 1 of up to 30 top apps matching keyWord. Each failure branch broadcasts
        // "search_no_result" and sends handler message 2. These branches are a network error, a
        // code other than "0", empty data, and an expired session that could not be refreshed.
        searchTask = apps.searchTopApps(keyWord, 1, searchPageSize, 1,
            new OnFinishSelectEventListener() {
                @Override
                public void onFinishSelectEvent(OnFinishSelectEvent event) {
                    if (!event.networkError) {
                        if (event.sidExpired) {
                            if ("refresh sid success".equals(event.message)) {
                                loadSearchApps();
                            } else {
                                activity.sendBroadcast(new Intent("search_no_result"));
                                if (handler != null) {
                                    handler.sendEmptyMessage(2);
                                }
                            }
                        } else {
                            if (event.code != null && event.code.equals("0")) {
                                if (event.data != null && event.data.size() > 0) {
                                    if (gridAdapter != null) {
                                        if (handler != null) {
                                            handler.sendEmptyMessage(3);
                                        }
                                        // The grid's content is replaced rather than appended, and
                                        // currentApps now refers to the same result list.
                                        currentApps = event.data;
                                        gridAdapter.setObjects(event.data);
                                        gridAdapter.setExtendsData(keyWord);
                                        gridAdapter.notifyDataSetChanged();
                                        // Too few search hits: fill up with apps of the same category.
                                        if (currentApps.size() < 10) {
                                            // For example, 4 hits start a category load for the
                                            // first hit's category, and the spinner keeps running
                                            // until that load ends. Ten or more hits stop the
                                            // spinner here instead.
                                            loadCategoryApps(((App) event.data.get(0)).getCategoryId());
                                        } else {
                                            refreshLayout.setRefreshing(false);
                                        }
                                    }
                                } else {
                                    if (handler != null) {
                                        handler.sendEmptyMessage(2);
                                    }
                                    activity.sendBroadcast(new Intent("search_no_result"));
                                }
                            } else {
                                activity.sendBroadcast(new Intent("search_no_result"));
                                if (handler != null) {
                                    handler.sendEmptyMessage(2);
                                }
                            }
                        }
                    } else {
                        activity.sendBroadcast(new Intent("search_no_result"));
                        if (handler != null) {
                            handler.sendEmptyMessage(2);
                        }
                        LogUtils.logInfo(TAG, "network failed");
                    }
                }
            });
    }

    public void setRefreshing(final boolean active) {
        // The change goes through the view's message queue rather than being applied directly.
        // This also works when the method is called before the view is attached, as onCreateView
        // does.
        if (refreshLayout != null) {
            refreshLayout.post(new Runnable() {

                @Override
                public void run() {
                    refreshLayout.setRefreshing(active);
                }
            });
        }
    }
}
