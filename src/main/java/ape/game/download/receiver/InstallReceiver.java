/*
 * Listens for package install and full-removal broadcasts and keeps the local installed-app
 * records and the matching download tasks in step with them. On an add it stores the installed
 * versionCode, marks the matching download task installed, then deletes that version's downloaded
 * package files. On a full removal it reads the cached record, deletes it and marks the task
 * uninstalled. Tasks are looked up first by package plus numeric versionCode, then by package plus
 * versionName. Events for the host app's own package are ignored, and apart from a removal with no
 * record, every event ends with an ACTION_MYGAME_DB_CHANGE broadcast.
 */
package ape.game.download.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import ape.game.download.DownloadInterface;
import ape.game.download.util.AppUtils;
import ape.game.download.DownloadLog;
import ape.game.download.column.AppTask;
import ape.game.download.column.InstalledApp;
import ape.game.download.DownloadManager;
import ape.game.download.model.AppDownloadTask;
import ape.game.download.store.InstalledAppCache;

import java.io.File;

/**
 * 应用安装变化监视
 */
public class InstallReceiver extends BroadcastReceiver {
    private final static String TAG = InstallReceiver.class.getSimpleName();

    /**
     * 获取已安装的应用版本信息，并标记对应下载任务为已安装
     */
    private void markDownloadInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        
        // Any failure, such as PackageManager no longer knowing the package, is caught and only
        // printed, so onReceive carries on with deleting files and broadcasting.
        try {
            PackageInfo pkgInfo = pm.getPackageInfo(packageName, 0);
            int versionCode = pkgInfo.versionCode;
            
            // 当安装的应用版本号与下载的应用版本号
            // 相同时，标记已安装
            AppDownloadTask dt =
                    DownloadManager.getInstance()
                            .findTaskByKeys(packageName,
                                    Integer.toString(versionCode));
            // Second lookup keys the task by versionName instead of the numeric code; if neither
            // key matches, no task is touched.
            if (dt == null) {// 版本号不同，或是versionCode为空时
                dt = DownloadManager.getInstance().findTaskByKeys(packageName,
                        pkgInfo.versionName);
                if (dt == null) {
                    return;
                } else {
                    dt.onInstalled();
                }
            } else {
                dt.onInstalled();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从对应用记录中删除
     */
    private void removeInstalledRecord(String packageName) {
        InstalledApp request = new InstalledApp();
        
        request.setAppPackage(packageName);
        request.delete();
    }

    /**
     * 将对应下载任务标记为已卸载
     */
    private void resetDownloadState(String packageName, InstalledApp installed) {
        // Uses the versionCode and versionName from the stored record, because the package itself
        // is already gone; the same two-key fallback as on install applies, and nothing changes if
        // no task matches.
        AppDownloadTask dt =
                DownloadManager.getInstance().findTaskByKeys(packageName,
                        Integer.toString(installed.getVersionCode()));
        if (dt == null) {// 版本号不同，或是versionCode为空时
            dt = DownloadManager.getInstance().findTaskByKeys(packageName,
                    installed.getVersionName());
            if (dt == null) {
                return;
            } else {
                dt.onUninstalled();
            }
        } else {
            dt.onUninstalled();
        }

    }

    /**
     * 程序安装完成后，删除安装包
     */
    private void deleteInstallPackages(Context context, String packageName) {
        // Files are only deleted while DownloadInterface reports the feature enabled for this
        // context.
        if (!DownloadInterface.isEnabled(context)) {
            return;
        }
        // Reads the versionCode from the local db record that recordInstalledVersion has just
        // saved, which is why onReceive records before deleting; a negative value means no usable
        // record and nothing is deleted.
        int versionCode =
                AppUtils.getVersionCodeFromDb(context, packageName);
        if (versionCode < 0) {// 版本号无效时
            return;
        } else {
            String path =
                    AppTask.buildSavePath(packageName,
                            Integer.toString(versionCode), false);
            String tempPath =
                    AppTask.buildSavePath(packageName,
                            Integer.toString(versionCode), true);
            // The final file and the one built with the temp flag are removed independently, each
            // only if it exists as a regular file; a failed delete is not reported, only a
            // successful one is logged.
            final File file = new File(path);
            if (file.exists() && file.isFile()) {// 存在且为文件时
                // 将文件删除
                if (file.delete()) {
                    DownloadLog.info(TAG, "deleteAfterInstalled(), "
                            + "delete file [" + path + "] ok.");
                }
            }

            File tempFile = new File(tempPath);
            if (tempFile.exists() && tempFile.isFile()) {// 存在且为文件时
                // 将文件删除
                if (tempFile.delete()) {
                    DownloadLog.info(TAG, "deleteAfterInstalled(), "
                            + "delete file [" + tempPath + "] ok.");
                }
            }

        }
    }

    /**
     * 记录对应版本已安装的versionCode
     */
    private void recordInstalledVersion(Context context, String packageName) {
        // Unlike the delete step, this reads the version through AppUtils.getVersionCode rather
        // than the db; a negative result saves nothing.
        int versionCode = AppUtils.getVersionCode(context, packageName);
        if (versionCode < 0) {// 版本号无效时
            return;
        }
        InstalledApp request = new InstalledApp();

        request.setAppPackage(packageName);
        request.setVersionCode(versionCode);
        request.save();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Package broadcasts carry a package: URI, so its scheme-specific part is the package
        // name; with no data the name stays empty.
        Uri data = intent.getData();
        
        String packageName = ""; // 安装包包名
        if (data != null) {
            packageName = data.getSchemeSpecificPart();
        }
        String action = intent.getAction();
        DownloadLog.info(TAG, "onReceive(), action=" + action + ", package="
                + packageName);
        
        if (context.getPackageName().equals(packageName)) {
            DownloadLog.info(TAG, "onReceive(), " + "is myself, return");
            return;
        }
        // Order matters here: the record must be saved before deleteInstallPackages, which looks
        // the version up in the db.
        if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {// 安装应用
            recordInstalledVersion(context, packageName);
            markDownloadInstalled(context, packageName);
            
            // 程序安装完成后，删除安装包
            deleteInstallPackages(context, packageName);
        } else if (Intent.ACTION_PACKAGE_FULLY_REMOVED.equals(action)) {// 卸载应用
            // The version is taken from the cache, since the removed package can no longer be
            // queried; without a record the method returns before broadcasting.
            InstalledApp installed =
                    InstalledAppCache.getInstance().getInstalledApp(packageName);
            if (installed == null) {// 无安装记录时
                return;
            }
            DownloadManager.getInstance().containsTask(
                    AppTask.buildFileName(packageName,
                            String.valueOf(installed.getVersionCode())));
            
            // The record is deleted before the task is reset, but installed already holds the
            // version values the reset needs.
            removeInstalledRecord(packageName);
            resetDownloadState(packageName, installed);
        }
        // 记录安装应用信息后，需要发送广播
        context.sendBroadcast(new Intent("ACTION_MYGAME_DB_CHANGE"));
    }
}
