/*
 * Shows toasts through one shared instance: plain text toasts through the platform helper, and a
 * welcome toast built from a custom layout. The welcome text is formatted from a string resource,
 * and resource ids are looked up by name at runtime.
 */
package com.talnotro.loginsdk.activity.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.talnotro.loginsdk.resource.ResourceUtil;
import com.talnotro.loginsdk.util.DeviceInfo;

public class ToastHelper {

    private static ToastHelper instance = new ToastHelper();

    private ToastHelper() {

    }

    public static ToastHelper getInstance() {
        return instance;
    }

    /**
     * Unlike showWelcomeToast, this does not check the context for null before passing it to
     * Toast.makeText.
     */
    public void showToast(Context c, String text, int duration) {
        Toast.makeText(c, text, duration).show();
    }

    public void show(Context c, String text, int duration) {
        showToast(c, text, duration);
    }

    /**
     * The string resource is a format string, and text fills its argument. The toast sits at the
     * top, pushed down by one fifth of the screen height; on a 1920-pixel-high screen that is 384
     * pixels. A null context shows nothing.
     */
    public void showWelcomeToast(Context c, String text, int duration) {
        if (c != null) {
            View layout = LayoutInflater.from(c).inflate(ResourceUtil.getLayoutId(c, "ufogame_welcome"), null);
            TextView welcome = (TextView) layout.findViewById(ResourceUtil.getViewId(c, "ufogame_welcome_content"));
            welcome.setText(c.getString(ResourceUtil.getStringId(c, "ufogame_login_welcome_content"), text));

            final Toast toast = new Toast(c);
            toast.setDuration(duration);
            toast.setGravity(Gravity.TOP, 0, DeviceInfo.getScreenHeight(c) / 5);
            toast.setView(layout);
            toast.show();
        }
    }

}
