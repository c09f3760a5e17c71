/*
 * Stores ads in one table, where each row carries a type string and an adsid. Ads are inserted one
 * at a time; saveBannerAds stamps the banner type before each insert. Rows are looked up by type,
 * or by type and adsid together. deleteByType removes one type by listing its rows and deleting
 * each. markShown finds the stored row by adsid and rewrites it from the passed object, using that
 * row's key and the new shown flag.
 */
package com.talnotro.sugarcity.database.greendao.manager;

import android.content.Context;

import com.talnotro.sugarcity.common.Logger;
import com.talnotro.sugarcity.MainApplication;
import com.talnotro.sugarcity.common.configs.Constant;
import com.talnotro.sugarcity.database.greendao.gen.AdsDao;
import com.talnotro.sugarcity.model.ad.Ads;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.Query;

public class AdsManager extends GreenDaoManager {

    private Context appContext;


    public AdsManager(Context context) {
        super(context);
        this.appContext = context.getApplicationContext();
    }

    /**
     * 获取 AdsDao
     */
    private AdsDao getDao() {
        return ((MainApplication) appContext).getDaoSession().getAdsDao();
    }

    public void deleteAll() {
        getDao().deleteAll();
    }

    public void saveAds(Ads ads) {
        getDao().insert(ads);
    }


    /**
     * 按 adsid 更新已存在记录的显示标记
     */
    public void markShown(Ads ads, String hasShow) {
        Logger.debug("ads.getAdsId:" + ads.getAdsid() + " ,ID:" + ads.getID() + " ,id:" + ads.getId());
        if (ads.getAdsid() != null) {
            AdsDao adsDao = getDao();
            Ads storedAds = null;
            try {
                // unique() throws when more than one row shares this adsid. The catch below prints
                // that exception, and nothing is updated.
                storedAds = adsDao.queryBuilder().where(AdsDao.Properties.adsid.eq(ads.getAdsid())).build().unique();

                if (storedAds != null) {
                    Logger.debug("ads1.getAdsId:" + storedAds.getAdsid() + " ,ID:" + storedAds.getID() + " ,id:" + storedAds.getId());
                    Long id = storedAds.getID();
                    if (id >= 0) {
                        // Taking the stored row's ID makes update overwrite that row with every
                        // field of the passed ads, not only hasShow.
                        ads.setID(id);
                        ads.setHasShow(hasShow);
                        adsDao.update(ads);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public void deleteByType(String adsType) {
        try {
            // getAdsByType returns null for a null type. The loop then throws, and the empty catch
            // swallows it, so nothing is deleted.
            List<Ads> list = getAdsByType(adsType);
            for (Ads addd : list) {
                this.deleteAds(addd);
            }
        } catch (Exception e) {

        }

    }


    public void saveAll(List<Ads> datas) {
        try {
            // An exception from one insert ends the loop. Earlier ads stay saved, and later ones
            // are skipped.
            for (Ads ad : datas) {
                saveAds(ad);
            }
        } catch (Exception e) {

        }

    }

    public boolean hasAds(String adsId, String adsType) {
        boolean ret = false;
        if (adsId != null) {
            AdsDao adsDao = getDao();
            Query<Ads> query = adsDao.queryBuilder().where(AdsDao.Properties.type.eq(adsType), AdsDao.Properties.adsid.eq(adsId)).build();
            // True only when at least one row matches both the type and the adsid. A null adsId
            // skips the query and gives false.
            if (query != null && query.list() != null && query.list().size() > 0) {
                ret = true;
            }
        }
        return ret;
    }

    public List<Ads> getAdsByType(String adsType) {
        List<Ads> ads = new ArrayList<>();
        if (adsType == null) {
            // A null type yields null, while a failing query yields the empty list created above,
            // so callers must handle both.
            ads = null;
        } else {
            try {
                ads = getDao().queryBuilder().where(AdsDao.Properties.type.eq(adsType)).build().list();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return ads;
    }


    public void deleteAds(Ads ads) {
        getDao().delete(ads);
    }

    public void saveBannerAds(List<Ads> bannerAds) {

        try {

            for (Ads ads : bannerAds) {
                // The banner type replaces any type the ad already carried, changing the caller's
                // objects before they are inserted.
                ads.setType(Constant.AdsType.BANNER.toString());
                saveAds(ads);
            }
        } catch (Exception e) {

        }

    }
}
