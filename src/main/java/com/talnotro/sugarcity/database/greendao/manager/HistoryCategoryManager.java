/*
 * Stores history entries grouped by a historyType string. saveAllWithType stamps the type on each
 * entry and inserts it. getHistoryByType returns one type's entries sorted by historyKey.
 * deleteByType and deleteAll remove rows. Failed queries and inserts are printed and not passed
 * on.
 */
package com.talnotro.sugarcity.database.greendao.manager;

import android.content.Context;

import com.talnotro.sugarcity.MainApplication;
import com.talnotro.sugarcity.database.greendao.gen.HistoryDao;
import com.talnotro.sugarcity.model.history.History;

import java.util.ArrayList;
import java.util.List;

public class HistoryCategoryManager extends GreenDaoManager{

    private Context appContext;

    public HistoryCategoryManager(Context context) {
        super(context);
        this.appContext = context.getApplicationContext();
    }

    /**
     * 获取 HistoryDao
     */
    private HistoryDao getDao() {
        return ((MainApplication) appContext).getDaoSession().getHistoryDao();
    }

    /**
     * 按照类型查询数据
     */
    public List<History> getHistoryByType(String historyType) {
        List<History> histories = new ArrayList<>();
        try {
            // When the query fails, the empty list made above is returned instead of null.
            histories = getDao().queryBuilder().where(HistoryDao.Properties.historyType.eq(historyType)).orderAsc(HistoryDao.Properties.historyKey).build().list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return histories;
    }

    /**
     * 删除所有的记录
     */
    public void deleteAll() {
        getDao().deleteAll();
    }



    /**
     * 保存数据
     */
    public void saveHistory(History history) {

        // Save errors are printed and not passed to the caller.
        try {
            getDao().insert(history);
        } catch (Exception e) {
            e.printStackTrace();


        }
    }


    public void saveAllWithType(List<History> historys ,String type) {
        try {
            // saveHistory catches per-insert errors, so a failed entry is skipped and the loop
            // goes on. A null list or a null element ends the loop through the outer catch.
            for (History history : historys) {
                // The given type overwrites each entry's own type, changing the caller's objects.
                history.setHistoryType(type);
                saveHistory(history);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 按照历史事件的类型去删除掉
     */
    public void deleteByType(String historyType){

        HistoryDao dao =getDao();

        // Runs as one SQL delete limited to this type, without detaching cached entities from the
        // session.
        dao.queryBuilder().where(HistoryDao.Properties.historyType.eq(historyType)).buildDelete().executeDeleteWithoutDetachingEntities();
    }
}
