package com.talnotro.sugarcity.database.greendao.manager;

import android.content.Context;
import android.database.Cursor;

import com.talnotro.sugarcity.MainApplication;
import com.talnotro.sugarcity.database.greendao.gen.AppDao;
import com.talnotro.sugarcity.model.app.App;

import java.util.List;

import org.greenrobot.greendao.c.h;
import org.greenrobot.greendao.c.i;

/**
 * The context must belong to a MainApplication, because getDao casts the application context.
 */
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
        getDao().g();
    }


    public void saveApp(App app) {
        try {
            // A null appId makes hasApp false, so the record goes straight to the DAO call and
            // skips upsertApp. All exceptions are swallowed.
            if (!hasApp(app.getAppId())) {
                getDao().e(app);
            } else {
                upsertApp(app);
            }
        } catch (Exception e) {


        }
    }


    public void saveAll(List<App> appList) {

        // Each saveApp swallows its own errors, so this catch only covers the list itself, such as
        // a null list.
        try {
            for (App app : appList) {
                saveApp(app);
            }
        } catch (Exception e) {

        }
    }


    public boolean hasApp(String userAppId) {
        boolean ret = false;
        // A null id always gives false.
        if (userAppId != null) {
            AppDao appDao = getDao();
            i<App> query = appDao.h();
            query.a(AppDao.Properties.appId.a(userAppId));
            if (query.d().b() > 0) {
                ret = true;
            }
        }
        return ret;
    }


    public App getAppByAppId(String appId) {
        App app = null;
        // Unlike findAppByAppId, query exceptions here reach the caller.
        if (appId != null) {
            AppDao appDao = getDao();
            h<App> query = appDao.h().a(AppDao.Properties.appId.a(appId)).a(AppDao.Properties.id).a();

            List<App> apps = query.c();
            if (apps != null && apps.size() > 0) {
                app = apps.get(0);
            }
        }
        return app;
    }

    public void upsertApp(App app) {
        // Records without an appId are skipped.
        if (app.getAppId() == null) {
            return;
        }

        AppDao appDao = getDao();
        App app1 = null;

        try {
            List<App> list = appDao.h().a(AppDao.Properties.appId.a(app.getAppId())).a(AppDao.Properties.id).a().c();
            if (list != null && list.size() > 0) {
                app1 = list.get(0);
            }

            if (app1 != null) {

                // A null id throws on unboxing and is swallowed by the outer catch. A negative id
                // writes nothing.
                Long id = app1.getId();
                if (id >= 0) {
                    // The caller's app object takes the id of the first match.
                    app.setId(id);
                    appDao.i(app);
                }
            } else {
                try {
                    appDao.e(app);
                } catch (NullPointerException e) {

                }
            }

        } catch (Exception e) {
        }

    }

    public Cursor queryCursorByAppId(String appId) {
        // The caller owns the returned Cursor and must close it.
        if (appId == null) return null;
        AppDao appDao = getDao();
        Cursor cursor = appDao.h().a(AppDao.Properties.appId.a(appId)).a(AppDao.Properties.id).b().b();
        return cursor;
    }


    public App findAppByAppId(String appId) {
        App app = null;
        if (appId == null) return null;
        AppDao appDao = getDao();
        List<App> list = null;
        // Exceptions are printed and null is returned, the same result as no match.
        try {
            list = appDao.h().a(AppDao.Properties.appId.a(appId)).a(AppDao.Properties.id).a().c();
            if (list != null && list.size() > 0) {
                app = list.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return app;
    }

}
