/*
 * Draws a chart of UserMagic values in the view's padded area. setUserPoints copies the caller's
 * list into points and requests a redraw. onDraw scans points for the smallest and largest value,
 * maps each value to a height so the largest sits at the top and the smallest at the bottom, and
 * spaces the days evenly across the width. It then draws the line, a dot on every vertex, and the
 * last entry's raw text beside its dot.
 */
package com.talnotro.sugarcity.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.talnotro.sugarcity.model.user.UserMagic;

import java.util.ArrayList;
import java.util.List;

/**
 * The magic value of each day as a line, oldest on the left, scaled between the smallest and the
 * largest value of the page. Each day is a dot; the latest value is written at its dot.
 */
public class CurveView extends View {

    /**
     * Holds its own copy of the entries, so later changes to the list passed to setUserPoints do
     * not reach the chart until it is called again.
     */
    private final List<UserMagic> points = new ArrayList<>();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The same 16dp inset is used on all four sides, so the plotting area is the view size minus
     * twice this value.
     */
    private final float padding;

    public CurveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        padding = 16 * density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
        linePaint.setColor(Color.rgb(0x6A, 0x1B, 0x9A));
        dotPaint.setColor(Color.rgb(0xF4, 0x51, 0x1E));
        textPaint.setColor(Color.rgb(0x21, 0x21, 0x21));
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    /**
     * A null list empties the chart, and onDraw then draws nothing.
     */
    public void setUserPoints(List<UserMagic> magics) {
        points.clear();
        if (magics != null) {
            points.addAll(magics);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = points.size();
        if (count == 0) {
            return;
        }
        float min = Float.MAX_VALUE;
        // Starts at the most negative float, because Float.MIN_VALUE is the smallest positive
        // float and would break all-negative data.
        float max = -Float.MAX_VALUE;
        for (UserMagic magic : points) {
            min = Math.min(min, magic.getMagicFloat());
            max = Math.max(max, magic.getMagicFloat());
        }
        // When every value is equal, range falls back to 1 to avoid dividing by zero, and every
        // point then lies on the bottom edge.
        float range = max > min ? max - min : 1f;
        float width = getWidth() - 2 * padding;
        float height = getHeight() - 2 * padding;
        // Example: width 300px, padding 16px and 5 points give a step of 268 / 4 = 67px. A single
        // point gets step 0 and sits at the left inset.
        float step = count > 1 ? width / (count - 1) : 0f;
        Path path = new Path();
        // x and y keep the last point's position after the loop, and the value label is placed
        // from it.
        float x = padding;
        float y = padding;
        for (int i = 0; i < count; i++) {
            x = padding + i * step;
            // Screen y grows downward, so values are flipped. With min 10, max 30, value 20 and
            // height 200, y is padding + 200 - 100 = padding + 100.
            y = padding + height - (points.get(i).getMagicFloat() - min) / range * height;
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        canvas.drawPath(path, linePaint);
        for (int i = 0; i < count; i++) {
            // Uses the same formula as the line, so each dot lands exactly on a vertex.
            float dotY = padding + height - (points.get(i).getMagicFloat() - min) / range * height;
            // The radius is 1.5 times the line width, which is 3dp here.
            canvas.drawCircle(padding + i * step, dotY, linePaint.getStrokeWidth() * 1.5f, dotPaint);
        }
        String last = points.get(count - 1).getMagic_value();
        if (last != null) {
            // The text ends at the last dot but is clamped to x ≥ 0. Its baseline is half the
            // padding above the dot and never above the text size, so it stays inside the top
            // edge.
            canvas.drawText(last, Math.max(0f, x - textPaint.measureText(last)), Math.max(textPaint.getTextSize(), y - padding / 2), textPaint);
        }
    }
}
