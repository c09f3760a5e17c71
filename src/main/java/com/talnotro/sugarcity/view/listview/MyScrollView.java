/*
 * Vertical scroll view that stops intercepting a touch gesture once the gesture has moved further
 * horizontally than vertically in total. The gesture then reaches the child that is being touched.
 * It tracks the sums in fields that are reset on each ACTION_DOWN.
 */
package com.talnotro.sugarcity.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 和listview的滑动冲突
 * 
 */
public class MyScrollView extends ScrollView
{

    /**
     * 记录X方向移动的总距离
     * 
     */
    private float totalDeltaX;
    
    /**
     * 记录Y方向移动的总距离
     */
    private float totalDeltaY;
    
    /**
     * 记录每次移动的X坐标
     */
    private float lastX;
    
    /**
     * 记录每次移动的Y坐标
     */
    private float lastY;

    public MyScrollView(Context context)
    {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        float deltaX;
        float deltaY;
        float curX ;
        float curY ;
        switch (ev.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                // A new gesture starts both totals from zero and sets the reference point.
                this.totalDeltaX = 0;
                this.totalDeltaY = 0;
                this.lastX = ev.getX();
                this.lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                curX = ev.getX();
                curY = ev.getY();
                // Absolute steps are summed, so back-and-forth motion adds distance. For example,
                // moves of (+8, +3) then (-6, +2) give totalDeltaX 14 and totalDeltaY 5.
                deltaX = Math.abs(curX - lastX);
                deltaY = Math.abs(curY - lastY);
                totalDeltaX += deltaX;
                totalDeltaY += deltaY;
                lastX = curX;
                lastY = curY;
                // When horizontal motion dominates, false keeps the move event with the child.
                // Otherwise ScrollView's own interception logic decides.
                if (totalDeltaX > totalDeltaY)
                {
                    return false;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
