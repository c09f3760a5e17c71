/*
 * Stores Relation objects in the SQLite table RELATION via greenDAO's AbstractDao, keyed by a Long
 * in _id, with two text columns and a required integer ORDER_ID. Properties gives each column's
 * ordinal, and createRelationTable and dropRelationTable handle the schema. bindValues copies an
 * entity into a statement and readEntity copies a cursor row back, both relying on the same column
 * order. AbstractDao calls updateKeyAfterInsert to put the assigned row id into the entity and
 * uses getKey, hasKey and readKey to tie entities to rows.
 */
package com.talnotro.sugarcity.database.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.talnotro.sugarcity.model.relation.Relation;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "RELATION".
*/
public class RelationDao extends AbstractDao<Relation, Long> {

    /**
     * createRelationTable and dropRelationTable embed the quoted name literally, so this constant
     * and those strings must stay equal.
     */
    public static final String TABLENAME = "RELATION";

    /**
     * Properties of entity Relation.<br/>
     * Can be used for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag set; its column is _id, which SQLite treats as the
         * rowid.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property categoryId = new Property(1, String.class, "categoryId", false, "CATEGORY_ID");
        public final static Property appID = new Property(2, String.class, "appID", false, "APP_ID");
        /**
         * orderId is a primitive int, which is why its column is NOT NULL and why it is bound at
         * index 4 and read at offset plus 3 without any null check.
         */
        public final static Property orderId = new Property(3, int.class, "orderId", false, "ORDER_ID");
    }


    public RelationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createRelationTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ORDER_ID is declared NOT NULL to match the primitive field; the id, category and app
        // columns accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"RELATION\" (" +
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"CATEGORY_ID\" TEXT," + // 1: categoryId
                "\"APP_ID\" TEXT," + // 2: appID
                "\"ORDER_ID\" INTEGER NOT NULL);"); // 3: orderId
    }

    /** Drops the underlying database table. */
    public static void dropRelationTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RELATION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Relation entity) {
        // Cleared so that null strings end up as NULL rather than as values left in the slots by
        // an earlier entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A missing id leaves slot 1 NULL, so SQLite picks the rowid on insert.
            stmt.bindLong(1, id);
        }
 
        String categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindString(2, categoryId);
        }
 
        String appID = entity.getAppID();
        if (appID != null) {
            stmt.bindString(3, appID);
        }
        // getOrderId returns an int, so slot 4 always receives a number, widened to long for
        // bindLong.
        stmt.bindLong(4, entity.getOrderId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Relation entity) {
        // Mirrors the DatabaseStatement overload slot for slot; a column added to one must be
        // added to the other and to readEntity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindString(2, categoryId);
        }
 
        String appID = entity.getAppID();
        if (appID != null) {
            stmt.bindString(3, appID);
        }
        stmt.bindLong(4, entity.getOrderId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Relation readEntity(Cursor cursor, int offset) {
        Relation entity = new Relation();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Relation entity, int offset) {
        // Reads start at offset, so in a join where Relation's columns begin at column 6,
        // categoryId is read from column 7 and orderId from column 9.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCategoryId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAppID(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // getInt is used directly because the NOT NULL column always holds a value.
        entity.setOrderId(cursor.getInt(offset + 3));
     }

    @Override
    protected final Long updateKeyAfterInsert(Relation entity, long rowId) {
        // Copies the SQLite row id into the entity so getKey returns it afterwards; an entity
        // inserted with id 42 gets rowId 42 back and stays unchanged.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Relation entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Relation entity) {
        // Needs a non-null entity, unlike getKey; false means no key has been set yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
