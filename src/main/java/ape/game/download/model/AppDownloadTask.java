/*
 * Wraps one stored app task with a download engine (DownloadModel), a StatsModel that drives its
 * UI state, and the install steps. The constructor builds the engine from the stored URI and
 * matches the stats to the files on disk. startDownload and pauseDownload drive the engine. Its
 * callbacks in the inner listener update sizes, flags and stats, write changed columns back and
 * post notifications. On success the file is checked against the stored MD5, then against one from
 * a content provider. A good APK leads to onInstall; a bad one is deleted and fetched again once,
 * then flagged as an error.
 */
package ape.game.download.model;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import ape.datacollect.AppHolder;
import ape.datacollect.action.DownloadAction;
import ape.game.download.DownloadLog;
import ape.game.download.DownloadManager;
import ape.game.download.R;
import ape.game.download.column.AppTask;
import ape.game.download.column.DownloadSrc;
import ape.game.download.install.InstallManager;
import ape.game.download.install.InstallUtils;
import ape.game.download.notification.DownloadNotifyManager;
import ape.game.download.status.Stats;
import ape.game.download.status.StatsModel;
import ape.game.download.util.AppUtils;
import ape.game.download.util.Md5Verifier;
import ape.game.download.util.NetworkUtils;
import ape.game.download.util.OsUtils;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 * APP下载任务
 *
 */

public class AppDownloadTask extends AppTask {

	/**
	 * Number of automatic re-downloads allowed after a failed MD5 or APK check; onSuccess
	 * decrements retryCount, so with 1 a bad file is fetched once more and a second bad file is
	 * final.
	 */
	private final int initialRetryCount = 1;
	private int retryCount = initialRetryCount;
	private boolean canceled = false;

	/**
	 * retryCount is only decremented in this class, never restored on its own, so once spent a
	 * later bad download goes straight to the error branch until this is called.
	 */
	public void resetRetryCount() {
		retryCount = initialRetryCount;
	}

    private SoftReference<DownloadModel.DownloadListener> listenerRef = null;
    private DownloadModel downloadModel;
    private StatsModel stats;
    /**
     * Time of the last current_size write; onLoading compares against it to limit database writes
     * to one per 4000 ms.
     */
    private long lastUpdateTime = 0;
    private InstallListener installListener = null;

    /**
     * 是否更新
     */
    private boolean update = false;
    /**
     * Set by onInstall when it launches the installer; onInstalled then always shows the
     * notification and clears it, and onUninstalled clears it too.
     */
    private boolean autoRetry = false;
    private boolean waiting = false;
    /**
     * True after a failed check starts a retry, so onFinished skips the install listener for that
     * attempt; onStarted resets it to false.
     */
    private boolean installing = false;

    // 下载详细
    private String downloadSrcString;
    private String searchWords;

	/**
	 * initDownload runs first, filling in a missing save path and creating the engine; initStats
	 * then matches the stored byte count to the files and seeds the stats.
	 */
	public AppDownloadTask(AppTask task) {
        super(task);

        initDownload();
        initStats();
    }

    private void initStats() {
        this.stats = new StatsModel(getAppPackage(), getVersion());
        // 如果当前已下载大小不为0， 并且下载的文件不存在， 并且临时文件不存在 则将当前已下载大小设置为0
        if(getAppCurrentSize() != 0 && !checkDownloadedByFile() && !checkDownloadTempFile()){
            setAppCurrentSize(0);
            updateColumns("current_size");
        }
        // Stats start from the stored sizes, which may just have been zeroed, and keep a back
        // reference to this task.
        stats.setDownloadedBytes(getAppCurrentSize());
        stats.setTotalBytes(getAppTotalSize());
        stats.setDownloadTask(this);
    }

    /**
     * Derives the final, non-temp path from package and version only when none is stored, so an
     * existing path is never overwritten here.
     */
    private String ensureSavePath() {
        if(TextUtils.isEmpty(getSavePath())) {
            final String savePath = buildSavePath(getAppPackage(), getVersion(), false);
            setSavePath(savePath);
        }
        return getSavePath();
    }

    /**
     * Returns null when no listener was set or the soft reference has been cleared by the garbage
     * collector, so every caller null-checks the result.
     */
    private DownloadModel.DownloadListener getListener() {
        DownloadModel.DownloadListener result = null;
        if(null != listenerRef) {
            result = listenerRef.get();
        }
        return result;
    }

