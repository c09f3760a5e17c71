/*
 * Gives a ViewPager endless looping. setAdapter wraps the caller's adapter in LoopPagerAdapter,
 * which adds a copy of the last page before the first and a copy of the first after the last, then
 * starts on the first real page. Any page-change listener, including none, is wrapped in
 * PageChangeListener. That listener records the selected position, jumps without animation from
 * either copy to its real page once scrolling goes idle, and forwards every callback to the
 * caller's listener. PageChangeListener reads the outer loopAdapter to find the two ends.
 */
package com.talnotro.sugarcity.view.widget.focus;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 专门为图文轮播而自定义的ViewPager，扩展自android.support.v4.view.ViewPager，主要用于无限轮播，
 * 例如有a,b,c三个view需要轮播，如果将a,b,c放到容器中时变成了c,a,b,c,a，当轮到第二个c时，将马上切换到第一个c（无任何动画效果），
 * 轮到第二个a时，将马上切换到第一个a，如此一来就实现了视觉上的无限轮播。
 * </p>
 * 另，这个类只用来解决“无限轮播”这个问题，不处理自动轮播。
 */
public class FocusImageCycleViewPager extends ViewPager {

	/**
	 * “无限轮播”时使用的适配器
	 */
	private LoopPagerAdapter loopAdapter;

	public FocusImageCycleViewPager(Context context) {
		super(context);
		// Installs the looping listener from construction, so looping works even if no caller
		// listener is ever set.
		setOnPageChangeListener(null);
	}

	public FocusImageCycleViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnPageChangeListener(null);
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		loopAdapter = new LoopPagerAdapter(adapter);
		super.setAdapter(loopAdapter);
		// 将当前页函数为1
		setCurrentItem(1);
	}

	@Override
	public void setOnPageChangeListener(OnPageChangeListener listener) {
		// Each call replaces the previous wrapper, so only the latest caller listener receives
		// callbacks.
		super.setOnPageChangeListener(new PageChangeListener(listener));
	}

	/**
	 * 监听滑动位置，适时地改变当前页
	 * <p>
	 * 例如 a,b,c
	 * <p>
	 * 容器中的数据  c,a,b,c,a
	 * </p>
	 * 1,2,3,4,5 -> 3,1,2,3,1
	 * <p>
	 * 只要发现滑动到第3或第5位上了，马上将当前页改变为第1位或第2位。效果就是不停的循环滑动了~
	 * </p>
	 * 
	 * <p>
	 * 但是要注意，滑动事件的改变什么时候会触发？
	 * <p>
	 * 手势“触碰时”会触发一次，“手势控制”下和“手势松开”，在结束时都会触发一次，在滑动完成前还会再触发一次！（所以不能把事件只写到“滑动完成前”）
	 * <p>
	 * 而在滑动到第3或第5位时，setCurrentItem(position,
	 * false)又会触发OnPageChangeListener事件，所以必须在考虑手势的“触碰时”和“滑动完成后”两种情况。
	 * </p>
	 */
	private class PageChangeListener implements OnPageChangeListener {

		/**
		 * 当前选中的页位置
		 */
		private int currentPosition;

		/**
		 * 需要继续传递的listener
		 */
		private OnPageChangeListener delegateListener;

		public PageChangeListener(OnPageChangeListener lis) {
			delegateListener = lis;
		}

		@Override
		public void onPageScrollStateChanged(int position) {// 当页面状态改变时调用
			if (delegateListener != null) {
				delegateListener.onPageScrollStateChanged(position);
			}
			// Jumping only when idle keeps the swipe animation intact. For example, with three
			// real pages the count is 5: idle at 4 jumps to 1, and idle at 0 jumps to 3.
			if (position == ViewPager.SCROLL_STATE_IDLE) {

				if (currentPosition == loopAdapter.getCount() - 1) {
					FocusImageCycleViewPager.this.setCurrentItem(1, false);
				} else if (currentPosition == 0) {
					FocusImageCycleViewPager.this.setCurrentItem(loopAdapter.getCount() - 2,false);
				}
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {// 当页面被滑动时调用
			if (delegateListener != null) {
				delegateListener.onPageScrolled(arg0, arg1, arg2);
			}
		}

		@Override
		public void onPageSelected(int position) {// 当新的页面被选中时调用
			// Stored before delegating so the next idle state acts on the page just selected.
			currentPosition = position;
			if (delegateListener != null) {
				delegateListener.onPageSelected(position);
			}
		}
	}

	/**
	 * “循环”时使用的适配器 <p>
	 * 例如外部adapter中有a,b,c三个view需要轮播<p>
	 * 这里会调用外部adapter.getCount()来获取有多少个view <p>
	 * 然后将其改变为：c,a,b,c,a <p>
	 * 即getCount()发生改变 <p>
	 * 
	 *
	 */
	private static class LoopPagerAdapter extends PagerAdapter {

		/**
		 * 外部调用时使用的adapter
		 */
		private PagerAdapter wrappedAdapter;

		public LoopPagerAdapter(PagerAdapter adaper) {
			wrappedAdapter = adaper;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			// Example with three wrapped pages: position 0 maps to 2, position 4 maps to 0, and
			// position 2 maps to 1.
			if (position == 0) {
				// 最左端的最后一个view，实际对应外部adapter中的最后一个view
				position = wrappedAdapter.getCount() - 1;
			} else if (position == wrappedAdapter.getCount() + 1) {
				position = 0;
			} else {
				position = position - 1;
			}

			return wrappedAdapter.instantiateItem(container, position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			int count = wrappedAdapter.getCount();
			// Uses the same mapping as instantiateItem, so the wrapped adapter destroys the page
			// it created for this position.
			wrappedAdapter.destroyItem(container, position == 0 ? count - 1 : position == count + 1 ? 0 : position - 1, object);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Delegated so page objects created by the wrapped adapter are matched by its own
			// rule.
			return wrappedAdapter.isViewFromObject(arg0, arg1);
		}

		@Override
		public int getCount() {
			// Adds two slots for the copies at each end; a null wrapped adapter gives zero pages.
			return wrappedAdapter == null ? 0 : wrappedAdapter.getCount() + 1
					+ 1;
		}
	}

}
