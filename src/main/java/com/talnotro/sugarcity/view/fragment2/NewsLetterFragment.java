/*
 * Shows a news feed with pull-to-refresh, a local cache of up to 20 items, and paging when the
 * user scrolls to the end. The first time the fragment becomes visible after its view is built, it
 * shows the spinner. After one second it reads the cache from NewsletterManager and sends handler
 * message 1, which shows any cached items and fetches fresh ones when online. requestNews replaces
 * the list and rewrites the cache a second later. loadMoreNews appends items fetched with the id
 * of an existing item. Fresco image loading is paused while the list is moving.
 */
package com.talnotro.sugarcity.view.fragment2;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.common.utils.NetworkUtils;
import com.talnotro.sugarcity.common.utils.ToastUtils;
import com.talnotro.sugarcity.common.view.broadcast.NetworkAwareFragment;
import com.talnotro.sugarcity.database.greendao.manager.NewsletterManager;
import com.talnotro.sugarcity.model.headLine.NewsLetter;
import com.talnotro.sugarcity.view.RecycleView.EmptyRecyclerView;
import com.talnotro.sugarcity.view.adapter.NewsLetterRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class NewsLetterFragment extends NetworkAwareFragment implements SwipeRefreshLayout.OnRefreshListener {

    private Context activity;
    private Context appContext;
    private View rootView;
    private LinearLayoutManager layoutManager;
    private EmptyRecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private NewsLetterRecyclerAdapter adapter;
    private View emptyView;
    private View noInternetView;
    /**
     * Updated in onScrolled and compared with the adapter count to tell when the end of the list
     * has been reached.
     */
    private int lastVisibleItem;

    /**
     * Kept in step with the adapter's items. It is the source for the cache and for the paging id
     * that loadMoreNews reads by adapter position.
     */
    private List<NewsLetter> newsLetters = new ArrayList<>();
    private NewsletterManager newsletterManager;
    /**
     * Each successful requestNews sets this to 2, and each successful load-more adds 1. After one
     * full load and two more pages it is 4. Message 0 loads more only when it is at least 2, that
     * is, after a full load has succeeded.
     */
    private int page;

    /**
     * Set only when onCreateView first builds the view, and cleared once the delayed cache read is
     * scheduled.
     */
    private Boolean needsInitialLoad = false;
    /**
     * Once any request succeeds this stays true, and from then on a pull-to-refresh only hides the
     * spinner.
     */
    private Boolean hasLoaded = false;
    private boolean userVisible = true;
    /**
     * Blocks a second load-more from being scheduled while one is pending. The success callbacks
     * and loadMoreNews's failure callback clear it.
     */
    private boolean loadingMore = false;

    /**
     * Built without a Looper, so it uses the looper of the thread that creates the fragment.
     * Message 0 means load more, and message 1 means the cache read has finished.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (page >= 2) {
                        loadMoreNews();
                    }
                    break;

                case 1:
                    // With an empty list, it fetches when online and otherwise shows the empty
                    // view. With cached items, it shows them first and then fetches newer ones
                    // when online.
                    if (newsLetters == null || newsLetters.size() == 0) {
                        if (NetworkUtils.isNetworkConnected(activity)) {
                            requestNews();
                        } else {
                            hideRefreshing();
                            showEmptyView();
                        }
                    } else {
                        hideRefreshing();
                        if (adapter != null) {
                            adapter.setLetters(newsLetters);
                        }
                        if (NetworkUtils.isNetworkConnected(activity)) {
                            requestNews();
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        appContext = getActivity().getApplicationContext();
        newsletterManager = new NewsletterManager(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and reused on later onCreateView calls, so the adapter, the
        // listeners and needsInitialLoad are set up only the first time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_head_line, container, false);
            recyclerView = (EmptyRecyclerView) rootView.findViewById(R.id.head_line_recycler);
            layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            adapter = new NewsLetterRecyclerAdapter(activity);
            recyclerView.setAdapter(adapter);
            emptyView = rootView.findViewById(R.id.list_empty_view);
            noInternetView = rootView.findViewById(R.id.list_empty_no_internet_view);
            refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.head_line_swipeRefreshLayout);
            refreshLayout.setColorSchemeResources(R.color.colorPrimary);
            refreshLayout.setOnRefreshListener(this);
            recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Loads more only when online, at rest, at the last adapter position and with
                    // no load pending. With 21 items and lastVisibleItem at 20, 20 + 1 == 21
                    // triggers it.
                    if (NetworkUtils.isNetworkConnected(appContext) && newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == adapter.getItemCount() &&
                            !loadingMore) {
                        loadingMore = true;
                        adapter.showLoadingFoot();
                        if (handler != null) {
                            // Message 0 arrives 200 ms later and runs loadMoreNews only if page is
                            // at least 2.
                            handler.sendEmptyMessageDelayed(0, 200);
                        }
                    }
                    // Fresco's image pipeline is paused while the user drags or the list settles,
                    // and resumed once scrolling stops.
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

            needsInitialLoad = true;
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        // On the first visible hint after the view is built, the cache is read after a 1000 ms
        // delay, while the spinner shows.
        if (isVisibleToUser && needsInitialLoad) {
            showRefreshing();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadCachedNews();
                }
            }, 1000);
            needsInitialLoad = false;
        } else if (isVisibleToUser && refreshLayout != null && !refreshLayout.isRefreshing() && adapter != null && adapter.getLetters() != null &&
                adapter.getLetters().size() == 0) {
            // On later visits with an empty adapter and no refresh running, it fetches when
            // online. Either way showEmptyView is called at once, and showRefreshing's posted
            // update has not run yet at that moment.
            if (NetworkUtils.isNetworkConnected(activity)) {
                showRefreshing();
                requestNews();
                showEmptyView();
            } else {
                showEmptyView();
            }
        }
    }

    /**
     * 获取快讯
     */
    private void requestNews() {
        // On success the page count goes back to 2 and any pending load-more is cleared. The list
        // is replaced only if parsing gave at least one item; otherwise the old list stays.
        com.hdl.myhttputils.MyHttpUtils.build()
                .url("https://api.coindog.com/live/list")
                .onExecute(new com.hdl.myhttputils.bean.StringCallBack() {
                    @Override
                    public void onSucceed(String response) {
                        page = 1;
                        hideRefreshing();
                        hasLoaded = true;
                        page += 1;
                        loadingMore = false;
                        List<NewsLetter> letters = parseLetters(response);
                        if (letters != null && letters.size() > 0) {
                            adapter.setLetters(letters);
                            newsLetters.clear();
                            newsLetters.addAll(letters);

                            // The cache is written 1000 ms later from the copy in newsLetters, not
                            // from the response.
                            new Handler()
                                    .postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            saveNewsletters();
                                        }
                                    }, 1000);
                        }
                        showEmptyView();
                    }

                    @Override
                    public void onFailed(Throwable exception) {
                        hideRefreshing();
                        showEmptyView();
                        // The failure toast appears only while the fragment is visible to the
                        // user.
                        if (userVisible) {
                            Toast.makeText(activity, R.string.network_failed, Toast.LENGTH_SHORT)
                                    .show();
                        }

                    }
                });
    }


    /**
     * Expects an object whose "list" array holds, at index 0, an object with a "lives" array, and
     * reads only that first element. A missing part or a JSONException gives null; an empty
     * "lives" array gives an empty list.
     */
    private static List<NewsLetter> parseLetters(String response) {
        try {
            JSONObject jsonObject = JSONObject.parseObject(response);
            JSONArray array = jsonObject == null ? null : jsonObject.getJSONArray("list");
            if (array == null || array.isEmpty()) {
                return null;
            }
            JSONObject successObj = array.getJSONObject(0);
            JSONArray lives = successObj == null ? null : successObj.getJSONArray("lives");
            if (lives == null) {
                return null;
            }
            return JSONObject.parseArray(lives.toJSONString(), NewsLetter.class);
        } catch (JSONException e) {
            return null;
        }
    }

    private void saveNewsletters() {
        List<NewsLetter> savedLetters = new ArrayList<>();
        // At most the first 20 items are kept: 35 items save indexes 0 to 19. An empty list leaves
        // the cache as it was.
        int saveLength = newsLetters.size() > 20 ? 20 : newsLetters.size();
        for (int i = 0; i < saveLength; i += 1) {
            savedLetters.add(newsLetters.get(i));
        }
        if (savedLetters.size() > 0) {
            // The cache is cleared first, so it holds only the newest snapshot and never a mix of
            // old and new rows.
            newsletterManager.clearAll();
            newsletterManager.saveAll(savedLetters);
        }
    }

    /**
     * An empty cache leaves newsLetters unchanged. Message 1 is sent either way, so the fetch
     * decision is always made.
     */
    private void loadCachedNews() {
        if (newsletterManager == null) {
            return;
        }
        List<NewsLetter> savedLetters = newsletterManager.getAll();
        if (savedLetters != null && savedLetters.size() > 0) {
            newsLetters.clear();
            newsLetters.addAll(savedLetters);
        }

        if (handler != null) {
            handler.sendEmptyMessage(1);
        }
    }

    private void hideRefreshing() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    private void showRefreshing() {
        if (refreshLayout != null) {
            // Posted to the view's queue, so it runs after the current work. The spinner appears
            // only if the device is still online when it runs.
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
    public void onDetach() {
        super.onDetach();
        // Pending load-more and cache messages are dropped, so none runs after the fragment is
        // detached.
        if (handler != null) {
            handler.removeMessages(0);
            handler.removeMessages(1);
        }
    }

    @Override
    protected void onTableClear() {

    }

    @Override
    protected void onConnectivityChanged(boolean hasConnectivity) {
        if (adapter != null) {
            // The footer progress is shown only while a connection exists.
            if (hasConnectivity) {
                adapter.showFootProgress();
            } else {
                adapter.hideFootProgress();
            }
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        if (NetworkUtils.isNetworkConnected(activity)) {
            // After the first successful load, a pull only hides the spinner and sends no request.
            if (hasLoaded) {
                hideRefreshing();
                return;
            }
            requestNews();
        } else {
            hideRefreshing();
            ToastUtils.showToastResource(appContext, R.string.network_failed, Toast.LENGTH_SHORT);
        }
        // Once the refresh is done, an empty adapter with no spinner running gets the empty views.
        if ((adapter.getLetters().size() == 0) && (noInternetView != null) && (emptyView != null)) {
            if (!refreshLayout.isRefreshing()) {
                recyclerView.attachEmptyViews(emptyView, noInternetView, 1);
            }
        }
    }

    /**
     * 显示空白页
     */
    private void showEmptyView() {
        if ((adapter != null) && (emptyView != null) && (noInternetView != null)) {
            // The empty views go up only when the adapter has no items and no refresh is running.
            if ((adapter.getLetters().size() == 0) && (!refreshLayout.isRefreshing())) {
                recyclerView.attachEmptyViews(emptyView, noInternetView, 1);
            }
        }
    }

    /**
     * 加载更多
     */
    private void loadMoreNews() {
        int itemCount = adapter.getItemCount();
        // Paging stops once the adapter holds more than 201 entries.
        if (itemCount > 201) {
            return;
        }
        // newsLetters must hold at least itemCount - 1 items. With a count of 21, the id comes
        // from index 19.
        int id = newsLetters.get(itemCount - 2)
                .getId();
        com.hdl.myhttputils.MyHttpUtils.build()
                .url("https://api.coindog.com/live/list")
                .addParam("id", id)
                .onExecute(new com.hdl.myhttputils.bean.StringCallBack() {
                    @Override
                    public void onSucceed(String response) {
                        hideRefreshing();
                        hasLoaded = true;
                        page += 1;
                        loadingMore = false;
                        List<NewsLetter> letters = parseLetters(response);
                        // Unlike requestNews, an empty parsed list still goes to appendLetters;
                        // only null is skipped.
                        if (letters != null) {
                            adapter.appendLetters(letters);
                            newsLetters.addAll(letters);
                        }
                        showEmptyView();
                    }

                    @Override
                    public void onFailed(Throwable exception) {
                        hideRefreshing();
                        loadingMore = false;
                        showEmptyView();
                        if (userVisible) {
                            Toast.makeText(activity, R.string.network_failed, Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                });
    }
}
