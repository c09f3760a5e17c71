/*
 * Static device checks: whether a string holds only digits, whether the OS is API 24 or newer, and
 * whether a service with a given class name is among those the ActivityManager reports as running.
 */
package ape.game.download.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.List;

public class OsUtils {

    /** Digits only, so the value can go through Integer.parseInt. */
    public static boolean isNumeric(String str) {
        // Null and "" fail the isEmpty test first; "-5" and "1.0" fail the digit test, while "007"
        // passes.
        return !TextUtils.isEmpty(str) && TextUtils.isDigitsOnly(str);
    }

    /** Android 7.0 or later, where pm install takes the installer package with -i. */
    public static boolean isAndroid7() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service, so the list is not cut short before
        // the match.
        List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo info : services) {
                // The match is on the full class name, so a simple name such as "MyService" never
                // matches; a null list gives false.
                if (info.service.getClassName().equals(className)) {
                    return true;
                }
            }
        }
        return false;
    }
}
