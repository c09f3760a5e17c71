/*
 * Builds notifications and posts them through the system NotificationManager under three tags. App
 * download prompts go under NOTIFICATION_TAG_APP keyed by app id, ad pushes under
 * NOTIFICATION_TAG_ADS keyed by ad id, and the sugar and feed reminders under
 * NOTIFICATION_TAG_COMMON with ids 6 and 7. showAllGiftNotifications picks a layout for each app
 * from its gift and push type and takes that app's icon from the list passed to setBitmaps.
 * showPushNotification may add an expanded picture view and then reports an exposure action. Each
 * cancel method has to use the same tag and id pair that its show method posted with, because the
 * system matches on both.
 */
package com.talnotro.sugarcity.controller.notify;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import ape.datacollect.action.AdsAction;

import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.common.utils.Utils;
import com.talnotro.sugarcity.controller.ads.AdsIntentHelper;
import com.talnotro.sugarcity.controller.receiver.GameCenterReceiver;
import com.talnotro.sugarcity.model.ad.Ads;
import com.talnotro.sugarcity.model.app.App;
import com.talnotro.sugarcity.view.activity.GameDetailsActivity;
import com.talnotro.sugarcity.view.activity.HomeActivity;
import com.talnotro.sugarcity.view.activity.MiningWebActivity;
import com.talnotro.sugarcity.view.activity.MyGamesActivity;

import java.util.ArrayList;
import java.util.List;

public class NotifyManager {
    private static final String TAG = NotifyManager.class.getSimpleName();
    private Context context;
    private NotificationManager notificationManager;
    /**
     * Starts empty, so before setBitmaps no bitmap-dependent notification is shown. A null set
     * through setBitmaps is also checked before use.
     */
    private List<Bitmap> bitmaps = new ArrayList<>();

    public NotifyManager(Context c) {
        context = c;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private Intent createAdsIntent(Ads ads) {
        Intent supportIntent = AdsIntentHelper.buildAdsIntent(context, ads);
        return supportIntent;
    }

    // Gift notifications are not shown.
    private void showGiftNotification(App app, Bitmap bitmap) {
    }

    /**
     * Fills a custom layout with the icon, app name and points text. The download button sends a
     * DOWNLOAD_ACTION broadcast carrying the app under "appdeatails", and tapping the body opens
     * GameDetailsActivity. The app id is parsed with Integer.parseInt as the request code and the
     * notification id, so an id that is not a decimal integer throws NumberFormatException.
     */
    private void showIntegralNotification(App app, Bitmap bitmap) {
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context);
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notification_integral_download);
        contentView.setImageViewBitmap(R.id.common_notify_iv, bitmap);
        contentView.setTextViewText(R.id.common_notify_title, app.getName());
        contentView.setTextViewText(R.id.common_notify_content,
                String.format(context.getResources().getString(R.string.app_download_get_integral)));

        Intent intent = new Intent("DOWNLOAD_ACTION");
        Bundle bundle = new Bundle();
        bundle.putString("NOTIFICATION_ACTION", "DOWNLOAD_ACTION");
        bundle.putSerializable("appdeatails", app);
        intent.putExtras(bundle);
        // PendingIntent matching ignores extras, so each app needs its own request code to keep
        // its own app extra. FLAG_UPDATE_CURRENT replaces the extras of an existing match.
        contentView.setOnClickPendingIntent(R.id.download,
                PendingIntent.getBroadcast(context, Integer.parseInt(app.getAppId()), intent,
                        PendingIntent.FLAG_UPDATE_CURRENT));

        Intent detailIntent = new Intent();
        Bundle detailBundle = new Bundle();
        detailBundle.putSerializable("appdeatails", app);
        detailIntent.putExtras(detailBundle);
        detailIntent.setClass(context, GameDetailsActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP reuses an existing GameDetailsActivity in the task and clears
        // the activities above it.
        detailIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(
                        context,
                        Integer.parseInt(app.getAppId()),
                        detailIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );
        mBuilder.setTicker(context.getText(R.string.app_name))
                .setSmallIcon(R.drawable.ic_notify_download)
                .setAutoCancel(true)
                .setContentIntent(resultPendingIntent)
                .setContent(contentView)
                .setWhen(System.currentTimeMillis());
        Notification notification = mBuilder.build();

        // Posting again with the same tag and app id replaces that app's earlier notification, so
        // each app shows at most one.
        notificationManager.notify("NOTIFICATION_TAG_APP", Integer.parseInt(app.getAppId()),
                notification);
    }

