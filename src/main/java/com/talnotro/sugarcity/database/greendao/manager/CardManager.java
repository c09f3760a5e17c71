package com.talnotro.sugarcity.database.greendao.manager;

import android.content.Context;

import com.talnotro.sugarcity.MainApplication;
import com.talnotro.sugarcity.database.greendao.gen.CardDao;
import com.talnotro.sugarcity.model.activity.Card;

import java.util.List;

/**
 * The context must belong to a MainApplication, because getDao casts the application context.
 */
public class CardManager extends GreenDaoManager {

    private static final String TAG = CardManager.class.getSimpleName();

    private Context appContext;

    public CardManager(Context context) {
        super(context);
        this.appContext = context.getApplicationContext();
    }

    /**
     * 获取 CardDao
     */
    private CardDao getDao() {
        return ((MainApplication) appContext).getDaoSession().getCardDao();
    }

    public void deleteAll() {
        getDao().deleteAll();
    }

    /**
     * The cards of the last list load, in the order they came.
     */
    public List<Card> getCachedCards() {
        return getDao().queryBuilder().orderAsc(CardDao.Properties.id).build().list();
    }

    /**
     * Replaces the cached cards with the first page of a fresh load.
     */
    public void saveCards(List<Card> cards) {
        getDao().deleteAll();
        for (Card card : cards) {
            card.setId(null);
            getDao().insert(card);
        }
    }

}
