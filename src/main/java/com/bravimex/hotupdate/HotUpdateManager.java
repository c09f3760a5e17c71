/*
 * Process-wide singleton that coordinates first-launch installation with starting
 * HotUpdateService. init stores the context, creates an executor and submits a CPU-mode job. That
 * job installs the asset bundle when isAssetNewer finds the assets newer than the installed or
 * pending version. Calls to startUpdateService while the job runs are recorded as pending, and the
 * job's callback starts the service if it installed something or a start was requested. Update
 * callbacks are kept in a map keyed by callback, with their activities, and the service reads this
 * map.
 */
package com.bravimex.hotupdate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bravimex.common.CommonLog;
import com.bravimex.common.task.Producer;
import com.bravimex.common.task.ResultCallback;
import com.bravimex.common.task.TaskExecutor;
import com.bravimex.hotupdate.config.UpdatePrefs;
import com.bravimex.hotupdate.config.VersionConfig;
import com.bravimex.hotupdate.utils.FileUtils;
import com.bravimex.hotupdate.utils.PathUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 热模块管理器！管理首次启动的安装、记录更新回调并启动热更新服务。
 *
 */
public class HotUpdateManager {

    private static final String TAG = HotUpdateManager.class.getName();
    /**
     * Set by init before first-launch work is submitted and cleared by that work. While it is set,
     * startUpdateService only records a pending request.
     */
    private volatile boolean firstLaunchRunning = false;
    /**
     * Set by every startUpdateService call and cleared only when the service is actually started.
     */
    private volatile boolean startPending = false;
    private TaskExecutor worker;
    private Context context;
    /**
     * Created lazily by addCallback, so it stays null until the first registration; the service
     * reads it through getCallbacks and checks for null.
     */
    private Map<UpdateCallback, Activity> callbacks;

    private static class SingletonHolder {
        /**
         * The holder class delays construction until getInstance first runs, relying on class
         * initialization for thread safety.
         */
        public static HotUpdateManager INSTANCE = new HotUpdateManager();
    }

    private HotUpdateManager() {

    }

    public static HotUpdateManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private void runFirstLaunch(final Context context) {
        worker.submit(new TaskExecutor.Task<Boolean>() {
            @Override
            public Boolean run(TaskExecutor.TaskListener listener) {
                return execute(listener);
            }

            public Boolean execute(TaskExecutor.TaskListener listener) {
                boolean handled = false;
                try {
                    //assets文件夹版本比本地文件的版本高
                    if (isAssetNewer(context)) {
                        handled = FirstLaunchInstaller.installFirstLaunch(context);
                    }
                } finally {
                    //第一次启动完成，取消标志位，可以重新开始启动了
                    firstLaunchRunning = false;
                }
                //还是否有复制了zip包  第一次启动的后续工作
                return handled;
            }
        }, new ResultCallback<Boolean>() {
            @Override
            public void accept(Producer<Boolean> producer) {

                // The service starts when an install happened or a start request came in meanwhile.
                // get() does not block here because the job is already done.
                if (startPending || (producer != null && producer.get() != null && producer.get().booleanValue())) {
                    startUpdateService();
                } else {
                    CommonLog.log(TAG, "first launch finish and nothing to do!");
                }
            }
        }, 1); // CPU模式
    }

    private boolean isAssetNewer(Context context) {
        CommonLog.log(TAG, "check asset version");
        //检查asset中的文件
        boolean newer = true;

        // Builds the path hotUpdate/temp/version.json; replaceFirst drops the first slash because
        // AssetManager.open takes paths relative to the assets root.
        String path = PathUtils.joinPaths(
                //assets/hotUpdate/temp/version.json 里面有版本号
                "hotUpdate", "temp", "version.json")
                .replaceFirst("/", "");
        InputStream stream = null;
        try {
            stream = context.getAssets().open(path);

            VersionConfig vc = VersionConfig.parse(FileUtils.readStreamToString(stream));

            long readyVersion = UpdatePrefs.getReadyInstallVersion(context);
            long currentVersion = UpdatePrefs.getCurrentVersion(context);

            if (vc != null) {
                CommonLog.logFormat(TAG, "asset version: %d, local version: %d, ready version: %d",
                        vc.getVersion(), currentVersion, readyVersion);
                // A downloaded version waiting to install takes precedence: with assets at 5 and
                // ready version 7, the assets are not newer. With no pending version, the assets
                // are compared against the current version.
                if (readyVersion > 0) { //有待安装的版本
                    long version = vc.getVersion();
                    if (version <= readyVersion) {//待安装的版本不低于assets版本
                        newer = false;
                    }
                } else if (vc.getVersion() <= currentVersion) { //已经安装了
                    newer = false;
                }
            } else { //no version.json
                newer = false;
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            // A missing or unreadable asset file counts as not newer, so nothing gets installed.
            newer = false;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return newer;
    }

    public void removeCallback(UpdateCallback callback) {
        if (callbacks != null) {
            callbacks.remove(callback);
        }
    }

    public void addCallback(UpdateCallback callback, Activity activity) {
        if (callbacks == null) {
            callbacks = new HashMap<UpdateCallback, Activity>();
        }
        // There is one entry per callback; registering the same callback again replaces its
        // activity.
        callbacks.put(callback, activity);
    }

    public Map<UpdateCallback, Activity> getCallbacks() {
        return callbacks;
    }

    /**
     * 初始化数据，在application中调用 <br>
     * 第一次安装包进行的工作
     */
    public void init(Context context) {
        this.context = context;
        // Every call creates a new executor with its own thread pool.
        worker = new TaskExecutor();
        // Keeps a second call from submitting another first-launch job while one is still running.
        if (!firstLaunchRunning) {
            firstLaunchRunning = true;
            runFirstLaunch(context);
        }
    }

    /**
     * 开始热更新服务
     */

    public void startUpdateService() {
        // While first-launch work runs, the call is recorded as pending. That work calls this
        // again when it finishes if it installed something or a call is pending.
        startPending = true;
        // startPending stays true in this branch so that the first-launch callback starts the
        // service later.
        if (firstLaunchRunning) {
            CommonLog.log(TAG, "first launch is running...");
        } else {
            startPending = false;
            Intent it = new Intent();
            it.setClass(context, HotUpdateService.class);
            it.setPackage(context.getPackageName());
            // Requires init to have run so that context is set.
            context.startService(it);
        }
    }
}
