/*
 * Lists cards, each with points and an exchange button, followed by one footer row with a progress
 * bar, so the row count is the card count plus one. Positions inside the list are type 1 and the
 * last position is type 2, and onCreateViewHolder inflates the matching layout. footerMode 0 shows
 * the footer's progress bar and 1 hides it; the loading and footer methods change the cards and
 * this mode, then redraw everything. Tapping a card sends its icon and position to the
 * OnImageBindListener, and tapping its exchange area sends the position to OnExchangeListener.
 */
package com.talnotro.sugarcity.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.model.activity.Card;
import com.talnotro.sugarcity.model.activity.CustomCardList;
import com.talnotro.sugarcity.view.RecycleView.OnImageBindListener;

import java.util.List;

public class GiftsMoreCardListRecyleAdapter extends
		RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private Context context;
	private CustomCardList cards = new CustomCardList();
	/**
	 * Both listeners are called from clicks without null checks, so each must be set before cards
	 * can be tapped.
	 */
	public OnImageBindListener cardClickListener;
	private int footerMode = 0;
	public OnExchangeListener exchangeListener;

	public GiftsMoreCardListRecyleAdapter(Context context) {
		super();
		this.context = context;

	}

	// 返回list多少条数据
	@Override
	public int getItemCount() {
		return cards.size() + 1;
	}

	@Override
	public long getItemId(int position) {
		return super.getItemId(position);
	}

	// 当view还未显示的时候，给view绑定数据
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder,
			final int position) {
		if (holder instanceof CardViewHolder) {
			CardViewHolder h = (CardViewHolder) holder;// 向下转型
			// Recorded so both click handlers in the holder report the card this row currently
			// shows.
			h.position = position;
			if (cards != null && cards.size() > 0) {
				Card card = cards.get(position);

				// Only a non-null icon URL and non-null points are written; a null field leaves
				// that view as it was.
				if (card.getCardsIconUrl() != null) {
					h.icon.setImageURI(card.getCardsIconUrl());
				}
				if (card.getCardsPoints() != null) {
					h.points.setText(card.getCardsPoints());
				}
				// An exchange count of exactly "0" disables the exchange area and shows the
				// cannot-exchange text, while null or any other value enables it. A disabled view
				// performs no clicks, so onExchange is not called for such cards.
				if (card.getCardsExcNum() != null
						&& card.getCardsExcNum().equals("0")) {
					h.exchangeLayout.setEnabled(false);
					h.exchangeText.setText(context.getResources().getString(
							R.string.card_can_not_exchange));
				} else {
					h.exchangeLayout.setEnabled(true);
					h.exchangeText.setText(context.getResources().getString(
							R.string.gift_exchange));
				}

			}
		} else if (holder instanceof LoadingViewHolder) {
			LoadingViewHolder h = (LoadingViewHolder) holder;
			// With no cards, the footer's progress bar keeps whatever visibility it had.
			if (cards.size() != 0) {
				if (footerMode == 0) {
					h.progressBar.setVisibility(View.VISIBLE);
				} else {
					h.progressBar.setVisibility(View.GONE);
				}
			}
		}
	}

	public void setCardClickListener(OnImageBindListener cardClickListener) {
		this.cardClickListener = cardClickListener;
	}

	public void setExchangeListener(OnExchangeListener exchangeListener) {
		this.exchangeListener = exchangeListener;
	}

	public void setCards(List<Card> cards) {
		this.cards.clearAll();
		if (cards != null && cards.size() > 0) {
			this.cards.addAllCards(cards);
		}
		notifyDataSetChanged();
	}

	public void appendCards(List<Card> cards, boolean isToEnd) {
		// Cards are added only when isToEnd is true, but footerMode becomes 1 either way.
		if (isToEnd) {
			if (cards != null && cards.size() > 0) {
				this.cards.addAllCards(cards);

			}
		}
		footerMode = 1;
		notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {
		// For example, with four cards, positions 0 to 3 are cards (type 1) and position 4 is the
		// footer (type 2).
		if (position >= cards.size()) {
			return 2;
		}
		return 1;
	}

	// 创建新View，被LayoutManager所调用
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		RecyclerView.ViewHolder tHolder;
		if (viewType == 1) {
			tHolder = new CardViewHolder(LayoutInflater.from(context).inflate(
					R.layout.gift_cards_item, parent, false));
		} else if (viewType == 2) {
			tHolder = new LoadingViewHolder(LayoutInflater.from(context)
					.inflate(R.layout.homelist_foot_view, parent, false));
		} else {
			// Reachable only with a type other than 1 or 2, which getItemViewType never returns.
			throw new RuntimeException("there is no type that matches the type "
					+ viewType + " + make sure your using types correctly");
		}

		return tHolder;
	}

	/**
	 * Returns the adapter's own CustomCardList, not a copy.
	 */
	public List<Card> getCards() {
		return cards;
	}

	public void setCardsAndEnd(List<Card> cards) {

		this.cards.clearAll();
		if (cards != null && cards.size() > 0) {

			this.cards.addAllCards(cards);
		}

		footerMode = 1;
		notifyDataSetChanged();
	}

	public void hideFooter() {
		// Sets mode 0, which shows the progress bar, only while the mode is not 1; after mode 1,
		// refreshCards is the only method here that sets 0 again.
		if (footerMode != 1) {
			footerMode = 0;
			notifyDataSetChanged();
		}
	}

	/**
	 * Adds the cards to the existing ones and sets mode 0; unlike setCards, it does not clear
	 * first.
	 */
	public void refreshCards(List<Card> cards) {
		if (cards != null && cards.size() > 0) {
			this.cards.addAllCards(cards);
		}
		footerMode = 0;
		notifyDataSetChanged();
	}
	
	public void showFooter() {
		// Mode 1 hides the footer's progress bar the next time the footer is bound.
		footerMode  = 1;
		notifyDataSetChanged();
	}

	class CardViewHolder extends RecyclerView.ViewHolder implements
			View.OnClickListener {

		public int position;
		SimpleDraweeView icon;
		TextView points;
		RelativeLayout exchangeLayout;
		TextView exchangeText;

		public CardViewHolder(View itemView) {
			super(itemView);
			icon = (SimpleDraweeView) itemView
					.findViewById(R.id.gift_cards_item_icon);
			points = (TextView) itemView.findViewById(R.id.gift_cards_item_point);
			exchangeText = (TextView)itemView.findViewById(R.id.tv_exchange);
			exchangeLayout = (RelativeLayout) itemView
					.findViewById(R.id.exchange_layout);

			exchangeLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The position is read at click time, so it comes from this holder's most
					// recent bind.
					exchangeListener.onExchange(position);
				}
			});

			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			cardClickListener.onBindImage(icon, position);
		}

	}

	public static class LoadingViewHolder extends RecyclerView.ViewHolder {

		public ProgressBar progressBar;

		public LoadingViewHolder(View itemView) {
			super(itemView);

			progressBar = (ProgressBar) itemView.findViewById(R.id.load_progress);

		}
	}

	public interface OnExchangeListener {
		void onExchange(int index);
	}

}
