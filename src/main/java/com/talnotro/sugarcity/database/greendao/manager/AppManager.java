/*
 * Stores apps keyed by their appId string, with a numeric id used as the key for update. saveApp
 * runs a count query through hasApp and then either inserts or calls upsertApp. upsertApp finds
 * the lowest-id row for the appId, copies that id into the passed app and updates the row. The
 * lookup methods sort matches by id, so when an appId occurs more than once the first row wins.
 * The save paths swallow their exceptions.
 */
package com.talnotro.sugarcity.database.greendao.manager;

import android.content.Context;
import android.database.Cursor;

import com.talnotro.sugarcity.MainApplication;
import com.talnotro.sugarcity.database.greendao.gen.AppDao;
import com.talnotro.sugarcity.model.app.App;

import java.util.List;

import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

public class AppManager extends GreenDaoManager {

    private Context appContext;

    private RelationManager relationManager;


    public AppManager(Context context) {
        super(context);
        this.appContext = context.getApplicationContext();
        relationManager = new RelationManager(appContext);
    }

    /**
     * 获取 AppDao
     */
    private AppDao getDao() {
        return ((MainApplication) appContext).getDaoSession().getAppDao();
    }


    public void deleteAll() {
        getDao().deleteAll();
    }


    public void saveApp(App app) {
        try {
            // A null appId makes hasApp return false, so the app is inserted directly. upsertApp
            // would have returned without writing anything.
            if (!hasApp(app.getAppId())) {
                getDao().insert(app);
            } else {
                upsertApp(app);
            }
        } catch (Exception e) {


        }
    }


    public void saveAll(List<App> appList) {

        try {
            // saveApp catches its own exceptions, so this catch only sees failures of the list
            // itself, such as a null list.
            for (App app : appList) {
                saveApp(app);
            }
        } catch (Exception e) {

        }
    }


    public boolean hasApp(String userAppId) {
        boolean ret = false;
        if (userAppId != null) {
            AppDao appDao = getDao();
            QueryBuilder<App> query = appDao.queryBuilder();
            query.where(AppDao.Properties.appId.eq(userAppId));
            // A count query answers without loading any rows.
            if (query.buildCount().count() > 0) {
                ret = true;
            }
        }
        return ret;
    }


    public App getAppByAppId(String appId) {
        App app = null;
        if (appId != null) {
            AppDao appDao = getDao();
            Query<App> query = appDao.queryBuilder().where(AppDao.Properties.appId.eq(appId)).orderAsc(AppDao.Properties.id).build();

            List<App> apps = query.list();
            // The result is null both for a null appId and when no row matches.
            if (apps != null && apps.size() > 0) {
                app = apps.get(0);
            }
        }
        return app;
    }

    public void upsertApp(App app) {
        if (app.getAppId() == null) {
            return;
        }

        AppDao appDao = getDao();
        App storedApp = null;

        try {
            List<App> list = appDao.queryBuilder().where(AppDao.Properties.appId.eq(app.getAppId())).orderAsc(AppDao.Properties.id).build().list();
            if (list != null && list.size() > 0) {
                storedApp = list.get(0);
            }

            if (storedApp != null) {

                // The passed app takes the stored row's id. The update then overwrites that row
                // with all of the app's fields.
                Long id = storedApp.getId();
                if (id >= 0) {
                    app.setId(id);
                    appDao.update(app);
                }
            } else {
                // This insert runs only when no row has the appId, for example when upsertApp is
                // called directly rather than through saveApp.
                try {
                    appDao.insert(app);
                } catch (NullPointerException e) {

                }
            }

        } catch (Exception e) {
        }

    }

    public Cursor queryCursorByAppId(String appId) {
        if (appId == null) return null;
        AppDao appDao = getDao();
        // The caller must close the returned cursor. A null appId returns null instead of a
        // cursor.
        Cursor cursor = appDao.queryBuilder().where(AppDao.Properties.appId.eq(appId)).orderAsc(AppDao.Properties.id).buildCursor().query();
        return cursor;
    }


    /**
     * Does the same lookup as getAppByAppId, but a failing query is printed and null is returned
     * instead of the exception propagating.
     */
    public App findAppByAppId(String appId) {
        App app = null;
        if (appId == null) return null;
        AppDao appDao = getDao();
        List<App> list = null;
        try {
            list = appDao.queryBuilder().where(AppDao.Properties.appId.eq(appId)).orderAsc(AppDao.Properties.id).build().list();
            if (list != null && list.size() > 0) {
                app = list.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return app;
    }

}
