/*
 * Screen that follows an ad delivery URL through its redirect chain in a WebView until it reaches
 * a Google Play page or a market: link, then hands that link to the store app or browser and
 * closes. onCreate reads the offer details from intent extras and starts the load; the
 * WebViewClient callbacks share the initialLoad, redirecting, retried and backPressed flags to
 * tell a settled page from a redirect hop. Every URL visited is added to links with a timestamp.
 * If the chain does not end at a store, or the user backs out, reportFailure posts that list with
 * device and offer details to a fixed endpoint.
 */
package com.bravimex.rshub.adplatform.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bravimex.rshub.adplatform.R;
import com.bravimex.rshub.adplatform.data.DeliveryFailedReport;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DeliveryActivity extends Activity {

    private WebView webView;
    private ProgressBar progressBar;

    /**
     * Offer identifiers taken from the intent extras; they are copied into failure reports as they
     * are, so they may be null if the caller left them out.
     */
    private String skey, offerId, country;

    /**
     * Start and end of the delivery attempt in epoch milliseconds, formatted into the report's
     * operate time and end time.
     */
    private long startTime, endTime;
    /**
     * Set after a settled non-store page has been reloaded once; a second settle with this set
     * counts as a failed delivery.
     */
    private boolean retried;

    /**
     * True while the latest page has finished without a redirect pending; onPageStarted and
     * shouldOverrideUrlLoading clear it.
     */
    boolean initialLoad = true;
    /**
     * Marks that a navigation was intercepted after a page had started, so the next onPageFinished
     * belongs to an intermediate hop and is skipped.
     */
    boolean redirecting = false;
    /**
     * Once set, the WebView callbacks stop acting so nothing launches after the user has left.
     */
    boolean backPressed = false;

    /**
     * Ordered trail of visited URLs with the time each was reached, sent as the links of a failure
     * report.
     */
    private List<DeliveryFailedReport.Link> links = new ArrayList<DeliveryFailedReport.Link>();

    /**
     * Shared by every instance and created on first report from the application context, so queued
     * reports are not tied to one activity.
     */
    private static RequestQueue sRequestQueue;

    private String getAppVersion() {
        // Fallback sent as the app version when the package manager cannot find this package.
        String versionName = "0";
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionName;
    }

    private String formatTime(long time) {
        Date date = new Date(time);
        // Uses the device's default time zone, with milliseconds joined by a colon rather than a
        // dot; a new formatter is built on each call.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS").format(date);
    }

    private void openMarket(String viewURL) {
        Log.d("DeliveryActivity", "viewURL=" + viewURL);
        String webURL = viewURL;
        // With no '?' indexOf gives -1, so the whole URL is split as the query.
        String temp = viewURL.substring(viewURL.indexOf('?') + 1, viewURL.length());
        String[] params = temp.split("&");
        int count = 0;
        StringBuilder builder = new StringBuilder();
        builder.append("market://details?");
        for (int i = 0; i < params.length; i++) {
            String param = params[i];
            if (param.startsWith("id=")) {
                String id = param.substring(3, param.length());
                builder.append("id=").append(id);
                // The separator goes only after the first kept parameter, so the order of id and
                // referrer in the source query is preserved without a trailing '&'.
                if (count == 0) builder.append("&");
                count++;
            } else if (param.contains("referrer=")) {
                String referer = param.substring(9, param.length());
                builder.append("referrer=").append(referer);
                if (count == 0) builder.append("&");
                count++;
            }
        }
        // Only exactly one id plus one referrer counts; with either missing, or a duplicate making
        // the count 3, the original URL is opened unchanged.
        if (count == 2) {
            viewURL = builder.toString();
        }
        Log.d("DeliveryActivity", "view marketUrl=" + viewURL);
        Uri marketUri = Uri.parse(viewURL);
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(marketIntent);
        } catch (android.content.ActivityNotFoundException e) {
            Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(webURL));
            webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(webIntent);
            } catch (android.content.ActivityNotFoundException ignored) {
            }
        }
        finish();
    }

    private void openSelfMarket(String pkgName) {
        // Builds the store link for the fallback package, tagging the referrer with the device
        // brand as utm_source (already percent-encoded as %3D).
        String viewURLSelf = "market://details?id=" + pkgName + "&referrer=utm_source%3D" + Build.BRAND;
        Log.d("DeliveryActivity", "viewURLSelf=" + viewURLSelf);
        Uri marketSelf = Uri.parse(viewURLSelf);
        Intent marketIntent = new Intent(Intent.ACTION_VIEW,
                marketSelf);
        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // This launch has no fallback to a web URL, unlike openMarket.
        startActivity(marketIntent);
        finish();
    }

    /**
     * Report types used in this class: 00 when no app handles a market: link, 01 when the user
     * pressed back, 02 when the reloaded page still did not lead to a store.
     */
    private void reportFailure(String reportType) {
        DeliveryFailedReport report = new DeliveryFailedReport();
        report.setId(offerId);
        report.setSkey(skey);
        report.setOperateTime(formatTime(startTime));
        report.setLinks(links);
        report.setCountry(country);
        report.setOsversion(String.valueOf(Build.VERSION.SDK_INT));
        report.setVendor(Build.BRAND);
        report.setModel(Build.MODEL);
        report.setPname(getPackageName());
        report.setSdkversion("1.2");
        report.setAppversion(getAppVersion());
        report.setType(reportType);
        report.setEndTime(formatTime(endTime));
        Gson gson = new Gson();
        String param = gson.toJson(report);

        Log.e("DeliveryActivity", "reportDeliveryFailed param =" + param);

        // The JSON is percent-encoded because it travels as the params query value of the URL, not
        // in the POST body.
        param = Uri.encode(param);

        // Lazy creation is not synchronized; it runs on the main thread from back presses and
        // WebView callbacks.
        if (sRequestQueue == null) {
            sRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        RequestQueue requestQueue = sRequestQueue;
        String url = buildReportUrl(param);

        Log.e("DeliveryActivity", "reportDeliveryFailed url =" + url);
        StringRequest req = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("DeliveryActivity", "reportDeliveryFailed onResponse:" + response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Log.d("DeliveryActivity", "reportDeliveryFailed onErrorResponse:" + error);
            }
        });

        requestQueue.add(req);

    }

    private String buildReportUrl(String param) {
        StringBuilder builder = new StringBuilder();
        builder.append("https://ads-report.example/RsHub/record/recordError?params=");
        // An empty param still yields the endpoint with an empty params value.
        if (!TextUtils.isEmpty(param)) {
            builder.append(param);
        }
        return builder.toString();
    }

    private void addLink(String action) {
        DeliveryFailedReport.Link link = new DeliveryFailedReport.Link();
        link.setEndTime(formatTime(System.currentTimeMillis()));
        link.setAction(action);
        links.add(link);
    }

    @Override
    public void onBackPressed() {
        // The superclass call finishes the activity; the flag and report follow so that any
        // WebView callback still in flight sees backPressed and does nothing.
        super.onBackPressed();
        backPressed = true;
        endTime = System.currentTimeMillis();
        reportFailure("01");
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.delivery_layout);

        // On API 21 and later the layout extends under transparent status and navigation bars.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(0x00000000);
            window.setNavigationBarColor(0x00000000);
        }

        // Marks the start of the attempt for the report's operate time.
        startTime = System.currentTimeMillis();

        webView = (WebView) findViewById(R.id.webView);

        progressBar = (ProgressBar) findViewById(R.id.progress);

        // Caching is off so every hop of the redirect chain is fetched again rather than served
        // from a previous delivery.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setBackgroundResource(0);

        String deliverUrl = getIntent().getStringExtra("DELIVER_URL_KEY");
        String deliverPackage = getIntent().getStringExtra("DELIVER_PACKAGE");
        skey = getIntent().getStringExtra("DELIVER_SKEY");
        offerId = getIntent().getStringExtra("DELIVER_OFFER_ID");
        country = getIntent().getStringExtra("DELIVER_COUNTRY");



        webView.loadUrl(deliverUrl);
        Log.d("DeliveryActivity", "mWebView.loadUrl =" + deliverUrl);

        // The starting URL is the first entry in the trail.
        addLink(deliverUrl);

        progressBar.setVisibility(View.VISIBLE);

        webView.setWebViewClient(new WebViewClient() {

                                     @Override
                                     public void onPageFinished(WebView view, String url) {
                                         // After a back press no page result may open the store or
                                         // report again.
                                         if (backPressed) return;
                                         // A finish with no redirect pending means the page has
                                         // settled.
                                         if (!redirecting) {
                                             initialLoad = true;
                                         }
                                         if (initialLoad && !redirecting) {
                                             Log.d("DeliveryActivity", "loadfinished and no redirect url =" + url);

                                             // Terminal when the settled page is already a store
                                             // link, or when it was already reloaded once;
                                             // otherwise it gets one reload to give script-driven
                                             // redirects another chance.
                                             if (retried || Uri.parse(url).getScheme().equals("market") || url.contains("https://play.google.com")) {
                                                 // Second settle on a non-store page: record it,
                                                 // report type 02 and send the user to the store page
                                                 // of the package passed in the intent.
                                                 if (retried && !Uri.parse(url).getScheme().equals("market") && !url.contains("https://play.google.com")) {

                                                     endTime = System.currentTimeMillis();
                                                     addLink(url);
                                                     reportFailure("02");
                                                     openSelfMarket(deliverPackage);
                                                 } else {
                                                     if (Uri.parse(url).getScheme().equals("market")) {
                                                         //Catch any url beginning
                                                         // with "market://" and handle it differently
                                                         Log.d("DeliveryActivity", "startMarket url =" + url);
                                                         try {
                                                             Intent intent = new Intent(Intent.ACTION_VIEW);
                                                             intent.setData(Uri.parse(url));
                                                             Activity host = (Activity) view.getContext();
                                                             // Launched through the WebView's own activity
                                                             // context, and this screen closes once the store app
                                                             // has taken over.
                                                             host.startActivity(intent);
                                                             finish();
                                                         } catch (android.content.ActivityNotFoundException anfe) {
                                                             Uri uri = Uri.parse(url);
                                                             String viewURL = "https://play.google.com/store/apps/" +
                                                                     uri.getHost() + "?" + uri.getQuery();

                                                             // openMarket tries a market: link again and then
                                                             // falls back to the browser, so the user still
                                                             // reaches the offer; the attempt is still reported
                                                             // as type 00.
                                                             openMarket(viewURL);
                                                             endTime = System.currentTimeMillis();
                                                             addLink(url);
                                                             reportFailure("00");

                                                         }

                                                     }
                                                     // Play web URLs go through openMarket so they open
                                                     // in the store app when it is present.
                                                     if (url.contains("https://play.google.com")) {
                                                         openMarket(url);
                                                     }

                                                 }
                                                 progressBar.setVisibility(View.GONE);
                                                 finish();
                                             } else {
                                                 Log.d("DeliveryActivity", "retry load page");
                                                 // Clearing initialLoad before the reload keeps the
                                                 // redirect logic consistent for the repeated load.
                                                 initialLoad = false;
                                                 webView.loadUrl(url);
                                                 retried = true;
                                             }
                                         } else {
                                             Log.d("DeliveryActivity", "reset redirect url =" + url);
                                             redirecting = false;
                                         }
                                     }

                                     @Override
                                     public void onPageStarted(WebView view, String url, Bitmap favicon) {
                                         super.onPageStarted(view, url, favicon);
                                         // A new page load means the previous page can no longer
                                         // be treated as settled.
                                         initialLoad = false;
                                     }

                                     @Override
                                     public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                         Log.d("DeliveryActivity", "shouldOverrideUrlLoading url =" + url);
                                         if (backPressed) return true;

                                         // A navigation after a page has already started is a
                                         // redirect hop; the flag makes the matching
                                         // onPageFinished skip the settle check.
                                         if (!initialLoad) {
                                             redirecting = true;
                                         }

                                         initialLoad = false;

                                         // Play web links leave the WebView at once; redirecting
                                         // is cleared because no further page finish follows
                                         // inside this screen.
                                         if (url.contains("https://play.google.com")) {
                                             redirecting = false;
                                             openMarket(url);
                                         } else
                                             view.loadUrl(url);
                                         // Both store and non-store hops are appended to the
                                         // trail.
                                         addLink(url);
                                         return true;
                                     }


                                 }


        );
    }

    @Override
    protected void onDestroy() {
        // Reports still queued in the static request queue are not cancelled here and may finish
        // after the screen is gone.
        super.onDestroy();
    }
}
