/*
 * Maps MyGameApp objects to rows of the 46-column SQLite table MY_GAME_APP and back, through
 * greenDAO's AbstractDao. The key is a Long id in "_id", an INTEGER PRIMARY KEY, which SQLite
 * assigns on insert when it is left null. updateKeyAfterInsert then copies that id back into the
 * entity. The only non-string field is the boolean selected, stored as a NOT NULL integer 1 or 0.
 * Every other field is nullable TEXT. Each property's ordinal fixes three positions: its column in
 * createTable, its bind index (ordinal + 1) and its cursor index (offset + ordinal). Adding or
 * moving a column means updating the Properties list, createTable, both bindValues methods and
 * readEntity together.
 */
package com.talnotro.sugarcity.database.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.talnotro.sugarcity.model.app.MyGameApp;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MY_GAME_APP".
*/
public class MyGameAppDao extends AbstractDao<MyGameApp, Long> {

    /**
     * The table name appears again as a quoted literal in createTable and dropTable.
     */
    public static final String TABLENAME = "MY_GAME_APP";

    /**
     * Properties of entity MyGameApp.<br/>
     * Can be used for referencing column names.
    */
    public static class Properties {
        /**
         * The arguments are ordinal, Java type, property name, primary-key flag and column name.
         * Only this property has the flag set, which maps id to "_id".
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property appId = new Property(1, String.class, "appId", false, "APP_ID");
        public final static Property name = new Property(2, String.class, "name", false, "NAME");
        public final static Property packageName = new Property(3, String.class, "packageName", false, "PACKAGE_NAME");
        public final static Property updateTime = new Property(4, String.class, "updateTime", false, "UPDATE_TIME");
        public final static Property gameType = new Property(5, String.class, "gameType", false, "GAME_TYPE");
        public final static Property categoryId = new Property(6, String.class, "categoryId", false, "CATEGORY_ID");
        public final static Property categoryName = new Property(7, String.class, "categoryName", false, "CATEGORY_NAME");
        public final static Property categoryType = new Property(8, String.class, "categoryType", false, "CATEGORY_TYPE");
        public final static Property packageSize = new Property(9, String.class, "packageSize", false, "PACKAGE_SIZE");
        /**
         * downloadCount and exactCount hold numbers as strings. In SQL, comparisons and ORDER BY
         * on these TEXT columns are therefore textual, so "10" sorts before "9".
         */
        public final static Property downloadCount = new Property(10, String.class, "downloadCount", false, "DOWNLOAD_COUNT");
        public final static Property exactCount = new Property(11, String.class, "exactCount", false, "EXACT_COUNT");
        public final static Property commentStar = new Property(12, String.class, "commentStar", false, "COMMENT_STAR");
        public final static Property commentCount = new Property(13, String.class, "commentCount", false, "COMMENT_COUNT");
        public final static Property gift = new Property(14, String.class, "gift", false, "GIFT");
        public final static Property integral = new Property(15, String.class, "integral", false, "INTEGRAL");
        public final static Property apkDownloadPath = new Property(16, String.class, "apkDownloadPath", false, "APK_DOWNLOAD_PATH");
        public final static Property descContent = new Property(17, String.class, "descContent", false, "DESC_CONTENT");
        public final static Property creator = new Property(18, String.class, "creator", false, "CREATOR");
        public final static Property apkVersion = new Property(19, String.class, "apkVersion", false, "APK_VERSION");
        public final static Property versionCode = new Property(20, String.class, "versionCode", false, "VERSION_CODE");
        public final static Property apkDeployTime = new Property(21, String.class, "apkDeployTime", false, "APK_DEPLOY_TIME");
        public final static Property apkLastUpdateTime = new Property(22, String.class, "apkLastUpdateTime", false, "APK_LAST_UPDATE_TIME");
        public final static Property iconDownloadPath = new Property(23, String.class, "iconDownloadPath", false, "ICON_DOWNLOAD_PATH");
        public final static Property iconDimension = new Property(24, String.class, "iconDimension", false, "ICON_DIMENSION");
        public final static Property bannerDownloadPath = new Property(25, String.class, "bannerDownloadPath", false, "BANNER_DOWNLOAD_PATH");
        public final static Property bannerDimension = new Property(26, String.class, "bannerDimension", false, "BANNER_DIMENSION");
        public final static Property bannerType = new Property(27, String.class, "bannerType", false, "BANNER_TYPE");
        public final static Property videoUrl = new Property(28, String.class, "videoUrl", false, "VIDEO_URL");
        /**
         * The five scroll slots, 0 to 4, each take a pair of ordinals for a download path and a
         * dimension, running from 29 to 38 in that alternating order.
         */
        public final static Property scroll0DownloadPath = new Property(29, String.class, "scroll0DownloadPath", false, "SCROLL0_DOWNLOAD_PATH");
        public final static Property scroll0Dimension = new Property(30, String.class, "scroll0Dimension", false, "SCROLL0_DIMENSION");
        public final static Property scroll1DownloadPath = new Property(31, String.class, "scroll1DownloadPath", false, "SCROLL1_DOWNLOAD_PATH");
        public final static Property scroll1Dimension = new Property(32, String.class, "scroll1Dimension", false, "SCROLL1_DIMENSION");
        public final static Property scroll2DownloadPath = new Property(33, String.class, "scroll2DownloadPath", false, "SCROLL2_DOWNLOAD_PATH");
        public final static Property scroll2Dimension = new Property(34, String.class, "scroll2Dimension", false, "SCROLL2_DIMENSION");
        public final static Property scroll3DownloadPath = new Property(35, String.class, "scroll3DownloadPath", false, "SCROLL3_DOWNLOAD_PATH");
        public final static Property scroll3Dimension = new Property(36, String.class, "scroll3Dimension", false, "SCROLL3_DIMENSION");
        public final static Property scroll4DownloadPath = new Property(37, String.class, "scroll4DownloadPath", false, "SCROLL4_DOWNLOAD_PATH");
        public final static Property scroll4Dimension = new Property(38, String.class, "scroll4Dimension", false, "SCROLL4_DIMENSION");
        public final static Property userName = new Property(39, String.class, "userName", false, "USER_NAME");
        public final static Property email = new Property(40, String.class, "email", false, "EMAIL");
        public final static Property website = new Property(41, String.class, "website", false, "WEBSITE");
        /**
         * Despite its name, isGoogleObtain is a String, bound with bindString and read with
         * getString, with no boolean conversion.
         */
        public final static Property isGoogleObtain = new Property(42, String.class, "isGoogleObtain", false, "IS_GOOGLE_OBTAIN");
        public final static Property processStatus = new Property(43, String.class, "processStatus", false, "PROCESS_STATUS");
        /**
         * selected is the only primitive field and so can never be null. It maps to INTEGER NOT
         * NULL and is converted to and from 1/0 in the binding and reading code.
         */
        public final static Property selected = new Property(44, boolean.class, "selected", false, "SELECTED");
        /**
         * md5 comes after selected, at ordinal 45, which makes it the last column and the last
         * bind placeholder (46).
         */
        public final static Property md5 = new Property(45, String.class, "md5", false, "MD5");
    }


