/*
 * Observable download status for one package and version, identified by a key built from both. The
 * public setters mark a refresh pending and ask StatsManager for a batched refresh. refreshStats
 * derives the displayed state from the installed version in the local db and from the linked
 * AppDownloadTask, writing through applyState so that this derivation does not trigger another
 * refresh. pause() defers recomputation to the manager's next pass, which calls refreshDownload
 * and then notifies listeners whose tag equals the key; listeners with any other tag are dropped.
 */
package ape.game.download.status;

import ape.game.download.util.AppUtils;
import ape.game.download.DownloadLog;
import ape.game.download.column.AppTask;
import ape.game.download.DownloadManager;
import ape.game.download.util.OsUtils;
import ape.game.download.model.AppDownloadTask;
import ape.game.download.model.DownloadTaskManager;

import java.util.ArrayList;
import java.util.List;

public class StatsModel extends Stats {

    /**
     * 监听
     */
    public interface StatsListener {
        public void onStatsChanged(Stats stats);
        public String getStringTag();
    }

    private static final String TAG = StatsModel.class.getSimpleName();
    private String key;
    private String packageName;
    private String versionCode;
    /**
     * Both flags are read and cleared by StatsManager's worker thread.
     */
    private boolean refreshPending;
    private boolean paused;
    private List<StatsListener> listeners;
    private AppDownloadTask download;

    public StatsModel(String packageName, String versionCode) {
        super();
        listeners = new ArrayList<StatsModel.StatsListener>();
        this.setPackageName(packageName);
        this.setVersionCode(versionCode);
        this.setKey(AppTask.buildFileName(this.getPackageName(),
                this.getVersionCode()));
        // Every model built is tracked weakly by the manager from construction on.
        StatsManager.getInstance().register(this);
    }

    public void notifyListeners() {
        String key = getKey();
        // Copied because removeListener changes the list while the loop runs.
        List<StatsListener> tmpList = new ArrayList<StatsModel.StatsListener>(
                listeners);
        for (StatsListener listener : tmpList) {
            if (listener != null) {
                // A listener is only kept while its tag matches this model's key; otherwise it is
                // removed and not called.
                if (key.equals(listener.getStringTag())) {
                    listener.onStatsChanged(this);
                } else {
                    removeListener(listener);
                }
            }
        }
    }

    private void resume() {
        paused = false;
    }

    protected boolean isPaused() {
        return paused;
    }

    public boolean isRefreshPending() {
        return refreshPending;
    }

    /**
     * Sets the state without marking a refresh pending, so refreshStats cannot reschedule itself.
     */
    private void applyState(Stats.ENUM status) {
        super.setState(status);
    }

    @Override
    public void setState(Stats.ENUM status) {
        super.setState(status);
        setRefreshPending(true);
    }

    @Override
    public void setDownloadedBytes(long downloadedBytes) {
        super.setDownloadedBytes(downloadedBytes);
        setRefreshPending(true);
    }

    @Override
    public void setTotalBytes(long totalBytes) {
        super.setTotalBytes(totalBytes);
        setRefreshPending(true);
    }

    public void refreshDownload() {
        // The task is looked up once by the same package-and-version key and then kept; a null
        // result is looked up again on the next call.
        if (this.download == null) {
            String key = AppTask.buildFileName(getPackageName(),
                    getVersionCode());
            AppDownloadTask download = DownloadTaskManager.getInstance()
                    .getTask(key);
            this.download = download;
        }

        refreshStats(this.download);

    }

