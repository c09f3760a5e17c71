/*
 * Stores RecommendApp objects in the RECOMMEND_APP SQLite table via greenDAO's AbstractDao, keyed
 * by a nullable Long id. createTable and dropTable manage the schema. The base class calls
 * bindValues to write an entity into a statement, readKey and readEntity to rebuild it from a
 * cursor row, and updateKeyAfterInsert to store the id SQLite assigned. Apart from the key, every
 * field is a String in a nullable TEXT column, so any of them may be absent both when written and
 * when read back. The eleven columns share one order: ordinal n is cursor offset n and bind
 * parameter n plus one.
 */
package com.talnotro.sugarcity.database.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.talnotro.sugarcity.model.app.RecommendApp;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "RECOMMEND_APP".
*/
public class RecommendAppDao extends AbstractDao<RecommendApp, Long> {

    /**
     * createTable and dropTable write the table name as a literal rather than using this constant,
     * so both must follow any rename.
     */
    public static final String TABLENAME = "RECOMMEND_APP";

    /**
     * Properties of entity RecommendApp.<br/>
     * Can be used for referencing column names.
    */
    public static class Properties {
        /**
         * Only id is the primary key, mapped to SQLite's _id; appId is a separate String column,
         * not the row key.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property appId = new Property(1, String.class, "appId", false, "APP_ID");
        public final static Property name = new Property(2, String.class, "name", false, "NAME");
        public final static Property packageName = new Property(3, String.class, "packageName", false, "PACKAGE_NAME");
        /**
         * updateTime, packageSize and downloadCount are Strings, so their columns are TEXT and
         * sort as text: "10" orders before "9".
         */
        public final static Property updateTime = new Property(4, String.class, "updateTime", false, "UPDATE_TIME");
        public final static Property gameType = new Property(5, String.class, "gameType", false, "GAME_TYPE");
        public final static Property categoryId = new Property(6, String.class, "categoryId", false, "CATEGORY_ID");
        public final static Property categoryName = new Property(7, String.class, "categoryName", false, "CATEGORY_NAME");
        public final static Property categoryType = new Property(8, String.class, "categoryType", false, "CATEGORY_TYPE");
        public final static Property packageSize = new Property(9, String.class, "packageSize", false, "PACKAGE_SIZE");
        public final static Property downloadCount = new Property(10, String.class, "downloadCount", false, "DOWNLOAD_COUNT");
    }


    public RecommendAppDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With false the statement fails when RECOMMEND_APP exists already; true makes repeat
        // calls do nothing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, so an insert without a key gets its id from SQLite.
        db.execSQL("CREATE TABLE " + constraint + "\"RECOMMEND_APP\" (" +
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"APP_ID\" TEXT," + // 1: appId
                "\"NAME\" TEXT," + // 2: name
                "\"PACKAGE_NAME\" TEXT," + // 3: packageName
                "\"UPDATE_TIME\" TEXT," + // 4: updateTime
                "\"GAME_TYPE\" TEXT," + // 5: gameType
                "\"CATEGORY_ID\" TEXT," + // 6: categoryId
                "\"CATEGORY_NAME\" TEXT," + // 7: categoryName
                "\"CATEGORY_TYPE\" TEXT," + // 8: categoryType
                "\"PACKAGE_SIZE\" TEXT," + // 9: packageSize
                "\"DOWNLOAD_COUNT\" TEXT);"); // 10: downloadCount
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, dropping a missing table is an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RECOMMEND_APP\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RecommendApp entity) {
        // Every bind below is conditional, so clearing first is what turns a null field into NULL
        // instead of a value from an earlier use of the statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 unbound, letting SQLite pick the row id on insert.
            stmt.bindLong(1, id);
        }
 
        String appId = entity.getAppId();
        if (appId != null) {
            // The parameter is the ordinal plus one: appId, ordinal 1, binds to 2; downloadCount,
            // ordinal 10, binds to 11.
            stmt.bindString(2, appId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(4, packageName);
        }
 
        String updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindString(5, updateTime);
        }
 
        String gameType = entity.getGameType();
        if (gameType != null) {
            stmt.bindString(6, gameType);
        }
 
        String categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindString(7, categoryId);
        }
 
        String categoryName = entity.getCategoryName();
        if (categoryName != null) {
            stmt.bindString(8, categoryName);
        }
 
        String categoryType = entity.getCategoryType();
        if (categoryType != null) {
            stmt.bindString(9, categoryType);
        }
 
        String packageSize = entity.getPackageSize();
        if (packageSize != null) {
            stmt.bindString(10, packageSize);
        }
 
        // An entity whose only set field is id writes NULL to all ten other columns.
        String downloadCount = entity.getDownloadCount();
        if (downloadCount != null) {
            stmt.bindString(11, downloadCount);
        }
    }

    /**
     * Same logic as the DatabaseStatement overload for a raw Android SQLiteStatement; the two must
     * keep matching indexes.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, RecommendApp entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String appId = entity.getAppId();
        if (appId != null) {
            stmt.bindString(2, appId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(4, packageName);
        }
 
        String updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindString(5, updateTime);
        }
 
        String gameType = entity.getGameType();
        if (gameType != null) {
            stmt.bindString(6, gameType);
        }
 
        String categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindString(7, categoryId);
        }
 
        String categoryName = entity.getCategoryName();
        if (categoryName != null) {
            stmt.bindString(8, categoryName);
        }
 
        String categoryType = entity.getCategoryType();
        if (categoryType != null) {
            stmt.bindString(9, categoryType);
        }
 
        String packageSize = entity.getPackageSize();
        if (packageSize != null) {
            stmt.bindString(10, packageSize);
        }
 
        String downloadCount = entity.getDownloadCount();
        if (downloadCount != null) {
            stmt.bindString(11, downloadCount);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Only the column at offset is read, so the key must lead this entity's columns; NULL
        // gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public RecommendApp readEntity(Cursor cursor, int offset) {
        // Creates a blank entity and fills it through the three-argument readEntity.
        RecommendApp entity = new RecommendApp();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, RecommendApp entity, int offset) {
        // offset is where this entity's columns start; with offset 4, _id is column 4 and
        // DOWNLOAD_COUNT is column 14.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // Every column, not just the key, is checked with isNull, since none is declared NOT NULL.
        entity.setAppId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPackageName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUpdateTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setGameType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCategoryId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCategoryName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCategoryType(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPackageSize(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setDownloadCount(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
     }

    @Override
    protected final Long updateKeyAfterInsert(RecommendApp entity, long rowId) {
        // After an insert with, for example, rowId 12, the entity's id becomes 12 and 12 is
        // returned as the key.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * Returns null for a null entity and for one whose id has not been set.
     */
    @Override
    public Long getKey(RecommendApp entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(RecommendApp entity) {
        // Calls entity.getId() directly, so entity must be non-null; the result is true only after
        // an id was set, by the caller or by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
