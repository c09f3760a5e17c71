/*
 * Maps Card objects to rows of the CARD table through greenDAO's AbstractDao, keyed by the
 * nullable Long id in the _id column. createTable and dropTable manage the schema. The two
 * bindValues overloads copy an entity's fields into a prepared statement, and readKey and the
 * readEntity methods turn a cursor row back into a key or an object. All of these share one column
 * order: a field's Property ordinal, its place in CREATE TABLE, its bind index minus one and its
 * cursor position minus offset must agree, so adding or moving a field means editing every one of
 * them together.
 */
package com.talnotro.sugarcity.database.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.talnotro.sugarcity.model.activity.Card;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CARD".
*/
public class CardDao extends AbstractDao<Card, Long> {

    /**
     * The SQL in createTable and dropTable spells this name out literally, so renaming the table
     * means changing all three places.
     */
    public static final String TABLENAME = "CARD";

    /**
     * Properties of entity Card.<br/>
     * Can be used for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property records its ordinal, Java type, field name, primary-key flag and column
         * name; id is the only key and maps to _id, and ordinals 0 to 10 are the positions
         * readEntity reads after offset.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property cardsId = new Property(1, String.class, "cardsId", false, "CARDS_ID");
        public final static Property cardsName = new Property(2, String.class, "cardsName", false, "CARDS_NAME");
        public final static Property cardsIconUrl = new Property(3, String.class, "cardsIconUrl", false, "CARDS_ICON_URL");
        public final static Property cardsValue = new Property(4, String.class, "cardsValue", false, "CARDS_VALUE");
        public final static Property cardsExcNum = new Property(5, String.class, "cardsExcNum", false, "CARDS_EXC_NUM");
        public final static Property cardsExcCode = new Property(6, String.class, "cardsExcCode", false, "CARDS_EXC_CODE");
        public final static Property cardsPoints = new Property(7, String.class, "cardsPoints", false, "CARDS_POINTS");
        public final static Property cardsDesc = new Property(8, String.class, "cardsDesc", false, "CARDS_DESC");
        public final static Property descUrl = new Property(9, String.class, "descUrl", false, "DESC_URL");
        public final static Property updateTime = new Property(10, String.class, "updateTime", false, "UPDATE_TIME");
    }


    /**
     * Both arguments go straight to AbstractDao, which calls the binding and reading methods
     * below.
     */
    public CardDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS "CARD" (...), so
        // running it against a database that already has the table does nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Declaring _id as INTEGER PRIMARY KEY makes it SQLite's rowid alias, so an insert with no
        // id bound gets a fresh row number. Every other column is nullable TEXT, so
        // numeric-looking values such as points compare as strings, where "10" sorts before "9".
        db.execSQL("CREATE TABLE " + constraint + "\"CARD\" (" +
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"CARDS_ID\" TEXT," + // 1: cardsId
                "\"CARDS_NAME\" TEXT," + // 2: cardsName
                "\"CARDS_ICON_URL\" TEXT," + // 3: cardsIconUrl
                "\"CARDS_VALUE\" TEXT," + // 4: cardsValue
                "\"CARDS_EXC_NUM\" TEXT," + // 5: cardsExcNum
                "\"CARDS_EXC_CODE\" TEXT," + // 6: cardsExcCode
                "\"CARDS_POINTS\" TEXT," + // 7: cardsPoints
                "\"CARDS_DESC\" TEXT," + // 8: cardsDesc
                "\"DESC_URL\" TEXT," + // 9: descUrl
                "\"UPDATE_TIME\" TEXT);"); // 10: updateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQL error; true
        // produces DROP TABLE IF EXISTS "CARD".
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CARD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Card entity) {
        // A statement can be reused for many entities, and null fields below are skipped rather
        // than bound, so clearing first is what leaves those parameters NULL instead of keeping
        // the previous entity's values.
        stmt.clearBindings();
 
        // Bind indices are one-based, so ordinal 0 goes to index 1; a null id stays unbound and
        // SQLite picks the key on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String cardsId = entity.getCardsId();
        if (cardsId != null) {
            stmt.bindString(2, cardsId);
        }
 
        String cardsName = entity.getCardsName();
        if (cardsName != null) {
            stmt.bindString(3, cardsName);
        }
 
        String cardsIconUrl = entity.getCardsIconUrl();
        if (cardsIconUrl != null) {
            stmt.bindString(4, cardsIconUrl);
        }
 
        String cardsValue = entity.getCardsValue();
        if (cardsValue != null) {
            stmt.bindString(5, cardsValue);
        }
 
        String cardsExcNum = entity.getCardsExcNum();
        if (cardsExcNum != null) {
            stmt.bindString(6, cardsExcNum);
        }
 
        String cardsExcCode = entity.getCardsExcCode();
        if (cardsExcCode != null) {
            stmt.bindString(7, cardsExcCode);
        }
 
        String cardsPoints = entity.getCardsPoints();
        if (cardsPoints != null) {
            stmt.bindString(8, cardsPoints);
        }
 
        String cardsDesc = entity.getCardsDesc();
        if (cardsDesc != null) {
            stmt.bindString(9, cardsDesc);
        }
 
        String descUrl = entity.getDescUrl();
        if (descUrl != null) {
            stmt.bindString(10, descUrl);
        }
 
        // Ordinal 10 lands at index 11, the last of the eleven parameters.
        String updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindString(11, updateTime);
        }
    }

    /**
     * Same bindings as the DatabaseStatement overload, but for Android's own SQLiteStatement; both
     * must keep identical indices so rows written by either path read back the same way.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Card entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String cardsId = entity.getCardsId();
        if (cardsId != null) {
            stmt.bindString(2, cardsId);
        }
 
        String cardsName = entity.getCardsName();
        if (cardsName != null) {
            stmt.bindString(3, cardsName);
        }
 
        String cardsIconUrl = entity.getCardsIconUrl();
        if (cardsIconUrl != null) {
            stmt.bindString(4, cardsIconUrl);
        }
 
        String cardsValue = entity.getCardsValue();
        if (cardsValue != null) {
            stmt.bindString(5, cardsValue);
        }
 
        String cardsExcNum = entity.getCardsExcNum();
        if (cardsExcNum != null) {
            stmt.bindString(6, cardsExcNum);
        }
 
        String cardsExcCode = entity.getCardsExcCode();
        if (cardsExcCode != null) {
            stmt.bindString(7, cardsExcCode);
        }
 
        String cardsPoints = entity.getCardsPoints();
        if (cardsPoints != null) {
            stmt.bindString(8, cardsPoints);
        }
 
        String cardsDesc = entity.getCardsDesc();
        if (cardsDesc != null) {
            stmt.bindString(9, cardsDesc);
        }
 
        String descUrl = entity.getDescUrl();
        if (descUrl != null) {
            stmt.bindString(10, descUrl);
        }
 
        String updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindString(11, updateTime);
        }
    }

    /**
     * Reads only the key column at offset + 0 and returns null when it is SQL NULL, so a missing
     * key is not mistaken for 0.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Allocates a fresh Card and fills it through the other overload, so both read paths share one
     * column mapping.
     */
    @Override
    public Card readEntity(Cursor cursor, int offset) {
        Card entity = new Card();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Card entity, int offset) {
        // offset is where this entity's columns begin in the cursor row; with offset 0, CARDS_NAME
        // (ordinal 2) comes from cursor column 2. The isNull check makes a NULL _id a null id
        // instead of the 0 that getLong would give.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCardsId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCardsName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCardsIconUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCardsValue(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCardsExcNum(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCardsExcCode(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCardsPoints(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCardsDesc(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setDescUrl(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setUpdateTime(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
     }

    /**
     * Runs after an insert with the new row's id; storing it in the entity lets later updates and
     * deletes through this DAO find the same row.
     */
    @Override
    protected final Long updateKeyAfterInsert(Card entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * Returns null for a null entity instead of throwing.
     */
    @Override
    public Long getKey(Card entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this dereferences the entity directly, so it needs a non-null argument; true
     * means the entity already carries an id.
     */
    @Override
    public boolean hasKey(Card entity) {
        return entity.getId() != null;
    }

    /**
     * Tells AbstractDao that Card instances are updateable; readEntity(cursor, entity, offset) is
     * the method that overwrites an existing instance's fields.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
