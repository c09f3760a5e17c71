/*
 * Base class for the managers, keeping the Context passed to its constructor. It has no methods of
 * its own.
 */
package com.talnotro.sugarcity.database.greendao.manager;

import android.content.Context;

public class GreenDaoManager {

    private Context context;

    public GreenDaoManager(Context context) {
        this.context = context;
    }

}
