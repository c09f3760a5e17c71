/*
 * Builds one working set of DAOs over a shared database, using a chosen identity scope. The
 * constructor first clones every DaoConfig that DaoMaster registered and gives each clone its own
 * identity scope. It then creates each DAO with its clone and this session, and finally maps every
 * entity class to its DAO. After construction the getters hand out the same DAO instances for the
 * life of the session, and entities loaded through them share the session's caches. Separate
 * sessions built from one DaoMaster therefore share tables but not caches.
 */
package com.talnotro.sugarcity.database.greendao.gen;

import com.talnotro.sugarcity.model.activity.ActivityState;
import com.talnotro.sugarcity.model.activity.Card;
import com.talnotro.sugarcity.model.ad.Ads;
import com.talnotro.sugarcity.model.ad.LoopAds;
import com.talnotro.sugarcity.model.adsCampaign.AdsCampaign;
import com.talnotro.sugarcity.model.app.App;
import com.talnotro.sugarcity.model.app.MyGameApp;
import com.talnotro.sugarcity.model.app.RecommendApp;
import com.talnotro.sugarcity.model.app.ShortCutApp;
import com.talnotro.sugarcity.model.category.Category;
import com.talnotro.sugarcity.model.column.Column;
import com.talnotro.sugarcity.model.headLine.HeadLine;
import com.talnotro.sugarcity.model.headLine.NewsLetter;
import com.talnotro.sugarcity.model.headLine.Ranks;
import com.talnotro.sugarcity.model.history.Applying;
import com.talnotro.sugarcity.model.history.History;
import com.talnotro.sugarcity.model.region.Region;
import com.talnotro.sugarcity.model.relation.Relation;
import com.talnotro.sugarcity.model.relation.RelationItem;
import com.talnotro.sugarcity.model.relation.UserLink;
import com.talnotro.sugarcity.model.user.UserMagic;
import com.talnotro.sugarcity.model.user.UserProfile;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Extends AbstractDaoSession, whose generic entity methods find the right DAO through the
 * class-to-DAO map that registerDao fills at the end of the constructor.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * One config per DAO, each a private clone that carries this session's identity scope; all are
     * final and set once in the constructor.
     */
    private final DaoConfig categoryDaoConfig;
    private final DaoConfig regionDaoConfig;
    private final DaoConfig relationDaoConfig;
    private final DaoConfig adsRelationDaoConfig;
    private final DaoConfig developerRelationDaoConfig;
    private final DaoConfig cardDaoConfig;
    private final DaoConfig activityStateDaoConfig;
    private final DaoConfig appDaoConfig;
    private final DaoConfig recommendAppDaoConfig;
    private final DaoConfig myGameAppDaoConfig;
    private final DaoConfig shortCutAppDaoConfig;
    private final DaoConfig adsCampaignDaoConfig;
    private final DaoConfig applyingDaoConfig;
    private final DaoConfig historyDaoConfig;
    private final DaoConfig adsDaoConfig;
    private final DaoConfig loopAdsDaoConfig;
    private final DaoConfig newsLetterDaoConfig;
    private final DaoConfig headLineDaoConfig;
    private final DaoConfig ranksDaoConfig;
    private final DaoConfig userMagicDaoConfig;
    private final DaoConfig userDaoConfig;
    private final DaoConfig columnDaoConfig;

    /**
     * DAO instances built over the configs above; each is created once per session and shared by
     * every caller of its getter.
     */
    private final CategoryDao categoryDao;
    private final RegionDao regionDao;
    private final RelationDao relationDao;
    private final AdsRelationDao adsRelationDao;
    private final DeveloperRelationDao developerRelationDao;
    private final CardDao cardDao;
    private final ActivityStateDao activityStateDao;
    private final AppDao appDao;
    private final RecommendAppDao recommendAppDao;
    private final MyGameAppDao myGameAppDao;
    private final ShortCutAppDao shortCutAppDao;
    private final AdsCampaignDao adsCampaignDao;
    private final ApplyingDao applyingDao;
    private final HistoryDao historyDao;
    private final AdsDao adsDao;
    private final LoopAdsDao loopAdsDao;
    private final NewsLetterDao newsLetterDao;
    private final HeadLineDao headLineDao;
    private final RanksDao ranksDao;
    private final UserMagicDao userMagicDao;
    private final UserDao userDao;
    private final ColumnDao columnDao;

    /**
     * daoConfigMap needs an entry for every DAO class used below, which DaoMaster's constructor
     * provides; a missing key makes get return null and the following clone throw a
     * NullPointerException.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning gives this session its own copy of the shared template in the map, so the scope
        // set up on the next line belongs to this session alone and later sessions start from the
        // same template.
        categoryDaoConfig = daoConfigMap.get(CategoryDao.class).clone();
        categoryDaoConfig.initIdentityScope(type);

        regionDaoConfig = daoConfigMap.get(RegionDao.class).clone();
        regionDaoConfig.initIdentityScope(type);

        relationDaoConfig = daoConfigMap.get(RelationDao.class).clone();
        relationDaoConfig.initIdentityScope(type);

        adsRelationDaoConfig = daoConfigMap.get(AdsRelationDao.class).clone();
        adsRelationDaoConfig.initIdentityScope(type);

        developerRelationDaoConfig = daoConfigMap.get(DeveloperRelationDao.class).clone();
        developerRelationDaoConfig.initIdentityScope(type);

        cardDaoConfig = daoConfigMap.get(CardDao.class).clone();
        cardDaoConfig.initIdentityScope(type);

        activityStateDaoConfig = daoConfigMap.get(ActivityStateDao.class).clone();
        activityStateDaoConfig.initIdentityScope(type);

        appDaoConfig = daoConfigMap.get(AppDao.class).clone();
        appDaoConfig.initIdentityScope(type);

        recommendAppDaoConfig = daoConfigMap.get(RecommendAppDao.class).clone();
        recommendAppDaoConfig.initIdentityScope(type);

        myGameAppDaoConfig = daoConfigMap.get(MyGameAppDao.class).clone();
        myGameAppDaoConfig.initIdentityScope(type);

        shortCutAppDaoConfig = daoConfigMap.get(ShortCutAppDao.class).clone();
        shortCutAppDaoConfig.initIdentityScope(type);

        adsCampaignDaoConfig = daoConfigMap.get(AdsCampaignDao.class).clone();
        adsCampaignDaoConfig.initIdentityScope(type);

        applyingDaoConfig = daoConfigMap.get(ApplyingDao.class).clone();
        applyingDaoConfig.initIdentityScope(type);

        historyDaoConfig = daoConfigMap.get(HistoryDao.class).clone();
        historyDaoConfig.initIdentityScope(type);

        adsDaoConfig = daoConfigMap.get(AdsDao.class).clone();
        adsDaoConfig.initIdentityScope(type);

        loopAdsDaoConfig = daoConfigMap.get(LoopAdsDao.class).clone();
        loopAdsDaoConfig.initIdentityScope(type);

        newsLetterDaoConfig = daoConfigMap.get(NewsLetterDao.class).clone();
        newsLetterDaoConfig.initIdentityScope(type);

        headLineDaoConfig = daoConfigMap.get(HeadLineDao.class).clone();
        headLineDaoConfig.initIdentityScope(type);

        ranksDaoConfig = daoConfigMap.get(RanksDao.class).clone();
        ranksDaoConfig.initIdentityScope(type);

        userMagicDaoConfig = daoConfigMap.get(UserMagicDao.class).clone();
        userMagicDaoConfig.initIdentityScope(type);

        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        columnDaoConfig = daoConfigMap.get(ColumnDao.class).clone();
        columnDaoConfig.initIdentityScope(type);

        // The DAOs are built only after every config is scoped, because each DAO takes its config,
        // and the cache in it, at construction; passing this gives each DAO a reference back to
        // the session.
        categoryDao = new CategoryDao(categoryDaoConfig, this);
        regionDao = new RegionDao(regionDaoConfig, this);
        relationDao = new RelationDao(relationDaoConfig, this);
        adsRelationDao = new AdsRelationDao(adsRelationDaoConfig, this);
        developerRelationDao = new DeveloperRelationDao(developerRelationDaoConfig, this);
        cardDao = new CardDao(cardDaoConfig, this);
        activityStateDao = new ActivityStateDao(activityStateDaoConfig,this);
        appDao = new AppDao(appDaoConfig, this);
        recommendAppDao = new RecommendAppDao(recommendAppDaoConfig, this);
        myGameAppDao = new MyGameAppDao(myGameAppDaoConfig, this);
        shortCutAppDao = new ShortCutAppDao(shortCutAppDaoConfig, this);
        adsCampaignDao = new AdsCampaignDao(adsCampaignDaoConfig,this);
        applyingDao = new ApplyingDao(applyingDaoConfig,this);
        historyDao = new HistoryDao(historyDaoConfig,this);
        adsDao = new AdsDao(adsDaoConfig,this);
        loopAdsDao = new LoopAdsDao(loopAdsDaoConfig,this);
        newsLetterDao = new NewsLetterDao(newsLetterDaoConfig,this);
        headLineDao = new HeadLineDao(headLineDaoConfig,this);
        ranksDao = new RanksDao(ranksDaoConfig,this);
        userMagicDao = new UserMagicDao(userMagicDaoConfig,this);
        userDao = new UserDao(userDaoConfig,this);
        columnDao = new ColumnDao(columnDaoConfig,this);

        // The keys are entity classes, not DAO classes, and the generic session methods pick a DAO
        // by the class of the entity passed in. As mapped here, UserLink goes to adsRelationDao,
        // RelationItem to developerRelationDao and UserProfile to userDao, so saving a UserLink
        // through the session uses AdsRelationDao's table and bindings.
        registerDao(Category.class, categoryDao);
        registerDao(Region.class, regionDao);
        registerDao(Relation.class, relationDao);
        registerDao(UserLink.class, adsRelationDao);
        registerDao(RelationItem.class, developerRelationDao);
        registerDao(Card.class, cardDao);
        registerDao(ActivityState.class, activityStateDao);
        registerDao(App.class, appDao);
        registerDao(RecommendApp.class, recommendAppDao);
        registerDao(MyGameApp.class, myGameAppDao);
        registerDao(ShortCutApp.class, shortCutAppDao);
        registerDao(AdsCampaign.class, adsCampaignDao);
        registerDao(Applying.class, applyingDao);
        registerDao(History.class, historyDao);
        registerDao(Ads.class, adsDao);
        registerDao(LoopAds.class, loopAdsDao);
        registerDao(NewsLetter.class, newsLetterDao);
        registerDao(HeadLine.class, headLineDao);
        registerDao(Ranks.class, ranksDao);
        registerDao(UserMagic.class, userMagicDao);
        // UserProfile objects handed to the session's generic methods are written by UserDao into
        // the USER table.
        registerDao(UserProfile.class, userDao);
        registerDao(Column.class, columnDao);
    }
    
    /**
     * Each getter returns the DAO built in the constructor, never a new one, so its identity scope
     * lasts across calls.
     */
    public CategoryDao getCategoryDao() {
        return categoryDao;
    }

    public RelationDao getRelationDao() {
        return relationDao;
    }

    public DeveloperRelationDao getDeveloperRelationDao() {
        return developerRelationDao;
    }

    public CardDao getCardDao() {
        return cardDao;
    }

    public ActivityStateDao getActivityStateDao() {
        return activityStateDao;
    }

    public AppDao getAppDao() {
        return appDao;
    }

    public RecommendAppDao getRecommendAppDao() {
        return recommendAppDao;
    }

    public MyGameAppDao getMyGameAppDao() {
        return myGameAppDao;
    }

    public ShortCutAppDao getShortCutAppDao() {
        return shortCutAppDao;
    }

    public AdsCampaignDao getAdsCampaignDao() {
        return adsCampaignDao;
    }

    public HistoryDao getHistoryDao() {
        return historyDao;
    }

    public AdsDao getAdsDao() {
        return adsDao;
    }

    public LoopAdsDao getLoopAdsDao() {
        return loopAdsDao;
    }

    public NewsLetterDao getNewsLetterDao() {
        return newsLetterDao;
    }

    public HeadLineDao getHeadLineDao() {
        return headLineDao;
    }

    public RanksDao getRanksDao() {
        return ranksDao;
    }

    public UserMagicDao getUserMagicDao() {
        return userMagicDao;
    }

    /**
     * Returns the DAO for UserProfile rows. It is the same instance the class map holds, so a
     * profile loaded through this getter and one loaded by the session's generic load share one
     * cache entry.
     */
    public UserDao getUserDao() {
        return userDao;
    }

    /**
     * regionDao, adsRelationDao and applyingDao have no getter here. Callers reach them through
     * the entity-class map, for example by passing a Region, UserLink or Applying object to the
     * session's generic methods.
     */
    public ColumnDao getColumnDao() {
        return columnDao;
    }
}
