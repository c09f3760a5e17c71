/*
 * Maps Applying objects to the APPLYING table for greenDAO, with a nullable Long key in _id and
 * four nullable text columns. An entity with a null id is inserted without a key value; SQLite
 * assigns one, and updateKeyAfterInsert copies it into the entity, after which hasKey reports
 * true. Properties ordinals, bind indexes (ordinal + 1) and cursor offsets all follow the
 * createTable column order.
 */
package com.talnotro.sugarcity.database.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.talnotro.sugarcity.model.history.Applying;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "APPLYING".
*/
public class ApplyingDao extends AbstractDao<Applying, Long> {

    public static final String TABLENAME = "APPLYING";

    /**
     * Properties of entity Applying.<br/>
     * Can be used for referencing column names.
    */
    public static class Properties {
        /**
         * A boxed Long key, so null marks an entity that has not been inserted yet.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property type = new Property(1, String.class, "type", false, "TYPE");
        public final static Property code = new Property(2, String.class, "code", false, "CODE");
        public final static Property state = new Property(3, String.class, "state", false, "STATE");
        /**
         * time is kept as text; nothing here parses or compares it.
         */
        public final static Property time = new Property(4, String.class, "time", false, "TIME");
    }


    public ApplyingDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With ifNotExists false there is no IF NOT EXISTS clause, so the statement fails when the
        // table already exists.
        db.execSQL("CREATE TABLE " + constraint + "\"APPLYING\" (" +
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"TYPE\" TEXT," + // 1: type
                "\"CODE\" TEXT," + // 2: code
                "\"STATE\" TEXT," + // 3: state
                "\"TIME\" TEXT);"); // 4: time
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"APPLYING\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Applying entity) {
        // Indexes left unbound must read as NULL, not as a value from an earlier use of the same
        // statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves index 1 unbound, so SQLite generates the key; an id that is set is
        // written as that exact row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(2, type);
        }
 
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(3, code);
        }
 
        String state = entity.getState();
        if (state != null) {
            stmt.bindString(4, state);
        }
 
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(5, time);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Applying entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(2, type);
        }
 
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(3, code);
        }
 
        String state = entity.getState();
        if (state != null) {
            stmt.bindString(4, state);
        }
 
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(5, time);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null when _id is NULL, matching the boxed key type.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Applying readEntity(Cursor cursor, int offset) {
        Applying entity = new Applying();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Applying entity, int offset) {
        // All five reads check isNull, because every column of this table may be NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setState(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }

    @Override
    protected final Long updateKeyAfterInsert(Applying entity, long rowId) {
        // For example, the first insert into an empty table gets row id 1, and the entity's id
        // becomes 1.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Applying entity) {
        if(entity != null) {
            // Returns null for a null entity, and also for an entity whose id has not been set
            // yet.
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Applying entity) {
        // Separates entities that still need a generated key from those that already hold one.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
