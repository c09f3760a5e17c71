/*
 * Answers whether the active network is a connected mobile or Wi-Fi link, using
 * ConnectivityManager.
 */
package ape.game.download.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
    /*
     * Get the active network info.
     */
    public static NetworkInfo getActiveNetworkInfo(final Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns null when there is no active network; both checks below treat that as not
        // connected.
        return cm.getActiveNetworkInfo();
    }

    /**
     * 用来检查无线数据是否已连接
     * 
     * @param context
     * @return
     */
    public static boolean isMobileConnected(final Context context) {
        // Only the active network is examined, so with Wi-Fi active this returns false even if
        // mobile data is also up, and an active mobile network that is still connecting gives
        // false.
        boolean ret = false;
        final NetworkInfo ni = getActiveNetworkInfo(context);
        if (ni != null) {
            switch (ni.getType()) {
                case ConnectivityManager.TYPE_MOBILE:
                    ret = ni.isConnected();
                    break;
                default:
                    break;
            }
        }
        return ret;
    }
    /**
     * 用来检查wifi是否已连接
     * 
     * @param context
     * @return
     */
    public static boolean isWifiConnected(final Context context) {
        // Same rule for Wi-Fi: true only when the active network is Wi-Fi and connected.
        boolean ret = false;
        final NetworkInfo ni = getActiveNetworkInfo(context);
        if (ni != null) {
            switch (ni.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    ret = ni.isConnected();
                    break;
                default:
                    break;
            }
        }
        return ret;
    }	
}
