/*
 * Guards one legacy Camera behind synchronized methods. openDriver opens it once and binds it to
 * the surface. startPreview and stopPreview track the preview in a flag. requestPreviewFrame arms
 * a one-shot callback only while previewing, and closeDriver stops the preview and releases the
 * camera. The other methods that touch the camera do nothing when it is not open, so calling them
 * out of order does not throw.
 */
package com.talnotro.sugarcity.model.qrcode.camera;

import android.app.Application;
import android.graphics.Point;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Opens the back camera onto the scanner's surface, runs its preview, hands single preview frames
 * to a callback and switches the torch.
 */
@SuppressWarnings("deprecation")
public final class CameraManager {

    private final Application application;
    private Camera camera;
    private final Point cameraResolution = new Point();
    /**
     * True from startPreview until stopPreview, so repeated starts or stops are skipped.
     */
    private boolean previewing;

    public CameraManager(Application application) {
        this.application = application;
    }

    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        // A second call reuses the open camera, and only rebinds the surface and rereads the
        // preview size.
        if (camera == null) {
            try {
                // Camera.open() returns null when there is no back-facing camera and throws when
                // the camera is busy; both failures become IOException.
                camera = Camera.open();
            } catch (RuntimeException e) {
                throw new IOException("camera unavailable", e);
            }
            if (camera == null) {
                throw new IOException("no back camera");
            }
        }
        camera.setPreviewDisplay(holder);
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size size = parameters.getPreviewSize();
        // If no size is reported, the previous resolution stays, which is 0 by 0 before the first
        // success.
        if (size != null) {
            cameraResolution.set(size.width, size.height);
        }
        // the scanner is shown upright
        camera.setDisplayOrientation(90);
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            // The pending one-shot callback is cleared first, so no frame arrives after the
            // preview stops.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /** The next preview frame goes to callback (NV21 data of getCameraResolution()'s size). */
    public synchronized void requestPreviewFrame(Camera.PreviewCallback callback) {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(callback);
        }
    }

    public synchronized void setTorch(boolean on) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
    }

    /**
     * Returns the shared Point itself, not a copy, so callers must not change it. Its values
     * change whenever openDriver runs again.
     */
    public Point getCameraResolution() {
        return cameraResolution;
    }
}
