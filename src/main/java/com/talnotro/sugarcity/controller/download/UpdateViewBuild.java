/*
 * Connects one App to the update download library and to an UpdateProgressTextView. bindApp turns
 * the App into an update task and gets its download model from the shared UpdateManager. bindView
 * points the view's download, update, pause and install clicks at listeners that act on that
 * model. startDownload either reports no network, installs a file that is already downloaded, or
 * starts the update with a listener that shows a toast and installs the APK. bindApp must run
 * before startDownload, isDownloaded or any click, because these read the task and model that it
 * sets.
 */
package com.talnotro.sugarcity.controller.download;

import android.content.Context;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import ape.game.download.DownloadManager;
import ape.game.download.UpdateManager;
import ape.game.download.column.UFOUpdateTask;
import ape.game.download.install.InstallManager;
import ape.game.download.install.InstallUtils;
import ape.game.download.model.DownloadModel;
import ape.game.download.model.DownloadTask;
import ape.game.download.status.Stats;
import ape.game.download.util.AppUtils;
import ape.game.download.util.NetworkUtils;
import ape.game.download.widget.UpdateProgressTextView;
import ape.game.download.widget.ProgressListeners.ClickListener;

import com.talnotro.sugarcity.common.Logger;
import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.model.app.App;

import java.io.File;

public class UpdateViewBuild {
    private Context context;
    UpdateProgressTextView progressView = null;
    private UFOUpdateTask updateTask;
    private DownloadTask downloadModel;
    private UpdateManager downloadManager;
    /**
     * When a download finishes, shows a toast with the app's name and then installs or opens the
     * saved file. With no context it skips the toast and uses the download library's application
     * context for the install.
     */
    private DownloadModel.DownloadListener downloadSuccessListener = new DownloadModel.DownloadListener() {
        @Override
        public void onSuccess(File file) {
            // Reads the fields into locals so the null checks and the later uses see the same
            // model and context.
            DownloadTask model = downloadModel;
            Context context = UpdateViewBuild.this.context;
            if (model == null) {
                Logger.log("processListener(), error, download is null");
            } else if (context != null) {
                String apkFile = model.getSavePath();
                String appName = model.getAppName();
                Toast.makeText(
                        context,
                        context.getString(R.string.download_success_toast,
                                (TextUtils.isEmpty(appName)) ? AppUtils.getApkInfo(context, apkFile).getAppLabel()
                                        : appName), Toast.LENGTH_SHORT
                ).show();
                InstallUtils.installOrOpen(context, apkFile);
            } else {
                Logger.log("onSuccess(), downloadSuccess, mContext is null");
                Context appContext = DownloadManager.getApplicationContext();
                InstallUtils.installOrOpen(appContext, downloadModel.getSavePath());
            }
        }
    };

    public UpdateViewBuild(Context context) {
        this.context = context;
    }

    /**
     * An empty name becomes the unknown_app string, and an empty version code falls back to the
     * APK version. setDownloadUri is called only for a non-null path, so a null path leaves the
     * URI unset.
     */
    private UFOUpdateTask createUpdateTask(App app) {
        UFOUpdateTask task = new UFOUpdateTask();
        String name = app.getName();
        task.setAppName(TextUtils.isEmpty(name) ? this.context.getString(R.string.unknown_app) : name);
        task.setAppPackage(app.getPackageName());

        String versionCode = app.getVersionCode();
        task.setVersion(TextUtils.isEmpty(versionCode) ?
                app.getApkVersion() : versionCode);
        if (app.getApkDownloadPath() != null) {
            task.setDownloadUri(app.getApkDownloadPath());
        }
        task.setMd5(app.getMd5());
        return task;
    }


    /**
     * Returns this so calls can be chained, as in new
     * UpdateViewBuild(ctx).bindApp(app).bindView(view). The listeners read downloadModel when a
     * click happens, so calling bindApp again sends later clicks to the new model.
     */
    public UpdateViewBuild bindApp(App app) {
        updateTask = createUpdateTask(app);
        downloadManager = UpdateManager.getInstance();
        downloadModel = downloadManager.createModel(updateTask);

        return this;
    }


    /**
     * Used for both the download click and the update click.
     */
    private ClickListener downloadClickListener = new ClickListener() {
        @Override
        public void onClick(Stats stats) {
            startDownload();
        }
    };

    private ClickListener pauseClickListener = new ClickListener() {
        @Override
        public void onClick(Stats stats) {
            // The null check skips the pause when bindApp has not run yet.
            if (downloadModel != null) {
                downloadModel.setDownloadPause(true);
                downloadModel.pauseDownload();
            }
        }
    };
    /**
     * While the install manager still has the saved file pending, this only shows a toast, so a
     * second install is not started. Otherwise it installs or opens the file through the
     * application context.
     */
    private ClickListener installClickListener = new ClickListener() {
        @Override
        public void onClick(Stats stats) {
            if (InstallManager.getInstance().isPending(downloadModel.getSavePath())) {
                if (context != null) {
                    Toast.makeText(context, R.string.app_installing_toast, Toast.LENGTH_SHORT).show();
                }
                Logger.log("mInstallListener, is in installing, return.");
            } else {
                Context appContext = DownloadManager.getApplicationContext();
                InstallUtils.installOrOpen(appContext, downloadModel.getSavePath());
            }
        }
    };

    /**
     * The network state is read once and used by every branch. With an empty task file name, only
     * the offline case shows a toast and nothing else happens. A file that is already on disk is
     * installed or opened without any network. Otherwise the update starts only when a network is
     * connected.
     */
    public void startDownload() {
        NetworkInfo activeNetWorkInfo = NetworkUtils.getActiveNetworkInfo(this.context);
        if (TextUtils.isEmpty(updateTask.getFileName())) {
            if (activeNetWorkInfo == null || !activeNetWorkInfo.isConnected()) {
                String noInternet = this.context.getString(R.string.no_data);
                Toast.makeText(this.context, noInternet, Toast.LENGTH_SHORT).show();
            }
        } else if (this.downloadModel.checkDownloadedByFile()) {
            InstallUtils.installOrOpen(this.context, this.downloadModel.getSavePath());
            this.downloadModel.setDownloaded(true);
        } else if (activeNetWorkInfo != null && activeNetWorkInfo.isConnected()) {
            this.downloadModel.setDownloaded(false);
            // The listener is attached before startUpdate, so a finished download reaches
            // downloadSuccessListener.
            this.downloadModel.setDownloadListener(this.downloadSuccessListener);
            this.downloadManager.startUpdate();
        } else {
            String noInternet = this.context.getString(R.string.no_data);
            Toast.makeText(this.context, noInternet, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * The four listeners are set before registerListener is called. Any other kind of view clears
     * progressView, so no earlier view is kept.
     */
    public void bindView(View view) {
        if (view instanceof UpdateProgressTextView) {
            UpdateProgressTextView updateProgressView = (UpdateProgressTextView) view;
            progressView = updateProgressView;
            progressView.setDownloadListener(downloadClickListener);
            progressView.setUpdateListener(downloadClickListener);
            progressView.setPauseListener(pauseClickListener);
            progressView.setInstallListener(installClickListener);
            progressView.registerListener();
        } else {
            this.progressView = null;
        }
    }

    /**
     * Reports the flag that startDownload sets on the model.
     */
    public boolean isDownloaded() {
        return this.downloadModel.isDownloaded();
    }
}
