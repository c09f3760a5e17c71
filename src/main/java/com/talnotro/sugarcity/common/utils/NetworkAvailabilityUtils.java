package com.talnotro.sugarcity.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Reports whether the active network is available, returning false for a null context, a missing
 * ConnectivityManager or no active network.
 */
public class NetworkAvailabilityUtils {
    public static boolean isNetworkAvailable(Context context) {
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null) {
                    // isAvailable means connectivity is possible, not that a connection is up.
                    // NetworkUtils checks isConnected instead.
                    return networkInfo.isAvailable();
                }
            }
        }
        return false;
    }
}
