/*
 * Draws a circular download ring with an animated icon inside it, and tracks the download task
 * named by its string tag. Task state arrives through onStatsChanged, updateStats or
 * refreshOnResume. setTaskStats turns that state into a STATS value and a percent. setStats queues
 * the value, and onDraw calls drawByStats on each frame; drawByStats times a transition and then
 * calls advanceStats to shift preStats, currentStats and nextStats. All shapes come from a
 * per-view WaveHelper whose radius is set in onSizeChanged, and they are drawn around the origin
 * after onDraw translates the canvas to the center. setStringTag must be called before the view
 * can find its task and listen to it.
 */
package ape.game.download.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import ape.datacollect.action.ViewAction;
import ape.datacollect.view.ActionViewManager;
import ape.game.download.DownloadLog;
import ape.game.download.DownloadManager;
import ape.game.download.column.AppTask;
import ape.game.download.model.AppDownloadTask;
import ape.game.download.status.Stats;
import ape.game.download.status.StatsModel;
import ape.game.download.util.MonkeyDetector;
import ape.game.download.widget.ProgressListeners.ClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 类的作用:用于显示下载按钮和进度的自定义View
 * 下载中时显示动态波纹
 *
 * 使用方法：
 * mCircleView.setTag(AppTask.tagKey, appTask);
 * mCircleView.setStringTag(appTask.getKey());
 * mCircleView.setClickListener(this);
 */
public class DownloadCircleView extends View implements View.OnClickListener,StatsModel.StatsListener{
    /**
     * Uses the runtime class's simple name, so a subclass logs under its own name.
     */
    private final String logTag = getClass().getSimpleName();
    private int centerX,centerY;
    /**
     * Set in onSizeChanged from the smaller content dimension; it stays 0 until the view is first
     * sized.
     */
    private float radius;
    private Paint progressPaint, trackPaint, accentPaint, dimPaint,wavePaint;
    private RectF arcBounds;
    /**
     * These defaults are overwritten in the constructor by WaveHelper.defaultStrokeWidth.
     */
    private float strokeWidth = 5;
    private float waveStrokeWidth = 3.6F;
    /**
     * 任务标签，格式为 包名_v版本号
     */
    private String stringTag = "";

    /**动画启动的时间*/
    private long startTime;

    public DownloadCircleView(Context context) {
        this(context, null);
    }

