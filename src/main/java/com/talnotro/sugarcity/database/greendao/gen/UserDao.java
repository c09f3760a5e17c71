/*
 * Maps UserProfile objects to rows of the USER table and back. createTable and dropTable run the
 * schema statements, and bindValues copies entity getters into insert or update parameters.
 * readKey and both readEntity methods read a row starting at a cursor offset, and
 * updateKeyAfterInsert writes the generated row id back into the entity. All of these share the
 * column positions: position n in Properties is cursor column offset + n and statement parameter n
 * + 1.
 */
package com.talnotro.sugarcity.database.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.talnotro.sugarcity.model.user.UserProfile;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "USER".
*/
public class UserDao extends AbstractDao<UserProfile, Long> {

    public static final String TABLENAME = "USER";

    /**
     * Properties of entity UserProfile.<br/>
     * Can be used for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property gives its ordinal, Java type, property name, primary-key flag and column
         * name; the ordinal must match the cursor position read in readEntity and, plus one, the
         * parameter index bound in bindValues.
         */
        public final static Property ID = new Property(0, Long.class, "ID", true, "_id");
        public final static Property userId = new Property(1, String.class, "UserId", false, "USER_ID");
        public final static Property name = new Property(2, String.class, "Name", false, "NAME");
        public final static Property gender = new Property(3, String.class, "Gender", false, "GENDER");
        public final static Property birthday = new Property(4, String.class, "Birthday", false, "BIRTHDAY");
        public final static Property contry = new Property(5, String.class, "Contry", false, "CONTRY");
        public final static Property phone = new Property(6, String.class, "Phone", false, "PHONE");
        public final static Property email = new Property(7, String.class, "Email", false, "EMAIL");
        public final static Property mPhotoUrl = new Property(8, String.class, "mPhotoUrl", false, "M_PHOTO_URL");
        public final static Property realNameInfo = new Property(9, String.class, "realNameInfo", false, "REAL_NAME_INFO");
    }


    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table, including its current columns, is left as it
        // is and no error is raised.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is declared INTEGER PRIMARY KEY, so it is SQLite's rowid: an insert with no id bound
        // lets SQLite assign the next value, which updateKeyAfterInsert then stores.
        db.execSQL("CREATE TABLE " + constraint + "\"USER\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: ID
                "\"USER_ID\" TEXT," + // 1: userId
                "\"NAME\" TEXT," + // 2: name
                "\"GENDER\" TEXT," + // 3: gender
                "\"BIRTHDAY\" TEXT," + // 4: birthday
                "\"CONTRY\" TEXT," + // 5: contry
                "\"PHONE\" TEXT," + // 6: phone
                "\"EMAIL\" TEXT," + // 7: email
                "\"M_PHOTO_URL\" TEXT," + // 8: mPhotoUrl
                "\"REAL_NAME_INFO\" TEXT);"); // 9: realNameInfo
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserProfile entity) {
        // Statements are reused, and a null field below is skipped rather than bound, so without
        // this clear a skipped parameter would keep the previous entity's value instead of
        // becoming NULL.
        stmt.clearBindings();
 
        // Parameter indexes are 1-based, one more than the Property ordinal; a null id leaves _id
        // unbound, so an insert gets a new rowid.
        Long ID = entity.getId();
        if (ID != null) {
            stmt.bindLong(1, ID);
        }
 
        // Getters pair with columns as written here: nickname to USER_ID (2), mobile to NAME (3),
        // email to GENDER (4), address to BIRTHDAY (5), city to CONTRY (6), province to PHONE (7),
        // zip code to EMAIL (8), birthday to M_PHOTO_URL (9) and avatar to REAL_NAME_INFO (10).
        String userId = entity.getNickname();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String name = entity.getMobile();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String gender = entity.getEmail();
        if (gender != null) {
            stmt.bindString(4, gender);
        }
 
        String birthday = entity.getAddress();
        if (birthday != null) {
            stmt.bindString(5, birthday);
        }
 
        String contry = entity.getCity();
        if (contry != null) {
            stmt.bindString(6, contry);
        }
 
        String phone = entity.getProvince();
        if (phone != null) {
            stmt.bindString(7, phone);
        }
 
        String email = entity.getZipCode();
        if (email != null) {
            stmt.bindString(8, email);
        }
 
        String mPhotoUrl = entity.getBirthday();
        if (mPhotoUrl != null) {
            stmt.bindString(9, mPhotoUrl);
        }
 
        String realNameInfo = entity.getAvatar();
        if (realNameInfo != null) {
            stmt.bindString(10, realNameInfo);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserProfile entity) {
        // Same bindings as the DatabaseStatement version, for the raw Android statement type; the
        // two must stay in step so a row comes out the same whichever path wrote it.
        stmt.clearBindings();
 
        Long ID = entity.getId();
        if (ID != null) {
            stmt.bindLong(1, ID);
        }
 
        String userId = entity.getNickname();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String name = entity.getMobile();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String gender = entity.getEmail();
        if (gender != null) {
            stmt.bindString(4, gender);
        }
 
        String birthday = entity.getAddress();
        if (birthday != null) {
            stmt.bindString(5, birthday);
        }
 
        String contry = entity.getCity();
        if (contry != null) {
            stmt.bindString(6, contry);
        }
 
        String phone = entity.getProvince();
        if (phone != null) {
            stmt.bindString(7, phone);
        }
 
        String email = entity.getZipCode();
        if (email != null) {
            stmt.bindString(8, email);
        }
 
        String mPhotoUrl = entity.getBirthday();
        if (mPhotoUrl != null) {
            stmt.bindString(9, mPhotoUrl);
        }
 
        String realNameInfo = entity.getAvatar();
        if (realNameInfo != null) {
            stmt.bindString(10, realNameInfo);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public UserProfile readEntity(Cursor cursor, int offset) {
        // Reads ten columns from offset to offset + 9. With offset 4, as when these columns follow
        // others in a joined query, _id is column 4 and REAL_NAME_INFO is column 13. The values go
        // to the constructor in column order.
        UserProfile entity = new UserProfile(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // ID
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // gender
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // birthday
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // contry
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // phone
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // email
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // mPhotoUrl
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // realNameInfo
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, UserProfile entity, int offset) {
        // Refills an existing object with the reverse of the pairing in bindValues, so a written
        // row reads back into the same fields, for example USER_ID into nickname.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNickname(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMobile(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setEmail(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAddress(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCity(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setProvince(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setZipCode(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setBirthday(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setAvatar(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(UserProfile entity, long rowId) {
        // Runs after an insert, so an entity saved with a null id now carries the rowid SQLite
        // chose, say 7; the returned 7 is the key the base class then uses for that entity.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(UserProfile entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserProfile entity) {
        // Unlike getKey, this needs a non-null entity; it is true once an id has been set, either
        // by the caller or by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class run its update operations on UserProfile rows.
        return true;
    }
    
}
