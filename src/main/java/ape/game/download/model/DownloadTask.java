/*
 * Wraps an update task's metadata in a DownloadModel and turns the model's callbacks into Stats
 * changes, update-notification refreshes and listener calls. The constructor builds the model from
 * the download URI, filling in a save path from package and version if none is set, and then seeds
 * Stats with the size of any file already on disk. startDownload and pauseDownload drive the model
 * and push the new state to the StatsListener at once. The private modelListener receives the
 * model's events, throttles progress refreshes to about one per 1.5 seconds, and checks the
 * finished file's MD5. A checksum mismatch deletes the saved and temporary files and starts the
 * download again.
 */
package ape.game.download.model;

import android.text.TextUtils;

import ape.game.download.DownloadLog;
import ape.game.download.column.AppTask;
import ape.game.download.column.UFOUpdateTask;
import ape.game.download.notification.UpdateNotifyManager;
import ape.game.download.status.Stats;
import ape.game.download.status.Stats.ENUM;
import ape.game.download.util.Md5Verifier;

import java.io.File;

public class DownloadTask extends UFOUpdateTask {
    /**
     * Stays null when the download URI was empty at construction; the public operations that need
     * it check for null and log instead of throwing.
     */
    private DownloadModel downloadModel;
    private Stats stats;

    /**
     * Optional outer listener; only onLoading and onSuccess are forwarded to it, and onLoading is
     * forwarded on every event, without the throttle.
     */
    private DownloadModel.DownloadListener callback = null;
    /**
     * Time of the last throttled refresh in onLoading; starting at zero makes the first progress
     * event refresh immediately.
     */
    private long lastNotifyTime = 0;
    /**
     * Called from the model's onFinished event only, separately from the MD5 check done in
     * onSuccess.
     */
    private CompletionCallback updateCallback = null;
    /**
     * When false, model events still update Stats and the StatsListener but leave the update
     * notification alone.
     */
    private boolean showNotify = true;
    public StatsListener listener;

    public boolean autoInstall = false;


    /**
     * The order matters: init builds the model and may store a save path, and initState then reads
     * that path to seed Stats with the bytes already on disk.
     */
    public DownloadTask(UFOUpdateTask update) {
        super(update);
        init();
        initState();
    }

    public static interface CompletionCallback {
        public void onFinished();
    }

    /**
     * Makes the stored total size equal the value passed in, writing only when they differ; it
     * does nothing when the model was never created.
     */
    private void updateTotalSize(long curBytes) {
        if (downloadModel == null) {
            DownloadLog.error("UpdateDownload", "checkFile(),fail, appDownload==null !!!");
            return;
        }

        if (getAppTotalSize() != curBytes) { // 确认一下当前文件大小跟设置的文件大小是否一致，一般情况都是一样的
            setAppTotalSize(curBytes);
        }
    }

    /**
     * A null or empty URI leaves downloadModel null, which the other methods treat as "cannot
     * download". The save path is resolved before the model is built, so the model and
     * getCurrentSizeByFile refer to the same file, and the model is handed the expected MD5.
     */
    private void createModel(String downloadUri) {
        if (TextUtils.isEmpty(downloadUri)) {
            DownloadLog.error("UpdateDownload", "AppModel(),init fail, uri==null !!!");
            return;
        }
        setDownloadUri(downloadUri);
        downloadModel = new DownloadModel(getDownloadUri(), resolveSavePath(), this.getMd5());
        downloadModel.setProcessListener(modelListener);
    }

    /**
     * Deletes both the final and the temporary file built from the same two arguments; missing
     * files and failed deletes are skipped, and only successful deletes are logged. The caller
     * passes package and version, the same pair resolveSavePath uses, so these paths match the
     * default save location.
     */
    private void deleteDownloadFiles(String url, String md5) {
        String savePath = AppTask.buildSavePath(url, md5, false);
        String tempPath = AppTask.buildSavePath(url, md5, true);
        // del saved file
        File dfile = new File(savePath);
        if (dfile.exists() && dfile.isFile()) {
            if (dfile.delete()) {
                DownloadLog.info("DELETE", "deleteFile(), delete file [" + savePath + "] ok.");
            }
        }
        // del temp
        dfile = new File(tempPath);
        if (dfile.exists() && dfile.isFile()) {
            if (dfile.delete()) {
                DownloadLog.info("DELETE", "deleteTempFile(), delete file [" + tempPath + "] ok.");
            }
        }
    }

