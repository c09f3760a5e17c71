/*
 * Stores Category objects in the CATEGORY table through greenDAO's AbstractDao, keyed by the
 * nullable Long id in _id. Apart from _id, every column is nullable TEXT except ORDBY, which holds
 * the primitive int ordby in an INTEGER NOT NULL column, so it is written and read with no null
 * handling. Schema setup, statement binding and cursor reading all rely on the column positions
 * listed in Properties. A field that is added or reordered must change in createTable, in both
 * bindValues overloads and in readEntity together.
 */
package com.talnotro.sugarcity.database.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.talnotro.sugarcity.model.category.Category;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CATEGORY".
*/
public class CategoryDao extends AbstractDao<Category, Long> {

    /**
     * createTable and dropTable hard-code this same quoted name, so the three must change
     * together.
     */
    public static final String TABLENAME = "CATEGORY";

    /**
     * Properties of entity Category.<br/>
     * Can be used for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 13 give each field's cursor position after offset and, plus one, its
         * statement bind index; id is the only primary key.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property catId = new Property(1, String.class, "catId", false, "CAT_ID");
        public final static Property type = new Property(2, String.class, "type", false, "TYPE");
        public final static Property name = new Property(3, String.class, "name", false, "NAME");
        public final static Property isHot = new Property(4, String.class, "isHot", false, "IS_HOT");
        public final static Property statesName = new Property(5, String.class, "statesName", false, "STATES_NAME");
        public final static Property iconUrl = new Property(6, String.class, "iconUrl", false, "ICON_URL");
        public final static Property jumpType = new Property(7, String.class, "jumpType", false, "JUMP_TYPE");
        public final static Property jumpPoint = new Property(8, String.class, "jumpPoint", false, "JUMP_POINT");
        public final static Property grayScale = new Property(9, String.class, "grayScale", false, "GRAY_SCALE");
        public final static Property startTime = new Property(10, String.class, "startTime", false, "START_TIME");
        public final static Property endTime = new Property(11, String.class, "endTime", false, "END_TIME");
        /**
         * Declared with int.class rather than Integer, which is why bindValues never skips it and
         * readEntity never checks it for NULL.
         */
        public final static Property ordby = new Property(12, int.class, "ordby", false, "ORDBY");
        public final static Property gameType = new Property(13, String.class, "gameType", false, "GAME_TYPE");
    }


    /**
     * Passes the config and session to AbstractDao unchanged.
     */
    public CategoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // An empty constraint gives a plain CREATE TABLE, which fails if CATEGORY already exists;
        // passing true makes repeated calls harmless.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id as INTEGER PRIMARY KEY aliases SQLite's rowid, so an unbound id on insert gets the
        // next row number. NOT NULL on ORDBY matches the primitive field, since a Java int cannot
        // carry null.
        db.execSQL("CREATE TABLE " + constraint + "\"CATEGORY\" (" +
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"CAT_ID\" TEXT," + // 1: catId
                "\"TYPE\" TEXT," + // 2: type
                "\"NAME\" TEXT," + // 3: name
                "\"IS_HOT\" TEXT," + // 4: isHot
                "\"STATES_NAME\" TEXT," + // 5: statesName
                "\"ICON_URL\" TEXT," + // 6: iconUrl
                "\"JUMP_TYPE\" TEXT," + // 7: jumpType
                "\"JUMP_POINT\" TEXT," + // 8: jumpPoint
                "\"GRAY_SCALE\" TEXT," + // 9: grayScale
                "\"START_TIME\" TEXT," + // 10: startTime
                "\"END_TIME\" TEXT," + // 11: endTime
                "\"ORDBY\" INTEGER NOT NULL," + // 12: ordby
                "\"GAME_TYPE\" TEXT);"); // 13: gameType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists decides whether a missing table is ignored or reported as an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CATEGORY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Category entity) {
        // Clearing is needed because null fields are skipped, not bound; without it a reused
        // statement would keep the previous Category's value for any field that is now null.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 unbound, so an insert lets SQLite assign the key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String catId = entity.getCatId();
        if (catId != null) {
            stmt.bindString(2, catId);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String isHot = entity.getIsHot();
        if (isHot != null) {
            stmt.bindString(5, isHot);
        }
 
        String statesName = entity.getStatesName();
        if (statesName != null) {
            stmt.bindString(6, statesName);
        }
 
        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(7, iconUrl);
        }
 
        String jumpType = entity.getJumpType();
        if (jumpType != null) {
            stmt.bindString(8, jumpType);
        }
 
        String jumpPoint = entity.getJumpPoint();
        if (jumpPoint != null) {
            stmt.bindString(9, jumpPoint);
        }
 
        String grayScale = entity.getGrayScale();
        if (grayScale != null) {
            stmt.bindString(10, grayScale);
        }
 
        String startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindString(11, startTime);
        }
 
        String endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindString(12, endTime);
        }
        // Bound with no null check because the Property declares ordby as int; ordinal 12 goes to
        // bind index 13, between END_TIME at 12 and GAME_TYPE at 14.
        stmt.bindLong(13, entity.getOrdby());
 
        String gameType = entity.getGameType();
        if (gameType != null) {
            stmt.bindString(14, gameType);
        }
    }

    /**
     * Mirrors the DatabaseStatement overload index for index, for Android's SQLiteStatement; a
     * change to one must be copied to the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Category entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String catId = entity.getCatId();
        if (catId != null) {
            stmt.bindString(2, catId);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String isHot = entity.getIsHot();
        if (isHot != null) {
            stmt.bindString(5, isHot);
        }
 
        String statesName = entity.getStatesName();
        if (statesName != null) {
            stmt.bindString(6, statesName);
        }
 
        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(7, iconUrl);
        }
 
        String jumpType = entity.getJumpType();
        if (jumpType != null) {
            stmt.bindString(8, jumpType);
        }
 
        String jumpPoint = entity.getJumpPoint();
        if (jumpPoint != null) {
            stmt.bindString(9, jumpPoint);
        }
 
        String grayScale = entity.getGrayScale();
        if (grayScale != null) {
            stmt.bindString(10, grayScale);
        }
 
        String startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindString(11, startTime);
        }
 
        String endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindString(12, endTime);
        }
        stmt.bindLong(13, entity.getOrdby());
 
        String gameType = entity.getGameType();
        if (gameType != null) {
            stmt.bindString(14, gameType);
        }
    }

    /**
     * Only the first column of this entity's range is read; a NULL there yields null rather than
     * 0.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Builds an empty Category and delegates to the filling overload, keeping a single mapping
     * from columns to setters.
     */
    @Override
    public Category readEntity(Cursor cursor, int offset) {
        Category entity = new Category();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Category entity, int offset) {
        // Every getter reads offset plus the Property ordinal; with offset 3, for instance, NAME
        // (ordinal 3) comes from cursor column 6.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCatId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIsHot(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setStatesName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIconUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setJumpType(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setJumpPoint(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setGrayScale(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setStartTime(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setEndTime(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        // Plain getInt with no isNull check, which relies on ORDBY being NOT NULL.
        entity.setOrdby(cursor.getInt(offset + 12));
        entity.setGameType(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
     }

    /**
     * The row id from the insert becomes the entity's id, so the object and its row stay linked
     * for later updates and deletes.
     */
    @Override
    protected final Long updateKeyAfterInsert(Category entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * A null entity gives a null key rather than an exception.
     */
    @Override
    public Long getKey(Category entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Calls getId on the entity directly, so it needs a non-null Category; false means the entity
     * has no id yet.
     */
    @Override
    public boolean hasKey(Category entity) {
        return entity.getId() != null;
    }

    /**
     * Declares Category instances updateable, which readEntity(cursor, entity, offset) carries out
     * by overwriting each field of an existing object.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
