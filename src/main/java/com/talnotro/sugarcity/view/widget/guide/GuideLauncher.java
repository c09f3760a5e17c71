/*
 * Shows one of five preset guide overlays after a delay, picked by the type given to the
 * constructor. show first clears the "newbie_guide_removed" flag for that type in the shared
 * preferences. It then posts a task that fills the single GuideBuilder owned by this launcher with
 * images, a close button and text, and calls that builder's show. Offsets are converted from dp to
 * pixels, and their signs pick the anchoring edge as in GuideBuilder.
 */
package com.talnotro.sugarcity.view.widget.guide;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;

import com.talnotro.sugarcity.R;

public class GuideLauncher {
    private Activity activity;
    private GuideBuilder builder;
    private SharedPreferences prefs;
    private int guideType; // 引导类型

    /**
     * Public fields; cases 0 to 3 overwrite markX and textY when the delayed task runs, so for
     * those cases only markY and textX keep a caller's value.
     */
    public int markX = 0;
    public int markY = 0;
    public int textY = 0;
    public int textX = 0;

    public GuideLauncher(Activity activity, int type) {
        builder = new GuideBuilder(activity);
        prefs = activity.getSharedPreferences("newbie_guide", Context.MODE_PRIVATE);
        this.activity = activity;
        guideType = type;
        // -1dp is negative, so the image column is anchored to the bottom edge with a 1dp margin.
        markY = DensityUtils.dp2px(this.activity, -1);
        textX = DensityUtils.dp2px(this.activity, 355);
    }

    // 是否有必要显示指引
    public static boolean shouldShow(Context context, int type) {
        return false;
    }

    public static boolean hasShown(Context context, int type) {
        return false;
    }

    // 添加引导高亮目标
    public GuideLauncher addTarget(View view, int shape) {
        builder.addTarget(view, shape);
        return this;
    }

    // 延迟显示引导
    public void show(int delay) {
        /* 保存偏好 */
        SharedPreferences.Editor editor = prefs.edit();
        // The key is built by appending the type, so type 2 writes "newbie_guide_removed2". The
        // write happens even for types that have no case below.
        editor.putBoolean("newbie_guide_removed" + guideType, false);
        editor.apply();

        // new Handler binds to the calling thread's Looper, so show must be called from a thread
        // that has one, normally the main thread where the views are built; delay is in
        // milliseconds.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                switch (guideType) {
                    case 0: // 分类导航引导

                        // -300dp is negative, so the image column is right-aligned 300dp from the
                        // right edge, and per markY it sits on the bottom edge.
                        markX = DensityUtils.dp2px(activity, -300);
                        textY = DensityUtils.dp2px(activity, -120);

                        // addText receives textY as its x and textX as its y, so the text is
                        // right-aligned 120dp from the right edge and placed 355dp below the top
                        // padding. The close image is right-aligned 10dp in and 60dp down.
                        builder.setDismissOnTouch(false)
                                .addImageWithText(R.drawable.guide_down, R.drawable.guide_hand, markX, markY)
                                .addCloseImage(R.drawable.guide_close,
                                        DensityUtils.dp2px(activity, -10), DensityUtils.dp2px(activity, 60))
                                .addText(activity.getResources().getString(R.string.guide_category), textY, textX)
                                .show();
                        break;
                    case 1:

                        // Same layout as case 0, with the column 185dp from the right edge and the
                        // same text string.
                        markX = DensityUtils.dp2px(activity, -185);
                        textY = DensityUtils.dp2px(activity, -120);

                        builder.setDismissOnTouch(false)
                                .addImageWithText(R.drawable.guide_down, R.drawable.guide_hand, markX, markY)
                                .addCloseImage(R.drawable.guide_close,
                                        DensityUtils.dp2px(activity, -10), DensityUtils.dp2px(activity, 60))
                                .addText(activity.getResources().getString(R.string.guide_category), textY, textX)
                                .show();
                        break;
                    case 2: // 发现引导

                        // Column 100dp from the right edge, with the text right-aligned 70dp in.
                        markX = DensityUtils.dp2px(activity, -100);
                        textY = DensityUtils.dp2px(activity, -70);

                        builder.setDismissOnTouch(false)
                                .addImageWithText(R.drawable.guide_down, R.drawable.guide_hand, markX, markY)
                                .addCloseImage(R.drawable.guide_close,
                                        DensityUtils.dp2px(activity, -10), DensityUtils.dp2px(activity, 60))
                                .addText(activity.getResources().getString(R.string.guide_discover), textY, textX)
                                .show();
                        break;
                    case 3: // 我的引导

                        // Column 15dp from the right edge, with the text right-aligned 20dp in.
                        markX = DensityUtils.dp2px(activity, -15);
                        textY = DensityUtils.dp2px(activity, -20);

                        builder.setDismissOnTouch(false)
                                .addImageWithText(R.drawable.guide_down, R.drawable.guide_hand, markX, markY)
                                .addCloseImage(R.drawable.guide_close,
                                        DensityUtils.dp2px(activity, -10), DensityUtils.dp2px(activity, 60))
                                .addText(activity.getResources().getString(R.string.guide_me), textY, textX)
                                .show();
                        break;
                    case 4: // 积分引导
                        // Places a fixed image at left 50dp and top 330dp, plus a tap-to-dismiss
                        // image. Only the close image writes the preference flags, and the
                        // negative y anchors the centered text 110dp above the bottom edge.
                        builder.setDismissOnTouch(false)
                                .addImage(R.drawable.guide_up, DensityUtils.dp2px(activity, 50),
                                        DensityUtils.dp2px(activity, 330))
                                .addClickableImage(R.drawable.guide_hand_point,
                                        DensityUtils.dp2px(activity, 60), DensityUtils.dp2px(activity, 270))
                                .addCloseImage(R.drawable.guide_close,
                                        DensityUtils.dp2px(activity, -10), DensityUtils.dp2px(activity, 60))
                                .addCenteredText(activity.getResources().getString(R.string.guide_points), -DensityUtils.dp2px(activity, 110))
                                .show();
                        break;
                    // Unknown types build and show nothing, though the removed flag has already
                    // been written.
                    default:
                }
            }
        }, delay);
    }

    // 监听方法
    public void showWithListener(int delay, GuideBuilder.GuideListener listener) {
        // The listener is set before show, so onShow is delivered when the delayed task attaches
        // the overlay.
        builder.setListener(listener);
        show(delay);
    }
}