    /**
     * Writes a copy made through the AppTask copy constructor rather than this object itself.
     */
    private void persistToDatabase() {
        updateToDatabase(new AppTask(this));
    }

    /**
     * Returns null when the query yields no cursor or an empty one; otherwise only the MD5 column
     * of the first row is read, and the cursor is closed on both branches.
     */
    private String queryMd5FromProvider() {
        String md5 = null;
        Context context = DownloadManager.getApplicationContext();
        String url = "content://com.talnotro.sugarcity.allgames/appId/" + getAppId();
        Cursor cursor = context.getContentResolver().query(Uri.parse(url), null, null, null, null);
        if(null != cursor) {
            if(0 != cursor.getCount()) {
                cursor.moveToFirst();
                md5 = cursor.getString(cursor.getColumnIndex("MD5"));
                DownloadLog.info("AppDownload", "getMD5ByProvider(), get MD5 by content-provider, md5=" + md5);
                cursor.close();
            } else {
                cursor.close();
            }
        }
        return md5;
    }

    /**
     * Writes total_size only when the reported total differs from the stored one; with no engine
     * the stats go to error instead.
     */
    private void checkTotalSize(long totalSize) {
        if(null == downloadModel) {
            stats.setState(Stats.ENUM.STATS_ERROR);
            DownloadLog.error("AppDownload", "checkFile(),fail, appDownload==null !!!");
        } else {
            if(getAppTotalSize() != totalSize) {
                setAppTotalSize(totalSize);
                updateColumns("total_size");
            }
        }
    }

    /**
     * With an empty URI only the save path is ensured and downloadModel stays as it was, so on a
     * fresh task startDownload and pauseDownload take their error branches. A zero creation time
     * is stamped once.
     */
    private void initDownloadModel(String uri) {
        ensureSavePath();
        if(TextUtils.isEmpty(uri)) {
            DownloadLog.error("AppDownload", "AppModel(),init fail, uri==null !!!");
        } else {
            if(0 == getTimeCreate()) {
				setTimeCreate(System.currentTimeMillis());
            }
            setDownloadUri(uri);
            updateColumns("uri");
            downloadModel = new DownloadModel(getDownloadUri(), getSavePath(), getMd5());
            // listener is set by a field initializer, so it is already non-null when the
            // constructor reaches this line.
            downloadModel.setProcessListener(listener);
        }
    }

    public void initDownload() {
        initDownloadModel(getDownloadUri());
    }

    /**
     * Only the bits inside FLAG_DOWNLOAD are taken from the argument and OR-ed in; bits already
     * set stay set until clearFlagDownload.
     */
    public void setDownloadFlag(long downloadError) {
        setAndSaveFlag(getFlag() | (FLAG_DOWNLOAD & downloadError));
    }

    public void setInstallListener(InstallListener installListener) {
        this.installListener = installListener;
    }

    /**
     * Merges URI, MD5 and name from a newer request for the same task; a null current URI or MD5
     * counts as changed. Only changed columns are written, and any change, even just the name,
     * rebuilds the engine.
     */
    public void updateFrom(AppDownloadTask task) {
        List<String> updateColumns = new ArrayList<String>();
        if(null == getDownloadUri() || !getDownloadUri().equals(task.getDownloadUri())) {
            setDownloadUri(task.getDownloadUri());
            updateColumns.add("uri");
        }
        if(null == getMd5() || !getMd5().equals(task.getMd5())) {
            setMd5(task.getMd5());
            updateColumns.add("md5");
        }
        // The name is taken only when the incoming one is non-empty, so an empty name never blanks
        // a stored one.
        if(!TextUtils.isEmpty(task.getAppName())
                && !task.getAppName().equals(getAppName())) {
            setAppName(task.getAppName());
            updateColumns.add("name");
        }
        if(updateColumns.size() > 0) {
            String[] columns = updateColumns.toArray(new String[0]);
            updateColumns(columns);

            initDownload();
        }
    }

    public interface InstallListener {
        void onInstall();
    }

    public void addStatsListener(StatsModel.StatsListener statsListener) {
        stats.addListener(statsListener);
    }

    public void removeStatsListener(StatsModel.StatsListener statsListener) {
        stats.removeListener(statsListener);
    }
    
