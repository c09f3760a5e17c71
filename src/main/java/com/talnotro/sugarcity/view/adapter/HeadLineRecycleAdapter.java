/*
 * Shows headlines in a RecyclerView, each row with a title, a publish date and a thumbnail. A tap
 * on a row reports the row's adapter position through OnItemClickListener. setHeadLines copies the
 * given items into the adapter's own list and refreshes, and getItemCount and binding read that
 * list.
 */
package com.talnotro.sugarcity.view.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.common.utils.Utils;
import com.talnotro.sugarcity.model.headLine.HeadLine;

import java.util.ArrayList;
import java.util.List;

public class HeadLineRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public class HeadLineViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        TextView titleView;
        TextView pubdateView;
        com.facebook.drawee.view.SimpleDraweeView thumbnailView;
        /**
         * Position from the last bind; a tap passes it to the listener, which must be set by then
         * because it is called without a null check.
         */
        int position;

        public HeadLineViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.item_headline_title_tv);
            pubdateView = (TextView) view.findViewById(R.id.item_headline_time_tv);
            thumbnailView = (SimpleDraweeView) view.findViewById(R.id.item_headline_image_iv);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            listener.onItemClick(position);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private OnItemClickListener listener;

    private List<HeadLine> headLines = new ArrayList<HeadLine>();
    private Context context;

    public HeadLineRecycleAdapter(Context ctx) {
        context = ctx;
    }

    @Override
    public int getItemCount() {
        return headLines.size();
    }

    /**
     * Each field is set only when its value is non-empty; otherwise this bind leaves that view
     * untouched. The thumbnail URL is parsed and loaded through Utils.loadImage with the sizes 120
     * and 68.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        HeadLineViewHolder headLineViewHolder = (HeadLineViewHolder) holder;
        headLineViewHolder.position = i;
        if (headLines != null && headLines.size() > 0) {
            HeadLine headLine = headLines.get(i);
            if (!TextUtils.isEmpty(headLine.getTitle())) {
                headLineViewHolder.titleView.setText(headLine.getTitle());
            }
            if (!TextUtils.isEmpty(headLine.getPubdate())) {
                headLineViewHolder.pubdateView.setText(headLine.getPubdate());
            }
            if (!TextUtils.isEmpty(headLine.getThumbnail())) {
                Utils.loadImage(Uri.parse(headLine.getThumbnail()), headLineViewHolder.thumbnailView, 120.0f, 68.0f);
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        listener = onItemClickListener;
    }

    /**
     * Copies the items into the adapter's list, leaving it empty for null or empty input; the list
     * object is never replaced, so the reference getHeadLines returns stays the one in use.
     */
    public void setHeadLines(List<HeadLine> newHeadLines) {
        headLines.clear();
        if (newHeadLines != null && newHeadLines.size() > 0) {
            headLines.addAll(newHeadLines);
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new HeadLineViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.headline_item_layout, viewGroup, false));
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<HeadLine> getHeadLines() {
        return headLines;
    }
}
