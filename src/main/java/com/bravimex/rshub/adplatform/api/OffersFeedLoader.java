/*
 * Fetches ad offers from a fixed HTTPS endpoint and hands them to a FeedCallback. requestOffers
 * builds a query URL from the loader's customer name, country and package plus the request's
 * country, category, limit and page. It then queues a tagged JSON GET on the static Volley queue
 * that every instance shares. On a response, parsing, de-duplication by package name and filtering
 * run on this instance's thread pool. Results and errors are wrapped in FeedResult messages and
 * sent through resultHandler, so callbacks run on the thread that constructed the loader, and
 * cancelRequests drops every queued request with the shared tag.
 */
package com.bravimex.rshub.adplatform.api;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bravimex.rshub.adplatform.data.AppData;
import com.bravimex.rshub.adplatform.data.AppFeedData;
import com.bravimex.rshub.adplatform.data.PreviewData;
import com.bravimex.rshub.adplatform.filter.AppDataFilter;
import com.bravimex.rshub.adplatform.filter.InstalledAppOffersFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the request service to the ad server to load the app ads feed.
 */
public class OffersFeedLoader implements OffersService {
    private Context context;
    ExecutorService executor;
    // Delivers results (1001) and errors (1002) back on the handler's thread
    private Handler resultHandler = new Handler(new Handler.Callback() {
        // The handler is created during field initialization without an explicit Looper, so the
        // constructing thread must have a Looper or construction fails.
        @Override
        public boolean handleMessage(Message msg) {
            // The cast holds because only postError and postResult send messages here, and both
            // always attach a FeedResult.
            FeedResult feedResult = (FeedResult) msg.obj;
            // Any other message code is consumed without invoking a callback.
            switch (msg.what) {
                case 1001:
                    feedResult.getListener().onSuccess(feedResult.getData());
                    break;
                case 1002:
                    feedResult.getListener().onError(feedResult.getException());
                    break;
            }
            return true;
        }
    });


    /**
     * reset() is called on this object just before each successful result is posted.
     */
    private DeliveryImpl listener;

    /**
     * Static and created by the first instance only, so requestOffers and cancelRequests on any
     * instance use the same shared queue.
     */
    public static RequestQueue requestQueue;
    private String appPackage;
    private String country;
    private String custName;

