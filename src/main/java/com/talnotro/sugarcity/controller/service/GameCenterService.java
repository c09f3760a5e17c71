/*
 * Runs as a long-lived background Android service that keeps push content, reward flags and game
 * downloads in step with the server. onCreate registers broadcast receivers, reads an optional
 * interval from a config XML, and schedules repeating alarms that send intents back to
 * onStartCommand, which picks a request by the intent's action string. Request callbacks parse the
 * server replies, update the ad and app tables, and post numbered messages to handler, which runs
 * on the main thread and sets push flags, shows notifications or starts icon loads. updateHandler
 * separately finds installed games with newer server versions over Wi-Fi and queues their
 * downloads. The service restarts itself from onDestroy and onTaskRemoved, and onStartCommand
 * returns START_STICKY.
 */
package com.talnotro.sugarcity.controller.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcelable;
import android.os.SystemClock;
import android.util.Log;

import com.talnotro.sugarcity.common.Logger;
import com.alibaba.fastjson.JSONObject;
import com.common.upgrade.bean.UpgradeInfo;
import com.common.upgrade.callback.DownloadCompleteCallback;
import com.common.upgrade.core.CheckVersionBackgroundListener;
import com.common.upgrade.core.UpgradeManager;
import com.talnotro.loginsdk.GameSdk;
import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.base.event.OnFinishSelectEvent;
import com.talnotro.sugarcity.base.event.OnFinishSelectEventListener;
import com.talnotro.sugarcity.common.configs.Constant;
import com.talnotro.sugarcity.common.task.TaskHandle;
import com.talnotro.sugarcity.common.utils.NetworkUtils;
import com.talnotro.sugarcity.common.utils.Utils;
import com.talnotro.sugarcity.common.utils.xml.GameXmlHandler;
import com.talnotro.sugarcity.common.utils.xml.XmlItem;
import com.talnotro.sugarcity.controller.MyGames.MyGamesHelper;
import com.talnotro.sugarcity.controller.download.TaskBuilder;
import com.talnotro.sugarcity.controller.download.UpdateTaskBuild;
import com.talnotro.sugarcity.controller.notify.NotifyManager;
import com.talnotro.sugarcity.database.greendao.manager.AdsManager;
import com.talnotro.sugarcity.database.greendao.manager.AppManager;
import com.talnotro.sugarcity.database.greendao.manager.RelationManager;
import com.talnotro.sugarcity.model.activity.ActivityState;
import com.talnotro.sugarcity.model.activity.ActivityStates;
import com.talnotro.sugarcity.model.activity.Points;
import com.talnotro.sugarcity.model.ad.Ads;
import com.talnotro.sugarcity.model.ad.Adses;
import com.talnotro.sugarcity.model.app.App;
import com.talnotro.sugarcity.model.app.Apps;
import com.talnotro.sugarcity.model.app.MyGameApp;
import com.talnotro.sugarcity.model.app.MyGameApps;
import com.talnotro.sugarcity.model.token.TokenInfo;
import com.talnotro.sugarcity.view.activity.MyGamesActivity;
import com.talnotro.sugarcity.view.widget.guide.GuideLauncher;
import ape.game.download.util.OsUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class GameCenterService extends Service {

    private static final String TAG = GameCenterService.class.getSimpleName();
    /**
     * The three receivers are created and registered in onCreate and unregistered in onDestroy;
     * the unregister helpers check for null so they can run even if registration never happened.
     */
    private ConnectivityReceiver connectivityReceiver;
    private WifiStateReceiver wifiReceiver;
    private ActionReceiver actionReceiver;
    private NotifyManager notifyManager;
    /**
     * Set to the service itself as the first step of onCreate, before the managers and receivers
     * that take it are built.
     */
    private Context context;

    /**
     * Each request method stores its newest TaskHandle here so onDestroy can cancel it; a second
     * call of the same method overwrites the handle, so only the latest request of each kind is
     * cancelled.
     */
    private TaskHandle pushAdsRequest;
    private TaskHandle splashAdsRequest;

    private TaskHandle tokenRequest;
    private TaskHandle pointsRequest;
    private TaskHandle pushPointsRequest;
    private TaskHandle activityStatesRequest;
    private TaskHandle prizeRequest;
    private TaskHandle appsRequest;
    private TaskHandle extraRequest;

    private AdsManager adsManager;
    private RelationManager relationManager;
    private AppManager appManager;

    /**
     * Alarm interval in milliseconds, 24*60*60*1000 = 86,400,000, one day. It is static, so a
     * value read by readConfigXml stays for the life of the process and is also seen by a
     * recreated service instance.
     */
    private static long period = 24 * 60 * 60 * 1000;

    /**
     * Set to true by the request callbacks when a reply succeeds or reports something new;
     * lotteryLimited is only ever set to true here, never reset.
     */
    boolean pointsFetched = false;
    boolean pushPointsFetched = false;
    boolean lotteryFetched = false;
    boolean newPointsFound = false;
    boolean lotteryLimited = false;

    /**
     * Written by WifiStateReceiver on each Wi-Fi network-state event and read by updateHandler
     * when its delayed update check is delivered.
     */
    private boolean wifiConnected;

    private UpgradeManager upgradeManager;
    /**
     * Reset by checkNewVersion and set by its listener; the download-complete callback installed
     * in onStartCommand reads it to decide whether to save and download the upgrade.
     */
    private boolean newVersionFound = false;

    /**
     * Games from the push-apps reply that are not installed; requestPushApps refills it and
     * handler case 4 passes it to the gift notifications.
     */
    private List<App> pushApps = new ArrayList<>();
    /**
     * Holds at most one icon, for the first entry of pushApps, because loadAppIcons fetches only
     * the first app; it is replaced by the AsyncTask result and can become null when the download
     * fails.
     */
    private List<Bitmap> pushIcons = new ArrayList<>();
    /**
     * Replaced by the list carried in updateHandler message 1; each entry gets its own download
     * task.
     */
    private List<App> needUpdateApps = new ArrayList<>();

    /**
     * Created during service construction, so it is bound to the main looper and every message
     * posted from a callback or worker thread is handled on the main thread. Message codes: 0 push
     * ad, 1 check-in flag, 2 lucky-draw flag, 3 load icons, 4 gift notifications, 6 and 7 redeem
     * flag, 8 collect-sugar notification, 9 need-feed notification.
     */
    Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message is dropped when the receive-notifications preference is false; it
            // defaults to true when never set, so a fresh install handles them all.
            if (Utils.getPrefBoolean(context, "noification_receive", "notification_receive", true)) {
                switch (msg.what) {
                    // Case 0 needs an Ads under "ADS"; a message with no such entry, such as one
                    // from requestPushPoints with an unmatched flag, gets null from
                    // getSerializable and shows nothing.
                    case 0:
                        Bundle data = msg.getData();
                        Ads ads = (Ads) data.getSerializable("ADS");
                        if (ads != null) {
                            showPushAd(ads);
                        }
                        break;
                    // Only turns the check-in push flag on; onStartCommand turns it off when the
                    // login alarm fires, so the flag ends up true only if the following points
                    // request found new points.
                    case 1:
                        boolean hasShow = Utils.isCheckinPushEnabled(context);
                        Log.d(TAG, "checkIn hasShow:" + hasShow);
                        if (!hasShow) {
                            Utils.setCheckinPushEnabled(context, true);
                        }
                        break;
                    // Mirrors case 1 for the lucky-draw flag, which the lottery alarm clears
                    // before requestPrizeCount gets the chance to set it again.
                    case 2:
                        boolean lotteryHasShow = Utils.isLuckyDrawPushEnabled(context);
                        Log.d(TAG, "Lottery hasShow:" + lotteryHasShow);
                        if (!lotteryHasShow) {
                            Utils.setLuckyDrawPushEnabled(context, true);
                        }
                        break;
                    // Posted by requestPushApps after pushApps is refilled, so the icon load sees
                    // the new list.
                    case 3:
                        loadPushIcons();
                        break;
                    // Any existing reminder notification is cancelled first, then the icons loaded
                    // for pushApps are handed over before the gift notifications are built from
                    // that list.
                    case 4:
                        notifyManager.cancelReminderNotification();
                        notifyManager.setBitmaps(pushIcons);
                        notifyManager.showAllGiftNotifications(pushApps);
                        break;
                    // Cases 6 and 7 do the same thing: the redeem-push flag for this points and
                    // flag pair is marked shown only if it was not already, so a repeated reply
                    // with the same pair changes nothing.
                    case 6:
                        data = msg.getData();
                        String pushFlg1 = data.getString("pushFlg");
                        String pushPoints1 = data.getString("pushPoints");
                        boolean needShowPushPoint = !Utils.getRedeemPushShown(context, pushPoints1, pushFlg1);
                        if (needShowPushPoint) {
                            Utils.setRedeemPushShown(context, pushPoints1, pushFlg1, true);
                        }
                        break;
                    case 7:
                        data = msg.getData();
                        String pushFlg2 = data.getString("pushFlg");
                        String pushPoints2 = data.getString("pushPoints");
                        boolean needShowPushPoint2 = !Utils.getRedeemPushShown(context, pushPoints2, pushFlg2);
                        if (needShowPushPoint2) {
                            Utils.setRedeemPushShown(context, pushPoints2, pushFlg2, true);
                        }
                        break;
                    // The old notification is cancelled before the new one is shown, so repeated
                    // alarms replace it rather than stack copies.
                    case 8: {
                        notifyManager.cancelCollectSugarNotification();
                        notifyManager.showCollectSugarNotification();
                        break;
                    }
                    case 9: {
                        notifyManager.cancelNeedFeedNotification();
                        notifyManager.showNeedFeedNotification();
                        break;
                    }
                }
            }
        }
    };

    /**
     * Registered in onCreate for three custom actions; a location refresh triggers the same full
     * reload as a network reconnect.
     */
    private BroadcastReceiver locationReceiver = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                Logger.log("location onReceive: action:" + intent.getAction());
                // A location change re-fetches points, all push content and the wheel state, since
                // server content may differ by country.
                if (intent.getAction().equals("LOCATION_REFRESH")) {
                    Logger.log("onReceive: ACTION_SWITCH_ACCOUNT_SUCCESS");
                    requestPoints();
                    refreshAll();
                    showWheelIfNeeded();
                } else if (intent.getAction().equals("ACTION_WHEEL_SHOW")) {
                    showWheelIfNeeded();
                } else if (intent.getAction().equals("SPLASH_START")) {
                    if (Utils.isVendorDevice()) {
                    }
                }
            }
        }
    };

    /**
     * Also bound to the main looper. Message 0 is a delayed request to check installed games for
     * updates; message 1 carries the list checkGameUpdates found.
     */
    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // wifiConnected is checked when the delayed message is delivered, not when it was
                // posted, so a disconnect within the 2-second delay skips the check.
                case 0:
                    if (wifiConnected) {
                        Logger.log("====checkAndUpdate===");
                        checkGameUpdates();
                    }
                    break;
                // checkGameUpdates always posts a non-null list, possibly empty, so this replaces
                // needUpdateApps each time and an empty list starts no downloads.
                case 1:
                    if (msg.obj != null) {
                        needUpdateApps = (List<App>) msg.obj;
                    }
                    if (needUpdateApps != null && needUpdateApps.size() > 0) {
                        Logger.log("needUpdateApps size = " + needUpdateApps.size());
                        for (App app : needUpdateApps) {
                            // A separate TaskBuilder per app, so each game gets its own download
                            // task.
                            TaskBuilder builder = new TaskBuilder(context);
                            builder.buildDownloadTask(app);
                            builder.updateDownload();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Fires action_time_to_push_feed into onStartCommand, first one period after the call and then
     * every period; the wakeup type wakes the device for it.
     */
    private void startPushFeedTimer() {
        Log.d(TAG, "===<startPushNeedFeedTimer>===");
        Intent intent = new Intent(context, GameCenterService.class);
        intent.setAction("action_time_to_push_feed");
        // Every timer uses request code 0 with flags 0, but each uses its own action, and actions
        // take part in intent matching, so the five alarms get different PendingIntents and do not
        // overwrite each other.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, 0);
        long firstCheckTime = SystemClock.elapsedRealtime() + period;
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Setting a repeating alarm for a PendingIntent that already has one cancels the old
        // alarm, so calling this again restarts the countdown instead of adding a second alarm.
        manager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstCheckTime, period, pendingIntent);
    }

    /**
     * Reads the optional period override before the timers are scheduled. Any parser or I/O error
     * is logged and period keeps its current value.
     */
    private void readConfigXml() {
        Logger.log("getXmlData: ");
        FileInputStream fs = null;
        try {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser sp = spf.newSAXParser();
            XMLReader xr = sp.getXMLReader();
            // external entities are not resolved
            xr.setEntityResolver(new EntityResolver() {
                @Override
                public InputSource resolveEntity(String publicId, String systemId) {
                    return new InputSource(new StringReader(""));
                }
            });
            GameXmlHandler handler = new GameXmlHandler();
            xr.setContentHandler(handler);

            // The copy under the system root directory takes precedence; the external-storage copy
            // is only opened when that one is missing.
            File data = new File(Environment.getRootDirectory(), "etc/gc_config.xml");
            File sd = new File(Environment.getExternalStorageDirectory(), "etc/gc_config.xml");

            Logger.log("dataFile:" + data);
            if (data.exists()) {
                try {
                    fs = new FileInputStream(data);
                } catch (FileNotFoundException e) {
                    Logger.log("getXmlData: FileNotFoundException e");
                    e.printStackTrace();
                }
            } else if (sd.exists()) {
                try {
                    fs = new FileInputStream(sd);
                } catch (FileNotFoundException e) {
                    Logger.log("getXmlData: FileNotFoundException er");
                    e.printStackTrace();
                }
            }

            // GameXmlHandler collects the parsed entries, which are read back from
            // handler.getItems() once parsing ends.
            xr.parse(new InputSource(fs));
            if (handler.getItems() != null && handler.getItems().size() > 0) {
                for (int i = 0; i < handler.getItems().size(); i++) {
                    Logger.log("getXmlData: name:" + ((XmlItem) handler.getItems().get(i)).getId());
                    // The value is taken as milliseconds: for example "3600000" makes every alarm
                    // based on period repeat hourly and the login alarm every 3 hours. If several
                    // entries are named period, the last one wins.
                    if (((XmlItem) handler.getItems().get(i)).getId().equals("period")) {
                        period = Long.parseLong(((XmlItem) handler.getItems().get(i)).getValue());
                    }
                }
            }
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed in finally whichever file was opened, and also when parsing
            // throws.
            if (fs != null) {
                try {
                    fs.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * These two actions come from notification taps; ActionReceiver turns OPEN_ACTION into handler
     * message 4 and DOWNLOAD_ACTION into a game download.
     */
    private void registerActionReceiver() {
        // register notification receiver
        IntentFilter filter = new IntentFilter();
        filter.addAction("OPEN_ACTION");
        filter.addAction("DOWNLOAD_ACTION");
        actionReceiver = new ActionReceiver();
        registerReceiver(actionReceiver, filter);
    }

    private void unregisterActionReceiver() {
        if (actionReceiver != null) {
            unregisterReceiver(actionReceiver);
        }
    }

    /**
     * Downloads only when the wifi-only preference (default true) is set and Wi-Fi is connected;
     * with the preference false, nothing is downloaded here.
     */
    private void downloadUpdate(UpgradeInfo info) {
        boolean isAutoUpdate = Utils.getPrefBoolean(this, "auto_update_wifi_only", "auto_update_wifi_only", true);
        if (isAutoUpdate && Utils.isWifiConnected(context)) {
            Logger.log("wifi update");
            // Describes this app itself as an App record, with appId "0" and the upgrade version
            // used as both version code and APK version, so the ordinary update-download path can
            // handle it.
            App app = new App();
            app.setApkDownloadPath(info.getUrl());
            app.setAppId("0");
            app.setName(getResources().getString(R.string.app_name));
            app.setVersionCode(info.getVersion());
            app.setApkVersion(info.getVersion());
            app.setPackageName("com.talnotro.sugarcity");
            app.setMd5(info.getMd5());
            UpdateTaskBuild build = new UpdateTaskBuild(context);
            build.rebuildUpdateTask(app);
            // The task is rebuilt first, and a second download is not started while one for it is
            // still active, so repeated triggers do not start two.
            if (!build.isDownloadActive()) {
                Log.d(TAG, "start download");
                build.startUpdateDownload();
            }
        }

    }

    /**
     * Fetches the ad's icon on a worker thread, then shows the push notification on the main
     * thread. The URL is passed to execute only for logging; the download reads ads.getIconUrl()
     * directly.
     */
    private void showPushAd(final Ads ads) {
        new AsyncTask<String, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(String... params) {
                Bitmap t = null;
                Logger.log("doInBackground-request push pic-url:" + params[0]);
                try {
                    URL iconUrl = new URL(ads.getIconUrl());
                    HttpURLConnection connection = (HttpURLConnection) iconUrl.openConnection();
                    // A 20,000 ms connect timeout; a response other than 200 or any exception
                    // leaves the bitmap null.
                    connection.setConnectTimeout(20000);
                    connection.setDoInput(true);
                    connection.setUseCaches(true);
                    connection.connect();
                    int code = connection.getResponseCode();
                    Logger.log("doInBackground-code:" + code);
                    if (code == 200) {
                        InputStream is = connection.getInputStream();
                        t = BitmapFactory.decodeStream(is);
                        Logger.log("doInBackground-bitmap==null?:" + (t == null));
                        is.close();
                    }

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return t;
            }

            // Runs on the main thread. The notification is requested even when the icon failed, in
            // which case it gets a null bitmap.
            @Override
            protected void onPostExecute(Bitmap result) {
                super.onPostExecute(result);
                Logger.log("onPostExecute-result != null? " + (result != null));
                try {
                    if (ads != null) {
                        notifyManager.showPushNotification(ads, result);
                        // Saving the ad as a PUSH row after showing it makes adsManager.hasAds
                        // true for its id, so sendPushAds skips it on the next refresh.
                        adsManager.saveAds(ads);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.execute(ads.getIconUrl());
    }

    /**
     * Compares the server's splash ads with the stored SPLASH rows on a worker thread and rewrites
     * the rows only when they differ; an empty table is filled without comparing.
     */
    private void syncSplashAds(final Adses ads) {
        new Thread(new Runnable() {
            public void run() {
                boolean needUpdateDb = false;
                List<Ads> dataInDb = adsManager.getAdsByType(String.valueOf(Constant.AdsType.SPLASH));
                Logger.log("writeToDb-dataInDB:" + dataInDb.size());
                if (dataInDb.size() == 0) {
                    storeSplashAds(ads);
                } else {
                    // Different counts mean the set changed; for example 3 rows stored and 2
                    // received forces a full rewrite without checking ids.
                    if (ads.size() != dataInDb.size()) {
                        needUpdateDb = true;
                    } else {
                        for (Ads dbEntity : dataInDb) {
                            boolean hasEntity = false;
                            for (Ads xmlEntity : ads) {
                                // Each stored ad is paired with the first server ad having the
                                // same id; an id found with different contents, or an id not
                                // found, marks the table stale. Example: stored A and B, received
                                // A and a changed B, so B fails and everything is replaced.
                                if (dbEntity.getAdsid().equals(xmlEntity.getAdsid())) {
                                    if (dbEntity.equals(xmlEntity)) {
                                        hasEntity = true;
                                    }
                                    break;
                                }
                            }
                            if (!hasEntity) {
                                needUpdateDb = true;
                                break;
                            }
                        }
                    }
                    Logger.log("writeToDb-needUpdateDb:" + needUpdateDb);
                    // Delete then store, so rows of ads that are no longer served do not stay
                    // behind.
                    if (needUpdateDb) {
                        adsManager.deleteByType(String.valueOf(Constant.AdsType.SPLASH));
                        storeSplashAds(ads);
                    }
                }
            }
        }).start();
    }

    /**
     * Keeps only the apps whose package is not installed on the device, in their original order;
     * an empty input yields an empty list.
     */
    private List<App> filterInstalledApps(List<App> installedApps) {
        List<App> allApps = new ArrayList<>();
        for (App app : installedApps) {
            if (!Utils.isPackageInstalled(context, app.getPackageName())) {
                allApps.add(app);
            }
        }
        return allApps;
    }

    /**
     * Marks each ad as a SPLASH ad with hasShow "0", changing the objects passed in, and writes
     * them all in one saveAll call.
     */
    private void storeSplashAds(Adses ads) {
        List<Ads> allAds = new ArrayList<>();
        for (Ads ad : ads) {
            ad.setType(String.valueOf(Constant.AdsType.SPLASH));
            ad.setHasShow("0");
            allAds.add(ad);
        }
        adsManager.saveAll(allAds);
    }

    /**
     * Picks the first push ad not yet stored as PUSH and hands it to handler message 0; a null or
     * empty list does nothing.
     */
    private void sendPushAds(final List<Ads> adsList) {
        new Thread(new Runnable() {
            public void run() {
                if (adsList == null || adsList.size() <= 0) {
                    return;
                }
                for (int i = 0; i < adsList.size(); i++) {
                    Ads ads = adsList.get(i);
                    // Ads already stored are skipped, which is how a push ad is shown once:
                    // showPushAd saves it after showing.
                    if (ads != null && !adsManager.hasAds(ads.getAdsid(), String.valueOf(Constant.AdsType.PUSH))) {
                        // Clearing all stored push ads before the new one is shown leaves at most
                        // one PUSH row, the one saved after the latest shown ad.
                        adsManager.deleteByType(String.valueOf(Constant.AdsType.PUSH));
                        ads.setType(String.valueOf(Constant.AdsType.PUSH));
                        Message msg = new Message();
                        Bundle data = new Bundle();
                        data.putSerializable("ADS", ads);
                        msg.setData(data);
                        msg.what = 0;
                        handler.sendMessage(msg);
                        // Stops after the first new ad, so at most one push notification comes
                        // from each reply.
                        break;
                    }
                }
            }
        }).start();
    }

    /**
     * Fires four independent requests; their replies arrive separately and in no fixed order.
     */
    private void refreshAll() {
        requestPushAds();
        requestSplashAds();
        requestPushPoints();
        requestPushApps();
    }

    /**
     * The prize count is requested only after all guides are done and the wheel preference allows
     * it; otherwise this does nothing.
     */
    private void showWheelIfNeeded() {
        if (isGuideDone() && Utils.isShowWheel(context)) {
            requestPrizeCount();
        }
    }

    /**
     * A guide counts as done when GuideLauncher.hasShown returns false for its index, and all four
     * indexes, 1 to 4, must be done.
     */
    private boolean isGuideDone() {
        boolean firstGuideDone = !GuideLauncher.hasShown(context, 1);
        boolean secondGuideDone = !GuideLauncher.hasShown(context, 2);
        boolean thirdGuideDone = !GuideLauncher.hasShown(context, 3);
        boolean fourthGuideDone = !GuideLauncher.hasShown(context, 4);
        return fourthGuideDone
          && thirdGuideDone
          && secondGuideDone
          && firstGuideDone;
    }

    /**
     * newVersionFound is cleared before the background check so a stale true from an earlier check
     * cannot trigger a download when the onComplete callback runs.
     */
    private void checkNewVersion() {
        Log.d(TAG, "===updateNewVersion====");
        newVersionFound = false;
        upgradeManager.askForNewVersionBackground(new CheckVersionBackgroundListener() {
            @Override
            public void onFail(String errStr) {
                Logger.log(TAG + " " + errStr);
            }

            @Override
            public void onSuccess(boolean hasNewVersion, long size) {
                Log.d(TAG, "===onSuccess====" + hasNewVersion);
                if (hasNewVersion) {
                    newVersionFound = true;
                } else {
                    // With no new version, the running app's version code is recorded as the last
                    // version under the AutoUpdate preferences.
                    Utils.setPrefString(context, "AutoUpdate",
                      "LastVersion", String.valueOf(Utils.getAppVersionCode()));

                }

            }
        });
    }

    /**
     * Skipped when there is no network or no saved country. A successful reply with ads goes to
     * sendPushAds; a successful empty reply deletes stored push ads; a network error or other code
     * leaves the table as it is.
     */
    private void requestPushAds() {
        if (NetworkUtils.isNetworkConnected(context) && !Utils.getSavedCountry(context).equals("")) {
            pushAdsRequest = new Adses(getApplicationContext(), Ads.class).getAdses(Constant.AdsType.PUSH, new OnFinishSelectEventListener() {
                @Override
                public void onFinishSelectEvent(OnFinishSelectEvent event) {
                    // Checks run in order: network error, then server code "0", then data present;
                    // only the last split decides between storing and deleting.
                    if (!event.networkError) {
                        if (event.code != null && event.code.equals("0")) {
                            if (event.data != null && event.data.size() > 0) {
                                sendPushAds(event.data);
                            } else {
                                adsManager.deleteByType(String.valueOf(Constant.AdsType.PUSH));
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Unlike requestPushAds, this runs without the network and country checks; a successful reply
     * with data is cast to Adses and synced, and an empty one clears stored splash ads.
     */
    private void requestSplashAds() {
        Logger.log("getSplashData: ");
        splashAdsRequest = new Adses(getApplicationContext(), Ads.class).getAdses(Constant.AdsType.SPLASH, new OnFinishSelectEventListener() {
            @Override
            public void onFinishSelectEvent(OnFinishSelectEvent event) {
                if (!event.networkError) {
                    if (event.code != null && event.code.equals("0")) {
                        if (event.data != null && event.data.size() > 0) {
                            Logger.log("data size:" + event.data.size());
                            syncSplashAds((Adses) event.data);
                        } else {
                            adsManager.deleteByType(String.valueOf(Constant.AdsType.SPLASH));
                        }
                    }
                }
            }
        });
    }

    /**
     * Needs a session id from GameSdk. On success it sets lotteryFetched, posts handler message 2
     * to enable the lucky-draw push, and sets lotteryLimited when limit is present and not "3".
     */
    private void requestPrizeCount() {
        activityStatesRequest = new ActivityStates(context, ActivityState.class).fetchPrizeCount(GameSdk.getInstance().getSid(), new OnFinishSelectEventListener() {
            @Override
            public void onFinishSelectEvent(OnFinishSelectEvent event) {
                if (!event.networkError) {
                    // An expired session is retried only when the reply says the refresh
                    // succeeded; the retry calls this method again with a new request whose handle
                    // replaces the old one.
                    if (event.sidExpired) {
                        if ("refresh sid success".equals(event.message)) {
                            requestPrizeCount();
                        }
                    } else {
                        JSONObject object;
                        try {
                            // The JSON text is in event.xml; an unparsable or null result ends the
                            // callback without touching any state.
                            object = JSONObject.parseObject(event.xml);
                            if (object == null) {
                                return;
                            }
                        } catch (Exception e) {
                            Logger.log("getPrizeCount-parse object failed:" + e.toString());
                            return;
                        }
                        String code = object.getString("code");
                        String msg = object.getString("msg");
                        if (code != null && code.equals("0")) {
                            String limit = object.getString("limit");
                            lotteryFetched = true;
                            Message lotteryMessage = new Message();
                            lotteryMessage.what = 2;
                            handler.sendMessage(lotteryMessage);
                            // For example limit "1" sets lotteryLimited, while limit "3" or a
                            // missing limit leaves it as it was.
                            if (limit != null && !limit.equals("3")) {
                                lotteryLimited = true;
                            }
                        } else {
                            Logger.log("getPrizeCount-server failed, code = " + code + " msg = " + msg);
                        }
                    }
                } else {
                    Logger.log("getPrizeCount-network failed");
                }
            }
        });
    }

    /**
     * Started by handler message 3 so the icon load begins after requestPushApps has refilled
     * pushApps.
     */
    private void loadPushIcons() {
        loadAppIcons(pushApps);
    }

    /**
     * Triggers a full refresh whenever mobile data or Wi-Fi is connected after a connectivity
     * change.
     */
    private void registerConnectivityReceiver() {
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        connectivityReceiver = new ConnectivityReceiver();
        context.registerReceiver(connectivityReceiver, filter);
    }

    /**
     * Three actions are registered, but WifiStateReceiver acts only on the network-state change.
     */
    private void registerWifiReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        wifiReceiver = new WifiStateReceiver();
        context.registerReceiver(wifiReceiver, filter);
    }

    private void unregisterWifiReceiver() {
        if (wifiReceiver != null) {
            context.unregisterReceiver(wifiReceiver);
        }
    }

    private void unregisterConnectivityReceiver() {
        if (connectivityReceiver != null) {
            context.unregisterReceiver(connectivityReceiver);
        }
    }

    /**
     * Registered on the service itself, which is the same object as context.
     */
    private void registerLocationReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("LOCATION_REFRESH");
        filter.addAction("ACTION_WHEEL_SHOW");
        filter.addAction("SPLASH_START");
        registerReceiver(locationReceiver, filter);
    }

    private void unregisterLocationReceiver() {
        if (locationReceiver != null) {
            unregisterReceiver(locationReceiver);
        }
    }

    /**
     * Asks the server for the user's games, then compares versions on a worker thread so
     * package-manager lookups stay off the main thread, and sends the result to updateHandler
     * message 1.
     */
    private void checkGameUpdates() {
        new MyGameApps(context, MyGameApp.class).queryMyApps(0, 1, 100,
          new OnFinishSelectEventListener() {
              @Override
              public void onFinishSelectEvent(OnFinishSelectEvent event) {
                  if (!event.networkError) {
                      if (event.code != null && event.code.equals("0")) {
                          if (event.data != null) {
                              final List<App> apps = (List<App>) event.data;
                              // The old list is emptied at once; message 1 later replaces it with
                              // the new result.
                              if (needUpdateApps != null) {
                                  needUpdateApps.clear();
                              }
                              new Thread(new Runnable() {
                                  @Override
                                  public void run() {
                                      List<App> found = new ArrayList<>();
                                      if (apps.size() > 0) {
                                          for (App app : apps) {
                                              int versionCode = Utils.getVersionCode(context, app.getPackageName());
                                              // An app is updated only when its installed version
                                              // code is positive and the server's code is numeric
                                              // and larger, for example installed 12 and server
                                              // "15"; a non-numeric server value such as "v2" is
                                              // skipped before parseInt can throw.
                                              if (versionCode > 0 && OsUtils.isNumeric(app.getVersionCode()) && versionCode < Integer.parseInt(app.getVersionCode())) {
                                                  found.add(app);
                                              }
                                          }
                                      }
                                      // found is always a new list, possibly empty, so
                                      // updateHandler always receives a non-null result.
                                      updateHandler.obtainMessage(1, found).sendToTarget();
                                  }
                              }).start();
                          }
                      } else {
                          Logger.log("server failed, code = " + event.code + " msg = " + event.message);
                      }
                  } else {
                      Logger.log("network falied");
                  }
              }
          });
    }

    /**
     * Unlike the other timers, this uses wall-clock RTC time, which does not wake the device; an
     * alarm due during sleep is delivered when the device next wakes. onStartCommand calls this
     * again after each check, which restarts the countdown.
     */
    private void startAutoUpdateTimer() {
        Log.d(TAG, "===<startAutoUpdateTimer>===PERIOD:" + period);
        long firstCheckTime = System.currentTimeMillis() + period;
        Log.d(TAG, "firscheck =  " + firstCheckTime);
        Intent intent = new Intent(context, GameCenterService.class);
        intent.setAction("wifi_auto_update");
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, 0);
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        manager.setRepeating(AlarmManager.RTC, firstCheckTime, period, pendingIntent);
    }

    /**
     * First and repeat times are both 3 * period, 259,200,000 ms or three days by default;
     * action_to_push_login_reset reschedules it from now.
     */
    private void startPushLoginTimer() {
        Log.d(TAG, "===<startPushCheckInTimer>===");
        Intent intent = new Intent(context, GameCenterService.class);
        intent.setAction("action_time_to_push_login");
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, 0);
        long firstCheckTime = SystemClock.elapsedRealtime() + 3 * period;
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        manager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstCheckTime, 3 * period, pendingIntent);
    }

    /**
     * Daily by default; action_to_push_lottery_reset restarts it, and the alarm clears the
     * lucky-draw flag before requestPrizeCount may set it again.
     */
    private void startPushLotteryTimer() {
        Log.d(TAG, "=====<startPushLuckyDrawTimer>=====");
        Intent intent = new Intent(context, GameCenterService.class);
        intent.setAction("action_time_to_push_lottery");
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, 0);
        long firstCheckTime = SystemClock.elapsedRealtime() + period;
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        manager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstCheckTime, period, pendingIntent);
    }

    /**
     * Daily by default; each firing clears the gift flag and reloads all push content, which can
     * enable the flag again if an icon loads.
     */
    private void startPushGiftTimer() {
        Log.d(TAG, "=====<startPushGiftTimer>=====");
        Intent intent = new Intent(context, GameCenterService.class);
        intent.setAction("action_time_to_push_gift");
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, 0);
        long firstCheckTime = SystemClock.elapsedRealtime() + period;
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        manager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstCheckTime, period, pendingIntent);
    }

    /**
     * Not scheduled in onCreate, only on action_time_collect_sugar_reset. The first alarm is 10
     * periods away, ten days by default, and later ones come every period.
     */
    private void startPushCollectSugarTimer() {
        Log.d(TAG, "===<startPushCollectSugarTimer>===");
        Intent intent = new Intent(context, GameCenterService.class);
        intent.setAction("action_time_collect_sugar");
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, 0);
        long firstCheckTime = SystemClock.elapsedRealtime() + period * 10;
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        manager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstCheckTime, period, pendingIntent);
    }

    /**
     * Goes through handler so the notification is shown on the main thread and obeys the
     * receive-notifications preference.
     */
    public void notifyCollectSugar() {
        Message msg = new Message();
        msg.what = 8;
        handler.sendMessage(msg);
    }

    /**
     * Downloads on a worker thread and stores the result in pushIcons on the main thread. A null
     * or empty list gives an empty result; a non-200 response also gives an empty list; an
     * exception gives null.
     */
    public void loadAppIcons(final List<App> apps) {
        new AsyncTask<String, Void, List<Bitmap>>() {

            @Override
            protected List<Bitmap> doInBackground(String... params) {
                Logger.log("getAppsIcon-doInBackground");
                List<Bitmap> results = new ArrayList<Bitmap>();
                if (apps != null && apps.size() > 0) {
                    // only the first app's icon is fetched
                    Iterator<App> iterator = apps.iterator();
                    if (iterator.hasNext()) {
                        App app = iterator.next();
                        Logger.log("getAppsIcon-doInBackground-request push pic-url:" + app.getIconDownloadPath());
                        try {
                            URL iconUrl = new URL(app.getIconDownloadPath());
                            HttpURLConnection connection = (HttpURLConnection) iconUrl.openConnection();
                            connection.setConnectTimeout(20000);
                            connection.setDoInput(true);
                            connection.setUseCaches(true);
                            connection.connect();
                            int code = connection.getResponseCode();
                            Logger.log("doInBackground-code:" + code);
                            if (code == 200) {
                                InputStream is = connection.getInputStream();
                                // A failed decode still adds an entry, so the list can hold a
                                // single null bitmap.
                                results.add(BitmapFactory.decodeStream(is));
                                is.close();
                            }
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                            // An exception replaces the result with null rather than an empty
                            // list, and onPostExecute stores that null in pushIcons.
                            results = null;
                        } catch (IOException e) {
                            e.printStackTrace();
                            results = null;
                        }
                    }
                }
                return results;
            }

            @Override
            protected void onPostExecute(List<Bitmap> result) {
                super.onPostExecute(result);
                Logger.log("onPostExecute-result != null? " + (result != null));
                try {
                    // The gift push flag is turned on only when at least one entry came back; an
                    // empty or null result leaves it as set by the caller, false after the gift
                    // alarm.
                    pushIcons = result;
                    boolean hasShow = Utils.isGiftPushEnabled(context);
                    Logger.log("getPushApp-onPostExecute: hasShow:" + hasShow);
                    if (result != null && result.size() > 0) {
                        if (!hasShow) {
                            Utils.setGiftPushEnabled(context, true);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.execute();
    }

    /**
     * Requests the points balance with arguments "0" and "0". When newPoints is present and not
     * "0", handler message 1 enables the check-in push; pointsFetched is set on any successful
     * reply.
     */
    public void requestPoints() {
        pointsRequest = new Points(context, Integer.class).getPoints(GameSdk.getInstance().getSid(), "0", "0", new OnFinishSelectEventListener() {
            @Override
            public void onFinishSelectEvent(OnFinishSelectEvent event) {
                if (!event.networkError) {
                    // Same retry rule as requestPrizeCount: retry only after a reported successful
                    // session refresh.
                    if (event.sidExpired) {
                        if ("refresh sid success".equals(event.message)) {
                            requestPoints();
                        }
                    } else {
                        JSONObject object;
                        try {
                            object = JSONObject.parseObject(event.xml);
                            if (object == null) {
                                return;
                            }
                        } catch (Exception e) {
                            return;
                        }
                        String code = object.getString("code");
                        if (code != null && code.equals("0")) {
                            String newPoints = object.getString("newPoints");
                            object.getString("pushFlg");
                            object.getString("pushPoints");
                            pointsFetched = true;
                            // For example newPoints "5" posts message 1 and sets newPointsFound,
                            // while "0" or a missing value does neither.
                            if (newPoints != null && !newPoints.equals("0")) {
                                Message msg = new Message();
                                msg.what = 1;
                                if (handler != null) {
                                    handler.sendMessage(msg);
                                }
                                newPointsFound = true;
                            }
                        } else {
                            Logger.log("getPoint server failed!");
                        }
                    }
                } else {
                    Logger.log("getPoint netWork failed!");
                }
            }
        });
    }

    /**
     * Same request as requestPoints but with arguments "1" and "1"; the reply's pushFlg and
     * pushPoints decide which redeem message goes to handler.
     */
    public void requestPushPoints() {
        pushPointsRequest = new Points(context, Integer.class).getPoints(GameSdk.getInstance().getSid(), "1", "1", new OnFinishSelectEventListener() {
            @Override
            public void onFinishSelectEvent(OnFinishSelectEvent event) {
                if (!event.networkError) {
                    if (event.sidExpired) {
                        if ("refresh sid success".equals(event.message)) {
                            requestPushPoints();
                        }
                    } else {
                        JSONObject object;
                        try {
                            object = JSONObject.parseObject(event.xml);
                            if (object == null) {
                                return;
                            }
                        } catch (Exception e) {
                            return;
                        }
                        String code = object.getString("code");
                        if (code != null && code.equals("0")) {
                            String pushFlg = object.getString("pushFlg");
                            String pushPoints = object.getString("pushPoints");
                            pushPointsFetched = true;
                            // No message is posted when pushFlg is missing.
                            if (pushFlg != null) {
                                Message msg = new Message();
                                // A flag of "1" maps to message 6 and "2" to message 7; any other
                                // value leaves what at 0, which handler case 0 treats as a push ad
                                // with no "ADS" entry and so shows nothing.
                                if (pushFlg.equals("1")) {
                                    msg.what = 6;
                                } else if (pushFlg.equals("2")) {
                                    msg.what = 7;
                                }
                                Bundle data = new Bundle();
                                data.putString("pushFlg", pushFlg);
                                data.putString("pushPoints", pushPoints);
                                msg.setData(data);
                                handler.sendMessage(msg);
                            }
                        } else {
                            Logger.log("getPoint server failed!");
                        }
                    }
                } else {
                    Logger.log("getPoint netWork failed!");
                }
            }
        });
    }

    /**
     * Run by the feed alarm. Only a reply with code "0" and isNeedFeed "1" posts handler message
     * 9; any other reply, a network error or a failed session refresh does nothing further.
     */
    public void requestFeedStatus() {
        tokenRequest = new TokenInfo(context, Integer.class).loadShopUrlAlt(GameSdk.getInstance().getSid(), new OnFinishSelectEventListener() {
            @Override
            public void onFinishSelectEvent(OnFinishSelectEvent event) {
                if (!event.networkError) {
                    if (event.sidExpired) {
                        if ("refresh sid success".equals(event.message)) {
                            requestFeedStatus();
                        } else {
                            Logger.log("refresh sid failed");
                        }
                    } else {
                        JSONObject object;
                        try {
                            object = JSONObject.parseObject(event.xml);
                            if (object == null) {
                                return;
                            }
                        } catch (Exception e) {
                            return;
                        }
                        String code = object.getString("code");
                        if (code != null && code.equals("0")) {
                            Log.d(TAG, "time===>" + object.getString("time"));
                            Log.d(TAG, "timeStamp===>" + object.getString("timeStamp"));
                            Log.d(TAG, "isNeedFeed===>" + object.getString("isNeedFeed"));

                            String isNeedFeed = object.getString("isNeedFeed");
                            // The constant comes first, so a missing isNeedFeed gives false rather
                            // than an exception.
                            if ("1".equals(isNeedFeed)) {
                                Message msg = new Message();
                                msg.what = 9;
                                handler.sendMessage(msg);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Stores every returned app, keeps those not installed as pushApps, and posts message 3 so
     * their icon is loaded; an empty successful reply leaves pushApps and the stored apps
     * unchanged.
     */
    public void requestPushApps() {
        Log.d(TAG, "getPushApps");
        appsRequest = new Apps(context, App.class).getPushApps(GameSdk.getInstance().getSid(), new OnFinishSelectEventListener() {
            @Override
            public void onFinishSelectEvent(OnFinishSelectEvent event) {
                Log.d(TAG, "getPushApps: error:" + event.networkError + " ,xml:" + event.xml);
                if (!event.networkError) {
                    if (event.sidExpired) {
                        if ("refresh sid success".equals(event.message)) {
                            requestPushApps();
                        } else {
                            Logger.log("refresh sid failed");
                        }
                    } else {
                        if (event.code != null && event.code.equals("0")) {
                            if (event.data != null && event.data.size() > 0) {
                                Log.d("getPushApps", event.data.toString());
                                // All returned apps are saved, installed ones included; only the
                                // in-memory push list is filtered.
                                appManager.saveAll(event.data);
                                // Old icons are cleared together with the apps so that the icon
                                // list never refers to apps from a previous reply.
                                if (pushIcons != null) {
                                    pushIcons.clear();
                                }
                                if (pushApps != null) {
                                    pushApps.clear();
                                }
                                // Filtering calls the package manager once per app on whatever
                                // thread runs this callback.
                                pushApps.addAll(filterInstalledApps(event.data));
                                Message msg = new Message();
                                msg.what = 3;
                                handler.sendMessage(msg);
                            }
                        } else {
                            Logger.log("getGifts server failed!");
                        }
                    }
                } else {
                    Logger.log("getGifts netWork failed!");
                }
            }
        });
    }

    /**
     * Binding is not supported: returning null means the service is only ever started, by alarms,
     * receivers or other components.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Order matters: context must be set before the managers and receivers, and readConfigXml must
     * run before the timers so a configured period is used for their first scheduling.
     */
    @Override
    public void onCreate() {
        Logger.log("onCreate");
        super.onCreate();
        context = this;
        notifyManager = new NotifyManager(context);
        adsManager = new AdsManager(context);
        appManager = new AppManager(context);
        relationManager = new RelationManager(context);

        registerActionReceiver();
        registerConnectivityReceiver();
        registerWifiReceiver();
        registerLocationReceiver();

        readConfigXml();

        // Five timers start here; the collect-sugar timer does not, as it only starts on its reset
        // action.
        startAutoUpdateTimer();
        startPushLoginTimer();
        startPushLotteryTimer();
        startPushGiftTimer();
        startPushFeedTimer();

        // Created last; onStartCommand checks it for null before an update check.
        upgradeManager = UpgradeManager.newInstance(this, "com.talnotro.sugarcity", getResources().getString(R.string.app_name));
    }

    /**
     * Alarms and other components send an action string here, and each branch maps it to one or
     * more requests. An unknown action, or no intent, does nothing besides keeping the service
     * running.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // After a START_STICKY restart the system may pass a null intent, which this check
        // handles.
        if (intent != null && intent.getAction() != null) {
            Log.d(TAG, "onStartCommand: action:" + intent.getAction());
            if (intent.getAction().equals("action_time_to_push_lottery")) {
                // The flag is cleared first and set again only if the prize-count reply succeeds,
                // so a failed request leaves the lucky-draw push off until the next cycle.
                Utils.setLuckyDrawPushEnabled(context, false);
                showWheelIfNeeded();
            } else if (intent.getAction().equals("action_time_to_push_gift")) {
                // The gift flag is cleared and the refresh may set it again through
                // requestPushApps, message 3 and a loaded icon.
                Utils.setGiftPushEnabled(context, false);
                refreshAll();
            } else if (intent.getAction().equals("wifi_auto_update")) {
                Log.d(TAG, "WIFI_AUTO_UPDATE");
                if (upgradeManager != null) {
                    // The callback is installed before checkNewVersion starts, so it is in place
                    // whenever the upgrade manager calls onComplete. It acts only if that check
                    // found a new version, saving the info and the last version before
                    // downloadUpdate.
                    upgradeManager.setDownloadCompleteCallback(new DownloadCompleteCallback() {
                        @Override
                        public void onComplete(UpgradeInfo info) {
                            Log.d(TAG, "===onComplete====" + newVersionFound);
                            if (newVersionFound) {
                                Log.d(TAG, "check new version");
                                //save upgrade info
                                Utils.setUpgradeInfo(info);
                                Utils.setPrefString(context, "AutoUpdate",
                                  "LastVersion", info.getVersion());
                                downloadUpdate(info);
                            }
                        }
                    });
                    checkNewVersion();
                    // Rescheduling replaces the existing alarm, so the next check comes a full
                    // period from now instead of from the original start.
                    startAutoUpdateTimer();
                }
            } else if (intent.getAction().equals("action_start_gamecenter_service")) {
                // The explicit start action runs the same full refresh as a reconnect or a
                // location change.
                requestPoints();
                refreshAll();
                showWheelIfNeeded();
            } else if ("ufo.ACTION_REFRESH_MY_GAMES_DETAIL".equals(intent.getAction())) {
                MyGamesHelper.refreshMyGamesInfo(context);
            } else if (intent.getAction().equals("action_time_to_push_login")) {
                Log.d(TAG, "===PUSH LOGIN====");
                // Clears the check-in flag; requestPoints sets it again through handler message 1
                // only if new points are reported.
                Utils.setCheckinPushEnabled(context, false);
                requestPoints();
            } else if (intent.getAction().equals("action_to_push_login_reset")) {
                // The reset actions just reschedule their alarm, restarting its countdown from
                // now.
                Log.d(TAG, "===PUSH LOGIN RESET====");
                startPushLoginTimer();
            } else if (intent.getAction().equals("action_to_push_lottery_reset")) {
                Log.d(TAG, "===PUSH LOTTERY RESET====");
                startPushLotteryTimer();
            } else if (intent.getAction().equals("action_time_collect_sugar")) {
                Log.d(TAG, "===PUSH COLLECT SUGAR====");
                // Posts handler message 8 rather than showing directly, so the notification
                // preference applies.
                notifyCollectSugar();
            } else if (intent.getAction().equals("action_time_to_push_feed")) {
                Log.d(TAG, "===PUSH FEED====");
                // The feed request decides whether to show the need-feed notification from the
                // server's isNeedFeed value.
                requestFeedStatus();
            } else if (intent.getAction().equals("action_time_collect_sugar_reset")) {
                Log.d(TAG, "===ACTION_TIME_COLLECT_SUGAR_RESET====");
                startPushCollectSugarTimer();
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed, without
        // redelivering the last intent.
        return START_STICKY;
    }

    /**
     * Unregisters receivers, cancels every stored request handle, drops queued messages so none
     * are handled after teardown, then starts the service again.
     */
    @Override
    public void onDestroy() {
        Logger.log("onDestroy");
        super.onDestroy();
        unregisterConnectivityReceiver();
        unregisterLocationReceiver();
        unregisterWifiReceiver();
        upgradeManager = null;
        // Each handle is cancelled and then nulled so a late callback cannot be cancelled twice
        // through it.
        if (pushAdsRequest != null) {
            pushAdsRequest.cancel();
            pushAdsRequest = null;
        }
        if (splashAdsRequest != null) {
            splashAdsRequest.cancel();
            splashAdsRequest = null;
        }
        if (tokenRequest != null) {
            tokenRequest.cancel();
            tokenRequest = null;
        }
        if (pointsRequest != null) {
            pointsRequest.cancel();
            pointsRequest = null;
        }
        if (pushPointsRequest != null) {
            pushPointsRequest.cancel();
            pushPointsRequest = null;
        }
        if (activityStatesRequest != null) {
            activityStatesRequest.cancel();
            activityStatesRequest = null;
        }
        if (prizeRequest != null) {
            prizeRequest.cancel();
            prizeRequest = null;
        }
        if (appsRequest != null) {
            appsRequest.cancel();
            appsRequest = null;
        }
        if (extraRequest != null) {
            extraRequest.cancel();
            extraRequest = null;
        }
        // removeCallbacksAndMessages(null) removes everything queued, including a delayed update
        // check.
        if (updateHandler != null) {
            updateHandler.removeCallbacksAndMessages(null);
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        unregisterActionReceiver();
        // Requests a new start of this service right after teardown, so it keeps running unless
        // the process itself is stopped.
        startService(new Intent(this, GameCenterService.class));
    }

    /**
     * On every connectivity broadcast, checks whether mobile data or Wi-Fi is connected and, if
     * so, runs the full refresh; a lost connection does nothing.
     */
    public class ConnectivityReceiver extends BroadcastReceiver {
        public ConnectivityReceiver() {
        }

        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo gprs = connectivityManager.getNetworkInfo(
              ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifi = connectivityManager.getNetworkInfo(
              ConnectivityManager.TYPE_WIFI);

            // Either network type is enough; both are checked because getNetworkInfo may return
            // null for a type the device lacks.
            if ((gprs != null && gprs.isConnected()) || (wifi != null && wifi.isConnected())) {
                Logger.log("connected true");
                requestPoints();
                refreshAll();
                showWheelIfNeeded();
                if (Utils.isVendorDevice()) {
                }
            }
        }
    }

    /**
     * Schedules a game-update check 2 seconds after Wi-Fi connects, if the wifi auto-update games
     * preference allows it (default true).
     */
    public class WifiStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                if (updateHandler != null) {
                    // Removing the pending check first makes a burst of state events produce a
                    // single check, 2 seconds after the last of them.
                    updateHandler.removeMessages(0);
                }
                Parcelable extra = intent
                  .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (null != extra) {
                    NetworkInfo info = (NetworkInfo) extra;
                    NetworkInfo.State state = info.getState();
                    // Any state other than CONNECTED, such as CONNECTING or DISCONNECTED, counts
                    // as not connected.
                    wifiConnected = state == NetworkInfo.State.CONNECTED ? true : false;

                    boolean checkWifi = Utils.getPrefBoolean(context, "wifi_autoupdate_games",
                      "wifi_autoupdate_games", true);
                    if (wifiConnected && checkWifi && updateHandler != null) {
                        updateHandler.sendEmptyMessageDelayed(0, 2000);
                    }
                }
            }
        }
    }

    /**
     * Handles notification taps. OPEN_ACTION shows the gift notifications through handler message
     * 4; DOWNLOAD_ACTION opens the unfinished-downloads tab and starts the game download.
     */
    public class ActionReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("OPEN_ACTION")) {
                Message msg = new Message();
                msg.what = 4;
                handler.sendMessage(msg);
            } else if (intent.getAction().equals("DOWNLOAD_ACTION")) {
                // The App arrives as a serializable extra; its appId must be numeric, since it is
                // parsed as the notification id to cancel.
                App app = (App) intent.getSerializableExtra("appdeatails");
                notifyManager.cancelAppNotification(Integer.parseInt(app.getAppId()));
                // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a receiver
                // context, not from an activity.
                Intent myGamesIntent = new Intent(Intent.ACTION_VIEW);
                myGamesIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                myGamesIntent.setClass(context, MyGamesActivity.class);
                myGamesIntent.putExtra("extra_tab", "unfinished");
                context.startActivity(myGamesIntent);
                // The download task is built and started after the activity is launched, so the
                // tab opens while the download starts.
                TaskBuilder builder = new TaskBuilder(context);
                builder.buildDownloadTask(app);
                // A service can't show the mobile-data question, so on mobile data the game
                // waits for Wi-Fi, as when the question is declined.
                builder.goPositiveWhenDataConnect(false);
                builder.startDownload();
            }
        }
    }

    /**
     * Removing the app's task from recents starts the service again, so it keeps running after the
     * user swipes the app away.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        startService(new Intent(this, GameCenterService.class));
    }
}
