package com.talnotro.sugarcity.database.greendao.manager;

import android.content.Context;

import com.talnotro.sugarcity.MainApplication;
import com.talnotro.sugarcity.database.greendao.gen.CategoryDao;

/**
 * The context must belong to a MainApplication, because getDao casts the application context.
 */
public class CategoryManager extends GreenDaoManager {

    private Context appContext;


    public CategoryManager(Context context) {
        super(context);
        this.appContext = context.getApplicationContext();
    }

    /**
     * 获取 CategoryDao
     */
    private CategoryDao getDao() {
        return ((MainApplication) appContext).getDaoSession().getCategoryDao();
    }


    public void deleteAll() {
        getDao().deleteAll();
    }


}
