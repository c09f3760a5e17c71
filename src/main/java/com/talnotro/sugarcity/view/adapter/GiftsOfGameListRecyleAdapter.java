/*
 * Shows a game's gift packs as rows in a RecyclerView, followed by one footer row with a progress
 * bar. setGifts, addGifts and refreshGifts change the shared gifts list and footer state, then
 * redraw. getItemViewType marks the last position as the footer, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder fills in a row's name, description, points and exchange
 * state. Each row reports two kinds of taps with its bound position: taps on the whole row go to
 * an ItemClickListener and taps on the points area go to a PointsClickListener, and both listeners
 * must be set before rows are tapped.
 */
package com.talnotro.sugarcity.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.model.activity.GiftGame;

import java.util.ArrayList;
import java.util.List;

public class GiftsOfGameListRecyleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	
	// 是否显示底部View
	private int footerState = FOOTER_SHOW;
	// 显示
	public final static int FOOTER_SHOW = 0;
	// 隐藏
	public final static int FOOTER_HIDDEN = 1;
	
    private Context context;
    
    /**
     * Refilled in place by the setters, so getGifts returns the same list the adapter draws from.
     */
    private List<GiftGame> gifts = new ArrayList<>();


    public GiftsOfGameListRecyleAdapter(Context context) {
    	this.context = context;
    }

    // 创建新View，被LayoutManager所调用
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    	RecyclerView.ViewHolder vh;
    	if (viewType == 1) {
    		View v = LayoutInflater.from(context).inflate(R.layout.gifts_of_game_item, parent, false);
    		vh = new GiftViewHolder(v);
    	} else if (viewType == 2) {
    		View v =  LayoutInflater.from(context).inflate(R.layout.homelist_foot_view, parent, false);
    		vh = new LoadingViewHolder(v);
    	} else {
    		throw new RuntimeException("there is no type that matches the type " +
                    viewType + " + make sure your using types correctly");
    	}
    	return vh;
    	
    }
    
    // 替换View的内容，被LayoutManager所调用
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    	if (holder instanceof GiftViewHolder) {
    		GiftViewHolder viewHolder = (GiftViewHolder)holder;
    		// Saved so both click handlers can report which row was tapped.
    		viewHolder.position = position;
    		if (gifts != null && gifts.size() > 0) {
                GiftGame gift = gifts.get(position);

                if (gift.getGiftName() != null) {
                    // The gift_name string resource is used as a format pattern with the gift name
                    // as its argument; a null name leaves the text view unchanged.
                    viewHolder.giftNameView.setText(String.format(context.getResources().getText(R.string.gift_name).toString(), gift.getGiftName()));
                }

                if (gift.getGiftDesc() != null) {
                    viewHolder.giftDescView.setText(gift.getGiftDesc());
                }

                if (gift.getGiftPoints() != null) {
                    viewHolder.pointView.setText(gift.getGiftPoints());
                }
                // A recycled holder may carry a previous gift's state, so the points area,
                // exchange label and enabled flag are reset to their defaults before the checks
                // below.
                viewHolder.pointsContainer.setVisibility(View.VISIBLE);
                viewHolder.exchangeView.setText(viewHolder.defaultExchangeText);
                viewHolder.pointsLayout.setEnabled(true);
                // 此礼包不能被兑换
                if (gift.getGiftExcNum() != null && gift.getGiftExcNum().equals("0")) {
                    // An exchange count of "0" is checked first and wins over a code: the points
                    // stay visible, but the label says the gift cannot be exchanged and the points
                    // area is disabled.
                    viewHolder.exchangeView.setText(context.getResources().getString(R.string.card_can_not_exchange));
                    viewHolder.pointsLayout.setEnabled(false);
                }
                // 此礼包已经被兑换
                else if (gift.getGiftExcCode() != null && !gift.getGiftExcCode().equals(""))  {
                    // A non-empty exchange code means the gift was already exchanged, so the
                    // points are hidden and the area is disabled, which stops its click listener
                    // from firing for such rows.
                    viewHolder.pointsContainer.setVisibility(View.GONE);
                    viewHolder.exchangeView.setText(context.getResources().getString(R.string.gift_exchanged));
                    viewHolder.pointsLayout.setEnabled(false);
                }
			}
    		
    	} else if (holder instanceof LoadingViewHolder) {
    		LoadingViewHolder loadingViewHolder = (LoadingViewHolder)holder;
    		// With an empty list, the progress bar is left as the layout or the last bind set it.
    		if (gifts == null || gifts.size() != 0) {
    			if (footerState == FOOTER_SHOW) {
    				loadingViewHolder.progressBar.setVisibility(View.VISIBLE);
    			} else {
    				loadingViewHolder.progressBar.setVisibility(View.GONE);
    			}
    		} 
    	}
    }
    
    public void setOnPointsClickListener(PointsClickListener listener) {
    	pointsClickListener = listener;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setGifts(List<GiftGame> gifts) {
    	// Replaces all rows without touching footerState.
    	this.gifts.clear();
    	if (gifts != null && gifts.size() > 0) {
    		this.gifts.addAll(gifts);
    	}
    	this.notifyDataSetChanged();
    }

    public void addGifts(List<GiftGame> apps, boolean isSucess) {
    	if (isSucess) {
    		// Removing first uses equals on GiftGame, so a gift already present is dropped and
    		// re-added at the end instead of appearing twice.
    		this.gifts.removeAll(apps);
    		this.gifts.addAll(apps);
    	}
    	// Hidden even when the load failed, which stops the spinner.
    	footerState = FOOTER_HIDDEN;
    	this.notifyDataSetChanged();
    }

    // 返回数据集中的数据项数
    @Override
    public int getItemCount() {
        // The extra item is the footer, so an empty list yields one row.
        return gifts.size() + 1;
    }
    
    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }
    
    // 2: 底部加载View, 1: 礼包项
    @Override
    public int getItemViewType(int position) {
    	 // Position gifts.size() is the footer, e.g. position 5 with five gifts.
    	 if (position >= gifts.size()) {
             return 2;
    	 } else {
    		 return 1;
    	 }
    }
    

    class GiftViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView giftNameView ;

        TextView giftDescView ;

        LinearLayout pointsContainer ;

        TextView pointView ;

        TextView exchangeView ;

        CharSequence defaultExchangeText;

        RelativeLayout itemLayout;

        RelativeLayout pointsLayout;

        public int position;

        public GiftViewHolder(View itemView) {
            super(itemView);
            this.giftNameView = (TextView)itemView.findViewById(R.id.gift_name);
            this.giftDescView = (TextView)itemView.findViewById(R.id.gift_desc);
            this.pointsContainer  = (LinearLayout) itemView.findViewById(R.id.gift_points);
            this.exchangeView = (TextView) itemView.findViewById(R.id.tv_exchange);
            // Read from the layout before any bind changes it, so each bind can restore the
            // default label.
            this.defaultExchangeText = exchangeView.getText();
            this.pointView = (TextView) itemView.findViewById(R.id.gift_game_item_point);
            this.itemLayout = (RelativeLayout) itemView.findViewById(R.id.rel);

            pointsLayout = (RelativeLayout) itemView.findViewById(R.id.gifts_point_layout);
            pointsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the holder's position field, so the value reported is the one set by
                    // the latest bind.
                    pointsClickListener.onPointsClick(position);
                }
            });

            itemView.setOnClickListener(this);
        }

        @Override
		public void onClick(View v) {
        	itemClickListener.onItemClick(position);
		}
    }

    public static class LoadingViewHolder extends RecyclerView.ViewHolder {

        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar)view.findViewById(R.id.load_progress);
        }

    }

    public PointsClickListener pointsClickListener;

    public interface PointsClickListener {
        void onPointsClick(int position);
    }

    public ItemClickListener itemClickListener ;

    public interface ItemClickListener {
        void onItemClick(int position);
    }

	public List<GiftGame> getGifts() {
		return gifts;
	}
    
	public void refreshGifts(List<GiftGame> gifts) {
		// Existing gifts are kept, and entries equal to incoming ones move to the end; the footer
		// is shown again for further pages.
		this.gifts.removeAll(gifts);
		this.gifts.addAll(gifts);
    	footerState = FOOTER_SHOW;
    	this.notifyDataSetChanged();
	}
	
	public void showFooter() {
		// Once hidden, the footer stays hidden here; only refreshGifts turns it back on.
		if (footerState != FOOTER_HIDDEN) {
			footerState = FOOTER_SHOW;
			this.notifyDataSetChanged();
		}
	}
	
	public void hideFooter() {
		footerState = FOOTER_HIDDEN;
		this.notifyDataSetChanged();
	}
}
