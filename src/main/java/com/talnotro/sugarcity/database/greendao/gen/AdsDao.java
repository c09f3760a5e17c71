/*
 * Maps Ads objects to the ADS table for greenDAO. Here the key is a nullable Long held by the
 * property ID in column _id. A separate String property, id, lives in a text column named ID, and
 * every other field is a nullable string. hasKey reports whether ID is set. An entity inserted
 * without an ID gets one from SQLite, and updateKeyAfterInsert stores it back. Bind indexes,
 * cursor offsets and Properties ordinals all follow the createTable column order, so a new column
 * means changing all of them together.
 */
package com.talnotro.sugarcity.database.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.talnotro.sugarcity.model.ad.Ads;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ADS".
*/
public class AdsDao extends AbstractDao<Ads, Long> {

    public static final String TABLENAME = "ADS";

    /**
     * Properties of entity Ads.<br/>
     * Can be used for referencing column names.
    */
    public static class Properties {
        /**
         * The primary-key property: Java name ID, column _id, boxed so that it can be null before
         * an insert.
         */
        public final static Property ID = new Property(0, Long.class, "ID", true, "_id");
        /**
         * Not the key but a plain text column, named ID in SQL. The Java names ID and id differ
         * only in case and refer to different fields.
         */
        public final static Property id = new Property(1, String.class, "id", false, "ID");
        public final static Property type = new Property(2, String.class, "type", false, "TYPE");
        public final static Property name = new Property(3, String.class, "name", false, "NAME");
        public final static Property iconUrl = new Property(4, String.class, "iconUrl", false, "ICON_URL");
        public final static Property context = new Property(5, String.class, "context", false, "CONTEXT");
        /**
         * Times are stored as text exactly as the entity gives them; nothing here parses or orders
         * them.
         */
        public final static Property startTime = new Property(6, String.class, "startTime", false, "START_TIME");
        public final static Property endTime = new Property(7, String.class, "endTime", false, "END_TIME");
        public final static Property jumpType = new Property(8, String.class, "jumpType", false, "JUMP_TYPE");
        public final static Property jumpPoint = new Property(9, String.class, "jumpPoint", false, "JUMP_POINT");
        public final static Property content = new Property(10, String.class, "content", false, "CONTENT");
        public final static Property adsid = new Property(11, String.class, "adsid", false, "ADSID");
        /**
         * hasShow is a string, not a boolean, both in the entity and in the column.
         */
        public final static Property hasShow = new Property(12, String.class, "hasShow", false, "HAS_SHOW");
        public final static Property imageUrl = new Property(13, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property editorNotes = new Property(14, String.class, "editorNotes", false, "EDITOR_NOTES");
    }


    public AdsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // This column order fixes the ordinals 0 to 14 used by Properties, the bind indexes 1 to
        // 15 and the cursor reads offset + 0 to offset + 14.
        db.execSQL("CREATE TABLE " + constraint + "\"ADS\" (" +
                "\"_id\" INTEGER PRIMARY KEY," + // 0: ID
                "\"ID\" TEXT," + // 1: id
                "\"TYPE\" TEXT," + // 2: type
                "\"NAME\" TEXT," + // 3: name
                "\"ICON_URL\" TEXT," + // 4: iconUrl
                "\"CONTEXT\" TEXT," + // 5: context
                "\"START_TIME\" TEXT," + // 6: startTime
                "\"END_TIME\" TEXT," + // 7: endTime
                "\"JUMP_TYPE\" TEXT," + // 8: jumpType
                "\"JUMP_POINT\" TEXT," + // 9: jumpPoint
                "\"CONTENT\" TEXT," + // 10: content
                "\"ADSID\" TEXT," + // 11: adsid
                "\"HAS_SHOW\" TEXT," + // 12: hasShow
                "\"IMAGE_URL\" TEXT," + // 13: imageUrl
                "\"EDITOR_NOTES\" TEXT);"); // 14: editorNotes
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ADS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Ads entity) {
        // Clears values left from a reused statement, so every field skipped as null is bound as
        // NULL.
        stmt.clearBindings();
 
        Long ID = entity.getID();
        // When ID is null, parameter 1 stays NULL and SQLite assigns the next row id to the
        // INTEGER PRIMARY KEY column. For example, in a table whose largest _id is 5, the new row
        // gets 6.
        if (ID != null) {
            stmt.bindLong(1, ID);
        }
 
        // The String id goes to index 2 (ordinal 1 plus one), separate from the key at index 1.
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(5, iconUrl);
        }
 
