/*
 * Filters out offers for apps already installed on the device by asking the package manager
 * whether each offer's package name is present.
 */
package com.bravimex.rshub.adplatform.filter;

import android.content.Context;

import com.bravimex.rshub.adplatform.data.AppData;
import com.bravimex.rshub.adplatform.util.DeviceIdUtils;

public class InstalledAppOffersFilter implements AppDataFilter {

    private Context appContext;

    public InstalledAppOffersFilter(Context context) {
        // Keeps only the application context, so a filter that outlives an activity does not hold
        // on to it.
        appContext = context.getApplicationContext();
    }

    @Override
    public boolean accepts(AppData appData) {
        String packageName = appData.getPackageName();
        // do not include installed apps in offers list.
        return !DeviceIdUtils.isPackageInstalled(appContext, packageName);
    }

}
