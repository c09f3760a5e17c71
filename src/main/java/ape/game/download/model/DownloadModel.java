/*
 * Downloads a file to a fixed local path with the xUtils HTTP manager and reports progress to one
 * optional DownloadListener. start and cleanAndRestart send a direct GET to downloadUri through
 * progressCallback, while updateApk requests another URL and follows its Location redirect through
 * updateProgressCallback. Every new request first calls pause, so only the latest request is held
 * in cancelable. Both callbacks forward each event to the listener, record sizes while
 * downloading, and on success check the file against the expected MD5, deleting it and reporting
 * an error on a mismatch. The isDownloading flag is set by the direct path's events and cleared by
 * pause.
 */
package ape.game.download.model;

import ape.game.download.DownloadLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

import org.xutils.HttpManager;
import org.xutils.common.Callback;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.http.RequestParams;
import org.xutils.http.app.RedirectHandler;
import org.xutils.http.request.UriRequest;
import org.xutils.x;

/**
 * @描述： 更新下载APK
 */
public class DownloadModel {

    private final static String TAG = DownloadModel.class.getSimpleName();
    private HttpManager httpManager;
    private String downloadUri;
    private String downloadPath;
    private String md5;
    /**
     * Handle of the request in flight. It is null before any request, after pause, and after
     * updateProgressCallback reports success or error.
     */
    private Callback.Cancelable cancelable = null;
    private DownloadListener processListener = null;
    /**
     * Last sizes from onLoading calls flagged as downloading. They are never reset, so they keep
     * their values across pause and restarts until the next such call.
     */
    private long totalSize = 0l;
    private long currentSize = 0l;
    private boolean isDownloading = false;
    /**
     * Callback for start and cleanAndRestart. Besides forwarding events, it keeps isDownloading
     * true on waiting, started and loading, and sets it false once finished.
     */
    private Callback.ProgressCallback progressCallback = new Callback.ProgressCallback() {
        @Override
        public void onSuccess(Object o) {
            handleSuccess((File) o);
        }

        @Override
        public void onError(Throwable throwable, boolean b) {
            DownloadLog.infoWithThrowable(TAG, "progressCallback onError()", throwable);
            if (processListener != null) {
                processListener.onError(throwable, b);
            }
        }

        @Override
        public void onCancelled(Callback.CancelledException e) {
            DownloadLog.infoWithThrowable(TAG, "progressCallback onCancelled()", e);
            if (processListener != null) {
                processListener.onCancelled();
            }
        }

        @Override
        public void onFinished() {
            DownloadLog.debug(TAG, "progressCallback onFinished()");
            setDownloading(false);
            if (processListener != null) {
                processListener.onFinished();
            }
        }

        @Override
        public void onWaiting() {
            DownloadLog.info(TAG, "progressCallback onWaiting()");
            setDownloading(true);
            if (processListener != null) {
                processListener.onWaiting();
            }
        }

        @Override
        public void onStarted() {
            DownloadLog.info(TAG, "progressCallback onStarted()");
            setDownloading(true);
            if (processListener != null) {
                processListener.onStarted();
            }
        }

        @Override
        public void onLoading(long total, long current, boolean isDownloading) {
            DownloadLog.info(TAG, "progressCallback onLoading(), total=" + total + ", current=" + current + ", isDownloading=" + isDownloading);
            setDownloading(true);
            if (processListener != null) {
                processListener.onLoading(total, current, isDownloading);
            }
            // The listener sees every progress call, but the stored sizes change only for calls
            // flagged as downloading.
            if (isDownloading) {
                totalSize = total;
                currentSize = current;
            }
        }

        // When an MD5 was given, a null or non-regular file fails the check, so the listener then
        // gets onError instead of onSuccess.
        public void handleSuccess(File file) {
            DownloadLog.debug(TAG, "progressCallback onSuccess(), " + file);
            if (!matchesMd5(file, md5)) {
                rejectFile(file);
                return;
            }
            if (processListener != null) {
                processListener.onSuccess(file);
            }
        }
    };

