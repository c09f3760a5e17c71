/*
 * Hosts a web game page in a WebView and records one analytics event for the app it belongs to.
 * onCreate first measures the status bar and display metrics. It then reads the URL, a play flag
 * and a serialized App from the launching Intent, loads the page, and sends either a
 * download-begin or a view action. Page script calls back through the bridge registered as
 * "goGGScore"; its getMobileInfo request is answered on the UI thread by calling the page's
 * receiveMobileInfo with the stored measurements. A "QUIT_ACTION" broadcast finishes the activity,
 * and onDestroy tears down the WebView and ends the app process.
 */
package com.talnotro.sugarcity.view.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import ape.datacollect.action.DownloadAction;
import ape.datacollect.action.ViewAction;

import com.talnotro.sugarcity.common.Logger;
import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.common.utils.Utils;
import com.talnotro.sugarcity.model.app.App;

public class H5PlayActivity extends Activity {
    private static final String TAG = H5PlayActivity.class.getSimpleName();

    private WebView webView;
    private LinearLayout webLayout;
    private String url = "";
    /**
     * Set only when onPause actually paused the WebView, so onResume resumes it only after a
     * matching pause.
     */
    boolean paused = false;
    private App appInfo = null;
    /**
     * Chooses which event dispatchAction sends; stays false when the Intent has no "play_h5"
     * extra.
     */
    private boolean playH5 = false;

    /**
     * These four values are filled in onCreate before the page loads and are the arguments
     * sendMobileInfo passes to the page script.
     */
    private float screenDensity;
    private int screenWidth;
    private int screenHeight;
    private int statusBarHeight;

    /**
     * Builds a "view" event from the app's category, package, id and saved country. The send sits
     * in finally, so an exception while filling fields still sends the action with whatever was
     * set before the failure.
     */
    private void collectViewAction(App app) {
        Logger.debug("collectH5AppsView");
        ViewAction viewAction = new ViewAction();
        try {
            if (app != null) {
                viewAction.setGameChannelId(app.getCategoryId());
                viewAction.setGamePackage(app.getPackageName());
                viewAction.setViewType("view");
                viewAction.setGameId(app.getAppId());
                viewAction.setCountryId(Utils.getSavedCountry(this));
                Logger.debug("channelId:" + app.getCategoryId() + " ,gameId:" +
                        app.getAppId() + " ,viewType:" + viewAction.getViewType() +
                        " ,loc:" + viewAction.getExposureLoc());
            }
        } catch (Exception e) {
            Logger.debug("h5 viewAction exception");
        } finally {
            if (viewAction != null) {
                viewAction.sendAction();
                Logger.debug("collectH5AppsView:msg:" + viewAction.toMessage());
            }
        }
    }

    /**
     * A null app sends nothing; otherwise playH5 true records a download start and false records a
     * view.
     */
    private void dispatchAction(App app, boolean playH5) {
        if (app != null) {
            if (playH5) {
                startDownload(app);
            } else {
                collectViewAction(app);
            }
        }
    }

    /**
     * Records a "begin" download status with category, id and saved country; there is no try block
     * here, so an exception from a getter reaches onCreate.
     */
    private void startDownload(App app) {
        DownloadAction downloadAction = new DownloadAction();
        downloadAction.setGameChannelId(app.getCategoryId());
        downloadAction.setGameId(app.getAppId());
        downloadAction.setDownloadStatus("begin");
        downloadAction.setCountryId(Utils.getSavedCountry(this));
        downloadAction.sendAction();
        Logger.debug("DownloadAction,msg:" + downloadAction.toMessage());
    }

    private void initWebView(){
        webLayout = (LinearLayout) findViewById(R.id.web_layout);
        webView = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);

        // getDir creates the private "databases" directory if it does not exist yet, so the path
        // is usable at once.
        String dir = webView.getContext().getDir("databases", Context.MODE_PRIVATE).getPath();
        webSettings.setDatabasePath(dir);

        webSettings.setAppCacheEnabled(true);
        webSettings.setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
        // 1024*1024*100 = 104,857,600 bytes, a 100 MiB cap for the application cache.
        webSettings.setAppCacheMaxSize(1024*1024*100);
        webSettings.setAllowFileAccess(true);

