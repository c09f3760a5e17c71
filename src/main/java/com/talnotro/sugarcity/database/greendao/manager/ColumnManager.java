/*
 * Stores columns keyed by their columnId string and returns them sorted by sortOrder. saveAll
 * passes each column to saveColumn. saveColumn inserts when no row has the columnId and otherwise
 * calls upsertColumn, which overwrites the lowest-id row for that columnId. Only the insert
 * fallback in upsertColumn catches an exception; all other failures reach the caller.
 */
package com.talnotro.sugarcity.database.greendao.manager;

import android.content.Context;

import com.talnotro.sugarcity.MainApplication;
import com.talnotro.sugarcity.database.greendao.gen.AppDao;
import com.talnotro.sugarcity.database.greendao.gen.ColumnDao;
import com.talnotro.sugarcity.model.column.Column;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class ColumnManager extends GreenDaoManager{

    private Context appContext;


    public ColumnManager(Context context) {
        super(context);
        this.appContext = context.getApplicationContext();
    }

    /**
     * 获取 ColumnDao
     */
    private ColumnDao getDao() {
        return ((MainApplication) appContext).getDaoSession().getColumnDao();
    }


    public List<Column> getAllColumns() {
        List<Column> list = getDao().queryBuilder().orderAsc(ColumnDao.Properties.sortOrder).build().list();
        return list;
    }


    public void saveColumn(Column column) {
        // A null columnId makes hasColumn false, so the column is inserted directly instead of
        // reaching upsertColumn's early return.
        if (!hasColumn(column.getColumnId()))
            getDao().insert(column);
        else
            upsertColumn(column);
    }

    public void saveAll(List<Column> columns) {

        // Exceptions are not caught here, so one failing column ends the loop. Earlier columns
        // stay saved.
        for (Column column : columns) {
            saveColumn(column);
        }
    }

    public boolean hasColumn(String columnId) {
        boolean ret = false;
        if (columnId != null) {
            ColumnDao columnDao = getDao();
            QueryBuilder<Column> query = columnDao.queryBuilder();
            query.where(ColumnDao.Properties.columnId.eq(columnId));
            // A count query checks for existence without loading the rows.
            if (query.buildCount().count() > 0) {
                ret = true;
            }
        }
        return ret;
    }

    public void deleteAll() {
        getDao().deleteAll();
    }

    public void upsertColumn(Column column) {
        if (column.getColumnId() == null) {
            return;
        }
        ColumnDao columnDao = getDao();
        Column storedColumn = null;

        List<Column> list = columnDao.queryBuilder()
                .where(ColumnDao.Properties.columnId.eq(column.getColumnId()))
                .orderAsc(ColumnDao.Properties.id).build().list();
        if (list != null && list.size() > 0) {
            storedColumn = list.get(0);
        }

        if (storedColumn != null) {
            // The passed column takes the stored row's id, so update rewrites that row with all of
            // the column's fields.
            Long id = storedColumn.getId();
            if (id >= 0) {
                column.setId(id);
                columnDao.update(column);
            }
        } else {
            // This branch is reached only when no row has the columnId, for example when
            // upsertColumn is called directly.
            try {
                columnDao.insert(column);
            } catch (NullPointerException e) {

            }
        }
    }


}
