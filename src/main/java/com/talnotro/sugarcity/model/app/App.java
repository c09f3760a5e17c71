/*
 * Holds one app's listing record as a plain data object: identifiers, category, package and
 * download details, comment figures, icon, banner, video and five numbered scroll slots, developer
 * contact fields and several is- and has-named fields. Almost every value is a String, including
 * counts, sizes and times, so nothing here parses or converts them. An object is filled either
 * positionally through the long constructor or field by field through setters; viewType and
 * extendsData are reachable only through their setters. Apps, AppDetails and AppArrayDetails in
 * this package are typed over it as BaseObjects<App>, and CustomAppList keys instances by appId.
 */
package com.talnotro.sugarcity.model.app;

import ape.datacollect.action.DownloadAction;

import com.talnotro.sugarcity.base.object.BaseObject;

/**
 * No method here checks, trims or converts values; each getter returns exactly what the
 * constructor or the matching setter last stored.
 */
public class App extends BaseObject {

    /**
     * Boxed Long, so it is null after the no-arg constructor and getId can return null; unboxing
     * that into a long throws NullPointerException.
     */
    private Long id;

    /**
     * CustomAppList.addApps uses this value as its duplicate key, so two App objects with equal
     * appId count as the same app there.
     */
    private String appId;

    private String adsid;

    private String name;

    private String packageName;

    private String updateTime;

    private String gameType;

    private String categoryId;

    private String categoryName;

    private String categoryType;

    /**
     * Like the counts that follow, this is held as text, so a comparison done on the raw value is
     * lexical: compared as strings, "9" sorts after "10".
     */
    private String packageSize;

    /**
     * downloadCount and exactCount are separate text fields; nothing here keeps them consistent
     * with each other.
     */
    private String downloadCount;

    private String exactCount;

    private String commentStar;

    private String commentCount;

    private String gift;

    private String integral;

    private String apkDownloadPath;

    private String descContent;

    private String creator;

    private String apkVersion;

    private String versionCode;

    /**
     * Times are Strings here as well, unlike the long createTime used by AdsCampaign, so no
     * arithmetic can be done on them without parsing.
     */
    private String apkDeployTime;

    private String apkLastUpdateTime;

    private String iconDownloadPath;

    private String iconDimension;

    private String bannerDownloadPath;

    private String bannerDimension;

    private String bannerType;

    private String videoUrl;

    /**
     * The five scroll slots, 0 to 4, each pair a download path with a dimension; there is no array
     * or indexed accessor, so code walking them must call each numbered getter by name.
     */
    private String scroll0DownloadPath;

    private String scroll0Dimension;

    private String scroll1DownloadPath;

    private String scroll1Dimension;

    private String scroll2DownloadPath;

    private String scroll2Dimension;

    private String scroll3DownloadPath;

    private String scroll3Dimension;

    private String scroll4DownloadPath;

    private String scroll4Dimension;

    private String userName;

    private String email;

    private String website;

    /**
     * Kept as free text; no allowed set of values is enforced here.
     */
    private String processStatus;

    /**
     * Stored as given, with no check of length or format.
     */
    private String md5;

    private String isGoogleObtain;

    /**
     * The one primitive field: it is 0 rather than null when never set.
     */
    private int developerGames;

    private String rates;

    private String ratesType;

    /**
     * Despite the has- and is- names of this and the fields below, they are Strings holding
     * whatever text was set, and their getters are named getHasAdds, getIsPurchase,
     * getIsPreInstall rather than boolean-style accessors.
     */
    private String hasAdds;

    /**
     * The field name starts with a capital letter; getIsPurchase, setIsPurchase and the
     * constructor's IsPurchase parameter are the ways in and out.
     */
    private String IsPurchase;

    private String requires;

    private String pushType;

    private String giftName;

    private String editorNotes;

    private String newFeatures;

    /**
     * Stored apart from iconDownloadPath and iconDimension; setting one of them never changes the
     * others.
     */
    private String iconUrl;

    private String isPreInstall;

    /**
     * A nested type of the imported DownloadAction class, not a String; neither constructor sets
     * it, so it stays null until setViewType runs.
     */
    private DownloadAction.Src viewType;

