/*
 * Shows the headline news list with pull-to-refresh, fed first from the local HeadLineManager
 * cache and then from the network. refresh waits one second, copies cached headlines into the
 * shared headLines list and sends message 0. messageHandler then shows the cache if it has items
 * and calls requestHeadLines when connected. requestHeadLines cancels any earlier request and
 * parses the response's datas array; a non-empty result replaces headLines, the adapter's contents
 * and the whole cache. After a non-empty network load, pulling to refresh only hides the spinner,
 * and becoming visible with an empty list and an idle spinner starts a new request.
 */
package com.talnotro.sugarcity.view.fragment2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.talnotro.loginsdk.GameSdk;
import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.base.event.OnFinishSelectEvent;
import com.talnotro.sugarcity.base.event.OnFinishSelectEventListener;
import com.talnotro.sugarcity.common.task.TaskHandle;
import com.talnotro.sugarcity.common.utils.NetworkUtils;
import com.talnotro.sugarcity.common.utils.ToastUtils;
import com.talnotro.sugarcity.database.greendao.manager.HeadLineManager;
import com.talnotro.sugarcity.model.headLine.HeadLine;
import com.talnotro.sugarcity.model.token.TokenInfo;
import com.talnotro.sugarcity.view.RecycleView.EmptyRecyclerView;
import com.talnotro.sugarcity.view.activity.HeadLineDetailActivity;
import com.talnotro.sugarcity.view.adapter.HeadLineRecycleAdapter;

import java.util.ArrayList;
import java.util.List;

public class HeadLineFragment extends Fragment implements HeadLineRecycleAdapter.OnItemClickListener {

    private Context context;
    private Context appContext;
    private View rootView;
    private HeadLineRecycleAdapter adapter;
    private EmptyRecyclerView emptyRecyclerView;
    private LinearLayoutManager layoutManager;
    private SwipeRefreshLayout swipeRefresh;
    private View emptyView;
    private View noInternetView;
    private HeadLineManager headLineManager;
    /**
     * Tracks setUserVisibleHint; the failure toast in requestHeadLines is shown only while the
     * page is visible.
     */
    private boolean userVisible = true;
    /**
     * Set only after a network response with at least one headline; from then on a pull-to-refresh
     * stops the spinner without fetching again.
     */
    private boolean loadedFromNetwork = false;
    /**
     * The in-flight network request, cancelled when a newer one starts and in onDestroy.
     */
    private TaskHandle request;
    /**
     * Working list filled by both the cache load and the network result; it is never reassigned,
     * so the null check in messageHandler only ever matters for the size test.
     */
    private List<HeadLine> headLines = new ArrayList<>();

