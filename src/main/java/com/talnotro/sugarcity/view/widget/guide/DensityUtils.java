/*
 * Stateless static helpers that read display metrics and the platform's dimension resources.
 */
package com.talnotro.sugarcity.view.widget.guide;

import android.app.Activity;
import android.content.Context;

import com.talnotro.sugarcity.common.utils.Utils;

/**
 * Sizes for the guide overlay and the tab screens: dp to pixels, the screen and the system bars.
 */
public class DensityUtils {

    public static int dp2px(Context context, float dp) {
        // Rounds half away from zero: 1.3dp at density 1.5 gives 1.95 + 0.5, which truncates to 2,
        // and -1.3dp gives -2.
        return (int) (dp * context.getResources().getDisplayMetrics().density + (dp < 0 ? -0.5f : 0.5f));
    }

    public static int getStatusBarHeight(Activity activity) {
        return Utils.getStatusBarHeight(activity);
    }

    public static int getNavigationBarHeight(Activity activity) {
        // Looks up the platform dimension by name; id 0 means the resource is absent, and 0 is
        // returned.
        int id = activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
