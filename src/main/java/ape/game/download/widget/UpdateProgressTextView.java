/*
 * Draws a rounded progress button for the single update download held by UpdateManager, with the
 * same two-pass bar and white-over-fill text. While attached, the view is passed to the model
 * through setListener, and detaching passes null. Each Stats update runs setTaskStats, then
 * updateTextView, then setProgress, and the view redraws. A click sends the current Stats to one
 * of four ClickListeners chosen by state. When the model's notification is hidden, clicks take a
 * separate path and updateTextView leaves the text and progress untouched.
 */
package ape.game.download.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import ape.game.download.DownloadLog;
import ape.game.download.R;
import ape.game.download.UpdateManager;
import ape.game.download.model.DownloadTask;
import ape.game.download.status.Stats;

/**
 * <h4> 更新下载进度按钮 </h4>
 * <p>
 */

public class UpdateProgressTextView extends LinearLayout implements
        DownloadTask.StatsListener {

    /**
     * 后台圆角矩形画笔
     */
    private Paint backgroundPaint;

    /**
     * Track color used in every state except the zero-progress download and update states.
     */
    private int backgroundColor;

    /**
     * 进度条色彩
     */
    private Paint progressPaint;

    private int progressColor;

    /**
     * backgroundRect covers the whole view; progressRect runs from the left edge to the progress
     * position and is used only as a clip.
     */
    private RectF backgroundRect;
    private RectF progressRect;
    private Paint textPaint;

    /**
     * White copy of textPaint drawn inside the progress clip, so the text over the fill is white.
     */
    private Paint clipTextPaint;
    /**
     * Baseline y that centers the text, set in onSizeChanged.
     */
    private float textBaseline;
    /**
     * 文字内容
     */
    private String text;

    /**
     * 文字大小
     */
    private int textSize;
    private int progress;
    /**
     * Upper bound for progress, used by setProgress and updateProgressRect.
     */
    private final int maxProgress;
    private final String logTag;
    /**
     * No attribute can override it; updateTextView and the public setText use it as the
     * zero-progress background.
     */
    private final int defaultNoProgressColor;
    /**
     * 默认颜色
     */
    private final int defaultBackgroundColor;
    private final int defaultProgressColor;
    private final int defaultTextSize;
    /**
     * Never null after construction, because setTaskStats swaps null for a new Stats.
     */
    private Stats taskStats;
    private int viewWidth;
    private int viewHeight;
    private int centerX;
    private int centerY;
    /**
     * 下载事件监听器
     */
    private ProgressListeners.ClickListener downloadListener;
    /**
     * 安装事件监听器
     */
    private ProgressListeners.ClickListener installListener;
    /**
     * 更新事件监听器
     */
    private ProgressListeners.ClickListener updateListener;
    /**
     * 暂停事件监听器
     */
    private ProgressListeners.ClickListener pauseListener;
    /**
     * 点击事件监听器
     */
    View.OnClickListener clickListener;

    public UpdateProgressTextView(Context context) {
        this(context, null);
    }

    public UpdateProgressTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads only background color, progress color, progress, text and text size from the
     * ProgressTextView styleable. It then builds the paints and the click handler and adds a
     * full-size child with selectableItemBackground for touch feedback.
     */
    public UpdateProgressTextView(Context context, AttributeSet attrs,
                                  int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        logTag = this.getClass().getSimpleName();

        defaultNoProgressColor = Color.argb(255, 0xfb, 0x63, 0x66);

        defaultBackgroundColor = Color.argb(255, 0xd6, 0xd6, 0xd6);

        defaultProgressColor = Color.argb(255, 0xfb, 0x63, 0x66);

        defaultTextSize = 15;

        taskStats = new Stats();
        // 进度初始值
        progress = 0;
        // 进度条最大值
        maxProgress = 100;
        // 进度条矩形
        backgroundRect = new RectF(0, 0, 1, 1);
        progressRect = new RectF(0, 0, 0, 1);
        textSize = 0;

        // 点击事件

        View container_clickable = new View(context);
        container_clickable.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.ProgressTextView);
        backgroundColor = typedArray.getColor(
                R.styleable.ProgressTextView_backgroundColor,
                defaultBackgroundColor);
        progressColor = typedArray.getColor(
                R.styleable.ProgressTextView_progressColor,
                defaultProgressColor);

        // progress is always 0 here, so the attribute value is always read.
        if (progress == 0) {
            progress = typedArray.getInt(
                    R.styleable.ProgressTextView_progress, 0);
        }
        CharSequence textContent = typedArray
                .getText(R.styleable.ProgressTextView_text);
        if (textContent != null) {
            text = textContent.toString();
        }
        // The default 15 is used as raw pixels, because getDimensionPixelSize returns the default
        // unchanged.
        textSize = typedArray.getDimensionPixelSize(
                R.styleable.ProgressTextView_textSize, defaultTextSize);

        typedArray.recycle();

        // Clamps the attribute value, for example 130 becomes 100 and -5 becomes 0.
        progress = progress <= 100 ? progress : 100;
        // 进度的取值范围为0~100
        progress = progress < 0 ? 0 : progress;

        // 初始化画笔
        initPaints();

        // 点击事件监听器
        clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (taskStats == null) {
                    DownloadLog.debug(logTag, "taskStats == null");
                } else {
                    DownloadTask model = UpdateManager.getInstance().getModel();
                    // 通知隐藏的时候，且能获取到任务
                    if (model != null && model.isNotifyHidden()) {
                        DownloadLog.debug(logTag, "download autoMode");
                        if (model.checkDownloadedByFile()) {
                            if (downloadListener != null) {
                                downloadListener.onClick(taskStats);
                            }
                        } else {
                            if (model.isDownloading()) {
                                model.setShowNotify(true);
                                model.showNotify();
                                taskStats
                                        .setState(Stats.ENUM.STATS_DOWNLOADING);
                                updateTaskStats();
                            } else {
                                model.setShowNotify(true);
                                if (downloadListener != null) {
                                    downloadListener.onClick(taskStats);
                                }
                            }
                        }
                    } else {
                        // Visible-notification path, mapped by state: error, pause, continue and
                        // download go to downloadListener; update goes to updateListener;
                        // downloading goes to pauseListener; install and installing go to
                        // installListener.
                        switch (taskStats.getState()) {
                            case STATS_ERROR:
                            case STATS_PAUSE:
                            case STATS_CONTINUE:
                            case STATS_DOWNLOAD:
                                if (downloadListener != null) {
                                    downloadListener.onClick(taskStats);
                                }
                                break;
                            case STATS_UPDATE:
                                if (updateListener != null) {
                                    updateListener.onClick(taskStats);
                                }
                                break;
                            case STATS_DOWNLOADING:
                                if (pauseListener != null) {
                                    pauseListener.onClick(taskStats);
                                }
                                break;
                            case STATS_INSTALL:
                            case STATS_INSTALLING:
                                if (installListener != null) {
                                    installListener.onClick(taskStats);
                                }
                                break;
                            // Other states, such as INSTALLED, fire no listener, though the view
                            // still re-reads the stats below.
                            default:
                                break;
                        }
                        // Pulls the model's Stats again so the button shows the state after the
                        // listener has run.
                        updateTaskStats();
                    }
                }
            }
        };
        setOnClickListener(clickListener);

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
     * Corner radius is a fixed 48 px. The text is drawn once normally and once in white inside the
     * progress clip.
     */
    private void drawContent(Canvas canvas) {
        if (text == null) {
            text = "";
        }
        text = text.toUpperCase();
        updateProgressRect();
        canvas.drawRoundRect(backgroundRect, 48, 48, backgroundPaint);
        canvas.drawText(text, centerX, textBaseline, textPaint);

        canvas.save();

        canvas.clipRect(progressRect);
        canvas.drawRoundRect(backgroundRect, 48, 48, progressPaint);
        canvas.drawText(text, centerX, textBaseline, clipTextPaint);
        canvas.restore();
    }

    /**
     * 通知更新任务刷新状态
     */
    private void resumeDownload() {
        // Only asks the model to update its size stats; the view picks up any result through
        // onStatsChanged or updateTaskStats.
        DownloadTask task = UpdateManager.getInstance().getModel();
        if (task != null) {
            task.updateStatsSize();
        }
    }

    /**
     * 更新状态的UI
     */
    private synchronized void updateTaskStats() {
        // Without a model, setTaskStats(null) makes the button show the UPDATE state.
        DownloadTask task = UpdateManager.getInstance().getModel();
        if (task != null) {
            this.setTaskStats(task.getStats());
        } else {
            this.setTaskStats(null);
        }
    }

    /**
     * 更新进度条百分比
     */
    private void updateProgressRect() {
        // For example, a width of 300 at progress 40 gives a right edge of 300 × 40 / 100 = 120
        // px.
        progressRect.right = viewWidth * progress / maxProgress;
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
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
        clipTextPaint = new Paint(textPaint);
        clipTextPaint.setColor(Color.WHITE);

    }

    private void updateTextView() {
        DownloadTask task = UpdateManager.getInstance().getModel();
        // 当前按钮的状态不为空且通知未隐藏
        if ((task == null || !task.isNotifyHidden()) && taskStats != null) {
            this.setText(taskStats.getStatusTextRes());
            int percent = 0;
            if (taskStats.getTotalBytes() != 0) {
                percent = (int) ((taskStats.getDownloadedBytes() * 100) / taskStats
                        .getTotalBytes());
            }
            // Only INSTALL and INSTALLED force a full bar here; INSTALLING keeps its byte-based
            // percent.
            if (taskStats.getState() == Stats.ENUM.STATS_INSTALL
                    || taskStats.getState() == Stats.ENUM.STATS_INSTALLED) {
                percent = 100;
            }

            // 未下载之前使用无进度色彩 且 进度为0
            if ((taskStats.getState() == Stats.ENUM.STATS_DOWNLOAD || taskStats
                    .getState() == Stats.ENUM.STATS_UPDATE) && percent == 0) {
                // With 0 percent nothing is filled, so the background takes the fixed no-progress
                // color and the text turns white.
                backgroundPaint.setColor(defaultNoProgressColor);
                // 无进度时使用白字
                textPaint.setColor(Color.WHITE);
            } else {
                backgroundPaint.setColor(backgroundColor);
                textPaint.setColor(Color.BLACK);
            }
            DownloadLog.info(logTag, "updateTextView(), textContent=" + text
                    + ", percent=" + percent);
            this.setProgress(percent);
        }
    }

    /**
     * Unlike the public setText, this neither shortens the text nor changes colors.
     */
    private void setText(int resId) {
        this.text = getResources().getString(resId);
        invalidate();
    }

    /**
     * Hands this view to the current model; it does nothing when UpdateManager has no model.
     */
    public void registerListener() {
        DownloadTask task = UpdateManager.getInstance().getModel();

        if (task != null) {
            task.setListener(this);
        }

    }

    @Override
    public void onStatsChanged(Stats stats) {
        this.setTaskStats(stats);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        drawContent(canvas);
        super.dispatchDraw(canvas);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerListener();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        DownloadTask task = UpdateManager.getInstance().getModel();
        if (task != null) {
            task.setListener(null);
        }
    }

    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        // 1 is the value of View.SCREEN_STATE_ON.
        if (1 == screenState) {
            DownloadLog
                    .info(logTag, "onScreenStateChanged(), SCREEN_STATE_ON, refreshOnResume");
            resumeDownload();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        // Recomputes the size, the rectangles and the centered baseline; it does not refit the
        // text, since this class never shortens it.
        super.onSizeChanged(w, h, oldW, oldH);

        viewWidth = this.getWidth();
        viewHeight = this.getHeight();
        centerX = viewWidth / 2;
        centerY = viewHeight / 2;

        backgroundRect.right = viewWidth;
        backgroundRect.bottom = viewHeight;

        progressRect.bottom = viewHeight;

        // 纠正文字的baseline位置
        textBaseline = centerY - (textPaint.descent() + textPaint.ascent())
                / 2;

    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // Each time the view becomes visible, the model is asked to update its sizes and the view
        // then re-reads its stats.
        if (visibility == VISIBLE) {
            resumeDownload();
            updateTaskStats();
        }
    }

    public void setDownloadListener(ProgressListeners.ClickListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    public void setInstallListener(ProgressListeners.ClickListener installListener) {
        this.installListener = installListener;
    }

    public void setPauseListener(ProgressListeners.ClickListener pauseListener) {
        this.pauseListener = pauseListener;
    }

    /**
     * 设置进度(0~100)
     */
    public void setProgress(int progress) {
        // Clamps to 0..maxProgress, so for example 150 becomes 100.
        progress = progress <= maxProgress ? progress : maxProgress;
        this.progress = progress < 0 ? 0 : progress;
        invalidate();
    }

    /**
     * 该类主要根据{@link Stats}的变化进行状态修改
     */
    public void setTaskStats(Stats stats) {
        // A null argument becomes a new Stats in the UPDATE state, so with no model the button
        // offers an update.
        if (stats == null) {
            this.taskStats = new Stats();
            this.taskStats.setState(Stats.ENUM.STATS_UPDATE);
        } else {
            this.taskStats = stats;
        }
        updateTextView();
    }

    /**
     * 特殊处理，直接显示文案文字
     */
    public void setText(String text) {
        // Forces the no-progress colors with white text. A later updateTextView run, when the
        // notification is not hidden, replaces both the text and the colors.
        this.text = text;
        backgroundPaint.setColor(defaultNoProgressColor);
        textPaint.setColor(Color.WHITE);
        invalidate();
    }

    public void setUpdateListener(ProgressListeners.ClickListener updateListener) {
        this.updateListener = updateListener;
    }

}
