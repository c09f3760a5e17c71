/*
 * Stores NewsLetter objects in the NEWS_LETTER SQLite table through greenDAO's AbstractDao, keyed
 * by a nullable Long. The static methods create and drop the table. The base class writes entities
 * through bindValues, reads rows back through readKey and readEntity, and passes the new row id to
 * updateKeyAfterInsert after an insert. Every method relies on one column order, so Properties
 * ordinals, the CREATE TABLE list, bind indexes (ordinal plus one) and cursor offsets must change
 * together.
 */
package com.talnotro.sugarcity.database.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.talnotro.sugarcity.model.headLine.NewsLetter;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "NEWS_LETTER".
*/
public class NewsLetterDao extends AbstractDao<NewsLetter, Long> {

    /**
     * The create and drop SQL spell this name out again rather than using the constant, so
     * renaming the table means changing all three.
     */
    public static final String TABLENAME = "NEWS_LETTER";

    /**
     * Properties of entity NewsLetter.<br/>
     * Can be used for referencing column names.
    */
    public static class Properties {
        /**
         * The key is newsLetterId, flagged by the fourth argument and mapped to SQLite's _id
         * column; id is an ordinary int column named ID. Each ordinal is also that column's cursor
         * offset in readEntity.
         */
        public final static Property newsLetterId = new Property(0, Long.class, "newsLetterID", true, "_id");
        public final static Property id = new Property(1, int.class, "id", false, "ID");
        public final static Property content = new Property(2, String.class, "content", false, "CONTENT");
        public final static Property link_name = new Property(3, String.class, "link_name", false, "LINK_NAME");
        public final static Property link = new Property(4, String.class, "link", false, "LINK");
        public final static Property grade = new Property(5, int.class, "grade", false, "GRADE");
        public final static Property highlight_color = new Property(6, String.class, "highlight_color", false, "HIGHLIGHT_COLOR");
        public final static Property created_at = new Property(7, long.class, "created_at", false, "CREATED_AT");
        public final static Property up_counts = new Property(8, int.class, "up_counts", false, "UP_COUNTS");
        public final static Property down_counts = new Property(9, int.class, "down_counts", false, "DOWN_COUNTS");
    }


    public NewsLetterDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createNewsLetterTable(Database db, boolean ifNotExists) {
        // With false, creating a table that already exists fails; with true, a repeat call does
        // nothing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Fields backed by Java primitives can never be null, so they get NOT NULL columns, while
        // String columns accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"NEWS_LETTER\" (" +
                "\"_id\" INTEGER PRIMARY KEY," + // 0: newsLetterID
                "\"ID\" INTEGER NOT NULL," + // 1: id
                "\"CONTENT\" TEXT," + // 2: content
                "\"LINK_NAME\" TEXT," + // 3: link_name
                "\"LINK\" TEXT," + // 4: link
                "\"GRADE\" INTEGER NOT NULL," + // 5: grade
                "\"HIGHLIGHT_COLOR\" TEXT," + // 6: highlight_color
                "\"CREATED_AT\" INTEGER NOT NULL," + // 7: created_at
                "\"UP_COUNTS\" INTEGER NOT NULL," + // 8: up_counts
                "\"DOWN_COUNTS\" INTEGER NOT NULL);"); // 9: down_counts
    }

    /** Drops the underlying database table. */
    public static void dropNewsLetterTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NEWS_LETTER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, NewsLetter entity) {
        // Clearing first means a field skipped because it is null binds as NULL, not as a value
        // left from an earlier use of this statement.
        stmt.clearBindings();
 
        Long newsLetterID = entity.getNewsLetterID();
        if (newsLetterID != null) {
            // Left unbound, the key parameter stays NULL and SQLite picks the row id, which
            // updateKeyAfterInsert then copies back.
            stmt.bindLong(1, newsLetterID);
        }
        // The bind index is the ordinal plus one: id has ordinal 1, so it goes to parameter 2.
        stmt.bindLong(2, entity.getId());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
 
        String link_name = entity.getLink_name();
        if (link_name != null) {
            stmt.bindString(4, link_name);
        }
 
        String link = entity.getLink();
        if (link != null) {
            stmt.bindString(5, link);
        }
        stmt.bindLong(6, entity.getGrade());
 
        String highlight_color = entity.getHighlight_color();
        if (highlight_color != null) {
            stmt.bindString(7, highlight_color);
        }
        stmt.bindLong(8, entity.getCreated_at());
        stmt.bindLong(9, entity.getUp_counts());
        stmt.bindLong(10, entity.getDown_counts());
    }

    /**
     * Mirrors the DatabaseStatement overload for a raw Android SQLiteStatement; both must keep the
     * same indexes and null handling.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, NewsLetter entity) {
        stmt.clearBindings();
 
        Long newsLetterID = entity.getNewsLetterID();
        if (newsLetterID != null) {
            stmt.bindLong(1, newsLetterID);
        }
        stmt.bindLong(2, entity.getId());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
 
        String link_name = entity.getLink_name();
        if (link_name != null) {
            stmt.bindString(4, link_name);
        }
 
        String link = entity.getLink();
        if (link != null) {
            stmt.bindString(5, link);
        }
        stmt.bindLong(6, entity.getGrade());
 
        String highlight_color = entity.getHighlight_color();
        if (highlight_color != null) {
            stmt.bindString(7, highlight_color);
        }
        stmt.bindLong(8, entity.getCreated_at());
        stmt.bindLong(9, entity.getUp_counts());
        stmt.bindLong(10, entity.getDown_counts());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Only the column at offset is read, so the key must come first among this entity's
        // columns; a NULL key yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public NewsLetter readEntity(Cursor cursor, int offset) {
        NewsLetter entity = new NewsLetter();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /**
     * offset is where this entity's columns start, so with offset 3 _id is read from column 3 and
     * CONTENT from column 5. Primitive columns skip the isNull check and rely on their NOT NULL
     * constraints.
     */
    @Override
    public void readEntity(Cursor cursor, NewsLetter entity, int offset) {
        entity.setNewsLetterID(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.getInt(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLink_name(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLink(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setGrade(cursor.getInt(offset + 5));
        entity.setHighlight_color(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCreated_at(cursor.getLong(offset + 7));
        entity.setUp_counts(cursor.getInt(offset + 8));
        entity.setDown_counts(cursor.getInt(offset + 9));
     }

    @Override
    protected final Long updateKeyAfterInsert(NewsLetter entity, long rowId) {
        // For example, rowId 42 sets newsLetterID to 42, so an entity inserted without a key holds
        // one afterwards.
        entity.setNewsLetterID(rowId);
        return rowId;
    }

    @Override
    public Long getKey(NewsLetter entity) {
        if(entity != null) {
            return entity.getNewsLetterID();
        } else {
            return null;
        }
    }

    /**
     * Expects a non-null entity, unlike getKey; it is true once a key was set by the caller or by
     * updateKeyAfterInsert.
     */
    @Override
    public boolean hasKey(NewsLetter entity) {
        return entity.getNewsLetterID() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
