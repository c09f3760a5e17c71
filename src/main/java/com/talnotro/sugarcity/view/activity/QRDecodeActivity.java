/*
 * Reads a QR code from the live camera preview or from a picked image. onResume builds a fresh
 * CameraManager and calls initCamera at once if the surface still exists; otherwise it waits for
 * surfaceChanged. initCamera opens the driver, creates the QRCodeHandler and starts the scan
 * animation, which also computes the framing rectangle. onPause undoes all of this. A picked image
 * goes through ImageDecodeHandler to a TaskRunner job, and DecodeResultTask brings the result back
 * to the UI thread. handleDecodeResult then parses the text as an SQRCode, checks its package
 * name, sets the result and finishes.
 */
package com.talnotro.sugarcity.view.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bravimex.common.CommonLog;
import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.ParameterizedType;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.google.zxing.Result;
import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.common.Logger;
import com.talnotro.sugarcity.common.configs.Constant;
import com.talnotro.sugarcity.common.task.TaskRunner;
import com.talnotro.sugarcity.common.utils.Utils;
import com.talnotro.sugarcity.common.view.base.BaseActivity;
import com.talnotro.sugarcity.controller.permission.PermissionUtils;
import com.talnotro.sugarcity.model.qrcode.InactivityTimer;
import com.talnotro.sugarcity.model.qrcode.QRCodeHandler;
import com.talnotro.sugarcity.model.qrcode.SQRCode;
import com.talnotro.sugarcity.model.qrcode.ScanSession;
import com.talnotro.sugarcity.model.qrcode.camera.CameraManager;
import com.talnotro.sugarcity.model.qrcode.decode.BitmapDecoder;
import com.talnotro.sugarcity.view.dialog.AllowPermissionDialog;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class QRDecodeActivity extends BaseActivity implements SurfaceHolder.Callback {

    private static final String TAG = QRDecodeActivity.class.getName();
    /**
     * Decoder handler for the current resume. It is null until initCamera succeeds and is set back
     * to null in onPause, so getHandler returns null while the camera is closed.
     */
    private QRCodeHandler decodeHandler;
    private CameraManager cameraManager;
    /**
     * Receives the picked image Uri from onActivityResult and starts the decode job.
     */
    private ImageDecodeHandler resultHandler;
    /**
     * Tracks whether the preview surface currently exists; surfaceCreated sets it and
     * surfaceDestroyed clears it. It decides whether onResume can open the camera at once or must
     * wait for the surface callbacks.
     */
    private boolean hasSurface;
    private InactivityTimer inactivityTimer;

    private RelativeLayout captureContainer;

    private SurfaceView previewView;
    private FrameLayout captureView;
    private ImageView errorMask;
    private ImageView scanMask;
    private Button pictureButton;
    private Button lightButton;

    private ScanSession scanSession;

    /**
     * Mirrors the torch state the light button last set. onPause resets it, together with the
     * button's selected look, because the camera driver is closed there.
     */
    private boolean torchOn;

    /**
     * Runs the picked-image decode job that ImageDecodeHandler submits.
     */
    private TaskRunner taskRunner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_decode);

        taskRunner = new TaskRunner();
        // ImageDecodeHandler uses Handler's default constructor, so it is bound to the looper of
        // the main thread, where onCreate runs.
        resultHandler = new ImageDecodeHandler(this);

        hasSurface = false;
        torchOn = false;
        inactivityTimer = new InactivityTimer(this);
        scanSession = new ScanSession(this);

        captureContainer = (RelativeLayout) findViewById(R.id.capture_container);

        previewView = (SurfaceView) findViewById(R.id.preview);
        errorMask = (ImageView) findViewById(R.id.error_mask);
        captureView = (FrameLayout) findViewById(R.id.capture_view);
        scanMask = (ImageView) findViewById(R.id.scan_mask);
        pictureButton = (Button) findViewById(R.id.picture_btn);
        pictureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reading the picked file needs storage access. If it is denied, code 2 is used,
                // and onRequestPermissionsResult launches the picker once access is granted.
                if (PermissionUtils.isStorageDenied(getApplicationContext())) {
                    PermissionUtils.requestPermissions(QRDecodeActivity.this, 2);
                } else {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
                    intent.setType("image/*");
                    // onActivityResult matches request code 1000 to start decoding the chosen
                    // image.
                    startActivityForResult(intent, 1000);
                }
            }
        });

        lightButton = (Button) findViewById(R.id.light_btn);
        lightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The torch and the button's selected state are changed together so they stay in
                // step; torchOn flips only after the camera call returns.
                if (torchOn) {
                    cameraManager.setTorch(false);
                    lightButton.setSelected(false);
                } else {
                    cameraManager.setTorch(true);
                    lightButton.setSelected(true);
                }

                torchOn = !torchOn;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes and cancelled picks are ignored. The Uri is posted as a message
        // instead of being decoded here, so decoding starts from the handler on a later pass of
        // the message loop.
        if (resultCode == RESULT_OK && requestCode == 1000) {
            Message message = resultHandler.obtainMessage();
            message.what = ImageDecodeHandler.RESULT_CODE;
            message.obj = data.getData();
            resultHandler.sendMessage(message);
        }
    }

    @Override
    protected void onNetworkStateChanged(boolean connected) {

    }

    @Override
    public void onDestroy() {
        // The inactivity timer is shut down before the base class teardown; onPause has already
        // closed the camera and the scan session.
        inactivityTimer.shutdown();
        super.onDestroy();

    }


    @Override
    protected void onPause() {
        // decodeHandler is cleared so that initCamera builds a new one for the next CameraManager
        // created in onResume.
        if (decodeHandler != null) {
            decodeHandler.quit();
            decodeHandler = null;
        }

        torchOn = false;
        lightButton.setSelected(false);
        scanSession.close();
        inactivityTimer.onPause();
        // The driver is closed on every pause, and onResume creates a new CameraManager, so no
        // camera state carries over a pause.
        cameraManager.closeDriver();
        // With no surface, the callback added in onResume is removed. With a surface, the callback
        // stays, so surfaceDestroyed can still clear hasSurface.
        if (!hasSurface) {
            previewView.getHolder().removeCallback(this);
        }
        // The scan animation is only stopped here; startScanAnimation builds a new animator on the
        // next successful initCamera.
        if (scanAnimator != null && scanAnimator.isRunning()) {
            scanAnimator.cancel();
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Code 2 comes from the picture button and code 32 from showCameraError.
        switch (requestCode) {
            case 2:
                // When granted, the picker that was skipped earlier is launched. When denied, the
                // settings hint is shown if any storage or camera permission is granted, as
                // shouldShowPermissionRationale reports; otherwise the screen closes.
                if (PermissionUtils.allGranted(grantResults)) {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
                    intent.setType("image/*");
                    startActivityForResult(intent, 1000);
                } else {
                    if (shouldShowPermissionRationale()) {
                        AllowPermissionDialog allowPermissionDialog = new AllowPermissionDialog(this,
                                PermissionUtils.getPermissionGroupIcon(this,
                                        android.Manifest.permission_group.STORAGE),
                                R.string.set_write_permission);
                        allowPermissionDialog.show();
                    } else {
                        finish();
                    }

                }
                break;
            case 32:
                if (PermissionUtils.allGranted(grantResults)) {
                    // With camera access granted, the camera opens at once if the surface exists;
                    // otherwise the surface callback opens it. A denial closes the screen.
                    if (hasSurface) {
                        initCamera(previewView.getHolder());
                    } else {
                        previewView.getHolder().addCallback(this);
                    }
                } else {
                    Logger.debug("grantResults = " + PermissionUtils.allGranted(grantResults));
                    Logger.debug("isNeverAskAgain = " + shouldShowPermissionRationale());
                    finish();
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onResume() {

        super.onResume();
        scanSession.open();
        // A fresh CameraManager on each resume pairs with closeDriver in onPause.
        cameraManager = new CameraManager(getApplication());
        decodeHandler = null;

        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still
            // exists. Therefore
            // surfaceCreated() won't be called, so init the camera here.
            initCamera(previewView.getHolder());
        } else {
            // Install the callback and wait for surfaceCreated() to init the
            // camera.
            SurfaceHolder surfaceHolder = previewView.getHolder();
            surfaceHolder.addCallback(this);
        }

        inactivityTimer.onResume();
    }

    /**
     * Kept as a field so onPause can cancel the running scan animation.
     */
    private ObjectAnimator scanAnimator = null;

    /**
     * Must run after openDriver, because registerNetworkReceiver reads the camera resolution to
     * size the framing rectangle. The scan mask then scales vertically from 0 to 1 over 2000 ms
     * around its top-left pivot, so it grows downward from the top edge. It repeats forever
     * (repeat count -1) and restarts from 0 each cycle (repeat mode 1).
     */
    private void startScanAnimation() {
        registerNetworkReceiver();
        // A successful start hides the error mask that showCameraError may have shown earlier.
        errorMask.setVisibility(View.GONE);
        ViewHelper.setPivotX(scanMask, 0f);
        ViewHelper.setPivotY(scanMask, 0f);
        scanAnimator = ObjectAnimator.ofFloat(scanMask, "scaleY", new float[]{0f, 1f});
        scanAnimator.setDuration(2000L);
        scanAnimator.setInterpolator(new DecelerateInterpolator());
        scanAnimator.setRepeatCount(-1);
        scanAnimator.setRepeatMode(1);
        scanAnimator.start();
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        // surfaceChanged can fire more than once per surface, and onResume may already have opened
        // the camera, so a second call returns without reopening.
        if (cameraManager.isOpen()) {
            CommonLog.debug(TAG,
                    "initCamera() while already open -- late SurfaceView callback?");
            return;
        }
        try {
            cameraManager.openDriver(surfaceHolder);
            if (decodeHandler == null) {
                decodeHandler = new QRCodeHandler(this, cameraManager);
            }
            startScanAnimation();

        } catch (IOException ioe) {
            // An I/O failure here and any runtime failure below both show the error mask, then
            // follow the permission-or-retry path in showCameraError.
            CommonLog.debug(TAG, ioe.getMessage());
            showCameraError();
        } catch (RuntimeException e) {
            CommonLog.error(TAG, "Unexpected error initializing camera", e);
            showCameraError();
        }
    }

    /**
     * While camera or storage access is denied, the user is asked again with code 32. Otherwise
     * the surface callback is reinstalled when needed, so a later surface retries initCamera.
     */
    private void showCameraError() {
        errorMask.setVisibility(View.VISIBLE);
        if (PermissionUtils.isStorageCameraDenied(getApplicationContext())) {
            PermissionUtils.requestPermissions(this, 32);
        } else {
            if (!hasSurface) {
                SurfaceHolder surfaceHolder = previewView.getHolder();
                surfaceHolder.addCallback(this);
            }

        }
    }

    /**
     * Area of the camera frame to decode, in camera resolution coordinates; it is null until
     * registerNetworkReceiver has run.
     */
    private Rect framingRect;

    /**
     * Maps the capture view's on-screen area to camera resolution coordinates.
     */
    public void registerNetworkReceiver() {
        // Width takes the resolution's y and height takes its x, so the two axes are swapped
        // before scaling.
        int width = cameraManager.getCameraResolution().y;
        int height = cameraManager.getCameraResolution().x;

        int[] position = new int[2];
        captureView.getLocationInWindow(position);

        //在指定窗口的相对位置
        int x = position[0];
        int y = position[1];
        int pHeight = captureView.getHeight();
        int pWidth = captureView.getWidth();
        int containerWidth = captureContainer.getWidth();
        int containerHeight = captureContainer.getHeight();
        // Each value is scaled by camera size over container size, multiplying before dividing to
        // keep integer precision. Example: resolution x=1920, y=1080 gives width 1080 and height
        // 1920. In a 720x1280 container, a 400x400 view at (160, 400) gives leftOffset
        // 160*1080/720=240, topOffset 400*1920/1280=600 and w=h=600, so Rect(240, 600, 840, 1200).
        // The container must be laid out with non-zero size, or the division throws.
        int leftOffset = x * width / containerWidth;
        int topOffset = y * height / containerHeight;
        int w = pWidth * width / containerWidth;
        int h = pHeight * height / containerHeight;
        Rect framingRect = new Rect(leftOffset, topOffset,
                leftOffset + w, topOffset + h);
        setFramingRect(framingRect);
    }

    public void setFramingRect(Rect rect) {
        framingRect = rect;
    }

    public Rect getFramingRect() {
        return framingRect;
    }

    public Handler getHandler() {
        return decodeHandler;
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    /**
     * 结果处理器
     */
    public void handleDecodeResult(Result result, Bundle bundle) {
        // -1000 remains when there is no result or its text is empty. -1001 marks text that is not
        // an SQRCode, or one whose package name differs from Constant.basePackage. -1, the value
        // of RESULT_OK, marks success with the SCAN_RESULT extra.
        int code = -1000;
        String text = "";
        Intent intent = new Intent();
        if (result != null && !TextUtils.isEmpty(result.getText())) {
            inactivityTimer.onDecoded();
            scanSession.onResult();
            text = result.getText();
            SQRCode sqrCode = null;
            // A parse IOException is only printed; sqrCode then stays null and the code becomes
            // -1001.
            try {
                sqrCode = LoganSquare.parse(text, new ParameterizedType<SQRCode>() {});
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (sqrCode != null) {
                if (!Constant.basePackage.equals(sqrCode.getPackageName())) {
                    code = -1001;
                } else {
                    code = -1;
                    intent.putExtra("SCAN_RESULT", sqrCode.getResult());
                    // The picked-image path passes a null bundle, so there only SCAN_RESULT is
                    // added.
                    if (bundle != null) {
                        intent.putExtras(bundle);
                    }
                }
            } else {
                code = -1001;
            }
            CommonLog.info(TAG, "result: %s", text);
        }

        // For every failure code the logged SCAN_RESULT is null. The screen finishes after setting
        // the result, whatever the code.
        CommonLog.info(TAG, "Decode QR result:<%d>|%s", code, intent.getStringExtra("SCAN_RESULT"));
        setResult(code, intent);
        finish();
    }


    /**
     * Checks the storage and camera permissions; the result decides whether the
     * permission settings hint is shown.
     */
    private boolean shouldShowPermissionRationale() {
        // Returns true when any one of write storage, read storage or camera is granted, and false
        // only when none of the three is.
        boolean isWriteExternalStorageRationale = (PermissionUtils.checkPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == android.content.pm.PackageManager.PERMISSION_GRANTED);
        boolean isReadExternalStorageRationale = (PermissionUtils.checkPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == android.content.pm.PackageManager.PERMISSION_GRANTED);
        boolean isCameraStorageRationale = (PermissionUtils.checkPermission(this, android.Manifest.permission.CAMERA) == android.content.pm.PackageManager.PERMISSION_GRANTED);
        return isWriteExternalStorageRationale || isReadExternalStorageRationale || isCameraStorageRationale;


    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        // surfaceChanged follows surfaceCreated at least once for each new surface, so the camera
        // is opened here rather than in surfaceCreated; the isOpen check stops repeat calls.
        initCamera(holder);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A null holder is only logged, and hasSurface is still set.
        if (holder == null) {
            CommonLog.warn(TAG, "*** WARNING *** surfaceCreated() gave us a null surface!");
        }
        if (!hasSurface) {
            hasSurface = true;
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so the next onResume waits for the surface callbacks instead of opening the
        // camera on a surface that no longer exists.
        hasSurface = false;
    }

    /**
     * Static, with a WeakReference, so a queued message does not keep a finished activity alive;
     * if the activity has already been collected, the message is dropped.
     */
    private static class ImageDecodeHandler extends Handler {
        static final int RESULT_CODE = 100;
        private final WeakReference<QRDecodeActivity> activityRef;

        ImageDecodeHandler(QRDecodeActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RESULT_CODE:
                    try {
                        final QRDecodeActivity activity = activityRef.get();
                        if (activity != null) {
                            final Uri imageUri = (Uri) msg.obj;
                            // The progress indicator is shown before the job is submitted, and
                            // DecodeResultTask dismisses it.
                            activity.showProgress(R.string.loading);
                            activity.taskRunner.submit(new TaskRunner.Work() {
                                @Override
                                public Object call(TaskRunner.CancelCheck cancelCheck) {
                                    return decodeImage(cancelCheck);
                                }

                                public Result decodeImage(TaskRunner.CancelCheck cancelCheck) {
                                    // The content Uri is turned into a file path, which is parsed
                                    // as a Uri and turned back into a string for File. A file that
                                    // does not exist leaves result null, which handleDecodeResult
                                    // reports as -1000.
                                    String p = Utils.getPathFromUri(activity, imageUri);
                                    Uri uri = Uri.parse(p);
                                    File file = new File(uri.toString());
                                    Result result = null;
                                    if (file.exists()) {
                                        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                                        result = BitmapDecoder.decode(bitmap);
                                    }

                                    // The result is posted to the UI thread here, inside the job,
                                    // so the activity receives it whatever TaskRunner does with
                                    // the returned value.
                                    activity.runOnUiThread(new DecodeResultTask(activity, result));
                                    return result;
                                }
                            });
                        }
                    } catch (Exception e) {
                        CommonLog.info("REQUEST_CODE_PICKPHOTE", " " + e.getMessage());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Holds the activity for the post to the UI thread, then dismisses the progress indicator and
     * delivers the result with no extra bundle.
     */
    private static class DecodeResultTask implements Runnable {
        private Result result;
        private QRDecodeActivity activity;

        public DecodeResultTask(QRDecodeActivity activity, Result result) {
            this.result = result;
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.dismissProgress();
            activity.handleDecodeResult(result, null);
        }
    }
}
