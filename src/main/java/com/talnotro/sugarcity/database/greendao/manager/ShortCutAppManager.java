/*
 * Stores ShortCutApp rows, each tagged with a shortcut type string, and lets callers read, add or
 * remove them one type at a time.
 */
package com.talnotro.sugarcity.database.greendao.manager;

import android.content.Context;

import com.talnotro.sugarcity.MainApplication;
import com.talnotro.sugarcity.database.greendao.gen.ShortCutAppDao;
import com.talnotro.sugarcity.model.app.ShortCutApp;

import java.util.ArrayList;
import java.util.List;

public class ShortCutAppManager extends GreenDaoManager {

    private Context appContext;

    private RelationManager relationManager;

    public ShortCutAppManager(Context context) {
        super(context);
        appContext = context.getApplicationContext();
        relationManager = new RelationManager(appContext);
    }

    private ShortCutAppDao getShortCutDao() {
        return ((MainApplication) appContext).getDaoSession().getShortCutAppDao();
    }

    public void clearAll() {
        getShortCutDao().deleteAll();
    }

    /**
     * 按照类型查询数据
     */
    public List<ShortCutApp> getByType(String shortCutType) {
        // Returns an empty list instead of null when the query fails.
        List<ShortCutApp> apps = new ArrayList<>();
        try {
            apps = getShortCutDao().queryBuilder().where(ShortCutAppDao.Properties.shortCutType.eq(shortCutType)).orderAsc(ShortCutAppDao.Properties.id).build().list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return apps;
    }

    /**
     * 按照类型删除
     */
    public void deleteByType(String shortCutType) {
        // Not guarded, so database exceptions reach the caller.
        getShortCutDao().queryBuilder().where(ShortCutAppDao.Properties.shortCutType.eq(shortCutType)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * 保存数据: each call adds a new row of that type, so the same app may stand in both lists.
     */
    public void save(ShortCutApp app, String shortCutType) {
        try {
            app.setShortCutType(shortCutType);
            // Clearing the id lets greenDAO treat the row as new, so one object can be saved again
            // under another type without overwriting its earlier row.
            app.setId(null);
            getShortCutDao().insert(app);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
