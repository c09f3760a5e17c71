/*
 * Resolves the package download directory once and caches it: a path saved in DownloadPrefs wins,
 * otherwise a Games folder under app-specific external storage is used and saved. Relies on
 * DownloadManager.init having stored the application context.
 */
package ape.game.download;

import android.content.Context;
import android.os.Environment;

import ape.game.download.util.DownloadPrefs;

import java.io.File;

public class DownloadPath {

    private static String cachedPath = null;

    ///取值
    public static synchronized String getDownloadPath() {
        // Synchronized so concurrent first calls don't both resolve and save the path.
        if (cachedPath == null) {
            Context context = DownloadManager.getApplicationContext();
            cachedPath = DownloadPrefs.getDownloadPath(context);
            if (cachedPath == null) {
                File files = context.getExternalFilesDir(null);
                if (files == null) {
                    // without app-specific external storage the fallback path is not cached
                    return Environment.getExternalStorageDirectory().getPath()
                            + File.separator + "Games" + File.separator;
                } else {
                    cachedPath = files.getAbsolutePath() + File.separator + "Games" + File.separator;
                    DownloadPrefs.setDownloadPath(context, cachedPath);
                }
            }
        }
        return cachedPath;
    }

}
