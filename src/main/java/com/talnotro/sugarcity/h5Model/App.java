/*
 * Holds the data of one app entry, mostly as strings. It overrides the accessors of
 * com.talnotro.sugarcity.model.app.App, so code holding the parent type reads and writes the
 * fields declared here. Fields with @JsonField are the ones App$$JsonObjectMapper fills through
 * the setters in parse and emits through the getters in serialize. The unannotated fields never
 * appear in JSON, and after parsing they keep their defaults until other code sets them. Every
 * accessor is a plain read or write with no validation or conversion.
 */
package com.talnotro.sugarcity.h5Model;

import ape.datacollect.action.DownloadAction;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class App extends com.talnotro.sugarcity.model.app.App {


    /**
     * Icon, banner and the scroll slots each have a DownloadPath and a Dimension string. Both are
     * kept raw, so any size parsing is left to the reader.
     */
    @JsonField(name = "iconDownloadPath")
    private String iconDownloadPath;
    @JsonField(name = "iconDimension")
    private String iconDimension;
    @JsonField(name = "bannerDownloadPath")
    private String bannerDownloadPath;
    @JsonField(name = "bannerDimension")
    private String bannerDimension;
    @JsonField(name = "bannerType")
    private String bannerType;
    @JsonField(name = "videoUrl")
    private String videoUrl;
    /**
     * The five scroll slots are separate fields rather than a list. A sixth slot would need a new
     * field, an accessor pair, and new branches in both parseField and serialize.
     */
    @JsonField(name = "scroll0DownloadPath")
    private String scroll0DownloadPath;
    @JsonField(name = "scroll0Dimension")
    private String scroll0Dimension;
    @JsonField(name = "scroll1DownloadPath")
    private String scroll1DownloadPath;
    @JsonField(name = "scroll1Dimension")
    private String scroll1Dimension;
    @JsonField(name = "scroll2DownloadPath")
    private String scroll2DownloadPath;
    @JsonField(name = "scroll2Dimension")
    private String scroll2Dimension;
    @JsonField(name = "scroll3DownloadPath")
    private String scroll3DownloadPath;
    @JsonField(name = "scroll3Dimension")
    private String scroll3Dimension;
    @JsonField(name = "scroll4DownloadPath")
    private String scroll4DownloadPath;
    @JsonField(name = "scroll4Dimension")
    private String scroll4Dimension;
    /**
     * Like every JSON field here, these stay null when the key is absent from the input.
     */
    @JsonField(name = "userName")
    private String userName;
    @JsonField(name = "email")
    private String email;
    @JsonField(name = "website")
    private String website;
    /**
     * Not annotated, so it is neither parsed nor serialized. Within this class only setViewType
     * assigns it.
     */
    private DownloadAction.Src viewType;
    private String extendsData;
    private String processStatus;
    /**
     * A String, so a JSON true arrives as "true" and any test on it must compare text.
     */
    @JsonField(name = "md5")
    private String md5;
    @JsonField(name = "isGoogleObtain")
    private String isGoogleObtain;
    /**
     * From here through iconUrl nothing is annotated. developerGames defaults to 0, and id, a
     * boxed Long, defaults to null. Unboxing getId() into a long before setId has been called
     * throws NullPointerException.
     */
    private int developerGames;
    private String rates;
    private String ratesType;
    private String hasAdds;
    private String isPurchase;
    private Long id;
    private String requires;
    private String pushType;
    private String giftName;
    private String editorNotes;
    private String newFeatures;
    private String iconUrl;
    /**
     * Identity and listing fields filled by the mapper. Numeric-looking values such as
     * downloadCount, commentStar or packageSize are still strings holding whatever text the JSON
     * carried.
     */
    @JsonField(name = "appId")
    private String appId;
    @JsonField(name = "name")
    private String name;
    @JsonField(name = "packageName")
    private String packageName;
    @JsonField(name = "updateTime")
    private String updateTime;
    @JsonField(name = "gameType")
    private String gameType;
    @JsonField(name = "categoryId")
    private String categoryId;
    @JsonField(name = "categoryName")
    private String categoryName;
    @JsonField(name = "categoryType")
    private String categoryType;
    @JsonField(name = "packageSize")
    private String packageSize;
    @JsonField(name = "downloadCount")
    private String downloadCount;
    @JsonField(name = "exactCount")
    private String exactCount;
    @JsonField(name = "commentStar")
    private String commentStar;
    @JsonField(name = "commentCount")
    private String commentCount;
    @JsonField(name = "gift")
    private String gift;
    @JsonField(name = "integral")
    private String integral;
    /**
     * Download and version fields, stored exactly as received.
     */
    @JsonField(name = "apkDownloadPath")
    private String apkDownloadPath;
    @JsonField(name = "descContent")
    private String descContent;
    @JsonField(name = "creator")
    private String creator;
    @JsonField(name = "apkVersion")
    private String apkVersion;
    @JsonField(name = "versionCode")
    private String versionCode;
    @JsonField(name = "apkDeployTime")
    private String apkDeployTime;
    @JsonField(name = "apkLastUpdateTime")
    private String apkLastUpdateTime;

    /**
     * Overrides the parent accessor, so a call through a parent-typed reference returns this
     * field. serialize writes it only when it is non-null.
     */
    @Override
    public String getIconDownloadPath() {
        return iconDownloadPath;
    }

    /**
     * Called by parseField for the iconDownloadPath key. A JSON null or a nested value arrives
     * here as null.
     */
    @Override
    public void setIconDownloadPath(String iconDownloadPath) {
        this.iconDownloadPath = iconDownloadPath;
    }

    @Override
    public String getIconDimension() {
        return iconDimension;
    }

    @Override
    public void setIconDimension(String iconDimension) {
        this.iconDimension = iconDimension;
    }

    @Override
    public String getBannerDownloadPath() {
        return bannerDownloadPath;
    }

    @Override
    public void setBannerDownloadPath(String bannerDownloadPath) {
        this.bannerDownloadPath = bannerDownloadPath;
    }

    @Override
    public String getBannerDimension() {
        return bannerDimension;
    }

    @Override
    public void setBannerDimension(String bannerDimension) {
        this.bannerDimension = bannerDimension;
    }

    @Override
    public String getBannerType() {
        return bannerType;
    }

    @Override
    public void setBannerType(String bannerType) {
        this.bannerType = bannerType;
    }

    @Override
    public String getVideoUrl() {
        return videoUrl;
    }

    @Override
    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    @Override
    public String getScroll0DownloadPath() {
        return scroll0DownloadPath;
    }

    @Override
    public void setScroll0DownloadPath(String scroll0DownloadPath) {
        this.scroll0DownloadPath = scroll0DownloadPath;
    }

    @Override
    public String getScroll0Dimension() {
        return scroll0Dimension;
    }

    @Override
    public void setScroll0Dimension(String scroll0Dimension) {
        this.scroll0Dimension = scroll0Dimension;
    }

    @Override
    public String getScroll1DownloadPath() {
        return scroll1DownloadPath;
    }

    @Override
    public void setScroll1DownloadPath(String scroll1DownloadPath) {
        this.scroll1DownloadPath = scroll1DownloadPath;
    }

    @Override
    public String getScroll1Dimension() {
        return scroll1Dimension;
    }

    @Override
    public void setScroll1Dimension(String scroll1Dimension) {
        this.scroll1Dimension = scroll1Dimension;
    }

    @Override
    public String getScroll2DownloadPath() {
        return scroll2DownloadPath;
    }

    @Override
    public void setScroll2DownloadPath(String scroll2DownloadPath) {
        this.scroll2DownloadPath = scroll2DownloadPath;
    }

    @Override
    public String getScroll2Dimension() {
        return scroll2Dimension;
    }

    @Override
    public void setScroll2Dimension(String scroll2Dimension) {
        this.scroll2Dimension = scroll2Dimension;
    }

    @Override
    public String getScroll3DownloadPath() {
        return scroll3DownloadPath;
    }

    @Override
    public void setScroll3DownloadPath(String scroll3DownloadPath) {
        this.scroll3DownloadPath = scroll3DownloadPath;
    }

    @Override
    public String getScroll3Dimension() {
        return scroll3Dimension;
    }

    @Override
    public void setScroll3Dimension(String scroll3Dimension) {
        this.scroll3Dimension = scroll3Dimension;
    }

    @Override
    public String getScroll4DownloadPath() {
        return scroll4DownloadPath;
    }

    @Override
    public void setScroll4DownloadPath(String scroll4DownloadPath) {
        this.scroll4DownloadPath = scroll4DownloadPath;
    }

    @Override
    public String getScroll4Dimension() {
        return scroll4Dimension;
    }

    @Override
    public void setScroll4Dimension(String scroll4Dimension) {
        this.scroll4Dimension = scroll4Dimension;
    }

    @Override
    public String getUserName() {
        return userName;
    }

    @Override
    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String getEmail() {
        return email;
    }

    @Override
    public void setEmail(String email) {
        this.email = email;
    }

    @Override
    public String getWebsite() {
        return website;
    }

    @Override
    public void setWebsite(String website) {
        this.website = website;
    }

    /**
     * Not part of the JSON mapping; returns null until setViewType is called.
     */
    @Override
    public DownloadAction.Src getViewType() {
        return viewType;
    }

    /**
     * Kept only in memory, because serialize never reads it. The value is lost when an App is
     * written to JSON and parsed back.
     */
    @Override
    public void setViewType(DownloadAction.Src viewType) {
        this.viewType = viewType;
    }

    @Override
    public String getExtendsData() {
        return extendsData;
    }

    /**
     * Like viewType, extendsData is not written by serialize and not restored by parse.
     */
    @Override
    public void setExtendsData(String extendsData) {
        this.extendsData = extendsData;
    }

    @Override
    public String getProcessStatus() {
        return processStatus;
    }

    /**
     * processStatus is in-memory state only; a freshly parsed App has it null.
     */
    @Override
    public void setProcessStatus(String processStatus) {
        this.processStatus = processStatus;
    }

    @Override
    public String getMd5() {
        return md5;
    }

    @Override
    public void setMd5(String md5) {
        this.md5 = md5;
    }

    /**
     * Returns the text as received, or null when the key was absent. A JSON false gives "false",
     * which is a non-null string and so is not treated as false by a null check.
     */
    @Override
    public String getIsGoogleObtain() {
        return isGoogleObtain;
    }

    @Override
    public void setIsGoogleObtain(String isGoogleObtain) {
        this.isGoogleObtain = isGoogleObtain;
    }

    /**
     * Returns 0 until setDeveloperGames is called, because parsing never sets it.
     */
    @Override
    public int getDeveloperGames() {
        return developerGames;
    }

    @Override
    public void setDeveloperGames(int developerGames) {
        this.developerGames = developerGames;
    }

    @Override
    public String getRates() {
        return rates;
    }

    @Override
    public void setRates(String rates) {
        this.rates = rates;
    }

    @Override
    public String getRatesType() {
        return ratesType;
    }

    @Override
    public void setRatesType(String ratesType) {
        this.ratesType = ratesType;
    }

    @Override
    public String getHasAdds() {
        return hasAdds;
    }

    @Override
    public void setHasAdds(String hasAdds) {
        this.hasAdds = hasAdds;
    }

    @Override
    public String getIsPurchase() {
        return isPurchase;
    }

    @Override
    public void setIsPurchase(String isPurchase) {
        this.isPurchase = isPurchase;
    }

    /**
     * Returns a boxed Long that stays null until setId is called; parsing never assigns it.
     */
    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public String getRequires() {
        return requires;
    }

    @Override
    public void setRequires(String requires) {
        this.requires = requires;
    }

    @Override
    public String getPushType() {
        return pushType;
    }

    @Override
    public void setPushType(String pushType) {
        this.pushType = pushType;
    }

    @Override
    public String getGiftName() {
        return giftName;
    }

    /**
     * giftName is separate from the gift field that the JSON fills, so parsing a gift key never
     * touches it.
     */
    @Override
    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    @Override
    public String getEditorNotes() {
        return editorNotes;
    }

    @Override
    public void setEditorNotes(String editorNotes) {
        this.editorNotes = editorNotes;
    }

    @Override
    public String getNewFeatures() {
        return newFeatures;
    }

    @Override
    public void setNewFeatures(String newFeatures) {
        this.newFeatures = newFeatures;
    }

    /**
     * iconUrl is not filled by parsing; the icon location from JSON goes to iconDownloadPath. This
     * stays null unless it is set directly.
     */
    @Override
    public String getIconUrl() {
        return iconUrl;
    }

    @Override
    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    /**
     * Returns the appId value as a String, so an id sent as the JSON number 7 comes back as "7".
     */
    @Override
    public String getAppId() {
        return appId;
    }

    @Override
    public void setAppId(String appId) {
        this.appId = appId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    @Override
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public String getUpdateTime() {
        return updateTime;
    }

    @Override
    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public String getGameType() {
        return gameType;
    }

    @Override
    public void setGameType(String gameType) {
        this.gameType = gameType;
    }

    @Override
    public String getCategoryId() {
        return categoryId;
    }

    @Override
    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    @Override
    public String getCategoryName() {
        return categoryName;
    }

    @Override
    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    @Override
    public String getCategoryType() {
        return categoryType;
    }

    @Override
    public void setCategoryType(String categoryType) {
        this.categoryType = categoryType;
    }

    @Override
    public String getPackageSize() {
        return packageSize;
    }

    @Override
    public void setPackageSize(String packageSize) {
        this.packageSize = packageSize;
    }

    /**
     * A count sent as 1200 is read back as the text "1200"; callers that compare or add counts
     * must parse it first.
     */
    @Override
    public String getDownloadCount() {
        return downloadCount;
    }

    @Override
    public void setDownloadCount(String downloadCount) {
        this.downloadCount = downloadCount;
    }

    @Override
    public String getExactCount() {
        return exactCount;
    }

    @Override
    public void setExactCount(String exactCount) {
        this.exactCount = exactCount;
    }

    /**
     * A rating sent as 4.5 comes back as "4.5", with no rounding or range check.
     */
    @Override
    public String getCommentStar() {
        return commentStar;
    }

    @Override
    public void setCommentStar(String commentStar) {
        this.commentStar = commentStar;
    }

    @Override
    public String getCommentCount() {
        return commentCount;
    }

    @Override
    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    @Override
    public String getGift() {
        return gift;
    }

    @Override
    public void setGift(String gift) {
        this.gift = gift;
    }

    @Override
    public String getIntegral() {
        return integral;
    }

    @Override
    public void setIntegral(String integral) {
        this.integral = integral;
    }

    @Override
    public String getApkDownloadPath() {
        return apkDownloadPath;
    }

    @Override
    public void setApkDownloadPath(String apkDownloadPath) {
        this.apkDownloadPath = apkDownloadPath;
    }

    @Override
    public String getDescContent() {
        return descContent;
    }

    @Override
    public void setDescContent(String descContent) {
        this.descContent = descContent;
    }

    @Override
    public String getCreator() {
        return creator;
    }

    @Override
    public void setCreator(String creator) {
        this.creator = creator;
    }

    @Override
    public String getApkVersion() {
        return apkVersion;
    }

    /**
     * apkVersion and versionCode are both strings. Ordering by them is textual unless the caller
     * converts them, so "10" sorts before "9".
     */
    @Override
    public void setApkVersion(String apkVersion) {
        this.apkVersion = apkVersion;
    }

    @Override
    public String getVersionCode() {
        return versionCode;
    }

    @Override
    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    @Override
    public String getApkDeployTime() {
        return apkDeployTime;
    }

    @Override
    public void setApkDeployTime(String apkDeployTime) {
        this.apkDeployTime = apkDeployTime;
    }

    @Override
    public String getApkLastUpdateTime() {
        return apkLastUpdateTime;
    }

    /**
     * Like the other setters, it overwrites without checks. A later call, or a repeated key in
     * parsed JSON, replaces the earlier value.
     */
    @Override
    public void setApkLastUpdateTime(String apkLastUpdateTime) {
        this.apkLastUpdateTime = apkLastUpdateTime;
    }
}
