/*
 * Holds three ad-related String values with plain getters and setters on top of BaseObject, and
 * adds no other behavior.
 */
package com.talnotro.sugarcity.model.ad;

import com.talnotro.sugarcity.base.object.BaseObject;

public class AppWall extends BaseObject {

    private String appwallAd;
    private String entrance;
    private String nativeAd;

    /**
     * Unlike the one in Ads, this no-argument constructor is not deprecated. It leaves all three
     * fields null.
     */
    public AppWall() {

    }

    /**
     * Argument order matches the field order: appwallAd, entrance, nativeAd.
     */
    public AppWall(String appwallAd, String entrance, String nativeAd) {

        this.appwallAd = appwallAd;
        this.entrance = entrance;
        this.nativeAd = nativeAd;
    }

    public String getAppwallAd() {
        return appwallAd;
    }

    public String getEntrance() {
        return entrance;
    }

    public String getNativeAd() {
        return nativeAd;
    }

    public void setAppwallAd(String appwallAd) {
        this.appwallAd = appwallAd;
    }

    public void setEntrance(String entrance) {
        this.entrance = entrance;
    }

    public void setNativeAd(String nativeAd) {
        this.nativeAd = nativeAd;
    }
}
