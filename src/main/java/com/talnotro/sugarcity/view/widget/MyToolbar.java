package com.talnotro.sugarcity.view.widget;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Toolbar of the list screens. A double tap on it is reported to the listener, which the screens
 * use to scroll their list back to the top.
 */
public class MyToolbar extends Toolbar {

    private OnDoubleClickListener doubleClickListener;
    private final GestureDetector gestureDetector;

    public interface OnDoubleClickListener {
        void onDoubleClick(View view);
    }

    /**
     * The same listener under the name some screens use.
     */
    public interface OnToolbarDoubleClickListener extends OnDoubleClickListener {
    }

    public MyToolbar(Context context) {
        this(context, null);
    }

    public MyToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (doubleClickListener != null) {
                    doubleClickListener.onDoubleClick(MyToolbar.this);
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        gestureDetector.onTouchEvent(ev);
        return super.onTouchEvent(ev);
    }

    public void setOnDoubleClickListener(OnDoubleClickListener listener) {
        this.doubleClickListener = listener;
    }
}