    /**
     * Also outside the long constructor; only setExtendsData fills it.
     */
    private String extendsData;

    /**
     * Every reference field starts null and developerGames at 0; callers must use the setters to
     * fill what they need.
     */
    public App() {
        super();
    }

    /**
     * Sets every field except viewType and extendsData, by position. Nearly all parameters are
     * Strings, so swapping two neighbours such as iconDownloadPath and iconDimension compiles and
     * silently stores each in the wrong field; keep call sites in step with this order when adding
     * a parameter.
     */
    public App(Long id, String appId, String adsid, String name, String packageName,
            String updateTime, String gameType, String categoryId, String categoryName,
            String categoryType, String packageSize, String downloadCount, String exactCount,
            String commentStar, String commentCount, String gift, String integral,
            String apkDownloadPath, String descContent, String creator, String apkVersion,
            String versionCode, String apkDeployTime, String apkLastUpdateTime,
            String iconDownloadPath, String iconDimension, String bannerDownloadPath,
            String bannerDimension, String bannerType, String videoUrl,
            String scroll0DownloadPath, String scroll0Dimension, String scroll1DownloadPath,
            String scroll1Dimension, String scroll2DownloadPath, String scroll2Dimension,
            String scroll3DownloadPath, String scroll3Dimension, String scroll4DownloadPath,
            String scroll4Dimension, String userName, String email, String website,
            String processStatus, String md5, String isGoogleObtain, int developerGames,
            String rates, String ratesType, String hasAdds, String IsPurchase,
            String requires, String pushType, String giftName, String editorNotes,
            String newFeatures, String iconUrl, String isPreInstall) {
        // The explicit super() runs the BaseObject no-arg constructor before any field is set, the
        // same as the no-arg constructor does.
        super();
        this.id = id;
        this.appId = appId;
        this.adsid = adsid;
        this.name = name;
        this.packageName = packageName;
        this.updateTime = updateTime;
        this.gameType = gameType;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.categoryType = categoryType;
        this.packageSize = packageSize;
        this.downloadCount = downloadCount;
        this.exactCount = exactCount;
        this.commentStar = commentStar;
        this.commentCount = commentCount;
        this.gift = gift;
        this.integral = integral;
        this.apkDownloadPath = apkDownloadPath;
        this.descContent = descContent;
        this.creator = creator;
        this.apkVersion = apkVersion;
        this.versionCode = versionCode;
        this.apkDeployTime = apkDeployTime;
        this.apkLastUpdateTime = apkLastUpdateTime;
        this.iconDownloadPath = iconDownloadPath;
        this.iconDimension = iconDimension;
        this.bannerDownloadPath = bannerDownloadPath;
        this.bannerDimension = bannerDimension;
        this.bannerType = bannerType;
        this.videoUrl = videoUrl;
        this.scroll0DownloadPath = scroll0DownloadPath;
        this.scroll0Dimension = scroll0Dimension;
        this.scroll1DownloadPath = scroll1DownloadPath;
        this.scroll1Dimension = scroll1Dimension;
        this.scroll2DownloadPath = scroll2DownloadPath;
        this.scroll2Dimension = scroll2Dimension;
        this.scroll3DownloadPath = scroll3DownloadPath;
        this.scroll3Dimension = scroll3Dimension;
        this.scroll4DownloadPath = scroll4DownloadPath;
        this.scroll4Dimension = scroll4Dimension;
        this.userName = userName;
        this.email = email;
        this.website = website;
        this.processStatus = processStatus;
        this.md5 = md5;
        this.isGoogleObtain = isGoogleObtain;
        // developerGames is an int parameter, so passing a null Integer here throws
        // NullPointerException on unboxing before the object is built.
        this.developerGames = developerGames;
        this.rates = rates;
        this.ratesType = ratesType;
        this.hasAdds = hasAdds;
        // this. is needed because the parameter and the field share the name IsPurchase; without
        // it the parameter would be assigned to itself and the field left null.
        this.IsPurchase = IsPurchase;
        this.requires = requires;
        this.pushType = pushType;
        this.giftName = giftName;
        this.editorNotes = editorNotes;
        this.newFeatures = newFeatures;
        this.iconUrl = iconUrl;
        this.isPreInstall = isPreInstall;
    }

