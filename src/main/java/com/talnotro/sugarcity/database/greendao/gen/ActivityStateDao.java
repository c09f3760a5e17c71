/*
 * Maps ActivityState objects to and from rows of one SQLite table for greenDAO. The table has a
 * primitive long primary key in _id and five nullable text columns. Properties gives each field
 * its column and ordinal. The two bindValues overloads write an entity at statement index ordinal
 * + 1, and readEntity reads it back at cursor position offset + ordinal. All of these must keep
 * the column order of createTable. After an insert, updateKeyAfterInsert copies the SQLite row id
 * back into the entity.
 */
package com.talnotro.sugarcity.database.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.talnotro.sugarcity.model.activity.ActivityState;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ACTIVITY_STATE".
*/
public class ActivityStateDao extends AbstractDao<ActivityState, Long> {

    public static final String TABLENAME = "ACTIVITY_STATE";

    /**
     * Properties of entity ActivityState.<br/>
     * Can be used for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0, with the primary-key flag set; it is the only property held in a primitive,
         * so it can never be null.
         */
        public final static Property id = new Property(0, long.class, "id", true, "_id");
        public final static Property activityId = new Property(1, String.class, "activityId", false, "ACTIVITY_ID");
        public final static Property activityName = new Property(2, String.class, "activityName", false, "ACTIVITY_NAME");
        public final static Property activityUrl = new Property(3, String.class, "activityUrl", false, "ACTIVITY_URL");
        public final static Property activityState = new Property(4, String.class, "activityState", false, "ACTIVITY_STATE");
        public final static Property drawDesc = new Property(5, String.class, "drawDesc", false, "DRAW_DESC");
    }


    public ActivityStateDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing schema does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ACTIVITY_STATE\" (" +
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"ACTIVITY_ID\" TEXT," + // 1: activityId
                "\"ACTIVITY_NAME\" TEXT," + // 2: activityName
                "\"ACTIVITY_URL\" TEXT," + // 3: activityUrl
                "\"ACTIVITY_STATE\" TEXT," + // 4: activityState
                "\"DRAW_DESC\" TEXT);"); // 5: drawDesc
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ACTIVITY_STATE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ActivityState entity) {
        // The statement may be reused, and a null field skips its bind. Clearing first makes that
        // index NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
        // The id is a primitive, so it is always bound: the row is written with whatever id the
        // entity holds, including 0.
        stmt.bindLong(1, entity.getId());
 
        String activityId = entity.getActivityId();
        if (activityId != null) {
            stmt.bindString(2, activityId);
        }
 
        String activityName = entity.getActivityName();
        if (activityName != null) {
            stmt.bindString(3, activityName);
        }
 
        String activityUrl = entity.getActivityUrl();
        if (activityUrl != null) {
            stmt.bindString(4, activityUrl);
        }
 
        String activityState = entity.getActivityState();
        if (activityState != null) {
            stmt.bindString(5, activityState);
        }
 
        String drawDesc = entity.getDrawDesc();
        if (drawDesc != null) {
            stmt.bindString(6, drawDesc);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ActivityState entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String activityId = entity.getActivityId();
        if (activityId != null) {
            stmt.bindString(2, activityId);
        }
 
        String activityName = entity.getActivityName();
        if (activityName != null) {
            stmt.bindString(3, activityName);
        }
 
        String activityUrl = entity.getActivityUrl();
        if (activityUrl != null) {
            stmt.bindString(4, activityUrl);
        }
 
        String activityState = entity.getActivityState();
        if (activityState != null) {
            stmt.bindString(5, activityState);
        }
 
        String drawDesc = entity.getDrawDesc();
        if (drawDesc != null) {
            stmt.bindString(6, drawDesc);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits in the first column of this entity's block. offset shifts it when the
        // entity's columns are not the first ones in the cursor.
        return cursor.getLong(offset + 0);
    }

    @Override
    public ActivityState readEntity(Cursor cursor, int offset) {
        ActivityState entity = new ActivityState();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ActivityState entity, int offset) {
        // There is no isNull check here, because the primitive id has no null to take.
        entity.setId(cursor.getLong(offset + 0));
        // Each text column is checked with isNull first, so an absent value stays null in the
        // entity.
        entity.setActivityId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setActivityName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setActivityUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setActivityState(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDrawDesc(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }

    @Override
    protected final Long updateKeyAfterInsert(ActivityState entity, long rowId) {
        // For an INTEGER PRIMARY KEY the row id is the key itself. An entity inserted with id 42
        // gets rowId 42, which is written back.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ActivityState entity) {
        // Returns null only for a null entity; any other entity gives its id, boxed.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ActivityState entity) {
        // the primitive key is always set
        return true;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets greenDAO update these entities in place, matched by their key.
        return true;
    }

}
