/*
 * Caches headlines, matching stored rows by the id field. headLineID orders reads and is copied
 * from the stored row before update. saveAll passes each headline to saveHeadLine, which inserts
 * when no row has that id and otherwise calls upsertHeadLine. Every path except hasHeadLine and
 * deleteAll logs its errors with Log.e instead of throwing.
 */
package com.talnotro.sugarcity.database.greendao.manager;

import android.content.Context;
import android.util.Log;

import com.talnotro.sugarcity.MainApplication;
import com.talnotro.sugarcity.database.greendao.gen.HeadLineDao;
import com.talnotro.sugarcity.model.headLine.HeadLine;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class HeadLineManager extends GreenDaoManager{

    private Context appContext;

    public HeadLineManager(Context context) {
        super(context);
        this.appContext = context.getApplicationContext();
    }

    /**
     * 获取 HeadLineDao
     */
    private HeadLineDao getDao() {
        return ((MainApplication) appContext).getDaoSession().getHeadLineDao();
    }


    public List<HeadLine> getAllHeadLines() {
        List<HeadLine> list = new ArrayList<>();
        // Errors are logged, and the empty list is returned.
        try {
            // Results are sorted by headLineID.
            list = getDao().queryBuilder().orderAsc(HeadLineDao.Properties.headLineID).build().list();
        } catch (Exception e) {
            Log.e("HeadLineManager", "getAllHeadLines failed", e);
        }
        return list;
    }

    public void upsertHeadLine(HeadLine headLine) {

        HeadLineDao headLineDao = getDao();
        HeadLine storedHeadLine = null;
        // This matches on id but takes headLineID from the first match. A null headLineID throws
        // on unboxing and is logged.
        try {
            List<HeadLine> list = headLineDao.queryBuilder()
                    .where(HeadLineDao.Properties.id.eq(headLine.getId()))
                    .orderAsc(HeadLineDao.Properties.headLineID).build().list();
            if (list != null && list.size() > 0) {
                storedHeadLine = list.get(0);
            }

            if (storedHeadLine != null) {
                Long id = storedHeadLine.getHeadLineID();
                if (id >= 0) {
                    // headLine is changed in place to carry that headLineID.
                    headLine.setHeadLineID(id);
                    headLineDao.update(headLine);
                }
            } else {
                try {
                    // This insert runs only when no row has the id, for example when
                    // upsertHeadLine is called directly rather than through saveHeadLine.
                    headLineDao.insert(headLine);
                } catch (NullPointerException e) {
                    Log.e("HeadLineManager", "insert headline failed", e);
                }
            }
        } catch (Exception e) {
            Log.e("HeadLineManager", "upsertHeadLine failed", e);
        }


    }

    public void saveAll(List<HeadLine> headLines) {

        try {
            // Each saveHeadLine catches and logs its own errors, so this catch covers only the list
            // itself, such as a null list.
            for (HeadLine headLine : headLines) {
                saveHeadLine(headLine);
            }
        } catch (Exception e) {
            Log.e("HeadLineManager", "saveAll failed", e);
        }

    }

    private void  saveHeadLine(HeadLine headLine ) {
        try {
            // A null headLine throws here. The catch logs it, and saveAll moves on to the next
            // entry.
            if (!hasHeadLine(headLine.getId()))
                getDao().insert(headLine);
            else
                upsertHeadLine(headLine);
        } catch (Exception e) {
            Log.e("HeadLineManager", "saveHeadLine failed", e);
        }
    }

    public boolean hasHeadLine(long id) {
        HeadLineDao headLineDao = getDao();
        QueryBuilder<HeadLine> query = headLineDao.queryBuilder();
        query.where(HeadLineDao.Properties.id.eq(id));
        // True when one or more rows carry this id. The count query loads no rows.
        return query.buildCount().count() > 0 ? true : false;
    }


    /**
     * Unlike the save and read paths, this delete has no catch, so failures reach the caller.
     */
    public void deleteAll() {
        getDao().deleteAll();
    }
}
