/*
 * Fills the shared paged gift list with card-history entries. load asks CardHistorys for one page
 * using the current session id. show hands the first page to setCards and later pages to
 * updateCards.
 */
package com.talnotro.sugarcity.view.fragment.gift;

import android.support.v7.widget.RecyclerView;

import com.talnotro.loginsdk.GameSdk;
import com.talnotro.sugarcity.base.event.OnFinishSelectEventListener;
import com.talnotro.sugarcity.common.task.TaskHandle;
import com.talnotro.sugarcity.model.activity.CardHistory;
import com.talnotro.sugarcity.model.activity.CardHistorys;
import com.talnotro.sugarcity.view.adapter.MycardsAdapter;

import java.util.List;

/**
 * The gift cards the user has exchanged, with their codes; a card opens MyCardsDetailActivity.
 */
public class GiftCardsFragment extends GiftListFragment<CardHistory> {

    private MycardsAdapter adapter;

    @Override
    protected TaskHandle load(int page, int rows, OnFinishSelectEventListener listener) {
        // Unlike the game list, only the session id is sent, with no user id; a new CardHistorys
        // is built for each page.
        return new CardHistorys(getActivity().getApplicationContext(), CardHistory.class)
                .requestCardHistory(GameSdk.getInstance().getSid(), page, rows, listener);
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter() {
        adapter = new MycardsAdapter(getActivity());
        return adapter;
    }

    @Override
    protected void show(List<CardHistory> items, boolean firstPage) {
        // The base class calls this only for a successful reply with data, and for a later page
        // only when that data is not empty.
        if (firstPage) {
            adapter.setCards(items);
        } else {
            adapter.updateCards(items);
        }
    }
}
