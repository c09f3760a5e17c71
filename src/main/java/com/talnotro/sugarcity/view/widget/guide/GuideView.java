/*
 * Draws a translucent dark mask over the screen with transparent holes at the targets. setDate
 * unions the targets' screen rectangles into bounds, sizes an ARGB bitmap to that union and fills
 * it with the mask color. onDraw clears each target's shape out of that bitmap, draws the bitmap
 * at bounds, then strokes a rectangle wide enough to paint the rest of the screen. Screen
 * coordinates are used directly as view coordinates, so they line up only while the view's origin
 * is at the screen origin.
 */
package com.talnotro.sugarcity.view.widget.guide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.util.List;

public class GuideView extends RelativeLayout {
    private List<GuideTarget> targets;
    private int maskColor = 0xB2000000;
    private Paint paint;
    private Bitmap bitmap;
    private Canvas canvas;
    private PorterDuffXfermode clearMode;
    private RectF bounds;
    /**
     * Largest gap between bounds and a screen edge; set by setDate and used as the stroke width.
     */
    private float margin;

    public GuideView(Context context) {
        super(context);
        init();
    }

    public GuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    // 创建矩形扩展对象
    private RectF expandRect(RectF rectf) {
        // Grows each side by half the margin, so a stroke of width margin centered on this
        // rectangle has its inner edge on the original one; a margin of 1320 moves each side 660
        // out.
        RectF rect = new RectF();
        // 扩展左边界
        rect.left = (float) (rectf.left - margin / 2);
        // 扩展上边界
        rect.top = (float) (rectf.top - margin / 2);
        // 扩展右边界
        rect.right = (float) (rectf.right + margin / 2);
        // 扩展下边界
        rect.bottom = (float) (rectf.bottom + margin / 2);

        return rect;
    }

    // 初始化
    private void init() {
        // PorterDuff.Mode.CLEAR: 绘制的内容是镂空的
        clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        // 创建画笔
        paint = new Paint();
        // 设置抗锯齿
        paint.setAntiAlias(true);
        // This one paint, with its inner blur, both clears the holes and strokes the outer mask,
        // so hole edges and the mask border are softened.
        paint.setColor(maskColor);
        // 内发光滤镜
        paint.setMaskFilter(new BlurMaskFilter(10, BlurMaskFilter.Blur.INNER));
        // Starts empty; setDate grows it with union, which replaces an empty rectangle with the
        // first non-empty target rectangle.
        bounds = new RectF();
        // 可点击
        setClickable(true);
        /*ViewGroup默认不调用onDraw方法，需要关闭willNotDraw*/
        setWillNotDraw(false);
    }

    /**
     * The field is nulled after recycling, so a second call does nothing.
     */
    public void recycleBitmap() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no targets the mask is not drawn at all, even though setDate still created a
        // bitmap.
        if (targets != null && targets.size() > 0) {
            // 内容镂空
            paint.setXfermode(clearMode);
            paint.setStyle(Paint.Style.FILL);
            for (GuideTarget target : targets) {
                // Screen rectangle shifted by the union's top-left corner so that it lands in
                // bitmap coordinates.
                RectF rect = target.getBounds();

                // 转换为相对于bitmap的坐标
                rect.offset(-bounds.left, -bounds.top);
                // 形状: 0 圆形, 1 矩形, 2 椭圆
                switch (target.getShape()) {
                    case 0:
                        // Holes go onto the bitmap's canvas field, not the canvas passed to
                        // onDraw, so CLEAR erases mask pixels rather than the window.
                        this.canvas.drawCircle(rect.centerX(), rect.centerY(), target.getRadius(), paint);
                        break;
                    case 1:
                        this.canvas.drawRect(rect, paint);
                        break;
                    case 2:
                        this.canvas.drawOval(rect, paint);
                        break;
                }
            }
            // bitmap填充
            canvas.drawBitmap(bitmap, bounds.left, bounds.top, null);

            // 用描边把bitmap以外的区域填充为遮罩色
            paint.setXfermode(null);
            paint.setStyle(Paint.Style.STROKE);
            // For a 1080x1920 screen and bounds (100,200,500,600), the gaps are 100, 200, 580 and
            // 1320, so margin is 1320. The stroke reaches 1320 px beyond the bounds and covers
            // every screen edge, and the extra 0.1 px overlaps the bitmap edge.
            paint.setStrokeWidth(margin + 0.1f);
            canvas.drawRect(expandRect(bounds), paint);
        }
    }

    // 根据所有需要突出显示的组件的范围创建遮罩bitmap
    public void setDate(List<GuideTarget> targets) {
        this.targets = targets;
        if (this.targets != null && !this.targets.isEmpty()) {
            // An empty or null list leaves bounds at zero, so the 10x10 fallback bitmap below is
            // created.
            for (GuideTarget target : this.targets) {
                // 合并目标矩形
                bounds.union(target.getBounds());
            }
        }
        // 描边宽度取目标区域到屏幕边缘的最大距离
        margin = Math.max(Math.max(bounds.left, bounds.top), Math.max(DensityUtils.getScreenWidth(getContext()) - bounds.right, DensityUtils.getScreenHeight(getContext()) - bounds.bottom));
        // 创建遮罩用的bitmap
        if (bounds.width() > 0 && bounds.height() > 0)
            bitmap = Bitmap.createBitmap((int) bounds.width(), (int) bounds.height(), Bitmap.Config.ARGB_8888);
        else
            // bounds的宽或高为零时使用一个小的bitmap
            bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        // 让我们可以在bitmap上绘图
        canvas = new Canvas(bitmap);
        // 将画布底色设置为遮罩色
        canvas.drawColor(maskColor);
    }
}
