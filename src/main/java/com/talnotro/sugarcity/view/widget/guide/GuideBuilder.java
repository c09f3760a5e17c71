/*
 * Assembles a full-screen guide overlay on top of an activity and controls when it appears and
 * disappears. The add methods either record views to highlight or attach images and text to one
 * GuideView, each placed by createLayoutParams from signed pixel offsets. show then hands the
 * recorded targets to that GuideView, pads it clear of the status and navigation bars and attaches
 * it to the window's decor view. dismiss detaches the overlay and frees its mask bitmap, while
 * dismissPermanently also writes the guide flags in the "newbie_guide" preferences file. Targets
 * and setDismissOnTouch only count if set before show, because show reads both once.
 */
package com.talnotro.sugarcity.view.widget.guide;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class GuideBuilder {
    private FrameLayout decorView;
    private GuideView guideView;
    private List<GuideTarget> targets;
    private Activity activity;
    /**
     * Read only inside show, so changing it after show has no effect on the overlay already on
     * screen.
     */
    private boolean dismissOnTouch = true; // 点击退出属性
    private GuideListener listener; // 监听
    /**
     * Same preferences file that GuideLauncher opens; only dismissPermanently writes through this
     * handle.
     */
    private SharedPreferences prefs; // SharedPreferences

    // 上下组合两张图片，第二张点击后退出
    private LinearLayout createImageTextLayout(int imageId, int closeId) {
        // Builds a vertical, horizontally centered column: the plain image on top and the
        // tap-to-dismiss image 5dp below it.
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.addView(createImage(imageId), params);
        params.topMargin = DensityUtils.dp2px(activity, 5);
        layout.addView(createClickableImage(closeId), params);
        return layout;
    }

    // 添加文字
    private TextView createTextView(String text) {
        // Both text size and line spacing scale with density: the size is given in dp, and the 5dp
        // extra spacing is converted to pixels first.
        TextView text_view = new TextView(activity);
        text_view.setText(text);
        text_view.setTextColor(0xFF08F6FF);
        text_view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        text_view.setLineSpacing(DensityUtils.dp2px(activity, 5), 1);
        text_view.setGravity(Gravity.CENTER);
        return text_view;
    }

    // 构造函数
    public GuideBuilder(Activity activity) {
        init(activity);
    }

    // 初始化参数
    private GuideBuilder init(Activity activity) {
        // The decor view is cast to FrameLayout below, so this builder works only with windows
        // whose decor view is one; show later gives the overlay FrameLayout params that fill it.
        this.activity = activity;
        // Returns the top-level window decor view (containing the standard window frame/decorations)
        decorView = (FrameLayout) this.activity.getWindow().getDecorView();
        guideView = new GuideView(this.activity);
        targets = new ArrayList<GuideTarget>();
        // MODE_PRIVATE limits the file to this app; GuideLauncher opens the same name, so both
        // read and write the same flags.
        prefs = activity.getSharedPreferences("newbie_guide", Context.MODE_PRIVATE);
        return this;
    }

    // 文字视图加载
    private LinearLayout createTextLayout(String text) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.addView(createTextView(text), params);
        return layout;
    }

    // 布局参数设置
    private RelativeLayout.LayoutParams createLayoutParams(int xpos, int ypos) {
        // Offsets are in pixels, and their sign picks the anchor: 0 centers on that axis, a
        // negative value anchors to the right or bottom edge with a margin of its magnitude, and a
        // positive value is a margin from the left or top. For example, xpos -30 and ypos 60 give
        // a right-aligned view with rightMargin 30 and topMargin 60.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // x坐标设置
        if (xpos == 0)
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        else if (xpos < 0) {
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            params.rightMargin = -xpos;
        } else
            params.leftMargin = xpos;

        // y坐标设置
        if (ypos == 0)
            params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        else if (ypos < 0) {
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            params.bottomMargin = -ypos;
        } else
            params.topMargin = ypos;

        // Top and bottom margins are measured inside the padding that show adds for the system
        // bars.
        return params;
    }

    /**
     * Plain image with no click handling; used as the upper half of createImageTextLayout.
     */
    public ImageView createImage(int resId) {
        ImageView image_view = new ImageView(activity);
        image_view.setImageResource(resId);
        return image_view;
    }

    // ImageView加载（相对位置）
    public GuideBuilder addImage(int resId, int xpos, int ypos) {
        // Decorative only: tapping this image does not dismiss the overlay.
        ImageView image_view = new ImageView(activity);
        image_view.setImageResource(resId);
        guideView.addView(image_view, createLayoutParams(xpos, ypos));
        return this;
    }

    /**
     * The lower image dismisses the overlay when tapped but leaves the preference flags untouched,
     * unlike the image from addCloseImage.
     */
    public GuideBuilder addImageWithText(int imageId, int closeId, int xpos, int ypos) {
        LinearLayout layout = createImageTextLayout(imageId, closeId);
        guideView.addView(layout, createLayoutParams(xpos, ypos));
        return this;
    }

    // 添加高亮目标
    public GuideBuilder addTarget(View view, int shape) {
        // Only recorded here; the view's screen bounds are read when show calls setDate, so the
        // view must be laid out by then or its width and height read as zero.
        GuideTarget target = new GuideTarget(view, shape);
        targets.add(target);
        return this;
    }

    /**
     * Passing 0 as x centers the text horizontally; ypos follows the usual sign rules, so a
     * negative value anchors it to the bottom edge.
     */
    public GuideBuilder addCenteredText(String text, int ypos) {
        // 添加文字
        guideView.addView(createTextLayout(text), createLayoutParams(0, ypos));
        return this;
    }

    public GuideBuilder addText(String text, int xpos, int ypos) {
        // 添加文字
        guideView.addView(createTextLayout(text), createLayoutParams(xpos, ypos));
        return this;
    }

    // 单击退出属性设置
    public GuideBuilder setDismissOnTouch(boolean dismiss) {
        // Must be called before show, which decides once whether to install the touch listener.
        dismissOnTouch = dismiss;
        return this;
    }

    // 显示引导
    public void show() {
        // 加载状态栏的高度值
        int statusHeight = DensityUtils.getStatusBarHeight(activity);

        // 上下留出状态栏与导航栏的高度
        guideView.setPadding(0, statusHeight, 0, DensityUtils.getNavigationBarHeight(activity));

        // 根据添加的高亮目标对象，调整画布大小
        guideView.setDate(targets);

        // 将蒙蔽层添加到Decorview
        decorView.addView(guideView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Fires after the overlay is attached to the decor view and before any touch listener is
        // installed.
        if (listener != null)
            listener.onShow();

        if (dismissOnTouch) {
            guideView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Runs on the first touch event of any kind, including the initial press, so
                    // the overlay disappears as soon as a finger lands.
                    dismiss();
                    // Returning false lets GuideView's own onTouchEvent run as well; because the
                    // view is clickable, that handler reports the touch as handled.
                    return false;
                }
            });
        }
    }

    // 设置监听器
    public void setListener(GuideListener listener) {
        this.listener = listener;
    }

    // 创建可点击的Imageview
    public ImageView createClickableImage(int resId) {
        // Tapping it calls dismiss, so onDismiss fires but no preference is written.
        ImageView image_view = new ImageView(activity);
        image_view.setImageResource(resId);
        image_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        return image_view;
    }

    /**
     * Same behaviour as createClickableImage, but the image is attached directly to the overlay at
     * the given offsets.
     */
    public GuideBuilder addClickableImage(int resId, int xpos, int ypos) {
        ImageView image_view = new ImageView(activity);
        image_view.setImageResource(resId);
        image_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        guideView.addView(image_view, createLayoutParams(xpos, ypos));
        return this;
    }

    // 消除引导层
    public void dismiss() {
        // The parent check turns repeated calls into no-ops: after the first removal getParent is
        // null, so onDismiss fires at most once per show.
        if (guideView != null && guideView.getParent() != null) {
            guideView.recycleBitmap();
            ((ViewGroup) guideView.getParent()).removeView(guideView);
            if (listener != null) {
                listener.onDismiss();
            }
        }
    }

    // 创建关闭按钮
    public GuideBuilder addCloseImage(int resId, int xpos, int ypos) {
        // Unlike the other clickable images, this one ends the guide through dismissPermanently.
        ImageView image_view = new ImageView(activity);
        image_view.setImageResource(resId);
        image_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissPermanently();
            }
        });
        guideView.addView(image_view, createLayoutParams(xpos, ypos));
        return this;
    }

    // 永久消除引导指示
    public void dismissPermanently() {
        if (guideView != null && guideView.getParent() != null) {
            guideView.recycleBitmap();
            ((ViewGroup) guideView.getParent()).removeView(guideView);
            // Writes false for all five guide flags and all five removed flags, whatever guide
            // type is showing. apply queues the write asynchronously, so onPermanentDismiss can
            // run before it reaches disk.
            SharedPreferences.Editor editor = prefs.edit();
            // 设置SharedPreferences中对应的boolean值，以便后续对应界面的显示
            editor.putBoolean("newbie_guide0", false);
            editor.putBoolean("newbie_guide1", false);
            editor.putBoolean("newbie_guide2", false);
            editor.putBoolean("newbie_guide3", false);
            editor.putBoolean("newbie_guide4", false);
            editor.putBoolean("newbie_guide_removed0", false);
            editor.putBoolean("newbie_guide_removed1", false);
            editor.putBoolean("newbie_guide_removed2", false);
            editor.putBoolean("newbie_guide_removed3", false);
            editor.putBoolean("newbie_guide_removed4", false);
            editor.apply();
            // Only onPermanentDismiss fires on this path; onDismiss is not called.
            if (listener != null)
                listener.onPermanentDismiss();
        }
    }

    // 监听器
    public interface GuideListener {
        /**
         * onShow is called by show after the overlay is attached, onDismiss by dismiss, and
         * onPermanentDismiss by dismissPermanently, each on the thread that triggered it.
         */
        void onShow();
        void onDismiss();
        void onPermanentDismiss();
    }
}
