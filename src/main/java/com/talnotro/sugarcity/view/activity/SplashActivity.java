/*
 * Shows a full-screen splash for about three seconds, optionally with a promotional image, then
 * opens the guide or home screen. A main-thread Handler drives it: message 0 is a one-second
 * countdown tick that opens the next screen when the count reaches zero. Message 1 is posted by a
 * background thread after it loads splash ads from AdsManager, and it picks an ad and starts
 * loading the ad's image through Fresco. When the image arrives, imageListener records an exposure
 * and makes the layout tappable to open the ad's target, which stops the countdown. onDestroy
 * clears the handler and interrupts the loader so no late message reaches a finished activity.
 */
package com.talnotro.sugarcity.view.activity;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import ape.datacollect.action.AdsAction;

import com.talnotro.sugarcity.common.Logger;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.common.configs.Constant;
import com.talnotro.sugarcity.common.utils.LogUtils;
import com.talnotro.sugarcity.common.utils.Utils;
import com.talnotro.sugarcity.controller.ads.AdsIntentHelper;
import com.talnotro.sugarcity.database.greendao.manager.AdsManager;
import com.talnotro.sugarcity.model.ad.Ads;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends android.support.v7.app.AppCompatActivity {

    private static final String TAG = SplashActivity.class.getSimpleName();
    TextView splashTimeText;
    SimpleDraweeView splashImage;
    TextView skipButton;
    FrameLayout splashLayout;
    boolean ready = false;
    private Context activityContext;
    private AdsManager adsManager;
    private SplashActivity.AdsLoadThread loadThread;
    /**
     * Counted down once per second by message 0. With a start of 4 and the first tick sent at
     * once, the next screen opens on the fourth tick, about three seconds after onCreate.
     */
    private int countdown = 4;
    private List<Ads> adsList = new ArrayList<Ads>();
    /**
     * Set once Fresco delivers the final ad image; until then every handled message keeps the
     * version info visible.
     */
    private boolean imageLoaded = false;
    private BroadcastReceiver quitReceiver;
    private LinearLayout versionLayout;
    private TextView versionCodeText;
    private Ads currentAd;
    /**
     * Handles two messages on the main thread: 0 is the countdown tick, and 1 asks for a splash ad
     * to be shown once the loader thread has filled adsList. For example, successive ticks leave
     * countdown at 3, 2, 1 and then 0.
     */
    private Handler handler = new android.os.Handler() {
        @Override
        public void handleMessage(Message msg) {
            Logger.debug("handleMessage count:" + countdown + " ,loadSplashIcon:"
                    + imageLoaded);
            // The check runs before the decrement, so the skip button appears on the third tick,
            // about two seconds in, and only if the image has loaded by then; a message 1 handled
            // while countdown is 2 can also show it.
            if ((countdown == 2) && imageLoaded) {
                showSkipButton();
            }
            if (!imageLoaded) {
                showVersionInfo(true);
            }
            if (msg.what == 0) {
                int ret = decrementCountdown();
                if (ret == 0) {
                    finish();
                    return;
                } else if (handler != null) {
                    handler.sendEmptyMessageDelayed(0, 1000);
                }

            } else if (msg.what == 1) {
                showSplashAd();
            }
            Logger.debug("handleMessage end");
        }
    };

    private void showVersionInfo(boolean show) {
        if (show) {
            versionLayout.setVisibility(View.VISIBLE);
            versionCodeText.setText(Utils.getAppChannel());
        } else {
            versionLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A stored version that differs from the installed version code, including the default 0 when
     * nothing is stored, sends the user to GuideActivity; a match goes to HomeActivity.
     */
    private void launchNextScreen() {
        int version = Utils.getPrefInt(this, "PREF_FIRST_LAUNCH",
                "CURRENT_VERSION", 0);
        if (version != Utils.getAppVersionCode()) {
            startActivity(new Intent(SplashActivity.this,
                    GuideActivity.class));
        } else {
            startActivity(new Intent(SplashActivity.this,
                    HomeActivity.class));
        }
    }

    /**
     * Chooses which ad image to load. With several ads it takes the first whose hasShow flag is
     * "0" and counts the ads already flagged "1". When that count equals size minus one, every ad
     * is reset to "0"; for example, flags 1,1,0 pick the third ad, and a count of 2 equals 3 minus
     * 1, so all are reset. A single ad is used without touching its flag, and under the monkey
     * test tool nothing is chosen.
     */
    private void showSplashAd() {
        int size = adsList.size();
        boolean hasShow = false;
        if (size > 1 && !ActivityManager.isUserAMonkey()) {
            int overCount = 0;
            for (Ads ads : adsList) {
                if (ads.getHasShow().equals("0") && !hasShow) {
                    hasShow = true;
                    Logger.debug("show splash, url:" + ads.getIconUrl());
                    currentAd = ads;
                    // The image loads, and the chosen ad is flagged "1", only when the
                    // STEP_INTO_GAMECENTER preference is at least 3 (default 1); otherwise the ad
                    // is chosen but nothing is displayed.
                    int step = Utils.getPrefInt(SplashActivity.this, "STEP_INTO_GAMECENTER", "STEP_INTO_GAMECENTER",
                            1);
                    if (step >= 3) {
                        com.facebook.drawee.interfaces.DraweeController controller = com.facebook.drawee.backends.pipeline.Fresco
                                .newDraweeControllerBuilder().setUri(ads.getIconUrl())
                                .setControllerListener(imageListener).build();
                        splashImage.setController(controller);
                        adsManager.markShown(currentAd, "1");
                    }

                } else if (ads.getHasShow().equals("1")) {
                    overCount++;
                }
            }
            if (overCount == (adsList.size() - 1)) {
                for (Ads ads : adsList) {
                    adsManager.markShown(ads, "0");

                }
            }
        } else if (size == 1 && !ActivityManager.isUserAMonkey()) {
            Logger.debug("show just one splash:" + adsList.get(0).getIconUrl());
            currentAd = adsList.get(0);
            int step = Utils.getPrefInt(SplashActivity.this, "STEP_INTO_GAMECENTER", "STEP_INTO_GAMECENTER",
                    1);
            if (step >= 3) {
                com.facebook.drawee.interfaces.DraweeController controller = com.facebook.drawee.backends.pipeline.Fresco
                        .newDraweeControllerBuilder()
                        .setUri(currentAd.getIconUrl())
                        .setControllerListener(imageListener)
                        .build();
                splashImage.setController(controller);
            }
        }
    }

    /**
     * A tap finishes the splash, opens the next screen and cancels pending ticks, so the countdown
     * cannot open it a second time.
     */
    private void showSkipButton() {
        skipButton.setVisibility(View.VISIBLE);
        skipButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                launchNextScreen();
                if (handler != null) {
                    handler.removeMessages(0);
                }
            }
        });
    }

    private void initViews() {
        splashLayout = (FrameLayout) findViewById(R.id.splash);
        splashImage = (SimpleDraweeView) findViewById(R.id.splash_image);
        splashTimeText = (TextView) findViewById(R.id.splash_time);
        skipButton = (TextView) findViewById(R.id.skip_button);
        versionLayout = (LinearLayout) findViewById(R.id.version_layout);
        versionCodeText = (TextView) findViewById(R.id.version_code);
    }

    /**
     * Returns the remaining count; at zero it opens the next screen and finishes, and the handler
     * then returns without rescheduling.
     */
    private int decrementCountdown() {
        countdown--;
        if (countdown == 0) {
            launchNextScreen();
            this.finish();
        }
        return countdown;
    }

    /**
     * Ad targets are started for a result. A RESULT_OK from any of them continues to the next
     * screen, and any other result leaves the splash where it is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case RESULT_OK:
                launchNextScreen();
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Builds the intent from the current ad's jump type. "1" opens the jump point in
     * WebViewActivity (request 1). "3" and "5" open AppListActivity with THEME_STYLE 1 or 0
     * (requests 2 and 3), and "5" also passes the ad's image URL and editor notes. Any other type
     * opens HomeActivity with the ad attached, then finishes. Every intent carries the ad id and
     * its location.
     */
    private void openAdTarget() {
        if (currentAd != null) {
            Intent intent = new Intent();
            intent.putExtra("adsId", currentAd.getAdsid());
            intent.putExtra("ads_location", AdsIntentHelper.getAdsLocation(currentAd));
            switch (currentAd.getJumpType()) {
                case "1":
                    String scheme = "WEBVIEW";
                    if ("WEBVIEW".equals(scheme)) {
                        intent.setClass(activityContext, WebViewActivity.class);
                        intent.putExtra("extra_url", currentAd.getJumpPoint());
                        intent.putExtra("extra_name", currentAd.getName());
                    } else {
                        Uri content_url = Uri.parse(currentAd.getJumpPoint());
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(content_url);
                    }
                    startActivityForResult(intent, 1);
                    break;
                case "3":
                    String album_id = currentAd.getJumpPoint();
                    String name = currentAd.getName();
                    intent.setClass(activityContext, AppListActivity.class);
                    intent.putExtra("ID", album_id);
                    intent.putExtra("NAME", name);
                    intent.putExtra("THEME_TYPE", 0);
                    intent.putExtra("THEME_STYLE", 1);
                    startActivityForResult(intent, 2);
                    break;
                case "5":
                    String topic_id = currentAd.getJumpPoint();
                    String topicName = currentAd.getName();
                    intent.setClass(activityContext, AppListActivity.class);
                    intent.putExtra("ID", topic_id);
                    intent.putExtra("NAME", topicName);
                    intent.putExtra("THEME_TYPE", 0);
                    intent.putExtra("THEME_STYLE", 0);
                    intent.putExtra("THEME_TOPIC_URL", currentAd.getImageUrl());
                    intent.putExtra("THEME_TOPIC_NOTES", currentAd.getEditorNotes());
                    startActivityForResult(intent, 3);
                    break;
                default:
                    intent.setClass(activityContext, HomeActivity.class);
                    intent.putExtra("splashAd", currentAd);
                    startActivity(intent);
                    finish();
                    break;
            }
        }
    }

    /**
     * Runs from onStop; clearing the drawable callback and the view's image and background
     * detaches the splash image while the activity is not visible.
     */
    private void releaseImageView() {
        Logger.debug("releaseImageView");
        if (splashImage != null) {
            Drawable drawable = splashImage.getDrawable();
            if (drawable != null) {
                Logger.debug("d!=null");
                drawable.setCallback(null);
            }

            try {
                splashImage.setImageDrawable(null);
                splashImage.setBackgroundDrawable(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void unregisterQuitReceiver() {
        if (quitReceiver != null) {
            this.unregisterReceiver(quitReceiver);
        }
    }

    private void registerQuitReceiver() {
        IntentFilter filter = new IntentFilter("QUIT_ACTION");
        quitReceiver = new SplashActivity.SplashQuitReceiver();
        this.registerReceiver(quitReceiver, filter);
    }

    /**
     * Cancels pending ticks so the countdown does not open the next screen after the user has
     * backed out.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Logger.debug("onBackPressed");
        finish();
        if (handler != null) {
            handler.removeMessages(0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug("onCreate-start");
        // Immersive mode with the navigation bar hidden makes the splash full-screen.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        setContentView(R.layout.activity_splash);
        // The AdsManager and the views must exist before the loader thread starts, because the
        // thread queries the manager and its message touches the views.
        adsManager = new AdsManager(this);
        loadThread = new AdsLoadThread();
        activityContext = this;
        initViews();
        loadThread.start();
        if (handler != null) {
            // The first tick is sent immediately, so countdown drops from 4 to 3 on the first
            // handled message.
            handler.sendEmptyMessage(0);
        }
        registerQuitReceiver();
        Logger.debug("onCreate-end");
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onStop() {
        Logger.debug("onStop");
        releaseImageView();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Removing all messages and nulling handler also lets the loader thread, which copies
        // handler into a local, see null and skip its message.
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (loadThread != null && loadThread.isAlive()) {
            loadThread.interrupt();
            loadThread = null;
        }
        unregisterQuitReceiver();

        ActivityManager am = (ActivityManager) this
                .getSystemService(Context.ACTIVITY_SERVICE);

        // Fresco's memory caches are cleared only under the monkey test tool.
        if (ActivityManager.isUserAMonkey()) {
            if(com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline() != null){
                com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().clearMemoryCaches();
            }
        }

    }

    protected class SplashQuitReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            SplashActivity.this.finish();
        }
    }

    /**
     * Fresco listener for the ad image, where only the final image matters. It hides the version
     * info, marks the image loaded for the skip button and sends an exposure event for currentAd
     * with click false and location "1". Only after that does it make the whole splash tappable. A
     * failed load leaves the countdown to run out.
     */
    com.facebook.drawee.controller.ControllerListener<Object> imageListener = new com.facebook.drawee.controller.ControllerListener<Object>() {

        @Override
        public void onRelease(String id) {
            Logger.debug("onRelease");
        }

        @Override
        public void onSubmit(String id, Object callerContext) {
            LogUtils.logInfo(TAG,"onSubmit");
        }

        @Override
        public void onIntermediateImageSet(String id, Object imageInfo) {
            Logger.debug("onIntermediateImageSet");
        }

        @Override
        public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
            Logger.debug("onFinalImageSet");
            showVersionInfo(false);
            imageLoaded = true;
            AdsAction adsAction = new AdsAction(currentAd.getAdsid());
            adsAction.setIsClick(false + "");
            adsAction.setExposureLoc("1");
            adsAction.setCountryId(Utils.getSavedCountry(activityContext));
            adsAction.sendAction();
            splashLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Logger.debug("onClick ads id:" + currentAd.getAdsid()
                            + " ,adsPoint:" + currentAd.getJumpPoint());
                    openAdTarget();
                    if (handler != null) {
                        handler.removeMessages(0);
                    }

                }
            });
        }

        @Override
        public void onIntermediateImageFailed(String id, Throwable throwable) {
            Logger.debug("onIntermediateImageFailed");
        }

        @Override
        public void onFailure(String id, Throwable throwable) {
            Logger.debug("onFailure");
        }

    };

    private class AdsLoadThread extends Thread {
        @Override
        public void run() {
            Logger.debug("SplashThread run start");
            // The ad query runs off the main thread, and its result replaces adsList.
            adsList = adsManager.getAdsByType(String
                    .valueOf(Constant.AdsType.SPLASH));
            Logger.debug("SplashThread run end, size:" + adsList.size());
            // The activity may have been destroyed while the query ran
            Handler current = handler;
            // Message 1 is posted only when at least one splash ad exists, so showSplashAd runs on
            // the main thread.
            if (adsList.size() > 0 && current != null) {
                current.sendEmptyMessage(1);
            }
        }
    }

}
