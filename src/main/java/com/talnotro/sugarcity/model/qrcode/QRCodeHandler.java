/*
 * Runs a decode loop between the main thread and a private worker thread. The constructor starts
 * the preview and asks for one frame. onPreviewFrame posts the frame bytes to the worker, which
 * decodes them and posts the outcome back to this main-thread handler. That handler either
 * delivers a hit to the activity once or asks for the next frame. Only one frame is in flight at a
 * time, because the next frame is requested only after the previous decode finishes. quit ends the
 * loop and the worker thread.
 */
package com.talnotro.sugarcity.model.qrcode;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.talnotro.sugarcity.model.qrcode.camera.CameraManager;
import com.talnotro.sugarcity.model.qrcode.decode.BitmapDecoder;
import com.talnotro.sugarcity.view.activity.QRDecodeActivity;

/**
 * Runs the scan: starts the preview, decodes one frame at a time on a worker thread and asks for
 * the next frame until a QR code is read, which goes to the activity on the main thread.
 */
@SuppressWarnings("deprecation")
public final class QRCodeHandler extends Handler implements Camera.PreviewCallback {

    private final QRDecodeActivity activity;
    private final CameraManager cameraManager;
    private final HandlerThread decodeThread;
    private final Handler decodeHandler;
    /**
     * Read on the camera callback, worker and main threads, hence volatile. Once it is false,
     * nothing here sets it true again, so each handler runs a single scan.
     */
    private volatile boolean running = true;

    public QRCodeHandler(QRDecodeActivity activity, CameraManager cameraManager) {
        super(Looper.getMainLooper());
        this.activity = activity;
        this.cameraManager = cameraManager;
        decodeThread = new HandlerThread("qr-decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
        // The preview must be running first, because requestPreviewFrame does nothing while it is
        // stopped.
        cameraManager.startPreview();
        cameraManager.requestPreviewFrame(this);
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        if (!running || data == null) {
            return;
        }
        // The whole frame is the luminance area: no crop, and no horizontal reversal (the false
        // argument). The data must match the resolution read here.
        final Point size = cameraManager.getCameraResolution();
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                final Result result = BitmapDecoder.decode(new PlanarYUVLuminanceSource(data, size.x, size.y,
                        0, 0, size.x, size.y, false));
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again on the main thread, because quit may have run while the
                        // worker was decoding. In that case the result is dropped and no new frame
                        // is requested.
                        if (!running) {
                            return;
                        }
                        if (result != null) {
                            // Cleared before the activity is called, so any later frame or pending
                            // result is ignored and the activity gets at most one result.
                            running = false;
                            activity.handleDecodeResult(result, null);
                        } else {
                            cameraManager.requestPreviewFrame(QRCodeHandler.this);
                        }
                    }
                });
            }
        });
    }

    /**
     * The order matters. running goes false first, so in-flight decodes are discarded. The preview
     * stops next, which also clears the pending one-shot callback. Then the worker looper ends,
     * and queued main-thread posts are removed.
     */
    public void quit() {
        running = false;
        cameraManager.stopPreview();
        decodeThread.quit();
        removeCallbacksAndMessages(null);
    }
}
