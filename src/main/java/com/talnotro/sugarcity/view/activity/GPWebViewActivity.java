/*
 * Takes a URL and a package name from the intent and either shows the URL in a WebView or runs an
 * install flow for it. With extra_type TYPE_JUMP or extra_google_obtain "2", the page is loaded
 * directly. Otherwise fetchAdsId reads the advertising id on a worker thread and posts it to
 * handler, which appends it to url and calls runInstallFlow on the main thread. The WebView client
 * hands market and https links to the Play Store app and closes the screen. When the install flow
 * finishes, FloatWindowService is started and the screen closes; a QUIT_ACTION broadcast also
 * closes it.
 */
package com.talnotro.sugarcity.view.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bravimex.rshub.adplatform.util.DeviceIdUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.talnotro.sugarcity.common.Logger;
import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.common.utils.AdsUtils;
import com.talnotro.sugarcity.common.utils.InstallManager;
import com.talnotro.sugarcity.controller.ads.AdsIntentHelper;
import com.talnotro.sugarcity.controller.service.FloatWindowService;
import com.talnotro.sugarcity.view.widget.MaterialProgressBar.CircleProgressBar;

public class GPWebViewActivity extends Activity {
    private static final String TAG = GPWebViewActivity.class.getSimpleName();

    private Context context;
    private Context appContext;
    private WebView webView;
    private CircleProgressBar progressBar;
    /**
     * Starts empty and is overwritten from extra_url in onCreate; the ads-id path rewrites it
     * again before the install flow.
     */
    private String url = "";
    private String packageName = "";
    private String appName = "";
    private String linkType = "";
    /**
     * Compared with "2" to choose direct loading and the store hand-off after the first page.
     */
    private String googleObtainFlag = "";
    /**
     * Set on the first onPageFinished, so later page loads never trigger the store hand-off.
     */
    private boolean pageFinished = false;
    private BroadcastReceiver quitReceiver;
    /**
     * True only between an onPause that paused the WebView and the next onResume.
     */
    boolean flagPaused;
    /**
     * Created with the activity on the main thread, so messages from the ads-id worker are handled
     * there. Only message 1 is acted on; other values are ignored.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // On the failure message getData returns an empty Bundle, so adsIdVal is null
                    // there.
                    Bundle data = msg.getData();
                    String adsIdVal = data.getString("adsId");
                    url = AdsUtils.appendAdsId(url, adsIdVal);
                    runInstallFlow(context, url, packageName);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * getAdsId runs on a worker thread. If it throws, the install flow starts without an
     * advertising id.
     */
    private void fetchAdsId() {

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String adsId = DeviceIdUtils.fetchGoogleAdId(appContext);
                    Logger.log(TAG, "adsId:" + adsId);
                    // The id travels in the message Bundle under "adsId", the key that
                    // handleMessage reads.
                    Message msg = new Message();
                    Bundle data = new Bundle();
                    data.putString("adsId", adsId);
                    msg.setData(data);
                    msg.what = 1;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(1);
                }
            }
        });
        thread.start();
    }

    /**
     * Sets up the WebView and its client; this must run before onCreate calls loadUrl on webView.
     * The progress circle stays visible until the first page finishes.
     */
    private void initWebView() {
        webView = (WebView) findViewById(R.id.gp_webview);
        progressBar = (CircleProgressBar) findViewById(R.id.gp_progress);
        progressBar.setColorSchemeResources(R.color.colorPrimary);
        // Semi-transparent black, with alpha 0x66, behind the page.
        webView.setBackgroundColor(0x66000000);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Zoom out so the page fits the view width
        webSettings.setLoadWithOverviewMode(true);
        webView.addJavascriptInterface(new JsBridge(), "local_obj");
        progressBar.setVisibility(View.VISIBLE);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Logger.log(TAG, "onPageFinished url:" + url);
                progressBar.setVisibility(View.GONE);
                // Only the first finished page can hand off. For a market or https URL nothing
                // happens here; otherwise, with obtain flag "2", the store page for packageName
                // opens and the screen closes; without the Play Store app the page stays.
                if (!pageFinished) {
                    pageFinished = true;
                    // The scheme is compared exactly, so "market" and "https" match but "http" and
                    // "HTTPS" do not.
                    if (Uri.parse(url).getScheme().equals("market") || Uri.parse(url).getScheme().equals
                            ("https")) {
                        //do nothing
                    } else if (googleObtainFlag != null && googleObtainFlag.equals("2") &&
                            packageName != null) {

                        String gpUrl = "market://details?id=" + packageName;
                        Intent startGP = new Intent(Intent.ACTION_VIEW);
                        startGP.setPackage("com.android.vending");
                        startGP.setData(Uri.parse(gpUrl));
                        startGP.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            context.startActivity(startGP);
                            // finish runs only if startActivity did not throw.
                            finish();
                        } catch (ActivityNotFoundException anfe) {
                        }
                        Logger.log(TAG, "onPageFinished pkgname:" + packageName);
                    }
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Logger.log(TAG, "onPageStarted url:" + url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation resets the cache mode to LOAD_DEFAULT before loading.
                view.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                WebView.HitTestResult hitTestResult = view.getHitTestResult();
                Logger.log(TAG, "url:" + url);
                Logger.log(TAG, "hitTestResult:" + hitTestResult);
                if (!TextUtils.isEmpty(url)) {
                    // The WebView loads every non-empty URL itself and then returns true, which
                    // stops its own default handling of the same request.
                    view.loadUrl(url);

                    // An https or market link is loaded here and also sent to the Play Store app,
                    // after which the screen closes; an http link, by contrast, is only loaded.
                    // Without the Play Store the exception is swallowed and the page stays.
                    if (Uri.parse(url).getScheme().equals("market") || Uri.parse(url).getScheme().equals
                            ("https")) {
                        try {
                            Logger.log(TAG, "startMarket url =" + url);
                            final Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            intent.setPackage("com.android.vending");
                            ((Activity) view.getContext()).startActivity(intent);
                            finish();
                        } catch (ActivityNotFoundException anfe) {
                        }
                    }

                    return true;
                }
                // Empty URLs fall back to the default handling.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        // Logs the size of Fresco's main disk cache; this has no effect on the WebView.
        Logger.log("cacheSize:" + Fresco.getImagePipelineFactory().getMainFileCache().getSize());


    }

    private void unregisterQuitReceiver() {
        if (quitReceiver != null) {
            unregisterReceiver(quitReceiver);
        }
    }

    private void registerQuitReceiver() {
        final IntentFilter filter = new IntentFilter("QUIT_ACTION");
        quitReceiver = new QuitReceiver();
        registerReceiver(quitReceiver, filter);
    }


    /**
     * Starts InstallManager for url and pkgName. When it finishes, with or without an exception,
     * FloatWindowService receives action float_windows.notification.action with operation 1, and
     * the screen closes. If start itself throws, the error is only printed and the screen stays
     * open.
     */
    public void runInstallFlow(final Context context, String url, final String pkgName) {
        try {
            InstallManager.getInstance(context.getApplicationContext()).start(url, pkgName, new InstallManager
                    .InstallCallback() {
                @Override
                public void onFinished(String uri, Exception e) {
                    Logger.log(TAG, "==onFinished==" + uri);
                    Intent installIntent = new Intent();
                    installIntent.setAction("float_windows.notification.action");
                    installIntent.putExtra("FLOAT_WINDOWS.OPERATION", 1);
                    installIntent.setClass(GPWebViewActivity.this.context, FloatWindowService.class);
                    startService(installIntent);
                    finish();

                    if (e != null) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.log(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_google_play_view);
        // The bar colour calls need API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.black_color));
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
        // A missing extra sets its field to null rather than to the empty default above.
        url = getIntent().getStringExtra("extra_url");
        packageName = getIntent().getStringExtra("extra_pkg_name");
        appName = getIntent().getStringExtra("extra_name");
        linkType = getIntent().getStringExtra("extra_type");
        googleObtainFlag = getIntent().getStringExtra("extra_google_obtain");

        if (appName != null) {
            Logger.log(TAG, "onCreate: name:" + appName);
        }
        AdsIntentHelper.trackAdsClick(getIntent(), this);
        this.context = this;
        this.appContext = context.getApplicationContext();
        // Registered before any load, so a QUIT_ACTION broadcast can close the screen at any
        // point; it is unregistered in onDestroy.
        registerQuitReceiver();

        initWebView();
        // For example, extra_type TYPE_JUMP shows url as it is, while a missing extra_type with
        // flag "1" goes through the ads-id and install flow without ever loading the page.
        if ((linkType != null && linkType.equals("TYPE_JUMP")) || (googleObtainFlag !=
                null && googleObtainFlag.equals("2"))) {

            webView.loadUrl(url);
        } else {
            fetchAdsId();
        }

    }

    /**
     * Tears down the WebView before super.onDestroy. It also removes pending handler messages, so
     * a late ads-id result cannot start the install flow on a closed screen.
     */
    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.clearCache(true);
            webView.clearHistory();
            webView.setVisibility(View.GONE);
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        flagPaused = false;
        unregisterQuitReceiver();
        super.onDestroy();
        Logger.log("onDestroy");
    }

    /**
     * Pauses the WebView and records this in flagPaused; errors are only printed.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            if (webView != null) {
                webView.onPause();
                flagPaused = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resumes the WebView only if onPause paused it.
     */
    @Override
    public void onResume() {
        super.onResume();
        Logger.log("onResume");
        try {
            if (flagPaused) {
                if (webView != null) {
                    webView.onResume();
                }
                flagPaused = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Finishes the activity on any QUIT_ACTION broadcast.
     */
    protected class QuitReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            GPWebViewActivity.this.finish();
        }
    }

    final class JsBridge {

    }

}