    public void setDownloadSrcString(String downloadSrcString) {
        this.downloadSrcString = downloadSrcString;
    }

    /**
     * Deletes the final and the temp file for the given package and version; missing paths and
     * directories are skipped, and a failed delete is not logged.
     */
    public void deleteDownloadFiles(String packageName, String version) {
        final String realPath = buildSavePath(packageName, version, false);
        final String tempPath = buildSavePath(packageName, version, true);
        File file = new File(realPath);
        if(file.exists()) {
            if(file.isFile()) {
                boolean result = file.delete();
                if(result) {
                    DownloadLog.info("DELETE", "deleteFile(), delete file ["
                            + realPath + "] ok.");
                }
            }
        }
        file = new File(tempPath);
        if(file.exists()) {
            if(file.isFile()) {
                boolean result = file.delete();
                if(result) {
                    DownloadLog.info("DELETE", "deleteTempFile(), delete file ["
                            + tempPath + "] ok.");
                }
            }
        }
    }

	public void setCanceled(boolean canceled) {
		this.canceled = canceled;
	}

	/**
	 * Engine callbacks that turn engine events into stats states, stored columns, flags and
	 * notifications for this task.
	 */
	private final DownloadModel.DownloadListener listener = new DownloadModel.DownloadListener() {

		@Override
		public void onStarted() {
			
			setWaiting(false);
			setDownloaded(false);
			stats.setState(Stats.ENUM.STATS_DOWNLOADING);

			showNotification();
			setInstalling(false);
			
			// 上报任务，上报失败则暂停下载
	        DownloadManager.DownloadListener downloadListener = DownloadManager.getInstance().getListener();
			// The task is reported only once: a positive result stores has_upload so later starts
			// skip this, while a negative one pauses the download that has just started.
			if(!hasUpload() && null != downloadListener) {
	            DownloadManager.ResultCallback resultCallback = new DownloadManager.ResultCallback() {

	                @Override
	                public void onResult(boolean result) {
	                    if(result) {
	                    	setUpload(true);
	                    	updateColumns("has_upload");
	                    } else {
	                        pauseDownload();
	                    }
	                }
	            };
	            downloadListener.onTaskRequest(getAppId(), resultCallback);
			}
		}

		@Override
		public void onLoading(long total, long current, boolean downloaded) {
			// Sizes are refreshed on every tick. lastUpdateTime starts at 0, so the first tick
			// writes current_size; after a write at time T, ticks at T+3000 and T+4000 are skipped
			// and T+4001 writes.
			checkTotalSize(total);
			setAppCurrentSize(current);

			stats.setTotalBytes(total);
			stats.setDownloadedBytes(current);
			stats.setState(Stats.ENUM.STATS_DOWNLOADING);

			/* 每隔一段时间更新数据库 */
			long time = System.currentTimeMillis();
			if (time - lastUpdateTime > 4000) {
				cancelNotification();
				lastUpdateTime = time;
				updateColumns("current_size");
			}

            DownloadModel.DownloadListener downloadListener = getListener();
			if(null != downloadListener) {
				downloadListener.onLoading(total, current, downloaded);
			}

			// A tick with zero bytes is taken as the start of the transfer and sends a "begin"
			// action, marked "update" for updates, only when a download source is stored for this
			// key.
			if (current == 0) { // DownloadAction
                DownloadSrc downloadSrc = getDownloadSrc();
				if (null != downloadSrc) {
                    DownloadAction downloadAction = new DownloadAction();
                    downloadAction.setGameChannelId(getAppChannelId());
                    downloadAction.setGameId(getAppId());
                    downloadAction.setDownloadResource(downloadSrc.getDownloadSrc());
                    downloadAction.setDownloadStatus("begin");
                    downloadAction.setCountryId(AppHolder.getInstance().getChannel());
                    if (isUpdate()) {
                        downloadAction.setDownloadType("update");
                    }
                    downloadAction.setExtendsData(downloadSrc.getSearchWords());
                    // 发送统计
                    downloadAction.sendAction();
				}
			}
		}

		@Override
		public void onError(Throwable t, boolean isNetExcept) {
			// The network test chooses between a resumable wait and a hard error: no WiFi, plus
			// either no mobile data or mobile downloads disallowed, gives CONTINUE; otherwise, for
			// example with WiFi up, the failure is an ERROR.
			Context context = DownloadManager.getApplicationContext();
			// 无WiFi，且无数据连接或数据连接下不允许下载：等待继续
			if(!NetworkUtils.isWifiConnected(context)
					&& (!NetworkUtils.isMobileConnected(context) || !isDownloadWhenDataConn())) {
				stats.setState(Stats.ENUM.STATS_CONTINUE);
                setDownloadFlag(FLAG_DOWNLOAD_CONTINUE);
			} else {
                stats.setState(Stats.ENUM.STATS_ERROR);
                setDownloadFlag(FLAG_DOWNLOAD_ERROR);
            }
			
			showNotification();
		}

		@Override
		public void onSuccess(File file) {
			// isMatch holds the MD5 result; isGoodApk further requires AppUtils.isApkFile to
			// accept the file.
			boolean isMatch = false;
			boolean isGoodApk = false;

			// 先验证本地表中的MD5和文件的MD5比较
			if(Md5Verifier.verifyMd5(file, getMd5())) {
				isMatch = true;

			} else {
				// 再验证 最新MD5 和 文件的MD5比较
				String md5 = queryMd5FromProvider();
				// The provider's MD5 replaces the stored one even when it also fails to match, so
				// a retry is checked against it.
				if(null != md5) {
					isMatch = Md5Verifier.verifyMd5(file, md5);
					setMd5(md5);
					updateColumns("md5");
				}
			}

			DownloadLog.info("AppDownload", "onSuccess(), MD5 check result="+isMatch);

			// 验证通过，才设 downloaded = true, 验证不过就删除文件
			if(isMatch && AppUtils.isApkFile(file)) {

				isGoodApk = true;
				setDownloaded(true);
				setTimeDownloaded(System.currentTimeMillis());
				updateColumns("downloaded", "time_downloaded");
				stats.setState(Stats.ENUM.STATS_INSTALL);
				showNotification();
				DownloadModel.DownloadListener downloadListener = getListener();
				if(null != downloadListener) {
					downloadListener.onSuccess(file);
				}
                // Installation starts after the stats, notification and outer listener have been
                // updated.
                onInstall();

			}

			// 验证不过则删除文件后重试，重试次数用完则标记为错误
			if(!isGoodApk) {
				// With a retry left, installing is set so the onFinished of this attempt does not
				// fire the install listener, and both files are deleted before restarting. Without
				// one, the files are deleted and the task is paused with the error flag.
				if(retryCount > 0) {
					retryCount --;
					setInstalling(true);
					stats.setState(Stats.ENUM.STATS_ERROR);
					deleteDownloadFiles(getAppPackage(), getVersion());
					startDownload();

				} else {
					// CAUSION: 校验MD5 出错需删除文件
					deleteDownloadFiles(getAppPackage(), getVersion());
                    stats.setState(Stats.ENUM.STATS_ERROR);
					setDownloadFlag(FLAG_DOWNLOAD_ERROR);
					setDownloadPause(true);
					showNotification();
				}
			}

			// An "end" action is sent whatever the check result, as long as a download source is
			// stored.
			DownloadSrc downloadSrc = getDownloadSrc();
			if (null != downloadSrc) {
                DownloadAction downloadAction = new DownloadAction();
                downloadAction.setGameChannelId(getAppChannelId());
                downloadAction.setGameId(getAppId());
                downloadAction.setDownloadResource(downloadSrc.getDownloadSrc());
                downloadAction.setCountryId(AppHolder.getInstance().getChannel());
                downloadAction.setDownloadStatus("end");
                if (isUpdate()) {
                    downloadAction.setDownloadType("update");
                }
                downloadAction.setExtendsData(downloadSrc.getSearchWords());
                // 发送统计
                downloadAction.sendAction();
			}
		}

		@Override
		public void onFinished() {
			// Completion is forwarded to the install listener unless a failed check has just
			// started a retry.
			if (null != installListener && !AppDownloadTask.this.isInstalling()) {
			    installListener.onInstall();
            }
		}

		@Override
		public void onWaiting() {
		}

		@Override
		public void onCancelled() {
			// Cancellation is shown as paused, not as an error.
			stats.setState(Stats.ENUM.STATS_PAUSE);
			cancelNotification();
		}
	};

