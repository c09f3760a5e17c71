/*
 * Queues APK file paths and installs them one at a time in the background. enqueue adds a path in
 * insertion order, skipping duplicates and apps whose download task already reports installed.
 * startInstall launches an InstallTask for the oldest pending path when no task is running. Each
 * InstallTask looks up the matching download task on the main thread, runs
 * InstallUtils.silentInstall off it, then removes its path and calls startInstall again, so the
 * queue drains in a chain until it is empty. The singleton holds the shared queue and the current
 * task.
 */
package ape.game.download.install;

import android.os.AsyncTask;

import ape.game.download.DownloadLog;
import ape.game.download.DownloadManager;
import ape.game.download.model.AppDownloadTask;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.concurrent.Executors;

public class InstallManager {

    private static String TAG = "InstallManager";

    private static InstallManager instance;

    /**
     * Insertion-ordered, so peekPendingPath yields the oldest path. It is created lazily on the
     * first enqueue, so null means nothing was ever queued.
     */
    private LinkedHashSet<String> pendingPaths;

    /**
     * Checked by startInstall so that only one install task runs at a time.
     */
    private InstallTask currentTask;

    public static synchronized InstallManager getInstance() {
        if (instance == null) {
            instance = new InstallManager();
        }
        return instance;
    }

    private class InstallTask extends AsyncTask<Void, Void, Boolean> {

        private String installPath;

        private AppDownloadTask installItem;

        private boolean stopped = false;

        /*package*/ InstallTask() {
            // Takes the path at construction without removing it. The path stays pending, and
            // isPending stays true, until onPostExecute removes it.
            installPath = peekPendingPath();
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            // Set by onPreExecute when there is no path or the app is already installed. The null
            // result still reaches onPostExecute, which removes the path and starts the next one.
            if (isStopped()){
                return null;
            }

            Boolean result;
            DownloadLog.info(TAG, "doInBackground(), installPath=" + installPath);
            File file = new File(installPath);
            // A path that no longer points to a file gives null, which skips verifyInstalled
            // below.
            if (file.isFile() && file.exists()) {
                result = InstallUtils.silentInstall(installPath);
            } else {
                result = null;
                DownloadLog.info(TAG, "doInBackground(), installPath already not exists, return.");
            }

            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            DownloadLog.info(TAG, "onPostExecute(), result is " + result);
            removePendingPath(installPath);
            // Only an explicit false from silentInstall triggers verifyInstalled; null (stopped or
            // missing file) does not. That false also covers the case where silentInstall found
            // the same version already recorded and ran nothing.
            if (result != null && !result && installItem != null) {
                installItem.verifyInstalled();
            }
            // currentTask must be cleared first. The task still reports RUNNING during
            // onPostExecute, so without this startInstall would not launch the next path.
            resetTask(true);
        }

        @Override
        protected void onPreExecute() {
            if (installPath == null){
                setStopped(true);
                DownloadLog.info(TAG, "onPreExecute(), no install, return.");
            } else {
                String apkName = getApkName(installPath);
                // Download tasks are keyed by the file name without ".apk", so
                // "/sdcard/dl/game42.apk" looks up "game42". An unknown name leaves installItem
                // null, and the install still runs.
                installItem = DownloadManager.getInstance().getTask(apkName);
                if (installItem != null) {
                    if (installItem.isInstalled()) {
                        setStopped(true);
                        DownloadLog.info(TAG, "onPreExecute(), already installed, return.");
                    } else {
                        installItem.markInstalling();
                        DownloadLog.info(TAG, "onPreExecute(), install [" + installItem.getKey() + "]");
                    }
                }
            }
        }

        public void setStopped(boolean stopped) {
            this.stopped = stopped;
        }

        public boolean isStopped(){
            return this.stopped;
        }
    }

    private void resetTask(boolean reset) {
        if (reset) {
            currentTask = null;
        }

        startInstall();
    }

    private String peekPendingPath() {
        // Returns the first element without removing it.
        return (pendingPaths == null || pendingPaths.size() == 0) ? null : pendingPaths.iterator().next();
    }

    private void removePendingPath(String installPath) {
        if (pendingPaths == null || pendingPaths.size() == 0) {
            return;
        }

        pendingPaths.remove(installPath);
    }

    private static String getApkName(String installPath) {
        String apkName;
        int ix = installPath.lastIndexOf(File.separator);
        if (ix >= 0) {
            apkName = installPath.substring(ix + 1, installPath.length());
        } else {
            apkName = installPath;
        }
        // Strips every ".apk" occurrence, not only a suffix; "/a/b/x.apk" gives "x".
        return apkName.replace(".apk", "");
    }

    public void enqueue(String installPath) {
        if (pendingPaths == null) {
            pendingPaths = new LinkedHashSet<>();
        }

        // A path that is still pending is ignored if enqueued again, so one file is queued at most
        // once at a time.
        if (!pendingPaths.contains(installPath)) {
            //get apk name
            String apkName = getApkName(installPath);

            //get task
            AppDownloadTask downloadTask = DownloadManager.getInstance().getTask(apkName);
            if (downloadTask != null && downloadTask.isInstalled()) {
                //already installed, return
                DownloadLog.info(TAG, "addInstallTask(), already installed, return.");
            } else {
                //wait task to install
                pendingPaths.add(installPath);

                // Paths with no matching download task are still queued, only without being marked
                // as installing.
                if (downloadTask != null) {
                    downloadTask.markInstalling();
                    DownloadLog.info(TAG, "addInstallTask(), install [" + downloadTask.getKey() + "]");
                }
            }
        }

    }

    public void startInstall(){
        if (pendingPaths == null || pendingPaths.size() == 0) {
            DownloadLog.warn(TAG, "startInstall(), no install queue, return.");
            return;
        }

        // An absent or finished task is replaced. Each new task runs on its own newly created
        // cached thread pool.
        if (currentTask == null || currentTask.getStatus() != AsyncTask.Status.RUNNING) {
            currentTask = new InstallTask();
            currentTask.executeOnExecutor(Executors.newCachedThreadPool());
        }
    }

    public boolean isPending(String installPath){
        return pendingPaths != null && pendingPaths.contains(installPath);
    }
}