    /**
     * Callback for updateApk. It drops cancelable once the request succeeds or fails, so
     * isUpdating turns false, and it never touches isDownloading.
     */
    private Callback.ProgressCallback updateProgressCallback = new Callback.ProgressCallback() {
        @Override
        public void onSuccess(Object o) {
            cancelable = null;
            handleSuccess((File) o);
        }

        @Override
        public void onError(Throwable throwable, boolean b) {
            cancelable = null;
            String msg = throwable.toString();
            DownloadLog.verbose(TAG, "updateProgressCallback onError() msg " + msg);
            // Errors whose text contains "errorCode: 302", the HTTP redirect status, are only
            // logged, while every other error reaches the listener.
            if (processListener != null && !msg.contains("errorCode: 302")) {
                DownloadLog.info(TAG, "process onError");
                processListener.onError(throwable, b);
            }
        }

        @Override
        public void onCancelled(Callback.CancelledException e) {
            DownloadLog.infoWithThrowable(TAG, "updateProgressCallback onCancelled()", e);
            if (processListener != null) {
                processListener.onCancelled();
            }
        }

        @Override
        public void onFinished() {
            DownloadLog.info(TAG, "updateProgressCallback onFinished()");
            if (processListener != null) {
                processListener.onFinished();
            }
        }

        @Override
        public void onWaiting() {
            DownloadLog.info(TAG, "updateProgressCallback onWaiting()");
            if (processListener != null) {
                processListener.onWaiting();
            }
        }

        @Override
        public void onStarted() {
            DownloadLog.info(TAG, "updateProgressCallback onStarted()");
            if (processListener != null) {
                processListener.onStarted();
            }
        }

        @Override
        public void onLoading(long total, long current, boolean isDownloading) {
            DownloadLog.info(TAG, "updateProgressCallback onLoading(), total=" + total + ", current=" + current + ", isDownloading=" + isDownloading);
            if (processListener != null) {
                processListener.onLoading(total, current, isDownloading);
            }
            if (isDownloading) {
                totalSize = total;
                currentSize = current;
            }
        }

        public void handleSuccess(File file) {
            DownloadLog.info(TAG, "updateProgressCallback onSuccess(), " + file);
            if (!matchesMd5(file, md5)) {
                rejectFile(file);
                return;
            }
            if (processListener != null) {
                processListener.onSuccess(file);
            }
        }
    };


    /**
     * Stores the target and the expected MD5 only; nothing is requested until start,
     * cleanAndRestart or updateApk runs.
     */
    public DownloadModel(String downloadUri, String downloadPath, String md5) {
        this.downloadUri = downloadUri;
        this.downloadPath = downloadPath;
        this.md5 = md5;
        httpManager = x.http();
    }

    /**
     * Runs after a finished transfer fails the MD5 check. It deletes the file so it does not stay
     * at the save path, then reports an IOException naming the file, with isOnCallback false.
     */
    private void rejectFile(File file) {
        DownloadLog.error(TAG, "handleSuccess(), md5 mismatch, " + file);
        if (file != null && file.exists()) {
            file.delete();
        }
        if (processListener != null) {
            processListener.onError(new IOException("md5 mismatch: " + file), false);
        }
    }

