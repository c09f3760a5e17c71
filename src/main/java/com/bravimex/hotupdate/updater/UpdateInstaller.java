/*
 * Starts installing a downloaded release on a background thread, one install at a time and not
 * while a download runs. An EmptyResult is posted first. The InstallationWorker's result is posted
 * on the default EventBus when the worker finishes.
 */
package com.bravimex.hotupdate.updater;

import android.content.Context;

import com.bravimex.common.CommonLog;
import com.bravimex.hotupdate.result.EmptyResult;
import com.bravimex.hotupdate.model.ResultCode;
import com.bravimex.hotupdate.model.UpdateFileStructure;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class UpdateInstaller {
    private static final String TAG = UpdateInstaller.class.getName();
    private static volatile boolean installing;

    public static synchronized ResultCode install(Context context, long readyVersion, long currentVersion) {
        CommonLog.logf(TAG, "nthpower[install]readyVersion:%d, currentVersion:%d", readyVersion, currentVersion);
        if (installing) {
            return ResultCode.ERROR_INSTALLATION_ALREADY_IN_PROGRESS;
        }

        if (UpdateDownloader.isDownloading()) {
            return ResultCode.ERROR_INSTALLATION_CANT_WHILE_DOWNLOADING;
        }

        // Only the update directory of readyVersion is checked here. The worker reads both
        // versions from UpdatePrefs itself, so currentVersion serves this method only in the log
        // line.
        UpdateFileStructure versionPaths = new UpdateFileStructure(context, readyVersion);
        String releaseDir = versionPaths.getUpdateDir();
        File dir = new File(releaseDir);
        if (!dir.exists()) {
            return ResultCode.NOTHING_TO_INSTALL;
        }

        // Posted before the worker thread starts, so it goes out ahead of the worker's result.
        postInstallingEvent();
        runInBackground(new InstallationWorker(context));

        return ResultCode.RESULT_OK;
    }

    private static void runInBackground(final UpdateWorker worker) {
        // Set on the calling thread while install still holds its lock, so a repeated install
        // returns ERROR_INSTALLATION_ALREADY_IN_PROGRESS.
        installing = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                worker.run();
                installing = false;
                EventBus.getDefault().post(worker.getResult());
            }
        }).start();
    }

    public static boolean isInstalling() {
        return installing;
    }

    public static void postInstallingEvent() {
        EmptyResult result = new EmptyResult();
        EventBus.getDefault().post(result);
    }

}
