/*
 * Caches categories in a GreenDAO table. saveAll deletes every row and reinserts the given
 * categories with their ids cleared. The database therefore assigns fresh ids in list order, and
 * getAllCategories sorts by id to get that order back.
 */
package com.talnotro.sugarcity.database.greendao.manager;

import android.content.Context;

import com.talnotro.sugarcity.MainApplication;
import com.talnotro.sugarcity.database.greendao.gen.CategoryDao;
import com.talnotro.sugarcity.model.category.Category;

import java.util.List;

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

    public List<Category> getAllCategories() {
        return getDao().queryBuilder().orderAsc(CategoryDao.Properties.id).build().list();
    }

    /**
     * Replaces the stored categories with the served ones, kept in their order.
     */
    public void saveAll(List<Category> categories) {
        getDao().deleteAll();
        for (Category category : categories) {
            // With a null id, insert assigns a new ascending key. For example, a list of three
            // gets ids that rise in its order, whatever ids were served.
            category.setId(null);
            getDao().insert(category);
        }
    }


}
