/*
 * Maps PointsList entities to and from the POINTS_LIST SQLite table for greenDAO. Properties,
 * createTable, bindValues and readEntity all use the same column order, listId, id, type, cnt,
 * cntType, befBalance, balance, createTime, so a change to one must be made in all of them. On
 * insert, bindValues writes the entity's fields into statement parameters, and
 * updateKeyAfterInsert copies the new row id back into listId. On query, readEntity builds or
 * refills an entity from cursor columns that start at a given offset.
 */
package com.talnotro.sugarcity.database.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.talnotro.sugarcity.model.pointsList.PointsList;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class PointsListDao extends AbstractDao<PointsList, Long> {

    public static final String TABLENAME = "POINTS_LIST";

    /**
     * Properties of entity PointsList.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        /**
         * listId is the key and is stored in the "_id" column, so it is ordinal 0, cursor column
         * offset + 0 and bind parameter 1.
         */
        public final static Property listId = new Property(0, Long.class, "listId", true, "_id");
        /**
         * id is a primitive int, which is why the DDL marks it NOT NULL and the bind and read code
         * never check it for null.
         */
        public final static Property id = new Property(1, Integer.TYPE, "id", false, "ID");
        public final static Property type = new Property(2, String.class, "type", false, "TYPE");
        public final static Property cnt = new Property(3, String.class, "cnt", false, "CNT");
        public final static Property cntType = new Property(4, String.class, "cntType", false, "CNT_TYPE");
        public final static Property befBalance = new Property(5, String.class, "befBalance", false, "BEF_BALANCE");
        public final static Property balance = new Property(6, String.class, "balance", false, "BALANCE");
        public final static Property createTime = new Property(7, String.class, "createTime", false, "CREATE_TIME");
    }


    public PointsListDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, running createTable again on a database that already has the table
        // does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id" is declared INTEGER PRIMARY KEY, which makes it SQLite's rowid alias, so a row
        // inserted with a NULL "_id" gets a new id assigned.
        db.execSQL("CREATE TABLE " + constraint + "\"POINTS_LIST\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: listId
                "\"ID\" INTEGER NOT NULL ," + // 1: id
                "\"TYPE\" TEXT," + // 2: type
                "\"CNT\" TEXT," + // 3: cnt
                "\"CNT_TYPE\" TEXT," + // 4: cntType
                "\"BEF_BALANCE\" TEXT," + // 5: befBalance
                "\"BALANCE\" TEXT," + // 6: balance
                "\"CREATE_TIME\" TEXT);"); // 7: createTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"POINTS_LIST\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, PointsList entity) {
        // The statement is reused for many entities, and null fields are skipped below, so
        // clearing is what turns a skipped parameter into NULL instead of the previous entity's
        // value.
        stmt.clearBindings();
 
        // A null listId leaves parameter 1 unbound, so it is inserted as NULL and SQLite assigns
        // the row id.
        Long listId = entity.getListId();
        if (listId != null) {
            stmt.bindLong(1, listId);
        }
        // Bind indexes are 1-based, one above the Properties ordinal, so id (ordinal 1) goes to
        // parameter 2.
        stmt.bindLong(2, entity.getId());
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }
 
        String cnt = entity.getCnt();
        if (cnt != null) {
            stmt.bindString(4, cnt);
        }
 
        String cntType = entity.getCntType();
        if (cntType != null) {
            stmt.bindString(5, cntType);
        }
 
        String befBalance = entity.getBefBalance();
        if (befBalance != null) {
            stmt.bindString(6, befBalance);
        }
 
        String balance = entity.getBalance();
        if (balance != null) {
            stmt.bindString(7, balance);
        }
 
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(8, createTime);
        }
    }

    /**
     * This does the same binding as the DatabaseStatement variant but on a raw SQLiteStatement, so
     * the two must be changed together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PointsList entity) {
        stmt.clearBindings();
 
        Long listId = entity.getListId();
        if (listId != null) {
            stmt.bindLong(1, listId);
        }
        stmt.bindLong(2, entity.getId());
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }
 
        String cnt = entity.getCnt();
        if (cnt != null) {
            stmt.bindString(4, cnt);
        }
 
        String cntType = entity.getCntType();
        if (cntType != null) {
            stmt.bindString(5, cntType);
        }
 
        String befBalance = entity.getBefBalance();
        if (befBalance != null) {
            stmt.bindString(6, befBalance);
        }
 
        String balance = entity.getBalance();
        if (balance != null) {
            stmt.bindString(7, balance);
        }
 
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(8, createTime);
        }
    }

    @Override
    public Long getKey(PointsList entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getListId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PointsList entity) {
        // Unlike getKey, this expects a non-null entity, and it reports false for a listId that
        // has not been assigned yet.
        return entity.getListId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO run update operations on this entity.
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public PointsList readEntity(Cursor cursor, int offset) {
        // offset is the first column of this entity in the cursor; with offset 0, columns 0 to 7
        // are read. The id column is read with getInt and no null check because it is NOT NULL.
        PointsList entity = new PointsList( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // listId
            cursor.getInt(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // type
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // cnt
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // cntType
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // befBalance
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // balance
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // createTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PointsList entity, int offset) {
        // This refills an existing entity in place and uses the same column layout as the
        // constructor-based readEntity above.
        entity.setListId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.getInt(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCnt(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCntType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setBefBalance(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setBalance(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCreateTime(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(PointsList entity, long rowId) {
        // The row id that the insert returns becomes the key, so an entity inserted with a null
        // listId that gets row 5 ends up with listId 5.
        entity.setListId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Only the key column at offset + 0 is read, so a NULL "_id" gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
    
}
