/*
 * Installs downloaded APK files, either silently through the package manager shell command or by
 * handing them to the system installer screen. installOrLaunch picks the route: when this app
 * carries the same first signing certificate as the "android" system package, it queues the file
 * on InstallManager; otherwise it opens an install intent through installOrOpen. silentInstall
 * runs "pm install -r", reads the command output to decide success, and reports the outcome for
 * the matching stored download task. isApkInstalled is the shared guard that skips files whose
 * version is already recorded.
 */
package ape.game.download.install;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import ape.datacollect.action.InstallAction;
import ape.game.download.DownloadManager;
import ape.game.download.column.AppTask;
import ape.game.download.store.AppTaskDb;
import ape.game.download.util.AppUtils;
import ape.game.download.util.OsUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class InstallUtils {

    /**
     * Cached first signature of the "android" package. isSignedBySame loads it on first need and
     * retries while it is still null.
     */
    private static Signature signature;

    private static boolean signatureLoaded = false;

    private static Signature getSignature(PackageInfo packageInfo) {
        // Only the first certificate is compared; missing package info or an empty array gives
        // null.
        return packageInfo != null
                && packageInfo.signatures != null
                && packageInfo.signatures.length > 0 ? packageInfo.signatures[0] : null;
    }

    private static Signature getSystemSignature(PackageManager packageManager) {
        Signature s = null;
        try {
            // Any lookup failure is swallowed and yields null, which makes isSignedBySame return
            // false.
            PackageInfo packageInfo = packageManager.getPackageInfo("android", PackageManager.GET_SIGNATURES);
            s = getSignature(packageInfo);
        } catch (Exception e) {
        }

        return s;
    }

    public static void init(Context context) {
        // Stores whether this app is signed with the platform certificate, and fills the signature
        // cache as a side effect.
        signatureLoaded = isSignedBySame(context.getPackageManager(), context.getPackageName());
    }

    public static void installOrOpen(Context context, String localPath) {
        if (!isApkInstalled(DownloadManager.getApplicationContext(), localPath)) {
            Uri data;
            Intent i = new Intent(Intent.ACTION_VIEW);
            // From Android N on, file URIs cannot be passed to another app. The file therefore
            // goes through a FileProvider whose authority is this package name plus ".provider",
            // and the installer is granted read permission.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                data = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", new File(localPath));
                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                data = Uri.fromFile(new File(localPath));
            }
            i.setDataAndType(data, "application/vnd.android.package-archive");
            // Needed because the context may not be an Activity.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
    }

    private static void reportInstallResult(String localPath, boolean result, String errContent) {
        InstallAction action = new InstallAction();
        // Nothing is reported when no stored task has this save path.
        AppTask task = AppTaskDb.getInstance().findTaskBySavePath(localPath);
        if (task != null) {
            action.setGameId(task.getAppId());
            action.setGameChannel(task.getAppChannelId());
            action.setInstallResult(Boolean.toString(result));
            if (!result) {
                // errContent is the last output line from pm, or null when the command threw or
                // printed nothing.
                action.setFailureReason(errContent);
            }
            action.sendAction();
        }
    }

    public static boolean silentInstall(String localPath) {
        boolean result = false;

        Context context = DownloadManager.getApplicationContext();

        // When the same version is already recorded, no command runs and false is returned without
        // a report.
        if (!isApkInstalled(context, localPath)) {
            String[] args = new String[] {"pm", "install", "-r", localPath};
            // On Android 7 the installer package name is also passed with -i.
            if (OsUtils.isAndroid7()) {
                args = new String[]{"pm", "install", "-r", "-i", context.getPackageName(), localPath};
                Log.d("InstallUtils", "silentInstall(), is 7.0, command with [-i PACKAGE]");
            }
            ProcessBuilder pb = new ProcessBuilder(args);

            Process process = null;
            InputStream errorStream = null;
            InputStream inputStream = null;

            String msg = null;
            try {
                //读取结果
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                process = pb.start();
                errorStream = process.getErrorStream();
                // Error output is read to the end first, then standard output is appended to the
                // same buffer.
                for (int i; (i = errorStream.read()) != -1; ) {
                    os.write(i);
                }

                inputStream = process.getInputStream();
                for (int i; (i = inputStream.read()) != -1; ) {
                    os.write(i);
                }

                byte[] bytes = os.toByteArray();
                String content = new String(bytes, "UTF-8");

                if (!TextUtils.isEmpty(content)) {
                    Log.d("InstallUtils", "Silent install result: " + content);
                    String[] msgArr = content.split("\n");
                    if (msgArr.length > 0) {
                        // Only the last line, trimmed, decides the result. "pkg:
                        // /x.apk\nSuccess\n" splits into two lines and "Success" gives true.
                        // "Failure [INSTALL_FAILED_VERSION_DOWNGRADE]" gives false and becomes the
                        // reported reason.
                        msg = msgArr[msgArr.length - 1].trim();
                        result = "Success".equalsIgnoreCase(msg);
                    }

                    //输出异常原因
                    if (content.contains("SecurityException")) {
                        Log.e("InstallUtils", "silentInstall(), install " + localPath + " failed because of SecurityException.");
                    } else if (content.contains("INSTALL_FAILED_VERSION_DOWNGRADE")) {
                        Log.e("InstallUtils", "silentInstall(), install " + localPath + " failed because of INSTALL_FAILED_VERSION_DOWNGRADE.");
                    }
                }

            } catch (IOException e) {
                Log.i("InstallUtils", "silentInstall(), Exception=", e);
                // A failure to start the command or read its output counts as failure and leaves
                // msg null.
                result = false;
            } finally {
                try {
                    if (errorStream != null) {
                        errorStream.close();
                    }
                    if (inputStream != null){
                        inputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // The process is destroyed whether or not reading succeeded.
                if (process != null) {
                    process.destroy();
                }
            }

            reportInstallResult(localPath, result, msg);
        }

        return result;
    }

    private static boolean isApkInstalled(Context context, String apkPath) {
        boolean installed = false;
        // A file the package manager cannot parse returns null info and counts as not installed.
        PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
        if (null != packageInfo) {
            String appPackage = packageInfo.packageName;
            int installVersionCode = packageInfo.versionCode;
            int curVersionCode = AppUtils.getVersionCodeFromDb(context, appPackage);
            // Only an exact match with the version code recorded by AppUtils.getVersionCodeFromDb
            // counts. An older or newer recorded version leaves the file installable.
            if (installVersionCode == curVersionCode) {
                installed = true;
            }
        }

        return installed;
    }

    public static boolean isSignedBySame(PackageManager packageManager, String packageName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        Signature signatureSelf = getSignature(packageInfo);
        // Compares against the platform's own certificate, so true means this app shares the
        // system signing certificate.
        if (signature == null) {
            signature = getSystemSignature(packageManager);
        }

        return (signature != null && signature.equals(signatureSelf));
    }

    public static void installOrLaunch(Context context, String installPath) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Nothing happens during a monkey test run or when the same version is already recorded.
        if (ActivityManager.isUserAMonkey() || isApkInstalled(context, installPath)) {
            return;
        }

        String packageName = context.getPackageName();
        boolean signedBySame = isSignedBySame(context.getPackageManager(), packageName);
        if (signedBySame) {
            InstallManager.getInstance().enqueue(installPath);
            InstallManager.getInstance().startInstall();
        } else {
            InstallUtils.installOrOpen(context, installPath);
        }
    }
}
