package ape.datacollect.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import ape.datacollect.PermissionHelper;

public class DeviceId {
    ///imei
    public static String getImei(Context context) {
        String imei = "";

        // Without permission this returns the empty string and caches nothing.
        if (! PermissionHelper.hasPermission(context))
            return imei;

        SharedPreferences pref = context.getSharedPreferences("data_collect.pref", Context.MODE_MULTI_PROCESS);
        imei = pref.getString("imei", null);
        // Computed once, then served from the preference file; MODE_MULTI_PROCESS lets other
        // processes see the stored value.
        if (imei == null) {

            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String deviceId = tm.getDeviceId();
            // Falls back to ANDROID_ID when the telephony id is null or empty; that value (16 hex
            // digits, no IMEI) is stored as it is, only an IMEI takes a check digit.
            if (TextUtils.isEmpty(deviceId)) {
                imei = Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
            } else {
                imei = ImeiCheck.appendCheckDigit(deviceId);
            }

            SharedPreferences.Editor edit = pref.edit();
            edit.putString("imei", imei);
            edit.apply();
        }
        return imei;
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
    }
}
