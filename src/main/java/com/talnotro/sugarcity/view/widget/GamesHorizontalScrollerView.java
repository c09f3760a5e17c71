/*
 * Horizontal scroller whose first child, a LinearLayout, holds a sliding window of item views
 * built by a GalleryAdapter. During a drag, onTouchEvent calls loadNext when the scroll offset
 * reaches itemWidth; loadNext drops the first child and appends the adapter's next item. It calls
 * loadPrevious when the offset is back at zero; loadPrevious drops the last child and prepends an
 * earlier item. viewIndexMap keeps each shown view's adapter position so onClick can report it.
 * Each window change whitens the children and notifies the ImageChangeListener. contentLayout is
 * assigned only in onMeasure, so loading depends on a prior measure pass.
 */
package com.talnotro.sugarcity.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.talnotro.sugarcity.view.adapter.GalleryAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * 横向ScrollView 自定义组件
 */
public class GamesHorizontalScrollerView extends HorizontalScrollView
        implements View.OnClickListener {

    private ImageChangeListener imageChangeListener;
    private GalleryAdapter adapter;
    private ItemClickListener itemClickListener;

    private LinearLayout contentLayout;
    /**
     * Subtracted from currentIndex to pick the position that loadPrevious prepends.
     */
    private int minIndex;
    /**
     * Raised by each successful append and lowered by each prepend; loadPrevious does nothing
     * while it is zero.
     */
    private int loadedCount;
    /**
     * Adapter position of the view most recently appended by loadNext.
     */
    private int currentIndex;
    private int itemWidth;
    /**
     * Maps each child to its adapter position. Entries are removed together with their views, so
     * lookups cover the children on screen.
     */
    private Map<View, Integer> viewIndexMap = new HashMap<View, Integer>();
    private int screenWidth;

    public GamesHorizontalScrollerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
    }

    /**
     * 加载下一张图片
     */
    protected void loadNext() {
        // Stops at the adapter's last item. For example, with 10 items and currentIndex 9 nothing
        // changes.
        if (adapter == null || adapter == null
                || currentIndex == adapter.getCount() - 1) {
            return;
        }
        // 移除第一张图片，且将水平滚动位置置0
        scrollTo(0, 0);
        // The map entry goes first because after removeViewAt(0) index 0 holds the next view.
        viewIndexMap.remove(contentLayout.getChildAt(0));
        contentLayout.removeViewAt(0);
        
        //添加当前图片的下一张到最后
        View view = adapter.getView(++currentIndex, null, contentLayout);
        if(view!=null){
	        view.setOnClickListener(this);
	        contentLayout.addView(view);
	        viewIndexMap.put(view, currentIndex);
	        loadedCount++;
	        if (imageChangeListener != null) {
	            notifyImageChanged();
	        }
        }
    }

    /**
     * 加载前一张图片
     */
    protected void loadPrevious() {
        if (loadedCount == 0) { // 当前没有图片被加载，则返回
            return;
        }
        // For example, currentIndex 5 and minIndex 2 load item 3; a negative result means nothing
        // earlier can load.
        int index = currentIndex - minIndex;
        if (index < 0) { // 当前位置不可往前加载
            return;
        }
        int lastIndex = contentLayout.getChildCount() - 1;
        // The entry is removed before the view for the same reason as in loadNext.
        viewIndexMap.remove(contentLayout.getChildAt(lastIndex));
        contentLayout.removeViewAt(lastIndex);// 移除最后一张图片
        View view = adapter.getView(index, null, contentLayout); // 获取当前位置的前一张图片
        viewIndexMap.put(view, index);
        
        if(view != null){
            
            contentLayout.addView(view, 0); // 添加图片到最前端
            view.setOnClickListener(this);
        }
        // Shifts the view by one item width to offset the content moved right by the prepended
        // view.
        scrollTo(itemWidth, 0); // 放置好图片后，置当前位置为第1个图片
        currentIndex--; // 当前位置递减
        loadedCount--;
        if (imageChangeListener != null) {
            notifyImageChanged();
        }
    }

    /**
     * Callers check that imageChangeListener is set before calling this. It reports loadedCount
     * and the current first child after resetting every background to white.
     */
    public void notifyImageChanged() {
        for (int i = 0; i < contentLayout.getChildCount(); i++) {
            contentLayout.getChildAt(i).setBackgroundColor(Color.WHITE);
        }
        imageChangeListener.onImageChanged(loadedCount,
                contentLayout.getChildAt(0));
    }

    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            // 处理点击后颜色变化
            for (int i = 0; i < contentLayout.getChildCount(); i++) {
                contentLayout.getChildAt(i).setBackgroundColor(Color.WHITE);
            }
            // The position is unboxed from viewIndexMap. Views registered here are put in the map
            // when they are added.
            itemClickListener.onItemClick(v, viewIndexMap.get(v));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Fetched after each measure. The XML layout must give this view a LinearLayout as its
        // first child, or the cast throws.
        contentLayout = (LinearLayout) getChildAt(0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                int scrollX = getScrollX();
                // scrollX随着水平滑动不断增长
                if (scrollX >= itemWidth) {
                    loadNext();
                }
                // An offset of exactly zero means the left edge is reached.
                if (scrollX == 0) {
                    loadPrevious();
                }
                break;
        }
        // The window changes above only adjust content; super still performs the scroll.
        return super.onTouchEvent(ev);
    }

    public void setCurrentImageChangeListener(ImageChangeListener listener) {
        imageChangeListener = listener;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    // 当前图片改变的事件监听
    public interface ImageChangeListener {
        /**
         * topIndex receives loadedCount and view receives the first child, as notifyImageChanged
         * passes them.
         */
        public void onImageChanged(int topIndex, View view);
    }

    // ItemClick的事件监听
    public interface ItemClickListener {
        /**
         * pos is the adapter position stored in viewIndexMap for the clicked view.
         */
        public void onItemClick(View view, int pos);
    }

}
