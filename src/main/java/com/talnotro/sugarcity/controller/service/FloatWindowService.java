/*
 * Runs a started, unbound service that adds one overlay view through the WindowManager and later
 * takes it away. Each start command either shows the view or removes it and stops the service.
 * Once the view is added, floatView holds it, so a second show request does nothing. A hide
 * command, a tap on the view and the service's destruction all end in removeFloatView.
 */
package com.talnotro.sugarcity.controller.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.talnotro.sugarcity.R;

/**
 * The floating window shown over the store after GPWebViewActivity hands an install over to it
 * (action "float_windows.notification.action", extra "FLOAT_WINDOWS.OPERATION"): operation 1 shows a
 * small button that brings the app back, any other operation removes it. Without the permission to
 * draw over other apps nothing is shown.
 */
public class FloatWindowService extends Service {

    public static final String OPERATION = "FLOAT_WINDOWS.OPERATION";
    public static final int OPERATION_SHOW = 1;

    private WindowManager windowManager;
    private View floatView;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means no client can bind; only start intents drive the service.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent and a missing extra both give 0, which takes the remove-and-stop branch.
        int operation = intent != null ? intent.getIntExtra(OPERATION, 0) : 0;
        if (operation == OPERATION_SHOW && canDrawOverlays()) {
            showFloatView();
        } else {
            removeFloatView();
            stopSelf();
        }
        // Not sticky, so after the process is killed the system does not recreate the service with
        // a null intent.
        return START_NOT_STICKY;
    }

    private boolean canDrawOverlays() {
        // Before Android M the overlay permission is granted at install time, so only newer
        // versions need the runtime check.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this);
    }

    private void showFloatView() {
        // Prevents a second view from being added when the show operation arrives twice.
        if (floatView != null) {
            return;
        }
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        TextView button = new TextView(this);
        button.setText(R.string.app_name);
        button.setTextColor(0xFFFFFFFF);
        button.setBackgroundColor(0xCC333333);
        button.setPadding(24, 16, 24, 16);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is null when the package has no launcher activity; the tap then only
                // removes the overlay.
                Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
                if (launch != null) {
                    // Starting an activity from a service context needs a new task.
                    launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(launch);
                }
                removeFloatView();
                stopSelf();
            }
        });
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        windowManager.addView(button, params);
        floatView = button;
    }

    private void removeFloatView() {
        if (floatView != null) {
            // windowManager is set here, because floatView is only assigned after addView has
            // succeeded.
            windowManager.removeView(floatView);
            floatView = null;
        }
    }

    @Override
    public void onDestroy() {
        // Removes the view so it does not stay attached after the service ends.
        removeFloatView();
        super.onDestroy();
    }
}
