/*
 * Asks the upgrade server whether a version of a package newer than the installed one exists, and
 * reports back on the main thread. askForNewVersionBackground reads the installed versionCode and
 * sends it, with the package name, app name and device locale, on a new thread. It then posts the
 * reply to deliver. deliver tells the listener of failure or success, and only for a higher server
 * version it passes the UpgradeInfo to the download-complete callback. The time of each successful
 * check is stored in SharedPreferences under the package name, and the delayed variant reads it to
 * skip checks made too soon.
 */
package com.common.upgrade.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.bluelinelabs.logansquare.ParameterizedType;
import com.common.upgrade.bean.UpgradeInfo;
import com.common.upgrade.callback.DownloadCompleteCallback;
import com.common.upgrade.jwt.net.NetRequest;
import com.common.upgrade.jwt.net.RequestExecutor;
import com.common.upgrade.jwt.net.UFOResult;

import java.util.Locale;

/**
 * Asks the upgrade server whether a version above the installed one of a package exists. The
 * listener hears the answer first, then the download-complete callback gets the new version's info.
 */
public class UpgradeManager {
    private final Context context;
    private final String packageName;
    private final String appName;
    /**
     * Posting through this handler runs deliver, and so the listener and the callback, on the main
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private DownloadCompleteCallback downloadCompleteCallback;

    private UpgradeManager(Context context, String packageName, String appName) {
        // Only the application context is kept, so a running check thread does not hold on to the
        // caller's activity.
        this.context = context.getApplicationContext();
        this.packageName = packageName;
        this.appName = appName;
    }

    public static UpgradeManager newInstance(Context context, String packageName, String appName) {
        return new UpgradeManager(context, packageName, appName);
    }

    public void setDownloadCompleteCallback(DownloadCompleteCallback callback) {
        // The callback is read when deliver runs, so it must be set before a check finishes for
        // its new-version info to arrive.
        this.downloadCompleteCallback = callback;
    }

    /** Checks only when the last check is older than the delay; otherwise nothing is reported. */
    public void askForNewVersionBackgroundDelaySelect(CheckVersionBackgroundListener listener, DelayTimeSelect delay) {
        // A package never checked reads 0, so its first check always runs. After a success at time
        // T, FOUR_HOUR lets the next check run from T plus four hours.
        long last = prefs().getLong(packageName, 0);
        if (System.currentTimeMillis() - last >= delay.getMillis()) {
            askForNewVersionBackground(listener);
        }
    }

    public void askForNewVersionBackground(final CheckVersionBackgroundListener listener) {
        // Read on the caller's thread before the request starts, so the code sent to the server is
        // the one deliver compares against.
        final int versionCode = installedVersionCode();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The anonymous ParameterizedType subclass keeps UpgradeInfo as its type argument
                // at runtime, so the reply's data can be built as an UpgradeInfo.
                final UFOResult<UpgradeInfo> result = new RequestExecutor(new UpgradeRequest(packageName, appName, versionCode))
                        .execute(new ParameterizedType<UpgradeInfo>() {
                        });
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(result, versionCode, listener);
                    }
                });
            }
        }, "upgrade-check").start();
    }

    private void deliver(UFOResult<UpgradeInfo> result, int versionCode, CheckVersionBackgroundListener listener) {
        // A non-zero code is a failure: the listener is told and no time is stored, so the next
        // delayed call checks again.
        if (result.getCode() != 0) {
            if (listener != null) {
                listener.onFail("check version fail: code = " + result.getCode() + " msg = " + result.getMessage());
            }
            return;
        }
        long now = System.currentTimeMillis();
        prefs().edit().putLong(packageName, now).apply();
        UpgradeInfo info = result.getData();
        // Missing data, a missing version or a non-numeric one (parsed as -1) never counts as
        // newer. For example, " 105 " trims to 105, which is newer than an installed 104.
        boolean newer = info != null && info.getVersion() != null && parseVersion(info.getVersion()) > versionCode;
        if (listener != null) {
            listener.onSuccess(newer, now);
        }
        if (newer && downloadCompleteCallback != null) {
            downloadCompleteCallback.onComplete(info);
        }
    }

    private static long parseVersion(String version) {
        try {
            return Long.parseLong(version.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private int installedVersionCode() {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // A package that is not installed reads as 0, so any positive server version counts as
            // newer.
            return 0;
        }
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("upgrade_check_time", Context.MODE_PRIVATE);
    }

    /** GET https://main.service.example/upgrade/checkVersion?packageName=&versionCode=&appName=&language= */
    static class UpgradeRequest extends NetRequest {
        UpgradeRequest(String packageName, String appName, int versionCode) {
            super(Scheme.HTTPS, "main.service.example");
            addPathSegment("upgrade/checkVersion");
            addQueryParam("packageName", packageName);
            addQueryParam("appName", appName);
            addQueryParam("versionCode", String.valueOf(versionCode));
            // Sends the language and country joined by an underscore, e.g. en_US; a locale with no
            // country gives "en_".
            addQueryParam("language", Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry());
        }

        @Override
        public NetRequest build() {
            return this;
        }
    }
}