    public DownloadCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // WaveHelper.init must run before defaultStrokeWidth is read, and strokeWidth must be set
        // before initPaints, because every paint copies progressPaint's stroke width.
        WaveHelper.init(context);
        strokeWidth = WaveHelper.defaultStrokeWidth;
        waveStrokeWidth = strokeWidth;
        initPaints();
        // The view is its own click listener and forwards clicks to clickListener in onClick.
        setOnClickListener(this);
    }

	/**
	 * Delay in milliseconds between redraws while animate is true, about 33 frames per second.
	 */
	private final int frameInterval = 30;

	/**
	 * Holds the icon and wave geometry for this view; its radius comes from onSizeChanged.
	 */
	WaveHelper waveHelper = new WaveHelper();

	/**view点击的监听器*/
	private ClickListener clickListener;

	private final int grayColor = Color.argb(255, 97, 97, 97);

	private final int pinkColor = Color.argb(255, 215, 34, 106);

	private final int lightGrayColor = Color.argb(255, 221, 221, 221);

	/** currentTime是波动动画的 */
	private long currentTime;

	/** 从标签中解析出的包名和版本号 */
	private String packageName, versionCode;

	/**
	 * 上报曝光统计时使用的view类型
	 */
	private String viewType = "exposure";



	/**
	 * The visual states the icon can show; setTaskStats maps the task's own states onto these six.
	 */
	public enum STATS {
		STATS_DOWNLOAD, STATS_WAITING, STATS_DOWNLOADING, STATS_PAUSE, STATS_OPEN, STATS_UPDATE
	}

	/**
	 * States queued by setStats and waiting to be played; pollNextStats keeps only the newest one
	 * and drops the rest.
	 */
	private List<STATS> statsList = new ArrayList<STATS>();

	/**
	 * preStats is the state the current transition comes from, currentStats is the state being
	 * drawn, and nextStats is the state that follows once the current transition ends.
	 */
	private STATS preStats = null, currentStats;

	private STATS nextStats = null;

	private int percent = 0;

	/**
	 * 按Activity获取的统计上报管理器
	 */
	private ActionViewManager actionViewManager;

	/**
	 * True while drawByStats keeps asking for frames; it is cleared only when a state reaches its
	 * resting frame.
	 */
	private boolean animate = false;

	/**
	 * The last Stats given to setTaskStats, passed to clickListener on click; never null after the
	 * first setTaskStats.
	 */
	private Stats taskStats = null;

	/**
	 * Maps states to 1..6 so they can be stored as ints in a Bundle; 0 stands for a null state.
	 */
	private int statsToCode(STATS stats){
		int code = 0;
		if(stats != null){
			switch (stats){
				case STATS_DOWNLOAD:code = 1;break;
				case STATS_WAITING:code = 2;break;
				case STATS_DOWNLOADING:code = 3;break;
				case STATS_PAUSE:code = 4;break;
				case STATS_OPEN:code = 5;break;
				case STATS_UPDATE:code = 6;break;
			}
		}
		return code;
	}

	/**
	 * Inverse of statsToCode; 0 or any code outside 1..6 gives null.
	 */
	private STATS codeToStats(int code){
		STATS stats = null;
		switch (code){
			case 1:stats = STATS.STATS_DOWNLOAD;break;
			case 2:stats = STATS.STATS_WAITING;break;
			case 3:stats = STATS.STATS_DOWNLOADING;break;
			case 4:stats = STATS.STATS_PAUSE;break;
			case 5:stats = STATS.STATS_OPEN;break;
			case 6:stats = STATS.STATS_UPDATE;break;
		}
		return stats;
	}

	/**
	 * Codes that do not map to a state are skipped, so a null or empty array gives an empty list.
	 */
	private List<STATS> codesToStatsList(int[] codes){
		List<STATS> statsListTemp = new ArrayList<>();
		if(codes != null && codes.length != 0){
			for(int code:codes){
				STATS stats = codeToStats(code);
				if(stats != null){
					statsListTemp.add(stats);
				}
			}
		}
		return statsListTemp;
	}

	/**
	 * A null or empty list gives an empty array, never null, so putIntArray always stores a value.
	 */
	private int[] statsListToCodes(List<STATS> statsList){
		int[] codes;
		if(statsList == null || statsList.size() == 0){
			codes = new int[0];
		}else{
			codes = new int[statsList.size()];
			int i= 0;
			for(STATS stats:statsList){
				codes[i] = statsToCode(stats);
				i++;
			}
		}
		return codes;
	}

	/**
	 * Runs once per frame as the state machine. A transition's progress is
	 * elapsed*100/WaveHelper.animationDuration: 0..100 is the first phase and 100..200 an optional
	 * second phase. At half the duration, for example, percent is 50. When a state has no previous
	 * state (or the same one) and nothing queued, its full icon is drawn and animate is cleared.
	 */
	private void drawByStats(Canvas canvas) {
		DownloadLog.logIfLoggable(logTag,"drawByStats(), preStats="+preStats
				+", currentStats="+currentStats+", nextStats="+nextStats);
		if(currentStats==null){
			return;
		}
		// A queued state equal to the current one would replay the same state, so it is dropped.
		if(currentStats == nextStats){
			nextStats = null;
		}
		// Set before the switch so frames keep coming unless a resting branch below clears it.
		animate = true;
		// Zero means the clock for this transition has not started; advanceStats resets it to
		// zero.
		if(startTime == 0){
			startTime = System.currentTimeMillis();
		}
		// Any state other than downloading resets the wave, so the wave starts fresh the next time
		// downloading begins.
		if(currentStats != STATS.STATS_DOWNLOADING){
			waveHelper.reset();
		}
		long pastTime ;
		switch (currentStats) {
		case STATS_DOWNLOADING:
			// While downloading, the wave is drawn until a next state is queued. The state then
			// advances at once, with no transition frames.
			if (nextStats==null){
				drawWave(canvas);
			}else{
				advanceStats();
			}

			break;
		case STATS_PAUSE:
			// animate pause
			if((preStats == null || preStats==currentStats)&&nextStats==null){
				animate = false;
				drawPauseBars(canvas,100,false);
				advanceStats();
			}else{
				// From downloading, the bars grow over 0..100. If downloading is queued next, they
				// shrink again over 100..200 (tail mode); otherwise they are held full and the
				// state advances.
				if(preStats == STATS.STATS_DOWNLOADING){
					pastTime = System.currentTimeMillis()-startTime;
					long percent = pastTime*100/WaveHelper.animationDuration;
					if(percent <= 100){
						drawPauseBars(canvas,(int) percent,false);
					}else if(percent > 100 && percent <= 200){
						if(nextStats == STATS.STATS_DOWNLOADING){
							drawPauseBars(canvas,(int) (percent-100),true);
						}else{
							drawPauseBars(canvas,100,false);
							advanceStats();
						}
					}else {
						advanceStats();
					}
				}else{
					// From any other state, the bars are animated only when the next state is
					// downloading, and then only as shrinking bars over 0..100.
					if(nextStats==STATS.STATS_DOWNLOADING){
						pastTime = System.currentTimeMillis()-startTime;
						long percent = pastTime*100/WaveHelper.animationDuration;
						if(percent<=100){
							drawPauseBars(canvas,(int) percent,true);
						}else{
							advanceStats();
						}
					}else{
						advanceStats();
					}
				}

			}
			break;

		case STATS_WAITING:
			// Resting frame for waiting: full arrowhead, animation stops.
			if((preStats == null || preStats==currentStats)&&nextStats==null){
				animate = false;
				drawArrowHead(canvas,100,false);
				advanceStats();
			}else{
				// Coming from a different state, the arrowhead is drawn in over 0..100. It is
				// drawn out over 100..200 only when downloading is queued next.
				if(preStats != null && preStats != STATS.STATS_WAITING){
					pastTime = System.currentTimeMillis()-startTime;
					long percent = pastTime*100/WaveHelper.animationDuration;
					if(percent<=100){
						drawArrowHead(canvas,(int) percent,false);
					}else{
						if(nextStats == STATS.STATS_DOWNLOADING){
							if(percent<=200){
								drawArrowHead(canvas,(int) (percent-100),true);
							}else{
								advanceStats();
							}
						}else{
							advanceStats();
						}
					}
				}else{
					// Both branches here draw the arrowhead in tail mode over 0..100 and then
					// advance.
					if(nextStats==STATS.STATS_DOWNLOADING){
						pastTime = System.currentTimeMillis()-startTime;
						long percent = pastTime*100/WaveHelper.animationDuration;
						if(percent<=100){
							drawArrowHead(canvas,(int) percent,true);
						}else{
							advanceStats();
						}
					}else{
						pastTime = System.currentTimeMillis()-startTime;
						long percent = pastTime*100/WaveHelper.animationDuration;
						if(percent<=100){
							drawArrowHead(canvas,(int) percent,true);
						}else{
							advanceStats();
						}
					}
				}
			}
			break;

		case STATS_OPEN:
			// Resting frame for open: full icon, animation stops.
			if ((preStats == null || preStats==currentStats)&&nextStats==null) {	//结束动画
				// 执行最后动画
				animate = false;	//结束
				drawOpenIcon(canvas,100,false);
				advanceStats();
			} else {
				// From downloading or any other non-null state, the icon is drawn in over 0..100,
				// then held at full while the state advances.
				if(preStats == STATS.STATS_DOWNLOADING){
					pastTime = System.currentTimeMillis()-startTime;
					long percent = pastTime*100/WaveHelper.animationDuration;
					if(percent<=100){
						drawOpenIcon(canvas,(int) percent,false);
					}else{
						drawOpenIcon(canvas,100,false);
						advanceStats();
					}
				}else{
					if(preStats!=null){
						pastTime = System.currentTimeMillis()-startTime;
						long percent = pastTime*100/WaveHelper.animationDuration;
						if(percent<=100){
							drawOpenIcon(canvas,(int) percent,false);
						}else{
							drawOpenIcon(canvas,100,false);
							advanceStats();
						}
					}else{  //避免错误
						// With no previous state but a queued next, no frames are drawn; the state
						// simply advances.
						advanceStats();
					}
				}
			}
			break;

		case STATS_UPDATE:
			// Resting frame for update: full arrow, animation stops.
			if ((preStats == null || preStats==currentStats)&&nextStats==null) {
				// animate update
				animate = false;
				drawDownloadArrow(canvas,100,false);//执行最后动画
				advanceStats();
			} else {
				// Both branches draw the arrow in tail mode over 0..100 and then advance.
				if(nextStats==STATS.STATS_DOWNLOADING){
					pastTime = System.currentTimeMillis()-startTime;
					long percent = pastTime*100/WaveHelper.animationDuration;
					if(percent<=100){
						drawDownloadArrow(canvas,(int) percent,true);
					}else{
						advanceStats();
					}
				}else{
					pastTime = System.currentTimeMillis()-startTime;
					long percent = pastTime*100/WaveHelper.animationDuration;
					if(percent<=100){
						drawDownloadArrow(canvas,(int) percent,true);
					}else{
						advanceStats();
					}
				}
			}
			break;

		case STATS_DOWNLOAD:
			// Resting frame for the download state: full icon, animation stops.
			if ((preStats == null || preStats==currentStats)&&nextStats==null) {	//结束动画
				animate = false;
				//执行最后动画
				drawCheckmark(canvas, 100,false);
				advanceStats();//开始下一个动画

			} else {
				// Both branches draw the icon in tail mode over 0..100 and then advance.
				if(nextStats==STATS.STATS_DOWNLOADING){
					pastTime = System.currentTimeMillis()-startTime;
					long percent = pastTime*100/WaveHelper.animationDuration;
					if(percent<=100){
						drawCheckmark(canvas,(int) percent,true);
					}else{
						advanceStats();
					}
				}else{
					pastTime = System.currentTimeMillis()-startTime;
					long percent = pastTime*100/WaveHelper.animationDuration;
					if(percent<=100){
						drawCheckmark(canvas,(int) percent,true);
					}else{
						advanceStats();
					}
				}
			}
			break;
		}
	}

    /**
     *  初始化画笔
     */
    private void initPaints() {
        // Every other paint copies this one, so all share anti-aliasing, stroke style and stroke
        // width, and only the color differs; wavePaint alone changes its width.
        progressPaint = new Paint();
        progressPaint.setColor(pinkColor);
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);

        trackPaint = new Paint(progressPaint);
        trackPaint.setColor(lightGrayColor);

        accentPaint = new Paint(progressPaint);
        accentPaint.setColor(pinkColor);

        dimPaint = new Paint(progressPaint);
        dimPaint.setColor(grayColor);

        wavePaint = new Paint(progressPaint);
        wavePaint.setStrokeWidth(waveStrokeWidth);
    }

	/**
	 * Draws the arrowhead used for the waiting state. When arrow.top is null, only the
	 * tip-to-bottom segment is drawn.
	 */
	private void drawArrowHead(Canvas canvas,int percent,boolean tail){
        Path path = new Path();
        WaveHelper.ArrowHeadPoints arrow = new WaveHelper.ArrowHeadPoints();
		if(tail){
			waveHelper.computeArrowHeadFromTail(arrow,percent);
		}else{
			waveHelper.computeArrowHead(arrow, percent);
		}

		if(arrow.top != null){
			path.moveTo(arrow.top.x, arrow.top.y);
            path.lineTo(arrow.tip.x, arrow.tip.y);
            path.lineTo(arrow.bottom.x, arrow.bottom.y);
		}else{
            path.moveTo(arrow.bottom.x, arrow.bottom.y);
            path.lineTo(arrow.tip.x, arrow.tip.y);
		}
        canvas.drawPath(path, accentPaint);
	}

    /**
     * If the task exists, it is asked to refresh its own state. Otherwise a StatsModel with no
     * task is built from the parsed package name and version and applied without animation.
     */
    private void refreshOnResume() {
        AppDownloadTask download = DownloadManager.getInstance().getTask(getStringTag());
        if(download != null){
            download.refreshStats();
        }else{
            StatsModel statsModel =  new StatsModel(getPackageName(),getVersionCode());
            statsModel.setDownloadTask((AppDownloadTask) null);
            setTaskStats(statsModel,false);
        }
		DownloadLog.logIfLoggable(logTag,"refreshOnResume(), tag="+getStringTag());
	}

	/**
	 * Draws the icon for the download state. dotOnly draws a single point; otherwise a two- or
	 * three-point stroke is drawn, plus a separate dot-to-tail segment. All of it uses dimPaint.
	 */
	private void drawCheckmark(Canvas canvas,int percent,boolean tail){
        Path path = new Path();
		WaveHelper.CheckmarkPoints points = new WaveHelper.CheckmarkPoints();
		if(tail){
			waveHelper.computeCheckmarkFromTail(points,percent,true);
		}else{
			waveHelper.computeCheckmark(points, percent);
		}
		if (points.dotOnly) {
			// only a dot
			canvas.drawPoint(points.dot.x, points.dot.y, dimPaint);
		} else {
			// draw lines
			if (points.mid != null) {
				// checkmark
				path.reset();
                path.moveTo(points.start.x, points.start.y);
                path.lineTo(points.mid.x, points.mid.y);
                path.lineTo(points.end.x, points.end.y);
			} else {
				// init/destroy
                path.reset();
                path.moveTo(points.start.x, points.start.y);
                path.lineTo(points.end.x, points.end.y);
			}
            canvas.drawPath(path, dimPaint);
			// draw tail
            path.reset();
            path.moveTo(points.dot.x, points.dot.y);
            path.lineTo(points.tail.x, points.tail.y);
            canvas.drawPath(path, dimPaint);
		}
	}

    /**
     * Same drawing steps as drawCheckmark, using the update arrow's points.
     */
    private void drawDownloadArrow(Canvas canvas,int percent,boolean tail){
    	Path path = new Path();
		WaveHelper.DownloadArrowPoints points = new WaveHelper.DownloadArrowPoints();
		if(tail){
			waveHelper.computeDownloadArrowFromTail(points,percent,true);
		}else{
			waveHelper.computeDownloadArrow(points, percent);
		}
		if (points.dotOnly) {
			// only a dot
			canvas.drawPoint(points.dot.x, points.dot.y, dimPaint);
		} else {
			// draw arrow
			if (points.mid != null) {
				path.reset();
                path.moveTo(points.start.x, points.start.y);
                path.lineTo(points.mid.x, points.mid.y);
                path.lineTo(points.end.x, points.end.y);
			} else {
				// init/destroy
                path.reset();
                path.moveTo(points.start.x, points.start.y);
                path.lineTo(points.end.x, points.end.y);
			}
            canvas.drawPath(path,dimPaint);
			// draw tail
            path.reset();
            path.moveTo(points.dot.x, points.dot.y);
            path.lineTo(points.tail.x, points.tail.y);
            canvas.drawPath(path,dimPaint);
		}
    }

    /**
     * points.mode chooses what is drawn: 0 is the full arrow from WaveHelper's fixed points, 1 is
     * the arrow with a moving end point, 2 is only a line from arrowTip to points.start, and 3
     * draws nothing.
     */
    private void drawOpenIcon(Canvas canvas,int percent,boolean tail){
		WaveHelper.OpenIconPoints points = new WaveHelper.OpenIconPoints();
		if(tail){
			waveHelper.computeOpenIconFromTail(points,percent);
		}else{
			waveHelper.computeOpenIcon(points,percent);
		}
    	Path path = new Path();
		if(points.mode!=3){
			if(points.mode==0){
                path.moveTo(waveHelper.arrowStart.x, waveHelper.arrowStart.y);
                path.lineTo(waveHelper.arrowTip.x, waveHelper.arrowTip.y);
                path.lineTo(waveHelper.arrowEnd.x, waveHelper.arrowEnd.y);
                canvas.drawPath(path, accentPaint);
			}
			if(points.mode==1){
                path.moveTo(waveHelper.arrowStart.x, waveHelper.arrowStart.y);
                path.lineTo(waveHelper.arrowTip.x, waveHelper.arrowTip.y);
                path.lineTo(points.end.x, points.end.y);
                canvas.drawPath(path, accentPaint);
			}
			if(points.mode==2){ //箭头已消失，画尾巴线

                canvas.drawPath(path, accentPaint);
                path.reset();
                path.moveTo(waveHelper.arrowTip.x, waveHelper.arrowTip.y);
                path.lineTo(points.start.x, points.start.y);
                canvas.drawPath(path, accentPaint);
			}

		}
    }

	/**
	 * Draws two separate bar segments; percent and tail mode decide how long WaveHelper makes
	 * them.
	 */
	private void drawPauseBars(Canvas canvas,int percent,boolean tail) {
		WaveHelper.PauseBarPoints points = new WaveHelper.PauseBarPoints();
		if (tail) {

			waveHelper.computePauseBarsFromTail(points,percent);

		} else {
			waveHelper.computePauseBars(points, percent);
		}
		Path path = new Path();
		// left bar
		path.moveTo(points.firstStart.x, points.firstStart.y);
		path.lineTo(points.firstEnd.x, points.firstEnd.y);
		canvas.drawPath(path, accentPaint);
		// right bar
        path.reset();
        path.moveTo(points.secondStart.x, points.secondStart.y);
        path.lineTo(points.secondEnd.x, points.secondEnd.y);
        canvas.drawPath(path, accentPaint);
	}

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onClick(taskStats);
			refreshStats();
        } else {
            DownloadLog.info(logTag, "onClick(), listener is null");
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        final int width = getWidth();
        final int height = getHeight();

        // Start/end padding is used for the horizontal padding, so right-to-left layouts are
        // handled.
        final int paddingLeft = getPaddingStart();
        final int paddingRight = getPaddingEnd();
        final int paddingTop = getPaddingTop();
        final int paddingBottom = getPaddingBottom();

        int contentWidth = width - paddingLeft - paddingRight;
        int contentHeight = height - paddingTop - paddingBottom;
        // Clamps negative content sizes to zero when padding is larger than the view.
        if (contentWidth <= 0) {
            contentWidth = 0;
        }
        if (contentHeight <= 0) {
            contentHeight = 0;
        }
        /**
         * 计算X,Y轴
         */
        centerX = contentWidth / 2 + paddingLeft;
        centerY = contentHeight / 2 + paddingTop;
        // The radius uses the smaller content side minus one stroke width, so the ring's stroke
        // stays inside the content area. With 100x80 content and a stroke of 5, radius is (80-5)/2
        // = 37.5.
        if (contentHeight < contentWidth) {
            radius = (float) ((contentHeight - strokeWidth) / 2.0);
        } else {
            radius = (float) ((contentWidth - strokeWidth) / 2.0);
        }
		waveHelper.setRadius(radius);
        // Centered on the origin because onDraw translates the canvas to the center before drawing
        // arcs.
        arcBounds = new RectF(-radius, -radius, radius, radius);

		// A view sized before any state arrives shows the download state, so drawByStats has
		// something to draw.
		if(currentStats == null){
			currentStats = STATS.STATS_DOWNLOAD;
		}
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with onDetachedFromWindow, so the task stops calling back into a detached view.
        registerListener(true);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // On becoming visible, the task is refreshed and its state is applied without animation.
        if (visibility == View.VISIBLE) {
            DownloadLog.logIfLoggable(logTag, "onVisibilityChanged(), tag=" + getStringTag());
            refreshOnResume();
            updateStats(false);
        }
    }

    @Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		registerListener(false);
	}

    /**
     * 当设备屏幕由关闭状态--->开启状态
     * @param screenState
     */
    @Override
    public void onScreenStateChanged(int screenState){
        super.onScreenStateChanged(screenState);
        if(View.SCREEN_STATE_ON == screenState){
            DownloadLog.logIfLoggable(logTag,"onScreenStateChanged(), SCREEN_STATE_ON, refreshOnResume");
            refreshOnResume();
        }
    }

    @Override
    public void onStatsChanged(Stats stats) {
        setTaskStats(stats,true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // All drawing below uses coordinates relative to the view's center.
        canvas.translate(centerX, centerY);
        drawProgress(canvas, getPercent());
        drawByStats(canvas);
        // Schedules the next frame only while drawByStats left animate set.
        if(animate){
			postInvalidateDelayed(frameInterval);
		}
    }

	@Override
	protected Parcelable onSaveInstanceState() {

		// The super state is wrapped in a Bundle, and the states are stored as int codes because
		// the enum is not put in directly.
		Parcelable parcelable = super.onSaveInstanceState();
		Bundle bundle = new Bundle();
		bundle.putParcelable("super_parcelable",parcelable);
		bundle.putIntArray("statsList",statsListToCodes(statsList));
		bundle.putInt("preStats",statsToCode(preStats));
		bundle.putInt("currentStats",statsToCode(currentStats));
		bundle.putInt("nextStats",statsToCode(nextStats));
		bundle.putInt("myPercent",percent);
		bundle.putBoolean("animate",animate);
		bundle.putLong("currentTime",currentTime);
		bundle.putLong("startTime",startTime);
		return bundle;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		Parcelable parcelable = null;
		Bundle bundle = null;
		// A state that is not a Bundle is passed straight to the superclass and leaves this view's
		// fields untouched.
		if(state instanceof Bundle){
			bundle = (Bundle) state;
			parcelable = bundle.getParcelable("super_parcelable");
		}else{
			parcelable = state;
		}
		super.onRestoreInstanceState(parcelable);
		if(bundle != null){
			statsList = codesToStatsList(bundle.getIntArray("statsList"));
			// getInt returns 0 for a missing key, which codeToStats turns into null.
			preStats = codeToStats((bundle.getInt("preStats")));
			currentStats = codeToStats((bundle.getInt("currentStats")));
			nextStats = codeToStats((bundle.getInt("nextStats")));
			percent = bundle.getInt("myPercent");
			currentTime = bundle.getLong("currentTime");
			animate = bundle.getBoolean("animate");
			startTime = bundle.getLong("startTime");
		}
	}

	/**
	 * Returns only the newest queued state and clears the queue, so rapid changes collapse. A
	 * queue of [WAITING, DOWNLOADING] returns DOWNLOADING and leaves the queue empty.
	 */
	private STATS pollNextStats(){
        STATS statsNext = null;
        if(statsList.size() == 0){
            DownloadLog.logIfLoggable(logTag, "calculateNextStats(), statsList is null");
            return statsNext;
        }
        statsNext = statsList.get(statsList.size()-1);
        statsList.clear();
        DownloadLog.logIfLoggable(logTag, "calculateNextStats(), statsNext="+statsNext);
        return statsNext;
	}
	/**
	 * Ends the current transition. A pending nextStats becomes current and the polled state
	 * becomes the new next. With no pending next, the polled state becomes current. With neither,
	 * currentStats stays and only preStats catches up to it.
	 */
	private void advanceStats(){
		STATS statsNext = pollNextStats();
		preStats = currentStats;	//更新上一次状态
		if(nextStats != null){ //下一个状态不为空 则下一个动画在此动画结束后执行
			currentStats = nextStats;
			nextStats = statsNext;
		}else if(statsNext != null){
			currentStats = statsNext;
			nextStats = null;
		}
		// Prevents a transition from a state to itself.
		if(nextStats == currentStats){
			nextStats = null;
			DownloadLog.logIfLoggable(logTag, "beginNext(),  set nextStats null, because nextStats is the same with current.");
		}
		DownloadLog.logIfLoggable(logTag, "beginNext(), currentStats="+currentStats+", nextStats="+nextStats);
		// Zero makes drawByStats restart its clock on the next frame, so each transition's
		// elapsed time is measured from its own first frame.
		startTime = 0;
	}

	/**
	 * 设置标签后解析包名和版本号，重新注册监听并刷新状态
	 * @param stringTag
	 *            任务标签
	 */
    public void setStringTag(String stringTag) {
        // Unregisters from the old tag's task before the tag changes, then registers with the new
        // task and applies its state without animation.
        registerListener(false);
        // A null tag becomes empty, which makes registerListener a no-op. The package name and
        // version are not re-parsed, so they keep their earlier values.
        if (stringTag == null) {
            this.stringTag = "";
        } else {
            this.stringTag = stringTag;
            parseStringTag();
        }
        registerListener(true);
        updateStats(false);
    }

	private void parseStringTag() {
		/**
		 * 从tag中解析packageNmae和versionCode
		 */
		String tag = getStringTag();
		if (!TextUtils.isEmpty(tag)) {
			// "com.example.game_v12" splits into package "com.example.game" and version "12". With
			// no "_v", or more than one, versionCode is left as it was.
			String[] stringTags = tag.split("_v");
			setPackageName(stringTags[0]);
			if (stringTags.length == 2) {
				setVersionCode(stringTags[1]);
			}

		}
	}

	public String getPackageName() {
		return packageName;
	}

	public int getPercent() {
		return percent;
	}

	public STATS getStats() {
		return currentStats;
	}

	@Override
	public String getStringTag() {
		return stringTag;
	}

	public String getVersionCode() {
		return versionCode;
	}

	/**
	 * Falls back to an empty StatsModel built from the parsed package name and version when
	 * DownloadManager has no task for the tag.
	 */
	private synchronized void updateStats(boolean anim){
		AppDownloadTask task = DownloadManager.getInstance().getTask(getStringTag());
		/**
		 * 如果查询到task 那继续
		 */
		if(task != null){
			DownloadLog.logIfLoggable(logTag,"updateStats(), tag="+getStringTag());
			setTaskStats(task.getStats(),anim);

		}else{
			StatsModel statsModel =  new StatsModel(getPackageName(),getVersionCode());
			statsModel.setDownloadTask((AppDownloadTask) null);
			setTaskStats(statsModel,anim);
			DownloadLog.error(logTag, "updateStats(), tag="+getStringTag()+", download=null");
		}
	}

	public void setClickListener(ClickListener c) {
		clickListener = c;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setPercent(int percent) {
		this.percent = percent;
		// Redraws so the ring reflects the new percent.
		invalidate();
	}


	/**
	 * A null stats is replaced by a new Stats. Percent is downloadedBytes*100/totalBytes, so 30 of
	 * 120 bytes gives 25, and a zero total gives 0.
	 */
	public void setTaskStats(Stats stats,boolean anim){
		taskStats = stats;
		if(taskStats == null){
			taskStats = new Stats();
		}
		int percent = 0;
		if (taskStats.getTotalBytes() != 0) {
			percent = (int)(taskStats.getDownloadedBytes() * 100 /taskStats.getTotalBytes());
		}
		DownloadLog.logIfLoggable(logTag, "setTaskStats(), stats="+taskStats.getState()+", percent="+percent+", tag=" + getStringTag());
		switch (taskStats.getState()){
			case STATS_DOWNLOAD:
				setStats(STATS.STATS_DOWNLOAD,anim);
				setPercent(percent);
				break;
			case STATS_WAITING:
				setStats(STATS.STATS_WAITING,anim);
				setPercent(percent);
				break;
			case STATS_DOWNLOADING:
				setStats(STATS.STATS_DOWNLOADING,anim);
				setPercent(percent);
				break;
			// Install and installing show the download state with a full ring; installed shows
			// open; error, pause and continue all show pause.
			case STATS_INSTALL:
			case STATS_INSTALLING:
				setStats(STATS.STATS_DOWNLOAD,anim);
				setPercent(100);
				break;
			case STATS_INSTALLED:
				setStats(STATS.STATS_OPEN,anim);
				setPercent(100);
				break;
			case STATS_UPDATE:
				setStats(STATS.STATS_UPDATE,anim);
				setPercent(percent);
				break;
			case STATS_ERROR:
			case STATS_PAUSE:
			case STATS_CONTINUE:
				setStats(STATS.STATS_PAUSE,anim);
				setPercent(percent);
				break;
		}
		// Starts the frame loop so queued transitions begin playing.
		scheduleAnimation();
	}

	/**
	 * Starts the frame loop only if it is not already running, which avoids stacking delayed
	 * invalidations.
	 */
	public void scheduleAnimation(){
		if(!animate){
			animate = true;
			postInvalidateDelayed(frameInterval);
		}
	}


	@Override
	public void setTag(int key, Object tag) {
		super.setTag(key, tag);
		// Only the AppTask.tagKey tag records an exposure; any other key is stored normally and
		// ignored here.
		if (key != AppTask.tagKey) {
			DownloadLog.logIfLoggable(logTag,"setTag(), no task");
			return;
		}
		ActionViewManager actionViewManager = getActionViewManager();
		AppTask task = (AppTask) tag;
		// An exposure is recorded at most once per task key per manager, because hasRecord stops
		// repeats.
		if (task == null
				|| actionViewManager == null
				|| actionViewManager.hasRecord(task
						.getKey())) {
			DownloadLog.logIfLoggable(logTag,"setTag(), task"+task+", actionViewManager="+actionViewManager);
			return;
		}
		ViewAction viewActionModel = new ViewAction();
		viewActionModel.setGameChannelId(task.getAppChannelId());
		viewActionModel.setGameId(task.getAppId());
		viewActionModel.setViewType(viewType);
		viewActionModel.setGamePackage(task.getAppPackage());
		viewActionModel.setCountryId(task.getCountryId());

		//将view的信息存储
		actionViewManager.addAction(task.getKey(),
				viewActionModel);

		DownloadLog.logIfLoggable(logTag,"setTag(), key="+task.getKey());
	}

	/**
	 * Looked up lazily by the Activity's simple class name and cached once found. A non-Activity
	 * context gives null, and a null result is retried on the next call.
	 */
	private ActionViewManager getActionViewManager() {
		if (actionViewManager == null) {
			Context context = getContext();
			if (context instanceof Activity) {
				String activityName = context.getClass()
						.getSimpleName();

				actionViewManager = ActionViewManager
						.getManager(activityName);
				DownloadLog.logIfLoggable(logTag,"getActionViewManager(), Activity="+context+", name="+activityName);
				if (actionViewManager == null) {
					DownloadLog.logIfLoggable(logTag,"getActionViewManager(), actionViewManager=null");
				}
			}
		}
		return actionViewManager;
	}

	public void setStats(STATS stats,boolean anim) {
		// When MonkeyDetector reports automated input, every state change is applied without
		// animation.
		if(MonkeyDetector.getInstance().isMonkey()){
			anim = false;
			DownloadLog.logIfLoggable(logTag,"setStats(), user is a monkey, so do not need animation");
		}
		// Without animation, the queue is reset to just this state and currentStats switches
		// directly. The next frame then takes the resting branch of drawByStats.
		if(!anim){
			statsList.clear();
			statsList.add(stats);
			currentStats = stats;
			preStats = null;
			nextStats = null;
		}else{
			// With no current state there is nothing to animate from, so the state is shown
			// directly.
			if(currentStats == null){
				currentStats = stats;
				nextStats = null;
				DownloadLog.logIfLoggable(logTag, "setStats(), currentStats is null, but now currentStats="+currentStats);
			}else{
				// When a next state is already pending, this one waits in statsList until
				// advanceStats polls it. Otherwise it is pulled at once as nextStats, unless it
				// equals currentStats.
				statsList.add(stats);
				if(nextStats == null){
					nextStats = pollNextStats();
					DownloadLog.logIfLoggable(logTag, "setStats(), nextStats is null, but now nextStats="+nextStats);
					if(nextStats == currentStats){
						nextStats = null;
						DownloadLog.logIfLoggable(logTag, "setStats(),  set nextStats null, because nextStats is the same with current.");
					}
				}
			}
		}

	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public void registerListener(boolean isAdd){
		String sTag = getStringTag();
		// Does nothing without a tag, and does nothing when DownloadManager has no task for the
		// tag.
		if(sTag.length() == 0){
			return;
		}
		AppDownloadTask download = DownloadManager.getInstance().getTask(sTag);
		if(download != null){
			DownloadLog.logIfLoggable(logTag,"listenerChange(), find download ok, changeListener, add="+isAdd+", tag="+getStringTag());
			if(isAdd){
				download.addStatsListener(this);
			}else{
				download.removeStatsListener(this);
			}
		}
	}

	/**
	 * Re-registers first so later callbacks from the task arrive, then applies the current state
	 * with animation.
	 */
	public void refreshStats(){
		registerListener(true);
		updateStats(true);
	}

	/**
	 * 0 draws a full gray circle and 100 a full pink one. Otherwise a pink arc sweeps clockwise
	 * from the top and a gray arc covers the rest. At 25%, the angle is 90: pink from -90 sweeping
	 * 90, and gray from 0 sweeping 270.
	 */
	private void drawProgress(Canvas canvas,int percent){
		if(percent == 0){
			canvas.drawCircle(0, 0, radius, trackPaint);
		}else if(percent == 100){
			canvas.drawCircle(0, 0, radius, progressPaint);
		}else if(arcBounds != null){
			// Integer arithmetic, so 37% gives 133 degrees.
			int angel = percent*360/100;
			canvas.drawArc(arcBounds, angel - 90, 360 - angel,
					false, trackPaint);
			canvas.drawArc(arcBounds, -90,angel, false, progressPaint);
		}
	}

	/**
	 * Draws the downloading wave inside the ring. The horizontal offset comes from the current
	 * time, so the wave moves even when frames arrive unevenly.
	 */
	private void drawWave(Canvas canvas) {
		Path dst = new Path();
		Path path = new Path();

		path.addCircle(0,0,radius, Path.Direction.CCW);

		canvas.save();
		// Clipping to the circle keeps the wave inside the ring. The circle is intersected with
		// the current clip.
		canvas.clipPath(path);
		float intervalX;
		currentTime = System.currentTimeMillis();
		intervalX = waveHelper.computeOffset(currentTime);

		waveHelper.advance();

		dst.moveTo(waveHelper.startPoint.x - intervalX, waveHelper.startPoint.y); //移动后的起始点

		// Each pass adds one crest and one trough as relative quadratic curves, each segmentWidth
		// wide, so two passes span four segments from the shifted start point.
		for (int i = 0; i < 2; i++) {

			dst.rQuadTo(waveHelper.controlX, waveHelper.controlY, waveHelper.segmentWidth, 0);
			dst.rQuadTo(waveHelper.controlX, -waveHelper.controlY, waveHelper.segmentWidth, 0);
		}
		canvas.drawPath(dst, wavePaint);
		// Restores the clip saved above, so later drawing is not limited to the circle.
		canvas.restore();
	}

}
