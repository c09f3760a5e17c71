/*
 * Keeps a process-wide registry of download tasks keyed by file name, filled from the task
 * database when the singleton is created. addTask either merges a request into an existing entry
 * or registers, saves and records the source of a new one. The two remove methods pause a running
 * download, delete its files and drop it from memory and the database. The manager is the install
 * listener of every task it adds or loads, and it forwards onInstall to one outer listener.
 */
package ape.game.download.model;

import ape.game.download.DownloadLog;
import ape.game.download.column.AppTask;
import ape.game.download.notification.DownloadNotifyManager;
import ape.game.download.store.AppTaskDb;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class DownloadTaskManager implements AppDownloadTask.InstallListener {

	private static DownloadTaskManager instance = null;

    /**
     * Keyed by AppTask file name; findTask also tries a bare app id as a key into this same map.
     */
    private HashMap<String, AppDownloadTask> taskMap = new HashMap<String, AppDownloadTask>();
    private AppDownloadTask.InstallListener installListener;

    private DownloadTaskManager() {
		loadTasks();
	}

	/**
	 * Created lazily under the class lock; the first call reads every stored task from the
	 * database.
	 */
	public static synchronized DownloadTaskManager getInstance() {
		if(null == instance) {
			instance = new DownloadTaskManager();
		}
		return instance;
	}

    /**
     * Used by getTaskMap to type the result of HashMap.clone, which returns Object.
     */
    @SuppressWarnings("unchecked")
    private static <T> T castUnchecked(Object o) {
        return (T) o;
    }

    /**
     * Same deletion as AppDownloadTask.deleteDownloadFiles, but built on the static path builder
     * so no task instance is needed.
     */
    private void deleteDownloadFiles(String packageName, String version) {
        final String realPath = AppTask.buildSavePath(packageName, version, false);
        final String tempPath = AppTask.buildSavePath(packageName, version, true);
        File file = new File(realPath);
        if(file.exists()) {
            if(file.isFile()) {
                boolean result = file.delete();
                if(result) {
                    DownloadLog.info("DownloadHistory", "deleteFile(), delete file ["
                            + realPath + "] ok.");
                }
            }
        }
        file = new File(tempPath);
        if(file.exists()) {
            if(file.isFile()) {
                boolean result = file.delete();
                if(result) {
                    DownloadLog.info("DownloadHistory", "deleteTempFile(), delete file ["
                            + tempPath + "] ok.");
                }
            }
        }
    }
	
	/**
	 * Wraps each stored row in an AppDownloadTask, skipping rows whose file name is already in the
	 * map, so for duplicate names the first row wins.
	 */
	private void loadTasks() {
		List<AppTask> tasks = loadTasksFromDb();
		for(AppTask appTask : tasks) {
			if(!taskMap.containsKey(appTask.getFileName())) {
				appTask.setInDownloadTask(true);
                AppDownloadTask appDownload = new AppDownloadTask(appTask);
                appDownload.setInstallListener(this);
                taskMap.put(appTask.getFileName(), appDownload);
			}
		}
	}

	/**
	 * Returns the instance held in the map. For a known file name this is the old task, updated
	 * from the argument, not the argument itself, so callers should use the return value.
	 */
	public AppDownloadTask addTask(AppDownloadTask appDownload) {
        AppDownloadTask result = null;
		if(taskMap.containsKey(appDownload.getFileName())) {
            result = taskMap.get(appDownload.getFileName());
            result.updateFrom(appDownload);
		} else {
			taskMap.put(appDownload.getFileName(), appDownload);
            appDownload.setInstallListener(this);
            appDownload.save();
            appDownload.setInDownloadTask(true);
            appDownload.saveDownloadSrc();
            result = appDownload;
		}
        return result;
	}

	public AppDownloadTask getTask(String key) {
		AppDownloadTask result = null;
		if(taskMap.containsKey(key)) {
			result = taskMap.get(key);
		}
		return result;
	}

    /**
     * Tries the file name built from id and version first, then the bare app id as a key.
     */
    public AppDownloadTask findTask(String appId, String version) {
        AppDownloadTask result = null;
        String key = AppTask.buildFileName(appId, version);
        result = getTask(key);
        if(null == result) {
            result = getTask(appId);
        }
        return result;
    }

    public void setInstallListener(AppDownloadTask.InstallListener installListener) {
        this.installListener = installListener;
    }

    public AppDownloadTask.InstallListener getInstallListener() {
        return installListener;
    }

	/**
	 * Returns false for an unknown key, otherwise the result of removeFromDB. The map entry and
	 * notification go first, then a running download is paused before its files are deleted.
	 */
	public boolean removeDownload(String key) {
        boolean result = false;
		AppDownloadTask appDownload = getTask(key);
        if(null != appDownload) {
            taskMap.remove(key);
            DownloadNotifyManager.getInstance().removeNotify(key);
            if(appDownload.isDownloading()) {
                DownloadLog.info("DownloadHistory", "removeDownload(), task is downloading, need pause, id=" + key);
                appDownload.pauseDownload();
            }
            deleteDownloadFiles(appDownload.getAppPackage(), appDownload.getVersion());
            DownloadLog.info("DownloadHistory", "removeDownload(), remove from database, id=" + key);
            result = appDownload.removeFromDB();
        } else {
            DownloadLog.error("DownloadHistory", "removeDownload(), no this task, id=" + key);
        }
        return result;
	}

    /**
     * Same steps as removeDownload, but ends with removeTaskFromDB.
     */
    public boolean removeDownloadTask(String key) {
        boolean result = false;
        AppDownloadTask appDownload = getTask(key);
        if(null != appDownload) {
            taskMap.remove(key);
            DownloadNotifyManager.getInstance().removeNotify(key);
            if(appDownload.isDownloading()) {
                DownloadLog.info("DownloadHistory", "removeDownload(), task is downloading, need pause, id=" + key);
                appDownload.pauseDownload();
            }
            deleteDownloadFiles(appDownload.getAppPackage(), appDownload.getVersion());
            DownloadLog.info("DownloadHistory", "removeDownload(), remove from database, id=" + key);
            result = appDownload.removeTaskFromDB();
        } else {
            DownloadLog.error("DownloadHistory", "removeDownload(), no this task, id=" + key);
        }
        return result;
    }

	/**
	 * Returns a shallow copy, so callers may change the map without touching the registry, while
	 * the task objects themselves are shared.
	 */
	public HashMap<String, AppDownloadTask> getTaskMap() {
		return taskMap == null ? null : castUnchecked(taskMap.clone());
	}

    public List<AppTask> loadTasksFromDb() {
        return AppTaskDb.getInstance().findAllTasks();
    }

    /**
     * Called by each registered task; when no outer listener is set, the event is dropped.
     */
    @Override
    public void onInstall() {
        AppDownloadTask.InstallListener temp = getInstallListener();
        if(null != temp) {
            temp.onInstall();
        }
    }
}
