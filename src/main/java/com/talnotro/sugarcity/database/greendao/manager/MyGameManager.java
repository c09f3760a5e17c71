/*
 * Keeps a local table of the user's games in step with the server and reports the merged list to a
 * listener on the main thread. syncGames enters syncFromNetwork, which reads only the database
 * when the last sync was under an hour ago, when it is not called on the main looper, or when
 * there is no network; otherwise it asks the server and, on success, replaces the unselected rows
 * with the server list. Each row carries a selected flag. Selected rows survive that replacement
 * and are listed first, newest id first, followed by unselected rows, oldest first. insert keeps
 * one row per appId by carrying over the stored id and selected flag before it deletes and
 * re-inserts. The time of the last successful sync is shared through a preference.
 */
package com.talnotro.sugarcity.database.greendao.manager;

import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.talnotro.sugarcity.common.Logger;
import com.talnotro.sugarcity.MainApplication;
import com.talnotro.sugarcity.base.event.OnFinishSelectEvent;
import com.talnotro.sugarcity.base.event.OnFinishSelectEventListener;
import com.talnotro.sugarcity.common.utils.NetworkUtils;
import com.talnotro.sugarcity.common.utils.Utils;
import com.talnotro.sugarcity.controller.MyGames.MyGamesHelper;
import com.talnotro.sugarcity.database.greendao.gen.MyGameAppDao;
import com.talnotro.sugarcity.model.app.App;
import com.talnotro.sugarcity.model.app.MyGameApp;
import com.talnotro.sugarcity.model.app.MyGameApps;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.Query;

public class MyGameManager extends GreenDaoManager {

    private Context appContext;

    public MyGameManager(Context context) {
        super(context);
        // getGameDao casts this context to MainApplication to reach the DAO session, so the
        // application context is stored, whatever context the caller passed in.
        appContext = context.getApplicationContext();
    }

    /*
     * from app copy method
     */

    public static MyGameApp fromApp(App app) {
        // Copies only the listed fields. Id and selected are not set here, so insert decides them
        // from any stored record with the same appId.
        MyGameApp myGame = new MyGameApp();
        myGame.setAppId(app.getAppId());
        myGame.setName(app.getName());
        myGame.setPackageName(app.getPackageName());
        myGame.setVersionCode(app.getVersionCode());
        myGame.setApkVersion(app.getApkVersion());
        myGame.setApkDownloadPath(app.getApkDownloadPath());
        myGame.setPackageSize(app.getPackageSize());
        myGame.setIsGoogleObtain(app.getIsGoogleObtain());
        myGame.setProcessStatus(app.getProcessStatus());
        myGame.setIconDownloadPath(app.getIconDownloadPath());
        myGame.setDownloadCount(app.getDownloadCount());
        myGame.setGift(app.getGift());
        myGame.setIntegral(app.getIntegral());

        return myGame;
    }

    /*
     * Listener for query usage
     */

    public interface MyGameLoadListener {
        /**
         * Called with the loaded game list.
         *
         * @param isNetwork    data load from server or local database
         * @param list         records
         */
        void onLoaded(boolean isNetwork, List<MyGameApp> list);
    }


    /*
     * Loads games from the server when a sync is due, otherwise from the local database.
     */

