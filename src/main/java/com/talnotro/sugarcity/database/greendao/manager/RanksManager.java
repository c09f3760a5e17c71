/*
 * Stores Ranks records with one row per currency: saveAll inserts a record whose currency is not
 * stored yet and otherwise lets upsert overwrite the stored row. getAll reads the records ordered
 * by id. The save and read methods catch and drop every exception.
 */
package com.talnotro.sugarcity.database.greendao.manager;

import android.content.Context;

import com.talnotro.sugarcity.MainApplication;
import com.talnotro.sugarcity.database.greendao.gen.RanksDao;
import com.talnotro.sugarcity.model.headLine.Ranks;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

public class RanksManager extends GreenDaoManager {

    private Context appContext;

    public RanksManager(Context context) {
        super(context);
        appContext = context.getApplicationContext();
    }

    private void saveOrUpdate(Ranks ranks) {
        try {
            // The currency is the match key; a second record with the same currency updates the
            // first row instead of adding another.
            if (!existsByCurrency(ranks.getCurrency())) {
                getRanksDao().insert(ranks);
            } else {
                upsert(ranks);
            }
        } catch (Exception e) {}
    }

    private RanksDao getRanksDao() {
        return ((MainApplication) appContext).getDaoSession().getRanksDao();
    }

	/**
	 * Returns an empty list, never null, when the query fails.
	 */
	public List<Ranks> getAll() {
		List<Ranks> list = new ArrayList<>();
		try {
			Query<Ranks> query = getRanksDao().queryBuilder().orderAsc(RanksDao.Properties.id).build();
			list = query.list();
		} catch (Exception e) {}
		return list;
	}

    public void upsert(Ranks ranks) {
        try {
            Ranks oldRanks = null ;
            // When several rows share a currency, the lowest id is chosen, and that id is copied
            // onto the incoming record before update.
            List<Ranks> ranksList = getRanksDao()
                    .queryBuilder().where(RanksDao.Properties.currency.eq(ranks.getCurrency()))
                    .orderAsc(RanksDao.Properties.id).build().list();

            if (ranksList != null && ranksList.size() > 0)
                oldRanks = ranksList.get(0);

            if (oldRanks != null) {
                Long id = oldRanks.getId();
                // A negative stored id skips the update; a null id throws on unboxing and is
                // caught by the outer handler.
                if (id >= 0) {
                    ranks.setId(id);
                    getRanksDao().update(ranks);
                }
            } else {
                try {
                    getRanksDao().insert(ranks);
                } catch(NullPointerException e){
                        /*nothing to do*/
                }
            }

        } catch (Exception e) {}
    }

    /**
     * Each record's errors are caught in saveOrUpdate, so the loop continues past a failed record.
     */
    public void saveAll(List<Ranks> ranksList) {
        try {
            for (Ranks ranks : ranksList) {
                saveOrUpdate(ranks);
            }
        } catch (Exception e) {}
    }

	public boolean existsByCurrency(String currency) {
		QueryBuilder<Ranks> m = getRanksDao().queryBuilder();
		m.where(RanksDao.Properties.currency.eq(currency));
		return m.buildCount().count() > 0;
	}

	/**
	 * Not guarded, so database exceptions reach the caller.
	 */
	public void clearAll() {
		getRanksDao().deleteAll();
	}

}
