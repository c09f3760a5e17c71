/*
 * Shows up to three recommended apps, each with an icon, a name and an optional badge. setItems
 * takes ShortCutApp entries, keeps the first three in the adapter's own App list and redraws.
 * Binding chooses the badge from the gift and integral fields, and each click passes the bound
 * position to OnItemClickListener2.
 */
package com.talnotro.sugarcity.view.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.common.utils.Utils;
import com.talnotro.sugarcity.model.app.App;
import com.talnotro.sugarcity.model.app.ShortCutApp;
import com.talnotro.sugarcity.view.RecycleView.OnItemClickListener2;

import java.util.ArrayList;
import java.util.List;

public class FloatRecommendRecyleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


	private Context mContext;// 上下文
	private List<App> mItemList = new ArrayList<App>();
	/**
	 * Every item click uses this with no null check, so assign it through setOnItemClickListener
	 * first.
	 */
	public OnItemClickListener2 listener;

	public FloatRecommendRecyleAdapter(Context context) {
		super();
		mContext = context;
	}

	// 返回这个list多少条数据
	@Override
	public int getItemCount() {
		return mItemList.size();
	}
	
	@Override
	public long getItemId(int position) {
		return super.getItemId(position);
	}

	// 当view没显示出来之前也就是没值的时候在这里添加值
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		if (holder instanceof FloatViewHolder) {
			FloatViewHolder h = (FloatViewHolder) holder;// 向下转型
			// Kept on the holder so onClick can report the item it currently shows.
			h.position = position;
			if (mItemList != null && mItemList.size() > 0) {
				App item = mItemList.get(position);

				String url = item.getIconDownloadPath();
				if (url != null) {
					Uri uri = Uri.parse(url);
					/**
					 * 给SimpleDraveeView加载网络图片
					 * 
					 * @param uri
					 */
					Utils.loadImage(uri, h.icon, 59.7f, 59.7f);//auto fit size

					// Badge rule: a non-null gift other than "0" hides the badge; otherwise a
					// non-empty integral shows the show_not_free image; otherwise the badge is
					// hidden. For example, gift "0" with integral "10" shows it, while gift "2"
					// hides it whatever the integral is.
					if (item.getGift() != null
							&& !item.getGift().equals("0")) {
						h.giftIcon.setVisibility(View.GONE);
					} else if (item.getIntegral() != null
							&& !item.getIntegral().equals("")) {
						h.giftIcon.setVisibility(View.VISIBLE);
						h.giftIcon
								.setImageResource(R.drawable.show_not_free);
					} else {
						h.giftIcon.setVisibility(View.GONE);
					}
				} else {
					// Without an icon path the badge is hidden as well, so a reused holder does
					// not keep the previous app's badge.
					h.icon.setImageURI("");
					h.giftIcon.setVisibility(View.GONE);
				}
				h.name.setText(item.getName());
			}
		}
	}

	public void setOnItemClickListener(OnItemClickListener2 listener) {
		this.listener = listener;
	}

	// 创建新View，被LayoutManager所调用
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		View v = LayoutInflater.from(mContext).inflate(
				R.layout.flat_recommend_gridview_item, parent, false);// 加载布局
		return new FloatViewHolder(v);
	}

	/**
	 * @Description: 设置弹窗列表
	 * @param items
	 * @return void
	 */
	public void setItems(List<ShortCutApp> items) {
		mItemList.clear();
		if (items != null && items.size() > 0) {
			for (int i = 0; i < items.size(); i++) {
				// The cap is three; with five items only indices 0 to 2 are added, and the loop
				// still walks the rest.
				if (mItemList.size() < 3) {
					// ShortCutApp values are added to a List<App>, so ShortCutApp is an App
					// subtype here.
					mItemList.add(items.get(i));
				}
			}
		}

		notifyDataSetChanged();
	}
	
	/**
	 * @Description: 获取弹窗列表
	 * @param @return
	 * @return List<App>
	 */
	public List<App> getItems() {
		// Returns the adapter's own list, not a copy.
		return mItemList;
	}

	// 自定义ViewHolder继承RecycleView中的ViewHolder
	public class FloatViewHolder extends RecyclerView.ViewHolder implements
			View.OnClickListener {
		public int position;// 此VIEW所在ViewHolder的位置
		SimpleDraweeView icon;
		TextView name;
		ImageView giftIcon;

		public FloatViewHolder(View itemView) {
			super(itemView);
			icon = (SimpleDraweeView) itemView.findViewById(R.id.iv_categroyicon);
			name = (TextView) itemView.findViewById(R.id.tv_categoryName);
			
			giftIcon = (ImageView) itemView.findViewById(R.id.gift_integral);
			itemView.setOnClickListener(this);
		}

		// 点击时调用
		@Override
		public void onClick(View v) {
			// The position is the value set by the last onBindViewHolder for this holder.
			listener.onItemClick(position);
			
		}

	}

}