    public void setDownloadListener(DownloadModel.DownloadListener downloadListener) {
        this.callback = downloadListener;
    }

    public void setCallback(CompletionCallback callback) {
        this.updateCallback = callback;
    }

    public void setListener(StatsListener listener) {
        this.listener = listener;
    }

    public void setShowNotify(boolean showNotify) {
        this.showNotify = showNotify;
    }

    /**
     * Stats is created here, after init, so updateStatsSize can read the save path init may have
     * set.
     */
    private void initState() {
        stats = new Stats();
        updateStatsSize();
    }

    /**
     * Public so callers can resync Stats with the file on disk; it writes the on-disk length into
     * the total-bytes field.
     */
    public void updateStatsSize() {
        stats.setTotalBytes(getCurrentSizeByFile());
    }


    public interface StatsListener {
        public void onStatsChanged(Stats stats);
    }

    /**
     * A save path already set on the task wins; otherwise one is built from package and version
     * (non-temporary) and stored, so later calls return the same value.
     */
    private String resolveSavePath() {
        String savePath = getSavePath();
        if (TextUtils.isEmpty(savePath)) {
            savePath = AppTask.buildSavePath(getAppPackage(), getVersion(), false);
            setSavePath(savePath);
        }

        return getSavePath();
    }

    public void init() {
        createModel(getDownloadUri());
    }

    // 刷新通知栏
    public void cancelNotify() {
        // Delegates to UpdateNotifyManager.updateNotify, which does nothing until showNotify has
        // built the notification once.
        UpdateNotifyManager.getInstance().updateNotify(getKey());
    }

    public boolean isNotifyHidden() {
        return !showNotify;
    }

    // 下载中
    public void startDownload() {
        // Also called from onSuccess after a failed checksum. The state is set to downloading
        // right after the model is asked to start, before any onStarted event, so listeners see
        // the change at once.
        if (downloadModel == null) {
            DownloadLog.error("UpdateDownload", "downloadStart(),fail, appDownload==null !!!");
            return;
        }

        // The model may settle on its own save path. Copying it back keeps getCurrentSizeByFile
        // reading the right file; empty paths are ignored.
        downloadModel.updateApk(getDownloadUri());

        String savePath = downloadModel.getSavePath();
        if (!TextUtils.isEmpty(savePath)) {
            setSavePath(savePath);
        }
        stats.setState(ENUM.STATS_DOWNLOADING);
        if (listener != null) {
            listener.onStatsChanged(stats);
        }
    }


    // 下载暂停
    public void pauseDownload() {
        // Without a model neither the state nor the listener changes. PAUSE is set immediately
        // rather than waiting for onCancelled, which sets PAUSE again.
        if (downloadModel != null) {
            downloadModel.pause();
            stats.setState(ENUM.STATS_PAUSE);
            if (listener != null) {
                listener.onStatsChanged(stats);
            }
        }
    }

    /**
     * Reads the save path first and then the temporary path built from package and version,
     * returning the first positive length; File.length gives 0 for a missing file, so a fresh task
     * yields 0. Example: no final file and a 2048-byte temporary file gives 2048.
     */
    public long getCurrentSizeByFile() {
        String savePath = getSavePath();
        if (TextUtils.isEmpty(savePath)) {
            DownloadLog.info("UpdateDownload", "getCurrentSizeByFile(). path empty, return 0");
            return 0;
        }

        long len = 0;
        File f = new File(savePath);
        if (f != null) {
            len = f.length();
            if (len > 0) {
                DownloadLog.info("UpdateDownload", "getCurrentSizeByFile(). size=" + len + ", path= " + f.getPath());
                return len;
            }
        }

        f = new File(AppTask.buildSavePath(getAppPackage(), getVersion(), true));
        if (f != null) {
            len = f.length();
            if (len > 0) {
                DownloadLog.info("UpdateDownload", "getCurrentSizeByFile(). size=" + len + ", path= " + f.getPath());
                return len;
            }
        }

        DownloadLog.info("UpdateDownload", "getCurrentSizeByFile(). end, return 0");
        return len;
    }

