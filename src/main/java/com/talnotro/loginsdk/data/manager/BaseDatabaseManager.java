/*
 * Gives database managers a shared SQLite handle and one static executor that runs queued work one
 * task at a time, off the caller's thread. submitTransaction wraps a BackgroundTask in a
 * transaction that commits only if the task returns without throwing. submitTask runs an
 * UploadTask with no transaction. Because both use the same queue, work runs in submission order.
 */
package com.talnotro.loginsdk.data.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.talnotro.loginsdk.data.BackgroundTask;
import com.talnotro.loginsdk.data.LoginDatabase;
import com.talnotro.loginsdk.data.UploadTask;
import com.talnotro.loginsdk.util.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BaseDatabaseManager {
    /**
     * Core size 0, maximum 1 and an unbounded queue give at most one worker thread, which ends
     * after 60 seconds idle. The executor is static, so it is shared by all subclasses and
     * instances.
     */
    private static volatile ExecutorService executor = createExecutor();
    protected SQLiteDatabase database;

    /**
     * Later code checks database for null, so a manager built without a handle logs and drops work
     * instead of throwing.
     */
    BaseDatabaseManager(Context context) {
        database = LoginDatabase.getInstance(context).getDatabase();
    }

    private static ExecutorService createExecutor() {
        return new ThreadPoolExecutor(0, 1,
                60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
    }

    /**
     * Submit database operation on transaction.
     */
    protected void submitTransaction(final BackgroundTask task) {
        if (database == null) {
            Logger.getInstance().debug("BaseDatabaseManager", "database is null, can not sumbit task");
            return;
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // If task.run throws, the exception is printed and setTransactionSuccessful is
                // skipped, so endTransaction in finally rolls back everything the task wrote.
                database.beginTransaction();
                try {
                    task.run();
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    database.endTransaction();
                }
            }
        });
    }

    protected void submitTask(final UploadTask task) {
        // Runs on the same single thread as transactions, so an upload queued after an insert
        // starts only after that insert's transaction has ended.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }
}
