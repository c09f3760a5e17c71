/*
 * Holds one widget ad record as seven String fields with getters and setters, extending BaseObject
 * without adding logic.
 */
package com.talnotro.sugarcity.model.ad;

import com.talnotro.sugarcity.base.object.BaseObject;

public class WidgetAds extends BaseObject {

    private String ad;
    private String adsSource;
    private String adsType;
    private String country;
    private String createTime;
    private String id;
    private String vendor;

    /**
     * Leaves all fields null until setters run.
     */
    public WidgetAds() {
    }

    /**
     * Arguments are positional, in this order: id, createTime, adsSource, adsType, ad, vendor,
     * country. All are Strings, so the compiler cannot catch a swapped pair.
     */
    public WidgetAds(String id, String createTime, String adsSource, String adsType, String ad, String vendor, String country) {


        this.id = id;
        this.createTime = createTime;
        this.adsSource = adsSource;
        this.adsType = adsType;
        this.ad = ad;
        this.vendor = vendor;
        this.country = country;
    }

    /**
     * ad is a single String, and any structure inside it is not interpreted here.
     */
    public String getAd() {
        return ad;
    }

    public String getAdsSource() {
        return adsSource;
    }

    public String getAdsType() {
        return adsType;
    }

    public String getCountry() {
        return country;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getId() {
        return id;
    }

    public String getVendor() {
        return vendor;
    }

    public void setAd(String ad) {
        this.ad = ad;
    }

    public void setAdsSource(String adsSource) {
        this.adsSource = adsSource;
    }

    public void setAdsType(String adsType) {
        this.adsType = adsType;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }
}
