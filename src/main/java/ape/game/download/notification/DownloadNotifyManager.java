/*
 * Keeps one system notification per download task, keyed by task key, inside a process-wide
 * singleton built from the application context. showNotify builds a notification the first time a
 * key is seen and afterwards only refreshes it; each build or refresh reads the task's live Stats
 * from DownloadManager to choose text, progress bar and auto-cancel. The notification id is the
 * task's app id parsed as an integer. Dismissing a notification broadcasts to
 * NotifyCancelReceiver, which drops its entry so the next showNotify builds it afresh, and tapping
 * it broadcasts the package name and which tab to open.
 */
package ape.game.download.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import ape.game.download.DownloadLog;
import ape.game.download.DownloadManager;
import ape.game.download.R;
import ape.game.download.column.AppTask;
import ape.game.download.model.AppDownloadTask;
import ape.game.download.status.Stats;
import ape.game.download.util.AppUtils;

import java.util.HashMap;
import java.util.Set;

public class DownloadNotifyManager {
    private final int maxCount = 100;

    private final String notifyTag = "download_notify";

    private final String notifyIdsKey = "notify_ids";

    // 通知管理器
    NotificationManager notificationManager;

    // 上下文信息
    private Context context;

    // 用于存放通知信息使用，notifyId 和 一个 builder
    private static HashMap<String, NotifyEntry> notifyMap = new HashMap<String, NotifyEntry>();

    /**
     * Keeps the builder so refreshes reuse one notification, together with the id used for both
     * notify and cancel.
     */
    private class NotifyEntry {
        long currentSize;
        NotificationCompat.Builder builder;
        int notifyId;
        String key; // 特殊标记，用于检索
    }

    /**
     * Clearing the static map here means the singleton starts with no tracked notifications.
     */
    private DownloadNotifyManager(Context context) {
        this.context = context;

        DownloadLog.info(DownloadNotifyManager.class.getSimpleName(), "init notifyManager");
        notificationManager = (NotificationManager) context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        notifyMap.clear();
    }

    /**
     * Set as the delete target of each notification; the intent's data string carries the task key
     * that buildNotification stored through Uri.parse. Other actions are ignored.
     */
    public static class NotifyCancelReceiver extends BroadcastReceiver {
        private final String tag = getClass().getSimpleName();
        /**
         * 接收通知的消息
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(tag, "NotifyCancelReceiver, intent=" + intent);
            if (intent != null) {
                String action = intent.getAction();
                if ("ape.game.download.ACTION_NOTIFY_CANCEL".equals(action)) {
                    String key = intent.getDataString();
                    Log.i(tag, "NotifyCancelReceiver, key=" + key);
                    DownloadNotifyManager.getInstance().removeNotify(key);
                }
            }
        }
    }
    private static DownloadNotifyManager instance = null;
    /**
     * Lazily creates the singleton under the class lock; the first call needs DownloadManager's
     * application context to be available.
     */
    public static synchronized DownloadNotifyManager getInstance() {
        if (instance == null) {
            instance = new DownloadNotifyManager(DownloadManager.getApplicationContext());
        }
        return instance;
    }

    // 通知新建
    private void buildNotification(Context context, AppTask appTask) {
        int appNotifyIcon = R.drawable.ic_notify_download;
        String key = appTask.getKey();
        // for cancel
        Intent deleteIntent = new Intent("ape.game.download.ACTION_NOTIFY_CANCEL");
        deleteIntent.setData(Uri.parse(key));
        deleteIntent.setClass(context, NotifyCancelReceiver.class);
        // Intent equality includes the data URI, so each key gets its own delete PendingIntent
        // even though the request code is always 0.
        PendingIntent deletePIntent = PendingIntent.getBroadcast(context, 0, deleteIntent, 0);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(appNotifyIcon);
        builder.setContentTitle(appTask.getAppName());
        builder.setDeleteIntent(deletePIntent);
        DownloadLog.info(DownloadNotifyManager.class.getSimpleName(), "buildNotification, intent-key=" + deleteIntent.getDataString());

        // 加入队列
        NotifyEntry notify = new NotifyEntry();
        notify.notifyId = Integer.parseInt(appTask.getAppId());
        notify.key = key;
        notify.builder = builder;
        notify.currentSize = appTask.getAppCurrentSize();

        updateNotifyBuilder(notify); // 填充包

        Notification notification = builder.build();
        notificationManager.notify(Integer.parseInt(appTask.getAppId()), notification);

        notifyMap.put(key, notify);

        DownloadLog.info(DownloadNotifyManager.class.getSimpleName(), "buildNotification, key=" + key);
    }

