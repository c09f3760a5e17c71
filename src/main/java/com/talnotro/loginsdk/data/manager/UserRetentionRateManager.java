/*
 * Adds a retention row for the current date to the UserRetentionRate table when none exists, then
 * starts its upload. insertTodayRecord checks for a row with today's date, builds a
 * RetentionRateInfo from locale, device and SDK data, and queues an insert transaction on the
 * shared executor. The insert first deletes rows already marked uploaded. When the insert succeeds
 * and the network is up, the callback posts to the main thread, which queues a RetentionUploadTask
 * on the same executor. getNotUploadedRecords and markUploaded are the read and update operations
 * for that upload.
 */
package com.talnotro.loginsdk.data.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import com.talnotro.loginsdk.UFOGameSdkManager;
import com.talnotro.loginsdk.data.BackgroundTask;
import com.talnotro.loginsdk.data.RetentionUploadTask;
import com.talnotro.loginsdk.data.entity.RetentionRateInfo;
import com.talnotro.loginsdk.data.table.UserRetentionRateTable;
import com.talnotro.loginsdk.open.LoginConfig;
import com.talnotro.loginsdk.util.DateUtils;
import com.talnotro.loginsdk.util.DeviceInfo;
import com.talnotro.loginsdk.util.Logger;
import com.talnotro.loginsdk.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class UserRetentionRateManager extends BaseDatabaseManager {
    /**
     * The insert callback runs on the executor thread, so the upload is handed to the main thread
     * through this Handler before it is queued.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    public UserRetentionRateManager(Context context) {
        super(context);
    }

    /**
     * Maps each field to the column of the same name. _id is left out so SQLite assigns it with
     * AUTOINCREMENT. The boolean is stored as 1 or 0, which is what the "is_upload=?" queries with
     * "1" and "0" compare against.
     */
    private ContentValues toContentValues(RetentionRateInfo retentionRateInfo) {
        ContentValues values = new ContentValues();
        values.put("date", retentionRateInfo.getDate());
        values.put("lang_country", retentionRateInfo.getLangCountry());
        values.put("country", retentionRateInfo.getCountry());
        values.put("log_time", retentionRateInfo.getLogTime());
        values.put("imei", retentionRateInfo.getImei());
        values.put("package_name", retentionRateInfo.getPackageName());
        values.put("version_code", retentionRateInfo.getVersionCode());
        values.put("version_name", retentionRateInfo.getVersionName());
        values.put("sdk_version_code", retentionRateInfo.getSdkVersionCode());
        values.put("sdk_version_name", retentionRateInfo.getSdkVersionName());
        values.put("action_flag", retentionRateInfo.getActionFlag());
        values.put("api_key", retentionRateInfo.getApiKey());
        values.put("is_upload", retentionRateInfo.isUploaded());
        return values;
    }

    /**
     * Reads columns by name, so the order of UserRetentionRateTable.columns does not matter here.
     * Any non-zero is_upload counts as uploaded.
     */
    private RetentionRateInfo fromCursor(Cursor cursor) {
        RetentionRateInfo info = new RetentionRateInfo();
        info.setDate(cursor.getString(cursor.getColumnIndex("date")));
        info.setLangCountry(cursor.getString(cursor.getColumnIndex("lang_country")));
        info.setCountry(cursor.getString(cursor.getColumnIndex("country")));
        info.setLogTime(cursor.getString(cursor.getColumnIndex("log_time")));
        info.setImei(cursor.getString(cursor.getColumnIndex("imei")));
        info.setPackageName(cursor.getString(cursor.getColumnIndex("package_name")));
        info.setVersionCode(cursor.getString(cursor.getColumnIndex("version_code")));
        info.setVersionName(cursor.getString(cursor.getColumnIndex("version_name")));
        info.setSdkVersionCode(cursor.getString(cursor.getColumnIndex("sdk_version_code")));
        info.setSdkVersionName(cursor.getString(cursor.getColumnIndex("sdk_version_name")));
        info.setActionFlag(cursor.getString(cursor.getColumnIndex("action_flag")));
        info.setApiKey(cursor.getString(cursor.getColumnIndex("api_key")));
        boolean uploaded = cursor.getInt(cursor.getColumnIndex("is_upload")) != 0;
        info.setUploaded(uploaded);
        return info;
    }

    /**
     * Returns true when any row has this date, uploaded or not, and false when database is null.
     * It holds the same lock as insertTodayRecord, which calls it while already holding that lock.
     */
    private synchronized boolean hasRecordForDate(String todayTime) {
        if (database != null) {
            Cursor cursor = null;
            try {
                cursor = database.query("UserRetentionRate", UserRetentionRateTable.columns,
                        "date=?", new String[]{ todayTime }, null, null, null);
                if (cursor != null && cursor.getCount() > 0) {
                    return true;
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return false;
    }

    /**
     * Called on the executor thread from inside the open transaction, so it runs before the insert
     * is committed.
     */
    public interface RetentionInsertCallback {
        void onInsertResult(boolean success);
    }

    /**
     * Inserts a retention record into the database.
     */
    private class InsertRetentionRateTask implements BackgroundTask {
        private RetentionRateInfo record;
        private RetentionInsertCallback callback;

        InsertRetentionRateTask(RetentionRateInfo info, RetentionInsertCallback cb) {
            this.record = info;
            this.callback = cb;
        }

        @Override
        public void run() {
            // With a null database only a log line is written, and the callback is never invoked.
            if (database != null) {
                // 当数据库内数据已成功插入服务器之后，可将该数据删除，同一天插入新的数据
                database.delete("UserRetentionRate", "is_upload=?", new String[] {String.valueOf(1)});
                // insert returns the new row id, or -1 on failure, so only a positive id counts as
                // success.
                long inserted = database.insert("UserRetentionRate", null, toContentValues(record));
                if (inserted > 0) {
                    Logger.getInstance().debug("UserRetentionRateManager", "[InsertNewRetentionRateInfoTask] : insert success");
                    // The callback is optional; a null callback just skips reporting.
                    if (callback != null) {
                        callback.onInsertResult(true);
                    }
                } else {
                    Logger.getInstance().debug("UserRetentionRateManager", "[InsertNewRetentionRateInfoTask] : insert fail");
                    if (callback != null) {
                        callback.onInsertResult(false);
                    }
                }
            } else {
                Logger.getInstance().debug("UserRetentionRateManager", "[InsertNewRetentionRateInfoTask] : db is null");
            }
        }
    }

    /**
     * 收集信息并组装 RetentionRateInfo，插入数据库，触发数据上传
     */
    public synchronized void insertTodayRecord(final Context context) {
        Logger.getInstance().debug("UserRetentionRateManager", "[insertNewRetentionRateInfo]");
        // Example: if yesterday's row has is_upload 1, no row matches today, so the insert task
        // deletes yesterday's row and adds today's.
        String todayTime = DateUtils.getDate();
        if (!hasRecordForDate(todayTime)) {
            Logger.getInstance().debug("UserRetentionRateManager", "[insertNewRetentionRateInfo] data not exist : " + todayTime);
            RetentionRateInfo info = new RetentionRateInfo();
            info.setDate(todayTime);
            // Country code of the default locale; this can be an empty string when the locale has
            // no country.
            info.setLangCountry(Locale.getDefault().getCountry());
            info.setCountry(UFOGameSdkManager.getInstance().getCountryId());
            info.setLogTime(DateUtils.getLogTime());
            info.setImei(DeviceInfo.getAndroidId(context));
            info.setPackageName(context.getApplicationContext().getPackageName());
            info.setVersionCode(DeviceInfo.getVersionCode(context));
            info.setVersionName(DeviceInfo.getVersionName(context));
            info.setSdkVersionCode("603009");
            info.setSdkVersionName("6.0.30.09");
            info.setActionFlag("play");
            LoginConfig config = UFOGameSdkManager.getInstance().getGameParams();
            if (config != null) {
                info.setApiKey(config.getAppKey());
            } else {
                info.setApiKey("");
            }
            info.setSdkVersionCode("603009");
            info.setSdkVersionName("6.0.30.09");
            info.setUploaded(false);
            // Only a successful insert while connected leads to an upload. Offline or failed
            // attempts leave their rows with is_upload false.
            submitTransaction(new InsertRetentionRateTask(info, new RetentionInsertCallback() {
                @Override
                public void onInsertResult(boolean success) {
                    if (!NetworkUtils.isNetworkConnected(context)) {
                        Logger.getInstance().debug("UserRetentionRateManager", "[insertNewRetentionRateInfo] network disconnect");
                    } else if (success) {
                        if (mainHandler != null) {
                            // The upload task goes into the executor queue behind the insert
                            // transaction, so it starts after that transaction ends.
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    submitTask(new RetentionUploadTask(UserRetentionRateManager.this));
                                }
                            });
                        }
                    }
                }
            }));
        } else {
            Logger.getInstance().debug("UserRetentionRateManager", "[insertNewRetentionRateInfo] data is exist : " + todayTime);
        }
    }

    /**
     * Flags every row with this date. If no row matches, nothing is logged and nothing else
     * happens.
     */
    public synchronized void markUploaded(String date) {
        Logger.getInstance().debug("UserRetentionRateManager", "[setDataUploadFlag] date = " + date);
        if (database != null) {
            ContentValues values = new ContentValues();
            // Stored as 1, matching the "is_upload=?" delete with "1" in InsertRetentionRateTask.
            values.put("is_upload", true);
            int updated = database.update("UserRetentionRate", values, "date=?", new String[] {date});
            if (updated > 0) {
                Logger.getInstance().debug("UserRetentionRateManager", "[setDataUploadFlag] set data uploadflag success = " + date);
            }
        }
    }

    /**
     * Returns null, not an empty list, when database is null or no row has is_upload 0, so callers
     * must check for null.
     */
    public synchronized List<RetentionRateInfo> getNotUploadedRecords() {
        List<RetentionRateInfo> infoList = null;
         Cursor cursor = null;
        if (database != null) {
            try {
                cursor = database.query("UserRetentionRate", UserRetentionRateTable.columns,
                        "is_upload=?", new String[] {String.valueOf(0)}, null, null, null);
                // The do-while reads the first row before calling moveToNext, so a single matching
                // row yields a one-element list.
                if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                    infoList = new ArrayList<>();
                    do {
                        RetentionRateInfo info = fromCursor(cursor);
                        infoList.add(info);
                    } while (cursor.moveToNext());
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return infoList;
    }
}
