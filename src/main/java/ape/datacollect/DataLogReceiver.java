/*
 * Reacts to connectivity broadcasts. When the attached network info says the device is connected,
 * it starts the thread that resends records saved after failed uploads; other intents do nothing.
 */
package ape.datacollect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import ape.datacollect.upload.SaveLogSender;

public class DataLogReceiver extends BroadcastReceiver {
    private final String tag = this.getClass().getSimpleName();

    public void onReceive(Context context, Intent intent){
        if ((intent != null) && ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            NetworkInfo mNetworkInfo = null;
            Bundle bundle = intent.getExtras();
            if (bundle != null && bundle.containsKey(ConnectivityManager.EXTRA_NETWORK_INFO)) {
                mNetworkInfo = (NetworkInfo)bundle.get(ConnectivityManager.EXTRA_NETWORK_INFO);
                DataLogger.info(tag, "mNetworkInfo=" + mNetworkInfo);
            }
            // Only info reporting a connected network starts a resend. A missing extra leaves
            // mNetworkInfo null, and then nothing happens.
            if ((mNetworkInfo != null) && mNetworkInfo.isConnected()) {
                // Repeated broadcasts don't stack up, since startSendThread skips the start while
                // an earlier resend thread is still alive.
                SaveLogSender.startSendThread();
            }
        }
    }
}
