package com.common.upgrade.bean;

/** The upgrade notice in one language: region such as "en_US", and its text. */
public class LanguageDescriptionInfo {
    private String region;
    private String value;

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