	public void setSearchWords(String searchWords) {
        this.searchWords = searchWords;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }

    /**
     * Moves to INSTALLING only while InstallManager reports the save path as pending; otherwise
     * the earlier state stays.
     */
    public void markInstalling() {
		if(InstallManager.getInstance().isPending(getSavePath())) {
			stats.setState(Stats.ENUM.STATS_INSTALLING);
		}
	}

	public void setAutoRetry(boolean autoRetry) {
		this.autoRetry = autoRetry;
	}

	public void setWaiting(boolean waiting) {
		this.waiting = waiting;
	}

	public Stats getStats() {
		return stats;
	}

	/**
	 * Compares the installed version code from the app database with this task's version, which
	 * must pass OsUtils.isNumeric: with 12 installed, task version "12" or "11" counts as
	 * installed and "13" does not. When installed, the task is paused and the notification
	 * refreshed.
	 */
	public boolean checkInstalled() {
		boolean installed = false;

        // 查询当前apk，已安装的包版本信息
		int dbVersionCode = AppUtils.getVersionCodeFromDb(DownloadManager.getApplicationContext(),getAppPackage());
		boolean hasInstalled = OsUtils.isNumeric(getVersion())
				&& (dbVersionCode >= Integer.parseInt(getVersion()));
		if(hasInstalled) {
			installed = true;
			stats.setState(Stats.ENUM.STATS_INSTALLED);
			setDownloadPause(true, true);
			showNotification();
			DownloadLog.info("AppDownload", "checkInstalled(), has installed," +
                    " just change stats & notify.");
		} else {
			DownloadLog.info("AppDownload", "checkInstalled(), no install or current installed is low version, " +
					"version="+dbVersionCode);
		}
		return installed;
	}


