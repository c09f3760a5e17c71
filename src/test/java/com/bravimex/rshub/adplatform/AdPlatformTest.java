/*
 * Tests the ad platform against a server that records each request's parameters. Offers are
 * requested per column as an AdRequest whose country field carries the column id. Images shown for
 * offers are counted through the record calls the server receives. Opening an offer runs
 * DeliveryActivity either through its tracking link to the store or to a failure report. Results
 * come back on callbacks, so await drains the main looper until a condition holds, and received
 * reads the logged parameters by reflection. Each test uses its own column id, and count filters
 * on the skey parameter, which keeps counts from different tests apart.
 */
package com.bravimex.rshub.adplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.bravimex.rshub.adplatform.api.AdRequest;
import com.bravimex.rshub.adplatform.api.DeliveryApi;
import com.bravimex.rshub.adplatform.api.FeedCallback;
import com.bravimex.rshub.adplatform.data.AppData;
import com.bravimex.rshub.adplatform.data.AppFeedData;
import com.bravimex.rshub.adplatform.util.DeliveryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdPlatformTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Up to 400 rounds of 25 ms. It does not fail on timeout, leaving the caller's assertions to
     * report it, and it drains the looper once more at the end.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400 && !done.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        ShadowLooper.idleMainLooper();
    }

    /** The parameters of what reached the stand-in at path (it lives in the system class loader). */
    @SuppressWarnings("unchecked")
    private static List<Map<String, String>> received(String path) throws Exception {
        Class<?> server = ClassLoader.getSystemClassLoader().loadClass("standin.StandInServer");
        List<Map<String, String>> params = new ArrayList<>();
        for (Object request : (List<?>) server.getMethod("received", String.class)
                .invoke(server.getMethod("get").invoke(null), path)) {
            // Only the params map of each recorded request is kept.
            params.add((Map<String, String>) request.getClass().getField("params").get(request));
        }
        return params;
    }

    private static int count(String path, String param, String value) throws Exception {
        int n = 0;
        for (Map<String, String> params : received(path)) {
            // String.valueOf turns a missing parameter into "null", so contains needs no null
            // check; contains, not equals, also matches a value embedded in a longer one.
            if (String.valueOf(params.get(param)).contains(value)) {
                n++;
            }
        }
        return n;
    }

    /** Asks for a column's offers as RecommendFragment does; returns the list or the error. */
    private Object loadOffers(AdPlatform platform, String columnId) throws Exception {
        AdRequest.Builder builder = new AdRequest.Builder();
        // The column id goes in through setCountry, with a limit of 4.
        builder.setLimit(4);
        builder.setCountry(columnId);
        final Object[] result = new Object[1];
        // The callbacks fill a one-element array so the result can be read after await: a list
        // means success, an exception means an error.
        platform.getOffers().requestOffers(builder.build(), new FeedCallback<AppFeedData>() {
            @Override
            public void onSuccess(AppFeedData data) {
                result[0] = data.getAppDataList();
            }

            @Override
            public void onError(Exception e) {
                if (result[0] == null) {
                    result[0] = e; // the first: a server failure is followed by "no ad data"
                }
            }
        });
        await(() -> result[0] != null);
        assertNotNull(result[0]);
        return result[0];
    }

    @SuppressWarnings("unchecked")
    private List<AppData> offers(AdPlatform platform, String columnId) throws Exception {
        return (List<AppData>) loadOffers(platform, columnId);
    }

    @Test
    public void offersFeedDropsDuplicatePackagesAndInstalledApps() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.installed";
        shadowOf(app.getPackageManager()).installPackage(installed);

        List<AppData> offers = offers(AdPlatform.create(app), "7");

        // Of what comes back, only offers "101" and "104" remain after duplicate packages and the
        // installed app are dropped. The column id returns as each offer's skey.
        assertEquals(2, offers.size());
        assertEquals("101", offers.get(0).getId());
        assertEquals("104", offers.get(1).getId());
        assertEquals("7", offers.get(0).getSkey());
        assertEquals("https://offers.example/images/banner.png", offers.get(0).getDefaultBanner().getUrl());
    }

    @Test
    public void serverFailureReachesOnError() throws Exception {
        // A null column id is refused with "skey is required", and that first error is what
        // loadOffers keeps.
        Object result = loadOffers(AdPlatform.create(app), null);

        assertEquals("skey is required", ((Exception) result).getMessage());
    }

    @Test
    public void shownImagesAreLoadedAndRecordedOncePerKeyAndOffer() throws Exception {
        AdPlatform platform = AdPlatform.create(app);
        List<AppData> offers = offers(platform, "images");
        final ImageView icon = new ImageView(app);
        icon.setLayoutParams(new ViewGroup.LayoutParams(48, 48)); // a sized slot, as in the column's layout
        ImageView banner = new ImageView(app);
        banner.setLayoutParams(new ViewGroup.LayoutParams(96, 48));

        platform.getDelivery().showImage(icon, offers.get(0), "images", -1, DeliveryApi.ImageType.APP_ICON);
        // Showing the same icon twice for one offer must not record twice. The column's show is
        // recorded once per key and each offer's show once per offer, so two offers give one
        // recordShow and two recordShowOffer calls.
        platform.getDelivery().showImage(icon, offers.get(0), "images", -1, DeliveryApi.ImageType.APP_ICON);
        platform.getDelivery().showImage(banner, offers.get(1), "images", -1, DeliveryApi.ImageType.BANNER);
        await(() -> icon.getDrawable() != null && count("/hub/record/recordShowOffer", "skey", "images") >= 2);
        // The extra wait gives any duplicate record time to arrive before counting.
        Thread.sleep(200);

        assertNotNull(icon.getDrawable());
        assertEquals(1, count("/hub/record/recordShow", "skey", "images"));
        assertEquals(2, count("/hub/record/recordShowOffer", "skey", "images"));
    }

    /** Opens the first offer of a column the way RecommendFragment does, once the ad ids are cached. */
    private DeliveryActivity openFirstOffer(String columnId) throws Exception {
        // A fixed ANDROID_ID lets the expected link be built. The ids are cached in the named
        // preferences without blocking this thread, so opening waits until android_id appears
        // there.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        AdPlatform platform = AdPlatform.create(app);
        final android.content.SharedPreferences ids =
                app.getSharedPreferences("com.bravimex.rshub.adplatform.googleids", 0);
        await(() -> ids.contains("android_id"));
        AppData offer = offers(platform, columnId).get(0);

        platform.getDelivery().openDelivery(offer);

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(DeliveryActivity.class.getName(), intent.getComponent().getClassName());
        // The delivery URL is the offer's link plus the androidId, with gaid left empty.
        assertEquals(offer.getUfoUrl() + "&androidId=a1b2c3&gaid=", intent.getStringExtra("DELIVER_URL_KEY"));
        return Robolectric.buildActivity(DeliveryActivity.class, intent).setup().get();
    }

    @Test
    public void offerClickLoadsTheTrackingLinkAndEndsInTheStore() throws Exception {
        DeliveryActivity activity = openFirstOffer("click");
        WebView webView = (WebView) activity.findViewById(R.id.webView);
        // The progress view is visible while the link loads.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progress).getVisibility());
        String link = shadowOf(webView).getLastLoadedUrl();
        assertTrue(link, link.contains("offerId=101&pkg=com.example.puzzle&androidId=a1b2c3"));

        // Reporting a finished page at a market URL makes the activity start a view of that URL
        // and finish.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "market://details?id=com.example.puzzle");

        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.example.puzzle", store.getDataString());
        assertTrue(activity.isFinishing());
    }

    private static boolean reportAnswered() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DeliveryActivity")) {
            // A log line beginning this way is taken as the sign that the report call has
            // returned.
            if (item.msg.startsWith("reportDeliveryFailed on")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void leavingTheDeliveryPagePostsAFailureReport() throws Exception {
        DeliveryActivity activity = openFirstOffer("back");

        // Backing out before reaching the store is what triggers the failure report.
        activity.onBackPressed();
        await(() -> reportAnswered());

        // The JSON report reaches the stand-in whole, encoded in the query.
        List<Map<String, String>> reports = received("/RsHub/record/recordError");
        // One report arrives, and its params value is JSON carrying offer id 101, the column as
        // skey and type "01".
        assertEquals(1, reports.size());
        String report = reports.get(0).get("params");
        assertTrue(report, report.contains("\"id\":\"101\"") && report.contains("\"skey\":\"back\"")
                && report.contains("\"type\":\"01\""));
    }
}
