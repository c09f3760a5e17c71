/*
 * Keeps the stored activity state in a GreenDAO table that is reached through the application's
 * DaoSession. saveState empties the table before inserting, so it leaves only the given state.
 * getAllActivityStates reads the rows back sorted by id.
 */
package com.talnotro.sugarcity.database.greendao.manager;

import android.content.Context;

import com.talnotro.sugarcity.MainApplication;
import com.talnotro.sugarcity.database.greendao.gen.ActivityStateDao;
import com.talnotro.sugarcity.model.activity.ActivityState;

import java.util.List;

public class ActivityStateManager  extends GreenDaoManager{

    private Context appContext;

    public ActivityStateManager(Context context) {
        super(context);
        // getDao casts this application context to MainApplication. A context whose application is
        // of another type fails there with a ClassCastException.
        this.appContext = context.getApplicationContext();
    }


    private ActivityStateDao getDao() {
        return ((MainApplication) appContext).getDaoSession().getActivityStateDao();
    }


    /**
     * 查询所有
     */
    public List<ActivityState> getAllActivityStates() {
        List<ActivityState> users = getDao().queryBuilder().orderAsc(ActivityStateDao.Properties.id).build().list();
        return users;
    }

    /**
     * 存储状态
     */
    public void saveState(ActivityState state) {
        // Without this delete, each save would add another row, and readers would see every past
        // state.
        deleteAll();
        getDao().insert(state);
    }

    public void deleteAll() {
        getDao().deleteAll();
    }
}
