/*
 * Holds only the application context, taken from the passed Context, and its own class name. It
 * has no methods.
 */
package com.talnotro.sugarcity.database.greendao.manager;

import android.content.Context;

public class ApplyManager {

    private String className = getClass().getName();

    private Context appContext;

    public ApplyManager(Context context) {
        this.appContext = context.getApplicationContext();
    }
}
