/*
 * Lists the user's card history in a RecyclerView, with one trailing footer whose spinner shows
 * while more pages may come. setCards replaces the list, while updateCards and refreshCards merge
 * a batch in; each of them sets reachedEnd, which the footer reads when bound. Each card row can
 * copy its code to the clipboard, and tapping the row opens a detail screen for that card.
 */
package com.talnotro.sugarcity.view.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.model.activity.CardHistory;
import com.talnotro.sugarcity.view.activity.MyCardsDetailActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MycardsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    ClipboardManager clipboardManager;

    private List<CardHistory> cards = new ArrayList<CardHistory>();
    /**
     * 0 lets the footer spinner show and 1 hides it. The set and update methods choose the value
     * from batch size.
     */
    public int reachedEnd = 0;

    public MycardsAdapter(Context context) {
        this.context = context;
        this.clipboardManager = (ClipboardManager) this.context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    @Override
    public int getItemCount() {
        // One extra slot for the footer. For example, 4 cards give 5 items, with the footer at
        // position 4.
        return cards.size() + 1;
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof CardViewHolder) {
            ((CardViewHolder) viewHolder).position = position;
            CardViewHolder cardViewHolder = (CardViewHolder) viewHolder;

            // Stored on the holder so the row's click handler can pass this card on.
            cardViewHolder.card = cards.get(position);
            cardViewHolder.icon.setImageURI(cards.get(position).getCardsIconUrl());
            cardViewHolder.codeView.setText(cards.get(position).getCode());
            // A new listener replaces the recycled button's old one on each bind. When tapped, it
            // reads cards at the position captured in this bind, copies that code and shows the
            // copy toast.
            cardViewHolder.copyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clipboardManager.setText(cards.get(position).getCode());
                    Toast.makeText(context, context.getResources()
                            .getString(R.string.copy_toast_str), Toast.LENGTH_SHORT).show();
                }
            });

        } else if (viewHolder instanceof FooterViewHolder) {
            // With no cards, the footer's visibility is left as it was; otherwise reachedEnd
            // chooses shown or hidden.
            if (cards.size() != 0 ) {
                if (reachedEnd == 0) {
                    ((FooterViewHolder) viewHolder).progressBar.setVisibility(View.VISIBLE);
                } else {
                    ((FooterViewHolder) viewHolder).progressBar.setVisibility(View.GONE);
                }
            }
        }
    }


    @Override
    public int getItemViewType(int position) {
        // Positions below cards.size() are cards (type 0), and position cards.size() is the footer
        // (type 1).
        return position >= cards.size() ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == 0) {
            holder = new CardViewHolder(context,
                    LayoutInflater.from(context).inflate(R.layout.my_cards_item,
                            parent, false));
        } else if (viewType == 1) {
            holder = new FooterViewHolder(
                    LayoutInflater.from(context).inflate(R.layout.homelist_foot_view, parent, false));
        } else {
            throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }

        return holder;
    }

    static class CardViewHolder extends RecyclerView.ViewHolder {


        SimpleDraweeView icon;
        TextView codeView;
        TextView copyButton;
        public CardHistory card;
        /**
         * A weak reference, so the holder does not keep the context alive. If the reference is
         * cleared, a tap does nothing.
         */
        private WeakReference<Context> contextRef;

        public int position;

        public CardViewHolder(final Context context, View view) {
            super(view);
            contextRef = new WeakReference<Context>(context);
            icon = (SimpleDraweeView) view.findViewById(R.id.cards_icon);
            codeView = (TextView) view.findViewById(R.id.card_exchange_code);
            copyButton = (TextView) view.findViewById(R.id.button_copy);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context mContext = contextRef.get();
                    if (mContext != null) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        // The card last bound to this holder goes to MyCardsDetailActivity as a
                        // Serializable extra under "cardhistory".
                        bundle.putSerializable("cardhistory", card);
                        intent.putExtras(bundle);
                        intent.setClass(mContext, MyCardsDetailActivity.class);
                        mContext.startActivity(intent);
                    }
                }
            });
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
     * Replaces every card. cards must not be null, since addAll and size are called on it. A batch
     * under ten ends paging: 7 cards set reachedEnd to 1, while 10 set it to 0.
     */
    public void setCards(List<CardHistory> cards) {
        if (this.cards != null) {
            this.cards.clear();
            this.cards.addAll(cards);
        }
        if (cards.size() < 10) {
            reachedEnd = 1;
        } else {
            reachedEnd = 0;
        }
        notifyDataSetChanged();
    }

    /**
     * When hasMoreNew is true, cards equal to incoming ones are removed before the batch is
     * appended, so each appears once, at the end. Either way reachedEnd becomes 1 and the spinner
     * hides.
     */
    public void refreshCards(List<CardHistory> cards, boolean hasMoreNew) {
        if (hasMoreNew) {
            this.cards.removeAll(cards);
            this.cards.addAll(cards);
        }
        reachedEnd = 1;
        notifyDataSetChanged();
    }

    /**
     * Only while the end is not reached, resets the flag to 0 and redraws so the footer spinner
     * shows.
     */
    public void setLoadingMore() {
        if (reachedEnd != 1) {
            reachedEnd = 0;
            notifyDataSetChanged();
        }
    }
    /**
     * Merges like refreshCards, then sets reachedEnd from this batch's size alone: under ten means
     * the end, whatever the total held.
     */
    public void updateCards(List<CardHistory> cards) {
        this.cards.removeAll(cards);
        this.cards.addAll(cards);

        if (cards.size() < 10) {
            reachedEnd = 1;
        } else {
            reachedEnd = 0;
        }

        notifyDataSetChanged();
    }
}
