/*
 * Turns an App into a task in the shared DownloadManager and drives that task from clicks on the
 * bound circle and progress views. buildDownloadTask fills appTask and picks up any task the
 * manager already has for its key. A click checks the Google Play route, saves the app, gets or
 * creates the task through getAppDownload, and then dispatches on the Stats state. Starting a
 * download passes the file-name check, a connectivity check and an optional mobile-data choice. If
 * the task has not been uploaded yet, a my-games upload runs first and its success callback starts
 * the download. Tracking values, the upload handle and a preset data choice are fields that these
 * calls share.
 */
package com.talnotro.sugarcity.controller.download;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import ape.datacollect.action.DownloadAction;
import ape.datacollect.action.OpenAction;
import ape.game.download.DownloadInterface;
import ape.game.download.DownloadManager;
import ape.game.download.install.InstallManager;
import ape.game.download.install.InstallUtils;
import ape.game.download.model.AppDownloadTask;
import ape.game.download.status.Stats;
import ape.game.download.util.AppUtils;
import ape.game.download.util.Md5Verifier;
import ape.game.download.util.NetworkUtils;
import ape.game.download.column.AppTask;
import ape.game.download.widget.ProgressListeners;
import ape.game.download.widget.DownloadCircleView;
import ape.game.download.widget.ProgressTextView;

import com.talnotro.sugarcity.common.Logger;
import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.base.event.OnFinishSelectEvent;
import com.talnotro.sugarcity.base.event.OnFinishSelectEventListener;
import com.talnotro.sugarcity.common.task.TaskHandle;
import com.talnotro.sugarcity.common.utils.Utils;
import com.talnotro.sugarcity.common.view.base.BaseActivity;
import com.talnotro.sugarcity.controller.MyGames.GameUpload;
import com.talnotro.sugarcity.controller.MyGames.MyGamesHelper;
import com.talnotro.sugarcity.database.greendao.manager.AppManager;
import com.talnotro.sugarcity.model.app.App;
import com.talnotro.sugarcity.model.app.MyGameApp;
import com.talnotro.sugarcity.model.app.MyGameApps;
import com.talnotro.sugarcity.view.activity.GameDetailsActivity;
import com.talnotro.sugarcity.view.activity.MainActivity;
import com.talnotro.sugarcity.view.activity.MyGamesActivity;
import com.talnotro.sugarcity.view.activity.RecommendFullScreenActivity;
import com.talnotro.sugarcity.view.activity.SearchGameActivity;

import java.io.File;

/**
 * Ties one App to a download task and to its circle and progress views, and routes their clicks by
 * the task's Stats state. Call buildDownloadTask before bindProgressView or any click, because
 * those paths read appTask without a null check.
 */
public class TaskBuilder {
    private Context context;
    /**
     * The manager's task for appTask's key, or null until getAppDownload creates one. onClick, the
     * data-dialog listeners and the upload callback read this field directly. The other paths go
     * through getAppDownload, which recreates the task if the manager has dropped it.
     */
    private AppDownloadTask appDownload;
    private DownloadCircleView circleView = null;
    private ProgressTextView progressTextView = null;
    /**
     * Set by buildDownloadTask; positiveWhenDataConnect and negativeWhenDataConnect return early
     * while it is still null.
     */
    private DownloadManager downloadManager;
    private AppTask appTask;
    private App app;
    /**
     * Built on first use by showDataConnectDialog and then reused. Its listeners read the
     * appDownload field when clicked, so they act on whichever task is current at that moment.
     */
    private Dialog dialog;
    /**
     * Both values come from buildAppTask. trackingExtra is reassigned only for ads and search
     * sources, so other sources keep the extra from an earlier build of this builder.
     */
    private String trackingTag = null;
    private String trackingExtra = null;

    public TaskBuilder(Context context) {
        this.context = context;
    }

    /**
     * Applies the same two network checks as downloadStart, but without the task's own
     * download-on-data flag, so it can be asked before any task exists.
     */
    public static boolean isDataConnectionRestricted(Context context) {
        return (NetworkUtils.isMobileConnected(context) && !DownloadInterface.isAvailable(context));
    }

