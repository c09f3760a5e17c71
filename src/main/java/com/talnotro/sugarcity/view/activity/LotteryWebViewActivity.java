/*
 * Shows a web page in a WebView from the com.tencent.smtt SDK. The URL and title come from the
 * "extra_url" and "extra_name" intent extras. When "extra_column" is set, the session id and
 * awselb from GameSdk are appended to the URL, and a login runs first if there is no sid yet.
 * After each page load, a JavaScript call passes the page HTML to the "local_obj" interface, and
 * links that are not http(s) are handed to other apps. A "QUIT_ACTION" broadcast finishes the
 * activity, and every onStop broadcasts "REFRESH_SUGAR_ACTION".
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
import com.talnotro.sugarcity.controller.JsInterface.LoadingCallback;
import com.talnotro.sugarcity.controller.JsInterface.WebJsInterface;
import com.talnotro.sugarcity.controller.ads.AdsIntentHelper;
import com.talnotro.sugarcity.view.widget.MyToolbar;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class LotteryWebViewActivity extends Activity 
                implements LoadingCallback {

    private static final String logTag=LotteryWebViewActivity.class.getSimpleName();
    private LinearLayout webContainer;
    private WebView webView;
    private View noInternetView;
    private String pageUrl="";
    private String pageTitle="";
    /**
     * When true, onCreate appends session parameters to pageUrl.
     */
    private Boolean columnFlag=false;
    /**
     * Set only when onPause actually paused the WebView, so onResume calls webView.onResume only
     * after a matching pause.
     */
    boolean pendingResume;
    private Context activityContext;
    private BroadcastReceiver quitReceiver;

    /**
     * Runs at the end of onCreate, after pageUrl has its session parameters whenever a sid was
     * already available. When offline it only shows the no-internet view and loads nothing; no
     * retry appears in this class.
     */
    private void initWebView() {

        TextView titleView = (TextView) findViewById(R.id.toolbar_title_tv);
        titleView.setText(pageTitle);


        ImageView toolbarBackView = (ImageView) findViewById(R.id.toolbar_return_iv);
        toolbarBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the toolbar back button and the system back button finish with RESULT_OK.
                setResult(Activity.RESULT_OK);
                LotteryWebViewActivity.this.finish();
                return;
            }
        });


        webContainer = (LinearLayout) findViewById(R.id.web_layout);
        webView = (WebView) findViewById(R.id.webview);

        noInternetView = (LinearLayout) findViewById(R.id.list_empty_no_internet_view);


        MyToolbar toolbarView = (MyToolbar)findViewById(R.id.toolbar_view);
        toolbarView.setBackgroundColor(this.getResources().getColor(R.color.lottery_web_bg));


        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setTextZoom(100);
        webSettings.setBuiltInZoomControls(true); // 显示放大缩小按钮
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);

        // The name "local_obj" must match the javascript: URL built in onPageFinished.
        webView.addJavascriptInterface(new WebJsInterface(this, this), "local_obj");
        webView.setWebViewClient(new LotteryPageClient());

        final Context thisActivity = getApplicationContext();
        if (NetworkUtils.isNetworkConnected(thisActivity)) {
            noInternetView.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            webView.loadUrl(pageUrl);
        } else {
            noInternetView.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        }

        // Logs the size of Fresco's main disk cache.
        Logger.log("cacheSize:"+Fresco.getImagePipelineFactory().getMainFileCache().getSize());
    }

    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_OK); 
        super.onBackPressed();
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
        Logger.log("onCreate");
		super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_fragment_toolbar_layout);
		pageUrl = getIntent().getStringExtra("extra_url");
		pageTitle = getIntent().getStringExtra("extra_name");
		columnFlag=getIntent().getBooleanExtra("extra_column",false);

		if(columnFlag){
            if (GameSdk.getInstance().getSid()!=null){
                // Appended starting with "?", so the parameters begin the query string of
                // extra_url.
                pageUrl+="?jsessionid="+ GameSdk.getInstance().getSid() +"&awselb="+ GameSdk.getInstance().getAwselb();
            }else {
			    // The login is asynchronous, and initWebView runs before it answers: if online,
			    // the bare URL loads first, then on code 0 the page reloads with the parameters.
			    // When offline the WebView stays hidden, so nothing loads.
			    GameSdk.getInstance().login(LotteryWebViewActivity.this, new ResultCallback<String>() {
                    @Override
                    public void onResult(int code, String s) {
                        if (code == 0) {
                            // Logs only whether a sid exists, masking its value.
                            Log.d(logTag, "sid==>" + (GameSdk.getInstance().getSid() != null ? "***" : null));
                            Log.d(logTag, "awselb==>" + GameSdk.getInstance().getAwselb());
                            pageUrl += "?jsessionid=" + GameSdk.getInstance().getSid() + "&awselb=" + GameSdk.getInstance().getAwselb();
                            if (webView != null && webView.getVisibility() == View.VISIBLE) {
                                webView.loadUrl(pageUrl);
                            }
                        } else {
                            Log.d("gameLogin", "log in failed ! code = " + code + " Msg = " + s);
                        }
                    }
                });
            }
            // Masks the jsessionid value before logging. While a login is pending, the logged URL
            // has no parameters yet.
            Log.d(logTag, "url===>" + (pageUrl == null ? null : pageUrl.replaceAll("jsessionid=[^&]*", "jsessionid=***")));
        }

        if ( pageTitle != null){
            Logger.log("onCreate: name:" + pageTitle);
 	    }

        AdsIntentHelper.trackAdsClick(getIntent(), this);

        this.activityContext = this;

        // Registered before the WebView is set up and unregistered in onDestroy, so the receiver
        // lives for the whole activity.
        registerQuitReceiver();

        initWebView();
	}

    @Override
    public void onDestroy() {
        // The WebView is cleared, detached from its container and destroyed before
        // super.onDestroy. Nulling the field stops later pause/resume calls from touching it.
        if (webView != null) {
            webView.clearCache(true);
            webView.clearHistory();
            webContainer.removeAllViews();
            webView.setVisibility(View.GONE);
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        pendingResume = false;

        unregisterQuitReceiver();

        super.onDestroy();
        Logger.log("onDestroy");
    }

    @Override 
    public void onPause() {
        super.onPause();

        try {
            if(this.webView != null) {
                // Wrapped in try, so a failure while pausing the WebView is only printed and does
                // not crash the lifecycle callback.
                this.webView.onPause();
                pendingResume = true;
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override 
    public void onResume() { 
        super.onResume();
        Logger.log("onResume");
        try {
            if(pendingResume) {
                if(this.webView != null){
                    this.webView.onResume();
                }
                pendingResume = false;
            }
        }catch( Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Page callbacks for the WebView: it extracts the HTML after each load and routes non-web
     * links out of the WebView.
     */
    final class LotteryPageClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {

            // Hand the page's HTML to the JS interface
            view.loadUrl("javascript:window.local_obj.showSource('<head>'+"
                    + "document.getElementsByTagName('html')[0].innerHTML+'</head>');");
            // Runs after every finished load, including reloads after login.
            super.onPageFinished(view, url);

            Logger.log("onPageFinished");
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view,int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view,final String url) {
            // Non-http(s) schemes go to an external app, and returning true keeps the WebView from
            // loading them. If no app handles the link, URLs starting with "alipays:" or "alipay"
            // get a dialog offering an install page; other schemes are dropped silently. Returning
            // false lets the WebView load http(s) pages itself.
            if (!url.startsWith("http:") && !url.startsWith("https:")) {
                try {
                    Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(viewIntent);
                } catch (Exception e) {
                    Log.d(logTag, "url===>" + url);
                    if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                        new AlertDialog.Builder(activityContext)
                                .setMessage(R.string.alipay_tips)
                                .setPositiveButton(R.string.pay_install_tips, new DialogInterface.OnClickListener(){
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                        activityContext.startActivity(new Intent(Intent.ACTION_VIEW, alipayUrl));
                                    }
                                }).setNegativeButton(R.string.dialog_cancel, null).show();
                    }
                }
                return true;
            }

            return false;
        }
    }

    /**
     * Required by LoadingCallback; this activity has no loading indicator to hide.
     */
    @Override 
    public void hide() {
    }

    private void unregisterQuitReceiver() {
        if (quitReceiver != null)
            unregisterReceiver(quitReceiver);
    }

    /**
     * Any "QUIT_ACTION" broadcast finishes this activity through QuitReceiver.
     */
    private void registerQuitReceiver() {
        IntentFilter localIntentFilter = new IntentFilter(
                "QUIT_ACTION");
        quitReceiver = new QuitReceiver();
        registerReceiver(quitReceiver, localIntentFilter);
    }

    protected class QuitReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LotteryWebViewActivity.this.finish();
        }
    }

    /**
     * Sent on every stop, including when the app only goes to the background, not just when the
     * activity finishes.
     */
    @Override
    public void onStop() {
        super.onStop();
        Intent intent=new Intent();
        intent.setAction("REFRESH_SUGAR_ACTION");
        activityContext.sendBroadcast(intent);
    }

}
