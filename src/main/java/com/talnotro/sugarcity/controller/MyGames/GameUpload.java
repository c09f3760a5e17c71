/*
 * Reports a game's app id to the server through MyGameApps and keeps the ids whose report failed
 * in the "my_games" shared preferences under "upload_failed_apps", so they can be sent again
 * later. The static uploadGame routes each server reply: success removes the id from that stored
 * set through the singleton, and every kind of failure adds it. Retries run from
 * retryFailedUploadsIfDue, which allows one pass per five minutes, or from NetworkChangeReceiver
 * when a connectivity broadcast reports a connected network. Both resend each stored id with no
 * callback, so their outcome only updates the stored set again.
 */
package com.talnotro.sugarcity.controller.MyGames;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import ape.game.download.DownloadManager;

import com.talnotro.sugarcity.common.Logger;
import com.talnotro.sugarcity.base.event.OnFinishSelectEvent;
import com.talnotro.sugarcity.base.event.OnFinishSelectEventListener;
import com.talnotro.sugarcity.common.utils.Utils;
import com.talnotro.sugarcity.model.app.MyGameApp;
import com.talnotro.sugarcity.model.app.MyGameApps;

import java.util.HashSet;
import java.util.Set;

/**
 * 我的游戏上报
 */
public class GameUpload {


    /**
     * Lazily created single instance; getInstance is synchronized so concurrent first calls still
     * build only one.
     */
    private static GameUpload instance = null;

    /**
     * Default handed to getStringSet, returned when no failed ids have been stored yet.
     */
    private final Set<String> failedAppIds = new HashSet<>();
    /**
     * elapsedRealtime of the last retry pass; starting at 0 means the first check runs once more
     * than five minutes have passed since boot.
     */
    private long lastCheckTime = 0;
    /**
     * Context used for every preference read and write in the instance methods.
     */
    private Context context;

    public static synchronized GameUpload getInstance(){

        if(instance == null){
            instance = new GameUpload();
        }

        return instance;
    }

    private GameUpload() {
        this.context = DownloadManager.getApplicationContext();
    }

    /**
     * 将游戏信息上报
     */
    public static void uploadGame(final Context context, final String appId, final DownloadManager.ResultCallback callback){
        MyGameApps myGameApps = new MyGameApps(context, MyGameApp.class);
        // The outcome arrives only through this listener; callback is null when called from a
        // retry pass, hence the null checks below.
        myGameApps.uploadMyApp(appId, 0, new OnFinishSelectEventListener() {
            @Override
            public void onFinishSelectEvent(OnFinishSelectEvent event) {
                if (!event.networkError) {
                    // An expired session either repeats the whole upload with the same arguments
                    // when the message is "refresh sid success", or counts as a failure.
                    if (event.sidExpired) {
                        if ("refresh sid success".equals(event.message)) {
                            uploadGame(context, appId, callback);
                        } else {
                            if (callback != null) {
                                callback.onResult(false);
                            }
                            GameUpload.getInstance().addFailedApp(appId);
                        }
                    } else {
                        Log.d("GameUpload", "event.code:" + event.code + ", event.message:" + event.message);
                        // Only a code of exactly "0" is success; a null or any other code returns
                        // false to the callback and stores the id for a later retry.
                        if (event.code != null && event.code.equals("0")) {
                            Logger.info("upload success!");
                            if (callback != null) {
                                callback.onResult(true);
                            }
                            GameUpload.getInstance().removeFailedApp(appId);
                        } else {
                            if (callback != null) {
                                callback.onResult(false);
                            }
                            GameUpload.getInstance().addFailedApp(appId);
                            Logger.info("server failed, code = " + event.code + " msg = " + event.message);
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onResult(false);
                    }
                    GameUpload.getInstance().addFailedApp(appId);
                    Logger.info("network failed");
                }
            }
        });
        return ;
    }

    /**
     * 重新上报
     */
    private void retryFailedUploads() {
        // Reads the stored set without copying, since it is only iterated here.
        SharedPreferences prefs = context.getSharedPreferences("my_games",
                Activity.MODE_PRIVATE);
        Set<String> failedApps = prefs.getStringSet("upload_failed_apps",
                failedAppIds);
        // An absent or empty set means there is nothing to resend.
        if (failedApps != null && failedApps.size() != 0) {
            // retry upload
            for (String appId : failedApps) {
                // Each id is resent with a null callback; its reply updates the stored set through
                // addFailedApp or removeFailedApp.
                uploadGame(context, appId, null);
            }
        }
    }

    /**
     * 存储失败条目
     */
    public void addFailedApp(String appId) {
        SharedPreferences prefs = context.getSharedPreferences("my_games",
                Activity.MODE_PRIVATE);
        // Android does not allow the set from getStringSet to be modified in place, so a copy is
        // edited and written back whole.
        Set<String> failedApps = new HashSet<>(prefs.getStringSet("upload_failed_apps",
                failedAppIds));
        // Duplicates are ignored: adding an id that is already stored writes nothing.
        if (!failedApps.contains(appId)) {
            Utils.setAutoUpdateEnabled(true);
            SharedPreferences.Editor editor = prefs.edit();
            failedApps.add(appId);
            editor.putStringSet("upload_failed_apps", failedApps);
            // apply writes to disk in the background, but the next read of these preferences
            // already sees the new set.
            editor.apply();
        }
    }

    public void retryFailedUploadsIfDue() {
        long currentTime = SystemClock.elapsedRealtime();
        // Strictly more than 300000 ms must pass. With lastCheckTime 0, calls at 400000 and 600000
        // ms run the first pass and skip the second, which is a 200000 ms gap. A call at exactly
        // 700000 ms is also skipped, because a 300000 ms gap is not greater than 300000.
        if (5 * 60 * 1000 < currentTime - lastCheckTime) {
            // 5 minutes have passed since the last check
            lastCheckTime = currentTime;
            retryFailedUploads();
        }
    }

    public void removeFailedApp(String appId) {
        SharedPreferences prefs = context.getSharedPreferences("my_games",
                Activity.MODE_PRIVATE);
        Set<String> failedApps = new HashSet<>(prefs.getStringSet("upload_failed_apps",
                failedAppIds));
        // Removal writes only when the id is stored; an unknown id changes nothing.
        if (failedApps.contains(appId)) {
            Utils.setAutoUpdateEnabled(true);
            SharedPreferences.Editor editor = prefs.edit();
            failedApps.remove(appId);
            editor.putStringSet("upload_failed_apps", failedApps);
            editor.apply();
        }
    }

    /**
     * BroadcastReceiver of connection state(e.g wifi,2g/3g,available or not) changed
     */
    public static class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any intent other than the connectivity change action is ignored.
            if (intent != null
                    && ConnectivityManager.CONNECTIVITY_ACTION
                    .equals(intent.getAction())) {
                NetworkInfo networkInfo = null;
                Bundle bundle = intent.getExtras();
                // "networkInfo" is the key of ConnectivityManager's EXTRA_NETWORK_INFO extra; when
                // it is missing, networkInfo stays null and nothing is retried.
                if (bundle != null && bundle.containsKey("networkInfo")) {
                    networkInfo = (NetworkInfo) bundle.get("networkInfo");
                    Logger.debug("mNetworkInfo=" + networkInfo);
                }
                if (networkInfo != null && networkInfo.isConnected()) {
                    // Calls the retry directly, bypassing the five-minute throttle and leaving
                    // lastCheckTime unchanged.
                    GameUpload.getInstance().retryFailedUploads();
                }
            }
        }

    }
}
