/*
 * Gives read access to the stored recommended apps, sorted by ascending id, through a lazily
 * created shared instance or a direct constructor.
 */
package com.talnotro.sugarcity.database.greendao.manager;

import android.content.Context;

import com.talnotro.sugarcity.MainApplication;
import com.talnotro.sugarcity.database.greendao.gen.RecommendAppDao;
import com.talnotro.sugarcity.model.app.RecommendApp;

import java.util.List;

import org.greenrobot.greendao.query.Query;

public class RecommendAppManager extends GreenDaoManager {

    private Context appContext;

	private static RecommendAppManager instance;
	
	public RecommendAppManager(Context context) {
		super(context);
		appContext = context.getApplicationContext();
	}
	
	/**
	 * The method is synchronized, so concurrent first calls create only one instance; later calls
	 * ignore their context and return the instance built from the first one.
	 */
	synchronized public static RecommendAppManager getInstance(Context context) {
		
		if (instance == null) {
			instance = new RecommendAppManager(context);
		}
		
		return instance;
	}
	
	private RecommendAppDao getRecommendAppDao() {
		return ((MainApplication) appContext).getDaoSession()
				.getRecommendAppDao();
    }

	/**
	 * Get all recommended apps ordered by id
	 */
	public List<RecommendApp> getAll() {
		
		// Runs synchronously on the calling thread.
		Query<RecommendApp> query = getRecommendAppDao().queryBuilder()
				.orderAsc(RecommendAppDao.Properties.id)
				.build();
		return query.list();
	}

}
