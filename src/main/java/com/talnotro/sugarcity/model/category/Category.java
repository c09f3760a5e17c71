/*
 * Holds one category record and, once a greenDAO DaoSession is attached through __setDaoSession,
 * lazily loads its App list and runs delete, refresh and update on itself. The session and its
 * CategoryDao are kept in transient fields, so they are not part of the serialized state and must
 * be set again after deserialization before getApps or the three persistence calls are used. Apps
 * are looked up by catId, the String key, not by the Long id. resetApps drops the cached list so
 * the next getApps queries again. The other members are plain getters and setters.
 */
package com.talnotro.sugarcity.model.category;

import com.talnotro.sugarcity.base.object.BaseObject;
import com.talnotro.sugarcity.database.greendao.gen.CategoryDao;
import com.talnotro.sugarcity.database.greendao.gen.DaoSession;
import com.talnotro.sugarcity.model.app.App;

import java.util.List;

import org.greenrobot.greendao.DaoException;

public class Category extends BaseObject {

    /**
     * Nullable Long key that stays null until assigned, unlike ordby, which is a primitive and
     * reads 0 when unset.
     */
    Long id;

    /**
     * getApps uses this key to find this category's apps. Changing it with setCatId does not clear
     * a list that is already loaded, so call resetApps afterwards if the new key's apps are
     * wanted.
     */
    String catId;
    String type;

    String name;
    String isHot;
    String statesName;

    String iconUrl;
    String jumpType;
    String jumpPoint;
    String grayScale;

    String startTime;
    String endTime;

    int ordby;

    /**
     * Cached to-many result, where null means not loaded yet or reset. It is not a constructor
     * parameter and has no setter, so only getApps fills it.
     */
    private List<App> apps;

    String gameType;

    public Category() {
    }

    public Category(Long id, String catId, String type, String name, String isHot, String statesName, String iconUrl, String jumpType, String jumpPoint, String grayScale, String startTime, String endTime, int ordby, String gameType) {
        this.id = id;
        this.catId = catId;
        this.type = type;
        this.name = name;
        this.isHot = isHot;
        this.statesName = statesName;
        this.iconUrl = iconUrl;
        this.jumpType = jumpType;
        this.jumpPoint = jumpPoint;
        this.grayScale = grayScale;
        this.startTime = startTime;
        this.endTime = endTime;
        this.ordby = ordby;
        this.gameType = gameType;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<App> getApps() {
        // The query runs outside the lock, so two threads that both see null may both query. The
        // null check inside the synchronized block keeps the first list stored and drops the later
        // one, and both callers then return the stored list.
        if (apps == null) {
            final DaoSession daoSession = this.daoSession;
            // This check is reached only while apps is null, so a list cached earlier is still
            // returned after the entity is detached.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<App> appsNew = daoSession.getAppDao().findByCategoryId(catId);
            synchronized (this) {
                if (apps == null) {
                    apps = appsNew;
                }
            }
        }
        return apps;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetApps() {
        apps = null;
    }

    public String getCatId() {
        return catId;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getGameType() {
        return gameType;
    }

    public String getGrayScale() {
        return grayScale;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public Long getId() {
        return id;
    }

    public String getIsHot() {
        return isHot;
    }

    public String getJumpPoint() {
        return jumpPoint;
    }

    public String getJumpType() {
        return jumpType;
    }

    public String getName() {
        return name;
    }

    public int getOrdby() {
        return ordby;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getStatesName() {
        return statesName;
    }

    public String getType() {
        return type;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setGameType(String gameType) {
        this.gameType = gameType;
    }

    public void setGrayScale(String grayScale) {
        this.grayScale = grayScale;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIsHot(String isHot) {
        this.isHot = isHot;
    }

    public void setJumpPoint(String jumpPoint) {
        this.jumpPoint = jumpPoint;
    }

    public void setJumpType(String jumpType) {
        this.jumpType = jumpType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrdby(int ordby) {
        this.ordby = ordby;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStatesName(String statesName) {
        this.statesName = statesName;
    }

    public void setType(String type) {
        this.type = type;
    }

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient CategoryDao myDao;

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // myDao is derived from the session so the two stay in step. Passing null detaches the
        // entity, and after that delete, refresh and update throw DaoException.
        myDao = daoSession != null ? daoSession.getCategoryDao() : null;
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Reloads this object's fields through the DAO, so values changed by setters and not yet
        // saved with update are overwritten.
        myDao.refresh(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }


}
