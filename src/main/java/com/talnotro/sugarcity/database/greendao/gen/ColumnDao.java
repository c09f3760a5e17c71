/*
 * Persists Column objects in the COLUMN table through greenDAO's AbstractDao, keyed by the
 * nullable Long id in _id. Most fields are nullable TEXT, but count and sort are primitive ints in
 * INTEGER NOT NULL columns, so they are always bound and read without null checks. Statement
 * binding and cursor reading follow the ordinal order in Properties, which must match the column
 * order in createTable. Any change to a field has to be made in the schema, in both bindValues
 * overloads and in readEntity.
 */
package com.talnotro.sugarcity.database.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.talnotro.sugarcity.model.column.Column;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "COLUMN".
*/
public class ColumnDao extends AbstractDao<Column, Long> {

    /**
     * COLUMN is an SQL keyword, so every statement here wraps the name in double quotes; unquoted,
     * it would not parse as a table name.
     */
    public static final String TABLENAME = "COLUMN";

    /**
     * Properties of entity Column.<br/>
     * Can be used for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the _id key; ordinals 1 to 12 follow the CREATE TABLE order and give each
         * field's cursor position after offset.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property columnId = new Property(1, String.class, "columnId", false, "COLUMN_ID");
        public final static Property name = new Property(2, String.class, "name", false, "NAME");
        public final static Property type = new Property(3, String.class, "type", false, "TYPE");
        public final static Property imgBig = new Property(4, String.class, "imgBig", false, "IMG_BIG");
        public final static Property imgNormal = new Property(5, String.class, "imgNormal", false, "IMG_NORMAL");
        public final static Property imgMini = new Property(6, String.class, "imgMini", false, "IMG_MINI");
        /**
         * int.class marks count as primitive, so it is bound without a null check and backed by a
         * NOT NULL column.
         */
        public final static Property count = new Property(7, int.class, "count", false, "COUNT");
        /**
         * The constant is called sortOrder but describes the property "sort" in column SORT, which
         * bindValues fills from getSort and readEntity sets through setSort; queries on this
         * column go through Properties.sortOrder.
         */
        public final static Property sortOrder = new Property(8, int.class, "sort", false, "SORT");
        public final static Property editorNotes = new Property(9, String.class, "editorNotes", false, "EDITOR_NOTES");
        public final static Property property = new Property(10, String.class, "property", false, "PROPERTY");
        public final static Property specialType = new Property(11, String.class, "specialType", false, "SPECIAL_TYPE");
        public final static Property jumpPoint = new Property(12, String.class, "jumpPoint", false, "JUMP_POINT");
    }


    /**
     * Forwards both arguments to AbstractDao, which drives the methods below.
     */
    public ColumnDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // true yields CREATE TABLE IF NOT EXISTS, so an existing table is left alone instead of
        // causing an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id as INTEGER PRIMARY KEY aliases SQLite's rowid, so an insert with no id gets a new
        // row number; COUNT and SORT are NOT NULL to match their primitive fields.
        db.execSQL("CREATE TABLE " + constraint + "\"COLUMN\" (" +
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"COLUMN_ID\" TEXT," + // 1: columnId
                "\"NAME\" TEXT," + // 2: name
                "\"TYPE\" TEXT," + // 3: type
                "\"IMG_BIG\" TEXT," + // 4: imgBig
                "\"IMG_NORMAL\" TEXT," + // 5: imgNormal
                "\"IMG_MINI\" TEXT," + // 6: imgMini
                "\"COUNT\" INTEGER NOT NULL," + // 7: count
                "\"SORT\" INTEGER NOT NULL," + // 8: sort
                "\"EDITOR_NOTES\" TEXT," + // 9: editorNotes
                "\"PROPERTY\" TEXT," + // 10: property
                "\"SPECIAL_TYPE\" TEXT," + // 11: specialType
                "\"JUMP_POINT\" TEXT);"); // 12: jumpPoint
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, a missing table makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COLUMN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Column entity) {
        // The string fields below skip null values instead of binding them, so clearing first
        // keeps a reused statement from carrying over the previous Column's values.
        stmt.clearBindings();
 
        // Bind indices start at 1; the key goes to index 1 and stays unbound when null, so SQLite
        // chooses it on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String columnId = entity.getColumnId();
        if (columnId != null) {
            stmt.bindString(2, columnId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(4, type);
        }
 
        String imgBig = entity.getImgBig();
        if (imgBig != null) {
            stmt.bindString(5, imgBig);
        }
 
        String imgNormal = entity.getImgNormal();
        if (imgNormal != null) {
            stmt.bindString(6, imgNormal);
        }
 
        String imgMini = entity.getImgMini();
        if (imgMini != null) {
            stmt.bindString(7, imgMini);
        }
        // Both are bound every time: ordinal 7 goes to index 8 and ordinal 8 to index 9, from the
        // entity's int values.
        stmt.bindLong(8, entity.getCount());
        stmt.bindLong(9, entity.getSort());
 
        String editorNotes = entity.getEditorNotes();
        if (editorNotes != null) {
            stmt.bindString(10, editorNotes);
        }
 
        String property = entity.getProperty();
        if (property != null) {
            stmt.bindString(11, property);
        }
 
        String specialType = entity.getSpecialType();
        if (specialType != null) {
            stmt.bindString(12, specialType);
        }
 
        String jumpPoint = entity.getJumpPoint();
        if (jumpPoint != null) {
            stmt.bindString(13, jumpPoint);
        }
    }

    /**
     * Same index layout as the DatabaseStatement overload, but for Android's SQLiteStatement; both
     * must stay in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Column entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String columnId = entity.getColumnId();
        if (columnId != null) {
            stmt.bindString(2, columnId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(4, type);
        }
 
        String imgBig = entity.getImgBig();
        if (imgBig != null) {
            stmt.bindString(5, imgBig);
        }
 
        String imgNormal = entity.getImgNormal();
        if (imgNormal != null) {
            stmt.bindString(6, imgNormal);
        }
 
        String imgMini = entity.getImgMini();
        if (imgMini != null) {
            stmt.bindString(7, imgMini);
        }
        stmt.bindLong(8, entity.getCount());
        stmt.bindLong(9, entity.getSort());
 
        String editorNotes = entity.getEditorNotes();
        if (editorNotes != null) {
            stmt.bindString(10, editorNotes);
        }
 
        String property = entity.getProperty();
        if (property != null) {
            stmt.bindString(11, property);
        }
 
        String specialType = entity.getSpecialType();
        if (specialType != null) {
            stmt.bindString(12, specialType);
        }
 
        String jumpPoint = entity.getJumpPoint();
        if (jumpPoint != null) {
            stmt.bindString(13, jumpPoint);
        }
    }

    /**
     * The key sits at offset + 0 and comes back as null when the column is NULL.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Creates a blank Column and fills it through the three-argument overload.
     */
    @Override
    public Column readEntity(Cursor cursor, int offset) {
        Column entity = new Column();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Column entity, int offset) {
        // Each field reads offset plus its Property ordinal; with offset 0, IMG_MINI (ordinal 6)
        // is cursor column 6.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setColumnId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setImgBig(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setImgNormal(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setImgMini(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        // count and sort use getInt directly, with no isNull guard, because their columns are NOT
        // NULL.
        entity.setCount(cursor.getInt(offset + 7));
        entity.setSort(cursor.getInt(offset + 8));
        entity.setEditorNotes(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setProperty(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setSpecialType(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setJumpPoint(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
     }

    /**
     * Writes the inserted row's id into the entity so later updates and deletes address that row.
     */
    @Override
    protected final Long updateKeyAfterInsert(Column entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * A null entity yields a null key.
     */
    @Override
    public Long getKey(Column entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Reads getId on the entity with no null guard, so the argument must be non-null.
     */
    @Override
    public boolean hasKey(Column entity) {
        return entity.getId() != null;
    }

    /**
     * Marks Column instances as updateable; readEntity(cursor, entity, offset) is what rewrites an
     * existing object's fields.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
