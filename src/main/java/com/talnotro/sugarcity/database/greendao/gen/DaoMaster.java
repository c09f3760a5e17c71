/*
 * Holds the schema version and the list of DAO classes for one database, and turns them into
 * sessions. createAllTables and dropAllTables run each DAO's static table statement in one fixed
 * order. OpenHelper calls createAllTables when Android creates the database, and DevOpenHelper
 * drops and rebuilds every table on a version change. The constructor registers each DAO class so
 * that the base class keeps one DaoConfig per DAO in daoConfigMap. newSession hands that map to a
 * DaoSession, which builds the DAO instances, so a DaoMaster must exist before any session.
 */
package com.talnotro.sugarcity.database.greendao.gen;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 29): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {

    /**
     * Passed to both the open helper and the base class; when it is greater than the version
     * stored in the database file, Android's open helper calls onUpgrade with the stored value as
     * oldVersion.
     */
    public static final int SCHEMA_VERSION = 29;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists false, a table that already exists makes execSQL throw, so the false
        // flag only suits a database that has no tables yet.
        CategoryDao.createTable(db, ifNotExists);
        RegionDao.createRegionTable(db,ifNotExists);
        RelationDao.createRelationTable(db,ifNotExists);
        AdsRelationDao.createTable(db,ifNotExists);
        DeveloperRelationDao.createTable(db,ifNotExists);
        CardDao.createTable(db, ifNotExists);
        ActivityStateDao.createTable(db,ifNotExists);
        AppDao.createTable(db, ifNotExists);
        RecommendAppDao.createTable(db, ifNotExists);
        MyGameAppDao.createTable(db, ifNotExists);
        ShortCutAppDao.createTable(db, ifNotExists);
        AdsCampaignDao.createTable(db,ifNotExists);
        ApplyingDao.createTable(db,ifNotExists);
        HistoryDao.createTable(db,ifNotExists);
        AdsDao.createTable(db, ifNotExists);
        LoopAdsDao.createTable(db,ifNotExists);
        NewsLetterDao.createNewsLetterTable(db,ifNotExists);
        HeadLineDao.createTable(db,ifNotExists);
        RanksDao.createRanksTable(db,ifNotExists);
        UserMagicDao.createTable(db,ifNotExists);
        UserDao.createTable(db,ifNotExists);
        ColumnDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // With ifExists true, each drop does nothing for a missing table, so a database that lacks
        // some of these tables can still be cleared without an error.
        CategoryDao.dropTable(db, ifExists);
        RegionDao.dropRegionTable(db,ifExists);
        RelationDao.dropRelationTable(db,ifExists);
        AdsRelationDao.dropTable(db,ifExists);
        DeveloperRelationDao.dropTable(db,ifExists);
        CardDao.dropTable(db, ifExists);
        ActivityStateDao.dropTable(db,ifExists);
        AppDao.dropTable(db, ifExists);
        RecommendAppDao.dropTable(db, ifExists);
        MyGameAppDao.dropTable(db, ifExists);
        ShortCutAppDao.dropTable(db, ifExists);
        AdsCampaignDao.dropTable(db,ifExists);
        ApplyingDao.dropTable(db,ifExists);
        HistoryDao.dropTable(db,ifExists);
        AdsDao.dropTable(db, ifExists);
        LoopAdsDao.dropTable(db,ifExists);
        NewsLetterDao.dropNewsLetterTable(db,ifExists);
        HeadLineDao.dropTable(db,ifExists);
        RanksDao.dropRanksTable(db,ifExists);
        UserMagicDao.dropTable(db,ifExists);
        UserDao.dropTable(db,ifExists);
        ColumnDao.dropTable(db, ifExists);
    }
    
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false is enough here because onCreate runs when the database is first created,
            // before any table exists.
            createAllTables(db, false);
        }
    }
    
    /** Drops all tables on upgrade. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Every row in every listed table is lost. The drop must come first, since onCreate
            // uses createAllTables(db, false) and would throw on tables still present. Example: a
            // file stored at version 28 and opened with version 29 logs the message and comes back
            // with all tables empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the raw Android database in greenDAO's Database interface and reuses the other
        // constructor.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        // Each registerDaoClass builds a DaoConfig for the class and stores it in daoConfigMap
        // under that class. DaoSession looks every DAO up by exactly these keys, so each DAO it
        // builds must be registered here.
        super(db, SCHEMA_VERSION);
        registerDaoClass(CategoryDao.class);
        registerDaoClass(RegionDao.class);
        registerDaoClass(RelationDao.class);
        registerDaoClass(AdsRelationDao.class);
        registerDaoClass(DeveloperRelationDao.class);
        registerDaoClass(CardDao.class);
        registerDaoClass(ActivityStateDao.class);
        registerDaoClass(AppDao.class);
        registerDaoClass(RecommendAppDao.class);
        registerDaoClass(MyGameAppDao.class);
        registerDaoClass(ShortCutAppDao.class);
        registerDaoClass(AdsCampaignDao.class);
        registerDaoClass(ApplyingDao.class);
        registerDaoClass(HistoryDao.class);
        registerDaoClass(AdsDao.class);
        registerDaoClass(LoopAdsDao.class);
        registerDaoClass(NewsLetterDao.class);
        registerDaoClass(HeadLineDao.class);
        registerDaoClass(RanksDao.class);
        registerDaoClass(UserMagicDao.class);
        registerDaoClass(UserDao.class);
        registerDaoClass(ColumnDao.class);
    }

    public DaoSession newSession() {
        // Session scope caches loaded entities by key, so loading the same row twice in one
        // session returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        // IdentityScopeType.None creates no cache, so each load builds a fresh object.
        return new DaoSession(db, type, daoConfigMap);
    }
}