    private void updateNotifyBuilder(NotifyEntry notify) {
        // If DownloadManager no longer has a task for the key, the builder keeps its previous
        // content and the caller posts it unchanged.
        AppDownloadTask task = DownloadManager.getInstance().getTask(notify.key);
        if (task == null) {
            Log.d(DownloadNotifyManager.class.getSimpleName(), "updateNotifyBuilder, no download task.");
            return;
        }

        String content = null;
        boolean showProgress = true;
        boolean hasTicker = true;

        Stats taskStats = task.getStats();
        Log.d(DownloadNotifyManager.class.getSimpleName(), "updateNotifyBuilder, taskStats=" + taskStats.getState() + "key = " + notify.notifyId);
        long now = System.currentTimeMillis();
        // 根据不同的状态来设定
        switch (taskStats.getState()) {
            case STATS_ERROR:
                content = context.getString(R.string.download_pause);
                showProgress = true;

                break;
            case STATS_CONTINUE:
                content = context.getString(R.string.download_pause);
                showProgress = true;
                break;
            case STATS_DOWNLOADING:
                content = context.getString(R.string.apk_downloading);
                showProgress = true;
                // Only the downloading state turns auto-cancel off, so tapping does not dismiss an
                // ongoing download.
                hasTicker = false;
                break;
            case STATS_INSTALL:
                content = context.getString(R.string.download_success);
                showProgress = false;
                break;
            case STATS_INSTALLED:
                content = context.getString(R.string.download_installed);
                showProgress = false;

                break;
            case STATS_PAUSE:
                content = context.getString(R.string.download_pause);
                showProgress = true;

                break;
            // For any unlisted state the text is cleared and the progress bar stays shown.
            default:
                break;
        }

        notify.builder.setContentText(content);

        if (showProgress) {
            int progress = 0;
            if (task.getAppTotalSize() != 0) {
                // Multiplying before dividing keeps integer precision: 30 MB of 120 MB gives 3000
                // / 120 = 25%, and a zero total shows 0% instead of dividing by zero.
                progress = (int) ((100 * task.getAppCurrentSize()) / task.getAppTotalSize());
            }
            String title = progress +"%";

            notify.builder.setProgress(100, progress, false);
            notify.builder.setContentInfo(title);
        } else {
            notify.builder.setProgress(0, 0, false);
            notify.builder.setContentInfo(null);
        }

        notify.builder.setAutoCancel(hasTicker);

        // add click intent
        PendingIntent pi = buildClickIntent(context, task.getAppPackage(), notify.notifyId);
        if (pi != null) {
            notify.builder.setContentIntent(pi);
        }
    }

    private PendingIntent buildClickIntent(Context ctx, String pkg, int requestCode) {
        Intent intent = null;

        boolean isInstalled = AppUtils.isAppInstalled(pkg);
        intent = new Intent("com.ufo.games.ACTION_SHOW_DOWNLOAD");
        intent.putExtra("package", pkg);
        intent.putExtra("extra_tab", (isInstalled ? "installed" : "unfinished"));
        DownloadLog.info(DownloadNotifyManager.class.getSimpleName(), "buildClickIntent(), installed=" + isInstalled);

        // The notify id serves as request code so each task keeps its own PendingIntent;
        // FLAG_UPDATE_CURRENT swaps the extras into an existing one with the same code.
        PendingIntent pIntent = PendingIntent.getBroadcast(ctx, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        return pIntent;
    }

    public void showNotify(AppTask appTask) {
        if (notifyMap == null) {
            DownloadLog.info(DownloadNotifyManager.class.getSimpleName(), "removeNotify, notificationMap=null");
            return;
        }

        Set<String> keySet = notifyMap.keySet();
        DownloadLog.info(DownloadNotifyManager.class.getSimpleName(), "keySet:" + keySet);
        String key = appTask.getKey();

        // 检索通知
        NotifyEntry notifyObj = notifyMap.get(key);
        if (notifyObj == null) {
            DownloadLog.info(DownloadNotifyManager.class.getSimpleName(), "buildNotify, null, new one");
            buildNotification(context, appTask);
            DownloadLog.info(DownloadNotifyManager.class.getSimpleName(), "buildNotification, end, key=" + appTask.getKey());
        } else {
            DownloadLog.info(DownloadNotifyManager.class.getSimpleName(), "buildNotify, not null, to update");
            updateNotify(key);
        }
    }

    /**
     * Unknown keys are only logged. Once the entry is gone, the next showNotify for that key
     * builds a new notification.
     */
    public  void removeNotify(String key) {
        if (notifyMap == null) {
            Log.d(DownloadNotifyManager.class.getSimpleName(), "removeNotify, notificationMap=null");
            return;
        }

        // check if need remove and remove
        NotifyEntry notifyObj = notifyMap.get(key);
        if (notifyObj != null) {
            notifyMap.remove(notifyObj.key);
            notificationManager.cancel(notifyObj.notifyId);
            Log.d(DownloadNotifyManager.class.getSimpleName(), "removeNotify, success,notify.id = " + notifyObj.notifyId);
        } else {
            Log.d(DownloadNotifyManager.class.getSimpleName(), "removeNotify, fail, have no this notify,notify.id");
        }
    }

    public void updateNotify(String key) {
        // Keys not yet built are ignored, so refresh-only paths cannot create a notification.
        NotifyEntry notifyObj = notifyMap.get(key);
        if (notifyObj == null) {
            Log.d(DownloadNotifyManager.class.getSimpleName(), "updateNotify, null, return,key = " + key);
            return;
        } else {
            Log.d(DownloadNotifyManager.class.getSimpleName(), "updateNotify, not null, success, key=" + key);
            updateNotifyBuilder(notifyObj);
            notificationManager.notify(notifyObj.notifyId, notifyObj.builder.build());
        }
    }
}
