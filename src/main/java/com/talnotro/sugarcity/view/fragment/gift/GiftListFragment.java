/*
 * Holds the paging state its subclasses share. loadPage sets a loading flag and asks the subclass
 * to send one page. On a good reply it records the page number and calls show. Three things start
 * a load: the first load in onCreateView, a pull to refresh, and a scroll that stops on the last
 * row. The loading flag keeps the scroll trigger from sending a second request while one is open.
 * A reply reporting an expired session is sent again when its message says the session was
 * refreshed.
 */
package com.talnotro.sugarcity.view.fragment.gift;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.base.event.OnFinishSelectEvent;
import com.talnotro.sugarcity.base.event.OnFinishSelectEventListener;
import com.talnotro.sugarcity.common.task.TaskHandle;

import java.util.List;

/**
 * A tab of the user's gifts: the first page (10 rows) on open and on a pull, the next pages when
 * the list is scrolled to its end.
 */
public abstract class GiftListFragment<T> extends Fragment {

    /**
     * The page size of every request. A short page is not treated as the end, so each later scroll
     * to the bottom asks for the next page again.
     */
    private static final int ROWS = 10;

    private SwipeRefreshLayout refreshLayout;
    private LinearLayoutManager layoutManager;
    private TaskHandle request;
    /**
     * Number of the last page shown, not the last page requested; the scroll trigger asks for page
     * + 1.
     */
    private int page = 1;
    /**
     * Blocks only the scroll trigger; pull to refresh does not check it.
     */
    private boolean loading;

    /** Sends the request of one page. */
    protected abstract TaskHandle load(int page, int rows, OnFinishSelectEventListener listener);

    protected abstract RecyclerView.Adapter<?> createAdapter();

    /** The first page replaces the list; later pages are added to it. */
    protected abstract void show(List<T> items, boolean firstPage);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_my_gifts_list, container, false);
        RecyclerView list = (RecyclerView) root.findViewById(R.id.my_gifts_list);
        layoutManager = new LinearLayoutManager(getActivity());
        list.setLayoutManager(layoutManager);
        list.addItemDecoration(new SpacingItemDecoration(
                getResources().getDimensionPixelSize(R.dimen.git_card_list_top_margin)));
        final RecyclerView.Adapter<?> adapter = createAdapter();
        list.setAdapter(adapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // For example, with 10 items the last visible position 9 plus one equals the count
                // 10, so page + 1 is requested when scrolling stops there. An empty adapter also
                // counts as at the end, since the position is -1 and -1 + 1 == 0.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !loading
                        && layoutManager.findLastVisibleItemPosition() + 1 == adapter.getItemCount()) {
                    loadPage(page + 1);
                }
            }
        });
        refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadPage(1);
            }
        });
        // The first page is requested as soon as the view is built. refreshLayout is already set
        // by then, which the null-handle path below relies on.
        loadPage(1);
        return root;
    }

    private void loadPage(final int pageIndex) {
        loading = true;
        // The returned handle is kept only so onDestroyView can cancel it, and each new request
        // replaces it.
        request = load(pageIndex, ROWS, new OnFinishSelectEventListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onFinishSelectEvent(OnFinishSelectEvent event) {
                loading = false;
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
                // A network error only clears the flag and the spinner; page and the list stay as
                // they were.
                if (event.networkError) {
                    return;
                }
                if (event.sidExpired) {
                    // Retried with the same page only when the session was refreshed. Any other
                    // expired-session message ends the load with nothing shown.
                    if ("refresh sid success".equals(event.message)) {
                        loadPage(pageIndex);
                    }
                } else if ("0".equals(event.code) && event.data != null
                        && (pageIndex == 1 || event.data.size() > 0)) {
                    // Updated only on success, so a failed or empty next page is requested again
                    // on the next scroll.
                    page = pageIndex;
                    show((List<T>) event.data, pageIndex == 1);
                }
            }
        });
        // A null handle is treated as nothing sent, so the flag and the spinner are reset here
        // instead of in the callback.
        if (request == null) {
            loading = false;
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the most recent request when the view is destroyed.
        if (request != null) {
            request.cancel();
        }
    }
}
