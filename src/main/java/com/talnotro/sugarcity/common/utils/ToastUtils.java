/*
 * Keeps one shared Toast, created on first use and then reused by replacing its text. A
 * main-looper Handler cancels it one second after the latest call, so repeated calls update one
 * message instead of queueing toasts. Showing also requires Utils.isTopActivity to report this
 * app's package as top.
 */
package com.talnotro.sugarcity.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

/**
 * A global toast that can be used throughout application.
 */

public class ToastUtils {
    private static Toast toast;

    private static Handler handler = new Handler(Looper.getMainLooper());

    private static Runnable hideToastRunnable =
            new Runnable() {
                @Override
                public void run() {
                    // This runnable is posted only after toast has been assigned, so toast is
                    // non-null when it runs.
                    toast.cancel();
                }
            };

    public static void showToastResource(Context context, int resId, int duration) {
        if (context != null) {
            showToastText(context, context.getResources().getString(resId), duration);
        }
    }

    public static void showToastText(Context context, String toastText, int duration) {
        // Removing the pending hide first restarts the one-second timer on every call.
        handler.removeCallbacks(hideToastRunnable);
        if (toast != null) {
            toast.setText(toastText);
        } else {
            // The static toast keeps the context from the first call and reuses it for all later
            // ones.
            toast = Toast.makeText(context, toastText, Toast.LENGTH_SHORT);
        }

        handler.postDelayed(hideToastRunnable, 1000);
        Log.d("TOAST", Utils.isTopActivity(context.getPackageName(), context) + "");
        if (Utils.isTopActivity(context.getPackageName(), context)) {
            toast.show();
        }
    }
}
