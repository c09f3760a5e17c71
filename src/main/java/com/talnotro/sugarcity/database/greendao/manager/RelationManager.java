/*
 * Keeps the link between categories and apps: each Relation row pairs a categoryId with an appId.
 * replaceCategoryApps rewrites every link of one category, and getByCategory reads them back.
 */
package com.talnotro.sugarcity.database.greendao.manager;

import android.content.Context;

import com.talnotro.sugarcity.MainApplication;
import com.talnotro.sugarcity.database.greendao.gen.RelationDao;
import com.talnotro.sugarcity.model.app.App;
import com.talnotro.sugarcity.model.relation.Relation;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class RelationManager extends GreenDaoManager {

    private Context appContext;

    public RelationManager(Context context) {
        super(context);
        appContext = context.getApplicationContext();
    }

    private RelationDao getRelationDao() {
        return ((MainApplication) appContext).getDaoSession().getRelationDao();
    }

	/**
	 * Returns null, not an empty list, when categoryId is null, when no row matches, or when the
	 * query fails.
	 */
	public List<Relation> getByCategory(String categoryId) {
		List<Relation> list = null;
		try {
			if (categoryId != null) {
				QueryBuilder<Relation> qb = getRelationDao().queryBuilder();
				qb.where(RelationDao.Properties.categoryId.eq(categoryId));

				// The count runs as a separate query before the list, so a match costs two reads.
				if (qb.buildCount().count() > 0) {
					list = qb.build().list();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return list;
	}

    public void clearAll() {
        getRelationDao().deleteAll();
    }

    /**
     * Old links are deleted before the inserts, with no transaction here; an exception partway
     * through is dropped and leaves only the links inserted so far.
     */
    public void replaceCategoryApps(List<App> apps, String categoryId) {
        try {
            deleteByCategory(categoryId);
            for(App app : apps) {
                Relation relation = new Relation();
                relation.setCategoryId(categoryId);
                relation.setAppID(app.getAppId());
                getRelationDao().insert(relation);
            }
        } catch (Exception e) {

        }
    }

    public void deleteByCategory(String categoryId) {
        try {
            // A null categoryId deletes nothing.
            if (categoryId != null) {
                QueryBuilder<Relation> qb = getRelationDao().queryBuilder();
                qb.where(RelationDao.Properties.categoryId.eq(categoryId));
                qb.buildDelete().executeDeleteWithoutDetachingEntities();
            }
		} catch (Exception e) {}
    }
}