    public String getAdsid() {
        return adsid;
    }

    public String getApkDeployTime() {
        return apkDeployTime;
    }

    public String getApkDownloadPath() {
        return apkDownloadPath;
    }

    public String getApkLastUpdateTime() {
        return apkLastUpdateTime;
    }

    public String getApkVersion() {
        return apkVersion;
    }

    public String getAppId() {
        return appId;
    }

    public String getBannerDimension() {
        return bannerDimension;
    }

    public String getBannerDownloadPath() {
        return bannerDownloadPath;
    }

    public String getBannerType() {
        return bannerType;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCategoryType() {
        return categoryType;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public String getCommentStar() {
        return commentStar;
    }

    public String getCreator() {
        return creator;
    }

    public String getDescContent() {
        return descContent;
    }

    /**
     * Returns 0 both when the count was set to 0 and when it was never set; the two cases cannot
     * be told apart.
     */
    public int getDeveloperGames() {
        return developerGames;
    }

    public String getDownloadCount() {
        return downloadCount;
    }

    public String getEditorNotes() {
        return editorNotes;
    }

    public String getEmail() {
        return email;
    }

    public String getExactCount() {
        return exactCount;
    }
    
    /**
     * null unless setExtendsData was called, even on objects built by the long constructor.
     */
    public String getExtendsData() {
        return extendsData;
    }

    public String getGameType() {
        return gameType;
    }

    public String getGift() {
        return gift;
    }

    public String getGiftName() {
        return giftName;
    }

    public String getHasAdds() {
        return hasAdds;
    }

    public String getIconDimension() {
        return iconDimension;
    }

    public String getIconDownloadPath() {
        return iconDownloadPath;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * May return null; see the id field.
     */
    public Long getId() {
        return id;
    }

    public String getIntegral() {
        return integral;
    }

    public String getIsGoogleObtain() {
        return isGoogleObtain;
    }

    public String getIsPreInstall() {
        return isPreInstall;
    }

    /**
     * Reads the capitalised IsPurchase field.
     */
    public String getIsPurchase() {
        return IsPurchase;
    }

    public String getMd5() {
        return md5;
    }

    public String getName() {
        return name;
    }

    public String getNewFeatures() {
        return newFeatures;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPackageSize() {
        return packageSize;
    }

    public String getProcessStatus() {
        return processStatus;
    }

    public String getPushType() {
        return pushType;
    }

    public String getRates() {
        return rates;
    }

    public String getRatesType() {
        return ratesType;
    }

    public String getRequires() {
        return requires;
    }

    public String getScroll0Dimension() {
        return scroll0Dimension;
    }

    public String getScroll0DownloadPath() {
        return scroll0DownloadPath;
    }

    public String getScroll1Dimension() {
        return scroll1Dimension;
    }

    public String getScroll1DownloadPath() {
        return scroll1DownloadPath;
    }

    public String getScroll2Dimension() {
        return scroll2Dimension;
    }

    public String getScroll2DownloadPath() {
        return scroll2DownloadPath;
    }

    public String getScroll3Dimension() {
        return scroll3Dimension;
    }

    public String getScroll3DownloadPath() {
        return scroll3DownloadPath;
    }

    public String getScroll4Dimension() {
        return scroll4Dimension;
    }

    public String getScroll4DownloadPath() {
        return scroll4DownloadPath;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getUserName() {
        return userName;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getVideoUrl() {
        return videoUrl;
    }
    
    /**
     * null until setViewType is called.
     */
    public DownloadAction.Src getViewType() {
        return viewType;
    }

    public String getWebsite() {
        return website;
    }

    public void setAdsid(String adsid) {
        this.adsid = adsid;
    }

    public void setApkDeployTime(String apkDeployTime) {
        this.apkDeployTime = apkDeployTime;
    }

    public void setApkDownloadPath(String apkDownloadPath) {
        this.apkDownloadPath = apkDownloadPath;
    }

    public void setApkLastUpdateTime(String apkLastUpdateTime) {
        this.apkLastUpdateTime = apkLastUpdateTime;
    }

    public void setApkVersion(String apkVersion) {
        this.apkVersion = apkVersion;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setBannerDimension(String bannerDimension) {
        this.bannerDimension = bannerDimension;
    }

    public void setBannerDownloadPath(String bannerDownloadPath) {
        this.bannerDownloadPath = bannerDownloadPath;
    }

    public void setBannerType(String bannerType) {
        this.bannerType = bannerType;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setCategoryType(String categoryType) {
        this.categoryType = categoryType;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public void setCommentStar(String commentStar) {
        this.commentStar = commentStar;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setDescContent(String descContent) {
        this.descContent = descContent;
    }

    public void setDeveloperGames(int developerGames) {
        this.developerGames = developerGames;
    }

    public void setDownloadCount(String downloadCount) {
        this.downloadCount = downloadCount;
    }

    public void setEditorNotes(String editorNotes) {
        this.editorNotes = editorNotes;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setExactCount(String exactCount) {
        this.exactCount = exactCount;
    }
    
    /**
     * The only way extendsData gets a value.
     */
    public void setExtendsData(String extendsData){
       this.extendsData = extendsData;
    }

    public void setGameType(String gameType) {
        this.gameType = gameType;
    }

    public void setGift(String gift) {
        this.gift = gift;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public void setHasAdds(String hasAdds) {
        this.hasAdds = hasAdds;
    }

    public void setIconDimension(String iconDimension) {
        this.iconDimension = iconDimension;
    }

    public void setIconDownloadPath(String iconDownloadPath) {
        this.iconDownloadPath = iconDownloadPath;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    /**
     * Accepts null, which makes getId return null again.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public void setIsGoogleObtain(String isGoogleObtain) {
        this.isGoogleObtain = isGoogleObtain;
    }

    public void setIsPreInstall(String isPreInstall) {
        this.isPreInstall = isPreInstall;
    }

    public void setIsPurchase(String isPurchase) {
        // No this. is needed here: the parameter is isPurchase in lower case, so IsPurchase can
        // only mean the field.
        IsPurchase = isPurchase;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNewFeatures(String newFeatures) {
        this.newFeatures = newFeatures;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPackageSize(String packageSize) {
        this.packageSize = packageSize;
    }

    public void setProcessStatus(String processStatus) {
        this.processStatus = processStatus;
    }

    public void setPushType(String pushType) {
        this.pushType = pushType;
    }

    public void setRates(String rates) {
        this.rates = rates;
    }

    public void setRatesType(String ratesType) {
        this.ratesType = ratesType;
    }

    public void setRequires(String requires) {
        this.requires = requires;
    }

    public void setScroll0Dimension(String scroll0Dimension) {
        this.scroll0Dimension = scroll0Dimension;
    }

    public void setScroll0DownloadPath(String scroll0DownloadPath) {
        this.scroll0DownloadPath = scroll0DownloadPath;
    }

    public void setScroll1Dimension(String scroll1Dimension) {
        this.scroll1Dimension = scroll1Dimension;
    }

    public void setScroll1DownloadPath(String scroll1DownloadPath) {
        this.scroll1DownloadPath = scroll1DownloadPath;
    }

    public void setScroll2Dimension(String scroll2Dimension) {
        this.scroll2Dimension = scroll2Dimension;
    }

    public void setScroll2DownloadPath(String scroll2DownloadPath) {
        this.scroll2DownloadPath = scroll2DownloadPath;
    }

    public void setScroll3Dimension(String scroll3Dimension) {
        this.scroll3Dimension = scroll3Dimension;
    }

    public void setScroll3DownloadPath(String scroll3DownloadPath) {
        this.scroll3DownloadPath = scroll3DownloadPath;
    }

    public void setScroll4Dimension(String scroll4Dimension) {
        this.scroll4Dimension = scroll4Dimension;
    }

    public void setScroll4DownloadPath(String scroll4DownloadPath) {
        this.scroll4DownloadPath = scroll4DownloadPath;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /**
     * The only way viewType gets a value.
     */
    public void setViewType(DownloadAction.Src viewType) {
        this.viewType = viewType;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

}
