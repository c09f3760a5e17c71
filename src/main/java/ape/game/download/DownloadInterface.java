/*
 * Static entry points to the download module: reading and writing DownloadPrefs flags and pruning
 * stored app tasks by version.
 */
package ape.game.download;

import android.content.Context;

import ape.game.download.column.AppTask;
import ape.game.download.util.DownloadPrefs;

import java.util.List;

public class DownloadInterface {
    ///设置流量下是否自动下载
    public static void setOption(Context context, boolean allowed) {
        DownloadPrefs.setAutoDownloadWhenDataConn(context, allowed);
    }

    //删除与指定版本不同的安装包
    public static void removeLowerVersions(String appId, String versionCode) {
        // Removes every stored task of appId whose version differs from versionCode, higher or
        // lower, comparing both as integers; with versionCode 12, tasks at 11 and 13 are removed
        // and 12 stays.
        try {
            List<AppTask> tasks = DownloadManager.getInstance().getAppTasks();
            for (AppTask task : tasks) {
                if (appId.equals(task.getAppId())) {
                    if (Integer.parseInt(task.getVersion()) != Integer.parseInt(versionCode)) {
                        DownloadManager.getInstance().removeDownload(AppTask.buildFileName(task.getAppPackage(), task.getVersion()));
                        DownloadLog.info("DMInterface", "remove lower version app" + task.getAppPackage() + " ,version = " + task.getVersion());
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, such as a non-numeric version, ends the loop at that task and leaves
            // the tasks after it in place.
            DownloadLog.info("DMInterface", "delete app exception");
        }
    }

    ///安装完后删除安装包
    public static boolean isEnabled(Context context) {
        // Reports the delete-after-install preference from DownloadPrefs.
        return DownloadPrefs.isDeleteAfterInstalled(context);
    }

    ///流量下是否允许下载
    public static boolean isAvailable(Context context) {
        return DownloadPrefs.isAutoDownloadWhenDataConn(context);
    }

}
