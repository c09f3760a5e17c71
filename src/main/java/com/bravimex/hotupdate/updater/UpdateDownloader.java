/*
 * Starts at most one UpdateLoaderWorker at a time on a new thread, and refuses while an install is
 * running. When the worker finishes, its result is posted on the default EventBus.
 */
package com.bravimex.hotupdate.updater;

import android.content.Context;

import com.bravimex.hotupdate.model.ResultCode;

import org.greenrobot.eventbus.EventBus;

public class UpdateDownloader {
    private static volatile boolean downloading;

    public static synchronized ResultCode download(Context context, UpdateDownloadRequest request) {
        if (downloading) {
            return ResultCode.ERROR_DOWNLOAD_ALREADY_IN_PROGRESS;
        }

        if (UpdateInstaller.isInstalling()) {
            return ResultCode.ERROR_DOWNLOAD_CANT_WHILE_INSTALLING;
        }

        // Set inside the synchronized method before the thread starts, so a second caller sees it
        // at once and is refused.
        downloading = true;
        UpdateLoaderWorker worker = new UpdateLoaderWorker(context, request);
        runInBackground(worker);

        return ResultCode.RESULT_OK;
    }


    private static void runInBackground(final UpdateWorker worker) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                worker.run();
                // Cleared before the result is posted, so a subscriber reacting to that result can
                // already start another download.
                downloading = false;
                EventBus.getDefault().post(worker.getResult());
            }
        }).start();
    }

    public static boolean isDownloading() {
        return downloading;
    }
}
