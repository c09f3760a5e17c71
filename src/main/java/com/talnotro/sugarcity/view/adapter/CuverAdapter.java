/*
 * Pages through groups of UserMagic values in a ViewPager, with one CurveView page per
 * UserMagicList. Because getItemPosition always returns POSITION_NONE, each setMagicGroups call
 * makes the pager drop and rebuild every page it shows.
 */
package com.talnotro.sugarcity.view.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.talnotro.sugarcity.common.Logger;
import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.model.user.UserMagic;
import com.talnotro.sugarcity.model.user.UserMagicList;
import com.talnotro.sugarcity.view.widget.CurveView;

import java.util.ArrayList;
import java.util.List;

public class CuverAdapter extends PagerAdapter {

	private Context context;
	private List<UserMagicList> magicGroups = new ArrayList<UserMagicList>();

	public CuverAdapter(Context context) {
		super();
		this.context = context;
	}

	@Override
	public int getCount() {
		// With no groups, the count is 0, so the pager requests no pages.
		return (magicGroups != null && magicGroups.size() > 0) ? magicGroups.size() : 0;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Each page is built new, with no reuse. The returned view is also the page's key object,
		// which is why isViewFromObject compares by identity.
		CurveItemView curveItemView = new CurveItemView(context);
		if (magicGroups != null && magicGroups.size() > 0) {
			curveItemView.position = position;
			// The position is always below getCount, since the pager asks only for pages in that
			// range.
			List<UserMagic> magics = magicGroups.get(position).getMagics();
			curveItemView.curveView.setUserPoints(magics);
			container.addView(curveItemView);
		} else {
			// With no groups, nothing is added to the container and null is returned.
			curveItemView = null;
		}
		return curveItemView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		Logger.log("destroyItem: position:" + position);
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	public class CurveItemView extends LinearLayout {

		public int position;
		public CurveView curveView;

		public CurveItemView(Context context) {
			this(context, null, 0);
		}

		public CurveItemView(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
			// This overwrites the adapter's shared context with the page's context.
			// instantiateItem passes the adapter's own context, so the stored value stays the
			// same.
			CuverAdapter.this.context = context;
			LayoutInflater.from(CuverAdapter.this.context).inflate(R.layout.layout_curve_view, this);
			curveView = (CurveView) findViewById(R.id.cureView);
		}
	}

	/**
	 * Copies the groups; null or empty clears the pager. Pages that already exist are rebuilt,
	 * because getItemPosition reports them as no longer present.
	 */
	public void setMagicGroups(List<UserMagicList> magicGroups) {
		this.magicGroups.clear();
		if (magicGroups != null && magicGroups.size() > 0) {
			this.magicGroups.addAll(magicGroups);
		}
		notifyDataSetChanged();
	}

}
