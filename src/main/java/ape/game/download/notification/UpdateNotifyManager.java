/*
 * Shows a single notification for the update download held by UpdateManager, under one fixed id,
 * through a process-wide singleton. The first showNotify builds it and stores a static entry;
 * later showNotify and updateNotify calls refill it from the current DownloadTask Stats and repost
 * it. While downloading, each refresh compares bytes and time against the previous refresh to
 * estimate remaining time and formats it with localized day, hour, minute and second strings.
 * Dismissing it broadcasts to UpdateCancelReceiver, which cancels the system notification but
 * keeps the stored entry, so later refreshes reuse the same builder.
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
import android.text.TextUtils;

import ape.game.download.DownloadLog;
import ape.game.download.DownloadManager;
import ape.game.download.R;
import ape.game.download.UpdateManager;
import ape.game.download.column.UFOUpdateTask;
import ape.game.download.model.DownloadTask;
import ape.game.download.status.Stats;

public class UpdateNotifyManager {
    private final int maxCount = 100;

    /**
     * Set only in buildNotification; once non-null, showNotify always takes the refresh path. The
     * keys passed to the public methods are used only for logging.
     */
    private static UpdateNotifyEntry updateEntry = null;

    /**
     * Every update notification uses this one id, so each post replaces the previous one.
     */
    private int updateNotifyId = -1 * 100000;

    // 通知管理器
    NotificationManager notificationManager;

    // 上下文信息
    private Context context;

    /**
     * lastTime stays 0 until the first downloading refresh; currentSize then holds the downloaded
     * byte count at the last refresh, the baseline for the speed estimate.
     */
    private class UpdateNotifyEntry {
        long currentSize;
        NotificationCompat.Builder builder;
        int notifyId;
        String key;
        long lastTime;
    }

    private UpdateNotifyManager(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private PendingIntent buildShowIntent(Context ctx) {
        // Request code 0 with FLAG_UPDATE_CURRENT keeps a single PendingIntent for this action.
        Intent intent = new Intent("com.ufo.games.ACTION_SHOW_UPDATE");
        PendingIntent pIntent = PendingIntent.getBroadcast(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        return pIntent;
    }

    /**
     * Other actions are ignored; removeNotify cancels by the stored id whatever key arrives.
     */
    public static class UpdateCancelReceiver extends BroadcastReceiver {
        private final String tag = getClass().getSimpleName();
        /**
         * 接收通知的消息
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            DownloadLog.info(tag, "NotifyCancelReceiver, intent=" + intent);
            if (intent != null) {
                String action = intent.getAction();
                if ("ape.game.update.ACTION_NOTIFY_CANCEL".equals(action)) {
                    String key = intent.getDataString();
                    DownloadLog.info(tag, "NotifyCancelReceiver, key=" + key);
                    UpdateNotifyManager.getInstance().removeNotify(key);
                }
            }
        }
    }
    private static UpdateNotifyManager instance = null;
    /**
     * Lazily creates the singleton under the class lock from DownloadManager's application
     * context.
     */
    public static synchronized UpdateNotifyManager getInstance() {
        if (instance == null) {
            instance = new UpdateNotifyManager(DownloadManager.getApplicationContext());
        }
        return instance;
    }

    /**
     * Takes milliseconds. Example: 3,725,000 ms is 3725 s, giving 62 min, 1 hour, 0 days, so 1
     * hour and 2 minutes are joined and the 5 seconds dropped. Seconds appear only when days,
     * hours and minutes are all zero, e.g. 45,000 ms. A count of exactly 1 uses the singular
     * string with no number.
     */
    private String formatRemainTime(Context ctx, long time) {
        DownloadLog.info(UpdateNotifyManager.class.getSimpleName(), "getTimeFormat(), time=" + time);
        long MIN = 60;

        time = time / 1000;
        long min = time / MIN;
        long hour = min / MIN;
        long day = hour / 24;
        long hourRemain = hour % 24;
        long minRemain = min % 60;
        long secondRemain = time % 60;

        StringBuilder sb = new StringBuilder();

        sb.setLength(0);
        String dayString = (day == 0 ? "" : (day == 1 ? ctx.getString(R.string.day) : ctx.getString(R.string.days, Long.toString(day))));
        String hourString = (hourRemain == 0 ? "" : (hourRemain == 1 ? ctx.getString(R.string.hour) : ctx
                .getString(R.string.hours, Long.toString(hourRemain))));
        String minString = (minRemain == 0 ? "" : (minRemain == 1 ? ctx.getString(R.string.minute) : ctx.getString(R.string.minutes,
                Long.toString(minRemain))));
        String secondString = (secondRemain == 0 ? "" : (secondRemain == 1 ? ctx.getString(R.string.second) : ctx.getString(R.string.seconds,
                Long.toString(secondRemain))));
        sb.append(dayString).append(hourString).append(minString);
        // Any non-empty day, hour or minute part hides the seconds.
        if (!TextUtils.isEmpty(sb.toString())) {
            return sb.toString();
        }
        return secondString;
    }

    // 通知新建
    private void buildNotification(Context context, UFOUpdateTask appTask) {
        // Replacing the entry whole resets lastTime, so the speed estimate starts over from the
        // next downloading refresh.
        int notifyId = updateNotifyId;
        int appNotifyIcon = R.drawable.ic_notify_download;
        String key = appTask.getKey();
        // for cancel
        Intent deleteIntent = new Intent("ape.game.update.ACTION_NOTIFY_CANCEL");
        deleteIntent.setData(Uri.parse(key));
        deleteIntent.setClass(context, UpdateCancelReceiver.class);
        // The delete intent carries the task key as its data, which UpdateCancelReceiver reads
        // back.
        PendingIntent deletePIntent = PendingIntent.getBroadcast(context, 0, deleteIntent, 0);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(appNotifyIcon);
        builder.setContentTitle(appTask.getAppName());
        builder.setDeleteIntent(deletePIntent);
        DownloadLog.info(UpdateNotifyManager.class.getSimpleName(), "buildNotification, intent-key=" + deleteIntent.getDataString());

        // 加入队列
        updateEntry = new UpdateNotifyEntry();
        updateEntry.notifyId = notifyId;
        updateEntry.key = key;
        updateEntry.builder = builder;
        updateEntry.currentSize = appTask.getAppCurrentSize();

        updateNotifyBuilder(updateEntry); // 填充包

        Notification notification = builder.build();
        notificationManager.notify(notifyId, notification);

        DownloadLog.info(UpdateNotifyManager.class.getSimpleName(), "buildNotification, key=" + key);
    }

    private void updateNotifyBuilder(UpdateNotifyEntry notify) {
        UpdateManager uManager = UpdateManager.getInstance();
        // The task comes from UpdateManager, not from the task handed to showNotify; with no task
        // the builder keeps its previous content.
        DownloadTask task = uManager.getModel();
        if (task == null) {
            DownloadLog.info(UpdateNotifyManager.class.getSimpleName(), "updateNotifyBuilder, no download task.");
            return;
        }

        String content = null;
        boolean showProgress = true;
        boolean hasTicker = true;

        Stats taskStats = task.getStats();
        DownloadLog.info(UpdateNotifyManager.class.getSimpleName(), "updateNotifyBuilder, taskStats=" + taskStats.getState());
        switch (taskStats.getState()) { // 根据不同的状态来设定
            case STATS_ERROR:
                content = context.getString(R.string.download_error);
                showProgress = false;
                hasTicker = true;
                break;
            case STATS_CONTINUE:
                content = context.getString(R.string.download_error);
                showProgress = false;
                hasTicker = true;
                break;
            case STATS_DOWNLOADING:
                // The first downloading refresh only records a baseline and shows no
                // remaining-time text.
                if (notify.lastTime == 0) {
                    notify.lastTime = System.currentTimeMillis();
                    notify.currentSize = taskStats.getDownloadedBytes();
                } else {
                    long intervalTime = System.currentTimeMillis() - notify.lastTime; // 距上次刷新的时间
                    long intervalSize = taskStats.getDownloadedBytes() - notify.currentSize;
                    notify.lastTime = System.currentTimeMillis();
                    notify.currentSize = taskStats.getDownloadedBytes();

                    // No new bytes since the last refresh clears the text instead of dividing by
                    // zero; this break leaves the switch with auto-cancel still on.
                    if (intervalSize < 1) { // size 太小
                        content = null;
                        showProgress = true;
                        hasTicker = true;
                        break;
                    }
                    // Bytes left times elapsed time over bytes gained. Example: 6,000,000 bytes
                    // left and 300,000 gained in 1,500 ms give 30,000 ms, formatted as 30 seconds.
                    long remainTime = (taskStats.getTotalBytes() - taskStats.getDownloadedBytes()) * intervalTime / intervalSize;
                    // Under one second clears the text and also leaves auto-cancel on.
                    if (remainTime < 1000) { // 不足一秒，不显示剩余时间
                        content = null;
                        showProgress = true;
                        hasTicker = true;
                        break;
                    }

                    content = context.getString(R.string.download_remain_time) + formatRemainTime(context, remainTime);
                }
                showProgress = true;
                hasTicker = false;
                break;
            case STATS_INSTALL:
                content = context.getString(R.string.download_success);
                showProgress = false;
                hasTicker = true;
                break;
            case STATS_INSTALLED:
                content = context.getString(R.string.download_installed);
                showProgress = false;
                hasTicker = true;
                break;
            case STATS_PAUSE:
                content = context.getString(R.string.download_pause);
                showProgress = true;
                hasTicker = true;
                break;
            default:
                break;
        }

        notify.builder.setContentText(content);

        if (showProgress) {
            int progress = 0;
            if (task.getAppTotalSize() != 0) {
                // Progress comes from the task's app sizes, not from Stats; a zero total shows 0%.
                progress = (int) ((100 * task.getAppCurrentSize()) / task.getAppTotalSize());
            }
            String title = progress + "%";

            notify.builder.setProgress(100, progress, false);
            notify.builder.setContentInfo(title);
        } else {
            notify.builder.setProgress(0, 0, false);
            notify.builder.setContentInfo(null);
        }

        // Auto-cancel is off only when the downloading branch reaches its end.
        notify.builder.setAutoCancel(hasTicker);

        // add click intent
        PendingIntent pi = buildShowIntent(context);
        if (pi != null) {
            notify.builder.setContentIntent(pi);
        }
    }

    public void showNotify(UFOUpdateTask appTask) {
        // The key is only logged; the decision depends on whether the static entry exists.
        String key = appTask.getKey();
        DownloadLog.info(UpdateNotifyManager.class.getSimpleName(), "key = " + appTask.getKey());

        if (updateEntry == null) {
            DownloadLog.info(UpdateNotifyManager.class.getSimpleName(), "buildNotify, null, new one");
            buildNotification(context, appTask);
            DownloadLog.info(UpdateNotifyManager.class.getSimpleName(), "buildNotification, end, key=" + appTask.getKey());
        } else {
            DownloadLog.info(UpdateNotifyManager.class.getSimpleName(), "buildNotify, not null, to update");
            updateNotify(key);
        }
    }

    public  void removeNotify(String key) {
        // Cancels by the stored id whatever key arrives; the entry stays, so the next showNotify
        // refreshes and reposts under the same id.
        if (updateEntry == null) {
            DownloadLog.info(UpdateNotifyManager.class.getSimpleName(), "removeNotify, notificationMap=null");
            return;
        }

        // check if need remove and remove
        DownloadLog.info(UpdateNotifyManager.class.getSimpleName(), "removeNotify, key=" + key);
        if (updateEntry != null) {
            notificationManager.cancel(updateEntry.notifyId);
            DownloadLog.info(UpdateNotifyManager.class.getSimpleName(), "removeNotify, success");
        } else {
            DownloadLog.info(UpdateNotifyManager.class.getSimpleName(), "removeNotify, fail, have no this notify");
        }
    }

    public void updateNotify(String key) {
        // Does nothing before the first build, so refreshes from DownloadTask.cancelNotify cannot
        // create the notification.
        if (updateEntry == null) {
            DownloadLog.info(UpdateNotifyManager.class.getSimpleName(), "updateNotify, null, return");
            return;
        } else {
            DownloadLog.info(UpdateNotifyManager.class.getSimpleName(), "updateNotify, not null, success, key=" + key);
            updateNotifyBuilder(updateEntry);
            notificationManager.notify(updateEntry.notifyId, updateEntry.builder.build());
        }
    }

}
