/*
 * Builds an update download for an App through the shared UpdateManager and installs the APK when
 * it completes. buildUpdateTask or rebuildUpdateTask must run before startUpdateDownload, which
 * reads updateTask and updateDownload without null checks. startUpdateDownload installs at once if
 * the file is already present; otherwise, when online, it attaches the listener and starts the
 * manager. installOnSuccess decides whether a finished or already present file is installed.
 * buildUpdateTask sets it true, and isDownloadActive sets it false when no foreground download is
 * running.
 */
package com.talnotro.sugarcity.controller.download;

import android.content.Context;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.widget.Toast;

import ape.game.download.DownloadManager;
import ape.game.download.UpdateManager;
import ape.game.download.column.UFOUpdateTask;
import ape.game.download.install.InstallUtils;
import ape.game.download.model.DownloadModel;
import ape.game.download.model.DownloadTask;
import ape.game.download.util.AppUtils;
import ape.game.download.util.NetworkUtils;

import com.talnotro.sugarcity.common.Logger;
import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.model.app.App;

import java.io.File;

public class UpdateTaskBuild {
    private final String TAG = getClass().getName();
    private Context context;
    private UpdateManager updateManager;
    private UFOUpdateTask updateTask;
    private DownloadTask updateDownload;
    private boolean installOnSuccess = true;

    private DownloadModel.DownloadListener downloadListener = new DownloadModel.DownloadListener() {
        @Override
        public void onSuccess(File file) {
            DownloadTask download = updateDownload;
            Context mContext = context;
            if (download == null) {
                Logger.debug("processListener(), error, download is null");
                return;
            }
            // autoInstall is set even when installation is skipped, so isDownloadActive afterwards
            // reports no foreground download.
            download.autoInstall = true;
            if (!installOnSuccess) {
                Logger.debug("service download success,no need to install");
                return;
            }
            if (mContext != null) {
                String path = download.getSavePath();
                String name = download.getAppName();
                if (TextUtils.isEmpty(name)) {
                    name = AppUtils.getApkInfo(mContext, path).getAppLabel();
                }
                Toast.makeText(mContext, mContext.getString(R.string.download_success_toast, name), Toast.LENGTH_SHORT).show();
                InstallUtils.installOrOpen(mContext, path);
            } else {
                Logger.debug("onSuccess(), downloadSuccess, mContext is null");
                // Without a context the installer uses DownloadManager's application context and
                // shows no toast.
                InstallUtils.installOrOpen(DownloadManager.getApplicationContext(), updateDownload.getSavePath());
            }
        }
    };

    public UpdateTaskBuild(Context context) {
        this.context = context;
    }

    private UFOUpdateTask createUpdateTask(App app) {
        UFOUpdateTask task = new UFOUpdateTask();
        String name = app.getName();
        if (TextUtils.isEmpty(name))
            name = context.getString(R.string.unknown_app);
        task.setAppName(name);
        task.setAppPackage(app.getPackageName());
        String versionCode = app.getVersionCode();
        // Example: an empty versionCode with apkVersion "2.1" gives version "2.1".
        task.setVersion(TextUtils.isEmpty(versionCode) ? app.getApkVersion() : versionCode);
        if (app.getApkDownloadPath() != null) {
            task.setDownloadUri(app.getApkDownloadPath());
        }
        task.setMd5(app.getMd5());
        return task;
    }

    public UpdateTaskBuild buildUpdateTask(App app) {
        updateTask = createUpdateTask(app);
        updateManager = UpdateManager.getInstance();
        updateDownload = updateManager.createModel(updateTask);
        // Each fresh build re-enables install on success and the notification.
        installOnSuccess = true;
        updateDownload.setShowNotify(true);

        return this;
    }

    /**
     * Returns true only while downloading and not marked autoInstall. Otherwise it turns off the
     * notification, autoInstall and installOnSuccess, so a later success is downloaded without
     * installing.
     */
    public boolean isDownloadActive() {
        if (updateDownload != null && updateDownload.isDownloading() && !updateDownload.autoInstall) {
            return true;
        } else {
            if (updateDownload != null) {
                updateDownload.setShowNotify(false);
                updateDownload.autoInstall = false;
            }
            installOnSuccess = false;
            return false;
        }
    }

    /**
     * Unlike buildUpdateTask, this leaves installOnSuccess and the notification setting as they
     * were.
     */
    public UpdateTaskBuild rebuildUpdateTask(App app) {
        updateTask = createUpdateTask(app);
        updateManager = UpdateManager.getInstance();
        updateDownload = updateManager.createModel(updateTask);
        return this;
    }

    public void startUpdateDownload() {
        if (TextUtils.isEmpty(updateTask.getFileName())) {
            return;
        }

        // A file already on disk skips the network check and is marked downloaded, installing it
        // only when installOnSuccess is true.
        if (updateDownload.checkDownloadedByFile()) {
            if (installOnSuccess) {
                InstallUtils.installOrLaunch(context, updateDownload.getSavePath());
            }
            updateDownload.setDownloaded(true);
            return;
        }
        NetworkInfo info = NetworkUtils.getActiveNetworkInfo(context);
        if (info != null && info.isConnected()) {
            updateDownload.setDownloaded(false);
            updateDownload.setDownloadListener(downloadListener);
            updateManager.startUpdate();
        } else {
            String noInternet = context.getString(R.string.no_data);
            Toast.makeText(context, noInternet, Toast.LENGTH_SHORT).show();
        }
    }
}