    private void setupSwipeRefresh() {
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.head_line_swipeRefreshLayout);
        swipeRefresh.setColorSchemeResources(R.color.colorPrimary);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(NetworkUtils.isNetworkConnected(context)) {
                            // With data already loaded from the network, the pull is answered by
                            // just clearing the spinner.
                            if(loadedFromNetwork) {
                                hideRefreshing();
                                return;
                            } else {
                                requestHeadLines();
                            }
                        } else {
                            hideRefreshing();
                            ToastUtils.showToastResource(appContext, R.string.network_failed, Toast.LENGTH_SHORT);
                        }
                        // Runs after either branch and falls back to the empty views when nothing
                        // is listed and the spinner is off, e.g. offline with an empty adapter,
                        // where hideRefreshing has just turned it off.
                        if (adapter.getItemCount() == 0 && noInternetView != null && emptyView != null && !swipeRefresh.isRefreshing()) {
                            emptyRecyclerView.attachEmptyViews(emptyView, noInternetView, 0);
                        }
                    }
                });
            }
        });
    }

    private void showEmptyView() {
        // Attaches the empty and no-connection views only once the views exist, the list is empty
        // and no refresh is spinning.
        if (adapter != null && emptyView != null && noInternetView != null && adapter.getItemCount() == 0 && !swipeRefresh.isRefreshing()) {
            emptyRecyclerView.attachEmptyViews(emptyView, noInternetView, 0);
        }
    }

    private void hideRefreshing() {
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }
    }

    private void showRefreshing() {
        if (swipeRefresh != null) {
            swipeRefresh.post(new Runnable() {
                @Override
                public void run() {
                    // Posted to the view's queue, the spinner turns on only if a connection exists
                    // when the post runs, so an offline refresh never shows it.
                    if(NetworkUtils.isNetworkConnected(context)) {
                        swipeRefresh.setRefreshing(true);
                    }
                }
            });
        }
    }

    private void loadLocalData() {
        if (headLineManager != null) {
            // An empty or null cache leaves headLines untouched; message 0 is sent either way, so
            // messageHandler decides between showing the cache and going to the network.
            List<HeadLine> headLineList = headLineManager.getAllHeadLines();
            if (headLineList != null && headLineList.size() > 0) {
                headLines.clear();
                headLines.addAll(headLineList);
            }
            if(messageHandler != null) {
                messageHandler.sendEmptyMessage(0);
            }
        }
    }

    private void requestHeadLines() {
        TokenInfo tokenInfo = new TokenInfo(appContext, Integer.class);
        // The current SDK session id is sent with the request; the returned handle is kept so the
        // next call or onDestroy can cancel it.
        String token = GameSdk.getInstance().getSid();
        if (request != null) {
            request.cancel();
        }
        request = tokenInfo.loadHeadLineNews(token, new OnFinishSelectEventListener() {
            @Override
            public void onFinishSelectEvent(OnFinishSelectEvent event) {
                // A request replaced by a newer one still answers, marked cancelled.
                if (event.cancelled) {
                    return;
                }
                // A code of "0" is the success path; any other or null code stops the spinner,
                // shows the empty views if nothing is listed and toasts only while visible.
                if (event.code != null && event.code.equals("0")) {
                    hideRefreshing();
                    JSONObject jsonObject = null;
                    // Unparsable or null JSON ends the callback quietly, with the spinner already
                    // off and the current list kept.
                    try {
                        jsonObject = JSONObject.parseObject(event.xml);
                        if (jsonObject == null) {
                            return;
                        }
                    } catch (Exception e) {
                        return;
                    }

                    JSONArray datas = jsonObject.getJSONArray("datas");
                    // A missing datas key yields null and is handled like an empty array, by
                    // showing the empty views.
                    List<HeadLine> dataList = datas == null ? null : JSONObject.parseArray(datas.toJSONString(), HeadLine.class);
                    if (dataList != null && dataList.size() > 0) {
                        loadedFromNetwork = true;
                        headLines.clear();
                        headLines.addAll(dataList);
                        if(adapter != null) {
                            adapter.setHeadLines(headLines);
                        }
                        // The cache is wiped before saving so it holds exactly the latest network
                        // list, which the next refresh reads back.
                        headLineManager.deleteAll();
                        headLineManager.saveAll(headLines);
                    } else {
                        showEmptyView();
                    }
                } else {
                    hideRefreshing();
                    showEmptyView();
                    if (userVisible) {
                        Toast.makeText(context, R.string.network_failed, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    public void refresh() {
        // Shows the spinner at once, then after a 1000 ms delay reads the cache, which in turn may
        // start a network request.
        showRefreshing();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadLocalData();
            }
        }, 1000);
    }

    @Override
    public void onItemClick(int position) {
        // position indexes the adapter's own list; the item is cast to HeadLine and passed as the
        // "headline" extra to the detail activity.
        HeadLine item = (HeadLine) adapter.getHeadLines().get(position);
        Intent intent = new Intent();
        Bundle extras = new Bundle();
        extras.putSerializable("headline", item);
        intent.putExtras(extras);
        intent.setClass(getActivity(), HeadLineDetailActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity and its application context captured here serve every later network check,
        // toast and the cache manager.
        context = getActivity();
        appContext = getActivity().getApplicationContext();
        headLineManager = new HeadLineManager(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls, so the adapter, recycler setup and
        // refresh listener are built only once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_head_line, container, false);
            emptyRecyclerView = (EmptyRecyclerView) rootView.findViewById(R.id.head_line_recycler);
            layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            emptyRecyclerView.setLayoutManager(layoutManager);
            adapter = new HeadLineRecycleAdapter(context);
            emptyRecyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(this);
            emptyView = rootView.findViewById(R.id.list_empty_view);
            noInternetView = rootView.findViewById(R.id.list_empty_no_internet_view);
            setupSwipeRefresh();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the outstanding fetch so no result is applied after destruction.
        if(request != null) {
            request.cancel();
            request = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops a queued message 0 so messageHandler does not act on a detached fragment.
        if(messageHandler != null) {
            messageHandler.removeMessages(0);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        // Loads only when the page becomes visible with its views built, no refresh running and
        // nothing listed; offline it just shows the empty views.
        if (isVisibleToUser && swipeRefresh != null && !swipeRefresh.isRefreshing() && adapter != null && adapter.getItemCount() == 0) {
            if(NetworkUtils.isNetworkConnected(context)) {
                showRefreshing();
                requestHeadLines();
                showEmptyView();
            } else {
                showEmptyView();
            }
        }
    }

    /**
     * Handles message 0 from loadLocalData; the no-argument Handler binds to the looper of the
     * thread that constructs the fragment.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Empty cache: fetch from the network if possible, otherwise stop the spinner
                    // and show the empty views.
                    if (headLines == null || headLines.size() == 0) {
                        if(NetworkUtils.isNetworkConnected(context)) {
                            requestHeadLines();
                        } else {
                            hideRefreshing();
                            showEmptyView();
                        }
                    }  else {
                        // Cached items are shown immediately, then a network request runs when
                        // connected and may replace them.
                        hideRefreshing();
                        if (adapter != null) {
                            adapter.setHeadLines(headLines);
                        }
                        if(NetworkUtils.isNetworkConnected(context)) {
                            requestHeadLines();
                        }
                    }
                    break;
            }
        }
    };
}
