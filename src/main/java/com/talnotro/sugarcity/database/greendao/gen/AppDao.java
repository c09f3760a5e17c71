/*
 * Maps App objects to and from rows of the 58-column SQLite table APP, plugging into the greenDAO
 * AbstractDao base class that drives inserts, updates, loads and queries. The static createTable
 * and dropTable methods manage the table itself. Writes go through bindValues, which copies entity
 * fields into 1-based statement parameters, and reads go through readKey and readEntity, which
 * take cursor columns starting at a given offset. After an insert, the new row id is written back
 * into the entity through updateKeyAfterInsert. The mapping methods, the Properties list and the
 * CREATE TABLE text must all use one column order. The only mutable state is the lazily built
 * category query, which is shared under the DAO's lock and handed to each thread as its own copy.
 */
package com.talnotro.sugarcity.database.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.talnotro.sugarcity.model.app.App;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/** 
 * DAO for table "APP".
*/
public class AppDao extends AbstractDao<App, Long> {

    /**
     * The same table name is also written out literally in the SQL of createTable and dropTable,
     * so renaming the table means changing all three places.
     */
    public static final String TABLENAME = "APP";

    /**
     * Properties of entity App.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property gives, in order, its ordinal, its Java type, the entity property name,
         * whether it is the primary key and the column name. The ordinal ties the mapping methods
         * together: the property with ordinal n is read from cursor column offset + n and bound to
         * statement parameter n + 1. For example, CategoryId has ordinal 7, so it is read at
         * offset + 7 and bound at 8. This is the only key property, and its Long type lets null
         * mean the entity has no row yet.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property appId = new Property(1, String.class, "appId", false, "APP_ID");
        public final static Property Adsid = new Property(2, String.class, "adsid", false, "ADSID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property PackageName = new Property(4, String.class, "packageName", false, "PACKAGE_NAME");
        public final static Property UpdateTime = new Property(5, String.class, "updateTime", false, "UPDATE_TIME");
        public final static Property GameType = new Property(6, String.class, "gameType", false, "GAME_TYPE");
        /**
         * Besides fixing the column position, these constants build where clauses.
         * findByCategoryId uses this one to build its CATEGORY_ID = ? condition.
         */
        public final static Property CategoryId = new Property(7, String.class, "categoryId", false, "CATEGORY_ID");
        public final static Property CategoryName = new Property(8, String.class, "categoryName", false, "CATEGORY_NAME");
        public final static Property CategoryType = new Property(9, String.class, "categoryType", false, "CATEGORY_TYPE");
        public final static Property PackageSize = new Property(10, String.class, "packageSize", false, "PACKAGE_SIZE");
        public final static Property DownloadCount = new Property(11, String.class, "downloadCount", false, "DOWNLOAD_COUNT");
        public final static Property ExactCount = new Property(12, String.class, "exactCount", false, "EXACT_COUNT");
        public final static Property CommentStar = new Property(13, String.class, "commentStar", false, "COMMENT_STAR");
        public final static Property CommentCount = new Property(14, String.class, "commentCount", false, "COMMENT_COUNT");
        public final static Property Gift = new Property(15, String.class, "gift", false, "GIFT");
        public final static Property Integral = new Property(16, String.class, "integral", false, "INTEGRAL");
        public final static Property ApkDownloadPath = new Property(17, String.class, "apkDownloadPath", false, "APK_DOWNLOAD_PATH");
        public final static Property DescContent = new Property(18, String.class, "descContent", false, "DESC_CONTENT");
        public final static Property Creator = new Property(19, String.class, "creator", false, "CREATOR");
        public final static Property ApkVersion = new Property(20, String.class, "apkVersion", false, "APK_VERSION");
        public final static Property VersionCode = new Property(21, String.class, "versionCode", false, "VERSION_CODE");
        public final static Property ApkDeployTime = new Property(22, String.class, "apkDeployTime", false, "APK_DEPLOY_TIME");
        public final static Property ApkLastUpdateTime = new Property(23, String.class, "apkLastUpdateTime", false, "APK_LAST_UPDATE_TIME");
        public final static Property IconDownloadPath = new Property(24, String.class, "iconDownloadPath", false, "ICON_DOWNLOAD_PATH");
        public final static Property IconDimension = new Property(25, String.class, "iconDimension", false, "ICON_DIMENSION");
        public final static Property BannerDownloadPath = new Property(26, String.class, "bannerDownloadPath", false, "BANNER_DOWNLOAD_PATH");
        public final static Property BannerDimension = new Property(27, String.class, "bannerDimension", false, "BANNER_DIMENSION");
        public final static Property BannerType = new Property(28, String.class, "bannerType", false, "BANNER_TYPE");
        public final static Property VideoUrl = new Property(29, String.class, "videoUrl", false, "VIDEO_URL");
        public final static Property Scroll0DownloadPath = new Property(30, String.class, "scroll0DownloadPath", false, "SCROLL0_DOWNLOAD_PATH");
        public final static Property Scroll0Dimension = new Property(31, String.class, "scroll0Dimension", false, "SCROLL0_DIMENSION");
        public final static Property Scroll1DownloadPath = new Property(32, String.class, "scroll1DownloadPath", false, "SCROLL1_DOWNLOAD_PATH");
        public final static Property Scroll1Dimension = new Property(33, String.class, "scroll1Dimension", false, "SCROLL1_DIMENSION");
        public final static Property Scroll2DownloadPath = new Property(34, String.class, "scroll2DownloadPath", false, "SCROLL2_DOWNLOAD_PATH");
        public final static Property Scroll2Dimension = new Property(35, String.class, "scroll2Dimension", false, "SCROLL2_DIMENSION");
        public final static Property Scroll3DownloadPath = new Property(36, String.class, "scroll3DownloadPath", false, "SCROLL3_DOWNLOAD_PATH");
        public final static Property Scroll3Dimension = new Property(37, String.class, "scroll3Dimension", false, "SCROLL3_DIMENSION");
        public final static Property Scroll4DownloadPath = new Property(38, String.class, "scroll4DownloadPath", false, "SCROLL4_DOWNLOAD_PATH");
        public final static Property Scroll4Dimension = new Property(39, String.class, "scroll4Dimension", false, "SCROLL4_DIMENSION");
        public final static Property UserName = new Property(40, String.class, "userName", false, "USER_NAME");
        public final static Property Email = new Property(41, String.class, "email", false, "EMAIL");
        public final static Property Website = new Property(42, String.class, "website", false, "WEBSITE");
        public final static Property ProcessStatus = new Property(43, String.class, "processStatus", false, "PROCESS_STATUS");
        public final static Property Md5 = new Property(44, String.class, "md5", false, "MD5");
        public final static Property IsGoogleObtain = new Property(45, String.class, "isGoogleObtain", false, "IS_GOOGLE_OBTAIN");
        /**
         * This is the only property with a primitive type; the others are String, apart from the
         * Long key. Its column is declared INTEGER NOT NULL, so bindValues binds it without a null
         * check and readEntity reads it with getInt, without an isNull test.
         */
        public final static Property DeveloperGames = new Property(46, int.class, "developerGames", false, "DEVELOPER_GAMES");
        public final static Property Rates = new Property(47, String.class, "rates", false, "RATES");
        public final static Property RatesType = new Property(48, String.class, "ratesType", false, "RATES_TYPE");
        public final static Property HasAdds = new Property(49, String.class, "hasAdds", false, "HAS_ADDS");
        /**
         * The property name here starts with a capital letter, unlike its neighbours. Since the
         * column name is given explicitly as IS_PURCHASE, that naming difference does not change
         * the stored column.
         */
        public final static Property IsPurchase = new Property(50, String.class, "IsPurchase", false, "IS_PURCHASE");
        public final static Property Requires = new Property(51, String.class, "requires", false, "REQUIRES");
        public final static Property PushType = new Property(52, String.class, "pushType", false, "PUSH_TYPE");
        public final static Property GiftName = new Property(53, String.class, "giftName", false, "GIFT_NAME");
        public final static Property EditorNotes = new Property(54, String.class, "editorNotes", false, "EDITOR_NOTES");
        public final static Property NewFeatures = new Property(55, String.class, "newFeatures", false, "NEW_FEATURES");
        public final static Property IconUrl = new Property(56, String.class, "iconUrl", false, "ICON_URL");
        /**
         * This is the last ordinal, 57, so the table has 58 columns. A new column would take
         * ordinal 58, bind index 59 and cursor position offset + 58. It would also have to be
         * added to the CREATE TABLE text and to both readEntity methods.
         */
        public final static Property IsPreInstall = new Property(57, String.class, "isPreInstall", false, "IS_PRE_INSTALL");
    }

    /**
     * This query is cached for findByCategoryId. It stays null until the first call builds it, it
     * is assigned while holding this DAO's monitor, and after that it is reused for the DAO's
     * lifetime. It holds a placeholder parameter that is filled in per call on a per-thread copy.
     */
    private Query<App> category_AppListQuery;

    /**
     * The constructor only hands the configuration and session to the base class. The DAO has no
     * other state to set up, because the category query starts null and is built on demand.
     */
    public AppDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The trailing space in "IF NOT EXISTS " keeps the keyword apart from the quoted table
        // name. For example, createTable(db, true) yields CREATE TABLE IF NOT EXISTS "APP" (...),
        // while false yields CREATE TABLE "APP" (...), which SQLite rejects if the table already
        // exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The columns are listed in ordinal order, and the quotes keep the names as written. _id
        // INTEGER PRIMARY KEY makes the key an alias of SQLite's rowid. String properties become
        // TEXT, which may hold NULL. Only DEVELOPER_GAMES is NOT NULL, matching its primitive int
        // property.
        db.execSQL("CREATE TABLE " + constraint + "\"APP\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"APP_ID\" TEXT," + // 1: appId
                "\"ADSID\" TEXT," + // 2: adsid
                "\"NAME\" TEXT," + // 3: name
                "\"PACKAGE_NAME\" TEXT," + // 4: packageName
                "\"UPDATE_TIME\" TEXT," + // 5: updateTime
                "\"GAME_TYPE\" TEXT," + // 6: gameType
                "\"CATEGORY_ID\" TEXT," + // 7: categoryId
                "\"CATEGORY_NAME\" TEXT," + // 8: categoryName
                "\"CATEGORY_TYPE\" TEXT," + // 9: categoryType
                "\"PACKAGE_SIZE\" TEXT," + // 10: packageSize
                "\"DOWNLOAD_COUNT\" TEXT," + // 11: downloadCount
                "\"EXACT_COUNT\" TEXT," + // 12: exactCount
                "\"COMMENT_STAR\" TEXT," + // 13: commentStar
                "\"COMMENT_COUNT\" TEXT," + // 14: commentCount
                "\"GIFT\" TEXT," + // 15: gift
                "\"INTEGRAL\" TEXT," + // 16: integral
                "\"APK_DOWNLOAD_PATH\" TEXT," + // 17: apkDownloadPath
                "\"DESC_CONTENT\" TEXT," + // 18: descContent
                "\"CREATOR\" TEXT," + // 19: creator
                "\"APK_VERSION\" TEXT," + // 20: apkVersion
                "\"VERSION_CODE\" TEXT," + // 21: versionCode
                "\"APK_DEPLOY_TIME\" TEXT," + // 22: apkDeployTime
                "\"APK_LAST_UPDATE_TIME\" TEXT," + // 23: apkLastUpdateTime
                "\"ICON_DOWNLOAD_PATH\" TEXT," + // 24: iconDownloadPath
                "\"ICON_DIMENSION\" TEXT," + // 25: iconDimension
                "\"BANNER_DOWNLOAD_PATH\" TEXT," + // 26: bannerDownloadPath
                "\"BANNER_DIMENSION\" TEXT," + // 27: bannerDimension
                "\"BANNER_TYPE\" TEXT," + // 28: bannerType
                "\"VIDEO_URL\" TEXT," + // 29: videoUrl
                "\"SCROLL0_DOWNLOAD_PATH\" TEXT," + // 30: scroll0DownloadPath
                "\"SCROLL0_DIMENSION\" TEXT," + // 31: scroll0Dimension
                "\"SCROLL1_DOWNLOAD_PATH\" TEXT," + // 32: scroll1DownloadPath
                "\"SCROLL1_DIMENSION\" TEXT," + // 33: scroll1Dimension
                "\"SCROLL2_DOWNLOAD_PATH\" TEXT," + // 34: scroll2DownloadPath
                "\"SCROLL2_DIMENSION\" TEXT," + // 35: scroll2Dimension
                "\"SCROLL3_DOWNLOAD_PATH\" TEXT," + // 36: scroll3DownloadPath
                "\"SCROLL3_DIMENSION\" TEXT," + // 37: scroll3Dimension
                "\"SCROLL4_DOWNLOAD_PATH\" TEXT," + // 38: scroll4DownloadPath
                "\"SCROLL4_DIMENSION\" TEXT," + // 39: scroll4Dimension
                "\"USER_NAME\" TEXT," + // 40: userName
                "\"EMAIL\" TEXT," + // 41: email
                "\"WEBSITE\" TEXT," + // 42: website
                "\"PROCESS_STATUS\" TEXT," + // 43: processStatus
                "\"MD5\" TEXT," + // 44: md5
                "\"IS_GOOGLE_OBTAIN\" TEXT," + // 45: isGoogleObtain
                "\"DEVELOPER_GAMES\" INTEGER NOT NULL ," + // 46: developerGames
                "\"RATES\" TEXT," + // 47: rates
                "\"RATES_TYPE\" TEXT," + // 48: ratesType
                "\"HAS_ADDS\" TEXT," + // 49: hasAdds
                "\"IS_PURCHASE\" TEXT," + // 50: IsPurchase
                "\"REQUIRES\" TEXT," + // 51: requires
                "\"PUSH_TYPE\" TEXT," + // 52: pushType
                "\"GIFT_NAME\" TEXT," + // 53: giftName
                "\"EDITOR_NOTES\" TEXT," + // 54: editorNotes
                "\"NEW_FEATURES\" TEXT," + // 55: newFeatures
                "\"ICON_URL\" TEXT," + // 56: iconUrl
                "\"IS_PRE_INSTALL\" TEXT);"); // 57: isPreInstall
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // For example, dropTable(db, true) runs DROP TABLE IF EXISTS "APP", which does nothing
        // when the table is absent. With false, the statement is DROP TABLE "APP", and SQLite
        // reports an error when there is no such table. All stored App rows are lost either way.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"APP\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, App entity) {
        // Null fields are skipped rather than bound, so clearing first is what makes a skipped
        // parameter NULL. Without it, a statement used before would keep the previous entity's
        // value in that slot. The entity must not be null, because its getters are called straight
        // away.
        stmt.clearBindings();
 
        // SQLite parameters are 1-based, so ordinal 0 is bound at index 1. When the id is null,
        // parameter 1 stays NULL. On an insert, SQLite then assigns a fresh rowid to the INTEGER
        // PRIMARY KEY column, and that value comes back through updateKeyAfterInsert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Every String field follows this pattern: read the getter, and bind only when it is
        // non-null, at ordinal + 1. Here appId, ordinal 1, goes to index 2.
        String appId = entity.getAppId();
        if (appId != null) {
            stmt.bindString(2, appId);
        }
 
        String adsid = entity.getAdsid();
        if (adsid != null) {
            stmt.bindString(3, adsid);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(5, packageName);
        }
 
        String updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindString(6, updateTime);
        }
 
        String gameType = entity.getGameType();
        if (gameType != null) {
            stmt.bindString(7, gameType);
        }
 
        // The category id is stored as text. findByCategoryId later matches this column by exact
        // string equality against its argument.
        String categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindString(8, categoryId);
        }
 
        String categoryName = entity.getCategoryName();
        if (categoryName != null) {
            stmt.bindString(9, categoryName);
        }
 
        String categoryType = entity.getCategoryType();
        if (categoryType != null) {
            stmt.bindString(10, categoryType);
        }
 
        String packageSize = entity.getPackageSize();
        if (packageSize != null) {
            stmt.bindString(11, packageSize);
        }
 
        String downloadCount = entity.getDownloadCount();
        if (downloadCount != null) {
            stmt.bindString(12, downloadCount);
        }
 
        String exactCount = entity.getExactCount();
        if (exactCount != null) {
            stmt.bindString(13, exactCount);
        }
 
        String commentStar = entity.getCommentStar();
        if (commentStar != null) {
            stmt.bindString(14, commentStar);
        }
 
        String commentCount = entity.getCommentCount();
        if (commentCount != null) {
            stmt.bindString(15, commentCount);
        }
 
        String gift = entity.getGift();
        if (gift != null) {
            stmt.bindString(16, gift);
        }
 
        String integral = entity.getIntegral();
        if (integral != null) {
            stmt.bindString(17, integral);
        }
 
        String apkDownloadPath = entity.getApkDownloadPath();
        if (apkDownloadPath != null) {
            stmt.bindString(18, apkDownloadPath);
        }
 
        String descContent = entity.getDescContent();
        if (descContent != null) {
            stmt.bindString(19, descContent);
        }
 
        String creator = entity.getCreator();
        if (creator != null) {
            stmt.bindString(20, creator);
        }
 
        String apkVersion = entity.getApkVersion();
        if (apkVersion != null) {
            stmt.bindString(21, apkVersion);
        }
 
        String versionCode = entity.getVersionCode();
        if (versionCode != null) {
            stmt.bindString(22, versionCode);
        }
 
        String apkDeployTime = entity.getApkDeployTime();
        if (apkDeployTime != null) {
            stmt.bindString(23, apkDeployTime);
        }
 
        String apkLastUpdateTime = entity.getApkLastUpdateTime();
        if (apkLastUpdateTime != null) {
            stmt.bindString(24, apkLastUpdateTime);
        }
 
        String iconDownloadPath = entity.getIconDownloadPath();
        if (iconDownloadPath != null) {
            stmt.bindString(25, iconDownloadPath);
        }
 
        String iconDimension = entity.getIconDimension();
        if (iconDimension != null) {
            stmt.bindString(26, iconDimension);
        }
 
        String bannerDownloadPath = entity.getBannerDownloadPath();
        if (bannerDownloadPath != null) {
            stmt.bindString(27, bannerDownloadPath);
        }
 
        String bannerDimension = entity.getBannerDimension();
        if (bannerDimension != null) {
            stmt.bindString(28, bannerDimension);
        }
 
        String bannerType = entity.getBannerType();
        if (bannerType != null) {
            stmt.bindString(29, bannerType);
        }
 
        String videoUrl = entity.getVideoUrl();
        if (videoUrl != null) {
            stmt.bindString(30, videoUrl);
        }
 
        String scroll0DownloadPath = entity.getScroll0DownloadPath();
        if (scroll0DownloadPath != null) {
            stmt.bindString(31, scroll0DownloadPath);
        }
 
        String scroll0Dimension = entity.getScroll0Dimension();
        if (scroll0Dimension != null) {
            stmt.bindString(32, scroll0Dimension);
        }
 
        String scroll1DownloadPath = entity.getScroll1DownloadPath();
        if (scroll1DownloadPath != null) {
            stmt.bindString(33, scroll1DownloadPath);
        }
 
        String scroll1Dimension = entity.getScroll1Dimension();
        if (scroll1Dimension != null) {
            stmt.bindString(34, scroll1Dimension);
        }
 
        String scroll2DownloadPath = entity.getScroll2DownloadPath();
        if (scroll2DownloadPath != null) {
            stmt.bindString(35, scroll2DownloadPath);
        }
 
        String scroll2Dimension = entity.getScroll2Dimension();
        if (scroll2Dimension != null) {
            stmt.bindString(36, scroll2Dimension);
        }
 
        String scroll3DownloadPath = entity.getScroll3DownloadPath();
        if (scroll3DownloadPath != null) {
            stmt.bindString(37, scroll3DownloadPath);
        }
 
        String scroll3Dimension = entity.getScroll3Dimension();
        if (scroll3Dimension != null) {
            stmt.bindString(38, scroll3Dimension);
        }
 
        String scroll4DownloadPath = entity.getScroll4DownloadPath();
        if (scroll4DownloadPath != null) {
            stmt.bindString(39, scroll4DownloadPath);
        }
 
        String scroll4Dimension = entity.getScroll4Dimension();
        if (scroll4Dimension != null) {
            stmt.bindString(40, scroll4Dimension);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(41, userName);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(42, email);
        }
 
        String website = entity.getWebsite();
        if (website != null) {
            stmt.bindString(43, website);
        }
 
        String processStatus = entity.getProcessStatus();
        if (processStatus != null) {
            stmt.bindString(44, processStatus);
        }
 
        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.bindString(45, md5);
        }
 
        String isGoogleObtain = entity.getIsGoogleObtain();
        if (isGoogleObtain != null) {
            stmt.bindString(46, isGoogleObtain);
        }
        // The int is widened to long for bindLong and bound unconditionally, because the column is
        // NOT NULL. Ordinal 46 maps to index 47. Every later field is still at ordinal + 1, so
        // inserting a column before this point would shift all of those indexes.
        stmt.bindLong(47, entity.getDeveloperGames());
 
        String rates = entity.getRates();
        if (rates != null) {
            stmt.bindString(48, rates);
        }
 
        String ratesType = entity.getRatesType();
        if (ratesType != null) {
            stmt.bindString(49, ratesType);
        }
 
        String hasAdds = entity.getHasAdds();
        if (hasAdds != null) {
            stmt.bindString(50, hasAdds);
        }
 
        // This local variable is capitalised like its property. It binds ordinal 50 at index 51,
        // with the same null-skipping rule as the other String fields.
        String IsPurchase = entity.getIsPurchase();
        if (IsPurchase != null) {
            stmt.bindString(51, IsPurchase);
        }
 
        String requires = entity.getRequires();
        if (requires != null) {
            stmt.bindString(52, requires);
        }
 
        String pushType = entity.getPushType();
        if (pushType != null) {
            stmt.bindString(53, pushType);
        }
 
        String giftName = entity.getGiftName();
        if (giftName != null) {
            stmt.bindString(54, giftName);
        }
 
        String editorNotes = entity.getEditorNotes();
        if (editorNotes != null) {
            stmt.bindString(55, editorNotes);
        }
 
        String newFeatures = entity.getNewFeatures();
        if (newFeatures != null) {
            stmt.bindString(56, newFeatures);
        }
 
        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(57, iconUrl);
        }
 
        // isPreInstall fills the last parameter, 58, matching the 58 columns. The statement this
        // method fills must therefore list all APP columns in ordinal order.
        String isPreInstall = entity.getIsPreInstall();
        if (isPreInstall != null) {
            stmt.bindString(58, isPreInstall);
        }
    }

    /**
     * This overload takes greenDAO's Database-level statement type instead of Android's
     * SQLiteStatement. It binds exactly the same indexes in the same order, so any change to the
     * column mapping has to be made in both bindValues methods.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, App entity) {
        // Clearing is needed here for the same reason as in the other overload: fields that are
        // null are left unbound, so clearing is what turns them into NULL.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 NULL, so SQLite picks the rowid on insert, just as in the
        // SQLiteStatement overload.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String appId = entity.getAppId();
        if (appId != null) {
            stmt.bindString(2, appId);
        }
 
        String adsid = entity.getAdsid();
        if (adsid != null) {
            stmt.bindString(3, adsid);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
 
        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(5, packageName);
        }
 
        String updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindString(6, updateTime);
        }
 
        String gameType = entity.getGameType();
        if (gameType != null) {
            stmt.bindString(7, gameType);
        }
 
        String categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindString(8, categoryId);
        }
 
        String categoryName = entity.getCategoryName();
        if (categoryName != null) {
            stmt.bindString(9, categoryName);
        }
 
        String categoryType = entity.getCategoryType();
        if (categoryType != null) {
            stmt.bindString(10, categoryType);
        }
 
        String packageSize = entity.getPackageSize();
        if (packageSize != null) {
            stmt.bindString(11, packageSize);
        }
 
        String downloadCount = entity.getDownloadCount();
        if (downloadCount != null) {
            stmt.bindString(12, downloadCount);
        }
 
        String exactCount = entity.getExactCount();
        if (exactCount != null) {
            stmt.bindString(13, exactCount);
        }
 
        String commentStar = entity.getCommentStar();
        if (commentStar != null) {
            stmt.bindString(14, commentStar);
        }
 
        String commentCount = entity.getCommentCount();
        if (commentCount != null) {
            stmt.bindString(15, commentCount);
        }
 
        String gift = entity.getGift();
        if (gift != null) {
            stmt.bindString(16, gift);
        }
 
        String integral = entity.getIntegral();
        if (integral != null) {
            stmt.bindString(17, integral);
        }
 
        String apkDownloadPath = entity.getApkDownloadPath();
        if (apkDownloadPath != null) {
            stmt.bindString(18, apkDownloadPath);
        }
 
        String descContent = entity.getDescContent();
        if (descContent != null) {
            stmt.bindString(19, descContent);
        }
 
        String creator = entity.getCreator();
        if (creator != null) {
            stmt.bindString(20, creator);
        }
 
        String apkVersion = entity.getApkVersion();
        if (apkVersion != null) {
            stmt.bindString(21, apkVersion);
        }
 
        String versionCode = entity.getVersionCode();
        if (versionCode != null) {
            stmt.bindString(22, versionCode);
        }
 
        String apkDeployTime = entity.getApkDeployTime();
        if (apkDeployTime != null) {
            stmt.bindString(23, apkDeployTime);
        }
 
        String apkLastUpdateTime = entity.getApkLastUpdateTime();
        if (apkLastUpdateTime != null) {
            stmt.bindString(24, apkLastUpdateTime);
        }
 
        String iconDownloadPath = entity.getIconDownloadPath();
        if (iconDownloadPath != null) {
            stmt.bindString(25, iconDownloadPath);
        }
 
        String iconDimension = entity.getIconDimension();
        if (iconDimension != null) {
            stmt.bindString(26, iconDimension);
        }
 
        String bannerDownloadPath = entity.getBannerDownloadPath();
        if (bannerDownloadPath != null) {
            stmt.bindString(27, bannerDownloadPath);
        }
 
        String bannerDimension = entity.getBannerDimension();
        if (bannerDimension != null) {
            stmt.bindString(28, bannerDimension);
        }
 
        String bannerType = entity.getBannerType();
        if (bannerType != null) {
            stmt.bindString(29, bannerType);
        }
 
        String videoUrl = entity.getVideoUrl();
        if (videoUrl != null) {
            stmt.bindString(30, videoUrl);
        }
 
        String scroll0DownloadPath = entity.getScroll0DownloadPath();
        if (scroll0DownloadPath != null) {
            stmt.bindString(31, scroll0DownloadPath);
        }
 
        String scroll0Dimension = entity.getScroll0Dimension();
        if (scroll0Dimension != null) {
            stmt.bindString(32, scroll0Dimension);
        }
 
        String scroll1DownloadPath = entity.getScroll1DownloadPath();
        if (scroll1DownloadPath != null) {
            stmt.bindString(33, scroll1DownloadPath);
        }
 
        String scroll1Dimension = entity.getScroll1Dimension();
        if (scroll1Dimension != null) {
            stmt.bindString(34, scroll1Dimension);
        }
 
        String scroll2DownloadPath = entity.getScroll2DownloadPath();
        if (scroll2DownloadPath != null) {
            stmt.bindString(35, scroll2DownloadPath);
        }
 
        String scroll2Dimension = entity.getScroll2Dimension();
        if (scroll2Dimension != null) {
            stmt.bindString(36, scroll2Dimension);
        }
 
        String scroll3DownloadPath = entity.getScroll3DownloadPath();
        if (scroll3DownloadPath != null) {
            stmt.bindString(37, scroll3DownloadPath);
        }
 
        String scroll3Dimension = entity.getScroll3Dimension();
        if (scroll3Dimension != null) {
            stmt.bindString(38, scroll3Dimension);
        }
 
        String scroll4DownloadPath = entity.getScroll4DownloadPath();
        if (scroll4DownloadPath != null) {
            stmt.bindString(39, scroll4DownloadPath);
        }
 
        String scroll4Dimension = entity.getScroll4Dimension();
        if (scroll4Dimension != null) {
            stmt.bindString(40, scroll4Dimension);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(41, userName);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(42, email);
        }
 
        String website = entity.getWebsite();
        if (website != null) {
            stmt.bindString(43, website);
        }
 
        String processStatus = entity.getProcessStatus();
        if (processStatus != null) {
            stmt.bindString(44, processStatus);
        }
 
        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.bindString(45, md5);
        }
 
        String isGoogleObtain = entity.getIsGoogleObtain();
        if (isGoogleObtain != null) {
            stmt.bindString(46, isGoogleObtain);
        }
        // This is the same unconditional bind at index 47 as in the SQLiteStatement overload,
        // because the NOT NULL column has no null case.
        stmt.bindLong(47, entity.getDeveloperGames());
 
        String rates = entity.getRates();
        if (rates != null) {
            stmt.bindString(48, rates);
        }
 
        String ratesType = entity.getRatesType();
        if (ratesType != null) {
            stmt.bindString(49, ratesType);
        }
 
        String hasAdds = entity.getHasAdds();
        if (hasAdds != null) {
            stmt.bindString(50, hasAdds);
        }
 
        String IsPurchase = entity.getIsPurchase();
        if (IsPurchase != null) {
            stmt.bindString(51, IsPurchase);
        }
 
        String requires = entity.getRequires();
        if (requires != null) {
            stmt.bindString(52, requires);
        }
 
        String pushType = entity.getPushType();
        if (pushType != null) {
            stmt.bindString(53, pushType);
        }
 
        String giftName = entity.getGiftName();
        if (giftName != null) {
            stmt.bindString(54, giftName);
        }
 
        String editorNotes = entity.getEditorNotes();
        if (editorNotes != null) {
            stmt.bindString(55, editorNotes);
        }
 
        String newFeatures = entity.getNewFeatures();
        if (newFeatures != null) {
            stmt.bindString(56, newFeatures);
        }
 
        String iconUrl = entity.getIconUrl();
        if (iconUrl != null) {
            stmt.bindString(57, iconUrl);
        }
 
        // The last parameter is 58 here as well. The two overloads must end on the same index, or
        // one of them would leave the trailing column unset.
        String isPreInstall = entity.getIsPreInstall();
        if (isPreInstall != null) {
            stmt.bindString(58, isPreInstall);
        }
    }

    /**
     * readKey reads only the primary key, from the first column of this entity's block, at offset
     * + 0. It returns null when that column is NULL rather than turning it into 0. For example,
     * with offset 0 and a row whose _id is 7, the result is 7L.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public App readEntity(Cursor cursor, int offset) {
        // Each argument comes from cursor column offset + ordinal, which lets this entity's
        // columns sit after other columns in the row. With offset 0, isPreInstall is read from
        // column 57. With offset 58, all positions shift by 58, so _id is read at 58 and
        // isPreInstall at 115. A NULL column becomes a null String, while developerGames is taken
        // with getInt without a null test.
        App entity = new App( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // appId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // adsid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // packageName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // updateTime
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // gameType
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // categoryId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // categoryName
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // categoryType
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // packageSize
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // downloadCount
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // exactCount
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // commentStar
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // commentCount
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // gift
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // integral
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // apkDownloadPath
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // descContent
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // creator
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // apkVersion
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // versionCode
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // apkDeployTime
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // apkLastUpdateTime
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // iconDownloadPath
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // iconDimension
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // bannerDownloadPath
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // bannerDimension
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // bannerType
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // videoUrl
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // scroll0DownloadPath
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // scroll0Dimension
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // scroll1DownloadPath
            cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33), // scroll1Dimension
            cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34), // scroll2DownloadPath
            cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35), // scroll2Dimension
            cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36), // scroll3DownloadPath
            cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37), // scroll3Dimension
            cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38), // scroll4DownloadPath
            cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39), // scroll4Dimension
            cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40), // userName
            cursor.isNull(offset + 41) ? null : cursor.getString(offset + 41), // email
            cursor.isNull(offset + 42) ? null : cursor.getString(offset + 42), // website
            cursor.isNull(offset + 43) ? null : cursor.getString(offset + 43), // processStatus
            cursor.isNull(offset + 44) ? null : cursor.getString(offset + 44), // md5
            cursor.isNull(offset + 45) ? null : cursor.getString(offset + 45), // isGoogleObtain
            cursor.getInt(offset + 46), // developerGames
            cursor.isNull(offset + 47) ? null : cursor.getString(offset + 47), // rates
            cursor.isNull(offset + 48) ? null : cursor.getString(offset + 48), // ratesType
            cursor.isNull(offset + 49) ? null : cursor.getString(offset + 49), // hasAdds
            cursor.isNull(offset + 50) ? null : cursor.getString(offset + 50), // IsPurchase
            cursor.isNull(offset + 51) ? null : cursor.getString(offset + 51), // requires
            cursor.isNull(offset + 52) ? null : cursor.getString(offset + 52), // pushType
            cursor.isNull(offset + 53) ? null : cursor.getString(offset + 53), // giftName
            cursor.isNull(offset + 54) ? null : cursor.getString(offset + 54), // editorNotes
            cursor.isNull(offset + 55) ? null : cursor.getString(offset + 55), // newFeatures
            cursor.isNull(offset + 56) ? null : cursor.getString(offset + 56), // iconUrl
            cursor.isNull(offset + 57) ? null : cursor.getString(offset + 57) // isPreInstall
        );
        // A new App is built on every call, and this method keeps no reference to it.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, App entity, int offset) {
        // Unlike the constructor form, this overload overwrites an existing object in place. Every
        // field is assigned, including the id. A NULL column therefore clears an earlier non-null
        // value instead of leaving it as it was. The offset rules are the same: with offset 0,
        // appId comes from column 1.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAppId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAdsid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPackageName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUpdateTime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setGameType(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCategoryId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCategoryName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCategoryType(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setPackageSize(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setDownloadCount(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setExactCount(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setCommentStar(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setCommentCount(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setGift(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setIntegral(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setApkDownloadPath(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setDescContent(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setCreator(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setApkVersion(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setVersionCode(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setApkDeployTime(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setApkLastUpdateTime(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setIconDownloadPath(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setIconDimension(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setBannerDownloadPath(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setBannerDimension(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setBannerType(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setVideoUrl(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setScroll0DownloadPath(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setScroll0Dimension(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setScroll1DownloadPath(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        entity.setScroll1Dimension(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
        entity.setScroll2DownloadPath(cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34));
        entity.setScroll2Dimension(cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35));
        entity.setScroll3DownloadPath(cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36));
        entity.setScroll3Dimension(cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37));
        entity.setScroll4DownloadPath(cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38));
        entity.setScroll4Dimension(cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39));
        entity.setUserName(cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40));
        entity.setEmail(cursor.isNull(offset + 41) ? null : cursor.getString(offset + 41));
        entity.setWebsite(cursor.isNull(offset + 42) ? null : cursor.getString(offset + 42));
        entity.setProcessStatus(cursor.isNull(offset + 43) ? null : cursor.getString(offset + 43));
        entity.setMd5(cursor.isNull(offset + 44) ? null : cursor.getString(offset + 44));
        entity.setIsGoogleObtain(cursor.isNull(offset + 45) ? null : cursor.getString(offset + 45));
        // developerGames is assigned from getInt with no null test, in keeping with its NOT NULL
        // column and primitive field.
        entity.setDeveloperGames(cursor.getInt(offset + 46));
        entity.setRates(cursor.isNull(offset + 47) ? null : cursor.getString(offset + 47));
        entity.setRatesType(cursor.isNull(offset + 48) ? null : cursor.getString(offset + 48));
        entity.setHasAdds(cursor.isNull(offset + 49) ? null : cursor.getString(offset + 49));
        entity.setIsPurchase(cursor.isNull(offset + 50) ? null : cursor.getString(offset + 50));
        entity.setRequires(cursor.isNull(offset + 51) ? null : cursor.getString(offset + 51));
        entity.setPushType(cursor.isNull(offset + 52) ? null : cursor.getString(offset + 52));
        entity.setGiftName(cursor.isNull(offset + 53) ? null : cursor.getString(offset + 53));
        entity.setEditorNotes(cursor.isNull(offset + 54) ? null : cursor.getString(offset + 54));
        entity.setNewFeatures(cursor.isNull(offset + 55) ? null : cursor.getString(offset + 55));
        entity.setIconUrl(cursor.isNull(offset + 56) ? null : cursor.getString(offset + 56));
        // isPreInstall at offset + 57 is the last column this entity reads. A caller with a shared
        // row must place any following columns from offset + 58 onward.
        entity.setIsPreInstall(cursor.isNull(offset + 57) ? null : cursor.getString(offset + 57));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(App entity, long rowId) {
        // Because _id is declared INTEGER PRIMARY KEY, the rowid SQLite reports for an insert is
        // the row's _id value. Storing it makes the entity keyed. For example, inserting an App
        // with a null id that SQLite places at rowid 12 leaves getId() returning 12, and hasKey
        // then returns true.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(App entity) {
        // A null entity yields a null key instead of an exception. An entity that has not been
        // inserted and has no id set also yields null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this expects a non-null entity, since it calls getId() directly. It returns
     * true once the id is set, whether by the caller or by updateKeyAfterInsert after an insert.
     */
    @Override
    public boolean hasKey(App entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true tells the base class that App rows may be changed by update operations
        // keyed on _id, not only inserted, loaded and deleted.
        return true;
    }
    
    /** Lists the apps whose category id equals the given one. */
    public List<App> findByCategoryId(String categoryId) {
        // The lock stops two threads that call this method at the same time from both building the
        // query. Whichever thread gets the monitor first builds it, and the other then finds the
        // field set.
        synchronized (this) {
            if (category_AppListQuery == null) {
                QueryBuilder<App> queryBuilder = queryBuilder();
                // The null passed to eq is only a placeholder for the single bound parameter. The
                // real value is set on every call, so the built query can be cached and reused for
                // any category id.
                queryBuilder.where(Properties.CategoryId.eq(null));
                category_AppListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns this thread's own copy of the cached query. Setting its
        // parameter therefore cannot change a query another thread is about to run. Because of
        // this, the call can run outside the lock once the field has been assigned.
        Query<App> query = category_AppListQuery.forCurrentThread();
        // Index 0 is the only parameter, the one created by the CategoryId condition. For example,
        // findByCategoryId("5") lists rows whose CATEGORY_ID text equals "5". Because the column
        // is TEXT, a stored "05" would not match.
        query.setParameter(0, categoryId);
        // list() runs the query and returns every matching row at once, each built into an App
        // through readEntity.
        return query.list();
    }

}
