/*
 * Stores Ranks objects in the RANKS SQLite table via greenDAO's AbstractDao, with a nullable Long
 * id as the row key. createRanksTable and dropRanksTable manage the table. The base class uses
 * bindValues to fill insert and update statements, readKey and readEntity to rebuild objects from
 * cursor rows, and updateKeyAfterInsert to copy SQLite's row id back into a new entity. The twelve
 * columns keep one order everywhere: Property ordinal n is cursor offset n and bind parameter n
 * plus one.
 */
package com.talnotro.sugarcity.database.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.talnotro.sugarcity.model.headLine.Ranks;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "RANKS".
*/
public class RanksDao extends AbstractDao<Ranks, Long> {

    /**
     * The SQL in createRanksTable and dropRanksTable repeats this name as a literal, so it must be
     * changed there too.
     */
    public static final String TABLENAME = "RANKS";

    /**
     * Properties of entity Ranks.<br/>
     * Can be used for referencing column names.
    */
    public static class Properties {
        /**
         * id is the primary key (fourth argument true) and maps to SQLite's _id column; the rest
         * map to upper-case column names.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property currency = new Property(1, String.class, "currency", false, "CURRENCY");
        public final static Property name = new Property(2, String.class, "name", false, "NAME");
        public final static Property describe = new Property(3, String.class, "describe", false, "DESCRIBE");
        public final static Property iconUrl = new Property(4, String.class, "iconUrl", false, "ICON_URL");
        /**
         * price, vol and change are Java doubles and become REAL columns; maxSupply, supply and
         * marketCap are Strings and stay TEXT.
         */
        public final static Property price = new Property(5, double.class, "price", false, "PRICE");
        public final static Property vol = new Property(6, double.class, "vol", false, "VOL");
        public final static Property change = new Property(7, double.class, "change", false, "CHANGE");
        public final static Property maxSupply = new Property(8, String.class, "maxSupply", false, "MAX_SUPPLY");
        public final static Property supply = new Property(9, String.class, "supply", false, "SUPPLY");
        public final static Property marketCap = new Property(10, String.class, "marketCap", false, "MARKET_CAP");
        public final static Property updateTime = new Property(11, long.class, "updateTime", false, "UPDATE_TIME");
    }


    public RanksDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createRanksTable(Database db, boolean ifNotExists) {
        // Passing false makes the statement fail if RANKS already exists; true lets it run again
        // without error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INTEGER PRIMARY KEY lets SQLite assign _id when no key is bound; the double and long
        // fields can never be null, so their columns are NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"RANKS\" (" +
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"CURRENCY\" TEXT," + // 1: currency
                "\"NAME\" TEXT," + // 2: name
                "\"DESCRIBE\" TEXT," + // 3: describe
                "\"ICON_URL\" TEXT," + // 4: iconUrl
                "\"PRICE\" REAL NOT NULL," + // 5: price
                "\"VOL\" REAL NOT NULL," + // 6: vol
                "\"CHANGE\" REAL NOT NULL," + // 7: change
                "\"MAX_SUPPLY\" TEXT," + // 8: maxSupply
                "\"SUPPLY\" TEXT," + // 9: supply
                "\"MARKET_CAP\" TEXT," + // 10: marketCap
                "\"UPDATE_TIME\" INTEGER NOT NULL);"); // 11: updateTime
    }

    /** Drops the underlying database table. */
    public static void dropRanksTable(Database db, boolean ifExists) {
        // ifExists false raises an SQL error when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RANKS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Ranks entity) {
        // Clearing is needed because the null checks below skip binding; without it a reused
        // statement would keep a previous entity's value where this one has null.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String currency = entity.getCurrency();
        if (currency != null) {
            stmt.bindString(2, currency);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String describe = entity.getDescribe();
        if (describe != null) {
            stmt.bindString(4, describe);
        }
 
        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(5, iconUrl);
        }
        // The three doubles are bound unconditionally, at parameters 6 to 8 for ordinals 5 to 7.
        stmt.bindDouble(6, entity.getPrice());
        stmt.bindDouble(7, entity.getVol());
        stmt.bindDouble(8, entity.getChange());
 
        String maxSupply = entity.getMaxSupply();
        if (maxSupply != null) {
            stmt.bindString(9, maxSupply);
        }
 
        String supply = entity.getSupply();
        if (supply != null) {
            stmt.bindString(10, supply);
        }
 
        String marketCap = entity.getMarketCap();
        if (marketCap != null) {
            stmt.bindString(11, marketCap);
        }
        // updateTime, ordinal 11, is the last parameter, 12.
        stmt.bindLong(12, entity.getUpdateTime());
    }

    /**
     * Same bindings as the DatabaseStatement version, but on a raw Android SQLiteStatement; any
     * column change must be made in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Ranks entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String currency = entity.getCurrency();
        if (currency != null) {
            stmt.bindString(2, currency);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String describe = entity.getDescribe();
        if (describe != null) {
            stmt.bindString(4, describe);
        }
 
        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(5, iconUrl);
        }
        stmt.bindDouble(6, entity.getPrice());
        stmt.bindDouble(7, entity.getVol());
        stmt.bindDouble(8, entity.getChange());
 
        String maxSupply = entity.getMaxSupply();
        if (maxSupply != null) {
            stmt.bindString(9, maxSupply);
        }
 
        String supply = entity.getSupply();
        if (supply != null) {
            stmt.bindString(10, supply);
        }
 
        String marketCap = entity.getMarketCap();
        if (marketCap != null) {
            stmt.bindString(11, marketCap);
        }
        stmt.bindLong(12, entity.getUpdateTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads just the first of this entity's columns; a NULL _id returns null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Ranks readEntity(Cursor cursor, int offset) {
        // Uses the no-argument constructor, then fills every field through the three-argument
        // readEntity.
        Ranks entity = new Ranks();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Ranks entity, int offset) {
        // offset lets this entity's columns sit anywhere in the row: with offset 2, id comes from
        // column 2 and updateTime from column 13.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCurrency(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDescribe(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIconUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // REAL and INTEGER columns are read without isNull checks, relying on their NOT NULL
        // constraints.
        entity.setPrice(cursor.getDouble(offset + 5));
        entity.setVol(cursor.getDouble(offset + 6));
        entity.setChange(cursor.getDouble(offset + 7));
        entity.setMaxSupply(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setSupply(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setMarketCap(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setUpdateTime(cursor.getLong(offset + 11));
     }

    @Override
    protected final Long updateKeyAfterInsert(Ranks entity, long rowId) {
        // For example, an entity inserted with a null id and given rowId 7 ends up with id 7, and
        // 7 is returned as its key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Ranks entity) {
        // A null entity yields null, as does an entity that has not been inserted yet.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Ranks entity) {
        // Dereferences entity directly, so the entity must not be null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