    public void refreshStats(AppDownloadTask download) {

        String prefix = "refreshStats(), key=" + this.getKey() + ", ";

        this.download = download;
        int installedVersion = AppUtils.getVersionCodeFromDb(
                DownloadManager.getApplicationContext(), this.getPackageName());
        boolean isDownloading = false;
        if (download != null) {
            isDownloading = download.isDownloading();
        }

        // Any positive db version counts as installed; zero or negative falls to STATS_DOWNLOAD.
        if (installedVersion > 0) {// 已安装
            applyState(Stats.ENUM.STATS_INSTALLED);
            DownloadLog.debug(TAG, prefix + "have installed");
            // 版本号有效时
            if (!OsUtils.isNumeric(this.getVersionCode())) {
                resume();
                return;
            }
            int newVersionCode = Integer.parseInt(this.getVersionCode());
            // Example: installed 3 and model version "5" gives STATS_UPDATE and the task is
            // flagged for update, then the task checks below run; installed 5 with no active
            // download stays STATS_INSTALLED and stops.
            if (installedVersion < newVersionCode) {// 与新版本比较，旧版本
                applyState(Stats.ENUM.STATS_UPDATE);

                if (this.download != null) {
                    this.download.setUpdate(true);
                }

                DownloadLog.debug(TAG, prefix
                        + "have installed, current version too low, need update");
            } else if (!isDownloading) {
                resume();
                return;
            }
        } else {
            applyState(Stats.ENUM.STATS_DOWNLOAD);
            DownloadLog.debug(TAG, prefix + " not installed, set Download stats");
        }
        // Without a task the state chosen above stands.
        if (download == null) {

            resume();
            return;
        }

        // 此处为下载过程中，状态转换

        if (download.isCanceled() && !download.isDownloading()) {
            DownloadLog.debug(TAG, prefix + "download wait");
            applyState(Stats.ENUM.STATS_WAITING);

        } else if (download.getFlagDownload() == AppTask.FLAG_DOWNLOAD_ERROR) {

            DownloadLog.debug(TAG, prefix + "download error");
            applyState(Stats.ENUM.STATS_ERROR);

        } else if (download.getFlagDownload() == AppTask.FLAG_DOWNLOAD_CONTINUE) {

            DownloadLog.debug(TAG, prefix
                    + "download pause because of network, continue");
            applyState(Stats.ENUM.STATS_CONTINUE);
        } else if (download.checkDownloadedByFile()) {

            DownloadLog.debug(TAG, prefix + "has downloaded, check by file");
            applyState(Stats.ENUM.STATS_INSTALL);
            // An auto-retry task is shown as installing instead of ready to install.
            if (download.isAutoRetry()) {
                DownloadLog
                        .info(TAG, prefix + "has downloaded, check by file");
                // 应用状态重置为“安装进行中”
                applyState(Stats.ENUM.STATS_INSTALLING);
            }

        } else if (download.isInDownloadTask()
                && (download.getAppCurrentSize() < download.getAppTotalSize() || download
                        .getAppTotalSize() == 0)) {

            DownloadLog.debug(TAG, prefix + "download part");
            if (download.isWaiting()) {

                DownloadLog.debug(TAG, prefix + "download part, downloading");
                applyState(Stats.ENUM.STATS_WAITING);
            } else if (download.isDownloading()) {

                DownloadLog.debug(TAG, prefix + "download part, downloading");
                applyState(Stats.ENUM.STATS_DOWNLOADING);
            } else if (download.getAppCurrentSize() == 0
                    && download.isDownloaded()) {

                DownloadLog.debug(TAG, prefix + "download zero, set download");
                applyState(Stats.ENUM.STATS_DOWNLOAD);
            } else {

                DownloadLog.debug(TAG, prefix + "download part, pause");
                applyState(Stats.ENUM.STATS_PAUSE);
            }
        } else if (download.isDownloadPause()) {

            DownloadLog.debug(TAG, prefix + "check is pause status");
            applyState(Stats.ENUM.STATS_PAUSE);
        }

        // Every return path ends by clearing paused, so a finished pass does not leave the model
        // queued for recomputation.
        resume();

    }

    /**
     * Marks the model for recomputation; within about a second the manager calls refreshDownload
     * on its worker thread and then notifies listeners.
     */
    public void pause() {
        paused = true;
        StatsManager.getInstance().scheduleRefresh();
    }

    public void addListener(StatsListener listener) {
        // Duplicates, by equals, are ignored, so one listener is never called twice per
        // notification.
        if (listener != null && !listeners.contains(listener)) {
            this.listeners.add(listener);
        }

    }

    public void removeListener(StatsListener listener) {
        if (listener != null && listeners.contains(listener)) {
            this.listeners.remove(listener);
        }
    }

    /**
     * Replaces the cached task without recomputing state or scheduling a refresh.
     */
    public void setDownloadTask(AppDownloadTask download) {
        this.download = download;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setRefreshPending(boolean refreshPending) {
        this.refreshPending = refreshPending;
        // Only setting the flag to true schedules a pass; clearing it schedules nothing.
        if (refreshPending) {
            StatsManager.getInstance().scheduleRefresh();
        }
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getKey() {
        return this.key;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public String getVersionCode() {
        return this.versionCode;
    }
}
