package com.talnotro.sugarcity.database.greendao.manager;

import android.content.Context;

import com.talnotro.sugarcity.MainApplication;
import com.talnotro.sugarcity.database.greendao.gen.DeveloperRelationDao;

/**
 * The context must belong to a MainApplication, because getDao casts the application context.
 */
public class DeveloperRelationManager extends GreenDaoManager{

    private Context appContext;

    public DeveloperRelationManager(Context context) {
        super(context);
        this.appContext = context.getApplicationContext();
    }

    /**
     * 获取 DeveloperRelationDao
     */
    private DeveloperRelationDao getDao() {
        return ((MainApplication) appContext).getDaoSession().getDeveloperRelationDao();
    }

    public void deleteAll() {
        getDao().deleteAll();
    }

}
