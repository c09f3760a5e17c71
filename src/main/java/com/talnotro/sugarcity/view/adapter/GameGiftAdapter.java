/*
 * Lists game gift records followed by one footer row that holds a progress bar, so the row count
 * is always the record count plus one. getItemViewType marks positions inside the list as type 0
 * and the last position as type 1, and onCreateViewHolder inflates the matching layout. footerMode
 * drives the footer: 0 shows the progress bar and 1 hides it. The set, append and refresh methods
 * change the records and this mode together, then redraw everything. Each gift row shows a name,
 * an end date and an exchange code, with a button that copies the code.
 */
package com.talnotro.sugarcity.view.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.model.giftRecord.GiftRecord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class GameGiftAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private List<GiftRecord> gifts = new ArrayList<>();// 礼包数据集合
	private int unusedCounter = 0;
	private int footerMode = 0;// 底布局模式，0显示进度条，1不显示
	private Context context;// 上下文
	/**
	 * Fetched once in the constructor from the context passed there.
	 */
	ClipboardManager clipboard;// 剪贴板

	public GameGiftAdapter(Context context) {
		this.context = context;
		clipboard = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);// 剪切板
	}

	// 返回这个list多少条数据
	@Override
	public int getItemCount() {
		// The extra slot is the footer; with no gifts there is still one row.
		return gifts.size() + 1;
	}

	@Override
	public long getItemId(int position) {
		return super.getItemId(position);
	}

	// 当view没显示出来之前也就是没值的时候在这里添加值
	@SuppressWarnings("deprecation")
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		if (holder instanceof GiftViewHolder) {
			GiftViewHolder h = (GiftViewHolder) holder;// 向下转型
			h.position = position;
			h.name.setText(gifts.get(position).getGiftName());

			// The end time is read as epoch milliseconds and shown as a day/month/year date in
			// GMT; for example, "86400000" becomes "02/01/1970 GMT 00:00".
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
			sdf.setTimeZone(TimeZone.getTimeZone("GMT+0"));

			if (gifts.get(position).getGiftActivityEndTime() != null
					&& !gifts.get(position).getGiftActivityEndTime()
							.equals("")) {
				String time = sdf.format(new Date(Long.valueOf(gifts.get(
						position).getGiftActivityEndTime()))) + " GMT 00:00";
				h.period.setText(time);
			} else {
				h.period.setText("");
			}
			h.exchangeCode.setText(gifts.get(position).getGiftExcCode());
			// The listener captures this bind's position, so copying uses the record shown when
			// the row was last bound.
			h.copyButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// This setText belongs to the deprecated text API of
					// android.content.ClipboardManager, which is why the method suppresses
					// deprecation warnings.
					clipboard.setText(gifts.get(position).getGiftExcCode());
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.copy_toast_str), Toast.LENGTH_SHORT)
							.show();
				}
			});
		} else if (holder instanceof LoadingViewHolder) {
			LoadingViewHolder h = (LoadingViewHolder) holder;
			// With no gifts, the progress bar's visibility is left untouched whatever footerMode
			// is.
			if (gifts.size() != 0) {
				if (footerMode == 0) {
					h.progressBar.setVisibility(View.VISIBLE);
				} else {
					h.progressBar.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
    * 设置游戏礼包数据集
    * @param giftsList
    * @return
    * void
    */
	public void setGifts(List<GiftRecord> giftsList) {
		gifts.clear();
		if (giftsList != null && giftsList.size() > 0) {
			gifts.addAll(giftsList);
		}
		notifyDataSetChanged();
	}

	public void appendGifts(List<GiftRecord> giftsRecord, boolean isToEnd) {
		if (isToEnd) {
			// Removing first means records already present (by equals) move to the end instead of
			// appearing twice.
			gifts.removeAll(giftsRecord);
			gifts.addAll(giftsRecord);

		}
		// The footer switches to mode 1 even when isToEnd is false and nothing was added.
		footerMode = 1;
		notifyDataSetChanged();
	}

	
	@Override
	public int getItemViewType(int position) {
		// For example, with three gifts, positions 0 to 2 are gift rows and position 3 is the
		// footer.
		if (position >= gifts.size()) {// 超出数据范围的位置
			return 1;// 为底布局
		}
		return 0;
	}

	// 创建新View，被LayoutManager所调用
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		RecyclerView.ViewHolder holder;

		if (viewType == 0) {// 如果查看类型是游戏礼包,加载游戏礼包布局
			holder = new GiftViewHolder(LayoutInflater.from(context).inflate(
					R.layout.game_gift_item, parent, false));
		} else if (viewType == 1) {// 如果查看类型是底布局,加载底布局
			holder = new LoadingViewHolder(LayoutInflater.from(context)
					.inflate(R.layout.homelist_foot_view, parent, false));
		} else {
			// Reached only for a type other than 0 or 1, which getItemViewType never returns.
			throw new RuntimeException("there is no type that matches the type "
					+ viewType + " + make sure your using types correctly");
		}
		return holder;
	}

	public void hideFooter() {
		// Sets mode 0, which shows the progress bar, but only while the mode is not already 1;
		// after mode 1, only refreshGifts returns it to 0.
		if (footerMode != 1) {
			footerMode = 0;
			notifyDataSetChanged();
		}
	}

	public void setGiftsAndEnd(List<GiftRecord> giftsList) {
		gifts.clear();
		if (giftsList != null && giftsList.size() > 0) {
			gifts.addAll(giftsList);
		}
		footerMode = 1;
		notifyDataSetChanged();
	}

	/**
    * 刷新游戏礼包
    * @param giftsList
    * void
    */
	public void refreshGifts(List<GiftRecord> giftsList) {
		// Uses the same move-to-end merge as appendGifts, but it always adds the records and
		// resets the footer to mode 0.
		gifts.removeAll(giftsList);
		gifts.addAll(giftsList);
		footerMode = 0;
		notifyDataSetChanged();
	}


    /**
    * 底View
    */
	public static class LoadingViewHolder extends RecyclerView.ViewHolder {

		public ProgressBar progressBar;

		public LoadingViewHolder(View itemView) {
			super(itemView);
			progressBar = (ProgressBar) itemView.findViewById(R.id.load_progress);

		}
	}

	/**
    * 游戏礼包Holder
    */
	class GiftViewHolder extends RecyclerView.ViewHolder {

		public int position;// 此VIEW所在ViewHolder的位置
		TextView copyButton;
		TextView name;
		TextView period;
		TextView exchangeCode;

		public GiftViewHolder(View itemView) {
			super(itemView);
			name = (TextView) itemView.findViewById(R.id.gift_name);
			period = (TextView) itemView.findViewById(R.id.gift_peroid);
			exchangeCode = (TextView) itemView
					.findViewById(R.id.gift_exchange_code);
			copyButton = (TextView) itemView.findViewById(R.id.text_copy);

		}

	}

}
