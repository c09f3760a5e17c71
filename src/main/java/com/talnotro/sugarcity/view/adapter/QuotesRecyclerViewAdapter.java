/*
 * Shows a list of Ranks quotes as RecyclerView rows, each with an icon, currency name, price,
 * coloured percentage change and market cap. setRanks copies the given quotes into the adapter's
 * own list and asks for a full rebind. onCreateViewHolder inflates a row and onBindViewHolder
 * fills it from the quote at that position. Each holder remembers the position it was last bound
 * to and reports it to the OnQuoteClickListener when the row is tapped. That listener is called
 * without a null check, so it is expected to be set before rows can be tapped.
 */
package com.talnotro.sugarcity.view.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.common.utils.Utils;
import com.talnotro.sugarcity.model.headLine.Ranks;

import java.util.ArrayList;
import java.util.List;

/**
 * 行情列表适配器
 */
public class QuotesRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    /**
     * The adapter owns this list. setRanks copies entries into it instead of keeping the caller's
     * list, so later changes to the caller's list do not show up here.
     */
    private List<Ranks> ranks = new ArrayList<Ranks>();
    private OnQuoteClickListener clickListener;

    public QuotesRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return ranks.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        QuotesViewHolder quotesViewHolder = (QuotesViewHolder)holder;

        if ((ranks==null)||(ranks.size()<=0)) {
            return;
        }

        // The position is stored on the holder so a tap reports the index of the row's most recent
        // bind, even after the holder is recycled.
        quotesViewHolder.position = position;
        Ranks quote = ranks.get(position);

        // Backgrounds alternate by position: rows 0, 2 and 4 get the single background, and rows
        // 1, 3 and 5 get the double one.
        if (position%2 == 0){
            quotesViewHolder.itemLayout.setBackground(context.getResources().getDrawable(R.drawable.quotes_layout_single_background));
        } else {
            quotesViewHolder.itemLayout.setBackground(context.getResources().getDrawable(R.drawable.quotes_layout_double_background));
        }

        if(!TextUtils.isEmpty(quote.getIconUrl())){
            Uri uri = Uri.parse(quote.getIconUrl());
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(uri)
                    .setAutoPlayAnimations(true)
                    .build();
            quotesViewHolder.iconView.setController(controller);
        } else {
            // The controller is cleared so a recycled row without an icon URL does not keep the
            // previous quote's image.
            quotesViewHolder.iconView.setController(null);
        }

        if(!TextUtils.isEmpty(quote.getCurrency())){
            quotesViewHolder.currencyText.setText(quote.getCurrency());
        } else {
            // Empty text is set explicitly so a recycled row never shows the currency of the quote
            // it held before.
            quotesViewHolder.currencyText.setText("");
        }

        // The price is shown after a fullwidth yen/yuan sign, using the trimAmount form of its
        // String.valueOf text.
        quotesViewHolder.priceText.setText( "\uffe5" + Utils.trimAmount(String.valueOf(quote.getPrice())));

        // Only a strictly negative change uses the low colour. For example, -1.5 is shown in the
        // low colour, while 0 and 2.3 use the high colour.
        if (quote.getChange() < 0) {
            quotesViewHolder.changeText.setTextColor(context.getResources().getColor(R.color.quotes_low_text_color));
        } else {
            quotesViewHolder.changeText.setTextColor(context.getResources().getColor(R.color.quotes_high_text_color));
        }

        quotesViewHolder.changeText.setText(Utils.trimAmount(String.valueOf(quote.getChange())) + "%");
        quotesViewHolder.marketCapText.setText("\uffe5" +Utils.formatCount(context, quote.getMarketCap(),false));
    }

    public void setOnQuoteClickListener(OnQuoteClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * The list is cleared first, so passing null or an empty list leaves the adapter empty.
     * notifyDataSetChanged then rebinds every visible row.
     */
    public void setRanks(List<Ranks> ranks) {
        this.ranks.clear();
        if(null != ranks && ranks.size()>0) this.ranks.addAll(ranks);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return new QuotesViewHolder(inflater.inflate(R.layout.item_ranks_layout, viewGroup, false));
    }

    public class QuotesViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        public int position;

        private SimpleDraweeView iconView;
        private RelativeLayout itemLayout;
        private TextView currencyText;
        private TextView priceText;
        private TextView changeText;
        private TextView marketCapText;

        public QuotesViewHolder(View itemView) {
            super(itemView);
            currencyText = (TextView)itemView.findViewById(R.id.ranks_name_tv);
            iconView = (SimpleDraweeView)itemView.findViewById(R.id.ranks_iv);
            priceText = (TextView)itemView.findViewById(R.id.ranks_price_tv);
            changeText = (TextView)itemView.findViewById(R.id.ranks_change_tv);
            marketCapText = (TextView)itemView.findViewById(R.id.ranks_vol_tv);
            itemLayout = (RelativeLayout)itemView.findViewById(R.id.item_ranks_rl);
            itemView.setOnClickListener(this);
        }
        @Override
        public void onClick(View view) {
            // Reports the position stored by the last onBindViewHolder for this holder.
            clickListener.onQuoteClick(position);
        }
    }

    public interface OnQuoteClickListener {
        void onQuoteClick(int position);
    }

    /**
     * Returns the live internal list. Changing it without a notify call leaves the displayed rows
     * out of date.
     */
    public List<Ranks> getRanks() {
        return ranks;
    }
}