    /**
     * The shared queue is built from the context of the first instance only; each instance's own
     * context is still used for the default installed-app filter.
     */
    public OffersFeedLoader(Context context, String custName, String country, String appPackage, DeliveryImpl listener) {
        this.context = context;
        this.custName = custName;
        this.country = country;
        this.appPackage = appPackage;
        this.listener = listener;
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this.context);
        }
        // Each instance gets its own cached pool, so response parsing and filtering run off the
        // Volley delivery thread.
        executor = Executors.newCachedThreadPool();
    }

    /**
     * custName, country, appPackage and skey are always present, even when empty; category and
     * maxCount only when set. Values are URL-encoded. Example: custName "a", country "",
     * appPackage "p", request country "US", no key, limit 20, page 0 gives
     * "?custName=a&country=&appPackage=p&skey=US&maxCount=20&type=0".
     */
    private String buildUrl(AdRequest request) {
        StringBuilder url = new StringBuilder();
        url.append("https://offers.example/exportOffers/findOffers");
        if (!TextUtils.isEmpty(custName)) {
            url.append("?custName=");
            url.append(Uri.encode(custName));
        } else {
            url.append("?custName=");
        }
        if (!TextUtils.isEmpty(country)) {
            url.append("&country=");
            url.append(Uri.encode(this.country));
        } else {
            url.append("&country=");
        }
        if (!TextUtils.isEmpty(appPackage)) {
            url.append("&appPackage=");
            url.append(Uri.encode(this.appPackage));
        } else {
            url.append("&appPackage=");
        }
        // The skey parameter comes from the request's country, not from the loader's own country
        // field.
        String skey = request.getCountry();
        if (!TextUtils.isEmpty(skey)) {
            url.append("&skey=");
            url.append(Uri.encode(skey));
        } else {
            url.append("&skey=").append("");
        }

        String key = request.getKey();
        if (!TextUtils.isEmpty(key)) {
            url.append("&category=");
            url.append(Uri.encode(key));
        }

        // A limit of -1 means "no limit" and omits the parameter; any other value is capped at
        // 100, e.g. 250 gives maxCount=100, 0 gives maxCount=0, and -5 passes through as -5.
        if (request.getLimit() != -1) {
            int realNum = Math.min(request.getLimit(), 100);
            url.append("&maxCount=").append(realNum);
        }

        // The request's page number is sent under the name type.
        int type = request.getPage();
        url.append("&type=").append(type);
        return url.toString();
    }

    /**
     * Returns the offers with duplicate packages removed, or null after posting the server's
     * error. On a JSON error it posts an error and returns null.
     */
    private List<AppData> parseOffers(JSONObject response, FeedCallback<AppFeedData> callback, String skey) {
        List<AppData> appDatas = new ArrayList<AppData>();

        try {
            // getString throws if the success key is absent, which lands in the outer catch and
            // posts the generic parse error.
            if ("success".equals(
                    response.getString("success"))) {
                JSONObject dataJsonObject = response.getJSONObject("data");
                // A missing data object or exportOffers array also aborts through the outer catch.
                JSONArray offersJsonObject = dataJsonObject.getJSONArray("exportOffers");
                for (int i = 0; (i < offersJsonObject.length()); i++) {
                    JSONObject singleData = offersJsonObject.getJSONObject(i);
                    AppData temp = new AppData();
                    // Every field below except preview is required: one missing field aborts the whole loop
                    // through the outer catch.
                    temp.setSkey(skey);
                    temp.setPackageName(singleData.getString("packageName"));
                    temp.setTitle(singleData.getString("title"));
                    temp.setUfoUrl(singleData.getString("ufoUrl"));
                    temp.setRevenueRate(singleData.getString("revenueRate"));
                    temp.setDescription(singleData.getString("offerDesc"));
                    temp.setSummary(singleData.getString("summary"));
                    temp.setIconUrl(singleData.getString("icon"));
                    temp.setFullScreenUrl(singleData.getString("fullscreen"));
                    temp.setHalfScreenUrl(singleData.getString("halfscreen"));
                    // preview is read with optString so a missing key does not abort; the same key
                    // is read again below as an array.
                    temp.setPreviewUrl(singleData.optString("preview"));
                    temp.setStoreRating(singleData.getString("storeRating"));
                    temp.setPublisher(singleData.getString("publisher"));
                    temp.setPublisherUrl(singleData.getString("publisherUrl"));
                    temp.setVersion(singleData.getString("version"));
                    temp.setStoreDownloads(singleData.getString("storeDownloads"));
                    temp.setAppSize(singleData.getString("appsize"));
                    temp.setId(singleData.getString("id"));
                    temp.setValidTime(singleData.getString("validTime"));
                    temp.setBannerUrl(singleData.getString("banner"));

                    // The default banner reuses the banner URL with the offer's top-level height
                    // and width and a fixed preview type of 1.
                    PreviewData previewData = new PreviewData();
                    previewData.setPreviewType(1);
                    previewData.setUrl(singleData.getString("banner"));
                    previewData.setHeight(singleData.getInt("height"));
                    previewData.setWidth(singleData.getInt("width"));

                    temp.setDefaultBanner(previewData);

                    // A missing or malformed preview array only leaves previewList unset; the
                    // offer itself is still kept, but one bad entry discards the whole list.
                    try {
                        JSONArray previewList = singleData.getJSONArray("preview");
                        List<PreviewData> preList = new ArrayList<>();
                        for (int j = 0; j < previewList.length(); j++) {
                            JSONObject previewObj = previewList.getJSONObject(j);
                            PreviewData obj = new PreviewData();
                            obj.setUrl(previewObj.getString("url"));
                            obj.setPreviewType(previewObj.getInt("type"));
                            obj.setHeight(previewObj.getInt("height"));
                            obj.setWidth(previewObj.getInt("width"));

                            preList.add(obj);
                        }

                        temp.setPreviewList(preList);
                    } catch (JSONException e) {
                        // this is normal case
                        Log.d("Offers", "no preivew list");
                    }

                    // The first offer with a given package wins; later duplicates are dropped
                    // silently.
                    if (isUniquePackage(appDatas, temp)) {
                        appDatas.add(temp);
                    }
                }
            } else {
                // On a non-success status both errorCode and msg are required; if either is
                // missing, the outer catch posts its generic error instead of the server's
                // message.
                String errorCode = response.getString("errorCode");
                String errorMsg = response.getString("msg");
                Log.d("Offers", "getOfferFailed errorCode:" + errorCode + " errorMsg:" + errorMsg);
                appDatas = null;
                postError(callback, new Exception(errorMsg));
            }
        } catch (JSONException e) {
            Log.d("Offers", "parseOffer get JsonException");
            appDatas = null;
            postError(callback, new Exception("parseOffer JSONException"));
            e.printStackTrace();
        }

        return appDatas;
    }

    /**
     * Linear scan over the offers kept so far, so de-duplicating n offers costs O(n²) comparisons;
     * the stored package names come from getString and are non-null.
     */
    private boolean isUniquePackage(List<AppData> appDatas, AppData app) {
        boolean isUnique = true;

        for (AppData data : appDatas) {
            if (data.getPackageName().equals(app.getPackageName())) {
                isUnique = false;
                break;
            }
        }

        return isUnique;
    }

    /**
     * Message.obtain reuses a pooled message; code 1002 routes it to onError in resultHandler.
     */
    private void postError(FeedCallback<AppFeedData> listener, Exception e) {
        FeedResult feedResult = new FeedResult();
        feedResult.setException(e);
        feedResult.setListener(listener);
        Message msg = Message.obtain();
        msg.what = 1002;
        msg.obj = feedResult;
        resultHandler.sendMessage(msg);
    }

    /**
     * Wraps the list in a new AppFeedData and sends it with code 1001 so resultHandler calls
     * onSuccess.
     */
    private void postResult(List<AppData> appDatas, FeedCallback<AppFeedData> listener) {
        AppFeedData data = new AppFeedData();
        data.setAppDataList(appDatas);
        FeedResult feedResult = new FeedResult();
        feedResult.setData(data);
        feedResult.setListener(listener);
        Message msg = Message.obtain();
        msg.what = 1001;
        msg.obj = feedResult;
        resultHandler.sendMessage(msg);
    }



    @Override
    public void cancelRequests() {
        // Because the queue is static and every request uses the same tag, this cancels pending
        // requests from all loader instances; responses already handed to the executor keep
        // parsing.
        requestQueue.cancelAll("REQUEST");
    }

    @Override
    public void requestOffers(final AdRequest request, final FeedCallback<AppFeedData> callback) {
        final String url = buildUrl(request);
        // A null or empty request country is stored as "" on every parsed offer.
        final String capturedSkey = TextUtils.isEmpty(request.getCountry()) ? "" : request.getCountry() ;

        Log.d("Offers", "getOfferUrl:" + url);

        // Volley calls this on its delivery thread; the work is moved to the executor so JSON
        // parsing does not run there.
        final Response.Listener<JSONObject> successListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject response) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        List<AppData> results = parseOffers(response, callback, capturedSkey);

                        List<AppData> finalResults = new ArrayList<AppData>();

                        // null means parseOffers has already posted its own error, so nothing
                        // more is posted.
                        if ((results != null) && (results.size() > 0)) {
                            // With no filter on the request, offers are filtered by the default
                            // InstalledAppOffersFilter built from this loader's context.
                            AppDataFilter filter = request.getFilter();
                            if (filter == null) {
                                filter = new InstalledAppOffersFilter(context);
                            }

                            if (filter != null) {
                                for (AppData appData : results) {
                                    if (filter.accepts(appData)) {
                                        finalResults.add(appData);
                                    } else {
                                        Log.d("Offers", "ad data not accepted - package=" + appData.getPackageName());
                                    }
                                }

                                // If the filter rejects every offer, the empty list is still
                                // posted as a success, e.g. 5 parsed and 5 rejected gives
                                // onSuccess with 0 items.
                                results = finalResults;
                            }

                            listener.reset();
                            postResult(results, callback);
                        } else if (results != null) {
                            postError(callback, new Exception("no ad data"));
                        }
                    }
                });
            }
        };

        // Network and HTTP failures reach the callback as a plain Exception carrying the Volley
        // error's text.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Offers", error.toString());
                postError(callback, new Exception(error.toString()));
            }
        };

        // A null request body makes Volley issue this as a GET.
        JsonObjectRequest jsonObjectRequest =
            new JsonObjectRequest(url, null, successListener, errorListener);
        // The tag is what cancelRequests matches on.
        jsonObjectRequest.setTag("REQUEST");

        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Carries one callback together with either the feed data or the exception from the worker
     * thread to resultHandler.
     */
    private class FeedResult {
        Exception exception;
        FeedCallback<AppFeedData> listener;
        AppFeedData data;

        public Exception getException() {
            return exception;
        }

        public void setData(AppFeedData data) {
            this.data = data;
        }

        public void setException(Exception exception) {
            this.exception = exception;
        }

        public void setListener(FeedCallback<AppFeedData> listener) {
            this.listener = listener;
        }

        public FeedCallback<AppFeedData> getListener() {
            return listener;
        }

        public AppFeedData getData() {
            return data;
        }
    }
}
