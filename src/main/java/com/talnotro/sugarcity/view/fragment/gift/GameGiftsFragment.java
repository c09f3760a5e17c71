/*
 * Fills the shared paged gift list with exchange-history entries. load asks AppHistorys for one
 * page using the current session id and user id. createAdapter builds the adapter and registers
 * this fragment as its image listener. show either replaces the adapter's data or extends it. A
 * tap on an item's image starts MyGameGiftsActivity with that entry.
 */
package com.talnotro.sugarcity.view.fragment.gift;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnotro.loginsdk.GameSdk;
import com.talnotro.sugarcity.base.event.OnFinishSelectEventListener;
import com.talnotro.sugarcity.common.task.TaskHandle;
import com.talnotro.sugarcity.model.activity.AppHistory;
import com.talnotro.sugarcity.model.activity.AppHistorys;
import com.talnotro.sugarcity.view.RecycleView.OnImageBindListener;
import com.talnotro.sugarcity.view.activity.MyGameGiftsActivity;
import com.talnotro.sugarcity.view.adapter.MygiftsAdapter;

import java.util.List;

/**
 * The games the user has exchanged gifts of; a game opens its gifts in MyGameGiftsActivity.
 */
public class GameGiftsFragment extends GiftListFragment<AppHistory> implements OnImageBindListener {

    /**
     * Set in createAdapter, which the base class calls from onCreateView before the first load, so
     * it exists before any show or tap.
     */
    private MygiftsAdapter adapter;

    @Override
    protected TaskHandle load(int page, int rows, OnFinishSelectEventListener listener) {
        // A new AppHistorys is built for each page, and the session id and user id are read at
        // request time.
        return new AppHistorys(getActivity().getApplicationContext(), AppHistory.class)
                .requestExchangeHistory(GameSdk.getInstance().getSid(),
                        GameSdk.getInstance().getUserId(getActivity()), page, rows, listener);
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter() {
        adapter = new MygiftsAdapter(getActivity());
        adapter.setItemClickListener(this);
        return adapter;
    }

    @Override
    protected void show(List<AppHistory> items, boolean firstPage) {
        if (firstPage) {
            adapter.setGifts(items);
            adapter.notifyDataSetChanged();
        } else {
            adapter.updateGifts(items);
        }
    }

    @Override
    public void onBindImage(SimpleDraweeView imageView, int position) {
        Intent intent = new Intent(getActivity(), MyGameGiftsActivity.class);
        // Passes the entry at the tapped position of the adapter's current list, under the key
        // "appinfo".
        intent.putExtra("appinfo", adapter.getGifts().get(position));
        startActivity(intent);
    }
}
