/*
 * Shows a web page, taken from the launching intent's extra_url and titled by extra_name, inside a
 * com.tencent.smtt WebView. The page also gets a JavaScript bridge named local_obj, and a back or
 * close action returns RESULT_OK to the caller. When the intent sets extra_column, onCreate first
 * adds session parameters from GameSdk to the URL, logging in first if no sid exists yet.
 * setupWebView then loads the URL only if the network is up, and LoggingWebViewClient opens any
 * link that is not http(s) in other apps. A QUIT_ACTION broadcast finishes the activity, and
 * onDestroy tears down the WebView and unregisters that receiver.
 */
package com.talnotro.sugarcity.view.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.talnotro.sugarcity.common.Logger;
import com.talnotro.loginsdk.GameSdk;
import com.talnotro.loginsdk.open.ResultCallback;
import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.common.utils.NetworkUtils;
import com.talnotro.sugarcity.controller.JsInterface.WebJsInterface;
import com.talnotro.sugarcity.controller.ads.AdsIntentHelper;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class WebViewActivity extends Activity implements com.talnotro.sugarcity.controller.JsInterface.LoadingCallback {
    private static final String TAG = WebViewActivity.class.getSimpleName();
    private String url = "";
    private String title = "";
    private Context context;
    private LinearLayout webLayout;
    private WebView webView;
    private View noInternetView;
    private BroadcastReceiver quitReceiver;
    /**
     * Set only after webView.onPause() returns, so onResume calls webView.onResume() only when a
     * pause is pending; onDestroy resets it.
     */
    boolean webPaused;
    /**
     * Comes from the intent's extra_column boolean and decides whether onCreate adds the login
     * session parameters to url.
     */
    private Boolean openWithLogin = false;

    private void setupWebView() {
        ((TextView) findViewById(R.id.toolbar_title_tv)).setText(title);
        ((ImageView) findViewById(R.id.toolbar_return_iv)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result is set before finish() so the caller gets RESULT_OK, the same as
                // through onBackPressed.
                setResult(RESULT_OK);
                finish();
            }
        });
        webLayout = (LinearLayout) findViewById(R.id.web_layout);
        webView = (WebView) findViewById(R.id.webview);
        noInternetView = (LinearLayout) findViewById(R.id.list_empty_no_internet_view);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        // A text zoom fixed at 100 percent keeps page text at its own size.
        settings.setTextZoom(100);
        settings.setBuiltInZoomControls(true);
        // Wide viewport and overview mode together lay the page out at its viewport width, then
        // zoom out to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        // The name local_obj must match the window.local_obj call that onPageFinished injects, or
        // that script finds no object.
        webView.addJavascriptInterface(new WebJsInterface(this,this), "local_obj");
        webView.setWebViewClient(new LoggingWebViewClient());
        // Connectivity is checked only once, here; if offline, the WebView stays hidden and never
        // loads, and the login callback's visibility check also skips its reload.
        if (NetworkUtils.isNetworkConnected(getApplicationContext())) {
            noInternetView.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            webView.loadUrl(url);
        } else {
            noInternetView.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        }
        // The Fresco disk cache size is only logged, with no effect on the page.
        long cacheSize = Fresco.getImagePipelineFactory().getMainFileCache().getSize();
        Logger.log("cacheSize:" + cacheSize);
    }

    private void unregisterQuitReceiver() {
        // The null check avoids unregistering a receiver that was never registered.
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
    public void onBackPressed() {
        // setResult must come before super.onBackPressed(), which finishes the activity and sends
        // the result.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.log("onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_fragment_toolbar_layout);

        url = getIntent().getStringExtra("extra_url");
        title = getIntent().getStringExtra("extra_name");
        openWithLogin = getIntent().getBooleanExtra("extra_column", false);
        if(openWithLogin){
            if(GameSdk.getInstance().getSid() != null){
                url = url + "?jsessionid=" + GameSdk.getInstance().getSid() + "&awselb=" + GameSdk.getInstance().getAwselb() ;
            }else{
                // Otherwise login runs with a callback; code 0 means success and any other code is
                // only logged, leaving url without session parameters.
                GameSdk.getInstance().login(this, new ResultCallback<String>(){
                    @Override
                    public void onResult(int code, String msg) {
                        if (code == 0) {
                            Log.d(TAG,"sid==>" + GameSdk.getInstance().getSid() );
                            Log.d(TAG,"awselb==>" + GameSdk.getInstance().getAwselb() );
                            url = url + "?jsessionid=" + GameSdk.getInstance().getSid() + "&awselb=" + GameSdk.getInstance().getAwselb() ;
                            // If the callback runs before setupWebView, webView is still null, but
                            // setupWebView then loads the updated url field; if it runs later, the
                            // page is reloaded with the new URL.
                            if (webView != null && webView.getVisibility() == View.VISIBLE) {
                                webView.loadUrl(url);
                            }
                        }else{
                            Log.d("gameLogin", "log in failed ! code = " + code + " Msg = " + msg);
                        }
                    }
                });
            }

            Log.d(TAG,"url===>" + url );
        }
        if (title != null) {
            Logger.log("onCreate: name:" + title);
        }
        AdsIntentHelper.trackAdsClick(getIntent(), this);
        context = this;

        registerQuitReceiver();
        // This runs last so the URL is complete before setupWebView loads it.
        setupWebView();
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // Cache and history are cleared, then webLayout.removeAllViews() detaches the WebView
            // before destroy() and the field is nulled, so later lifecycle calls skip it.
            webView.clearCache(true);
            webView.clearHistory();
            webLayout.removeAllViews();
            webView.setVisibility(View.GONE);
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        webPaused = false;
        // Pairs with registerQuitReceiver in onCreate.
        unregisterQuitReceiver();
        super.onDestroy();
        Logger.log("onDestroy");
    }


    @Override
    public void onPause() {
        super.onPause();
        try {
            if (webView != null) {
                // The exception is caught so a WebView failure cannot break the activity's pause.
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

    final class LoggingWebViewClient extends WebViewClient {
        /**
         * After each page finishes, a javascript: URL is injected that passes "<head>" plus the
         * html element's innerHTML plus "</head>" to local_obj.showSource.
         */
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
            // Returning false lets the WebView load http: and https: URLs itself; any other scheme
            // returns true so the WebView never tries to load it.
            boolean result = false;
            if (!url.startsWith("http:") && !url.startsWith("https:")) {
                // url不是网页地址,交给其他应用打开
                try {
                    Intent otherIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                    // For example, a tel: link is opened by whichever app handles it; if none
                    // does, startActivity throws and the catch block handles it.
                    startActivity(otherIntent);
                }catch (Exception e){

                    Log.d(TAG,"url===>" + url );
                    // Only the two scheme prefixes checked here get a dialog, whose positive
                    // button opens a download page in the browser; other unhandled schemes are
                    // just logged.
                    if(url.startsWith("alipays:")||url.startsWith("alipay")) {
                        new AlertDialog.Builder(context)
                                .setMessage(R.string.alipay_tips)
                                .setPositiveButton(R.string.pay_install_tips, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                        context.startActivity(new Intent(Intent.ACTION_VIEW, alipayUrl));
                                    }
                                })
                                .setNegativeButton(R.string.dialog_cancel, null)
                                .show();
                    }
                }
                result = true;
            }
            return result;
        }
    }

  /**
   * Any QUIT_ACTION broadcast finishes this activity, whatever the intent carries.
   */
  protected class QuitFinishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    }
  /**
   * It is empty, so hide requests made through LoadingCallback have no effect here.
   */
  @Override
  public void hide() {
  }
}