    public Stats getStats() {
        return stats;
    }

    /**
     * Being an instance field initializer, it is assigned before the constructor body calls init,
     * so createModel never registers a null listener with the model.
     */
    private final DownloadModel.DownloadListener modelListener = new DownloadModel.DownloadListener() {
        @Override
        public void onStarted() {
            // A new start clears the downloaded flag so a previous successful result is not
            // reported while bytes are flowing again.
            setDownloaded(false);
            stats.setState(ENUM.STATS_DOWNLOADING);
            if (showNotify) {
                showNotify();
            }
            if (listener != null) {
                listener.onStatsChanged(stats);
            }

        }

        @Override
        public void onWaiting() {
        }

        @Override
        public void onCancelled() {
            // A cancel from the model is shown as paused; the notification is refreshed, not
            // removed.
            stats.setState(ENUM.STATS_PAUSE);
            if (showNotify) {
                cancelNotify();
            }
            if (listener != null) {
                listener.onStatsChanged(stats);
            }
        }

        @Override
        public void onFinished() {
            if (updateCallback != null) {
                updateCallback.onFinished();
            }
        }

        @Override
        public void onLoading(long currentSize, long totalSize, boolean isUpdating) {
            updateTotalSize(currentSize); // 通知总大小
            setAppCurrentSize(totalSize); // 更新当前大小
            stats.setTotalBytes(currentSize);
            stats.setDownloadedBytes(totalSize);

            stats.setState(ENUM.STATS_DOWNLOADING);
            // Example: events arriving 800 ms and then 1600 ms after the last refresh update the
            // notification and StatsListener only at 1600 ms, and lastNotifyTime is reset then.
            if (System.currentTimeMillis() - lastNotifyTime > 1500) { // 升级没必要那么频繁去刷新通知栏
                if (showNotify) {
                    cancelNotify();
                }
                if (listener != null) {
                    listener.onStatsChanged(stats);
                }
                lastNotifyTime = System.currentTimeMillis();
            }

            if (callback != null) {
                callback.onLoading(currentSize, totalSize, isUpdating);
            }
        }

        // 下载失败
        @Override
        public void onError(Throwable e, boolean isOnCallback) {
            // showNotify builds the notification if it does not exist yet, unlike cancelNotify,
            // which only refreshes an existing one.
            stats.setState(ENUM.STATS_ERROR);
            if (showNotify) {
                showNotify();
            }
            if (listener != null) {
                listener.onStatsChanged(stats);
            }
        }

        // 下载完成
        @Override
        public void onSuccess(File file) {
            DownloadLog.debug("UpdateDownload", "======onSuccess==== File = " + file.getAbsolutePath());
            // 检查MD5
            boolean md5Equal = Md5Verifier.verifyMd5(file, getMd5());
            if (md5Equal) {
                DownloadLog.debug("UpdateDownload", "check file md5 success md5 = " + getMd5());
                setDownloaded(true);
                stats.setState(ENUM.STATS_INSTALL);
                DownloadLog.debug("UpdateDownload", "showNotify  is " + showNotify);
                if (showNotify) {
                    showNotify();
                }
                if (callback != null) {
                    callback.onSuccess(file);
                }
                if (listener != null) {
                    listener.onStatsChanged(stats);
                }
            } else {
                DownloadLog.debug("UpdateDownload", "check file md5 failed md5 = " + getMd5());
                stats.setState(ENUM.STATS_ERROR);
                if (listener != null) {
                    listener.onStatsChanged(stats);
                }

                // 校验失败，删除文件后重新下载
                deleteDownloadFiles(getAppPackage(), getVersion());
                startDownload();
            }
        }
    };

    // 显示通知栏
    public void showNotify() {
        // Passes this task itself, so the notification manager reads its key, name and sizes.
        UpdateNotifyManager.getInstance().showNotify(this);
    }

    public boolean isDownloading() {
        // False when no model exists.
        return downloadModel != null && downloadModel.isUpdating();
    }
}
