/*
 * Shows a ranking list, first from the local RanksManager cache and then from a network JSON
 * response. The first time the page becomes visible after its view is built, a spinner appears
 * and, a second later, cached rows are copied into ranks. Message 0 then shows them and fetches
 * from the network if connected, or else shows the empty view. A successful response is parsed
 * with fastjson, replaces both the adapter data and ranks, and a second later overwrites the
 * cache. Item clicks look up ranks by position.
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
import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.common.utils.NetworkUtils;
import com.talnotro.sugarcity.common.utils.ToastUtils;
import com.talnotro.sugarcity.database.greendao.manager.RanksManager;
import com.talnotro.sugarcity.model.headLine.Ranks;
import com.talnotro.sugarcity.view.RecycleView.EmptyRecyclerView;
import com.talnotro.sugarcity.view.activity.RankDetailsActivity;
import com.talnotro.sugarcity.view.adapter.QuotesRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class RanksFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, QuotesRecyclerViewAdapter.OnQuoteClickListener {
    private QuotesRecyclerViewAdapter adapter;
    private RanksManager ranksManager;
    private SwipeRefreshLayout refreshLayout;
    private Context activity;
    private Context appContext;
    private boolean userVisible = true;
    private LinearLayoutManager layoutManager;
    private EmptyRecyclerView recyclerView;
    private View emptyView, noInternetView, rootView;
    /**
     * Set when the root view is first built and cleared by the first visible hint that starts the
     * cached load.
     */
    private Boolean needsInitialLoad = false;
    private List<Ranks> ranks = new ArrayList<>();
    /**
     * Set on the first response even if parsing fails; once true, pull-to-refresh only stops the
     * spinner without refetching.
     */
    private Boolean loaded = false;

    /**
     * Message 0 comes from loadCachedRanks. Cached rows are shown and then refreshed from the
     * network when connected; with no rows and no network, the empty view is shown.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: {
                    if (ranks != null && ranks.size() != 0) {
                        hideRefreshing();
                        if (adapter != null)
                            adapter.setRanks(ranks);
                        if (NetworkUtils.isNetworkConnected(activity)) {
                            loadRanks();
                        }
                    } else {
                        if (NetworkUtils.isNetworkConnected(activity)) {
                            loadRanks();
                        } else {
                            hideRefreshing();
                            showEmptyView();
                        }
                    }
                    break;
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        appContext = getActivity().getApplicationContext();
        ranksManager = new RanksManager(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and returned again when the view is recreated, so the adapter
        // and list survive and needsInitialLoad is set only once.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_quotes_layout, container, false);
            recyclerView = (EmptyRecyclerView) rootView.findViewById(R.id.head_line_recycler);
            layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            adapter = new QuotesRecyclerViewAdapter(activity);
            recyclerView.setAdapter(adapter);
            adapter.setOnQuoteClickListener(this);
            emptyView = rootView.findViewById(R.id.list_empty_view);
            noInternetView = rootView.findViewById(R.id.list_empty_no_internet_view);
            refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.head_line_swipeRefreshLayout);
            refreshLayout.setColorSchemeResources(R.color.colorPrimary);
            refreshLayout.setOnRefreshListener(this);
            needsInitialLoad = true;
        }
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (handler != null) {
            handler.removeMessages(0);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        // A hint that arrives before onCreateView finds needsInitialLoad false and refreshLayout
        // null, so nothing happens until a later visible hint.
        if (isVisibleToUser && needsInitialLoad) {
            showRefreshing();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadCachedRanks();
                }
            }, 1000);
            needsInitialLoad = false;
        } else if (isVisibleToUser && refreshLayout != null && !refreshLayout.isRefreshing()) {
            if (adapter != null && adapter.getRanks() != null && adapter.getRanks().size() == 0) {
                if (NetworkUtils.isNetworkConnected(activity)) {
                    showRefreshing();
                    loadRanks();
                } else {
                    showEmptyView();
                }
            }
        }
    }

    private void loadRanks() {
        // Both callbacks stop the spinner; on failure the empty view is shown, and a toast too if
        // the page is visible.
        com.hdl.myhttputils.MyHttpUtils.build().url("http://api.coindog.com/api/v1/currency/ranks").onExecute(new com.hdl.myhttputils.bean.StringCallBack() {
            @Override
            public void onSucceed(String json) {
                hideRefreshing();
                loaded = true;
                List<Ranks> ranksArray;
                try {
                    JSONArray ranksObjArray = JSONArray.parseArray(json);
                    ranksArray = JSONObject.parseArray(ranksObjArray.toJSONString(), Ranks.class);
                } catch (RuntimeException e) {
                    ranksArray = null;
                }
                if (ranksArray != null && ranksArray.size() > 0) {
                    adapter.setRanks(ranksArray);
                    // ranks is refilled in place so it mirrors the adapter's order, which
                    // onQuoteClick depends on.
                    ranks.clear();
                    ranks.addAll(ranksArray);
                    // After a second on the main thread, the cache is cleared and refilled from
                    // ranks as it is at that moment.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            if (null != ranksManager) {
                                ranksManager.clearAll();
                                ranksManager.saveAll(ranks);
                            }
                        }
                    }, 1000);
                }
            }

            @Override
            public void onFailed(Throwable t) {
                hideRefreshing();
                showEmptyView();
                if (userVisible) {
                    Toast.makeText(activity, R.string.network_failed, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The message is sent even when the cache is empty, so the handler decides between the network
     * load and the empty view.
     */
    private void loadCachedRanks() {
        if (null != ranksManager) {
            List<Ranks> tempRanks = ranksManager.getAll();
            if (tempRanks != null && tempRanks.size() > 0) {
                ranks.clear();
                ranks.addAll(tempRanks);
            }
            if (null != handler) {
                handler.sendEmptyMessage(0);
            }
        }
    }

    private void showEmptyView() {
        // Attaches the empty views only when the list has no items and no refresh is in progress.
        if (adapter != null && emptyView != null && noInternetView != null && adapter.getItemCount() == 0 && !refreshLayout.isRefreshing()) {
            recyclerView.attachEmptyViews(emptyView, noInternetView, 0);
        }
    }

    private void hideRefreshing() {
        if (null != refreshLayout) {
            refreshLayout.setRefreshing(false);
        }
    }

    private void showRefreshing() {
        if (null != refreshLayout) {
            // Posted to run on the view's queue; when offline, the spinner is never turned on.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    if (NetworkUtils.isNetworkConnected(activity)) {
                        refreshLayout.setRefreshing(true);
                    }
                }
            });
        }
    }

    @Override
    public void onRefresh() {
        if (NetworkUtils.isNetworkConnected(activity)) {
            if (loaded) {
                hideRefreshing();
                return;
            }
            loadRanks();
        } else {
            hideRefreshing();
            ToastUtils.showToastResource(appContext, R.string.network_failed, Toast.LENGTH_SHORT);
        }
        // After an offline pull, an empty list gets its loading views attached.
        if (adapter.getItemCount() == 0 && noInternetView != null && emptyView != null && !refreshLayout.isRefreshing()) {
            recyclerView.attachLoadingViews(emptyView, noInternetView, 0);
        }
    }

    @Override
    public void onQuoteClick(int position) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The position indexes ranks, which every setRanks call here keeps in the same order as
        // the adapter.
        bundle.putSerializable("rankDetail", ranks.get(position));
        intent.putExtras(bundle);
        intent.setClass(activity, RankDetailsActivity.class);
        startActivity(intent);
    }
}