	/**
	 * Does nothing when an equal or newer version is installed. Otherwise autoRetry is set so
	 * onInstalled re-shows the notification, a toast names the app (taken from the APK label when
	 * no name is stored), and InstallUtils installs or launches the file.
	 */
	public void onInstall() {
		if (!checkInstalled()) {
            Context context = DownloadManager.getApplicationContext();
			setAutoRetry(true);
			if(null != context) {
                final String localPath = getSavePath();
                String appName = getAppName();
                if(TextUtils.isEmpty(appName)) {
                    appName = AppUtils.getApkInfo(context, localPath).getAppLabel();
                }
				Toast.makeText(context, context.getString(R.string.download_success_toast, appName), Toast.LENGTH_SHORT).show();
				InstallUtils.installOrLaunch(context, localPath);
			} else {
	            DownloadLog.info("AppDownload", "onInstall(), downloadSuccess, context is null");
			    InstallUtils.installOrLaunch(DownloadManager.getApplicationContext(), downloadModel.getSavePath());
			}
			markInstalling();
		}
	}
	
	public void setInstalling(boolean installing) {
		this.installing = installing;
	}

	/**
	 * When isInstalled is false the user is told the install failed and stats go back to INSTALL.
	 */
	public void verifyInstalled(){
	    if(!isInstalled()) {
			Toast.makeText(DownloadManager.getApplicationContext(),
			        R.string.app_install_failed_toast, Toast.LENGTH_SHORT).show();
			stats.setState(Stats.ENUM.STATS_INSTALL);
		}
	}

	/**
	 * 安装成功回调
	 */
	public void onInstalled() {
		// Stamps and stores the install time, then calls refreshStats. The notification is shown
		// when autoRetry is set, which is then cleared, or when no download is running.
		stats.setState(Stats.ENUM.STATS_INSTALLED);
		setTimeInstalled(System.currentTimeMillis());
		updateColumns("time_installed");
		refreshStats();
		if (isAutoRetry()) {
			showNotification();
			setAutoRetry(false);
		} else {
			if (!isDownloading()) {
				showNotification();
			}
		}
	}

	/**
	 * 卸载回调
	 */
	public void onUninstalled() {
		// Records the uninstall time; when checkDownloadedByFile is false the stored progress is
		// reset to zero and stats return to DOWNLOAD.
		setTimeUninstall(System.currentTimeMillis());
		updateColumns("time_uninstall");
		if(!checkDownloadedByFile()) {
			setAppCurrentSize(0);
			updateColumns("current_size");
			stats.setState(Stats.ENUM.STATS_DOWNLOAD);
		}
		refreshStats();
		setAutoRetry(false);
	}

	public void cancelNotification() {
		DownloadNotifyManager.getInstance().updateNotify(getKey());
	}