    /**
     * Uses the same layout without an icon and with fixed English text. The download button opens
     * MyGamesActivity instead of sending a broadcast.
     */
    private void showDownloadNotification(App app) {
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context);
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notification_integral_download);

        contentView.setTextViewText(R.id.common_notify_title, app.getName());
        contentView.setTextViewText(R.id.common_notify_content, "Download game will get points");

        Intent intent = new Intent("DOWNLOAD_ACTION");
        Bundle bundle = new Bundle();
        bundle.putString("NOTIFICATION_ACTION", "DOWNLOAD_ACTION");
        intent.putExtras(bundle);

        intent.setClass(context, MyGamesActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with the same action and class means every app shares one PendingIntent.
        // This loses nothing because the extras are the same for every app.
        PendingIntent downloadFreeIntent =
                PendingIntent.getActivity(
                        context,
                        0,
                        intent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );
        contentView.setOnClickPendingIntent(R.id.download, downloadFreeIntent);

        Intent detailIntent = new Intent();
        Bundle detailBundle = new Bundle();
        detailBundle.putSerializable("appdeatails", app);
        detailIntent.putExtras(detailBundle);
        detailIntent.setClass(context, GameDetailsActivity.class);
        detailIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(
                        context,
                        Integer.parseInt(app.getAppId()),
                        detailIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );
        mBuilder.setTicker(context.getText(R.string.app_name))
                .setSmallIcon(R.drawable.ic_notify_download)
                .setAutoCancel(true)
                .setContentIntent(resultPendingIntent)
                .setContent(contentView)
                .setWhen(System.currentTimeMillis());
        Notification notification = mBuilder.build();

        notificationManager.notify("NOTIFICATION_TAG_APP", Integer.parseInt(app.getAppId()),
                notification);
    }

    /**
     * The icons of the apps handed to showAllGiftNotifications, in the same order.
     */
    public void setBitmaps(List<Bitmap> bitmaps) {
        this.bitmaps = bitmaps;
    }

    /**
     * An app with no gift or no push type always gets a download notification. Otherwise it needs
     * a bitmap at the same index: type "0" goes to showGiftNotification, "1" goes to
     * showIntegralNotification, and any other type shows nothing. The index counts every app, so
     * with three apps and two bitmaps the third app is skipped if it has a gift, but still shown
     * if it has none.
     */
    public void showAllGiftNotifications(List<App> list) {
        for (int i = 0; i < list.size(); i++) {
            App app = list.get(i);
            if (app.getGift() == null || app.getPushType() == null) {
                showDownloadNotification(app);
            } else {
                Log.d(TAG, "showAllGiftNotification, type:" + app.getPushType());
                if (bitmaps != null && bitmaps.size() > i) {
                    if (app.getPushType().equals("0")) {
                        showGiftNotification(app, bitmaps.get(i));
                    } else if (app.getPushType().equals("1")) {
                        showIntegralNotification(app, bitmaps.get(i));
                    }
                }
            }
        }
    }

    public void showPushNotification(Ads ads, Bitmap bitmap) {
        // The ad id is parsed already in this log call, so a non-numeric id throws before anything
        // is posted or reported.
        Log.d("GameCenterService", "showPush, id:" + Integer.parseInt(ads.getAdsid()));
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context);
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notification_push);
        contentView.setTextViewText(R.id.common_notify_title, ads.getName());
        contentView.setTextViewText(R.id.common_notify_content, ads.getContent());

        RemoteViews expContentView = new RemoteViews(context.getPackageName(), R.layout.notification_push_expand);
        expContentView.setTextViewText(R.id.common_notify_title, ads.getName());
        expContentView.setTextViewText(R.id.common_notify_content, ads.getContent());

        // The tap intent comes from AdsIntentHelper, and the ad id as request code keeps each ad's
        // PendingIntent separate.
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(
                        context,
                        Integer.parseInt(ads.getAdsid()),
                        createAdsIntent(ads),
                        PendingIntent.FLAG_UPDATE_CURRENT
                );
        mBuilder.setTicker(context.getText(R.string.app_name))
                .setSmallIcon(R.drawable.ic_notify_download)
                .setAutoCancel(true)
                .setContentIntent(resultPendingIntent)
                .setContent(contentView)
                .setWhen(System.currentTimeMillis());

        Notification notification = mBuilder.build();

        // Only with a picture does the notification get the expanded view. There, tapping the
        // image sends a clear_notification broadcast to GameCenterReceiver with the ad and its id.
        // This broadcast shares the ad id request code with the activity intent above, but
        // getBroadcast and getActivity intents never match each other.
        if (bitmap != null) {
            Intent msgIntent = new Intent(context, GameCenterReceiver.class);
            msgIntent.setAction("clear_notification");
            msgIntent.putExtra("notify_ads", ads);
            msgIntent.putExtra("notify_ads_id", ads.getAdsid());

            expContentView.setImageViewBitmap(R.id.push_notification_pic, bitmap);
            PendingIntent msgPendingIntent =
                    PendingIntent.getBroadcast(context, Integer.parseInt(ads.getAdsid()), msgIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            expContentView.setOnClickPendingIntent(R.id.push_notification_pic, msgPendingIntent);
            // bigContentView is set on the built notification, because this builder only takes the
            // collapsed content.
            notification.bigContentView = expContentView;
        }

        notificationManager.notify("NOTIFICATION_TAG_ADS", Integer.parseInt(ads.getAdsid()),
                notification);
        // The exposure is reported after posting, with isClick "false", exposure location "3" and
        // the saved country.
        AdsAction action = new AdsAction(ads.getAdsid());
        action.setIsClick(Boolean.FALSE.toString());
        action.setExposureLoc("3");
        action.setCountryId(Utils.getSavedCountry(context));
        action.sendAction();
    }

    /**
     * The id must be the parsed app id that the app notifications were posted with.
     */
    public void cancelAppNotification(int id) {
        if (notificationManager != null) {
            notificationManager.cancel("NOTIFICATION_TAG_APP", id);
        }
    }

    public void cancelAdsNotification(int id) {
        if (notificationManager != null) {
            notificationManager.cancel("NOTIFICATION_TAG_ADS", id);
        }
    }

    /**
     * Cancels id 2 under the common tag.
     */
    public void cancelReminderNotification() {
        if (notificationManager != null) {
            notificationManager.cancel("NOTIFICATION_TAG_COMMON", 2);
        }
    }

    /**
     * Cancels id 3 under the common tag.
     */
    public void cancelCommonNotification() {
        if (notificationManager != null) {
            notificationManager.cancel("NOTIFICATION_TAG_COMMON", 3);
        }
    }

    /**
     * Tapping opens HomeActivity with NOTIFICATION_ACTION set to COLLECT_SUGAR_ACTION. Id 6
     * matches cancelCollectSugarNotification.
     */
    public void showCollectSugarNotification() {
        Notification.Builder builder = new Notification.Builder(context);
        Intent intent = new Intent("NOTIFICATION_COLLECT_SUGAR");
        Bundle bundle = new Bundle();
        bundle.putString("NOTIFICATION_ACTION", "COLLECT_SUGAR_ACTION");
        intent.putExtras(bundle);
        intent.setClass(context, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent downloadResultPendingIntent =
                PendingIntent.getActivity(
                        context,
                        0,
                        intent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );

        builder.setSmallIcon(R.drawable.ic_notify_download)
                .setTicker(context.getResources().getString(R.string.app_name))
                .setAutoCancel(true)
                .setContentTitle(context.getResources().getString(R.string.notification_collect_sugar))
                .setContentIntent(downloadResultPendingIntent);
        Notification notification = builder.build();
        notificationManager.notify("NOTIFICATION_TAG_COMMON", 6, notification);

    }

    public void cancelCollectSugarNotification() {
        if (notificationManager != null) {
            notificationManager.cancel("NOTIFICATION_TAG_COMMON", 6);
        }
    }

    /**
     * Tapping opens MiningWebActivity with NEED_FEED_ACTION, and id 7 matches
     * cancelNeedFeedNotification. It also uses request code 0, but its action and class differ
     * from the sugar intent, so the two PendingIntents stay separate.
     */
    public void showNeedFeedNotification() {
        Notification.Builder builder = new Notification.Builder(context);
        Intent intent = new Intent("NOTIFICATION_NEED_FEED");
        Bundle bundle = new Bundle();
        bundle.putString("NOTIFICATION_ACTION", "NEED_FEED_ACTION");
        intent.putExtras(bundle);
        intent.setClass(context, MiningWebActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent downloadResultPendingIntent =
                PendingIntent.getActivity(
                        context,
                        0,
                        intent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );

        builder.setSmallIcon(R.drawable.ic_notify_download)
                .setTicker(context.getResources().getString(R.string.app_name))
                .setAutoCancel(true)
                .setContentTitle(context.getResources().getString(R.string.notification_need_feed))
                .setContentIntent(downloadResultPendingIntent);
        Notification notification = builder.build();
        notificationManager.notify("NOTIFICATION_TAG_COMMON", 7, notification);
    }

    public void cancelNeedFeedNotification() {
        if (notificationManager != null) {
            notificationManager.cancel("NOTIFICATION_TAG_COMMON", 7);
        }
    }

    /**
     * Removes every notification the app has shown.
     */
    public void clearNotifications() {
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
    }
}