    private void syncFromNetwork(final MyGameLoadListener listener, final boolean isRefreshSuccess) {
        // 1 hour
        long syncGap = 60 * 60 * 1000;
        // A missing preference gives 0, so the first call always passes the gap check. Example: if
        // the last sync was 30 minutes ago, 1,800,000 < 3,600,000 and the database is read instead
        // of the server.
        long lastSyncTime = Utils.getPrefLong(appContext, "UFOGAMES", "last_sync_time", 0L);
        boolean syncGapTime = (System.currentTimeMillis() - lastSyncTime < syncGap);
        if (syncGapTime) {
            Log.d("getMyGames", "sync gap time ,database");
            queryAndNotify(listener, true);
        } else if (appContext.getMainLooper() != Looper.myLooper()) {
            // Can't create handler inside thread that has not called Looper.prepare()
            Log.d("getMyGames", "not in mainLooper, cannot create handler.");
            queryAndNotify(listener, true);
        } else if (!NetworkUtils.isNetworkConnected(appContext)) {
            // check network
            if (listener != null) {
                queryAndNotify(listener, true);
            }
        } else {
            // Get data from server
            MyGameApps myGameApps = new MyGameApps(appContext, MyGameApp.class);
            // The callback picks one of four outcomes: a single retry after a session refresh, a
            // full replacement from the server list, a null result, or a fallback to the local
            // rows.
            myGameApps.queryMyApps(0, 1, 100, new OnFinishSelectEventListener() {
                @Override
                public void onFinishSelectEvent(OnFinishSelectEvent event) {
                    if (!event.networkError) {
                        // isRefreshSuccess is false only on the first attempt, so an expired
                        // session leads to at most one retry; a second expiry falls back to the
                        // database instead of looping.
                        if (event.sidExpired) {
                            if ("refresh sid success".equals(event.message)) {
                                Log.d("getMyGames", "=====refresh sid success====");
                                if (!isRefreshSuccess) {
                                    syncFromNetwork(listener, true);
                                } else {
                                    queryAndNotify(listener, true);
                                }
                            } else {
                                queryAndNotify(listener, true);
                                Log.d("getMyGames", "=====refresh sid failed====");
                            }
                        } else {
                            // Only the code "0" counts as success; a null code or any other code
                            // reads the local rows and leaves the sync time unchanged, so the next
                            // call tries the server again.
                            if (event.code != null && event.code.equals("0")) {
                                List<MyGameApp> list = event.data;
                                if (list != null) {
                                    Log.d("getMyGames", "syncDataFromServer(), list size=" + list.size());
                                    replaceAllGames(listener, true, list);
                                } else {
                                    Log.d("getMyGames", "syncDataFromServer(), server success, list is empty.");
                                    if (listener != null) {
                                        // A successful reply with a null list reports null, leaves
                                        // the table untouched and still records the sync time, so
                                        // the database is used for the next hour.
                                        listener.onLoaded(false, null);
                                    }
                                }
                                // set request time
                                Utils.setPrefLong(appContext, "UFOGAMES", "last_sync_time", System.currentTimeMillis());
                            } else {
                                Log.d("getMyGames", "syncDataFromServer(), server failed, code = " + event.code
                                        + " msg = " + event.message);
                                queryAndNotify(listener, true);
                            }
                        }
                    } else {
                        Log.d("getMyGames", "syncDataFromServer(), network failed");
                        // A network error during the request falls back to the stored rows.
                        queryAndNotify(listener, true);
                    }
                }
            });
        }
    }

    /*
     * Replace database with server list.
     */

