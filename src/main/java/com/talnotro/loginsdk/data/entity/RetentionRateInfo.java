/*
 * Holds one retention log row as plain strings plus an upload flag. UserRetentionRateManager fills
 * it field by field, maps it to and from the UserRetentionRate table columns, and uses its date as
 * the lookup key.
 */
package com.talnotro.loginsdk.data.entity;

/**
 * Has no validation or defaults, so every string field stays null until a setter runs;
 * toContentValues then writes null into that column.
 */
public class RetentionRateInfo {
    /**
     * Set from DateUtils.getDate() and matched exactly by the "date=?" queries in hasRecordForDate
     * and markUploaded, so the same string format must be used on both sides.
     */
    private String date;            // 日期
    private String langCountry;     // 语言国家 Locale.getCountry()
    private String country;         // SDK 使用的国家信息
    private String logTime;         // 日志时间
    /**
     * insertTodayRecord fills this with DeviceInfo.getAndroidId, not with a value read from
     * telephony.
     */
    private String imei;            // 唯一标识符
    private String packageName;     // 包名
    private String versionCode;     // 应用版本号
    private String versionName;     // 应用版本名
    /**
     * insertTodayRecord always sets this to "play".
     */
    private String actionFlag;
    /**
     * Empty string rather than null when the SDK has no game params.
     */
    private String apiKey;          // APPKey
    private String sdkVersionCode;  // 数字型sdk版本号
    private String sdkVersionName;
    /**
     * Stored in the is_upload column; rows with it set are deleted before the next insert.
     */
    private boolean uploaded;       // 是否已经上传数据

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
    }

    public String getLangCountry() {
        return langCountry;
    }

    public void setLangCountry(String langCountry) {
        this.langCountry = langCountry;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getLogTime() {
        return logTime;
    }

    public void setLogTime(String logTime) {
        this.logTime = logTime;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) { this.versionCode = versionCode; }

    public String getVersionName() { return versionName; }

    public void setVersionName(String versionName) { this.versionName = versionName; }

    public String getActionFlag() {
        return actionFlag;
    }

    public void setActionFlag(String actionFlag) {
        this.actionFlag = actionFlag;
    }

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public void setSdkVersionCode(String sdkVersionCode) {
        this.sdkVersionCode = sdkVersionCode;
    }

    public boolean isUploaded() {
        return uploaded;
    }

    public String getSdkVersionCode() {
        return this.sdkVersionCode;
    }

    public void setSdkVersionName(String sdkVersionName) {
        this.sdkVersionName = sdkVersionName;
    }

    public String getSdkVersionName() {
        return sdkVersionName;
    }
}
