package ape.game.download.widget;

import android.content.Context;
import android.graphics.PointF;

import ape.game.download.R;

/**
 * Geometry of DownloadCircleView, centred on (0,0) and scaled by the radius: the wave shown while
 * downloading and the icons of the other states. Each icon is computed at an animation percent
 * (0 nothing, 100 whole); the FromTail forms play it backwards, as the icon leaves.
 */
public class WaveHelper {

    public static float defaultStrokeWidth = 5;

    /** Milliseconds of one icon transition. */
    public static long animationDuration = 300;

    /** Milliseconds for the wave to scroll one crest and trough. */
    private static final long wavePeriod = 1000;

    public static class ArrowHeadPoints {
        public PointF top, tip, bottom;
    }

    public static class CheckmarkPoints {
        public boolean dotOnly;
        public PointF dot, start, mid, end, tail;
    }

    public static class DownloadArrowPoints extends CheckmarkPoints {
    }

    public static class OpenIconPoints {
        /** 0 whole arrow, 1 arrow with a moving end, 2 tail line only, 3 nothing. */
        public int mode;
        public PointF start, end;
    }

    public static class PauseBarPoints {
        public PointF firstStart, firstEnd, secondStart, secondEnd;
    }

    public PointF startPoint = new PointF(), arrowStart = new PointF(), arrowTip = new PointF(), arrowEnd = new PointF();
    public float controlX, controlY, segmentWidth;
    private float radius;
    private long waveStart;

    public static void init(Context context) {
        defaultStrokeWidth = context.getResources().getDimension(R.dimen.circle_stroke_width);
    }

    public void setRadius(float radius) {
        this.radius = radius;
        segmentWidth = radius;
        controlX = segmentWidth / 2;
        startPoint.set(-radius, 0);
        arrowStart.set(-0.3f * radius, -0.05f * radius);
        arrowTip.set(0, -0.35f * radius);
        arrowEnd.set(0.3f * radius, -0.05f * radius);
    }

    /** Flattens the wave and restarts its clock. */
    public void reset() {
        controlY = 0;
        waveStart = 0;
    }

    /** How far the wave has scrolled left at this time: 0 up to two segments, one wave period. */
    public float computeOffset(long now) {
        if (waveStart == 0) {
            waveStart = now;
        }
        return (now - waveStart) % wavePeriod * 2 * segmentWidth / wavePeriod;
    }

    /** Raises the wave a step per frame up to its full height. */
    public void advance() {
        controlY = Math.min(controlY + radius / 40, radius / 4);
    }

    public void computeArrowHead(ArrowHeadPoints points, int percent) {
        float t = clamp(percent);
        points.bottom = new PointF(-0.15f * radius, 0.3f * radius);
        PointF tip = new PointF(0.15f * radius, 0);
        PointF top = new PointF(-0.15f * radius, -0.3f * radius);
        points.tip = lerp(points.bottom, tip, Math.min(1, t * 2));
        points.top = t <= 0.5f ? null : lerp(tip, top, t * 2 - 1);
    }

    public void computeArrowHeadFromTail(ArrowHeadPoints points, int percent) {
        computeArrowHead(points, 100 - percent);
    }

    public void computeCheckmark(CheckmarkPoints points, int percent) {
        computeArrow(points, percent, 1);
    }

    /** collapse: whether the last frames shrink to the single dot. */
    public void computeCheckmarkFromTail(CheckmarkPoints points, int percent, boolean collapse) {
        computeArrow(points, 100 - percent, 1);
        points.dotOnly &= collapse;
    }

    public void computeDownloadArrow(DownloadArrowPoints points, int percent) {
        computeArrow(points, percent, -1);
    }

    public void computeDownloadArrowFromTail(DownloadArrowPoints points, int percent, boolean collapse) {
        computeArrow(points, 100 - percent, -1);
        points.dotOnly &= collapse;
    }

    /** A shaft from the dot with a head at its far end; direction 1 points down, -1 up. */
    private void computeArrow(CheckmarkPoints points, int percent, int direction) {
        float t = clamp(percent);
        float d = direction * radius;
        points.dot = new PointF(0, -0.35f * d);
        PointF tail = new PointF(0, 0.3f * d);
        points.dotOnly = t < 0.25f;
        points.tail = lerp(points.dot, tail, Math.min(1, Math.max(0, (t - 0.25f) * 2)));
        float spread = 0.25f * radius * Math.min(1, Math.max(0, (t - 0.25f) * 2));
        float rise = t < 0.75f ? 0 : 0.25f * d * (t - 0.75f) * 4;
        points.start = new PointF(-spread, points.tail.y - rise);
        points.end = new PointF(spread, points.tail.y - rise);
        points.mid = t < 0.75f ? null : new PointF(0, points.tail.y);
    }

    public void computeOpenIcon(OpenIconPoints points, int percent) {
        float t = clamp(percent);
        points.start = arrowStart;
        points.end = arrowEnd;
        if (t <= 0) {
            points.mode = 3;
        } else if (t < 0.5f) {
            points.mode = 2;
            points.start = lerp(arrowTip, arrowStart, t * 2);
        } else if (t < 1) {
            points.mode = 1;
            points.end = lerp(arrowTip, arrowEnd, t * 2 - 1);
        } else {
            points.mode = 0;
        }
    }

    public void computeOpenIconFromTail(OpenIconPoints points, int percent) {
        computeOpenIcon(points, 100 - percent);
    }

    public void computePauseBars(PauseBarPoints points, int percent) {
        float half = 0.25f * radius * clamp(percent);
        float x = 0.15f * radius;
        points.firstStart = new PointF(-x, -half);
        points.firstEnd = new PointF(-x, half);
        points.secondStart = new PointF(x, -half);
        points.secondEnd = new PointF(x, half);
    }

    public void computePauseBarsFromTail(PauseBarPoints points, int percent) {
        computePauseBars(points, 100 - percent);
    }

    private static float clamp(int percent) {
        return Math.max(0, Math.min(100, percent)) / 100f;
    }

    private static PointF lerp(PointF from, PointF to, float t) {
        return new PointF(from.x + (to.x - from.x) * t, from.y + (to.y - from.y) * t);
    }
}
