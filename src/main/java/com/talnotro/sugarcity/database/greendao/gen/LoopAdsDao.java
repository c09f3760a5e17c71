/*
 * Maps LoopAds objects to rows of the SQLite table LOOP_ADS and back, using greenDAO's
 * AbstractDao. Every one of the nine columns is TEXT and nullable. The key is the String id in
 * column "ID", which the caller sets, rather than a SQLite row id. The bindValues methods write an
 * entity into a prepared statement at index ordinal + 1. The readEntity methods read the entity
 * back at cursor position offset + ordinal. createTable, the binding order and the reading order
 * must list the columns in the same sequence.
 */
package com.talnotro.sugarcity.database.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.talnotro.sugarcity.model.ad.LoopAds;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "LOOP_ADS".
*/
public class LoopAdsDao extends AbstractDao<LoopAds, String> {

    /**
     * This table name is also quoted literally inside the SQL of createTable and dropTable, so any
     * change must be made in all three places.
     */
    public static final String TABLENAME = "LOOP_ADS";

    /**
     * Properties of entity LoopAds.<br/>
     * Can be used for referencing column names.
    */
    public static class Properties {
        /**
         * The primary key is a String supplied by the entity, not an INTEGER row id. No "_id"
         * column exists, so SQLite does not generate this key on insert.
         */
        public final static Property id = new Property(0, String.class, "id", true, "ID");
        public final static Property content = new Property(1, String.class, "content", false, "CONTENT");
        public final static Property adsStatus = new Property(2, String.class, "adsStatus", false, "ADS_STATUS");
        /**
         * createTime and updateTime are kept as plain strings and are never parsed, so any
         * ordering done in SQL compares them as text.
         */
        public final static Property createTime = new Property(3, String.class, "createTime", false, "CREATE_TIME");
        public final static Property jumpType = new Property(4, String.class, "jumpType", false, "JUMP_TYPE");
        public final static Property jumpUrl = new Property(5, String.class, "jumpUrl", false, "JUMP_URL");
        public final static Property updateTime = new Property(6, String.class, "updateTime", false, "UPDATE_TIME");
        public final static Property adsName = new Property(7, String.class, "adsName", false, "ADS_NAME");
        public final static Property grayLevel = new Property(8, String.class, "grayLevel", false, "GRAY_LEVEL");
    }


    public LoopAdsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns are all TEXT, and none is NOT NULL, so every field of LoopAds may be null both
        // in the row and after reading.
        db.execSQL("CREATE TABLE " + constraint + "\"LOOP_ADS\" (" +
                "\"ID\" TEXT PRIMARY KEY," + // 0: id
                "\"CONTENT\" TEXT," + // 1: content
                "\"ADS_STATUS\" TEXT," + // 2: adsStatus
                "\"CREATE_TIME\" TEXT," + // 3: createTime
                "\"JUMP_TYPE\" TEXT," + // 4: jumpType
                "\"JUMP_URL\" TEXT," + // 5: jumpUrl
                "\"UPDATE_TIME\" TEXT," + // 6: updateTime
                "\"ADS_NAME\" TEXT," + // 7: adsName
                "\"GRAY_LEVEL\" TEXT);"); // 8: grayLevel
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOOP_ADS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LoopAds entity) {
        // Clearing resets all nine placeholders to NULL on this reused statement. That reset is
        // what makes the null-skipping below store NULL rather than leftover values.
        stmt.clearBindings();
 
        // The key is bound like any other field. A null id leaves the placeholder NULL, and the
        // entity then has no key for hasKey or getKey.
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(2, content);
        }
 
        String adsStatus = entity.getAdsStatus();
        if (adsStatus != null) {
            stmt.bindString(3, adsStatus);
        }
 
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(4, createTime);
        }
 
        String jumpType = entity.getJumpType();
        if (jumpType != null) {
            stmt.bindString(5, jumpType);
        }
 
        String jumpUrl = entity.getJumpUrl();
        if (jumpUrl != null) {
            stmt.bindString(6, jumpUrl);
        }
 
        String updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindString(7, updateTime);
        }
 
        String adsName = entity.getAdsName();
        if (adsName != null) {
            stmt.bindString(8, adsName);
        }
 
        // The last column: grayLevel has ordinal 8 and is bound at placeholder 9.
        String grayLevel = entity.getGrayLevel();
        if (grayLevel != null) {
            stmt.bindString(9, grayLevel);
        }
    }

    /**
     * Performs the same binding for a platform SQLiteStatement; both methods must list the same
     * columns at the same indices.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, LoopAds entity) {
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(2, content);
        }
 
        String adsStatus = entity.getAdsStatus();
        if (adsStatus != null) {
            stmt.bindString(3, adsStatus);
        }
 
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(4, createTime);
        }
 
        String jumpType = entity.getJumpType();
        if (jumpType != null) {
            stmt.bindString(5, jumpType);
        }
 
        String jumpUrl = entity.getJumpUrl();
        if (jumpUrl != null) {
            stmt.bindString(6, jumpUrl);
        }
 
        String updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindString(7, updateTime);
        }
 
        String adsName = entity.getAdsName();
        if (adsName != null) {
            stmt.bindString(8, adsName);
        }
 
        String grayLevel = entity.getGrayLevel();
        if (grayLevel != null) {
            stmt.bindString(9, grayLevel);
        }
    }

    /**
     * The key is the string in the first column of this entity's block; when that column is NULL
     * the result is null.
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /**
     * Builds a fresh LoopAds and fills it through the three-argument readEntity, which holds the
     * actual column mapping.
     */
    @Override
    public LoopAds readEntity(Cursor cursor, int offset) {
        LoopAds entity = new LoopAds();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /**
     * Overwrites every field of the given entity from the cursor, starting at offset. With offset
     * 3, ID is read at 3 and GRAY_LEVEL at 11.
     */
    @Override
    public void readEntity(Cursor cursor, LoopAds entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setContent(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAdsStatus(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCreateTime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setJumpType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setJumpUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUpdateTime(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAdsName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // The last column of the block is grayLevel, at offset + 8.
        entity.setGrayLevel(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }

    /**
     * The key comes from the entity itself, so the SQLite rowId is ignored. Inserting an entity
     * with id "a1" returns "a1" whatever row id SQLite used.
     */
    @Override
    protected final String updateKeyAfterInsert(LoopAds entity, long rowId) {
        return entity.getId();
    }

    /**
     * A null entity yields a null key instead of an exception.
     */
    @Override
    public String getKey(LoopAds entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Requires a non-null entity; it returns true only once the caller has set id.
     */
    @Override
    public boolean hasKey(LoopAds entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true tells the base class that entity fields may be set after insert.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
