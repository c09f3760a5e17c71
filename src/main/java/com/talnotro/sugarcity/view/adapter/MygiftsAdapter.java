/*
 * Lists app gift history in a RecyclerView as one row per gift plus a trailing loading footer.
 * reachedEnd drives the footer spinner and is set from batch size, while set, update and refresh
 * methods replace the list or merge a batch into it. A row tap goes to the OnImageBindListener
 * together with the row's icon and position.
 */
package com.talnotro.sugarcity.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.model.activity.AppHistory;
import com.talnotro.sugarcity.view.RecycleView.OnImageBindListener;

import java.util.ArrayList;
import java.util.List;

public class MygiftsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Must be set, here or through setItemClickListener, before a row is tapped, because the
     * holder calls it without a null check.
     */
    public OnImageBindListener itemClickListener;

    private List<AppHistory> gifts = new ArrayList<AppHistory>();

    private int pageIndex = 0;
    /**
     * 0 lets the footer spinner show; 1 hides it.
     */
    public int reachedEnd = 0;

    public MygiftsAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // Gifts plus one footer. For example, 3 gifts give 4 items.
        return gifts.size() + 1;
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof GiftViewHolder) {
            ((GiftViewHolder) viewHolder).position = position;
            GiftViewHolder giftViewHolder = (GiftViewHolder) viewHolder;

            // There is no header, so the adapter position indexes gifts directly.
            giftViewHolder.icon.setImageURI(gifts.get(position).getAppUrl());
            giftViewHolder.titleView.setText(gifts.get(position).getAppName());

        } else if (viewHolder instanceof FooterViewHolder) {
            // With no gifts, the footer keeps whatever visibility it had.
            if (gifts.size() != 0) {
                if (reachedEnd == 0) {
                    ((FooterViewHolder) viewHolder).progressBar.setVisibility(View.VISIBLE);
                } else{
                    ((FooterViewHolder) viewHolder).progressBar.setVisibility(View.GONE);
                }
            }
        }
    }

    public void setItemClickListener(OnImageBindListener listener) {
        this.itemClickListener = listener;
    }


    @Override
    public int getItemViewType(int position) {
        // Position gifts.size() and above is the footer (type 1); everything below is a gift row.
        return position >= gifts.size() ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == 0) {
            holder = new GiftViewHolder(
                    LayoutInflater.from(context).inflate(R.layout.my_gift_item,
                            parent, false));
        } else if (viewType == 1) {
            holder = new FooterViewHolder(
                    LayoutInflater.from(context).inflate(R.layout.homelist_foot_view, parent, false));
        } else {
            throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }
        return holder;
    }

    class GiftViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        SimpleDraweeView icon;
        TextView titleView;

        public int position;

        public GiftViewHolder(View view) {
            super(view);
            icon =(SimpleDraweeView) view.findViewById(R.id.games_icon);
            titleView = (TextView) view.findViewById(R.id.games_title);
            view.setOnClickListener(this);

        }
        @Override
        public void onClick(View v) {
            // Reports the icon and the position from the last bind.
            itemClickListener.onBindImage(icon, position);
        }
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public FooterViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.load_progress);
        }
    }

    /**
     * Returns the adapter's own list, so edits made through it change what the rows show after the
     * next notify.
     */
    public List<AppHistory> getGifts() {
        return gifts;
    }

    /**
     * Replaces the gifts and sets reachedEnd: under ten items marks the end. Redrawing is left to
     * the caller, since this method makes no notify call. gifts must not be null.
     */
    public void setGifts(List<AppHistory> gifts) {
        if (this.gifts != null) {
            this.gifts.clear();
            this.gifts.addAll(gifts);
        }

        if (gifts.size() < 10) {
            reachedEnd = 1;
        } else {
            reachedEnd = 0;
        }

    }

    /**
     * When hasMoreNew is true, equal entries are removed and the batch appended, so each appears
     * once, at the end. reachedEnd always becomes 1.
     */
    public void refreshGifts(List<AppHistory> gifts, boolean hasMoreNew) {

        if (hasMoreNew) {
            this.gifts.removeAll(gifts);
            this.gifts.addAll(gifts);
        }

        reachedEnd = 1;

        notifyDataSetChanged();
    }

    /**
     * Merges a batch the same way, then sets reachedEnd from this batch's size: 9 items end
     * paging, 10 keep the spinner.
     */
    public void updateGifts(List<AppHistory> gifts) {
        this.gifts.removeAll(gifts);
        this.gifts.addAll(gifts);

        if (gifts.size() < 10) {
            reachedEnd = 1;
        } else {
            reachedEnd = 0;
        }

        notifyDataSetChanged();
    }

    /**
     * Only while the end is not reached, sets the flag back to 0 and redraws.
     */
    public void setLoadingMore() {
        if (reachedEnd != 1) {
            reachedEnd = 0;
            notifyDataSetChanged();
        }
    }
}
