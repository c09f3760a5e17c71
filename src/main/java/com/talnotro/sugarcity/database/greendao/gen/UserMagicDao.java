/*
 * Maps UserMagic objects to the three-column USER_MAGIC table: an integer _id key and two text
 * columns. It creates and drops the table, binds entity fields to statement parameters, reads rows
 * from a cursor offset and stores the generated rowid after an insert. Each getter and setter here
 * matches the column of the same name.
 */
package com.talnotro.sugarcity.database.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.talnotro.sugarcity.model.user.UserMagic;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "USER_MAGIC".
*/
public class UserMagicDao extends AbstractDao<UserMagic, Long> {

    public static final String TABLENAME = "USER_MAGIC";

    /**
     * Properties of entity UserMagic.<br/>
     * Can be used for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 2 are the cursor positions read below and, plus one, the bind indexes;
         * both value columns are TEXT, so a number in for_days is kept as a string.
         */
        public final static Property ID = new Property(0, Long.class, "ID", true, "_id");
        public final static Property magicValue = new Property(1, String.class, "magic_value", false, "MAGIC_VALUE");
        public final static Property forDays = new Property(2, String.class, "for_days", false, "FOR_DAYS");
    }


    public UserMagicDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INTEGER PRIMARY KEY makes _id the rowid, which SQLite assigns when no ID is bound.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_MAGIC\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: ID
                "\"MAGIC_VALUE\" TEXT," + // 1: magic_value
                "\"FOR_DAYS\" TEXT);"); // 2: for_days
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_MAGIC\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserMagic entity) {
        // Cleared first so that a null magic value or for_days on a reused statement is written as
        // NULL instead of the previous entity's value.
        stmt.clearBindings();
 
        Long ID = entity.getID();
        if (ID != null) {
            stmt.bindLong(1, ID);
        }
 
        String magic_value = entity.getMagic_value();
        if (magic_value != null) {
            stmt.bindString(2, magic_value);
        }
 
        String for_days = entity.getFor_days();
        if (for_days != null) {
            stmt.bindString(3, for_days);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserMagic entity) {
        // Mirrors the method above for the raw Android statement type; the two must stay in step.
        stmt.clearBindings();
 
        Long ID = entity.getID();
        if (ID != null) {
            stmt.bindLong(1, ID);
        }
 
        String magic_value = entity.getMagic_value();
        if (magic_value != null) {
            stmt.bindString(2, magic_value);
        }
 
        String for_days = entity.getFor_days();
        if (for_days != null) {
            stmt.bindString(3, for_days);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public UserMagic readEntity(Cursor cursor, int offset) {
        // With offset 0 this reads columns 0, 1 and 2; a NULL cell becomes null rather than 0 or
        // an empty string.
        UserMagic entity = new UserMagic(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // ID
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // magic_value
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // for_days
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, UserMagic entity, int offset) {
        entity.setID(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMagic_value(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFor_days(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(UserMagic entity, long rowId) {
        // Stores the rowid SQLite assigned, so an entity inserted with a null ID can then be
        // updated or deleted by key.
        entity.setID(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(UserMagic entity) {
        if(entity != null) {
            return entity.getID();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserMagic entity) {
        // Needs a non-null entity; it is true once ID has been set by the caller or by
        // updateKeyAfterInsert.
        return entity.getID() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
