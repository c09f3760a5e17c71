/*
 * Maps HeadLine objects to the HEAD_LINE table through greenDAO's AbstractDao. The primary key is
 * headLineID, stored in _id, not the field named id, which is a separate primitive long in the
 * INTEGER NOT NULL column ID. readKey, getKey, hasKey and updateKeyAfterInsert all work on
 * headLineID. Binding and reading follow the seven Property ordinals in order.
 */
package com.talnotro.sugarcity.database.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.talnotro.sugarcity.model.headLine.HeadLine;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "HEAD_LINE".
*/
public class HeadLineDao extends AbstractDao<HeadLine, Long> {

    /**
     * createTable and dropTable repeat this name literally, so all three must change together.
     */
    public static final String TABLENAME = "HEAD_LINE";

    /**
     * Properties of entity HeadLine.<br/>
     * Can be used for referencing column names.
    */
    public static class Properties {
        /**
         * headLineID is the only property flagged as the key; its column is _id, and ordinals give
         * cursor positions after offset.
         */
        public final static Property headLineID = new Property(0, Long.class, "headLineID", true, "_id");
        /**
         * id is a plain long column, not the key, so two rows may share an ID value unless other
         * code prevents it.
         */
        public final static Property id = new Property(1, long.class, "id", false, "ID");
        public final static Property content = new Property(2, String.class, "content", false, "CONTENT");
        public final static Property pubdate = new Property(3, String.class, "pubdate", false, "PUBDATE");
        public final static Property thumbnail = new Property(4, String.class, "thumbnail", false, "THUMBNAIL");
        public final static Property title = new Property(5, String.class, "title", false, "TITLE");
        public final static Property description = new Property(6, String.class, "description", false, "DESCRIPTION");
    }


    /**
     * Passes both arguments straight to AbstractDao.
     */
    public HeadLineDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id as INTEGER PRIMARY KEY aliases SQLite's rowid and supplies headLineID on insert; ID
        // is NOT NULL because its field is a primitive long.
        db.execSQL("CREATE TABLE " + constraint + "\"HEAD_LINE\" (" +
                "\"_id\" INTEGER PRIMARY KEY," + // 0: headLineID
                "\"ID\" INTEGER NOT NULL," + // 1: id
                "\"CONTENT\" TEXT," + // 2: content
                "\"PUBDATE\" TEXT," + // 3: pubdate
                "\"THUMBNAIL\" TEXT," + // 4: thumbnail
                "\"TITLE\" TEXT," + // 5: title
                "\"DESCRIPTION\" TEXT);"); // 6: description
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, a missing table is skipped instead of raising an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HEAD_LINE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HeadLine entity) {
        // Text fields that are null are skipped, so clearing keeps a reused statement from keeping
        // the previous HeadLine's values.
        stmt.clearBindings();
 
        // A null headLineID leaves index 1 unbound, so SQLite assigns the key on insert.
        Long headLineID = entity.getHeadLineID();
        if (headLineID != null) {
            stmt.bindLong(1, headLineID);
        }
        // The long id is always bound at index 2, whatever its value, including 0.
        stmt.bindLong(2, entity.getId());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
 
        String pubdate = entity.getPubdate();
        if (pubdate != null) {
            stmt.bindString(4, pubdate);
        }
 
        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(5, thumbnail);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(6, title);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(7, description);
        }
    }

    /**
     * Uses the same index layout as the DatabaseStatement overload, for Android's SQLiteStatement.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, HeadLine entity) {
        stmt.clearBindings();
 
        Long headLineID = entity.getHeadLineID();
        if (headLineID != null) {
            stmt.bindLong(1, headLineID);
        }
        stmt.bindLong(2, entity.getId());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
 
        String pubdate = entity.getPubdate();
        if (pubdate != null) {
            stmt.bindString(4, pubdate);
        }
 
        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(5, thumbnail);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(6, title);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(7, description);
        }
    }

    /**
     * Reads _id, which is headLineID, not the ID column at offset + 1.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Builds an empty HeadLine and fills it through the three-argument overload.
     */
    @Override
    public HeadLine readEntity(Cursor cursor, int offset) {
        HeadLine entity = new HeadLine();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, HeadLine entity, int offset) {
        // Ordinal 0 is the nullable key, so a NULL there becomes a null headLineID.
        entity.setHeadLineID(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // getLong with no isNull check, because ID is NOT NULL.
        entity.setId(cursor.getLong(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPubdate(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setThumbnail(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTitle(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDescription(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }

    /**
     * The new row id is stored in headLineID; the id field is left as it was.
     */
    @Override
    protected final Long updateKeyAfterInsert(HeadLine entity, long rowId) {
        entity.setHeadLineID(rowId);
        return rowId;
    }

    /**
     * Returns headLineID, or null for a null entity.
     */
    @Override
    public Long getKey(HeadLine entity) {
        if(entity != null) {
            return entity.getHeadLineID();
        } else {
            return null;
        }
    }

    /**
     * Needs a non-null entity; checks headLineID, not id.
     */
    @Override
    public boolean hasKey(HeadLine entity) {
        return entity.getHeadLineID() != null;
    }

    /**
     * Allows readEntity(cursor, entity, offset) to overwrite the fields of an existing HeadLine.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
