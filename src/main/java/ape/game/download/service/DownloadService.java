/*
 * Started service that keeps downloads moving across network changes. On creation it asks
 * DownloadManager to resume after a reconnect and registers a receiver for connectivity
 * broadcasts; that receiver schedules a reconnect 5000 ms later each time the network reports
 * connected, and onDestroy unregisters it. Binding is not supported, so callers start it through
 * launch. When the user removes the app's task, all of this app's notifications are cancelled.
 */
package ape.game.download.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.IBinder;

import ape.game.download.DownloadLog;
import ape.game.download.DownloadManager;

/**
 * 
 * 下载服务
 *
 */
public class DownloadService extends Service {
   
    private final static String TAG = DownloadService.class.getSimpleName();
    
    
    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        DownloadLog.info(TAG, "onCreate()");
        // Resumes pending downloads as soon as the service starts, before any connectivity
        // broadcast arrives.
        DownloadManager.getInstance().onNetworkReconnect();
        registerConnectivityReceiver();
    }   
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        DownloadLog.info(TAG, "onDestroy()");
        unregisterConnectivityReceiver();
    }
    

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        
        return super.onStartCommand(intent, flags, startId);
    }
    
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        /**
         * 清除当前所有Notification
         */
        NotificationManager nm = 
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll();
        DownloadLog.info(TAG, "onTaskRemoved(), and cancel all notification");
    }
    
    private void registerConnectivityReceiver() {
        IntentFilter filter =
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        connectivityReceiver = new ConnectivityReceiver();
        registerReceiver(connectivityReceiver, filter);
    }
    
    private void unregisterConnectivityReceiver() {
        // The null check covers a destroy with no prior registration.
        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
        }
    }
    
    public static void launch(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, DownloadService.class);
        context.startService(intent);
    }
    
    public class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            NetworkInfo info = null;
            // Reads the NetworkInfo that CONNECTIVITY_ACTION places under the "networkInfo" extra;
            // a missing extra or a disconnected network does nothing.
            if (bundle != null && bundle.containsKey("networkInfo")) {
                info = (NetworkInfo) bundle.get("networkInfo");
            }
            if (info != null && info.isConnected()) {
                // The 5000 ms delay is passed to DownloadManager rather than reconnecting at once.
                DownloadManager.getInstance().scheduleReconnect(5000L);
            }
        }
    }
    
    private ConnectivityReceiver connectivityReceiver;
   

}
