package com.talnotro.sugarcity.common.utils;

/**
 * Adds the device's advertising id to an ad link, under the "gaid" parameter the ad platform uses.
 */
public class AdsUtils {

    public static String appendAdsId(String url, String adsId) {
        return url + (url.contains("?") ? "&" : "?") + "gaid=" + (adsId == null ? "" : adsId);
    }
}