    private void replaceAllGames(final MyGameLoadListener listener, final boolean isNetwork, final List<MyGameApp> games) {
        // The delete, insert and reload run in one transaction on the async session's background
        // thread, so the caller returns before the table changes. insertAll passes false, but
        // insert restores true for any appId whose selected row survived the delete, so games the
        // user selected keep their flag and id.
        getGameDao().getSession().startAsyncSession().runInTx(new Runnable() {
            @Override
            public void run() {
                // 1. Delete all unselected game list
                getGameDao().queryBuilder().where(MyGameAppDao.Properties.selected.eq(false)).buildDelete().executeDeleteWithoutDetachingEntities();
                // 2. Insert all server data, except selected list
                insertAll(games);
                // 3. Reload records
                final List<MyGameApp> list = queryAllGames();
                // 4. In main thread, callback.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The listener is posted to the main looper because the transaction runs
                        // off the main thread.
                        if (listener != null) {
                            listener.onLoaded(isNetwork, list);
                        }
                    }
                });
            }
        });
    }

    /*
     * Insert with selected flag
     */

    private void insertWithFlag(MyGameApp myGame, boolean flag) {
        // False here is not final: insert turns it back to true when a stored record with the
        // same appId is selected.
        myGame.setSelected(flag);
        insert(myGame);
    }

    /*
     * Query game list from person library, and return to callback.
     */
    private void queryAndNotify(final MyGameLoadListener listener, final boolean isNetwork) {
        // The same background transaction and main-thread post as replaceAllGames, but it only
        // reads.
        getGameDao().getSession().startAsyncSession().runInTx(new Runnable() {
            @Override
            public void run() {
                final List<MyGameApp> list = queryAllGames();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onLoaded(isNetwork, list);
                        }
                    }
                });
            }
        });
    }

    /*
     * 1. Query all features of unselected and selected ones.
     * 2. Merge lists to show.
     */

    private List<MyGameApp> queryAllGames() {
        // Example: selected ids 3 and 7 with unselected ids 2 and 5 give the order 7, 3, 2, 5.
        Query<MyGameApp> unselectedQuery = getGameDao().queryBuilder().where(MyGameAppDao.Properties.selected.eq(false)).orderAsc(MyGameAppDao.Properties.id).build();
        Query<MyGameApp> selectedQuery = getGameDao().queryBuilder().where(MyGameAppDao.Properties.selected.eq(true)).orderDesc(MyGameAppDao.Properties.id).build();
        List<MyGameApp> result = new ArrayList<MyGameApp>(selectedQuery.list());
        result.addAll(unselectedQuery.list());
        return result;
    }

    public MyGameAppDao getGameDao() {
        // The DAO is fetched from the application's session on every call, so nothing is cached in
        // this manager.
        return ((MainApplication) appContext).getDaoSession().getMyGameAppDao();
    }


    /*
     * Request data from server and store in local database.
     */

    public void syncGames(MyGameLoadListener listener) {
        // Passing false allows one retry after a session refresh.
        syncFromNetwork(listener, false);
    }


    public void insert(MyGameApp myGame) {
        String appId = myGame.getAppId();
        boolean existsLocalRecord = false;
        // A record without an icon path is only logged and never stored.
        if (TextUtils.isEmpty(myGame.getIconDownloadPath())) {
            Logger.error("insert(), MyGame no data, maybe added from click Unfinished.");
        } else {
            // If exists, then delete and insert new record.
            if (appId != null) {
                // A null appId skips this lookup, so the record goes in as a new row with whatever
                // id and flag it already carries.
                List<MyGameApp> list = getGameDao().queryBuilder()
                        .where(MyGameAppDao.Properties.appId.eq(myGame.getAppId()))
                        .list();
                // Only the first match supplies id and flag; deleteById below removes every row
                // with this appId.
                if (list != null && list.size() != 0) {
                    existsLocalRecord = true;
                    MyGameApp localRecord = list.get(0);
                    // Warn: duplicated data and auto increment id will lost, if insert directly.
                    myGame.setId(localRecord.getId());
                    // If selected == true, then reserve selected value.
                    if (localRecord.isSelected()) {
                        myGame.setSelected(true);
                    }
                }
            }
            // A constraint failure is logged and not rethrown, so loops such as insertAllWithFlag
            // move on to the next record.
            try {
                if (!existsLocalRecord) {
                    getGameDao().insert(myGame);
                } else {
                    // delete duplicate by app id
                    deleteById(myGame.getAppId());
                    // insert new record
                    getGameDao().insert(myGame);
                }
            } catch (SQLiteConstraintException e) {
                Log.e("getMyGames", "insert mygames error!");
            }
        }
    }

    /**
     * Only an app that AppManager finds locally is stored here, marked selected; for an unknown
     * appId this method stores nothing itself.
     */
    public void insertById(String appId) {
        AppManager appManager = new AppManager(appContext);
        App app = appManager.findAppByAppId(appId);
        if (app == null) {
            Logger.error("insertById(), MyGame only have id, just give id.");
            MyGamesHelper.requestMyGameDetail(appContext, appId, this);
        } else {
            insertWithFlag(fromApp(app), true);
        }
    }

    public void insertAll(List<MyGameApp> results) {
        insertAllWithFlag(results, false);
    }

    /**
     * The flag overwrites each record's selected value before insert; insert may then turn false
     * back into true. A null list throws NullPointerException.
     */
    public void insertAllWithFlag(List<MyGameApp> results, boolean flag) {
        for (MyGameApp myGameApp : results) {
            myGameApp.setSelected(flag);
            insert(myGameApp);
        }
    }

    /**
     * Removes the unselected rows on the async session, so the rows may still be present when this
     * returns.
     */
    public void clearUnfinished() {
        getGameDao().getSession().startAsyncSession().runInTx(new Runnable() {
            @Override
            public void run() {
                getGameDao().queryBuilder().where(MyGameAppDao.Properties.selected.eq(false)).buildDelete().executeDeleteWithoutDetachingEntities();
            }
        });
    }

    /**
     * Removes every row with this appId; a null appId deletes nothing but is still logged.
     */
    public void deleteById(String appId) {
        if (appId != null) {
            getGameDao().queryBuilder().where(MyGameAppDao.Properties.appId.eq(appId)).buildDelete().executeDeleteWithoutDetachingEntities();
        }
        Logger.info("deleteById(), appId=" + appId);
    }

    /**
     * Runs synchronously and applies no ordering, unlike the selected-first list from
     * queryAllGames.
     */
    public List<MyGameApp> getAll() {
        Query<MyGameApp> query = getGameDao().queryBuilder().build();
        return query.list();
    }
}
