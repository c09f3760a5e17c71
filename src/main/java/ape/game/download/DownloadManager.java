/*
 * Coordinates app download tasks held by DownloadTaskManager, running at most one at a time and
 * queuing the rest as keys in insertion order. startDownload queues a task and calls
 * findNextToDownload, which starts the first eligible queued key when nothing is downloading and
 * the network allows it. Install completion and network reconnection arrive as Handler messages
 * that rerun this pick. init(Application) must run before scheduling, since network checks use the
 * stored application; the lazily created singleton loads tasks from the database in its
 * constructor.
 */
package ape.game.download;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import ape.game.download.column.AppTask;
import ape.game.download.install.InstallUtils;
import ape.game.download.model.AppDownloadTask;
import ape.game.download.model.DownloadTaskManager;
import ape.game.download.service.DownloadService;
import ape.game.download.status.Stats;
import ape.game.download.store.AppTaskDb;
import ape.game.download.util.NetworkUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.xutils.x;

public class DownloadManager implements AppDownloadTask.InstallListener {

    private static DownloadManager instance;

    private static Application application = null;

    /**
     * Synchronized so concurrent first calls create one instance; the first call must be made on a
     * thread with a Looper, because the handler field uses the no-argument Handler constructor.
     */
    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
            DownloadLog.info("DownloadManager", "getInstance(), init manager");
        }
        return instance;
    }

    /**
     * Sets up xUtils with debug on, stores the application, and launches DownloadService and
     * InstallUtils; getApplicationContext returns null until this has run.
     */
    public static void init(Application app) {
        x.Ext.init(app);
        x.Ext.setDebug(true);

        application = app;

        DownloadService.launch(application);

        InstallUtils.init(application);
    }

    public static Context getApplicationContext() {
        return application;
    }

    private final int msgReconnect = 1;
    private final int msgFinish = 2;

    /**
     * Keys of tasks waiting to start, iterated in the order added so the oldest eligible key is
     * served first; changed only through modifyDownloadKeySet.
     */
    private LinkedHashSet<String> waitingKeys;

    private DownloadListener listener;

    private DownloadTaskManager taskRepository;

    /**
     * Synchronized on the instance; adding a key already present, or removing one that is absent,
     * leaves the set unchanged and logs fail.
     */
    private synchronized void modifyDownloadKeySet(String key, boolean add) {
        boolean rets;
        if (add) {
            rets = waitingKeys.add(key);
        } else {
            rets = waitingKeys.remove(key);
        }
        if (rets) {
            DownloadLog.info("DownloadManager", "modifyDownloadKeySet(), success.");
        } else {
            DownloadLog.info("DownloadManager", "modifyDownloadKeySet(), fail.");
        }
    }

    /**
     * Handles messages on the Looper of the thread that created the manager: reconnect reruns
     * onNetworkReconnect and finish looks for the next download.
     */
    private final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case msgReconnect: {
                    onNetworkReconnect();
                    break;
                }
                case msgFinish: {
                    findNextToDownload();
                    break;
                }
                default: {
                    break;
                }
            }
        }
    };

    private DownloadManager() {
        waitingKeys = new LinkedHashSet<>();
        listener = null;
        taskRepository = DownloadTaskManager.getInstance();
        taskRepository.loadTasksFromDb();
        // Registering as install listener makes finished installs reach onInstall, which schedules
        // the next pick.
        taskRepository.setInstallListener(this);
    }

    /**
     * Returns the key it started, or null when nothing started: no task map, no Wi-Fi or mobile
     * connection, a task already downloading, or an empty or ineligible queue.
     */
    private String findNextToDownload() {
        String rets = null;

        HashMap<String, AppDownloadTask> list = taskRepository.getTaskMap();
        if (list == null) {
            DownloadLog.info("DownloadManager", "findNextToDownload(), no download task");
        } else {
            Iterator<Map.Entry<String, AppDownloadTask>> iterator = list.entrySet().iterator();
            if (NetworkUtils.isWifiConnected(application) || NetworkUtils.isMobileConnected(application)) {
                int downloadingCount = 0;
                while (iterator.hasNext()) {
                    AppDownloadTask task = iterator.next().getValue();
                    if (task.isDownloadPause()) {
                        DownloadLog.info("DownloadManager", "findNextToDownload(), " + task.getKey() + " is pause status, ignore.");
                    } else if (task.isDownloading()) {
                        ++downloadingCount;
                        DownloadLog.info("DownloadManager", "findNextToDownload(), " + task.getKey() + " is downloading-status, ++.");
                    }
                    // Checked after each task, so the first downloading task found ends the search
                    // and caps running downloads at one; paused tasks never count.
                    if (downloadingCount == 1) {
                        DownloadLog.info("DownloadManager", "findNextToDownload(), already max download, return");
                        return rets;
                    }
                }

                if (waitingKeys.size() == 0) {
                    DownloadLog.info("DownloadManager", "findNextToDownload(), no waiting task, return");
                    return rets;
                }
                String nextKey = null;
                AppDownloadTask task;
                Iterator<String> waitingIterator = waitingKeys.iterator();
                // On mobile data with auto-download off, only queued tasks that allow data
                // downloads qualify, and keys without a task are skipped but stay queued; for
                // queue [a, b] where only b allows data, b starts and a keeps waiting.
                if (NetworkUtils.isMobileConnected(application) && ! DownloadInterface.isAvailable(application)) {
                    while (waitingIterator.hasNext()) {
                        String key = waitingIterator.next();
                        task = getTask(key);
                        if (task != null) {
                            if (task.isDownloadWhenDataConn()) {
                                nextKey = key;
                                break;
                            } else {
                                DownloadLog.info("DownloadManager", "findNextToDownload(), data-conn, [" + key + "] cannot download in data, so find next");
                            }
                        }
                    }

                } else {
                    // Otherwise the head of the queue is taken; the empty-queue return above
                    // guarantees one exists.
                    nextKey = waitingIterator.next();
                }

                if (nextKey != null) {
                    // The key leaves the queue before its task is examined, so an installed or
                    // missing task is dropped rather than retried later.
                    modifyDownloadKeySet(nextKey, false);

                    task = getTask(nextKey);
                    if (task != null) {
                        if (! task.checkInstalled()) {
                            task.setCanceled(false);
                            task.initDownload();
                            task.startDownload();

                            rets = nextKey;
                            DownloadLog.info("DownloadManager", "findNextToDownload(), find task, id=" + nextKey);
                        } else {
                            DownloadLog.info("DownloadManager", "findNextToDownload(), this task already installed, id=" + nextKey + ",  re-find next.");
                            // Recursion repeats the whole pick on the shortened queue; each level
                            // removes one key first, so it ends once the queue runs out.
                            rets = findNextToDownload();
                        }
                    } else {
                        DownloadLog.error("DownloadManager", "findNextToDownload(), find task no download, id=" + nextKey);
                        // A key with no task is still returned, although no download was started
                        // for it.
                        rets = nextKey;
                    }
                } else {
                    DownloadLog.info("DownloadManager", "findNextToDownload(), no next task.");
                }
            }
        }

        return rets;
    }

    public AppDownloadTask getTask(String key) {
        return taskRepository.getTask(key);
    }

    public AppDownloadTask findTaskByKeys(String key, String name) {
        return taskRepository.findTask(key, name);
    }

    public AppDownloadTask addTask(AppDownloadTask task) {
        return taskRepository.addTask(task);
    }

    public void scheduleReconnect(long delayMilliseconds) {
        // Removing the pending message first keeps only the latest requested delay.
        handler.removeMessages(msgReconnect);
        handler.sendEmptyMessageDelayed(msgReconnect, delayMilliseconds);
    }

    public void setListener(DownloadListener downloadListener) {
        listener = downloadListener;
    }

    public void setLogEnabled(boolean enabled) {
        DownloadLog.setLoggable(enabled);
    }

    public List<AppTask> getAppTasks() {
        return AppTaskDb.getInstance().findAllTasks();
    }

    public boolean removeDownload(String key) {
        return taskRepository.removeDownload(key);
    }

    /**
     * Auto-retrying tasks return right after setWaiting(true) and refreshStats without being
     * queued; a task already downloading has waiting reset and is otherwise left alone.
     */
    public void startDownload(AppDownloadTask task) {
        if (task != null) {
            task.setWaiting(true);
            task.refreshStats();

            if (task.isAutoRetry()) {
                return;
            }

            if (task.isDownloading()) {
                task.setWaiting(false);

                DownloadLog.info("DownloadManager", "startDownload(), already downloading, return. key=" + task.getKey());
                return;
            }

            if (waitingKeys.contains(task.getKey())) {

                DownloadLog.info("DownloadManager", "startDownload(), already in download queue, return. key=" + task.getKey());
            } else {
                modifyDownloadKeySet(task.getKey(), true);

                // Canceled is set while queued; findNextToDownload clears it on the task it
                // actually starts.
                task.setCanceled(true);

                String result = findNextToDownload();
                // When another task started, or none did because one is running or the network
                // blocks it, this task stays queued and is marked waiting.
                if (TextUtils.isEmpty(result) || ! result.equals(task.getKey())) {
                    DownloadLog.info("DownloadManager", "startDownload(), need wait. key=" + task.getKey());

                    task.markWaiting();
                }
            }
        }
    }

    public boolean containsTask(String key) {
        return taskRepository.getTask(key) != null;
    }

    public void stopWait(AppDownloadTask task) {
        // Only a task in the waiting state is taken out of the queue, has canceled cleared and is
        // marked paused; any other state leaves it untouched.
        if (task.getStats().getState() != Stats.ENUM.STATS_WAITING) {
            DownloadLog.info("DownloadManager", "stopWait(), not in wait stats, return, key=" + task.getKey());
        } else {
            if (waitingKeys.contains(task.getKey())) {
                modifyDownloadKeySet(task.getKey(), false);

                task.setCanceled(false);
                task.markPaused();

                DownloadLog.info("DownloadManager", "stopWait(), ok, key=" + task.getKey());
            } else {
                DownloadLog.info("DownloadManager", "stopWait(), fail, no contains this download, key=" + task.getKey());
            }
        }
    }

    /**
     * On Wi-Fi, queues every task not finished on disk, not paused by the user and not downloaded;
     * on mobile data the task must also allow data downloads. With neither connection nothing
     * happens.
     */
    public synchronized void onNetworkReconnect() {
        HashMap<String, AppDownloadTask> list = taskRepository.getTaskMap();
        if (list == null) {
            DownloadLog.info("DownloadManager", "networkReconnect(), no download task");
        } else {
            Iterator<Map.Entry<String, AppDownloadTask>> iterator = list.entrySet().iterator();
            if (NetworkUtils.isWifiConnected(application)) {
                while (iterator.hasNext()) {
                    AppDownloadTask task = iterator.next().getValue();
                    if (task.checkDownloadedByFile()) {
                        DownloadLog.info("DownloadManager", "networkReconnect(), name=" + task.getKey() + " is download finished");
                    } else {
                        if (task.isDownloadPause()) {
                            DownloadLog.info("DownloadManager", "networkReconnect(), name=" + task.getKey() + " is paused by user");
                        } else {
                            if (! task.isDownloaded()) {
                                startDownload(task);
                            }
                        }
                    }
                }
                // Needed when every eligible task was already queued, since startDownload then
                // returns without trying to start one.
                findNextToDownload();
            } else if (NetworkUtils.isMobileConnected(application)) {
                while (iterator.hasNext()) {
                    AppDownloadTask task = iterator.next().getValue();
                    if (! task.checkDownloadedByFile() && ! task.isDownloadPause() && ! task.isDownloaded() && task.isDownloadWhenDataConn()) {
                        startDownload(task);
                    }
                }
                findNextToDownload();
            }
        }
    }

    @Override
    public void onInstall() {
        DownloadLog.info("DownloadManager", "onFinish()");

        // Debounces: installs finishing within a second of each other lead to a single
        // findNextToDownload, one second after the last.
        handler.removeMessages(msgFinish);
        handler.sendEmptyMessageDelayed(msgFinish, 1000);
    }

    public DownloadListener getListener() {
        return listener;
    }

    public interface ResultCallback {

        void onResult(boolean success);
    }

    public interface DownloadListener {

        void onTaskRequest(String key, ResultCallback callback);
    }

}
