/*
 * Maps History objects to rows of the SQLite table HISTORY and back, through the greenDAO
 * AbstractDao base class. createTable and dropTable manage the table. The two bindValues methods
 * write an entity into a prepared statement, and the readEntity methods read it back from a
 * cursor. The row key is the Long ID held in column "_id", which SQLite fills in on insert when it
 * is left null. The key is then written back to the entity by updateKeyAfterInsert. The column
 * positions used in createTable, in binding and in reading must stay in the same order.
 */
package com.talnotro.sugarcity.database.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.talnotro.sugarcity.model.history.History;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "HISTORY".
*/
public class HistoryDao extends AbstractDao<History, Long> {

    public static final String TABLENAME = "HISTORY";

    /**
     * Properties of entity History.<br/>
     * Can be used for referencing column names.
    */
    public static class Properties {
        /**
         * The primary key is Long ID in column "_id". It is a different property from the String
         * id below, which is stored in column "ID". The two names differ only by case, and so do
         * their getters, getID and getId.
         */
        public final static Property ID = new Property(0, Long.class, "ID", true, "_id");
        public final static Property id = new Property(1, String.class, "id", false, "ID");
        public final static Property text = new Property(2, String.class, "text", false, "TEXT");
        public final static Property historyKey = new Property(3, String.class, "historyKey", false, "HISTORY_KEY");
        public final static Property historyType = new Property(4, String.class, "historyType", false, "HISTORY_TYPE");
        /**
         * This is the only non-nullable column: a primitive boolean stored as INTEGER NOT NULL.
         */
        public final static Property isSelected = new Property(5, boolean.class, "isSelected", false, "IS_SELECTED");
    }


    public HistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement is a no-op on an existing table; with false SQLite
        // raises an error if HISTORY already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"HISTORY\" (" +
                "\"_id\" INTEGER PRIMARY KEY," + // 0: ID
                "\"ID\" TEXT," + // 1: id
                "\"TEXT\" TEXT," + // 2: text
                "\"HISTORY_KEY\" TEXT," + // 3: historyKey
                "\"HISTORY_TYPE\" TEXT," + // 4: historyType
                "\"IS_SELECTED\" INTEGER NOT NULL);"); // 5: isSelected
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HISTORY\"";
        db.execSQL(sql);
    }

    /**
     * Bind indices are 1-based and equal the property ordinal plus one, so text (ordinal 2) goes
     * to placeholder 3.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, History entity) {
        // The statement is reused between calls, and clearing it resets every placeholder to NULL.
        // A null field that is skipped below therefore stores NULL instead of the previous
        // entity's value.
        stmt.clearBindings();
 
        Long ID = entity.getID();
        if (ID != null) {
            stmt.bindLong(1, ID);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
 
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(3, text);
        }
 
        String historyKey = entity.getHistoryKey();
        if (historyKey != null) {
            stmt.bindString(4, historyKey);
        }
 
        String historyType = entity.getHistoryType();
        if (historyType != null) {
            stmt.bindString(5, historyType);
        }
        // There is no null check here because the value is a primitive: true is stored as 1 and
        // false as 0.
        stmt.bindLong(6, entity.getIsSelected() ? 1L: 0L);
    }

    /**
     * Performs the same mapping on a platform SQLiteStatement; any column change must be made in
     * both bindValues methods.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, History entity) {
        stmt.clearBindings();
 
        Long ID = entity.getID();
        if (ID != null) {
            stmt.bindLong(1, ID);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
 
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(3, text);
        }
 
        String historyKey = entity.getHistoryKey();
        if (historyKey != null) {
            stmt.bindString(4, historyKey);
        }
 
        String historyType = entity.getHistoryType();
        if (historyType != null) {
            stmt.bindString(5, historyType);
        }
        stmt.bindLong(6, entity.getIsSelected() ? 1L: 0L);
    }

    /**
     * Reads the key from the first column of this entity's block, offset + 0, giving null when the
     * column is NULL.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public History readEntity(Cursor cursor, int offset) {
        History entity = new History();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /**
     * offset is where this entity's columns start in the cursor. For a plain query it is 0; when
     * the columns follow 5 others, "_id" is read at 5 and IS_SELECTED at 10.
     */
    @Override
    public void readEntity(Cursor cursor, History entity, int offset) {
        entity.setID(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setText(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setHistoryKey(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setHistoryType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // Any nonzero stored value reads back as true.
        entity.setIsSelected(cursor.getShort(offset + 5) != 0);
     }

    /**
     * SQLite assigns the new row id to "_id" when ID was null; for example, rowId 7 sets ID to 7
     * and returns 7.
     */
    @Override
    protected final Long updateKeyAfterInsert(History entity, long rowId) {
        entity.setID(rowId);
        return rowId;
    }

    @Override
    public Long getKey(History entity) {
        if(entity != null) {
            return entity.getID();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this method does not guard against null, so callers must pass an entity. It
     * returns false until an ID has been set or assigned on insert.
     */
    @Override
    public boolean hasKey(History entity) {
        return entity.getID() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
