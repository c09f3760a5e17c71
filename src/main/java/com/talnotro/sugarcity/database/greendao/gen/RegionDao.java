/*
 * Maps Region objects to rows of the SQLite table REGION through greenDAO's AbstractDao, with a
 * Long primary key kept in the _id column. Properties describes the five columns by ordinal, and
 * createRegionTable and dropRegionTable manage the schema. bindValues writes an entity into a
 * statement and readEntity fills one back from a cursor, both in the same column order. After an
 * insert, updateKeyAfterInsert stores the row id SQLite assigned into the entity, and getKey,
 * hasKey and readKey let AbstractDao match entities to rows by that id.
 */
package com.talnotro.sugarcity.database.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.talnotro.sugarcity.model.region.Region;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "REGION".
*/
public class RegionDao extends AbstractDao<Region, Long> {

    /**
     * The CREATE and DROP statements below spell out the quoted name "REGION" themselves instead
     * of using this constant, so a rename has to change all three places together.
     */
    public static final String TABLENAME = "REGION";

    /**
     * Properties of entity Region.<br/>
     * Can be used for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property takes ordinal, Java type, field name, primary-key flag and column name.
         * The ordinal is the column's position in the cursor counted from the offset and is one
         * less than its bind index; for example, parentId at ordinal 4 binds at index 5.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property name = new Property(1, String.class, "name", false, "NAME");
        public final static Property code = new Property(2, String.class, "code", false, "CODE");
        public final static Property pinyin = new Property(3, String.class, "pinyin", false, "PINYIN");
        public final static Property parentId = new Property(4, String.class, "parentId", false, "PARENT_ID");
    }


    public RegionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createRegionTable(Database db, boolean ifNotExists) {
        // With ifNotExists false the statement fails when REGION already exists; with true, a
        // repeated call does nothing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id INTEGER PRIMARY KEY makes the id an alias of SQLite's rowid, so inserting a null id
        // lets SQLite choose one; the other four columns are nullable TEXT.
        db.execSQL("CREATE TABLE " + constraint + "\"REGION\" (" +
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"CODE\" TEXT," + // 2: code
                "\"PINYIN\" TEXT," + // 3: pinyin
                "\"PARENT_ID\" TEXT);"); // 4: parentId
    }

    /** Drops the underlying database table. */
    public static void dropRegionTable(Database db, boolean ifExists) {
        // Without IF EXISTS, dropping a table that is not there fails; dropping also discards
        // every stored region row.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REGION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Region entity) {
        // AbstractDao reuses statements, and the null checks below just skip a slot, so only this
        // clear makes a null field bind as NULL instead of the previous entity's value.
        stmt.clearBindings();
 
        // A null id leaves slot 1 NULL, so on insert SQLite assigns a fresh rowid that
        // updateKeyAfterInsert then copies back.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(3, code);
        }
 
        String pinyin = entity.getPinyin();
        if (pinyin != null) {
            stmt.bindString(4, pinyin);
        }
 
        String parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindString(5, parentId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Region entity) {
        // Must bind exactly the same slots as the DatabaseStatement overload, since AbstractDao
        // may use either one depending on the statement it holds.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(3, code);
        }
 
        String pinyin = entity.getPinyin();
        if (pinyin != null) {
            stmt.bindString(4, pinyin);
        }
 
        String parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindString(5, parentId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column, so a row's id can be checked without building a Region.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Region readEntity(Cursor cursor, int offset) {
        Region entity = new Region();
        // Delegates to the three-argument form so both reading paths fill the fields the same way.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Region entity, int offset) {
        // Columns are read at offset plus ordinal, so with offset 3 in a joined query, name comes
        // from column 4 and parentId from column 7. A NULL column becomes null rather than a
        // default.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPinyin(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setParentId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }

    @Override
    protected final Long updateKeyAfterInsert(Region entity, long rowId) {
        // rowId is the value SQLite assigned, or the id that was bound. It is written back so the
        // entity can later be updated or deleted by key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Region entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Region entity) {
        // Unlike getKey, this dereferences entity, so it must not be passed null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that Region objects are mutable, so it may set fields
        // such as the id after insert.
        return true;
    }

}