    /**
     * Copies the App's fields onto a new AppTask and sets the tracking tag from the view type. A
     * null or non-numeric packageSize makes parseLong throw; the exception is swallowed, so the
     * total size keeps AppTask's default. For example "52428800" gives 52428800L, while "50 MB" is
     * skipped.
     */
    private AppTask buildAppTask(App app) {
        AppTask task = new AppTask();

        String name = app.getName();
        if (TextUtils.isEmpty(name))
            name = context.getString(R.string.unknown_app);
        task.setCountryId(Utils.getSavedCountry(context));
        task.setAppName(name);
        task.setAppPackage(app.getPackageName());
        String versionCode = app.getVersionCode();
        // Example: versionCode "" and apkVersion "2.1" give version "2.1"; versionCode "37" wins
        // over any apkVersion.
        task.setVersion(TextUtils.isEmpty(versionCode) ? app.getApkVersion() : versionCode);
        if (app.getApkDownloadPath() != null)
            task.setDownloadUri(app.getApkDownloadPath());
        String packageSize = app.getPackageSize();
        try {
            task.setAppTotalSize(Long.parseLong(packageSize));
        } catch (Exception ignore) {
        }
        task.setMd5(app.getMd5());

        DownloadAction.Src src = app.getViewType();
        if (src != null)
            switch (src) {
                case SRC_ADS:
                    // The tag and extra are kept in fields so that getAppDownload can copy them
                    // onto a task it creates later.
                    setTrackingTag("ads");
                    setTrackingExtra(app.getExtendsData());
                    break;
                case SRC_SEARCH:
                    setTrackingTag("search");
                    setTrackingExtra(app.getExtendsData());
                    break;
                case SRC_TOP_SEARCH:
                    setTrackingTag("topSearch");
                    break;
                case SRC_DISCOVER:
                    setTrackingTag("discover");
                    break;
            }
        else {
            // With no view type the tag is "view" and trackingExtra is left as it was.
            setTrackingTag("view");
        }

        return task;
    }

    public TaskBuilder buildDownloadTask(App appInfo) {
        app = appInfo;
        // Cleared before buildAppTask runs, so the tracking setters it calls only record the
        // fields and do not write onto the previous app's task.
        appDownload = null;
        appTask = buildAppTask(appInfo);
        appTask.setAppId(appInfo.getAppId());
        appTask.setAppChannelId(appInfo.getCategoryId());
        Log.d("TaskBuilder", "buildDownloadTask(), appId=" + appInfo.getAppId() + ", categoryId=" + appInfo.getCategoryId() + ", ViewType=" + appInfo.getViewType() + ", extendsData=" + appInfo.getExtendsData() + ", isGoogle=" + appInfo.getIsGoogleObtain() + ", name = " + appInfo.getName());

        downloadManager = DownloadManager.getInstance();
        // The result is null when the manager holds no task for this key. It is created lazily by
        // getAppDownload.
        appDownload = downloadManager.getTask(appTask.getKey());
        // An existing task takes this view's source tag, so a download resumed from another screen
        // reports where it was resumed.
        if (appDownload != null && trackingTag != null) {
            appDownload.setDownloadSrcString(trackingTag);
            appDownload.setSearchWords(trackingExtra);
        }

        // Only the object tag is refreshed here; the string key on the circle view is set by
        // bindCircleView.
        if (circleView != null)
            circleView.setTag(AppTask.tagKey, appTask);

        return this;
    }

    /**
     * The tag is stored for a task created later and is also written at once onto the current
     * task, if one exists.
     */
    public void setTrackingTag(String tag) {
        trackingTag = tag;
        if (appDownload != null)
            appDownload.setDownloadSrcString(trackingTag);
    }

    public void setTrackingExtra(String extra) {
        trackingExtra = extra;
        if (appDownload != null)
            appDownload.setSearchWords(trackingExtra);
    }

