/*
 * Maps AdsCampaign objects to the ADS_CAMPAIGN table for greenDAO. The table has a primitive long
 * key in _id, a required creation time and two nullable text columns. Properties, binding and
 * reading all use the column order of createTable, with statement indexes shifted by one.
 * updateKeyAfterInsert writes the SQLite row id back after an insert.
 */
package com.talnotro.sugarcity.database.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.talnotro.sugarcity.model.adsCampaign.AdsCampaign;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ADS_CAMPAIGN".
*/
public class AdsCampaignDao extends AbstractDao<AdsCampaign, Long> {

    public static final String TABLENAME = "ADS_CAMPAIGN";

    /**
     * Properties of entity AdsCampaign.<br/>
     * Can be used for referencing column names.
    */
    public static class Properties {
        /**
         * The constant is named adsId, but its property name is "id" and its column is _id, the
         * primary key.
         */
        public final static Property adsId = new Property(0, long.class, "id", true, "_id");
        /**
         * A primitive long that matches the NOT NULL column: it is always written, and it is never
         * null when read.
         */
        public final static Property createTime = new Property(1, long.class, "createTime", false, "CREATE_TIME");
        public final static Property name = new Property(2, String.class, "name", false, "NAME");
        public final static Property description = new Property(3, String.class, "description", false, "DESCRIPTION");
    }


    public AdsCampaignDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ADS_CAMPAIGN\" (" +
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"CREATE_TIME\" INTEGER NOT NULL," + // 1: createTime
                "\"NAME\" TEXT," + // 2: name
                "\"DESCRIPTION\" TEXT);"); // 3: description
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ADS_CAMPAIGN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AdsCampaign entity) {
        // Resets all parameters, so a skipped null field is bound as NULL rather than as a value
        // left over from an earlier entity.
        stmt.clearBindings();
        // The key and the creation time are both primitives and are bound unconditionally; only
        // name and description can be left unbound.
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getCreateTime());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(4, description);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AdsCampaign entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getCreateTime());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(4, description);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first of this entity's columns, starting at offset.
        return cursor.getLong(offset + 0);
    }

    @Override
    public AdsCampaign readEntity(Cursor cursor, int offset) {
        AdsCampaign entity = new AdsCampaign();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AdsCampaign entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        // Ordinal 1 is read at offset + 1, with no null check because the column is NOT NULL.
        entity.setCreateTime(cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDescription(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }

    @Override
    protected final Long updateKeyAfterInsert(AdsCampaign entity, long rowId) {
        // The row id of an INTEGER PRIMARY KEY is the key itself, so an entity inserted with id 7
        // gets 7 back.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AdsCampaign entity) {
        // Returns null only when the entity itself is null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AdsCampaign entity) {
        // the primitive key is always set
        return true;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
