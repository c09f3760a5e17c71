/*
 * Draws a download button as a rounded bar with a progress fill and centered uppercase status
 * text, and keeps it in step with the download task for one string tag. The tag, package name plus
 * "_v" plus version, is split into package name and version code. It is used to find an
 * AppDownloadTask in DownloadManager, and the view registers as that task's stats listener while
 * attached. Each Stats update runs setTaskStats, then updateTextView, then setText and
 * setProgress, then invalidate, and dispatchDraw repaints. Clicks pass the current Stats to the
 * external ClickListener and then re-read the stats. Text is only shortened after onSizeChanged
 * has computed textMaxWidth.
 */
package ape.game.download.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import ape.game.download.DownloadLog;
import ape.game.download.DownloadManager;
import ape.game.download.R;
import ape.game.download.model.AppDownloadTask;
import ape.game.download.status.Stats;
import ape.game.download.status.StatsModel;

/**
 * <h4> 圆角矩形进度条 </h4>
 * <p>
 * <p>注意: 要使用 {@link #setStringTag(String)} 设置tag(包名+版本号)
 * <p>可设置参数:   {@code progress, text, textSize, backgroundColor,
 * progressColor}
 * <p>需要设置点击事件: {@link #setClickListener(ProgressListeners.ClickListener)}
 *
 */