    /**
     * When no task exists yet, a newly constructed Stats is passed, so the listener dispatches on
     * that object's initial state. A task whose getStats returns null stops in the listener's null
     * check.
     */
    public void onClick() {
        Stats stats = new Stats();
        if (appDownload != null)
            stats = appDownload.getStats();
        Log.i("TaskBuilder", "onClick(), stats=null?" + (stats == null));
        clickListener.onClick(stats);
    }

    /**
     * Checks the cached task against the manager by key. A task the manager no longer holds is
     * dropped and rebuilt from appTask, so appTask must be set first.
     */
    private AppDownloadTask getAppDownload() {
        if (appDownload != null && downloadManager.getTask(appDownload.getKey()) == null) {
            // The cached task is no longer known to the manager, so it is recreated below.
            Log.d("TaskBuilder", "getAppDownload(), appDownload not null, but no task in DB and download-queue.");
            appDownload = null;
        }

        if (appDownload == null) {
            Log.d("TaskBuilder", "getAppDownload(), appDownload is null, new one.");
            appDownload = new AppDownloadTask(appTask);
            // A new task clears lower versions of the same app id, takes the tracking values, and
            // is registered with the manager before it is returned.
            DownloadInterface.removeLowerVersions(app.getAppId(), app.getVersionCode());

            if (trackingTag != null) {
                appDownload.setDownloadSrcString(trackingTag);
                appDownload.setSearchWords(trackingExtra);
            }

            downloadManager.addTask(appDownload);
            return appDownload;
        }

        return appDownload;
    }