        String context = entity.getContext();
        if (context != null) {
            stmt.bindString(6, context);
        }
 
        String startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindString(7, startTime);
        }
 
        String endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindString(8, endTime);
        }
 
        String jumpType = entity.getJumpType();
        if (jumpType != null) {
            stmt.bindString(9, jumpType);
        }
 
        String jumpPoint = entity.getJumpPoint();
        if (jumpPoint != null) {
            stmt.bindString(10, jumpPoint);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(11, content);
        }
 
        String adsid = entity.getAdsid();
        if (adsid != null) {
            stmt.bindString(12, adsid);
        }
 
        String hasShow = entity.getHasShow();
        if (hasShow != null) {
            stmt.bindString(13, hasShow);
        }
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(14, imageUrl);
        }
 
        String editorNotes = entity.getEditorNotes();
        if (editorNotes != null) {
            // The last column: ordinal 14, index 15.
            stmt.bindString(15, editorNotes);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Ads entity) {
        stmt.clearBindings();
 
        // Same null handling as above: a null key is left unbound, so SQLite picks the row id.
        Long ID = entity.getID();
        if (ID != null) {
            stmt.bindLong(1, ID);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(5, iconUrl);
        }
 
        String context = entity.getContext();
        if (context != null) {
            stmt.bindString(6, context);
        }
 
        String startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindString(7, startTime);
        }
 
        String endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindString(8, endTime);
        }
 
        String jumpType = entity.getJumpType();
        if (jumpType != null) {
            stmt.bindString(9, jumpType);
        }
 
        String jumpPoint = entity.getJumpPoint();
        if (jumpPoint != null) {
            stmt.bindString(10, jumpPoint);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(11, content);
        }
 
        String adsid = entity.getAdsid();
        if (adsid != null) {
            stmt.bindString(12, adsid);
        }
 
        String hasShow = entity.getHasShow();
        if (hasShow != null) {
            stmt.bindString(13, hasShow);
        }
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(14, imageUrl);
        }
 
        String editorNotes = entity.getEditorNotes();
        if (editorNotes != null) {
            stmt.bindString(15, editorNotes);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is nullable, so a NULL _id is read as null rather than as a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Ads readEntity(Cursor cursor, int offset) {
        // Creates a blank entity and fills it through the three-argument overload, so both read
        // paths handle columns the same way.
        Ads entity = new Ads();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Ads entity, int offset) {
        // Each column is tested with isNull before it is read, so a NULL in the row becomes null
        // in the entity.
        entity.setID(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIconUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setContext(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setStartTime(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setEndTime(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setJumpType(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setJumpPoint(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setContent(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setAdsid(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setHasShow(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setImageUrl(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        // offset + 14 is the last of this entity's 15 columns; any later columns in a joined
        // cursor belong to other entities.
        entity.setEditorNotes(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
     }

    @Override
    protected final Long updateKeyAfterInsert(Ads entity, long rowId) {
        // Stores the assigned row id as the key, so an entity that hasKey reported as new now
        // reports one. In the example above, ID becomes 6.
        entity.setID(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Ads entity) {
        if(entity != null) {
            // Can still return null for a non-null entity whose ID has not been set yet.
            return entity.getID();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Ads entity) {
        // False for an entity that has not been inserted yet, since only insertion or the caller
        // sets ID.
        return entity.getID() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