public class ProgressTextView extends LinearLayout implements View.OnClickListener,
        StatsModel.StatsListener {
    /**
     * 后台圆角矩形画笔
     */
    private Paint backgroundPaint;


    /**
     * Y position of the text baseline, set in onSizeChanged so the text is centered vertically.
     */
    private float textBaseline;
    /**
     * 预留的最小空间
     */
    private float reservedWidth;
    /**
     * 主要内容的画笔
     */
    private TextPaint ellipsizePaint;
    /**
     * Track color used in every state except the zero-progress download and update states.
     */
    private int backgroundColor;
    /**
     * Background color used while the state is DOWNLOAD or UPDATE and the percent is 0.
     */
    private int noProgressColor;
    /**
     * 进度条色彩
     */
    private Paint progressPaint;
    /**
     * Fill color of the part of the bar that shows progress.
     */
    private int progressColor;
    /**
     * 弧度大小
     */
    private int roundSize;
    /**
     * Covers the whole view; it is drawn twice per frame, once in the background color and once in
     * the progress color under a clip.
     */
    private RectF backgroundRect;
    /**
     * Spans from the left edge to the progress position and is used only as a clip region; its
     * right edge is recomputed on every draw.
     */
    private RectF progressRect;
    /**
     * Draws the text over the unfilled part of the bar; its color changes with state in
     * updateTextView.
     */
    private Paint textPaint;
    /**
     * White copy of textPaint used for the text over the filled part, so the text color switches
     * exactly at the progress edge.
     */
    private Paint clipTextPaint;
    /**
     * Width above which setText shortens the text with an ellipsis; it stays 0 until the first
     * onSizeChanged, and 0 turns shortening off.
     */
    private float textMaxWidth;
    private int textColor;
    /**
     * 文字内容
     */
    private String text;
    /**
     * 文字大小
     */
    private int textSize;

    /**
     * Percent from 0 to 100; setProgress keeps it clamped to that range.
     */
    private int progress;

    /**
     * 当前按钮的tag
     */
    private String stringTag;
    private final String logTag;
    private final int defaultNoProgressColor;
    /**
     * 默认颜色
     */
    private final int defaultBackgroundColor;
    private final int defaultProgressColor;
    private final int defaultTextSize;
    private final int defaultRoundSize;
    /**
     * 进度条最大值
     */
    private final int maxProgress;
    /**
     * 当前按钮的状态
     */
    private Stats taskStats;
    /**
     * Size and center cache, filled in onSizeChanged and read by drawContent and
     * updateProgressRect.
     */
    private int viewWidth;
    private int viewHeight;
    private int centerX;
    private int centerY;
    /**
     * 点击事件
     */
    private ProgressListeners.ClickListener clickListener;
    /**
     * 包名
     */
    private String packageName;
    /**
     * 版本号
     */
    private String versionCode;

    public ProgressTextView(Context context) {
        this(context, null);
    }

    public ProgressTextView(Context context, AttributeSet attrs) {
        // Views that are inflated obtain their style information by using the view constructor that takes a Context and an AttributeSet argument and does not specify a default style from the theme.
        this(context, attrs, 0);
    }

    /**
     * Reads the styleable attributes with defaults, clamps progress and builds the paints. It also
     * adds a full-size child View whose background is the theme's selectableItemBackground, which
     * gives touch feedback.
     */
    public ProgressTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        logTag = this.getClass().getSimpleName();

        defaultNoProgressColor = Color.argb(255, 0x00, 0xb2, 0xa9);

        defaultBackgroundColor = Color.argb(255, 0xd6, 0xd6, 0xd6);

        defaultProgressColor = Color.argb(255, 0x47, 0xb2, 0x00);

        defaultTextSize = 15;

        defaultRoundSize = 5;

        stringTag = "";
        // Starts with an empty Stats so updateTextView and onClick have an object before any task
        // is bound.
        taskStats = new Stats();
        // 进度初始值
        progress = 0;
        // 进度条最大值
        maxProgress = 100;
        // 进度条矩形
        backgroundRect = new RectF(0, 0, 1, 1);
        // Zero width, so no progress is shown before layout.
        progressRect = new RectF(0, 0, 0, 1);
        textSize = 0;
        // 点击事件
        View container_clickable = new View(context);
        container_clickable.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ProgressTextView);
        backgroundColor = typedArray.getColor(R.styleable.ProgressTextView_backgroundColor, defaultBackgroundColor);
        progressColor = typedArray.getColor(R.styleable.ProgressTextView_progressColor, defaultProgressColor);
        noProgressColor = typedArray.getColor(R.styleable.ProgressTextView_noProgressColor, defaultNoProgressColor);
        textColor = typedArray.getColor(R.styleable.ProgressTextView_textColor, Color.BLACK);

        // progress is always 0 at this point, so the attribute value is always read.
        if (progress == 0) {
            progress = typedArray.getInt(R.styleable.ProgressTextView_progress, 0);
        }
        CharSequence textContent = typedArray.getText(R.styleable.ProgressTextView_text);
        if (textContent != null) {
            text = textContent.toString();
        }
        // The default 15 is returned unchanged by getDimensionPixelSize, so it counts as raw
        // pixels, not sp.
        textSize = typedArray.getDimensionPixelSize(R.styleable.ProgressTextView_textSize, defaultTextSize);
        roundSize = typedArray.getDimensionPixelSize(R.styleable.ProgressTextView_roundSize, defaultRoundSize);

        typedArray.recycle();

        // Clamps the attribute value, for example 130 becomes 100 and -5 becomes 0.
        progress = progress <= 100 ? progress : 100;
        // 进度的取值范围为0~100
        progress = progress < 0 ? 0 : progress;

        // 初始化画笔
        initPaints();
        // The child View has no click listener of its own, so taps are handled by this layout's
        // onClick.
        setOnClickListener(this);

        addView(container_clickable);

        int[] attrsArray = new int[]{
                android.R.attr.selectableItemBackground
        };

        TypedArray ta = context.getTheme().obtainStyledAttributes(attrsArray);
        Drawable bg = ta.getDrawable(0);
        ta.recycle();
        container_clickable.setBackground(bg);
    }

    /**
     * 在onAttach或者模块可见时自动调用，刷新某些操作/绑定状态
     */
    private void refreshOnResume() {
        // If the manager has a task for the tag, the task is asked to refresh its stats. Otherwise
        // the view shows a new StatsModel built from the parsed package name and version code.
        AppDownloadTask task = DownloadManager.getInstance().getTask(getStringTag());
        if (task != null) {
            task.refreshStats();
        } else {
            StatsModel statsModel = new StatsModel(getPackageName(),
                    getVersionCode());
            statsModel.addListener(null);
            this.setTaskStats(statsModel);
        }
        DownloadLog.logIfLoggable(logTag, "refreshOnResume(), tag="
                + getStringTag());
    }

    /**
     * Paints in two passes: the track with normal text across the full width, then a clip to
     * progressRect, the bar in the progress color and white text. The text is uppercased in place
     * on every draw.
     */
    private void drawContent(Canvas canvas) {
        if (text == null) {
            text = "";
        }
        // 转换为大写
        text = text.toUpperCase();

        // 修改进度条坐标
        updateProgressRect();

        // 绘制背景矩形
        canvas.drawRoundRect(backgroundRect, roundSize, roundSize,
                backgroundPaint);
        // 绘制背景文字
        canvas.drawText(text, centerX, textBaseline, textPaint);

        // 保存画布状态
        canvas.save();
        // 绘制进度条文字
        // 裁剪文字绘图框
        canvas.clipRect(progressRect);
        // 绘制进度条
        canvas.drawRoundRect(backgroundRect, roundSize, roundSize,
                progressPaint);
        // 绘制文字
        canvas.drawText(text, centerX, textBaseline, clipTextPaint);
        // Restores the canvas so the clip does not reach the child drawn by super.dispatchDraw.
        canvas.restore();
    }

    /**
     * 获取状态统计信息
     */
    private synchronized void updateStats() {
        // Shows the manager's task Stats when a task exists for the tag, otherwise a new
        // StatsModel for the parsed package and version.
        AppDownloadTask task = DownloadManager.getInstance().getTask(getStringTag());
        if (task != null) {
            DownloadLog.logIfLoggable(logTag, "updateStats(), tag="
                    + getStringTag());
            this.setTaskStats(task.getStats());
        } else {
            StatsModel statsModel = new StatsModel(getPackageName(),
                    getVersionCode());
            statsModel.addListener(null);
            this.setTaskStats(statsModel);
        }
    }

    /**
     * 更新进度条绘制矩形
     */
    private void updateProgressRect() {
        // 当前进度占比
        progressRect.right = viewWidth * progress / 100;
    }

    private void initPaints() {

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setStyle(Paint.Style.FILL);

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        textPaint.setTextAlign(Paint.Align.CENTER);

        // Copied once at init, so later textPaint color changes do not reach it, while its size
        // and centering stay the same.
        clipTextPaint = new Paint(textPaint);
        clipTextPaint.setColor(Color.WHITE);

        ellipsizePaint = new TextPaint(textPaint);
        // Keeps three text sizes of width free, for example 45 px at a 15 px text size, and
        // onSizeChanged subtracts this from the space for text.
        reservedWidth = textPaint.getTextSize() * 3;

    }

    /**
     * 设置文字整体信息风格
     */
    private void updateTextView() {

        // 当前按钮的状态不为空
        if (taskStats != null) {
            // Shows the status string resource for the state; setText may shorten it to
            // textMaxWidth.
            setText(taskStats.getStatusTextRes());
            int percent = 0;
            if (taskStats.getTotalBytes() != 0) {
                // Multiplies before dividing so small fractions survive; for example 2,550 of
                // 10,000 bytes gives 25. When the total is 0, percent stays 0.
                percent = (int) ((taskStats.getDownloadedBytes() * 100) / taskStats.getTotalBytes());
            }
            // The three install states always show a full bar, whatever the byte counts.
            if (taskStats.getState() == Stats.ENUM.STATS_INSTALL || taskStats.getState() == Stats.ENUM.STATS_INSTALLING || taskStats.getState() == Stats.ENUM.STATS_INSTALLED) {
                percent = 100;
            }

            // 未下载之前使用无进度色彩 且 进度为0
            if ((taskStats.getState() == Stats.ENUM.STATS_DOWNLOAD || taskStats.getState() == Stats.ENUM.STATS_UPDATE) && percent == 0) {
                // With 0 percent nothing is filled, so the whole button takes this color and white
                // text.
                backgroundPaint.setColor(noProgressColor);
                // 无进度时使用白字
                textPaint.setColor(Color.WHITE);
            } else {
                backgroundPaint.setColor(backgroundColor);
                textPaint.setColor(textColor);
            }
            DownloadLog.info(logTag, "updateTextView(), textContent="
                    + text + ", percent=" + percent);

            this.setProgress(percent);
        }

    }

    /**
     * For example "com.example.game_v12" sets package "com.example.game" and version "12". A tag
     * with no "_v" becomes the whole package name. A tag with more than one "_v" sets no version,
     * and the last version set stays.
     */
    private void parseStringTag() {
        String tag = this.getStringTag();
        if (!TextUtils.isEmpty(tag)) {
            String[] array = tag.split("_v");
            this.setPackageName(array[0]);
            if (array.length == 2) {
                this.setVersionCode(array[1]);
            }
        }
    }

    private void setText(int resId) {
        setText(getResources().getString(resId));
    }

    /**
     * Measures with textPaint and shortens with ellipsizePaint, which has the same size. For
     * example, text 150 px wide with textMaxWidth 120 is cut and given a trailing ellipsis. An
     * empty or null string clears the text.
     */
    private void setText(String s) {
        if (!TextUtils.isEmpty(s)) {
            float wid = textPaint.measureText(s);
            // 文本内容超出主要内容区域
            if (wid > textMaxWidth && textMaxWidth > 0) {
                text = TextUtils.ellipsize(s, ellipsizePaint, textMaxWidth,
                        TextUtils.TruncateAt.END).toString();
            } else {
                text = s;
            }
            DownloadLog.logIfLoggable(logTag,
                    "setText(), CURRENT SIZE=" + textPaint.measureText(text)
                            + ", textMaxWidth=" + textMaxWidth);
        } else {
            text = "";
        }
        invalidate();
    }

    @Override
    public void onStatsChanged(Stats stats) {
        this.setTaskStats(stats);
    }

    /**
     * 添加或者移除监听器
     */
    public void setListening(boolean listener) {
        // Does nothing for an empty tag, or while the manager has no task for it. onClick,
        // setStringTag and onAttachedToWindow call this again later.
        String tag = this.getStringTag();
        if (tag.length() == 0) {
            return;
        }
        AppDownloadTask task = DownloadManager.getInstance().getTask(tag);
        if (task != null) {
            DownloadLog.logIfLoggable(logTag,
                    "listenerChange(), find download ok, changeListener, add="
                            + listener + ", tag=" + getStringTag());
            if (listener) {
                task.addStatsListener(ProgressTextView.this);
            } else {
                task.removeStatsListener(ProgressTextView.this);
            }
        }
    }

    /**
     * Custom content is drawn first so the touch-feedback child is drawn on top of it.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // 前景绘制图像
        drawContent(canvas);
        // 长按/点击时 该View有形态变化
        super.dispatchDraw(canvas);
    }

    public String getPackageName() {
        return packageName;
    }

    @Override
    public String getStringTag() {
        return stringTag;
    }

    public String getVersionCode() {
        return versionCode;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setListening(true);
    }

    @Override
    public void onClick(View view) {
        // A null Stats is only logged; the listener still receives it.
        if (taskStats == null) {
            DownloadLog.error(logTag, "onClick(), taskStats=null");
        }
        if (clickListener != null) {
            clickListener.onClick(taskStats);
        } else {
            DownloadLog.error(logTag, "onClick(), mClickListener=null");
        }
        // Registers again in case the click listener created the task, then pulls the task's
        // current Stats into the view.
        setListening(true);
        // 等所有listener执行完成后(状态将变化)，从管理器中获取状态对象
        updateStats();
    }

    /**
     * 释放资源
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops this view from receiving Stats from the task once it leaves the window.
        setListening(false);
    }

    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        // 1 is the value of View.SCREEN_STATE_ON.
        if (1 == screenState) {
            DownloadLog.logIfLoggable(logTag,
                    "onScreenStateChanged(), SCREEN_STATE_ON, refreshOnResume");
            refreshOnResume();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);

        // Recomputes every coordinate used by drawContent; the rectangles keep their left and top
        // at 0.
        viewWidth = this.getWidth();
        viewHeight = this.getHeight();
        centerX = viewWidth / 2;
        centerY = viewHeight / 2;

        backgroundRect.right = viewWidth;
        backgroundRect.bottom = viewHeight;

        progressRect.bottom = viewHeight;

        // 纠正文字的baseline位置
        textBaseline = centerY -
                (textPaint.descent() + textPaint.ascent()) / 2;
        // 文字水平内边距
        float textPaddingHorizontal = getResources().getDimension(R.dimen.progress_text_padding_horizontal);
        // For example width 300, padding 12 and reserved 45 give 300 - 24 - 45 = 231 px for text.
        textMaxWidth = viewWidth - textPaddingHorizontal * 2 - reservedWidth;
        DownloadLog.logIfLoggable(logTag,
                "onSizeChanged(), sizeWidth=" + viewWidth + ", textMaxWidth"
                        + textMaxWidth + ", textPaddingHorizontal"
                        + textPaddingHorizontal);
        // Re-runs the text update so the status text is measured against the new textMaxWidth.
        updateTextView();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        DownloadLog.logIfLoggable(logTag, "onVisibilityChanged(), tag="
                + getStringTag() + ", visibility=" + visibility);
        // Refreshes the task and then re-reads its stats each time the view becomes visible.
        if (visibility == VISIBLE) {
            refreshOnResume();
            updateStats();
        }
    }

    public void setClickListener(ProgressListeners.ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * 设置包名
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * 设置进度(0~100)
     */
    public void setProgress(int progress) {
        // Clamps to 0..100; the fill width is worked out at draw time from this value.
        progress = progress <= 100 ? progress : 100;
        this.progress = progress < 0 ? 0 : progress;
        invalidate();
    }

    /**
     * 设置双重Tag进行标示
     * <p>推荐方式:  包名+版本号 的方式
     */
    public void setStringTag(String tag) {
        // Unregisters under the old tag before the tag changes, then registers under the new one
        // and loads its stats. A null tag becomes empty; parsing is then skipped and the package
        // and version keep their old values.
        setListening(false);
        if (tag == null) {
            stringTag = "";
        } else {
            stringTag = tag;
            parseStringTag();
        }
        setListening(true);
        updateStats();
    }

    /**
     * 该类主要根据{@link Stats}的变化进行状态修改
     */
    public void setTaskStats(Stats stats) {
        // A null argument is replaced with an empty Stats, so updateTextView always has an object
        // to read.
        if (stats == null) {
            this.taskStats = new Stats();
        } else {
            this.taskStats = stats;

        }
        updateTextView();
    }

    /**
     * 设置版本号
     */
    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

}
