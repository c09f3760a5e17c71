/*
 * Maps UserLink objects to the USER_LINK table for greenDAO, without any primary key. The key type
 * is Void: readKey, getKey and updateKeyAfterInsert always return null, and hasKey always returns
 * false. Each row holds two nullable integer ids and a required integer level, bound and read in
 * the column order of createTable.
 */
package com.talnotro.sugarcity.database.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.talnotro.sugarcity.model.relation.UserLink;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "USER_LINK".
*/
public class AdsRelationDao extends AbstractDao<UserLink, Void> {

    public static final String TABLENAME = "USER_LINK";

    /**
     * Properties of entity UserLink.<br/>
     * Can be used for referencing column names.
    */
    public static class Properties {
        /**
         * The primary-key flag is false on all three properties; none of them maps to a key
         * column.
         */
        public final static Property fromId = new Property(0, Long.class, "fromId", false, "FROM_ID");
        public final static Property toId = new Property(1, Long.class, "toId", false, "TO_ID");
        public final static Property level = new Property(2, int.class, "level", false, "LEVEL");
    }


    public AdsRelationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No _id or PRIMARY KEY column is declared, so each row has only SQLite's hidden row id,
        // which this DAO never reads.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_LINK\" (" +
                "\"FROM_ID\" INTEGER," + // 0: fromId
                "\"TO_ID\" INTEGER," + // 1: toId
                "\"LEVEL\" INTEGER NOT NULL);"); // 2: level
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_LINK\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserLink entity) {
        // Clearing stops a null fromId or toId from keeping a value from the previous bind.
        stmt.clearBindings();
 
        Long fromId = entity.getFromId();
        if (fromId != null) {
            stmt.bindLong(1, fromId);
        }
 
        Long toId = entity.getToId();
        if (toId != null) {
            stmt.bindLong(2, toId);
        }
        // level is a primitive int and the column is NOT NULL, so it is always bound.
        stmt.bindLong(3, entity.getLevel());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserLink entity) {
        stmt.clearBindings();
 
        Long fromId = entity.getFromId();
        if (fromId != null) {
            stmt.bindLong(1, fromId);
        }
 
        Long toId = entity.getToId();
        if (toId != null) {
            stmt.bindLong(2, toId);
        }
        stmt.bindLong(3, entity.getLevel());
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // There is no key column, so there is nothing to read at offset.
        return null;
    }

    @Override
    public UserLink readEntity(Cursor cursor, int offset) {
        UserLink entity = new UserLink();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UserLink entity, int offset) {
        entity.setFromId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setToId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        // Read without an isNull check, because the NOT NULL column always has a value.
        entity.setLevel(cursor.getInt(offset + 2));
     }

    @Override
    protected final Void updateKeyAfterInsert(UserLink entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }

    @Override
    public Void getKey(UserLink entity) {
        return null;
    }

    @Override
    public boolean hasKey(UserLink entity) {
        // Every entity reports that it has no key, including entities that are already stored.
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
