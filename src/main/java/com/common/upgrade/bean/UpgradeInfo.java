package com.common.upgrade.bean;

import java.util.List;

/**
 * The newest version the upgrade server offers: version code, apk url and md5, mustUpdate "1" for
 * a forced update, and the notice in each language.
 */
public class UpgradeInfo {
    private String version;
    private String url;
    private String md5;
    private String mustUpdate;
    private List<LanguageDescriptionInfo> languagesDescriptionInfos;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getMustUpdate() {
        return mustUpdate;
    }

    public void setMustUpdate(String mustUpdate) {
        this.mustUpdate = mustUpdate;
    }

    public List<LanguageDescriptionInfo> getLanguagesDescriptionInfos() {
        return languagesDescriptionInfos;
    }

    public void setLanguagesDescriptionInfos(List<LanguageDescriptionInfo> languagesDescriptionInfos) {
        this.languagesDescriptionInfos = languagesDescriptionInfos;
    }
}
