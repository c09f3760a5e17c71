/*
 * Shows top categories in a grid with 69x69 icons and names. setCategories replaces the contents
 * with a copy of the given list, or empties the grid on null. Each item click sends its bound
 * position and the fixed tag "1" to the ShortcutClickListener.
 */
package com.talnotro.sugarcity.view.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.common.utils.Utils;
import com.talnotro.sugarcity.model.category.Category;
import com.talnotro.sugarcity.view.RecycleView.ShortcutClickListener;

import java.util.ArrayList;
import java.util.List;

public class CategroyTopGridRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    

	private Context mContext;// 上下文
	private List<Category> mItemList = new ArrayList<Category>();
	/**
	 * Must be assigned by the caller before any item is tapped, because onClick dereferences it
	 * directly.
	 */
	public ShortcutClickListener listener;

	public CategroyTopGridRecycleAdapter(Context context) {
		super();
		mContext = context;
	}

	/**
	 * Replaces the categories shown; null leaves the grid empty.
	 */
	public void setCategories(List<Category> categories) {
		// Clearing first means each call fully replaces the grid instead of adding to it.
		mItemList.clear();
		if (categories != null) {
			mItemList.addAll(categories);
		}
		notifyDataSetChanged();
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
		if (holder instanceof CategoryViewHolder) {
			CategoryViewHolder h = (CategoryViewHolder) holder;// 向下转型
			// Saved so the holder's click handler can report which row it shows.
			h.position = position;
			// With an empty list getItemCount is zero and no holder is bound, so this check only
			// guards the lookup below.
			if (mItemList != null && mItemList.size() > 0) {
				Category category = mItemList.get(position);
				
				String url = category.getIconUrl();
				// Icons are requested at 69x69, larger than the 33x33 used by the all-categories
				// grid.
				if (url != null) {
					Uri uri = Uri.parse(url);
					/**
					 * 给SimpleDraveeView加载网络图片
					 * 
					 * @param uri
					 */
					Utils.loadImage(uri, h.icon, 69f, 69f);//auto fit size
				}
				h.name.setText(category.getName());
			}
		}
	}

	// 创建新View，被LayoutManager所调用
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		View v = LayoutInflater.from(mContext).inflate(
				R.layout.category_top_gridview_item, parent, false);// 加载布局
		return new CategoryViewHolder(v);
	}

	// 自定义ViewHolder继承RecycleView中的ViewHolder
	public class CategoryViewHolder extends RecyclerView.ViewHolder implements
			View.OnClickListener {
		public int position;// 此VIEW所在ViewHolder的位置
		SimpleDraweeView icon;
		TextView name;

		public CategoryViewHolder(View itemView) {
			super(itemView);
			icon = (SimpleDraweeView) itemView.findViewById(R.id.iv_categroyicon);
			name = (TextView) itemView.findViewById(R.id.tv_categoryName);
			itemView.setOnClickListener(this);
		}

		// 点击时调用
		@Override
		public void onClick(View v) {
			// Sends "1" where the all-categories adapter sends "0", so the listener receives which
			// grid produced the click.
			listener.onItemClick(position,"1");
			
		}

	}

}
