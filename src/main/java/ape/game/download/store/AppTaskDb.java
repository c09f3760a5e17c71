/*
 * Wraps an xUtils database named "download_app.db" (schema version 3) that stores AppTask download
 * records and DownloadSrc entries. Every method catches DbException and prints it, so callers get
 * null, an empty list or false instead of an exception. Saving a task, and deleting one with
 * deleteTaskWithStats, also updates the app-id list kept by AppIdUris.
 */
package ape.game.download.store;

import ape.game.download.column.AppTask;
import ape.game.download.column.DownloadSrc;
import ape.game.download.util.AppIdUris;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class AppTaskDb {

    private static AppTaskDb instance;

    /**
     * Opened once in the constructor and shared by all calls through the lazily created singleton.
     */
    private DbManager db;

    private AppTaskDb() {
        DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
                .setDbName("download_app.db")
                .setDbVersion(3)
                ;
        db = x.getDb(daoConfig);
    }

    public static AppTaskDb getInstance(){
        if (instance == null){
            instance = new AppTaskDb();
        }
        return instance;
    }

    public AppTask findTaskBySavePath(String savePath){
        AppTask task = null;
        try {
            // Returns the first row whose save_path matches exactly, or null when none matches or
            // the query fails. InstallUtils uses it to find the task behind an APK file.
            task = db.selector(AppTask.class).where("save_path", "=", savePath).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return task;
    }

    public void saveTask(AppTask appTask){
        try {
            db.saveOrUpdate(appTask);

            //update appId
            AppIdUris.insertAppId(appTask.getAppId());
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void updateTask(AppTask appTask, String... names){
        try {
            // names limits the update to those columns.
            db.update(appTask, names);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void saveSrc(DownloadSrc src){
        try {
            db.save(src);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void updateSrc(DownloadSrc src, String... names){
        try {
            db.update(src, names);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public AppTask findTaskByPackage(String appPackage){
        AppTask task = null;
        try {
            task = db.selector(AppTask.class).where("package", "=", appPackage).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return task;
    }

    public List<AppTask> findAllTasks(){
        List<AppTask> list = null;
        try {
            list = db.findAll(AppTask.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Never returns null, so callers can iterate without a check.
        return (null == list) ? new ArrayList<AppTask>() : list;
    }

    public boolean deleteTaskWithStats(AppTask appTask){
        try {
            db.delete(appTask);

            //update appId
            AppIdUris.deleteAppId(appTask.getAppId());
            return true;
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
    }

    public DownloadSrc findSrcByKey(String key){
        DownloadSrc src = null;
        try {
            // Sources are looked up by their id_key column.
            src = db.selector(DownloadSrc.class).where("id_key", "=", key).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return src;
    }

    public boolean deleteTask(AppTask appTask) {
        try {
            db.delete(appTask);
            return true;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }
}
