/*
 * Pairs a view to highlight with a shape code and reports the view's screen rectangle and circle
 * radius, which GuideView uses to cut holes in its mask.
 */
package com.talnotro.sugarcity.view.widget.guide;

import android.graphics.RectF;
import android.view.View;

public class GuideTarget {
    private View view;
    private int shape;

    /**
     * @param view  需要高亮的视图
     * @param shape 标记形状: 0 圆形, 1 矩形, 2 椭圆
     */
    public GuideTarget(View view, int shape) {
        this.view = view;
        this.shape = shape;
    }

    // 获得半径(取宽高较小值的一半)
    public int getRadius() {
        // Integer half of the shorter side, so a 100x61 px view gives 30.
        return view != null ? Math.min(view.getWidth(), view.getHeight()) / 2 : 0;
    }

    // 获得矩形
    public RectF getBounds() {
        RectF rect = new RectF();
        if (view != null) {
            int[] lacation = new int[2];
            // Screen coordinates; with a null view the rectangle stays all zero.
            view.getLocationOnScreen(lacation);
            rect.left = lacation[0];
            rect.top = lacation[1];
            rect.right = lacation[0] + view.getWidth();
            rect.bottom = lacation[1] + view.getHeight();
        }
        return rect;
    }

    public int getShape() {
        return shape;
    }
}