    /**
     * A null or blank expected value skips the check and returns true, while a missing or
     * non-regular file returns false.
     */
    private static boolean matchesMd5(File file, String expected) {
        if (expected == null || expected.trim().length() == 0) {
            return true;
        }
        if (file == null || !file.isFile()) {
            return false;
        }
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // Reads the file in 8 KB chunks, so large files are hashed without being loaded whole.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            // Each digest byte becomes two lowercase hex digits. Masking with 0xff turns a
            // negative byte into its unsigned value, so byte -1 becomes 255 and prints "ff".
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b & 0xff));
            }
            // The comparison ignores case and any spaces around the expected value, so an
            // uppercase expected hash still matches.
            return hex.toString().equalsIgnoreCase(expected.trim());
        } catch (Exception e) {
            DownloadLog.infoWithThrowable(TAG, "matchesMd5()", e);
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Cancels any running request first, so this model holds one request handle at a time. pause
     * logs an error when nothing is running, which is the normal case on a first start.
     */
    private synchronized void Download(boolean cleanAndRestart) {
        DownloadLog.info(TAG, "Download(), maybe not pause, set PAUSE first.");
        pause();
        RequestParams params = new RequestParams(downloadUri);
        params.setSaveFilePath(downloadPath);
        // With auto-resume, xUtils continues from a partial file at the save path, while
        // cleanAndRestart turns it off so the download starts over.
        params.setAutoResume(true);
        if (cleanAndRestart) {
            params.setAutoResume(false);
        }

        // Each request gets its own new PriorityExecutor rather than a shared one.
        params.setExecutor(new PriorityExecutor(2, true));
        params.setCancelFast(true);
        // The flag is set before the request is queued, so isDownloading is already true before
        // onWaiting arrives.
        setDownloading(true);
        cancelable = httpManager.get(params, progressCallback);
        DownloadLog.info(TAG, "startDownload(), path=" + params.getSaveFilePath());
    }

    public void cleanAndRestart() {
        Download(true);
    }

    public long getCurrentSize() {
        return currentSize;
    }

    public String getSavePath() {
        return downloadPath;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public boolean isDownloading() {
        return isDownloading;
    }

    /**
     * True while a request handle exists and has not been cancelled. progressCallback never clears
     * the handle, so after a direct download ends this depends on the handle's own cancelled
     * state.
     */
    public boolean isUpdating() {
        boolean updating = (cancelable != null && !cancelable.isCancelled());
        return updating;
    }

    /**
     * Cancelling clears isDownloading and the handle at once. With no live handle, it only logs an
     * error and changes nothing.
     */
    public synchronized void pause() {
        if (cancelable != null && !cancelable.isCancelled()) {
            setDownloading(false);
            cancelable.cancel();
            cancelable = null;
        } else {
            DownloadLog.error(TAG, "pause(), set pause fail, no cancelable");
        }
    }

    public void setDownloading(boolean isDownloading) {
        if (this.isDownloading != isDownloading) {
            this.isDownloading = isDownloading;
        }
    }

    public void setProcessListener(DownloadListener processListener) {
        this.processListener = processListener;
    }

    public void start() {
        Download(false);
    }

    /**
     * Uses the same cancel-then-request order as Download, but requests interfaceUrl and rebuilds
     * its redirect by hand. Auto-resume is always on here, and isDownloading is not set before the
     * request goes out.
     */
    public synchronized void updateApk(String interfaceUrl) {
        pause();
        RequestParams params = new RequestParams(interfaceUrl);
        params.setRedirectHandler(new RedirectHandler() {
            @Override
            public RequestParams getRedirectParams(UriRequest uriRequest) {
                RequestParams redirectParams = null;
                // For a non-null request, the Location response header becomes a new request with
                // the same save path, resume, executor and cancel settings; for a null request,
                // null is returned.
                if (uriRequest != null) {
                    DownloadLog.verbose(TAG, "====uri = " + uriRequest.getRequestUri());
                    String newUri = uriRequest.getResponseHeader("Location");
                    redirectParams = new RequestParams(newUri);
                    redirectParams.setSaveFilePath(downloadPath);
                    redirectParams.setAutoResume(true);
                    redirectParams.setExecutor(new PriorityExecutor(2, true));
                    redirectParams.setCancelFast(true);
                    DownloadLog.info(TAG, "getRedirectParams(), newUri=" + newUri);
                }
                return redirectParams;
            }
        });
        params.setSaveFilePath(downloadPath);
        params.setAutoResume(true);
        params.setExecutor(new PriorityExecutor(2, true));
        params.setCancelFast(true);
        cancelable = httpManager.get(params, updateProgressCallback);
        DownloadLog.info(TAG, "startDownload(), path=" + params.getSaveFilePath());
    }

    /**
     * Every method is an empty default, so a listener overrides only the events it needs. The MD5
     * mismatch error raised by this model arrives with isOnCallback false.
     */
    public static class DownloadListener {
        public void onCancelled() {
        }

        public void onError(Throwable throwable, boolean isOnCallback) {
        }

        public void onFinished() {
        }

        public void onLoading(long total, long current, boolean isDownloading) {
        }

        public void onStarted() {
        }

        public void onSuccess(File file) {
        }

        public void onWaiting() {
        }
    }
}
