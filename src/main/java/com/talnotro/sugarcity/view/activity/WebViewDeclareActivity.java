/*
 * Shows the web page named by the intent's extra_url, titled by extra_name, in a com.tencent.smtt
 * WebView, showing a no-internet view instead when offline. DeclareJsBridge is registered as
 * local_obj, and DeclareWebViewClient uses it after each page loads to log the page HTML. That
 * client also sends links that are not http(s) to other apps and shows a toast when none can open
 * them. The lifecycle methods pause, resume and destroy the WebView, and a QUIT_ACTION broadcast
 * finishes the activity.
 */
package com.talnotro.sugarcity.view.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.talnotro.sugarcity.common.Logger;
import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.common.utils.NetworkUtils;
import com.talnotro.sugarcity.controller.ads.AdsIntentHelper;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class WebViewDeclareActivity extends Activity implements Toolbar.OnMenuItemClickListener {
    private static final String TAG = WebViewDeclareActivity.class.getSimpleName();
    private String url = "";
    private String title = "";
    private Context context;
    private LinearLayout webLayout;
    private WebView webView;
    private View noInternetView;
    private BroadcastReceiver quitReceiver;
    /**
     * Set only after webView.onPause() returns, so onResume resumes the WebView only after a
     * matching pause.
     */
    boolean webPaused;

    private void setupWebView() {
        ((TextView) findViewById(R.id.toolbar_title_tv)).setText(title);
        ((ImageView) findViewById(R.id.toolbar_return_iv)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the toolbar return in WebViewActivity, this finishes without setting a
                // result.
                finish();
            }
        });
        webLayout = (LinearLayout) findViewById(R.id.web_layout);
        webView = (WebView) findViewById(R.id.webview);
        noInternetView = (LinearLayout) findViewById(R.id.list_empty_no_internet_view);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        // The name local_obj must match the window.local_obj call injected in onPageFinished.
        webView.addJavascriptInterface(new DeclareJsBridge(), "local_obj");
        webView.setWebViewClient(new DeclareWebViewClient());
        // Connectivity is checked only here; when offline, the page is never loaded for the life
        // of this activity.
        if (NetworkUtils.isNetworkConnected(getApplicationContext())) {
            noInternetView.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            webView.loadUrl(url);
        } else {
            noInternetView.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        }
        // Only logs the Fresco disk cache size.
        long cacheSize = Fresco.getImagePipelineFactory().getMainFileCache().getSize();
        Logger.log("cacheSize:" + cacheSize);
    }

    private void unregisterQuitReceiver() {
        if (quitReceiver != null) {
            unregisterReceiver(quitReceiver);
        }
    }

    private void registerQuitReceiver() {
        IntentFilter quitFilter = new IntentFilter("QUIT_ACTION");
        quitReceiver = new QuitFinishReceiver();
        registerReceiver(quitReceiver, quitFilter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.log("onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_webview_layout);

        url = getIntent().getStringExtra("extra_url");
        title = getIntent().getStringExtra("extra_name");
        if (title != null) {
            Logger.log("onCreate: name:" + title);
        }
        AdsIntentHelper.trackAdsClick(getIntent(), this);
        // The application context is enough for the toast shown in shouldOverrideUrlLoading.
        context = getApplicationContext();

        registerQuitReceiver();
        // The receiver is registered before setup, and onDestroy unregisters it.
        setupWebView();
    }


    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.clearCache(true);
            webView.clearHistory();
            // The WebView is detached from webLayout before destroy(), and the nulled field makes
            // onPause and onResume skip it afterward.
            webLayout.removeAllViews();
            webView.setVisibility(View.GONE);
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        webPaused = false;
        unregisterQuitReceiver();
        super.onDestroy();
        Logger.log("onDestroy");
        // A garbage collection is requested only when the run is driven by the monkey test tool.
        if (ActivityManager.isUserAMonkey()) {
            System.gc();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            if (webView != null) {
                webView.onPause();
                webPaused = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.log("onResume");
        try {
            if (webPaused) {
                if (webView != null) {
                    webView.onResume();
                }
                webPaused = false;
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
     * Receives the HTML string built by the script injected in onPageFinished and only writes it
     * to the log.
     */
    final class DeclareJsBridge {
        @JavascriptInterface
        public void showSource(String html) {
            Logger.log("showSource: " + html);
        }
    }

    final class DeclareWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            // 将页面HTML交给本地桥接对象local_obj.showSource
            view.loadUrl("javascript:window.local_obj.showSource('<head>'+" + "document.getElementsByTagName('html')[0].innerHTML+'</head>');");
            super.onPageFinished(view, url);
            Logger.log("onPageFinished");
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Stays false for http: and https: so the WebView loads them; every other scheme
            // returns true after an attempt to open it elsewhere.
            boolean result = false;
            if (!url.startsWith("http:") && !url.startsWith("https:")) {
                // url不是网页地址,交给其他应用打开
                try {
                    Intent otherIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // For example, a mailto: link goes to any app that handles ACTION_VIEW for it;
                    // if none exists, startActivity throws and the toast is shown.
                    startActivity(otherIntent);
                } catch (Exception e) {
                    Log.d(TAG, "url===>" + url);
                    Toast.makeText(context, R.string.no_weblink_apps_tips, Toast.LENGTH_SHORT).show();
                }
                result = true;
            }
            return result;
        }
    }

    /**
     * Any QUIT_ACTION broadcast finishes this activity.
     */
    protected class QuitFinishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        menuItem.getItemId();
        return true;
    }
}
