/*
 * Draws an animated sugar-collecting effect on a transparent SurfaceView from its own
 * HandlerThread: a bobbing bottle with a pulsing light, and up to ten labelled sugar icons that
 * float in place and then fly along curved paths into the bottle. The status field drives the
 * render loop in run. CollectWait shows a waiting icon and text. setSugarEffectStatus with texts
 * switches to Collect, and a tap that starts and ends on a sugar or the bottle switches to
 * Collecting. Once every sugar reaches the bottle, the loop sets CollectFinish and notifies the
 * callback. surfaceCreated sizes the layout and starts the loop, and surfaceDestroyed stops it;
 * the UI thread and the render thread share status, the sugar list and its texts, and both lock on
 * the holder while the sugars are rebuilt or a frame is drawn.
 */
package com.talnotro.sugarcity.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.talnotro.sugarcity.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The Runnable side is the render loop, posted once to the render handler; run does not return
 * until running turns false, so it occupies that thread's looper for the whole life of the
 * surface.
 */
public class SugarGetEffectView extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    private final String logTag = this.getClass().getName();

    /**
     * Collect means sugars are shown and wait for a tap, Collecting means they are flying into the
     * bottle, CollectFinish draws only the bottle and light, and CollectWait draws the waiting
     * icon while the bottle bobs.
     */
    public enum SugarEffectStatus {Collect, Collecting, CollectFinish, CollectWait};
    /**
     * Starting in CollectWait means the first frames show the waiting icon until
     * setSugarEffectStatus supplies texts.
     */
    private SugarEffectStatus status = SugarEffectStatus.CollectWait;

    /**
     * Invoked only for the switch to CollectFinish, from the render thread while it holds the
     * holder lock, so an implementation must not block on the UI thread.
     */
    public interface CollectStatusCallback {
        public void onStatusChanged(SugarEffectStatus newStatus);
    }
    private CollectStatusCallback callback;

    /**
     * Mutable animation state for one drawn item, used for the bottle, the light and each sugar;
     * getSmoothPath also uses instances as plain points and reads only originX and originY. origin
     * is the rest position and x, y the current one; base size is fixed, while width and height
     * change as a sugar bobs.
     */
    class SugarRect {
        float x, y, originX, originY;
        float width, height, baseWidth, baseHeight;
        /**
         * path_step is the distance moved per frame along path, path_progress the distance covered
         * so far and path_length the total, all in pixels.
         */
        float path_step,path_length, path_progress;
        float stepX, stepY;
        /**
         * moveState 1 moves up (y decreasing) and 2 moves down; moveRange is the largest distance
         * from origin in pixels and moveSpeed the pixels moved per frame.
         */
        int moveState, moveRange;
        float moveSpeed;
        /**
         * 1 fades alpha down toward 127, 2 fades it back up toward 255; only the light uses it.
         */
        int lightState;
        int alpha;
        /**
         * Kept apart from alpha because the label fades while the icon stays opaque;
         * drawCollecting swaps to the background-less bitmap once it reaches 0.
         */
        int textAlpha;
        float alphaStep;
        Path path;
        boolean hasPath = false;
        boolean finished = false;

        /**
         * Both alphas start fully opaque; every other field keeps Java's default of zero or false.
         */
        SugarRect() {
            this.textAlpha = 255;
            this.alpha = 255;
        }

        SugarRect(float x, float y) {
            this();
            this.originX = x;
            this.originY = y;
            this.x = x;
            this.y = y;
        }

        /**
         * stepX and stepY are the per-frame shrink or grow used by moveSugars, scaled by one
         * random factor in [0, 1) so sugars pulse by different amounts. Example: w = 150 and a
         * factor of 0.5 give 0.5 * 0.2 * 150 / 30.30303, about 0.495 px per frame.
         */
        void setSize(float w, float h) {
            this.baseWidth = w;
            this.baseHeight = h;
            this.width = this.baseWidth;
            this.height = this.baseHeight;
            Random random = new Random();
            float step = random.nextFloat();
            this.stepX = step * 0.2f * w / 30.30303f;
            this.stepY = step * 0.2f * h / 30.30303f;
        }

        /**
         * Speed is chosen so one range is covered in moveTime ms at the frame period. 1000 / 30 is
         * integer division and yields 33, so range 60 with moveTime 1000 gives 60 / (1000 / 33),
         * about 1.98 px per frame, or roughly 30 frames per range.
         */
        void setMove(int range, int state, float moveTime) {
            this.moveRange = range;
            this.moveState = state;
            this.moveSpeed = (float) range / (moveTime / (1000 / 30));
        }

        /**
         * Builds the travel plan for one sugar and sets hasPath, so updateSugarPaths stops
         * rebuilding it. Dividing the length by 24.24 makes each trip last about 24 frames
         * whatever its length, for example 800 px gives steps of 33 px.
         */
        void setPath(Path path) {
            this.hasPath = true;
            this.path = path;
            PathMeasure pm = new PathMeasure(path, false);
            this.path_length = pm.getLength();
            this.path_step = this.path_length / 24.242424f;
            // textAlpha is an int, so textAlpha -= 21.0375 truncates and drops 22 per frame. From
            // 255 it goes 233, 211 and so on, reaching 13 after 11 frames and clamping to 0 on the
            // 12th.
            this.alphaStep = 21.0375f;
        }
    }

    /**
     * Besides drawing, this object is the lock that run and setSugarEffectStatus share, so a frame
     * never sees the sugar list halfway through a rebuild.
     */
    private volatile SurfaceHolder holder;
    /**
     * Set from the surface size in surfaceCreated and surfaceChanged; bitmap sizes and every
     * layout position are fractions of these values.
     */
    private int screenWidth, screenHeight;
    private Paint paint;
    private HandlerThread renderThread;
    private Handler renderHandler;
    /**
     * Loaded lazily on the render thread by loadBitmaps; every size here is derived from
     * screenWidth.
     */
    private Bitmap bottleBitmap, sugarBitmap, noBgBitmap, lightBitmap;

    /**
     * Set by loadSugarBitmap to a quarter of the sugar bitmap's width, so labels scale with the
     * icons.
     */
    private float textSize;
    private boolean running = false;
    private SugarRect bottleRect, lightRect;

    /**
     * Number of sugars shown, capped at ten by setSugarEffectStatus to match the ten layout slots.
     */
    private int sugarCount = 0;
    private List<SugarRect> sugars;
    private List<String> sugarTexts;
    /**
     * Records whether ACTION_DOWN hit a target, so a tap needs both the press and the release on a
     * sugar or the bottle.
     */
    private boolean touchDown = false;
    /**
     * Set by updateSugarPaths when all sugars have arrived; run reads it on the next Collecting
     * frame to move to CollectFinish.
     */
    private boolean collectFinished = false;


    public SugarGetEffectView(Context context) {
        super(context);
        initView();
    }

    public SugarGetEffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SugarGetEffectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Returns a value in [r/4, r/4 + r/3 - 1]; r = 50 gives 12 + nextInt(16), that is 12 to 27.
     * With r below 3 the bound is 0 and nextInt throws IllegalArgumentException, which
     * initSugarList catches.
     */
    private int randomSugarSize(int defRadius) {
        Random random = new Random();
        return defRadius / 4 + random.nextInt(defRadius / 3);
    }

    /**
     * Joins the points with cubic Bezier segments whose control points follow the neighbouring
     * points, giving a smooth curve through every point. A missing neighbour at either end is
     * replaced by the point itself, which shortens the tangent there. Example for (0,0),
     * (100,-50), (200,100) at the second point: control 1 is (16,-8) and control 2 is
     * (100-200*0.16, -50-100*0.16) = (68,-66).
     */
    private Path getSmoothPath(List<SugarRect> points) {
        Path path = new Path();
        // smooth is the tension; larger values bow the curve farther from the straight lines
        // between points.
        float x1, x2, x3, x4, y1, y2, y3, y4, smooth = (float) 0.16;

        for (int i = 0; i < points.size(); i++) {
            x2 = points.get(i).originX;
            y2 = points.get(i).originY;

            if (i > 0) {
                x1 = points.get(i - 1).originX;
                y1 = points.get(i - 1).originY;
            } else {
                x1 = x2;
                y1 = y2;
            }

            if (i > 1) {
                x3 = points.get(i - 2).originX;
                y3 = points.get(i - 2).originY;
            } else {
                x3 = x1;
                y3 = y1;
            }

            if (i < points.size() - 1) {
                x4 = points.get(i + 1).originX;
                y4 = points.get(i + 1).originY;
            } else {
                x4 = x2;
                y4 = y2;
            }

            // The first point only starts the contour; each later point adds one cubic segment
            // ending exactly on it.
            if (i == 0) {
                path.moveTo(x2, y2);
            } else {
                float ctr1x = x1 + (x2 - x3) * smooth;
                float ctr1y = y1 + (y2 - y3) * smooth;
                float ctr2x = x2 - (x4 - x1) * smooth;
                float ctr2y = y2 - (y4 - y1) * smooth;
                path.cubicTo(ctr1x, ctr1y, ctr2x, ctr2y, x2, y2);
            }
        }

        return path;
    }

    /**
     * Gives a slot a random bob range, a random first direction and a 1000 ms sweep, then its size
     * and random pulse steps.
     */
    private SugarRect placeSugar(SugarRect sugarRect, int defRadius, int defWidth, int defHeight) {
        sugarRect.setMove(this.randomSugarSize(defRadius), this.getRandomMoveStatus(), 1000);
        sugarRect.setSize(defWidth, defHeight);
        return sugarRect;
    }

    /**
     * The surface is transparent and nothing paints a background, so pixels are wiped to fully
     * transparent with CLEAR; without it each frame would draw over the previous one.
     */
    private void clearCanvas(Canvas canvas) {
        Paint clearPaint = new Paint();
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawPaint(clearPaint);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
    }

    /**
     * The bitmap is drawn at its decoded size; only the position and alpha come from bottleRect.
     */
    private void drawBottle(Canvas canvas, Paint paint) {
        paint.setAlpha(bottleRect.alpha);
        canvas.drawBitmap(bottleBitmap, bottleRect.x, bottleRect.y, paint);
    }

    /**
     * Hit-tests only in Collect and returns false in any other state. The bottle uses its fixed
     * base box, and sugars use their current, pulsing box widened by 5 px on each side.
     */
    private boolean isTouchOnSugar(float x, float y) {
        // is touch on sugar or bottle
        if (this.status == SugarEffectStatus.Collect) {
            if (x >= bottleRect.x && x <= bottleRect.x + bottleRect.baseWidth &&
                    y >= bottleRect.y && y <= bottleRect.y + bottleRect.baseHeight) {
                return true;
            }

            for (SugarRect sugarRect : sugars) {
                if (x >= sugarRect.x - 5 && x <= sugarRect.x + sugarRect.width + 5 &&
                        y >= sugarRect.y - 5 && y <= sugarRect.y + sugarRect.height + 5) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Drawn after the bottle so the glow sits on top; its alpha is the value updateLightAlpha set
     * on the previous frame.
     */
    private void drawLight(Canvas canvas, Paint paint) {
        paint.setAlpha(lightRect.alpha);
        canvas.drawBitmap(lightBitmap, lightRect.x, lightRect.y, paint);
    }

    /**
     * Pairs sugar i with text i. sugarCount is at most the number of texts, so the index stays in
     * range while sugars and texts come from the same setSugarEffectStatus call. Each label is
     * centred under its icon, with its baseline three quarters of a font height below the icon's
     * bottom.
     */
    private void drawSugars(Canvas canvas, Paint paint) {
        for (int i = 0; i < sugars.size(); i++) {
            SugarRect sugarRect = sugars.get(i);
            paint.setAlpha(sugarRect.alpha);

            RectF dest = new RectF();
            dest.left = sugarRect.x;
            dest.top = sugarRect.y;
            dest.right = sugarRect.x + sugarRect.width;
            dest.bottom = sugarRect.y + sugarRect.height;

            canvas.drawBitmap(sugarBitmap, null, dest, paint);

            // setColor replaces the paint's alpha as well, so the label alpha has to be set after
            // it.
            paint.setColor(Color.WHITE);
            paint.setAlpha(sugarRect.textAlpha);
            paint.setTextSize(textSize);
            paint.setTextAlign(Paint.Align.LEFT);
            String text = sugarTexts.get(i);
            Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
            int fontTotalHeight = fontMetrics.bottom - fontMetrics.top;
            Rect bounds = new Rect();
            paint.getTextBounds(text, 0, text.length(), bounds);
            int textWidth = bounds.right - bounds.left;
            // textWidth / 2 is integer division, so an odd width is centred half a pixel to the
            // left.
            float tX = sugarRect.x + (sugarRect.width / 2) - (textWidth / 2);
            float tY = sugarRect.y + sugarRect.height + fontTotalHeight * 3 / 4;
            canvas.drawText(text, tX, tY, paint);
        }
    }

    private void initView() {
        this.screenWidth = this.getResources().getDisplayMetrics().widthPixels;

        // TRANSPARENT format plus setZOrderOnTop lets the effect show over the window, with
        // see-through areas. screenWidth is the display width until surfaceCreated replaces it
        // with the surface size.
        this.holder = this.getHolder();
        this.holder.addCallback(this);
        this.holder.setFormat(PixelFormat.TRANSPARENT);
        this.setZOrderOnTop(true);
    }

    /**
     * Centred horizontally, with its baseline three quarters of a font height above the bottom
     * edge of the surface; run shows it only when sugarCount has reached its cap of ten.
     */
    private void drawTips(Canvas canvas, Paint paint) {
        paint.setColor(Color.WHITE);
        paint.setTextSize(getResources().getDimension(R.dimen.making_sugars_tips_size));
        paint.setTextAlign(Paint.Align.LEFT);
        String text = getResources().getString(R.string.making_sugars_tips);
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        int fontTotalHeight = fontMetrics.bottom - fontMetrics.top;
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        int textWidth = bounds.right - bounds.left;
        float tX = (this.screenWidth - textWidth) / 2;
        float tY = this.screenHeight - fontTotalHeight * 3 / 4;
        canvas.drawText(text, tX, tY, paint);
    }

    /**
     * Order matters: loadLightBitmap sizes the light from bottleBitmap, and loadSugarBitmap also
     * sets textSize.
     */
    private void loadBitmaps() {
        loadBottleBitmap();
        loadSugarBitmap();
        loadNoBgBitmap();
        loadLightBitmap();
    }

    /**
     * Like drawSugars but skips sugars that have arrived and keeps icons opaque. Once a label has
     * fully faded, the icon switches to the background-less bitmap, drawn into the same box.
     */
    private void drawCollecting(Canvas canvas, Paint paint) {
        for (int i = 0; i < sugars.size(); i++) {
            SugarRect sugarRect = sugars.get(i);
            if (sugarRect.finished) {
                continue;
            }

            paint.setAlpha(255);

            RectF dest = new RectF();
            dest.left = sugarRect.x;
            dest.top = sugarRect.y;
            dest.right = sugarRect.x + sugarRect.width;
            dest.bottom = sugarRect.y + sugarRect.height;

            if (sugarRect.textAlpha > 0) {
                canvas.drawBitmap(sugarBitmap, null, dest, paint);
            } else {
                canvas.drawBitmap(this.noBgBitmap, null, dest, paint);
            }

            paint.setColor(Color.WHITE);
            paint.setAlpha(sugarRect.textAlpha);
            paint.setTextSize(textSize);
            paint.setTextAlign(Paint.Align.LEFT);
            String text =  sugarTexts.get(i);
            Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
            int fontTotalHeight = fontMetrics.bottom - fontMetrics.top;
            Rect bounds = new Rect();
            paint.getTextBounds(text, 0, text.length(), bounds);
            int textWidth = bounds.right - bounds.left;
            float tX = sugarRect.x + (sugarRect.width / 2) - (textWidth / 2);
            float tY = sugarRect.y + sugarRect.height + fontTotalHeight * 3 / 4;
            canvas.drawText(text, tX, tY, paint);
        }
    }

    /**
     * Decodes twice. The first pass reads only the size, then the densities are set so the decoder
     * scales by inTargetDensity / inDensity, about 1/scale, aiming at a width of about a third of
     * screenWidth. Example: outWidth 720 and a target of 360 give scale 2, and at 480 dpi
     * inDensity is 960, so the image is decoded at half size.
     */
    private void loadBottleBitmap() {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(this.getResources(), R.drawable.sugar_bottle, opt);
        int width = (int)(0.33333333333f * this.screenWidth);
        double scale = (double) opt.outWidth / (double) width;
        opt.inScaled = true;

        int density = this.getResources().getDisplayMetrics().densityDpi;
        // Truncating to int makes the scale slightly coarse, so the result can differ from the
        // target by a pixel or so.
        int targetDensity = (int) (scale * density);
        opt.inDensity = targetDensity;
        opt.inTargetDensity = density;

        opt.inJustDecodeBounds = false;
        bottleBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.sugar_bottle, opt);
    }

    /**
     * Shows the sugar icon centred horizontally, with its top half an icon height below the
     * surface top and the making-sugars text under it; the debug log runs on every frame in
     * CollectWait.
     */
    private void drawWaiting(Canvas canvas, Paint paint) {
        Log.d(logTag, "==drawSugarProduction==");

        int top = sugarBitmap.getHeight() / 2;

        paint.setAlpha(255);
        canvas.drawBitmap(sugarBitmap, (this.screenWidth - sugarBitmap.getWidth()) / 2, top, paint);

        paint.setColor(Color.WHITE);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.LEFT);
        String text = getResources().getString(R.string.making_sugars);
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        int fontTotalHeight = fontMetrics.bottom - fontMetrics.top;
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        int textWidth = bounds.right - bounds.left;
        float tX = (this.screenWidth - textWidth) / 2;
        float tY = top + sugarBitmap.getHeight() + fontTotalHeight * 3 / 4;
        canvas.drawText(text, tX, tY, paint);
    }

    /**
     * Same two-pass scaling as the bottle, aiming at about 0.139 of screenWidth per icon.
     */
    private void loadSugarBitmap() {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(this.getResources(), R.drawable.sugar, opt);
        int width = (int)(0.1388889f * this.screenWidth);
        double scale = (double) opt.outWidth / (double) width;
        opt.inScaled = true;

        int density = this.getResources().getDisplayMetrics().densityDpi;
        int targetDensity = (int) (scale * density);
        opt.inDensity = targetDensity;
        opt.inTargetDensity = density;

        opt.inJustDecodeBounds = false;
        sugarBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.sugar, opt);
        // Integer division: a 150 px wide icon gives a text size of 37.
        textSize = sugarBitmap.getWidth() / 4;
    }

    /**
     * Builds the ten fixed slots around the bottle from the icon size and bottleRect. Slots 1 and
     * 3 form a left column, slot 2 sits between them nearer the bottle, slots 4 to 6 cross the
     * top, and slots 7 to 9 step down the right side while alternating between the screen edge and
     * the bottle's right side. Slot 10 sits left of the bottle. It needs loadSugarBitmap and
     * initBottleRect to have run; otherwise the resulting exception is caught in initSugarList and
     * no sugars are placed.
     */
    private List<SugarRect> getDefSugarsCoordinateData() {
        List<SugarRect> coordinates = new ArrayList<SugarRect>();

        int defChildWidth = sugarBitmap.getWidth();
        int defChildHeight = sugarBitmap.getHeight();
        // Example with a 150x150 icon: space 50, horizontalGap 75, verticalGap 200, rightColumnGap
        // 180 and randomRadius min(50, 200) = 50, so bob ranges fall between 12 and 27 px.
        int space = defChildWidth / 3;
        int horizontalGap = defChildWidth / 2;
        int verticalGap = defChildHeight * 4 / 3;
        int rightColumnGap = verticalGap * 9 / 10;
        int randomRadius = Math.min(space, verticalGap);

        SugarRect rect1 = new SugarRect(space, space);
        float x = (bottleRect.originX - defChildWidth) / 2;
        float y = rect1.originY + verticalGap;
        SugarRect rect2 = new SugarRect(x, y);
        y = rect2.originY + verticalGap;
        SugarRect rect3 = new SugarRect(space, y);

        x = rect2.originX + defChildWidth + horizontalGap / 2;
        y = (bottleRect.originY - defChildHeight) / 2;
        SugarRect rect4 = new SugarRect(x, y);
        x = rect4.originX + defChildWidth + horizontalGap;
        y = bottleRect.originY - space - defChildHeight;
        SugarRect rect5 = new SugarRect(x, y);
        x = rect5.originX + defChildWidth + horizontalGap;
        SugarRect rect6 = new SugarRect(x, space);
        x = this.screenWidth - space - defChildWidth;
        y = rect6.originY + rightColumnGap;
        SugarRect rect7 = new SugarRect(x, y);
        x = bottleRect.originX + bottleRect.baseWidth + space;
        y = rect7.originY + rightColumnGap;
        SugarRect rect8 = new SugarRect(x, y);
        x = this.screenWidth - space - defChildWidth;
        y = rect8.originY + rightColumnGap;
        SugarRect rect9 = new SugarRect(x, y);
        x = bottleRect.originX - space - defChildWidth * 2 / 3;
        y = rect3.originY + verticalGap * 2 / 3;
        SugarRect rect10 = new SugarRect(x, y);

        coordinates.add(this.placeSugar(rect1, randomRadius, defChildWidth, defChildHeight));
        coordinates.add(this.placeSugar(rect2, randomRadius, defChildWidth, defChildHeight));
        coordinates.add(this.placeSugar(rect3, randomRadius, defChildWidth, defChildHeight));
        coordinates.add(this.placeSugar(rect4, randomRadius, defChildWidth, defChildHeight));
        coordinates.add(this.placeSugar(rect5, randomRadius, defChildWidth, defChildHeight));
        coordinates.add(this.placeSugar(rect6, randomRadius, defChildWidth, defChildHeight));
        coordinates.add(this.placeSugar(rect7, randomRadius, defChildWidth, defChildHeight));
        coordinates.add(this.placeSugar(rect8, randomRadius, defChildWidth, defChildHeight));
        coordinates.add(this.placeSugar(rect9, randomRadius, defChildWidth, defChildHeight));
        coordinates.add(this.placeSugar(rect10, randomRadius, defChildWidth, defChildHeight));

        return coordinates;
    }

    /**
     * nextInt(2) returns 0 or 1, so the result is 1 or 2, the two moveState values.
     */
    private int getRandomMoveStatus() {
        Random random = new Random();
        return (1 + random.nextInt(2)); // 1 move up, 2 move down
    }

    /**
     * Scaled to the same target width as the sugar bitmap, so swapping between the two in
     * drawCollecting keeps the look consistent.
     */
    private void loadNoBgBitmap() {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(this.getResources(), R.drawable.suagr_no_bg, opt);
        int width = (int)(0.1388889f * this.screenWidth);
        double scale = (double) opt.outWidth / (double) width;
        opt.inScaled = true;

        int density = this.getResources().getDisplayMetrics().densityDpi;
        int targetDensity = (int) (scale * density);
        opt.inDensity = targetDensity;
        opt.inTargetDensity = density;

        opt.inJustDecodeBounds = false;
        noBgBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.suagr_no_bg, opt);
    }

    /**
     * Sized from the decoded bottle rather than the screen, so the glow always fits the bottle;
     * bottleBitmap must already be loaded.
     */
    private void loadLightBitmap() {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(this.getResources(), R.drawable.sugar_light, opt);
        int width = (int)(0.9766764f * bottleBitmap.getWidth());
        double scale = (double) opt.outWidth / (double) width;
        opt.inScaled = true;

        int density = this.getResources().getDisplayMetrics().densityDpi;
        int targetDensity = (int) (scale * density);
        opt.inDensity = targetDensity;
        opt.inTargetDensity = density;

        opt.inJustDecodeBounds = false;
        lightBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.sugar_light, opt);
    }

    /**
     * Centres the bottle horizontally and places it three quarters of the way down the free
     * vertical space. Example: height 1920 with a 400 px bottle gives y = 1520 * 0.75 = 1140, then
     * a bob range of (int)(1140 * 0.07) = 79 px covered in 700 ms, about 3.7 px per frame,
     * starting upward.
     */
    private void initBottleRect() {
        this.bottleRect = new SugarRect();
        this.bottleRect.x = this.bottleRect.originX = (this.screenWidth - this.bottleBitmap.getWidth()) / 2;
        this.bottleRect.y = this.bottleRect.originY = (int) ((this.screenHeight - this.bottleBitmap.getHeight()) * 0.75f);
        this.bottleRect.baseWidth = this.bottleBitmap.getWidth();
        this.bottleRect.baseHeight = this.bottleBitmap.getHeight();
        this.bottleRect.setMove((int) (bottleRect.originY * 0.07f), 1, 700);
    }

    /**
     * Centres the light on the bottle and raises it by 60% of its own height, so it overlaps the
     * top of the bottle; lightState 1 starts with a fade down.
     */
    private void initLightRect() {
        this.lightRect = new SugarRect();
        this.lightRect.x = this.lightRect.originX = this.bottleRect.x + (this.bottleRect.baseWidth - this.lightBitmap.getWidth()) / 2;
        this.lightRect.y = this.lightRect.originY = this.bottleRect.y - this.lightBitmap.getHeight() * 0.6f;
        this.lightRect.width = this.lightRect.baseWidth = this.lightBitmap.getWidth();
        this.lightRect.height = this.lightRect.baseHeight = this.lightBitmap.getHeight();
        this.lightRect.lightState = 1;
    }

    /**
     * Picks sugarCount distinct slots in random order. A chosen slot is removed by identity, so it
     * cannot repeat, and the ten-slot pool is why the count is capped. Each call builds new slots
     * with fresh random motion. An exception is printed and leaves whatever sugars were added so
     * far.
     */
    private void initSugarList() {
        if (this.sugars != null) {
            this.sugars.clear();
        }

        // With a count of zero the list is left empty, or null if it was never created.
        if (this.sugarCount > 0) {
            if (this.sugars == null) {
                this.sugars = new ArrayList<SugarRect>();
            }

            try {
                List<SugarRect> defVectors = new ArrayList<>();
                defVectors.addAll(this.getDefSugarsCoordinateData());

                Random random = new Random();
                SugarRect sugarCoordinate;
                int index = 0;
                while (this.sugars.size() < this.sugarCount) {
                    index = random.nextInt(defVectors.size());
                    sugarCoordinate = defVectors.get(index);
                    this.sugars.add(sugarCoordinate);
                    defVectors.remove(sugarCoordinate);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * A new HandlerThread is started for each surface; posting this once starts the frame loop in
     * run on that thread.
     */
    private void startRenderThread() {
        this.renderThread = new HandlerThread("Effect Thread");
        this.renderThread.start();
        this.renderHandler = new Handler(this.renderThread.getLooper());
        this.renderHandler.post(this);
    }

    /**
     * alpha is an int, so the compound operators truncate. Fading down drops 9 per frame (255
     * gives 246, then 237), clamping at 127 after 15 frames. Fading up adds 8 and lands exactly on
     * 255 after 16 frames. Each end holds one extra frame to flip direction, so a full pulse is 33
     * frames.
     */
    private void updateLightAlpha() {
        float step = 8.448f;
        if (this.lightRect.lightState == 1) {
            if (this.lightRect.alpha > 127) {
                this.lightRect.alpha -= step;
                if (this.lightRect.alpha < 127) {
                    this.lightRect.alpha = 127;
                }
            } else {
                this.lightRect.alpha = 127;
                this.lightRect.lightState = 2;
            }
        } else if (this.lightRect.lightState == 2){
            if (this.lightRect.alpha < 255) {
                this.lightRect.alpha += step;
                if (this.lightRect.alpha > 255) {
                    this.lightRect.alpha = 255;
                }
            } else {
                this.lightRect.alpha = 255;
                this.lightRect.lightState = 1;
            }
        }
    }

    /**
     * Bobs each sugar between originY - moveRange and originY + moveRange. Moving up it shrinks
     * and shifts right by half the shrink, so its centre stays put, and moving down it grows back.
     * A turning frame only flips the direction. Example: a 60 px range at about 1.98 px per frame
     * takes about 30 frames per half swing.
     */
    private void moveSugars() {
        for (SugarRect sugarRect : this.sugars) {
            if (sugarRect.moveState == 1) {
                if (sugarRect.y > sugarRect.originY - sugarRect.moveRange) {
                    sugarRect.x += sugarRect.stepX / 2;
                    sugarRect.y -= sugarRect.moveSpeed;
                    sugarRect.width -= sugarRect.stepX;
                    sugarRect.height -= sugarRect.stepY;
                } else {
                    sugarRect.moveState = 2;
                }
            } else if (sugarRect.moveState == 2) {
                if (sugarRect.y < sugarRect.originY + sugarRect.moveRange) {
                    sugarRect.x -= sugarRect.stepX / 2;
                    sugarRect.y += sugarRect.moveSpeed;
                    sugarRect.width += sugarRect.stepX;
                    sugarRect.height += sugarRect.stepY;
                } else {
                    sugarRect.moveState = 1;
                }
            }
        }
    }

    /**
     * Runs once per Collecting frame. A sugar without a path gets one built from its current
     * centre through a middle point to the bottle mouth, two thirds down the bottle. Sugars with a
     * path advance one step. The last partial step snaps to the end, and the following frame marks
     * the sugar finished. finishedCount counts every sugar already at the end on this call, so
     * collectFinished turns true only when all have arrived.
     */
    private void updateSugarPaths() {
        // control point line y
        float controlLineY = this.bottleRect.y - this.bottleRect.baseHeight * 0.3f;

        float bottleMouthX = this.bottleRect.x + this.bottleRect.baseWidth / 2;
        float bottleMouthY = this.bottleRect.y + this.bottleRect.baseHeight * 2 / 3;

        float sugarCenterX, sugarCenterY;
        SugarRect sugarRect;

        float targetY;
        List<SugarRect> points;
        int finishedCount = 0;

        if (sugars.size() > 0) {
            for (int i = 0; i < sugars.size(); i++) {
                sugarRect = sugars.get(i);
                if (!sugarRect.hasPath) {
                    sugarCenterX = sugarRect.x + sugarRect.width / 2;
                    sugarCenterY = sugarRect.y + sugarRect.height / 2;
                    points = new ArrayList<>();

                    // A sugar whose bottom is below the line first rises to a point halfway across
                    // and above the line, so it clears the bottle rim; a sugar above it heads for
                    // a point directly over the mouth at the bottle top.
                    if (sugarRect.y + sugarRect.height > controlLineY) {
                        targetY = controlLineY - sugarRect.height / 2;
                        points.add(new SugarRect(sugarCenterX, sugarCenterY));
                        points.add(new SugarRect((sugarCenterX + bottleMouthX) / 2, targetY));
                        points.add(new SugarRect(bottleMouthX, bottleMouthY));
                    } else {
                        points.add(new SugarRect(sugarCenterX, sugarCenterY));
                        points.add(new SugarRect(bottleMouthX, this.bottleRect.y));
                        points.add(new SugarRect(bottleMouthX, bottleMouthY));
                    }

                    sugarRect.setPath(this.getSmoothPath(points));
                } else {
                    // Example: length 800 with step 33 reaches 792 after 24 steps, snaps to 800 on
                    // the 25th and is marked finished on the 26th.
                    if ((sugarRect.path_progress + sugarRect.path_step) <= sugarRect.path_length) {
                        sugarRect.path_progress += sugarRect.path_step;
                    } else {
                        if (sugarRect.path_progress < sugarRect.path_length) {
                            sugarRect.path_progress = sugarRect.path_length;
                        } else {
                            sugarRect.finished = true;
                            finishedCount += 1;
                            continue;
                        }
                    }

                    // The label fades during the flight, including the snapping frame, so it is
                    // gone after 12 frames, well before arrival.
                    sugarRect.textAlpha -= sugarRect.alphaStep;
                    if (sugarRect.textAlpha < 0) {
                        sugarRect.textAlpha = 0;
                    }

                    PathMeasure pathMeasure = new PathMeasure(sugarRect.path, false);
                    float[] poss = new float[2];
                    float[] tanVals = new float[2];

                    // getPosTan returns false when the path has no measurable contour, and then
                    // the sugar keeps its last position; otherwise the box is centred on the point
                    // at path_progress.
                    boolean isflow = pathMeasure.getPosTan(sugarRect.path_progress, poss, tanVals);
                    if (isflow) {
                        sugarCenterX = poss[0];
                        sugarCenterY = poss[1];
                        sugarRect.x = sugarCenterX - sugarRect.width / 2;
                        sugarRect.y = sugarCenterY - sugarRect.height / 2;
                    }
                }
            }

            if (finishedCount >= sugars.size()) {
                this.collectFinished = true;
            }
        } else {
            this.collectFinished = true;
        }
    }

    /**
     * In Collect and Collecting the bottle is held at its rest position and the light realigned,
     * so the paths built from bottleRect.y aim at where the bottle is drawn.
     */
    private void resetBottleY() {
        this.bottleRect.y = this.bottleRect.originY;
        this.lightRect.y = this.bottleRect.y - this.lightBitmap.getHeight() * 0.6f;
    }

    /**
     * Bobs the bottle between originY - moveRange and originY, never below its rest point. Each
     * move clamps at the end, and the next frame flips direction; the light is moved along so it
     * stays 60% of its height above the bottle.
     */
    private void moveBottle() {
        if (this.bottleRect.moveState == 1) {
            float yRange = this.bottleRect.originY - this.bottleRect.moveRange;
            if (this.bottleRect.y <= yRange) {
                this.bottleRect.y = yRange;
                this.bottleRect.moveState = 2;
            } else {
                this.bottleRect.y -= this.bottleRect.moveSpeed;
                if (bottleRect.y < yRange) {
                    this.bottleRect.y = yRange;
                }
            }
        } else if (this.bottleRect.moveState == 2) {
            if (this.bottleRect.y >= this.bottleRect.originY) {
                this.bottleRect.y = this.bottleRect.originY;
                this.bottleRect.moveState = 1;
            } else {
                this.bottleRect.y += bottleRect.moveSpeed;
                if (bottleRect.y > this.bottleRect.originY) {
                    this.bottleRect.y = this.bottleRect.originY;
                }
            }
        }
        lightRect.y = bottleRect.y - this.lightBitmap.getHeight() * 0.6f;
    }

    /**
     *
     * Public APIs!!!

     */
    public void resetCollect() {
        // Only a finished collection returns to waiting, and collectFinished is cleared so the
        // next Collecting run does not end at once.
        if (this.status == SugarEffectStatus.CollectFinish) {
            this.collectFinished = false;
            this.status = SugarEffectStatus.CollectWait;
        }
    }

    /**
     * Unlike resetCollect, works from any state and leaves collectFinished and the sugar list
     * unchanged.
     */
    public void setCollectWait() {
        this.status = SugarEffectStatus.CollectWait;
    }

    /**
     * Recycles each loaded bitmap that is not null.
     */
    public void recycleBitmaps() {
        if (this.bottleBitmap != null) {
            this.bottleBitmap.recycle();
        }

        if (this.sugarBitmap != null) {
            this.sugarBitmap.recycle();
        }

        if (this.noBgBitmap != null) {
            this.noBgBitmap.recycle();
        }

        if (this.lightBitmap != null) {
            this.lightBitmap.recycle();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every event keeps the stream coming after ACTION_DOWN, which is what
        // lets ACTION_UP arrive here.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (this.status == SugarEffectStatus.Collect) {
                    this.touchDown = this.isTouchOnSugar(event.getX(), event.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap counts only if both the press and the release fall on the bottle or a
                // sugar while in Collect; a release elsewhere, or a press that missed, leaves the
                // status unchanged.
                if (this.touchDown && this.status == SugarEffectStatus.Collect &&
                        this.isTouchOnSugar(event.getX(), event.getY())) {
                    this.status = SugarEffectStatus.Collecting;
                }
                this.touchDown = false;
                break;
        }
        return true;
    }

    @Override
    public void run() {
        // Only two bitmaps are checked, but loadBitmaps reloads all four.
        if (this.bottleBitmap == null || sugarBitmap == null) {
            this.loadBitmaps();
        }

        if (this.bottleRect == null) {
            this.initBottleRect();
        }

        if (this.lightRect == null) {
            this.initLightRect();
        }

        long times = 0;
        Canvas canvas;

        SugarEffectStatus lastStatus;
        while (this.running) {
            // Captured before the frame, so a status change made during it, by this loop or by the
            // UI thread, skips the pause and the new state is drawn on the next pass.
            lastStatus = this.status;
            times = System.currentTimeMillis();
            canvas = null;
            synchronized (this.holder) {
                try {
                    canvas = this.holder.lockCanvas();
                    if (this.paint == null) {
                        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    }

                    // no canvas: retry right away without sleeping
                    if (canvas == null) {
                        // The finally block still runs but does nothing without a canvas, and the
                        // lock is released before the next try.
                        continue;
                    }

                    // The draw methods leave colour, alpha and text size on the shared paint, so
                    // it is reset each frame.
                    this.paint.reset();
                    this.paint.setAntiAlias(true);
                    this.clearCanvas(canvas);
                    this.drawBottle(canvas, this.paint);
                    this.drawLight(canvas, this.paint);
                    this.updateLightAlpha();

                    switch (this.status) {
                        case Collect:
                        {
                            // The tip appears only when the count has reached the cap of ten.
                            if (this.sugarCount >= 10) {
                                this.drawTips(canvas, this.paint);
                            }
                            // Sugars are drawn before being moved, so each frame shows the
                            // positions from the previous update.
                            this.drawSugars(canvas, this.paint);
                            this.moveSugars();
                            this.resetBottleY();
                        }
                        break;
                        case Collecting:
                        {
                            // The frame that switches to CollectFinish draws only the bottle and
                            // light; from then on nothing else is drawn until the status changes.
                            if (this.collectFinished) {
                                this.status = SugarEffectStatus.CollectFinish;
                                if (this.callback != null) {
                                    this.callback.onStatusChanged(SugarEffectStatus.CollectFinish);
                                }
                            } else {
                                if (this.sugarCount >= 10) {
                                    this.drawTips(canvas, this.paint);
                                }
                                this.drawCollecting(canvas, this.paint);
                                this.updateSugarPaths();
                            }
                            this.resetBottleY();
                        }
                        break;
                        case CollectWait:
                        {
                            this.drawWaiting(canvas, this.paint);
                            this.moveBottle();
                        }
                        break;
                        case CollectFinish:
                        default:
                            break;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    // When the loop is stopping, the last posted frame is cleared, so no effect
                    // stays on screen after the surface goes away.
                    if (canvas != null && this.holder != null) {
                        try {
                            if (!this.running) {
                                this.clearCanvas(canvas);
                            }
                            this.holder.unlockCanvasAndPost(canvas);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }

            // The pause happens only when the status stayed the same, so a transition draws
            // the new state at once. A frame takes about 33 ms plus drawing time. It is outside
            // the holder lock, which setSugarEffectStatus takes to replace the sugars.
            if (lastStatus.equals(this.status)) {
                try {
                    Thread.sleep(1000 / 30);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     *
     * Public APIs!!!
     */
    public void setCollectStatusCallback(CollectStatusCallback callback) {
        this.callback = callback;
    }

    /**
     * With texts, it caps the count at ten, copies the texts into its own list, builds new random
     * sugars and enters Collect. null or an empty list returns to CollectWait without touching the
     * sugars. Only the first sugarCount texts are ever drawn.
     */
    public void setSugarEffectStatus(List<String> sugarTexts) {
        if (sugarTexts != null && !sugarTexts.isEmpty()) {
            Log.d(logTag, "setSugarEffectStatus Collect");
            this.sugarCount = sugarTexts.size();
            // Only ten slots exist; with more, initSugarList would call nextInt(0) on the empty
            // slot pool and throw.
            if (this.sugarCount > 10) {
                this.sugarCount = 10; // max count
            }

            // Taken so the render loop, which draws under the same lock, never reads the texts or
            // sugars while they are being replaced.
            synchronized (this.holder) {
                if (this.sugarTexts == null) {
                    this.sugarTexts = new ArrayList<String>();
                } else {
                    this.sugarTexts.clear();
                }

                this.sugarTexts.addAll(sugarTexts);
                this.initSugarList();
                this.collectFinished = false;
                this.status = SugarEffectStatus.Collect;
            }
        } else {
            Log.d(logTag, "setSugarEffectStatus CollectWait");
            this.collectFinished = false;
            this.status = SugarEffectStatus.CollectWait;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Later reads of the size, such as the tips, the waiting text and new sugar slots, use
        // these values; the bottle and bitmaps built earlier keep their old layout.
        this.screenWidth = width;
        this.screenHeight = height;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The render thread lays out the bottle from the size as soon as it starts, which may be
        // before surfaceChanged, so the size is taken from the new surface first.
        Rect frame = holder.getSurfaceFrame();
        this.screenWidth = frame.width();
        this.screenHeight = frame.height();
        this.running = true;
        this.startRenderThread();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The loop ends after its current frame once running is false. quit then stops the looper,
        // since it cannot interrupt run while it is still working. The bitmaps and rects are kept,
        // so the thread started on the next surfaceCreated reuses them.
        this.running = false;
        if (this.renderThread != null) {
            this.renderThread.quit();
            this.renderThread = null;
            this.renderHandler = null;
        }
    }
}
