/*
 * Keeps the user's magic entries in a GreenDAO table through a lazily created shared instance.
 * saveMagics inserts or replaces each entry by key. getAllMagics reads the entries sorted by
 * forDays. deleteAll clears the table. Failures are logged with Log.e, not thrown.
 */
package com.talnotro.sugarcity.database.greendao.manager;

import android.content.Context;
import android.util.Log;

import com.talnotro.sugarcity.MainApplication;
import com.talnotro.sugarcity.database.greendao.gen.UserMagicDao;
import com.talnotro.sugarcity.model.user.UserMagic;

import java.util.List;

public class MagicManager {

    private static MagicManager instance;

    private Context appContext;

    private String className = getClass().getName();


    public MagicManager(Context context) {

        this.appContext = context.getApplicationContext();
    }

    /**
     * Only the first call creates the instance; the context passed to later calls is not used.
     */
    public static synchronized MagicManager getInstance(Context context) {
        if (instance == null) {

            synchronized (MagicManager.class) {

                if (instance == null) {

                    instance = new MagicManager(context);
                }
            }
        }

        return instance;
    }

    /**
     * 获取 UserMagicDao
     */
    public UserMagicDao getDao() {
        return ((MainApplication) appContext).getDaoSession().getUserMagicDao();
    }


    public void saveMagics(List<UserMagic> magics) {

        try {

            // A null or empty list writes nothing.
            if (magics != null &&magics.size()>0){

                for (UserMagic magic:magics){
                    // A failure ends the loop, so earlier entries stay written and later ones are
                    // skipped.
                    getDao().insertOrReplace(magic);
                }
            }
        } catch (Exception e) {
            Log.e(className, "insert failed", e);
        }

    }

    public void deleteAll() {

        try {
            getDao().deleteAll();
        } catch (Exception e) {
            Log.e(className, "delete all failed", e);
        }
    }


    public List<UserMagic> getAllMagics() {

        // A failed query returns null, while an empty table returns an empty list, so callers must
        // check for null.
        List<UserMagic> magics = null;
        try {
            magics = getDao().queryBuilder().orderAsc(UserMagicDao.Properties.forDays).build().list();
        } catch (Exception e) {
            Log.e(className, "select failed", e);
        }


        return magics;
    }

}
