/*
 * Shows a help and feedback page bundled in the app's assets, using a WebView class from an SDK
 * rather than android.webkit. onCreate picks a theme from the Intent before inflating the layout
 * and records an ad click. It then works out the locale, registers a quit receiver, and loads the
 * page with the user id, device brand and language in the query string. After each page load,
 * injected script sends the page's HTML back through the "local_obj" bridge, which logs it.
 * onResume shows either the WebView or a no-network view, depending on connectivity.
 */
package com.talnotro.sugarcity.view.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnotro.sugarcity.common.Logger;
import com.talnotro.loginsdk.GameSdk;
import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.common.utils.NetworkUtils;
import com.talnotro.sugarcity.common.utils.Utils;
import com.talnotro.sugarcity.controller.ads.AdsIntentHelper;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class HelpFeedBackActivity extends Activity {

    private static final String TAG = HelpFeedBackActivity.class.getSimpleName();
    private Context context;
    private View emptyView;
    private WebView webView;
    private LinearLayout webLayout;
    private TextView titleView;

    private String url = "";
    private String title = "";
    /**
     * A default only; onCreate replaces it with the configuration's locale before the page loads.
     */
    private String locale = "zh_CN";
    /**
     * Set only when onPause paused the WebView, so onResume resumes it only after a matching
     * pause.
     */
    boolean paused;
    /**
     * Theme index read from the "THEME_TYPE" extra; applyTheme maps it to a style.
     */
    int themeType;

    private void initViews() {
        titleView = (TextView) findViewById(R.id.toolbar_title_tv);
        titleView.setText(title);
        ImageView returnImageView = (ImageView)findViewById(R.id.toolbar_return_iv);
        returnImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        emptyView = findViewById(R.id.list_empty_no_internet_view);
        webLayout = (LinearLayout) findViewById(R.id.web_layout);
        webView = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        // A wide viewport with overview mode starts zoomed out to the page width; single-column
        // layout reflows text to fit.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);

        // The bridge name must match the script injected in onPageFinished.
        webView.addJavascriptInterface(new JsBridge(), "local_obj");
        webView.setWebViewClient(new WebClient());
        // Values are appended without URL encoding. For example, user 42, brand "xyz" and locale
        // "en_US" give "index.html?userId=42&brand=xyz&lang=en_US". context must already be set.
        webView.loadUrl("file:///android_asset/helpfeedback/index.html?userId="
                + GameSdk.getInstance().getUserId(context)
                + "&brand=" + Utils.getDeviceBrand()
                + "&lang=" + locale);
        // Logs the main disk cache size from Fresco's image pipeline, which must already be
        // initialized.
        Logger.debug("cacheSize:" + com.facebook.drawee.backends.pipeline.Fresco.getImagePipelineFactory().getMainFileCache().getSize());
    }

    /**
     * Indexes 0 to 3 select a style; any other value keeps the theme the activity already has.
     */
    private void applyTheme(int i) {
        if (i == 0) {
            this.setTheme(R.style.AppTheme);
        } else if (i == 1) {
            this.setTheme(R.style.CategoryActionBarTheme);
        } else if (i == 2) {
            this.setTheme(R.style.DiscoverActionBarTheme);
        } else if (i == 3) {
            this.setTheme(R.style.MeActionBarTheme);
        }
    }

    private BroadcastReceiver quitReceiver;
    private void unregisterQuitReceiver() {
        if (quitReceiver != null) {
            unregisterReceiver(quitReceiver);
        }
    }

    private void registerQuitReceiver() {
        IntentFilter filter = new IntentFilter("QUIT_ACTION");
        quitReceiver = new QuitReceiver();
        this.registerReceiver(quitReceiver, filter);
    }

    protected class QuitReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    }

    final class JsBridge {
        @JavascriptInterface
        public void showSource(String html) {
            // Receives the page HTML sent by the script from onPageFinished and only logs it.
            Logger.debug("showSource: " + html);
        }
    }

    final class WebClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            // Runs after every finished load: it wraps the html element's innerHTML in head tags
            // and passes it to local_obj.showSource.
            view.loadUrl("javascript:window.local_obj.showSource('<head>'+" +
                    "document.getElementsByTagName('html')[0].innerHTML+'</head>');");
            super.onPageFinished(view, url);
            Logger.debug("onPageFinished");
        }

        @Override
        public void onPageStarted(WebView view, String url,  Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link loads in this same WebView; returning true stops default handling.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.debug("onCreate");
        super.onCreate(savedInstanceState);
        // The default 3 selects MeActionBarTheme when the extra is missing.
        themeType = getIntent().getIntExtra("THEME_TYPE", 3);
        // The theme has to be applied before setContentView so the inflated views use it.
        applyTheme(themeType);
        setContentView(R.layout.mine_webview_layout);
        url = getIntent().getStringExtra("extra_url");
        title = this.getResources().getString(R.string.help_feedback);
        if(title != null) {
            Logger.debug("onCreate: name:"+title);
        }

        // Ad click tracking reads the Intent that started this activity.
        AdsIntentHelper.trackAdsClick(getIntent(), this);

        // Must be set before initViews, which passes it to getUserId, and before onResume checks
        // the network with it.
        context = this;

        // Locale.toString can carry a script, as in "zh_CN_#Hans", which is reduced to "zh_CN";
        // values such as "en_US" pass unchanged.
        locale = this.getResources().getConfiguration().locale.toString();
        if (locale != null && locale.startsWith("zh_CN")) {
            locale = "zh_CN"; //unify zh_CN
        }

        registerQuitReceiver();
        initViews();
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.clearCache(true);
            webView.clearHistory();
            webLayout.removeAllViews();
            webView.setVisibility(View.GONE);
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        paused = false;
        // Skipped if registration never happened, since quitReceiver is still null.
        unregisterQuitReceiver();
        super.onDestroy();
        Logger.debug("onDestroy");
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            if (webView != null) {
                webView.onPause();
                paused = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug("onResume");
        // Checked on every resume, so coming back after a connectivity change swaps the views; the
        // page itself is not reloaded.
        if (!NetworkUtils.isNetworkConnected(context)) {
            emptyView.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
        }
        try {
            // Resumes the WebView only after onPause really paused it.
            if (paused) {
                if (webView != null) {
                    webView.onResume();
                }
                paused = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
