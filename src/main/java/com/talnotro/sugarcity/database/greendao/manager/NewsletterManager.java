package com.talnotro.sugarcity.database.greendao.manager;

import android.content.Context;

import com.talnotro.sugarcity.MainApplication;
import com.talnotro.sugarcity.database.greendao.gen.NewsLetterDao;
import com.talnotro.sugarcity.model.headLine.NewsLetter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.c.h;
import org.greenrobot.greendao.c.i;

/**
 * Newsletters matched by id. Write paths swallow every exception, so a failed write changes
 * nothing and reports nothing.
 */
public class NewsletterManager extends GreenDaoManager {

    private Context appContext;

    public NewsletterManager(Context context) {
        super(context);
        appContext = context.getApplicationContext();
    }

    /**
     * Takes the direct path for unknown ids and upsert for known ones.
     */
    private void saveOrUpdate(NewsLetter newsLetter) {
        try {
            if (!existsById(newsLetter.getId())) {
                getNewsLetterDao().e(newsLetter);
            } else {
                upsert(newsLetter);
            }
        } catch (Exception e) {}
    }

    private NewsLetterDao getNewsLetterDao() {
        return ((MainApplication) appContext).getDaoSession().getNewsLetterDao();
    }

	/**
	 * Returns an empty list, never null, when the query throws.
	 */
	public List<NewsLetter> getAll() {
		List<NewsLetter> list = new ArrayList<>();
		try {
			h<NewsLetter> query = getNewsLetterDao().h().a(
					NewsLetterDao.Properties.id).a();
			list = query.c();
		} catch (Exception e) {}
		return list;
	}

    /**
     * A stored row with the same id lends its newsLetterID to the new object before it is written.
     * A negative stored newsLetterID skips the write.
     */
    public void upsert(NewsLetter newsLetter) {
        try {
            NewsLetter oldNewsLetter = null ;
            List<NewsLetter> newsLetterList = getNewsLetterDao()
                    .h().a(NewsLetterDao.Properties.id.a(newsLetter.getId()))
                    .a(NewsLetterDao.Properties.newsLetterId).a().c();
            // With several matches, the first in newsLetterId order is used.
            if (newsLetterList != null && newsLetterList.size() > 0)
                oldNewsLetter = newsLetterList.get(0);
            if (oldNewsLetter != null) {
                Long newsLetterID = oldNewsLetter.getNewsLetterID();
                // A null stored newsLetterID throws on unboxing; the outer catch swallows it and
                // nothing is written.
                if (newsLetterID >= 0) {
                    newsLetter.setNewsLetterID(newsLetterID);
                    getNewsLetterDao().i(newsLetter);
                }
            } else {
                try {
                    getNewsLetterDao().e(newsLetter);
                } catch(NullPointerException e){
                        /*nothing to do*/
                }
            }

        } catch (Exception e) {}
    }

    /**
     * Each item is handled by saveOrUpdate with its own catch, so one failing item does not stop
     * the rest. A null list is swallowed.
     */
    public void saveAll(List<NewsLetter> newsLetterList) {
        try {
            for (NewsLetter newsLetter : newsLetterList) {
                saveOrUpdate(newsLetter);
            }
        } catch (Exception e) {}
    }

    public boolean existsById(long id) {
		i<NewsLetter> m = getNewsLetterDao().h();
		m.a(NewsLetterDao.Properties.id.a(id));
		return m.d().b() > 0;
    }

    public void clearAll() {
        getNewsLetterDao().g();
    }
}