    /**
     * Both arguments go straight to AbstractDao, which takes the table's columns and statements
     * from config.
     */
    public MyGameAppDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true, the clause turns a repeated call into a no-op. When it is
        // false, creating over an existing table makes SQLite throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order in this statement must equal the ordinals in Properties, because
        // binding and reading address columns by position, not by name.
        db.execSQL("CREATE TABLE " + constraint + "\"MY_GAME_APP\" (" +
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
                "\"DOWNLOAD_COUNT\" TEXT," + // 10: downloadCount
                "\"EXACT_COUNT\" TEXT," + // 11: exactCount
                "\"COMMENT_STAR\" TEXT," + // 12: commentStar
                "\"COMMENT_COUNT\" TEXT," + // 13: commentCount
                "\"GIFT\" TEXT," + // 14: gift
                "\"INTEGRAL\" TEXT," + // 15: integral
                "\"APK_DOWNLOAD_PATH\" TEXT," + // 16: apkDownloadPath
                "\"DESC_CONTENT\" TEXT," + // 17: descContent
                "\"CREATOR\" TEXT," + // 18: creator
                "\"APK_VERSION\" TEXT," + // 19: apkVersion
                "\"VERSION_CODE\" TEXT," + // 20: versionCode
                "\"APK_DEPLOY_TIME\" TEXT," + // 21: apkDeployTime
                "\"APK_LAST_UPDATE_TIME\" TEXT," + // 22: apkLastUpdateTime
                "\"ICON_DOWNLOAD_PATH\" TEXT," + // 23: iconDownloadPath
                "\"ICON_DIMENSION\" TEXT," + // 24: iconDimension
                "\"BANNER_DOWNLOAD_PATH\" TEXT," + // 25: bannerDownloadPath
                "\"BANNER_DIMENSION\" TEXT," + // 26: bannerDimension
                "\"BANNER_TYPE\" TEXT," + // 27: bannerType
                "\"VIDEO_URL\" TEXT," + // 28: videoUrl
                "\"SCROLL0_DOWNLOAD_PATH\" TEXT," + // 29: scroll0DownloadPath
                "\"SCROLL0_DIMENSION\" TEXT," + // 30: scroll0Dimension
                "\"SCROLL1_DOWNLOAD_PATH\" TEXT," + // 31: scroll1DownloadPath
                "\"SCROLL1_DIMENSION\" TEXT," + // 32: scroll1Dimension
                "\"SCROLL2_DOWNLOAD_PATH\" TEXT," + // 33: scroll2DownloadPath
                "\"SCROLL2_DIMENSION\" TEXT," + // 34: scroll2Dimension
                "\"SCROLL3_DOWNLOAD_PATH\" TEXT," + // 35: scroll3DownloadPath
                "\"SCROLL3_DIMENSION\" TEXT," + // 36: scroll3Dimension
                "\"SCROLL4_DOWNLOAD_PATH\" TEXT," + // 37: scroll4DownloadPath
                "\"SCROLL4_DIMENSION\" TEXT," + // 38: scroll4Dimension
                "\"USER_NAME\" TEXT," + // 39: userName
                "\"EMAIL\" TEXT," + // 40: email
                "\"WEBSITE\" TEXT," + // 41: website
                "\"IS_GOOGLE_OBTAIN\" TEXT," + // 42: isGoogleObtain
                "\"PROCESS_STATUS\" TEXT," + // 43: processStatus
                "\"SELECTED\" INTEGER NOT NULL," + // 44: selected
                "\"MD5\" TEXT);"); // 45: md5
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // When ifExists is false, dropping a missing table makes SQLite throw; when it is true,
        // nothing happens.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MY_GAME_APP\"";
        db.execSQL(sql);
    }

    /**
     * AbstractDao fills its insert statements through this method, and the value part of its
     * update statements too. Placeholders are numbered from 1, so each field is bound at its
     * ordinal plus one.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, MyGameApp entity) {
        // The statement object is cached and reused. Clearing resets all 46 placeholders to NULL,
        // so a field skipped below because it is null stores NULL instead of the previous entity's
        // value.
        stmt.clearBindings();
 
        // A null id leaves placeholder 1 NULL. Because "_id" is an INTEGER PRIMARY KEY, SQLite
        // then picks a fresh row id on insert.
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
 
        // Example of the index rule: packageSize has ordinal 9, so it is bound at 10.
        String packageSize = entity.getPackageSize();
        if (packageSize != null) {
            stmt.bindString(10, packageSize);
        }
 
        String downloadCount = entity.getDownloadCount();
        if (downloadCount != null) {
            stmt.bindString(11, downloadCount);
        }
 
        String exactCount = entity.getExactCount();
        if (exactCount != null) {
            stmt.bindString(12, exactCount);
        }
 
        String commentStar = entity.getCommentStar();
        if (commentStar != null) {
            stmt.bindString(13, commentStar);
        }
 
        String commentCount = entity.getCommentCount();
        if (commentCount != null) {
            stmt.bindString(14, commentCount);
        }
 
        String gift = entity.getGift();
        if (gift != null) {
            stmt.bindString(15, gift);
        }
 
        // integral (ordinal 15) goes to placeholder 16; like every String field, a null value is
        // not bound and ends up NULL.
        String integral = entity.getIntegral();
        if (integral != null) {
            stmt.bindString(16, integral);
        }
 
        String apkDownloadPath = entity.getApkDownloadPath();
        if (apkDownloadPath != null) {
            stmt.bindString(17, apkDownloadPath);
        }
 
        String descContent = entity.getDescContent();
        if (descContent != null) {
            stmt.bindString(18, descContent);
        }
 
        String creator = entity.getCreator();
        if (creator != null) {
            stmt.bindString(19, creator);
        }
 
        String apkVersion = entity.getApkVersion();
        if (apkVersion != null) {
            stmt.bindString(20, apkVersion);
        }
 
        String versionCode = entity.getVersionCode();
        if (versionCode != null) {
            stmt.bindString(21, versionCode);
        }
 
        String apkDeployTime = entity.getApkDeployTime();
        if (apkDeployTime != null) {
            stmt.bindString(22, apkDeployTime);
        }
 
        String apkLastUpdateTime = entity.getApkLastUpdateTime();
        if (apkLastUpdateTime != null) {
            stmt.bindString(23, apkLastUpdateTime);
        }
 
        String iconDownloadPath = entity.getIconDownloadPath();
        if (iconDownloadPath != null) {
            stmt.bindString(24, iconDownloadPath);
        }
 
        String iconDimension = entity.getIconDimension();
        if (iconDimension != null) {
            stmt.bindString(25, iconDimension);
        }
 
        String bannerDownloadPath = entity.getBannerDownloadPath();
        if (bannerDownloadPath != null) {
            stmt.bindString(26, bannerDownloadPath);
        }
 
        String bannerDimension = entity.getBannerDimension();
        if (bannerDimension != null) {
            stmt.bindString(27, bannerDimension);
        }
 
        String bannerType = entity.getBannerType();
        if (bannerType != null) {
            stmt.bindString(28, bannerType);
        }
 
        String videoUrl = entity.getVideoUrl();
        if (videoUrl != null) {
            stmt.bindString(29, videoUrl);
        }
 
        // The scroll pairs start here: scroll0DownloadPath (ordinal 29) at 30, up to
        // scroll4Dimension (ordinal 38) at 39.
        String scroll0DownloadPath = entity.getScroll0DownloadPath();
        if (scroll0DownloadPath != null) {
            stmt.bindString(30, scroll0DownloadPath);
        }
 
        String scroll0Dimension = entity.getScroll0Dimension();
        if (scroll0Dimension != null) {
            stmt.bindString(31, scroll0Dimension);
        }
 
        String scroll1DownloadPath = entity.getScroll1DownloadPath();
        if (scroll1DownloadPath != null) {
            stmt.bindString(32, scroll1DownloadPath);
        }
 
        String scroll1Dimension = entity.getScroll1Dimension();
        if (scroll1Dimension != null) {
            stmt.bindString(33, scroll1Dimension);
        }
 
        String scroll2DownloadPath = entity.getScroll2DownloadPath();
        if (scroll2DownloadPath != null) {
            stmt.bindString(34, scroll2DownloadPath);
        }
 
        String scroll2Dimension = entity.getScroll2Dimension();
        if (scroll2Dimension != null) {
            stmt.bindString(35, scroll2Dimension);
        }
 
        String scroll3DownloadPath = entity.getScroll3DownloadPath();
        if (scroll3DownloadPath != null) {
            stmt.bindString(36, scroll3DownloadPath);
        }
 
        String scroll3Dimension = entity.getScroll3Dimension();
        if (scroll3Dimension != null) {
            stmt.bindString(37, scroll3Dimension);
        }
 
        String scroll4DownloadPath = entity.getScroll4DownloadPath();
        if (scroll4DownloadPath != null) {
            stmt.bindString(38, scroll4DownloadPath);
        }
 
        String scroll4Dimension = entity.getScroll4Dimension();
        if (scroll4Dimension != null) {
            stmt.bindString(39, scroll4Dimension);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(40, userName);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(41, email);
        }
 
        String website = entity.getWebsite();
        if (website != null) {
            stmt.bindString(42, website);
        }
 
        // isGoogleObtain is stored exactly as the string the entity holds, at placeholder 43.
        String isGoogleObtain = entity.getIsGoogleObtain();
        if (isGoogleObtain != null) {
            stmt.bindString(43, isGoogleObtain);
        }
 
        String processStatus = entity.getProcessStatus();
        if (processStatus != null) {
            stmt.bindString(44, processStatus);
        }
        // There is no null check because selected is a primitive boolean: true is bound as 1 and
        // false as 0, meeting the NOT NULL rule of column 45.
        stmt.bindLong(45, entity.isSelected() ? 1L: 0L);
 
        // md5 is bound last, at 46, after selected, which matches its place at the end of the
        // CREATE TABLE column list.
        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.bindString(46, md5);
        }
    }

    /**
     * Binds the same 46 values to a platform SQLiteStatement. Its index for each field must match
     * the DatabaseStatement version above, or inserts made through the two paths would put values
     * in different columns.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MyGameApp entity) {
        // Resets the reused statement so that skipped null fields become NULL and not stale
        // values.
        stmt.clearBindings();
 
        // A null id is left unbound so that SQLite assigns the row id.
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
 
        String exactCount = entity.getExactCount();
        if (exactCount != null) {
            stmt.bindString(12, exactCount);
        }
 
        String commentStar = entity.getCommentStar();
        if (commentStar != null) {
            stmt.bindString(13, commentStar);
        }
 
        String commentCount = entity.getCommentCount();
        if (commentCount != null) {
            stmt.bindString(14, commentCount);
        }
 
        String gift = entity.getGift();
        if (gift != null) {
            stmt.bindString(15, gift);
        }
 
        String integral = entity.getIntegral();
        if (integral != null) {
            stmt.bindString(16, integral);
        }
 
        String apkDownloadPath = entity.getApkDownloadPath();
        if (apkDownloadPath != null) {
            stmt.bindString(17, apkDownloadPath);
        }
 
        String descContent = entity.getDescContent();
        if (descContent != null) {
            stmt.bindString(18, descContent);
        }
 
        String creator = entity.getCreator();
        if (creator != null) {
            stmt.bindString(19, creator);
        }
 
        String apkVersion = entity.getApkVersion();
        if (apkVersion != null) {
            stmt.bindString(20, apkVersion);
        }
 
        String versionCode = entity.getVersionCode();
        if (versionCode != null) {
            stmt.bindString(21, versionCode);
        }
 
        String apkDeployTime = entity.getApkDeployTime();
        if (apkDeployTime != null) {
            stmt.bindString(22, apkDeployTime);
        }
 
        String apkLastUpdateTime = entity.getApkLastUpdateTime();
        if (apkLastUpdateTime != null) {
            stmt.bindString(23, apkLastUpdateTime);
        }
 
        String iconDownloadPath = entity.getIconDownloadPath();
        if (iconDownloadPath != null) {
            stmt.bindString(24, iconDownloadPath);
        }
 
        String iconDimension = entity.getIconDimension();
        if (iconDimension != null) {
            stmt.bindString(25, iconDimension);
        }
 
        String bannerDownloadPath = entity.getBannerDownloadPath();
        if (bannerDownloadPath != null) {
            stmt.bindString(26, bannerDownloadPath);
        }
 
        String bannerDimension = entity.getBannerDimension();
        if (bannerDimension != null) {
            stmt.bindString(27, bannerDimension);
        }
 
        String bannerType = entity.getBannerType();
        if (bannerType != null) {
            stmt.bindString(28, bannerType);
        }
 
        // videoUrl (ordinal 28) is bound at 29, just before the scroll pairs begin.
        String videoUrl = entity.getVideoUrl();
        if (videoUrl != null) {
            stmt.bindString(29, videoUrl);
        }
 
        String scroll0DownloadPath = entity.getScroll0DownloadPath();
        if (scroll0DownloadPath != null) {
            stmt.bindString(30, scroll0DownloadPath);
        }
 
        String scroll0Dimension = entity.getScroll0Dimension();
        if (scroll0Dimension != null) {
            stmt.bindString(31, scroll0Dimension);
        }
 
        String scroll1DownloadPath = entity.getScroll1DownloadPath();
        if (scroll1DownloadPath != null) {
            stmt.bindString(32, scroll1DownloadPath);
        }
 
        String scroll1Dimension = entity.getScroll1Dimension();
        if (scroll1Dimension != null) {
            stmt.bindString(33, scroll1Dimension);
        }
 
        String scroll2DownloadPath = entity.getScroll2DownloadPath();
        if (scroll2DownloadPath != null) {
            stmt.bindString(34, scroll2DownloadPath);
        }
 
        String scroll2Dimension = entity.getScroll2Dimension();
        if (scroll2Dimension != null) {
            stmt.bindString(35, scroll2Dimension);
        }
 
        String scroll3DownloadPath = entity.getScroll3DownloadPath();
        if (scroll3DownloadPath != null) {
            stmt.bindString(36, scroll3DownloadPath);
        }
 
        String scroll3Dimension = entity.getScroll3Dimension();
        if (scroll3Dimension != null) {
            stmt.bindString(37, scroll3Dimension);
        }
 
        String scroll4DownloadPath = entity.getScroll4DownloadPath();
        if (scroll4DownloadPath != null) {
            stmt.bindString(38, scroll4DownloadPath);
        }
 
        String scroll4Dimension = entity.getScroll4Dimension();
        if (scroll4Dimension != null) {
            stmt.bindString(39, scroll4Dimension);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(40, userName);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(41, email);
        }
 
        String website = entity.getWebsite();
        if (website != null) {
            stmt.bindString(42, website);
        }
 
        String isGoogleObtain = entity.getIsGoogleObtain();
        if (isGoogleObtain != null) {
            stmt.bindString(43, isGoogleObtain);
        }
 
        String processStatus = entity.getProcessStatus();
        if (processStatus != null) {
            stmt.bindString(44, processStatus);
        }
        // Converts the boolean the same way as the other binding method, true to 1 and false to 0.
        stmt.bindLong(45, entity.isSelected() ? 1L: 0L);
 
        // md5 takes the final placeholder, 46.
        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.bindString(46, md5);
        }
    }

    /**
     * Only the first column of this entity's block is read, at offset + 0. A NULL there gives a
     * null key, and otherwise its long value.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Creates a blank MyGameApp and delegates to the three-argument readEntity, so the column
     * mapping exists in one place only.
     */
    @Override
    public MyGameApp readEntity(Cursor cursor, int offset) {
        MyGameApp entity = new MyGameApp();
        readEntity(cursor, entity, offset);
        return entity;
    }

    /**
     * offset is the cursor index of this entity's first column. Each field is read at offset +
     * ordinal, so a block starting at 10 reads "_id" at 10 and MD5 at 55. Every field of the
     * entity passed in is overwritten, and a NULL column sets its field to null.
     */
    @Override
    public void readEntity(Cursor cursor, MyGameApp entity, int offset) {
        // An id that is NULL in the row becomes null on the entity instead of 0.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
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
        entity.setExactCount(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setCommentStar(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setCommentCount(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setGift(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setIntegral(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setApkDownloadPath(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setDescContent(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setCreator(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setApkVersion(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setVersionCode(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setApkDeployTime(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setApkLastUpdateTime(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setIconDownloadPath(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setIconDimension(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setBannerDownloadPath(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setBannerDimension(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setBannerType(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        // From here the scroll pairs are read in the same alternating path/dimension order they
        // were bound, at offset + 29 to offset + 38.
        entity.setVideoUrl(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setScroll0DownloadPath(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setScroll0Dimension(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setScroll1DownloadPath(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setScroll1Dimension(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        entity.setScroll2DownloadPath(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
        entity.setScroll2Dimension(cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34));
        entity.setScroll3DownloadPath(cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35));
        entity.setScroll3Dimension(cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36));
        entity.setScroll4DownloadPath(cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37));
        entity.setScroll4Dimension(cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38));
        entity.setUserName(cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39));
        entity.setEmail(cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40));
        entity.setWebsite(cursor.isNull(offset + 41) ? null : cursor.getString(offset + 41));
        entity.setIsGoogleObtain(cursor.isNull(offset + 42) ? null : cursor.getString(offset + 42));
        entity.setProcessStatus(cursor.isNull(offset + 43) ? null : cursor.getString(offset + 43));
        // The column is NOT NULL, so no null check is made; any nonzero value reads as true.
        entity.setSelected(cursor.getShort(offset + 44) != 0);
        // md5 is read from the last column of the block, offset + 45.
        entity.setMd5(cursor.isNull(offset + 45) ? null : cursor.getString(offset + 45));
     }

    /**
     * After an insert, the row id SQLite used becomes the entity's id. For example, rowId 12 sets
     * id to 12 and returns 12. Later updates and deletes then find the same row.
     */
    @Override
    protected final Long updateKeyAfterInsert(MyGameApp entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * A null entity gives a null key instead of throwing.
     */
    @Override
    public Long getKey(MyGameApp entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Requires a non-null entity. A false result means the entity has no id yet, either because it
     * was never inserted or because its id was not set.
     */
    @Override
    public boolean hasKey(MyGameApp entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true tells the base class that it may change the entity after construction, for
     * example by writing the new row id through updateKeyAfterInsert.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
