/*
 * Reads device and app details once and keeps them in a lazily made single instance that the
 * DataHeader getters read. The details are the Android id, the package version code and name, and
 * the brand from system properties.
 */
package ape.datacollect.action;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import ape.datacollect.AppHolder;
import ape.datacollect.device.DeviceId;
import ape.datacollect.device.SystemPropertyReader;

class HeadCollector  {

    private static HeadCollector sHeadCollector = null;

    protected String versionCode;
    protected String customer;
    protected String imei;
    protected String versionName;

    private HeadCollector() {
        super();
        Context context = AppHolder.getInstance().getApplication();
        PackageManager pm = context.getPackageManager();

        imei = DeviceId.getAndroidId(context);

        try {
            // If the package lookup fails, the stack trace is printed and versionCode and
            // versionName stay null.
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            // The int version code is turned into text, e.g. 42 becomes "42".
            versionCode = Integer.toString(packageInfo.versionCode);
            versionName = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        customer = SystemPropertyReader.getBrand();
    }

    public static HeadCollector getInstance() {
        if (sHeadCollector == null) {
            sHeadCollector = new HeadCollector();
        }
        return sHeadCollector;
    }
}
