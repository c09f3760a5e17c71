/*
 * Keeps loop ads in a GreenDAO table through a lazily created shared instance. saveLoopAds inserts
 * or replaces a row by key. getLoopAds returns the lowest-id row, or null. deleteAll clears the
 * table. Each of these three logs its failures with Log.e instead of throwing.
 */
package com.talnotro.sugarcity.database.greendao.manager;

import android.content.Context;
import android.util.Log;

import com.talnotro.sugarcity.MainApplication;
import com.talnotro.sugarcity.database.greendao.gen.LoopAdsDao;
import com.talnotro.sugarcity.model.ad.LoopAds;

import java.util.List;

public class LoopAdsManager {

    /**
     * Set by the first getInstance call and reused afterwards.
     */
    private static LoopAdsManager instance;

    private Context appContext;

    private String className = getClass().getName();


    public LoopAdsManager(Context context) {

        this.appContext = context.getApplicationContext();
    }

    /**
     * Only the first call builds the instance; the context passed to later calls is not used.
     */
    public static synchronized LoopAdsManager getInstance(Context context) {
        if (instance == null) {

            synchronized (LoopAdsManager.class) {
                if (instance == null) {
                    instance = new LoopAdsManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 获取 LoopAdsDao
     */
    public LoopAdsDao getDao() {
        return ((MainApplication) appContext).getDaoSession().getLoopAdsDao();
    }


    public void saveLoopAds(LoopAds ads) {


        // A null ads writes nothing and logs nothing.
        if (ads != null) {

            try {
                // A row with the same key is replaced; otherwise a new row is added.
                getDao().insertOrReplace(ads);
            } catch (Exception e) {
                Log.e(className, "insert failed", e);
            }
        }

    }

    public void deleteAll() {

        try {
            // Failures are only logged.
            getDao().deleteAll();
        } catch (Exception e) {
            Log.e(className, "delete all failed", e);
        }
    }

    public LoopAds getLoopAds() {

        LoopAds ads = null;
        try {
            List<LoopAds> list = getDao().queryBuilder().orderAsc(LoopAdsDao.Properties.id).build().list();
            // The result stays null when the table is empty or the query fails.
            if (list !=null &&list.size() > 0) {
                ads = list.get(0);
            }
        } catch (Exception e) {
            Log.e(className, "select failed", e);
        }


        return ads;
    }

}
