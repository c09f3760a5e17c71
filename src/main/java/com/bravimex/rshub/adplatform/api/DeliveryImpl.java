/*
 * Displays offer images and opens offers, reporting impressions to a record service. showImage
 * asks Glide to load the icon or banner URL. For a non-empty URL, it sends a POST impression once
 * per skey and once per offer id, tracked in two maps until reset() clears them. openDelivery
 * appends the cached device ids to the offer's URL and starts DeliveryActivity with the offer
 * details as extras. All reports go through one static Volley queue.
 */
package com.bravimex.rshub.adplatform.api;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bravimex.rshub.adplatform.data.AppData;
import com.bravimex.rshub.adplatform.util.DeliveryActivity;
import com.bravimex.rshub.adplatform.util.DeviceIdUtils;

import com.bumptech.glide.Glide;

import java.util.HashMap;

public class DeliveryImpl implements DeliveryApi {
    private Context context;
    /**
     * Keys already reported with reportAdShow. Only key presence is checked; the Boolean value is
     * never read.
     */
    private HashMap<String, Boolean> shownAdKeys;
    /**
     * Offer ids already reported. A null id counts as one key like any other.
     */
    private HashMap<String, Boolean> shownOfferIds;
    private String vendor;
    private String country;

    /**
     * Static, so the queue is created once from the first instance's context and reused by every
     * later instance.
     */
    public static RequestQueue requestQueue;

