/*
 * Fragment base class that hears two broadcasts on its host activity and passes them to
 * subclasses. It registers both receivers in onCreate and removes them in onDestroy. A system
 * connectivity change becomes a single connected/not-connected flag for onConnectivityChanged. The
 * app's own "ACTION_TABLE_CLEAR" broadcast triggers onTableClear. Subclasses implement both
 * callbacks and get them for the fragment's whole life, not only while it is resumed.
 */
package com.talnotro.sugarcity.common.view.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;

public abstract class NetworkAwareFragment extends Fragment {

    private ConnectivityReceiver connectivityReceiver;

    private TableClearReceiver tableClearReceiver;

    /**
     * getActivity() is already non-null in onCreate because the fragment is attached before it is
     * created, so registering here is valid.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.registerConnectivityReceiver();
        this.registerTableClearReceiver();
    }

    @Override
    public void onDestroy() {
        // Unregistering goes through the same host activity the receivers were registered on; the
        // null checks skip a receiver that was never created.
        super.onDestroy();
        this.unregisterConnectivityReceiver();
        this.unregisterTableClearReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private void registerConnectivityReceiver() {
        // CONNECTIVITY_ACTION is a sticky broadcast, so onConnectivityChanged can be called soon
        // after registration with the current state, before any actual change.
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        connectivityReceiver = new ConnectivityReceiver();
        this.getActivity().registerReceiver(connectivityReceiver, intentFilter);
    }

    private void unregisterConnectivityReceiver() {
        if (connectivityReceiver != null) {
            this.getActivity().unregisterReceiver(connectivityReceiver);
        }
    }

    private void registerTableClearReceiver() {
        IntentFilter intentFilter = new IntentFilter("ACTION_TABLE_CLEAR");
        tableClearReceiver = new TableClearReceiver();
        this.getActivity().registerReceiver(tableClearReceiver, intentFilter);
    }

    private void unregisterTableClearReceiver() {
        if (tableClearReceiver != null) {
            this.getActivity().unregisterReceiver(tableClearReceiver);
        }
    }

    protected abstract void onConnectivityChanged(boolean connected);

    protected abstract void onTableClear();

    /**
     * An inner, non-static class so it can call the enclosing fragment's abstract callback; it
     * runs on the main thread because it is registered without a handler.
     */
    public class ConnectivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobNetInfo = connMgr
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            NetworkInfo wifiNetInfo = connMgr
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            // a device may lack one of the network types, in which case its info is null
            boolean isConnected = (mobNetInfo != null && mobNetInfo.isConnected())
                    || (wifiNetInfo != null && wifiNetInfo.isConnected());

            onConnectivityChanged(isConnected);
        }
    }

    /**
     * The intent's contents are ignored; any "ACTION_TABLE_CLEAR" broadcast reaches onTableClear.
     */
    public class TableClearReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            onTableClear();
        }
    }

}
