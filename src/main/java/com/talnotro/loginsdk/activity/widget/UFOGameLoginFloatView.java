/*
 * Semi-transparent image view, placed in its own window, that can be dragged and reports taps
 * through ClickListener. A press records where inside the view the finger landed and its screen
 * position. Each move sets the window's x and y so that this point stays under the finger, through
 * WindowManager.updateViewLayout. Vertical positions subtract the status bar height unless the
 * host activity is full screen. A release counts as a click only if the finger ends exactly where
 * it pressed.
 */
package com.talnotro.loginsdk.activity.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;

import java.lang.reflect.Field;

public class UFOGameLoginFloatView extends ImageView {
    /**
     * Finger position inside the view at press time. It is subtracted from screen positions so the
     * grabbed point stays under the finger.
     */
    private float touchOffsetX;
    private float touchOffsetY;
    private float rawX;
    private float rawY;
    /**
     * Screen position at press time, compared on release to tell a tap from a drag.
     */
    private float downRawX;
    private float downRawY;

    private ClickListener clickListener;

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;

    /**
     * False when the activity's window has FLAG_FULLSCREEN. It also stays false for a non-Activity
     * context, because init leaves it unset.
     */
    private boolean hasStatusBar;

    /**
     * Shared by all instances. A value of 0 means not yet read, so a failed lookup is retried on
     * the next call.
     */
    private static int cachedStatusBarHeight;

    public UFOGameLoginFloatView(Context context) {
        super(context);
        init(context);
    }

    public UFOGameLoginFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UFOGameLoginFloatView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Does nothing unless the view was added through a WindowManager with window layout params.
     * Example: press at (30, 20) inside the view, then move to raw (500, 820) with a 60-pixel
     * status bar; the window moves to x 470, y 740.
     */
    private void updatePosition() {
        if (!(getLayoutParams() instanceof WindowManager.LayoutParams)) {
            return;
        }
        layoutParams = (WindowManager.LayoutParams) getLayoutParams();
        layoutParams.x = (int) (rawX - touchOffsetX);
        layoutParams.y = (int) (rawY - touchOffsetY);
        windowManager.updateViewLayout(this, layoutParams);
    }

    private void init(Context context) {
        if (context instanceof Activity) {
            int flags = ((Activity) context).getWindow().getAttributes().flags;
            if ((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
                hasStatusBar = false;
            } else {
                hasStatusBar = true;
            }
        }
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        setAlpha(0.4f);

    }

    /**
     * Returns 0 for a full-screen host without any lookup.
     */
    private int getStatusBarHeight() {
        if (!hasStatusBar) {
            return 0;
        } else {
            if (cachedStatusBarHeight == 0) {
                int statusBarHeight = 0;
                try {
                    // the status bar height dimension is only reachable through the internal R class
                    Class<?> c = Class.forName("com.android.internal.R$dimen");
                    // Reads the resource id from a static field by reflection. Any failure is
                    // logged and leaves the height at 0.
                    Object obj = c.newInstance();
                    Field field = c.getField("status_bar_height");
                    int x = (Integer) field.get(obj);
                    statusBarHeight = getResources().getDimensionPixelSize(x);
                    cachedStatusBarHeight = statusBarHeight;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return cachedStatusBarHeight;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchOffsetX = event.getX();
                touchOffsetY = event.getY();

                downRawX = event.getRawX();
                downRawY = event.getRawY() - getStatusBarHeight();

                rawX = event.getRawX();
                rawY = event.getRawY() - getStatusBarHeight();
                break;

            case MotionEvent.ACTION_MOVE:
                rawX = event.getRawX();
                rawY = event.getRawY() - getStatusBarHeight();

                updatePosition();
                break;

            case MotionEvent.ACTION_UP:

                // Exact float equality, so any movement turns the gesture into a drag with no
                // click. ACTION_DOWN also sets rawX and rawY, so a press with no move reports a
                // click.
                if (downRawX == rawX && downRawY == rawY) {
                    if (clickListener != null) {
                        clickListener.onFloatClick();
                    }
                }

                break;
        }


        return true;    //  消费掉，不再响应用户touch事件
    }

    /**
     * Takes the custom ClickListener and does not replace the View overload. onTouchEvent consumes
     * every event without calling super, so listeners set through the View overload do not fire
     * from touches.
     */
    public void setOnClickListener(ClickListener listener) {
        clickListener = listener;
    }

    public interface ClickListener {
        void onFloatClick();
    }

}
