package com.bravimex.rshub.adplatform;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.bravimex.rshub.adplatform.api.DeliveryApi;
import com.bravimex.rshub.adplatform.api.DeliveryImpl;
import com.bravimex.rshub.adplatform.api.OffersFeedLoader;
import com.bravimex.rshub.adplatform.api.OffersService;
import com.bravimex.rshub.adplatform.util.DeviceIdUtils;

/**
 * AdPlatform class that features as follow are initialized:
 * <ul>
 * <li>delivery</li>
 * <li>offers</li>
 * </ul>
 */

public class AdPlatform {
    private Context context;
    private OffersFeedLoader offers;
    private DeliveryImpl delivery;

    /**
     * get instance of AdPlatform
     */
    public synchronized static AdPlatform create(Context context) {
        return new AdPlatform(context, null, null, null);
    }

    /**
     * automatic init Offers and Delivery feature
     * @param custName the app customer brand
     * @param country the app running location
     * @param appPackage the app package
     */
    private AdPlatform(Context context, String custName, String country, String appPackage) {
        this.context = context;

        String currentAppPackage = TextUtils.isEmpty(appPackage)?context.getPackageName():appPackage;
        String currentAppCustName = TextUtils.isEmpty(custName)? Build.BRAND:custName;

        delivery = new DeliveryImpl(this.context, currentAppCustName, country, currentAppPackage);
        offers = new OffersFeedLoader(this.context, currentAppCustName, country, currentAppPackage, delivery);

        initInBackground();
    }

    /**
     * do initialization in a background thread.
     */
    private void initInBackground() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                DeviceIdUtils.cacheAndroidId(context);
                DeviceIdUtils.fetchGoogleAdId(context);
            }
        }).start();
    }

    /**
     * get Delivery instance
     */
    public DeliveryApi getDelivery() {
        if (delivery != null) {
            return delivery;
        } else {
            throw new IllegalStateException("Delivery feature is not initialized!");
        }
    }

    /**
     * get Offers instance
     */
    public OffersService getOffers() {
        if (offers != null) {
            return offers;
        } else {
            throw new IllegalStateException("Offers feature is not initialized!");
        }
    }
}
