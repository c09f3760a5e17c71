/*
 * Keeps, for each developer, an ordered set of app-id links in a GreenDAO table. insertRelations
 * replaces one creator's rows with links built from the given apps. queryRelations reads a
 * creator's links back in position order.
 */
package com.talnotro.sugarcity.database.greendao.manager;

import android.content.Context;

import com.talnotro.sugarcity.MainApplication;
import com.talnotro.sugarcity.database.greendao.gen.DeveloperRelationDao;
import com.talnotro.sugarcity.model.app.App;
import com.talnotro.sugarcity.model.relation.RelationItem;

import java.util.List;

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

    /**
     * The links of one developer: name holds the creator, code the app id, sortOrder the order.
     */
    public void insertRelations(List<App> apps, String creator) {
        // Only this creator's rows are removed, so other developers' links remain. Without this
        // delete, saving twice would double the entries. This delete leaves cached entity objects
        // in the session untouched.
        getDao().queryBuilder().where(DeveloperRelationDao.Properties.name.eq(creator))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        for (int i = 0; i < apps.size(); i++) {
            // The position starts at 0; for example, apps [a, b] give sortOrder 0 for a and 1 for
            // b. A null first argument lets insert assign the row key.
            getDao().insert(new RelationItem(null, creator, apps.get(i).getAppId(), i));
        }
    }

    public List<RelationItem> queryRelations(String creator) {
        return getDao().queryBuilder().where(DeveloperRelationDao.Properties.name.eq(creator))
                .orderAsc(DeveloperRelationDao.Properties.sortOrder).list();
    }
}
