package com.talnotro.sugarcity.database.greendao.manager;

import android.content.Context;

import com.talnotro.sugarcity.MainApplication;
import com.talnotro.sugarcity.database.greendao.gen.ShortCutAppDao;

/**
 * Shortcut app rows. The constructor also builds a RelationManager on the same application
 * context.
 */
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
}
