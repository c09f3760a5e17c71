package com.talnotro.sugarcity.common.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Shows a short toast for a string resource and does nothing when the context is null.
 */
public class ToastHelper {

    public static void showShortToast(Context context, int messageId) {
        makeToast(context, false, Toast.LENGTH_SHORT, messageId);
    }

    private static void makeToast(Context context, boolean isCenter, int toastType, int stringId) {
        if (context != null) {
            Toast toast = Toast
                    .makeText(context, context.getString(stringId), toastType);
            if (isCenter) {
                toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
            }
            toast.show();
        }
    }

}