	public void showNotification() {
		DownloadNotifyManager.getInstance().showNotify(this);
	}

	public boolean isCanceled() {
		return canceled;
	}
	
	/**
	 * Keeps only the download bits of the flag, such as the CONTINUE or ERROR bit set by
	 * setDownloadFlag.
	 */
	public long getFlagDownload() {
		return getFlag() & AppTask.FLAG_DOWNLOAD;
	}

	/**
	 * Clears only the download bits and saves, leaving the other flag bits alone.
	 */
	public void clearFlagDownload() {
		setAndSaveFlag(getFlag() & ~AppTask.FLAG_DOWNLOAD);
	}

	public void refreshStats() {
		stats.pause();
	}

	/**
	 * Shows WAITING in stats while setting the waiting field back to false.
	 */
	public void markWaiting() {
		stats.setState(Stats.ENUM.STATS_WAITING);
		setWaiting(false);
	}

	public void markPaused() {
		stats.setState(Stats.ENUM.STATS_PAUSE);
	}

	/**
	 * With no engine the task is shown as an error. Otherwise the engine starts, any earlier
	 * CONTINUE or ERROR bit is cleared, and the engine's save path is copied back and stored when
	 * it is non-empty.
	 */
	public void startDownload() {
		if(null == downloadModel) {
			setWaiting(false);
			stats.setState(Stats.ENUM.STATS_ERROR);
			showNotification();
            DownloadLog.error("AppDownload", "downloadStart(),fail, appDownload==null !!!");
		} else {
			downloadModel.start();
			clearFlagDownload();
			String savePath = downloadModel.getSavePath();
			if(!TextUtils.isEmpty(savePath)) {
				setSavePath(savePath);
				updateColumns("save_path");
			}
			refreshStats();
		}
	}

	/**
	 * 是否正在下载
	 */
	public boolean isDownloading() {
		return null != downloadModel && downloadModel.isDownloading();
	}

	public void pauseDownload() {
		if(null == downloadModel) {
			stats.setState(Stats.ENUM.STATS_ERROR);
			DownloadLog.error("AppDownload", "downloadPause(),fail, appDownload==null !!!");
		} else {
			downloadModel.pause();
			refreshStats();
		}
	}

	/**
	 * Setting downloaded also moves stats to INSTALL; clearing it leaves the stats alone.
	 */
	@Override
	public void setDownloaded(boolean downloaded) {
		super.setDownloaded(downloaded);
		if(downloaded) {
			stats.setState(Stats.ENUM.STATS_INSTALL);
		}
	}

	/**
	 * Every change to the upload flag is written to the database at once.
	 */
	@Override
	public void setUpload(boolean hasUpload) {
		super.setUpload(hasUpload);
		updateColumns("has_upload");
	}
	
	public void save() {
		persistToDatabase();
	}

	/**
	 * A null source defaults to "view"; the record is keyed by the task key and saved only when
	 * both the source and the key are non-empty.
	 */
	public void saveDownloadSrc() {
		if (downloadSrcString == null) {
			downloadSrcString = "view";
		}
		if (!TextUtils.isEmpty(downloadSrcString) && !TextUtils.isEmpty(getKey())) {
			DownloadSrc downloadSrc = new DownloadSrc();
			downloadSrc.setId(getKey());
			downloadSrc.setDownloadSrc(downloadSrcString);
			downloadSrc.setSearchWords(searchWords);
			downloadSrc.save();
		} else {
			DownloadLog.error("AppDownload", "saveDownloadSrc(), downloadSrcString="+downloadSrcString+", key="+getKey()+", invalid, return.");
		}
	}
	
	/**
	 * Returns null, and logs an error, for an empty key.
	 */
	public DownloadSrc getDownloadSrc() {
		DownloadSrc downloadSrc = null;
		String key = getKey();
		if (TextUtils.isEmpty(key)) {
			DownloadLog.error("AppDownload", "getDownloadSrc(), key="+getKey()+", invalid, return.");
		} else {
			downloadSrc = DownloadSrc.getDownloadSrc(key);
		}
		return downloadSrc;
	}

	public boolean isUpdate() {
		return update;
	}
	
	public boolean isAutoRetry() {
		return autoRetry;
	}

	public boolean isWaiting() {
		return waiting;
	}
	
	public boolean isInstalling() {
		return installing;
	}
}
