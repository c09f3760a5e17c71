/*
 * Reads and clears stored ads campaigns through the AdsCampaignDao from the application's
 * DaoSession. getAllCampaigns returns them sorted ascending by adsId, and deleteAll empties the
 * table.
 */
package com.talnotro.sugarcity.database.greendao.manager;

import android.content.Context;

import com.talnotro.sugarcity.MainApplication;
import com.talnotro.sugarcity.database.greendao.gen.AdsCampaignDao;
import com.talnotro.sugarcity.model.adsCampaign.AdsCampaign;

import java.util.ArrayList;
import java.util.List;

public class AdsCampaignManager extends GreenDaoManager{

    private Context appContext;


    public AdsCampaignManager(Context context) {
        super(context);
        this.appContext = context.getApplicationContext();
    }

    /**
     * 获取 AdsCampaignDao
     */
    private AdsCampaignDao getDao() {
        return ((MainApplication) appContext).getDaoSession().getAdsCampaignDao();
    }

    public List<AdsCampaign> getAllCampaigns() {
        List<AdsCampaign> adsCampaigns =new ArrayList<>();
        // A failing query is printed, and the empty list made above is returned, so callers always
        // get a non-null list.
        try {
            adsCampaigns = getDao().queryBuilder().orderAsc(AdsCampaignDao.Properties.adsId).build().list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return adsCampaigns;
    }


    public void deleteAll() {
        getDao().deleteAll();
    }

}
