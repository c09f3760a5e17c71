/*
 * Stores NewsLetter records: saveAll inserts a record whose id is not stored yet and otherwise
 * hands it to upsert, which overwrites the stored row. getAll reads the records ordered by id.
 * Most methods catch and drop every exception, so a failed write leaves no trace for the caller.
 */
package com.talnotro.sugarcity.database.greendao.manager;

import android.content.Context;

import com.talnotro.sugarcity.MainApplication;
import com.talnotro.sugarcity.database.greendao.gen.NewsLetterDao;
import com.talnotro.sugarcity.model.headLine.NewsLetter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

public class NewsletterManager extends GreenDaoManager {

    private Context appContext;

    public NewsletterManager(Context context) {
        super(context);
        appContext = context.getApplicationContext();
    }

    /**
     * Exceptions from both branches are dropped, so a failed insert or update skips this record
     * silently.
     */
    private void saveOrUpdate(NewsLetter newsLetter) {
        try {
            if (!existsById(newsLetter.getId())) {
                getNewsLetterDao().insert(newsLetter);
            } else {
                upsert(newsLetter);
            }
        } catch (Exception e) {}
    }

    private NewsLetterDao getNewsLetterDao() {
        return ((MainApplication) appContext).getDaoSession().getNewsLetterDao();
    }

	/**
	 * Returns an empty list, never null, when the query fails.
	 */
	public List<NewsLetter> getAll() {
		List<NewsLetter> list = new ArrayList<>();
		try {
			Query<NewsLetter> query = getNewsLetterDao().queryBuilder().orderAsc(
					NewsLetterDao.Properties.id).build();
			list = query.list();
		} catch (Exception e) {}
		return list;
	}

    public void upsert(NewsLetter newsLetter) {
        try {
            NewsLetter oldNewsLetter = null ;
            // Matches by id and takes the first match ordered by newsLetterId; the stored
            // newsLetterID is copied onto the incoming record before update.
            List<NewsLetter> newsLetterList = getNewsLetterDao()
                    .queryBuilder().where(NewsLetterDao.Properties.id.eq(newsLetter.getId()))
                    .orderAsc(NewsLetterDao.Properties.newsLetterId).build().list();
            if (newsLetterList != null && newsLetterList.size() > 0)
                oldNewsLetter = newsLetterList.get(0);
            if (oldNewsLetter != null) {
                Long newsLetterID = oldNewsLetter.getNewsLetterID();
                // A negative stored newsLetterID skips the write entirely; a null one throws on
                // unboxing and is caught by the outer handler.
                if (newsLetterID >= 0) {
                    newsLetter.setNewsLetterID(newsLetterID);
                    getNewsLetterDao().update(newsLetter);
                }
            } else {
                try {
                    getNewsLetterDao().insert(newsLetter);
                } catch(NullPointerException e){
                        /*nothing to do*/
                }
            }

        } catch (Exception e) {}
    }

    /**
     * saveOrUpdate catches its own errors, so one bad record does not stop the loop; a null list
     * is caught here and nothing is saved.
     */
    public void saveAll(List<NewsLetter> newsLetterList) {
        try {
            for (NewsLetter newsLetter : newsLetterList) {
                saveOrUpdate(newsLetter);
            }
        } catch (Exception e) {}
    }

    public boolean existsById(long id) {
		QueryBuilder<NewsLetter> m = getNewsLetterDao().queryBuilder();
		m.where(NewsLetterDao.Properties.id.eq(id));
		return m.buildCount().count() > 0;
    }

    public void clearAll() {
        // Unlike the save methods, this does not catch exceptions.
        getNewsLetterDao().deleteAll();
    }
}