    private void onDownloadClick() {
        if (null == getAppDownload()) {
            Log.d("TaskBuilder", "onDownloadClick(), download is null, return.");
            return;
        }

        // The network is checked here and again in downloadStart, so both entry points show the
        // same toast when offline.
        NetworkInfo ni = NetworkUtils.getActiveNetworkInfo(context);
        // Both null network info and a known but unconnected network lead to the no-data toast.
        if (ni != null && ni.isConnected())
            downloadStart();
        else {
            String noInternet = context.getString(R.string.no_data);
            Toast.makeText(context, noInternet, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Order of checks: a pending install only shows a toast. A file that fails the MD5 or APK test
     * is deleted and downloaded again. Otherwise the installer is started.
     */
    private void onInstallClick() {
        AppDownloadTask download = getAppDownload();
        if (null == download) {
            Logger.warn("onInstallClick(), download is null, return.");
            return;
        }

        if (InstallManager.getInstance().isPending(download.getSavePath())) {
            if (context != null)
                Toast.makeText(context, R.string.app_installing_toast, Toast.LENGTH_SHORT).show();
            Logger.debug("onInstallClick(), is in installing, return.");
            return;
        }

        File theFile = new File(download.getSavePath());
        // Because of short-circuit evaluation, the APK check runs only when the MD5 matches.
        if (!Md5Verifier.verifyMd5(theFile, download.getMd5()) || !AppUtils.isApkFile(theFile)) {
            // The bad file is removed, and the same task goes back through onDownloadClick with
            // its network check.
            download.deleteDownloadFiles(download.getAppPackage(), download.getVersion());
            onDownloadClick();
            Log.d("TaskBuilder", "onInstallClick(), checkMd5 fail, re-download, return.");
            return;
        }

        if (context != null) {
            String path = download.getSavePath();
            String name = download.getAppName();
            if (TextUtils.isEmpty(name)) {
                name = AppUtils.getApkInfo(context, path).getAppLabel();
            }
            String str = context.getString(R.string.install_toast, name);
            Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
        }
        download.setAutoRetry(true);
        // Uses DownloadManager's application context rather than this builder's context, which the
        // checks above allow to be null.
        InstallUtils.installOrLaunch(DownloadManager.getApplicationContext(), download.getSavePath());
    }

    /**
     * isUserAMonkey is true while the UI is being driven by Android's monkey test tool, so
     * launches are skipped during such runs.
     */
    private void onOpenClick() {
        if (ActivityManager.isUserAMonkey()) {
            Logger.debug("onOpenClick(), is in Monkey mode, return.");
            return;
        }

        // Background processes are cleaned before launching, then an OpenAction is sent with the
        // country, package and channel of appTask.
        Utils.cleanBackgroundProcesses(context);
        AppUtils.startApplication(context, appTask.getAppPackage());

        OpenAction action = new OpenAction();
        action.setCountryId(Utils.getSavedCountry(context));
        action.setPackagename(appTask.getAppPackage());
        action.setGameChannelId(appTask.getAppChannelId());
        action.sendAction();

        // The broadcast is sent only when the builder lives in MyGamesActivity.
        if (context instanceof MyGamesActivity) {
            Intent intent = new Intent();
            intent.setAction("action.intent.open.games");
            context.sendBroadcast(intent);
        }
    }

    /**
     * The pending my-games upload. It is set by uploadMyGames and cleared by its callback on
     * every path except cancel and invalid sid. Pause and wait cancel it if it is still running.
     */
    private TaskHandle uploadTask = null;

    private void onWaitClick() {
        AppDownloadTask download = getAppDownload();
        if (null == download) {
            Logger.warn("onWaitClick(), download is null, return.");
            return;
        }

        // Waiting means the upload has not finished yet. Cancelling it and clearing the flag
        // returns the task to its non-waiting state before stopWait.
        if (download.isWaiting()) {
            if (uploadTask != null && !uploadTask.isCancelled()) {
                Logger.debug("onWaitClick(), upload myGames, stop first");
                uploadTask.cancel();
            }
            download.setWaiting(false);
            download.refreshStats();
        }

        Logger.debug("onWaitClick(), stopWait()");
        // stopWait is called whether or not the task was flagged as waiting.
        downloadManager.stopWait(download);
    }

    /**
     * A running my-games upload is cancelled and its waiting flag cleared before any pause. The
     * pause itself happens only while the task is downloading.
     */
    private void onPauseClick() {
        AppDownloadTask download = getAppDownload();
        if (null == download) {
            Logger.warn("onPauseClick(), download is null, return.");
            return;
        }

        if (uploadTask != null && !uploadTask.isCancelled()) {
            Logger.debug("onPauseClick(), upload myGames, stop first");
            uploadTask.cancel();
            download.setWaiting(false);
            download.refreshStats();
        }

        if (download.isDownloading()) {
            Logger.debug("onPauseClick(), downloadPause()");
            // The pause flag is set back to false by downloadStart and by both data choices.
            download.setDownloadPause(true);
            download.pauseDownload();
        } else
            Logger.debug("onPauseClick(), isDownloading=false");
    }

    /**
     * Shared by the circle and progress views. Checks run in this order: out of date, Google Play
     * route, null stats, save the app, get or create the task, then dispatch on state.
     */
    private final ProgressListeners.ClickListener clickListener = new ProgressListeners.ClickListener() {
        /*
         * (non-Javadoc)
		 * 
		 * @see ape.game.download.widget.ProgressListeners.ClickListener#onClick(ape.game .download.status.Stats)
		 */
        @Override
        public void onClick(Stats stats) {
            if (MyGamesHelper.isGameOutOfDate(app)) {
                Logger.warn("mClickListener, out of date, return.");
                return;
            }

            // When Google Play handles the app, the host activity is asked to open it, and no
            // download task is created or touched.
            if (checkGooglePlayGames())
                return;

            if (stats == null) {
                Logger.warn("mClickListener, stats is null, return.");
                return;
            } else
                Logger.debug("mClickListener, stats=" + stats.getState());

            // The app is saved to the database on each dispatched click, before the task is
            // obtained.
            new AppManager(context.getApplicationContext()).saveApp(app);

            AppDownloadTask appDownload = getAppDownload();
            if (appDownload == null) {
                Logger.warn("mClickListener, download is still null, return!!!<angry>");
                return;
            } else
                Log.d("TaskBuilder", "mClickListener, stats=" + stats.getState());
            Log.d("TaskBuilder", "mClickListener, getAppPackage=" + appDownload.getAppPackage());

            switch (stats.getState()) {
                // Download, update, pause, error and continue all resume through onDownloadClick.
                case STATS_DOWNLOAD:
                    onDownloadClick();
                    break;
                case STATS_UPDATE:
                    onDownloadClick();
                    break;
                case STATS_DOWNLOADING:
                    onPauseClick();
                    break;
                case STATS_PAUSE:
                    onDownloadClick();
                    break;
                case STATS_INSTALL:
                    onInstallClick();
                    break;
                // Installing also goes to onInstallClick, which only shows a toast while the
                // install is pending.
                case STATS_INSTALLING:
                    onInstallClick();
                    break;
                case STATS_INSTALLED:
                    onOpenClick();
                    break;
                case STATS_ERROR:
                    onDownloadClick();
                    break;
                case STATS_WAITING:
                    onWaitClick();
                    break;
                case STATS_CONTINUE:
                    onDownloadClick();
                    break;
                default:
                    Logger.warn("mClickListener, stats no valid value.");
                    break;
            } // switch
        }
    };

    /**
     * Returns the availability result whether or not the context matched an activity. Because
     * BaseActivity is tested first, any activity that extends it goes to downloadGame, even if it
     * is also one of the later types.
     */
    private boolean checkGooglePlayGames() {
        boolean isAvailable = Utils.isGooglePlayAvailable(context, appTask.getAppPackage(), app.getIsGoogleObtain());
        if (isAvailable) {
            if (context instanceof BaseActivity) {
                ((BaseActivity) context).downloadGame(app);
                Logger.debug("checkGooglePlayGames(), is CommonActivity, popup conform.");
            } else if (context instanceof MainActivity) {
                ((MainActivity) context).openAppDetails(app);
                Logger.debug("checkGooglePlayGames(), is MainActivity, popup conform.");
            } else if (context instanceof MyGamesActivity) {
                ((MyGamesActivity) context).openStorePage(app);
                Logger.debug("checkGooglePlayGames(), is MyGamesActivity, popup conform.");
            } else if (context instanceof GameDetailsActivity) {
                ((GameDetailsActivity) context).downloadGame(app);
                Logger.debug("checkGooglePlayGames(), is GameDetailsActivity, popup conform.");
            } else if (context instanceof SearchGameActivity) {
                ((SearchGameActivity) context).openGameStore(app);
                Logger.debug("checkGooglePlayGames(), is SearchGameActivity, popup conform.");
            } else if (context instanceof RecommendFullScreenActivity) {
                ((RecommendFullScreenActivity) context).openStore(app);
                Logger.debug("checkGooglePlayGames(), is SearchGameActivity, popup conform.");
            } else {
                Logger.warn("checkGooglePlayGames(), not any activity, unable to popup conform.");
            }
        }

        return isAvailable;
    }

    /**
     * checkTaskValid runs before getAppDownload, so an app with no file name shows a toast and
     * never creates a task.
     */
    private void downloadStart() {
        Log.d("TAG", "====start Download======");
        if (checkTaskValid()) {
            AppDownloadTask download = getAppDownload();
            if (download == null) {
                Logger.warn("downloadStart(), download is null, return.");
                return;
            }

            NetworkInfo ni = NetworkUtils.getActiveNetworkInfo(context);
            if (ni != null && ni.isConnected()) {
                download.setDownloaded(false);

                // Example: on mobile data, with the task flag false and DownloadInterface
                // unavailable, the dialog path is taken. After a choice is stored through a data
                // choice, the flag is true and this is skipped.
                if (NetworkUtils.isMobileConnected(context) && !download.isDownloadWhenDataConn() && !DownloadInterface.isAvailable(context)) {
                    showDataConnectDialog(context);
                } else {
                    Log.d("TaskBuilder", "downloadStart(), begin download");
                    download.setDownloadPause(false);
                    // A task not yet uploaded is marked waiting and the upload is started; the
                    // upload's success callback starts the download.
                    if (!download.hasUpload()) {
                        Log.d("TaskBuilder", "need upload");
                        download.setWaiting(true);
                        download.refreshStats();
                        uploadMyGames(download.getAppId());
                    } else
                        downloadManager.startDownload(download);
                }
            } else {
                String noInternet = context.getString(R.string.no_data);
                Toast.makeText(context, noInternet, Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * A view of any other type clears the field. Tags are set only when appTask exists, so binding
     * before buildDownloadTask leaves the string key unset.
     */
    public void bindCircleView(View view) {
        if (view instanceof DownloadCircleView) {
            circleView = (DownloadCircleView) view;
            if (appTask != null) {
                circleView.setTag(AppTask.tagKey, appTask);
                circleView.setStringTag(appTask.getKey());
            }
            circleView.setClickListener(clickListener);
        } else
            circleView = null;
    }

    /**
     * A view of any other type clears the field; on a match the view is keyed by appTask and given
     * the shared click listener.
     */
    public void bindProgressView(View view) {
        if (view instanceof ProgressTextView) {
            progressTextView = (ProgressTextView) view;
            // This throws if buildDownloadTask has not run yet.
            progressTextView.setStringTag(appTask.getKey());
            progressTextView.setClickListener(clickListener);
        } else
            progressTextView = null;
    }

    /**
     * OK calls onPositive and Cancel calls onNegative.
     */
    public static Dialog buildDataConnectDialog(Context context, DialogInterface.OnClickListener onPositive, DialogInterface.OnClickListener onNegative) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.data_connect_warn).setPositiveButton(android.R.string.ok, onPositive).setNegativeButton(android.R.string.cancel, onNegative);
        return builder.create();
    }

    /**
     * Reached from downloadStart only on restricted mobile data. It acts on the field appDownload,
     * which downloadStart has just filled through getAppDownload.
     */
    private void showDataConnectDialog(Context context) {
        // A choice preset by goPositiveWhenDataConnect skips the dialog entirely.
        if (positiveWhenDataConn != null) {
            if (Boolean.parseBoolean(positiveWhenDataConn)) {
                positiveWhenDataConnect(appDownload);
            } else {
                negativeWhenDataConnect(appDownload);
            }
            Logger.debug("showDialog(), positive=" + positiveWhenDataConn);
        } else {
            if (dialog == null)
                dialog = buildDataConnectDialog(context, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        positiveWhenDataConnect(appDownload);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        negativeWhenDataConnect(appDownload);
                    }
                });
            // A dialog that is already showing is not shown again, so repeated clicks do not stack
            // it.
            if (dialog != null && !dialog.isShowing())
                dialog.show();
        }
    }

    /**
     * Null means ask the user. Otherwise it holds "true" or "false" from
     * goPositiveWhenDataConnect.
     */
    private String positiveWhenDataConn = null;

    /**
     * Stored as the string "true" or "false" and read back with Boolean.parseBoolean. Once set, it
     * replaces the dialog for every later data prompt from this builder.
     */
    public void goPositiveWhenDataConnect(boolean positive) {
        positiveWhenDataConn = Boolean.toString(positive);
        Logger.debug("goPositiveWhenDataConnect(), positive=" + positive);
    }

    /**
     * Both data choices continue the download. They differ only in the stored flag, which decides
     * whether downloadStart asks again next time.
     */
    private void positiveWhenDataConnect(AppDownloadTask download) {
        if (download == null || downloadManager == null)
            return;

        download.setDownloadPause(false);
        download.setDownloadWhenDataConn(true);
        // Only the download_when_data_conn column is written back.
        download.updateColumns("download_when_data_conn");
        if (!download.hasUpload()) {
            download.setWaiting(true);
            download.refreshStats();
            uploadMyGames(download.getAppId());
        } else
            downloadManager.startDownload(download);
        Logger.verbose("positiveWhenDataConnect()");
    }

    private void negativeWhenDataConnect(AppDownloadTask download) {
        if (download == null || downloadManager == null)
            return;

        download.setDownloadPause(false);
        // Storing false leaves the task flag off, so downloadStart reaches the data choice again
        // on the next start.
        download.setDownloadWhenDataConn(false);
        download.updateColumns("download_when_data_conn");
        if (!download.hasUpload()) {
            download.setWaiting(true);
            download.refreshStats();
            uploadMyGames(download.getAppId());
        } else
            downloadManager.startDownload(download);
        Logger.verbose("negativeWhenDataConnect()");
    }

    /**
     * Reads appTask without a null check. An empty or null file name fails, with a toast when a
     * context is present.
     */
    private boolean checkTaskValid() {
        boolean valid = true;
        if (TextUtils.isEmpty(appTask.getFileName())) {
            valid = false;
            Logger.debug("checkTaskValid(), appTask.filename is null, task invalid, return!!");
            if (context != null)
                Toast.makeText(context, "App file info invalid, download failed.", Toast.LENGTH_SHORT).show();
        }
        return valid;
    }

    /**
     * Entry point outside the click listener: it skips the out-of-date and stats checks but keeps
     * the Google Play route and the save. It then refreshes the circle view, if one is bound.
     */
    public void startDownload() {
        if (checkGooglePlayGames()) {
            Logger.info("startDownload(), is GP game, return");
            return;
        }
        new AppManager(context.getApplicationContext()).saveApp(app);
        onDownloadClick();
        if (circleView != null)
            circleView.refreshStats();
    }

    /**
     * The returned handle is kept in uploadTask so pause and wait can cancel it. The callback
     * reads the appDownload field when it fires, so it acts on whichever task this builder holds
     * at that time.
     */
    private void uploadMyGames(final String appId) {
        uploadTask = new MyGameApps(context.getApplicationContext(), MyGameApp.class).uploadMyApp(appId, 0, new OnFinishSelectEventListener() {
            @Override
            public void onFinishSelectEvent(OnFinishSelectEvent event) {
                // A cancelled upload only clears waiting; uploadTask keeps the cancelled handle.
                if (event.cancelled) { // is cancelled
                    appDownload.setWaiting(false);
                    appDownload.refreshStats();
                    Log.d("TaskBuilder", "uploadMyGames(), is cancelled, return!!");
                    return;
                }

                // A network failure records the app as failed, clears waiting and shows the
                // download error toast.
                if (event.networkError) { // network fail
                    GameUpload.getInstance().addFailedApp(appId);
                    appDownload.setWaiting(false);
                    appDownload.refreshStats();
                    Toast.makeText(context, context.getResources().getString(R.string.download_error), Toast.LENGTH_SHORT).show();
                    Log.d("TaskBuilder", "network failed");
                } else if (event.sidExpired) {
                    if ("refresh sid success".equals(event.message)) {
                        Log.d("TaskBuilder", "RESULT_REFRESH_SID_SUCCESS");
                        // The retry assigns the new upload's handle to uploadTask, and returning
                        // here keeps it from being cleared below.
                        uploadMyGames(appId);
                        return;
                    } else {
                        GameUpload.getInstance().addFailedApp(appId);
                        Log.d("TaskBuilder", "addToFailRecord");
                        return;
                    }
                } else {
                    Log.d("TaskBuilder", "event.code:" + event.code + ", evemt.msg:" + event.message);
                    // Example: code "0" counts as success; "1" or a null code takes the
                    // server-failure branch.
                    if (event.code != null && event.code.equals("0")) {
                        Logger.verbose("upload success!");
                        GameUpload.getInstance().removeFailedApp(appId);
                        // Marking the task uploaded means later starts skip the upload and go
                        // straight to startDownload.
                        appDownload.setUpload(true);
                        downloadManager.startDownload(appDownload);
                        Utils.setAutoUpdateEnabled(true);
                    } else {
                        Log.d("TaskBuilder", "server failed, code = " + event.code + " msg = " + event.message);
                        GameUpload.getInstance().addFailedApp(appId);
                        appDownload.setWaiting(false);
                        appDownload.refreshStats();
                        Toast.makeText(context, context.getResources().getString(R.string.download_error), Toast.LENGTH_SHORT).show();
                    }
                }

                uploadTask = null;
            }
        });
    }

    /**
     * Starts the download again unless it is already running.
     */
    public void updateDownload() {
        // A missing task is created first. Starting goes through all of downloadStart's checks,
        // including the data warning and the upload.
        AppDownloadTask download = getAppDownload();
        if (null == download) {
            Logger.warn("updateDownload(), download is null, return.");
            return;
        }

        // A task that is already downloading is left alone; any other state goes through
        // downloadStart.
        if (!download.isDownloading()) {
            downloadStart();
        }
    }
}