        webView.setDrawingCacheEnabled(true);
        // Page script sees JsBridge as window.goGGScore; only its @JavascriptInterface methods are
        // callable.
        webView.addJavascriptInterface(new JsBridge(), "goGGScore");
        webView.setWebViewClient(new WebClient());
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back on key-down steps back through WebView history while there is any;
                // returning false otherwise lets the activity handle back as usual.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    }
                }
                return false;
            }
        });
        // url is read from the Intent in onCreate, so initWebView must run after that read.
        webView.loadUrl(url);
    }

    /**
     * 获取状态栏高度
     * @return 状态栏高度
     */
    private int getStatusBarHeight() {
        // Stays 0 if any reflection step throws, so callers get 0 rather than an error.
        int statusBarHeight = 0;
        try {
            // Looks up the platform's internal dimension id by reflection, reads the field, then
            // turns the id into a pixel size for the current density.
            Class<?> identifier = Class.forName("com.android.internal.R$dimen");
            Object object =identifier.newInstance();
            int height = Integer.parseInt(identifier.getField("status_bar_height")
                                          .get(object).toString());
            statusBarHeight = getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            Logger.debug("get status bar height fail");
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    private BroadcastReceiver quitReceiver;
    /**
     * The null check keeps a teardown before registration from unregistering nothing.
     */
    private void unregisterQuitReceiver() {
        if (quitReceiver != null) {
            unregisterReceiver(quitReceiver);
        }
    }

    private void registerQuitReceiver() {
        // Any broadcast with this action reaches QuitReceiver, which finishes the activity.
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

    public void collectScreenInfo() {
        DisplayMetrics dm = new DisplayMetrics();
        // The new DisplayMetrics is replaced at once by the resources' metrics; width and height
        // follow the current orientation.
        dm = getResources().getDisplayMetrics();
        screenDensity = dm.density;
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    /**
     * Calls the page's global receiveMobileInfo. For example, density 2.0, 1080x1920 and a 48 px
     * status bar give "javascript:receiveMobileInfo(2.0,1080,1920,48)". It must run on the UI
     * thread.
     */
    public void sendMobileInfo() {
        webView.loadUrl("javascript:receiveMobileInfo(" + screenDensity
                        +"," + screenWidth + "," + screenHeight + "," + statusBarHeight + ")");
    }

    final class JsBridge {
        public JsBridge() {
        }

        @JavascriptInterface
        public void showGoGameScore(String json) {
        }

        @JavascriptInterface
        public void showGoGameRanking(String json) {
        }

        /**
         * Bridge calls arrive on a WebView background thread, so the reply is posted to the UI
         * thread; the log line can run before the reply is sent.
         */
        @JavascriptInterface
        public void getMobileInfo() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sendMobileInfo();
                }
            });
            Logger.info("getMobileInfo");
        }

        @JavascriptInterface
        public void showCustomWebLog(String json) {
            // Writes page-supplied text to the app log at info level.
            Logger.info(json);
        }
    }

    final class WebClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // "market" URLs go to an external activity; if none can handle them, the link is only
            // logged.
            if (url.startsWith("market")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Logger.debug("no activity to handle " + url);
                }
            } else {
                // Every other URL loads in this same WebView; returning true in both branches
                // stops the default handling from also running.
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.debug("onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_fragment_layout);

        statusBarHeight = getStatusBarHeight();
        collectScreenInfo();

        // Missing extras leave url and appInfo null and playH5 false; with a null appInfo no event
        // is sent.
        url = getIntent().getStringExtra("extra_url");
        playH5 = getIntent().getBooleanExtra("play_h5", false);
        appInfo = (App)getIntent().getSerializableExtra("app_info");
        Logger.debug("url = " + url + " ,play:" + playH5 + " ,app=null?" + (appInfo == null));
        // initWebView needs the layout set above and the url just read; the analytics event
        // follows once loading has started.
        initWebView();
        dispatchAction(appInfo, playH5);
        registerQuitReceiver();
    }

    @Override
    public void onDestroy() {
        // Detach, hide and destroy the WebView, then null it so the later lifecycle checks see it
        // as gone.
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
        // Ends the whole app process, not just this activity.
        android.os.Process.killProcess(android.os.Process.myPid());
        unregisterQuitReceiver();
        super.onDestroy();
        Logger.debug("onDestroy");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Exceptions from pausing the WebView are printed and not rethrown.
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
        try {
            // Resumes only after onPause really paused the WebView.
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