    public DeliveryImpl(Context context, String custName, String country, String appPackage) {
        this.context = context;
        this.vendor = custName;
        this.country = country;

        shownOfferIds = new HashMap<>();
        shownAdKeys = new HashMap<>();

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this.context);
        }
    }
    /**
     * reset all displayed item and event.
     */
    public void reset() {
        shownAdKeys.clear();
        shownOfferIds.clear();
    }

    /**
     * Sends the ad impression report. The response and any error are only logged, and a failed
     * report stays marked in shownAdKeys.
     */
    private void reportAdShow(final String key) {
        String url = buildAdShowUrl(key);
        Log.d("Delivery", "reportAdShow url:" + url);

        StringRequest httpRequest = new StringRequest(StringRequest.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.d("Delivery", "reportAdShow onResponse:" + s);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.d("Delivery", "reportAdShow onErrorResponse:" + volleyError);
            }
        });
        // Tagging with the key lets the queue's cancelAll(key) drop pending reports for that key.
        httpRequest.setTag(key);
        requestQueue.add(httpRequest);
    }

    private void reportOfferShow(final String key, final String offerId) {
        String url = buildOfferShowUrl(key, offerId);
        Log.d("Delivery", "reportOfferShow url:" + url);

        StringRequest httpRequest = new StringRequest(StringRequest.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.d("Delivery", "reportOfferShow onResponse:" + s);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.d("Delivery", "reportOfferShow onErrorResponse:" + volleyError);
            }
        });
        httpRequest.setTag(key);
        requestQueue.add(httpRequest);
    }

    /**
     * Always emits vendor, country and skey in this order, leaving the value empty when one is
     * missing. For example, vendor "My Brand", country "US" and skey "home" give
     * .../record/recordShow?vendor=My%20Brand&country=US&skey=home.
     */
    private String buildAdShowUrl(String skey) {
        final String RECORD_DOMAIN = "https://records.adplatform.example/hub";
        StringBuilder sb = new StringBuilder(RECORD_DOMAIN);

        sb.append("/record/recordShow");

        if (!TextUtils.isEmpty(vendor)) {
            sb.append("?vendor=").append(Uri.encode(vendor));
        } else {
            sb.append("?vendor=");
        }

        if (!TextUtils.isEmpty(country)) {
            sb.append("&country=").append(Uri.encode(country));
        } else {
            sb.append("&country=");
        }

        if (!TextUtils.isEmpty(skey)) {
            sb.append("&skey=").append(Uri.encode(skey));
        } else {
            sb.append("&skey=").append("");
        }

        return sb.toString();
    }

    /**
     * Uses the same layout as buildAdShowUrl on the recordShowOffer path, with offerId appended
     * last and left empty when missing.
     */
    private String buildOfferShowUrl(String skey, String offerId) {
        final String RECORD_DOMAIN = "https://records.adplatform.example/hub";
        StringBuilder sb = new StringBuilder(RECORD_DOMAIN);

        sb.append("/record/recordShowOffer");

        if (!TextUtils.isEmpty(vendor)) {
            sb.append("?vendor=").append(Uri.encode(vendor));
        } else {
            sb.append("?vendor=");
        }

        if (!TextUtils.isEmpty(country)) {
            sb.append("&country=").append(Uri.encode(country));
        } else {
            sb.append("&country=");
        }

        if (!TextUtils.isEmpty(skey)) {
            sb.append("&skey=").append(Uri.encode(skey));
        } else {
            sb.append("&skey=").append("");
        }

        if (!TextUtils.isEmpty(offerId)) {
            sb.append("&offerId=").append(Uri.encode(offerId));
        } else {
            sb.append("&offerId=").append("");
        }

        return sb.toString();
    }

    /**
     * 加载图片并上报展示
     */
    private void loadImage(ImageView imageView, AppData rs, final String skey, int placeHolder, DeliveryApi.ImageType imageType) {

        String offerId = rs.getId();
        // Any image type other than the two handled, including null, leaves the URL empty, so
        // nothing loads and nothing is reported.
        String url = "";
        if (imageType == DeliveryApi.ImageType.APP_ICON) {
            url = rs.getIconUrl();
        } else if (imageType == DeliveryApi.ImageType.BANNER) {
            url = rs.getDefaultBanner().getUrl();
        }

        // Reports fire when the load is requested, not when Glide finishes, so an image that fails
        // to load still counts as shown.
        if (!TextUtils.isEmpty(url)) {
            /**
             * 加载图片
             */
            Glide.with(context.getApplicationContext()).load(url).placeholder(placeHolder).into(imageView);

            /**
             * report ad show
             */
            if (!shownAdKeys.containsKey(skey)) {
                // Marking the key before sending means a second showImage with the same skey never
                // reports again, even if the first report failed.
                shownAdKeys.put(skey, true);
                reportAdShow(skey);
            }

            /**
             * report offer show
             */
            if (!shownOfferIds.containsKey(offerId)) {
                // The offer report is keyed by offer id alone, so one offer shown under two skeys
                // is reported only with the first skey.
                shownOfferIds.put(offerId, true);
                Log.d("Delivery", "report offer show: " + offerId);
                reportOfferShow(skey, offerId);
            }
        }
    }

    /**
     * show image of the given AppData.
     */
    @Override
    public void showImage(ImageView imageView, AppData rs, String skey, int placeHolder, DeliveryApi.ImageType imageType) {
        /**
         * 加载图片
         */
        loadImage(imageView, rs, skey, placeHolder, imageType);
    }

    @Override
    public void openDelivery(AppData rs) {
        final String ufoUrl = rs.getUfoUrl();
        final Intent intent = new Intent(context, DeliveryActivity.class);
        Log.d("Delivery", "ufoUrl=" + ufoUrl);
        // ufoUrl must already hold a query string, because the ids are appended with a leading
        // ampersand. The ids are read from what DeviceIdUtils has cached.
        String url = new StringBuilder(ufoUrl)
                .append("&androidId=").append(DeviceIdUtils.getCachedAndroidId(context))
                .append("&gaid=").append(DeviceIdUtils.getCachedGoogleAdId(context)).toString();

        intent.putExtra("DELIVER_URL_KEY", url);
        intent.putExtra("DELIVER_PACKAGE", rs.getPackageName());
        intent.putExtra("DELIVER_OFFER_ID", rs.getId());
        intent.putExtra("DELIVER_SKEY", rs.getSkey());
        intent.putExtra("DELIVER_COUNTRY", this.country);
        // The new-task flag is required when starting an activity from a non-Activity context,
        // which this stored context may be.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
