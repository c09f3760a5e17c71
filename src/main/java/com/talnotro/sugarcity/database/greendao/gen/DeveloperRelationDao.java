/*
 * Maps RelationItem objects to the RELATION_ITEM table through greenDAO's AbstractDao, keyed by
 * the nullable Long id in _id. name and code are nullable TEXT, and sortOrder is a primitive int
 * in an INTEGER NOT NULL column. Binding and reading share the four-column order given by the
 * Property ordinals.
 */
package com.talnotro.sugarcity.database.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.talnotro.sugarcity.model.relation.RelationItem;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "RELATION_ITEM".
*/
public class DeveloperRelationDao extends AbstractDao<RelationItem, Long> {

    /**
     * The table name differs from the class name; the SQL below repeats it literally.
     */
    public static final String TABLENAME = "RELATION_ITEM";

    /**
     * Properties of entity RelationItem.<br/>
     * Can be used for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 3 are the cursor positions after offset and, plus one, the bind indices.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property name = new Property(1, String.class, "name", false, "NAME");
        public final static Property code = new Property(2, String.class, "code", false, "CODE");
        /**
         * int.class means sortOrder is always bound and read without a null check.
         */
        public final static Property sortOrder = new Property(3, int.class, "sortOrder", false, "SORT_ORDER");
    }


    /**
     * Hands the config and session to AbstractDao.
     */
    public DeveloperRelationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // true turns this into CREATE TABLE IF NOT EXISTS, so an existing table causes no error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"RELATION_ITEM\" (" +
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"CODE\" TEXT," + // 2: code
                "\"SORT_ORDER\" INTEGER NOT NULL);"); // 3: sortOrder
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists decides whether a missing table is skipped or reported as an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RELATION_ITEM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RelationItem entity) {
        // Null name or code values are skipped, so clearing keeps a reused statement from holding
        // the previous item's values.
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
        // Ordinal 3 goes to index 4 and is bound unconditionally, matching SORT_ORDER's NOT NULL.
        stmt.bindLong(4, entity.getSortOrder());
    }

    /**
     * Same index layout for Android's SQLiteStatement; the two overloads must match.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, RelationItem entity) {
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
        stmt.bindLong(4, entity.getSortOrder());
    }

    /**
     * A NULL key column yields null rather than 0.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Creates an empty RelationItem and fills it through the other overload.
     */
    @Override
    public RelationItem readEntity(Cursor cursor, int offset) {
        RelationItem entity = new RelationItem();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, RelationItem entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // getInt with no isNull check, which depends on the NOT NULL column.
        entity.setSortOrder(cursor.getInt(offset + 3));
     }

    /**
     * The inserted row id becomes the entity's id.
     */
    @Override
    protected final Long updateKeyAfterInsert(RelationItem entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * A null entity gives a null key.
     */
    @Override
    public Long getKey(RelationItem entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Requires a non-null entity, since getId is called directly.
     */
    @Override
    public boolean hasKey(RelationItem entity) {
        return entity.getId() != null;
    }

    /**
     * readEntity(cursor, entity, offset) is what refills an existing RelationItem when this
     * returns true.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
