/*
 * Keeps an in-memory map from package name to InstalledApp. It is filled once from
 * AppUtils.getAllInstalledApps when the singleton is first requested, then kept current by
 * updateApp and removeApp.
 */
package ape.game.download.store;

import android.util.ArrayMap;

import ape.game.download.DownloadManager;
import ape.game.download.column.InstalledApp;
import ape.game.download.util.AppUtils;

import java.util.List;

public class InstalledAppCache {

    private final String tag = getClass().getSimpleName();

    /**
     * Keyed by package name, so there is one entry per package.
     */
    private ArrayMap<String, InstalledApp> installedApps = new ArrayMap<>();

    private static InstalledAppCache instance;

    private InstalledAppCache() {
        List<InstalledApp> apps = AppUtils.getAllInstalledApps(DownloadManager.getApplicationContext());
        if (null != apps) {
            for (InstalledApp app : apps) {
                installedApps.put(app.getAppPackage(), app);
            }
        }
    }

    public static InstalledAppCache getInstance() {
        if (null == instance) {
            instance = new InstalledAppCache();
        }
        return instance;
    }

    public InstalledApp getInstalledApp(String appPackage){
        return installedApps != null ? installedApps.get(appPackage) : null;
    }

    public void updateApp(InstalledApp app){
        if (null == installedApps){
            return;
        }

        installedApps.remove(app.getAppPackage());
        // Replaces any earlier entry for the same package.
        installedApps.put(app.getAppPackage(), app);
    }

    public void removeApp(InstalledApp app){
        if (null == installedApps){
            return;
        }

        installedApps.remove(app.getAppPackage());
    }
}
