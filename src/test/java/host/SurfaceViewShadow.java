package host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewTreeObserver;
import android.view.WindowManagerGlobal;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Host fix for Robolectric: its SurfaceView never gets a surface, so a view that draws on its own thread
 * from surfaceCreated on (the Sugar tab's collect effect) never starts, and its holder gives no canvas.
 * Here, as on Android, the surface is created when the attached view is shown and laid out (before it is
 * drawn), changed with its size and destroyed when the view is detached or hidden, or its window is gone
 * (Robolectric drops each test's windows without detaching their views, so a render thread would run on);
 * lockCanvas gives a canvas on a bitmap of the view's size, and getSurfaceFrame that size.
 */
@Implements(SurfaceView.class)
public class SurfaceViewShadow extends ShadowSurfaceView {

    @RealObject
    private SurfaceView view;
    private final Holder holder = new Holder();
    private final ViewTreeObserver.OnPreDrawListener drawListener = () -> {
        update();
        return true;
    };
    private volatile boolean created;
    private volatile Bitmap bitmap;

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return holder;
    }

    @Implementation
    @Override
    protected void onAttachedToWindow() {
        view.getViewTreeObserver().addOnPreDrawListener(drawListener);
    }

    @Implementation
    protected void onDetachedFromWindow() {
        view.getViewTreeObserver().removeOnPreDrawListener(drawListener);
        destroy();
        reflector(SurfaceViewReflector.class, view).onDetachedFromWindow();
    }

    private void update() {
        int width = view.getWidth();
        int height = view.getHeight();
        if (!view.isShown() || width == 0 || height == 0) {
            destroy();
            return;
        }
        if (bitmap != null && bitmap.getWidth() == width && bitmap.getHeight() == height) {
            return;
        }
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        if (!created) {
            created = true;
            for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
                callback.surfaceCreated(holder);
            }
        }
        holder.emitSurfaceChanged(holder.getRequestedFormat(), width, height);
    }

    private void destroy() {
        if (created) {
            created = false;
            bitmap = null;
            for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
                callback.surfaceDestroyed(holder);
            }
        }
    }

    private class Holder extends FakeSurfaceHolder {

        @Override
        public Canvas lockCanvas() {
            if (created && !WindowManagerGlobal.getInstance().getWindowViews().contains(view.getRootView())) {
                destroy();
            }
            Bitmap frame = bitmap;
            return created && frame != null ? new Canvas(frame) : null;
        }

        @Override
        public Rect getSurfaceFrame() {
            Bitmap frame = bitmap;
            return frame != null ? new Rect(0, 0, frame.getWidth(), frame.getHeight()) : new Rect();
        }
    }

    @ForType(SurfaceView.class)
    interface SurfaceViewReflector {

        @Direct
        void onDetachedFromWindow();
    }
}
