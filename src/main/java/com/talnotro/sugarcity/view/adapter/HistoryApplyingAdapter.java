/*
 * Shows a list of application records in a RecyclerView, one inflated row per record. setApplyings
 * copies the given records into the adapter's own list and asks for a full redraw.
 * onCreateViewHolder inflates a row and wraps it in ApplyingViewHolder, which looks up the row's
 * four text views once. onBindViewHolder then fills state, code, type and a formatted time from
 * the record at that position.
 */
package com.talnotro.sugarcity.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.common.utils.Utils;
import com.talnotro.sugarcity.model.history.Applying;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的申请历史记录
 */
public class HistoryApplyingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The adapter's own list. It is never null, so getItemCount can read its size directly.
     */
    private List<Applying> applyings = new ArrayList<>();
    private Context context;

    public HistoryApplyingAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Inflated against the parent but not attached (false), so the parent's layout params
        // apply and RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.historylist_item, parent, false);
        holder = new ApplyingViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates ApplyingViewHolder.
        ApplyingViewHolder applyingViewHolder = (ApplyingViewHolder) holder;
        // A null field or a time that is not a number stops binding silently. Views are cleared
        // first, so those not reached stay empty.
        applyingViewHolder.stateView.setText("");
        applyingViewHolder.sugarView.setText("");
        applyingViewHolder.titleView.setText("");
        applyingViewHolder.timeView.setText("");
        try {
            applyingViewHolder.stateView.setText(applyings.get(position).getState());
            applyingViewHolder.stateView.setVisibility(View.VISIBLE);
            applyingViewHolder.stateView.setText(applyings.get(position).getState());
            applyingViewHolder.sugarView.setText(applyings.get(position).getCode());
            applyingViewHolder.titleView.setText(applyings.get(position).getType());
            // The time arrives as a string and is parsed to a long. For example, "abc" throws
            // NumberFormatException, which is caught below and leaves the time view empty.
            long longTime = Long.parseLong(applyings.get(position).getTime());
            applyingViewHolder.timeView.setText(Utils.formatDateTime(longTime));
        } catch (NullPointerException e) {

        } catch (NumberFormatException e) {

        }

    }

    /**
     * Clearing first means a null or empty argument leaves the list empty. notifyDataSetChanged
     * then redraws every row.
     */
    public void setApplyings(List<Applying> applyings) {
        this.applyings.clear();
        if (applyings != null && applyings.size() > 0)
            this.applyings.addAll(applyings);
        notifyDataSetChanged();
    }

    /**
     * Holds the row's text views so that rebinding a recycled row skips findViewById.
     */
    public class ApplyingViewHolder extends RecyclerView.ViewHolder {
        TextView titleView, sugarView, timeView, stateView;
        public ApplyingViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.item_history_title);
            sugarView = (TextView) itemView.findViewById(R.id.item_history_sugar);
            timeView = (TextView) itemView.findViewById(R.id.item_history_time);
            stateView = (TextView) itemView.findViewById(R.id.item_history_state);
        }
    }

    @Override
    public int getItemCount() {
        return applyings.size();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

}
