/*
 * Background service that applies hot updates and reports the module set to registered activities.
 * On each start it installs a downloaded pending version when neither an install nor a download is
 * running. With nothing pending, it loads the version config from the current www dir and posts
 * the file URL root and the modules to every callback on its activity's UI thread; if that config
 * is missing, it rolls back. When nothing is pending and the stored update time is over a day old,
 * it requests a download. Results come back as EventBus events, which notify callbacks, update
 * prefs or roll back, and each event handler stops the service.
 */
package com.bravimex.hotupdate;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.bravimex.common.CommonLog;
import com.bravimex.hotupdate.config.ModuleInfo;
import com.bravimex.hotupdate.config.UpdatePrefs;
import com.bravimex.hotupdate.config.UpdateUrl;
import com.bravimex.hotupdate.config.VersionConfig;
import com.bravimex.hotupdate.result.ConfigResult;
import com.bravimex.hotupdate.result.ErrorResult;
import com.bravimex.hotupdate.result.ModuleDownloadResult;
import com.bravimex.hotupdate.result.NothingToUpdateResult;
import com.bravimex.hotupdate.result.SuccessResult;
import com.bravimex.hotupdate.model.MasterFileStructure;
import com.bravimex.hotupdate.model.ModuleSet;
import com.bravimex.hotupdate.model.ResultCode;
import com.bravimex.hotupdate.model.UpdateFileStructure;
import com.bravimex.hotupdate.storage.MasterConfigStorage;
import com.bravimex.hotupdate.storage.VersionStorage;
import com.bravimex.hotupdate.updater.UpdateDownloadRequest;
import com.bravimex.hotupdate.updater.UpdateDownloader;
import com.bravimex.hotupdate.updater.UpdateInstaller;
import com.bravimex.hotupdate.utils.FileUtils;
import com.bravimex.hotupdate.utils.PathUtils;
import com.bravimex.hotupdate.utils.UrlUtils;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HotUpdateService extends Service {
    private static final String TAG = HotUpdateService.class.getName();

    private static final int SECOND = 1000;
    private static final int MINUTE = 60 * SECOND;
    private static final int HOUR = 60 * MINUTE;
    /**
     * Milliseconds per day: 24 * 60 * 60 * 1000 = 86,400,000, which still fits in an int.
     */
    private static final int DAY = 24 * HOUR;

    private HotUpdateManager hotUpdatePlugin;
    private UpdateFileStructure currentFS;
    private MasterFileStructure masterFS;
    private Context context;
    private UpdateUrl masterConfig;
    private ModuleInfo defaultOptions;

    private Map<UpdateCallback, Activity> callbackMap;

    @Override
    public IBinder onBind(Intent intent) {
        CommonLog.trace(TAG, "nthpower[onBind]");
        // Start-only service; returning null refuses binding.
        return null;
    }

    @Override
    public void onCreate() {
        CommonLog.log(TAG, "nthpower[onCreate]create hot update service");
        super.onCreate();
        EventBus eventBus = EventBus.getDefault();
        // EventBus throws if the same subscriber is registered twice, hence the check.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
        // Loads the master config; later fetches are skipped if this load returned null.
        initialize(getApplicationContext());
    }

    @Override
    public void onDestroy() {
        CommonLog.log(TAG, "nthpower[onDestroy]hot update service destroy!");
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        CommonLog.log(TAG, "nthpower[onStartCommand]");
        // Re-read on every start so callbacks added after creation are seen; the map can be null.
        callbackMap = hotUpdatePlugin.getCallbacks();

        long readyVersion = UpdatePrefs.getReadyInstallVersion(getApplicationContext());
        // readyVersion was read before installUpdate, so the checks below use this value, not
        // whatever the install leaves in prefs.
        if (!UpdateInstaller.isInstalling() && !UpdateDownloader.isDownloading() && readyVersion > 0) {//安装线程和下载线程
            installUpdate();//安装!
        }
        // With no pending version, the installed content is reported directly from the current www
        // dir.
        if (!UpdateInstaller.isInstalling() && readyVersion==0) { //has nothing to install...
            // Refreshes first, because currentFS may point at an older version if the current
            // version changed since creation.
            refreshCurrentFS();

            VersionConfig cf = new VersionStorage().load(currentFS.getWwwDir());

            if (cf != null) {
                // Callbacks receive the www dir as a file URL, not as a plain path.
                String rootDir = UrlUtils.joinUrls("file://", currentFS.getWwwDir());

                final ModuleSet moduleSet = cf.getModules();
                if (callbackMap != null && callbackMap.size()>0){
                    for (final UpdateCallback callback : callbackMap.keySet()){
                        // Each callback runs on the UI thread of the activity it was registered
                        // with.
                        callbackMap.get(callback).runOnUiThread(new Runnable() {
                            public void run() {
                                callback.onResult(rootDir, moduleSet);
                            }
                        });
                    }
                }
            } else {
                // A missing version config in www makes the install unusable, so state is reset
                // and the asset bundle reinstalled.
                rollback();
            }
        }

        // fetch update information from server
        CommonLog.logFormat(TAG, "nthpower[onStartCommand]readyVersion:%d", readyVersion);

        if (readyVersion <= 0) {//没有待安装的版本
            long lastUpdateTime = UpdatePrefs.getLastUpdateTime(getApplicationContext());
            // abs() also counts a stored time in the future, so a clock moved back still triggers
            // a fetch. A stored 0, as after rollback, puts the gap over a day at once.
            if (Math.abs(System.currentTimeMillis() - lastUpdateTime) > DAY
                    && !UpdateInstaller.isInstalling() && !UpdateDownloader.isDownloading()) {
                fetchUpdate(null);
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Chooses the request URL from the given options' module name, then the default options, then
     * the master config URL; the options' index map becomes the request headers.
     */
    private void fetchUpdate(ModuleInfo options){
        //生成和服务器交互的请求
        CommonLog.log(TAG, "nthpower[fetchUpdate]fetch update information from server");
        // Without a master config there is no URL to fall back to, so no request is made.
        if (masterConfig == null) {
            CommonLog.log(TAG, "nthpower[fetchUpdate]master config missing, skip fetch");
            return;
        }
        String versionUrl = masterConfig.getUrl();

        if (options==null)
            options = defaultOptions;
        String moduleName = null;
        Map<String, String> paramsMap = null;
        if (options!=null) {
            paramsMap = options.getIndex();
            moduleName = options.getModuleName();
            if (TextUtils.isEmpty(moduleName))
                moduleName = versionUrl;
        } else {
            moduleName = versionUrl;
        }
        //当前版本
        long currentVersion = UpdatePrefs.getCurrentVersion(getApplicationContext());
        //从服务器下载更新
        UpdateDownloadRequest request = new UpdateDownloadRequest.Builder(context)
                .setUrl(moduleName)
                .setVersion(currentVersion)
                .setHeaders(paramsMap)
                .build();
        // Results arrive later as EventBus events handled by the onEvent methods below.
        UpdateDownloader.download(getApplicationContext(), request);
    }

    private void initialize(Context context) {
        this.context = context;
        hotUpdatePlugin = HotUpdateManager.getInstance();

        masterFS = new MasterFileStructure(context);

        MasterConfigStorage masterConfigStorage = new MasterConfigStorage(context);
        // Reads the master config from the root dir; refreshCurrentFS runs only if it loaded.
        masterConfig = masterConfigStorage.load(masterFS.getRootDir());
        if (masterConfig==null) {
            CommonLog.log(TAG, "nthpower[initialize]onStart master config error~");
        } else {
            refreshCurrentFS();
            CommonLog.log(TAG, "nhtpower[initialize]finish~");
        }
    }

    private void refreshCurrentFS() {
        long currentVersion = UpdatePrefs.getCurrentVersion(getApplicationContext());
        if (currentFS==null) {
            currentFS = new UpdateFileStructure(context, currentVersion);
        } else {
            // The update dir's last segment is parsed as the version, e.g. .../12 for version 12;
            // a mismatch with the stored current version rebuilds the structure.
            String versionName = PathUtils.getLastPathSegment(currentFS.getUpdateDir());
            if (!TextUtils.isEmpty(versionName)) {
                try {
                    if (Long.valueOf(versionName) != currentVersion) {
                        currentFS = new UpdateFileStructure(context, currentVersion);
                    }
                } catch (NumberFormatException ex) {
                    // A non-numeric segment keeps the existing structure.
                    ex.printStackTrace();
                }
            }
        }
    }

    //重置状态并重新进行第一次使用的解压
    private void rollback() {
        CommonLog.log(TAG, "rollback");
        // Zeroing the update time makes the next start fetch again; zeroing the current and ready
        // versions lets the asset bundle count as newer again.
        UpdatePrefs.setLastUpdateTime(context, 0);
        UpdatePrefs.setCurrentVersion(context, 0);
        UpdatePrefs.setUpdateFinished(context, false);
        UpdatePrefs.setReadyInstallVersion(context, 0);
        // Removes everything under the root before the reinstall from assets, which runs
        // synchronously on this thread.
        FileUtils.deleteRecursively(masterFS.getRootDir());
        FirstLaunchInstaller.installFirstLaunch(context);
    }

    //与服务器下载完成时不同回调
    @Subscribe
    public void onEvent(NothingToUpdateResult event) {//不用更新
        CommonLog.logFormat(TAG, "nthpower[onEvent]%s", event.getCode());
        // Recording the time postpones the next server check by a day.
        UpdatePrefs.setLastUpdateTime(getApplicationContext(), System.currentTimeMillis());
        this.stopSelf();
    }

    @Subscribe
    public void onEvent(ConfigResult event) {
        CommonLog.logFormat(TAG, "nthpower[onEvent]%s", event.getCode());
        // Only a missing local version config triggers a rollback; other config results just stop
        // the service.
        if (event.getCode().getCode()== ResultCode.ERROR_LOCAL_VERSION_CONFIG_NOT_FOUND.getCode()) {
            rollback();
        }
        this.stopSelf();
    }

    @Subscribe
    public void onEvent(final ErrorResult event) {
        CommonLog.logFormat(TAG, "nthpower[onEvent]event:%s", event.toString());
        // Every callback gets null for both arguments to signal failure.
        if (callbackMap != null && callbackMap.size()>0){
            for (final UpdateCallback callback : callbackMap.keySet()){
                callbackMap.get(callback).runOnUiThread(new Runnable() {
                    public void run() {
                        callback.onResult(null,null);
                    }
                });
            }
        }
        this.stopSelf();
    }

    @Subscribe
    public void onEvent(ModuleDownloadResult event) {
        CommonLog.logFormat(TAG, "nthpower[onEvent]event:%s", event.toString());
        Map<String, Object> data = event.getData();

        // A result without data is reported like an error, with nulls.
        if (data == null){
            if (callbackMap != null && callbackMap.size()>0){
                for (final UpdateCallback callback : callbackMap.keySet()){
                    callbackMap.get(callback).runOnUiThread(new Runnable() {
                        public void run() {
                            callback.onResult(null,null);
                        }
                    });
                }
            }
        }else {
            // A missing key gives null for that argument only.
            final String rootDir = data.containsKey("key_base_url")?(String) data.get("key_base_url") : null;
            final ModuleSet moduleSet = data.containsKey("key_module_set")?(ModuleSet) data.get("key_module_set") : null;
            if (callbackMap != null && callbackMap.size()>0){
                for (final UpdateCallback callback : callbackMap.keySet()){
                    callbackMap.get(callback).runOnUiThread(new Runnable() {
                        public void run() {
                            callback.onResult(rootDir, moduleSet);
                        }
                    });
                }
            }
        }
        this.stopSelf();
    }

    @Subscribe
    public void onEvent(SuccessResult event) {
        // Installation is left to a later start, which installs when a ready version is stored.
        CommonLog.log(TAG, "nthpower[onEvent]download finish ready to install");
        this.stopSelf();
    }

    private void installUpdate(){
        long readyVersion = UpdatePrefs.getReadyInstallVersion(getApplicationContext());
        long currentVersion = UpdatePrefs.getCurrentVersion(getApplicationContext());
        CommonLog.logFormat(TAG, "nthpower[installUpdate]readyVersion:%d, currentVersion:%d", readyVersion, currentVersion);
        // A failed install is only logged here; no rollback or callback follows.
        ResultCode code = UpdateInstaller.install(context, readyVersion, currentVersion);
        if (code!=ResultCode.RESULT_OK) {
            CommonLog.log(TAG, "nthpower[installUpdate]install failed!");
        }
    }
}
