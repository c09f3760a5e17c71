/*
 * Holds one game entry as a flat record: identifiers, category, counts, APK download details,
 * media paths with their dimensions for an icon, a banner and five scroll images, contact details,
 * a processing status, an md5 value and a local selection flag. Apart from id (a Long) and
 * selected (a boolean), every value is kept as a String exactly as supplied, with no parsing or
 * checks. Almost every accessor overrides one declared in ShortCutApp's hierarchy, so code typed
 * as ShortCutApp reads and writes the values stored here; only the selection accessors belong to
 * this class alone. Values arrive all at once through the full constructor or one at a time
 * through setters.
 */
package com.talnotro.sugarcity.model.app;

public class MyGameApp extends ShortCutApp {
	
	/**
	 * Boxed rather than a primitive long, so it can hold null, which is its value after the
	 * no-argument constructor.
	 */
	private Long id;  
	private String appId;
	private String name;
	private String packageName;
	private String updateTime;
	private String gameType;
	private String categoryId;
	private String categoryName;
	private String categoryType;
	/**
	 * These size and count fields are Strings, not numbers, so a value such as "1200" stays text;
	 * any comparison or arithmetic needs a conversion by the caller, which must cope with null or
	 * non-numeric text.
	 */
	private String packageSize;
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
	private String apkDeployTime;
	private String apkLastUpdateTime;
	private String iconDownloadPath;
	
	/**
	 * Each media path is paired with a dimension field, but the two are independent: setting a
	 * path leaves its dimension unchanged, so both must be updated together to stay consistent.
	 */
	private String iconDimension;
	private String bannerDownloadPath;
	private String bannerDimension;
	private String bannerType;
	private String videoUrl;
	/**
	 * Scroll images use five fixed numbered slots, 0 to 4, rather than a collection; an empty slot
	 * simply holds null, and a sixth image would need a new field pair, constructor parameters and
	 * accessors.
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
	private String isGoogleObtain;
	private String processStatus;
	private String md5;
	/**
	 * Not reached by any overridden accessor; it defaults to false and changes only through
	 * setSelected or the full constructor.
	 */
	private boolean selected;
	
	
	/**
	 * Leaves every field at its default, null for id and all Strings and false for selected, until
	 * setters fill them in.
	 */
	public MyGameApp() {
		super();
	}

	
	
	/**
	 * Assigns all 46 values purely by position. Many neighbouring parameters are Strings, so
	 * swapping two of them, for example a scroll path and its dimension, still compiles and stores
	 * each value in the other's field. Here selected comes before md5, the reverse of the field
	 * order.
	 */
	public MyGameApp(Long id, String appId,
			String name, String packageName, String updateTime,
			String gameType, String categoryId, String categoryName,
			String categoryType, String packageSize, String downloadCount,
			String exactCount,String commentStar, String commentCount, String gift,
			String integral, String apkDownloadPath, String descContent,
			String creator, String apkVersion, String versionCode,
			String apkDeployTime, String apkLastUpdateTime, String iconDownloadPath, 
			String iconDimension, String bannerDownloadPath, String bannerDimension, 
			String bannerType, String videoUrl, String scroll0DownloadPath, 
			String scroll0Dimension, String scroll1DownloadPath, 
			String scroll1Dimension, String scroll2DownloadPath, 
			String scroll2Dimension, String scroll3DownloadPath, 
			String scroll3Dimension, String scroll4DownloadPath, 
			String scroll4Dimension, String userName, String email,
			String website, String isGoogleObtain, String processStatus, 
			boolean selected, String md5) {
		super();
		this.id = id;
		this.appId = appId;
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
		this.isGoogleObtain = isGoogleObtain;
		this.processStatus = processStatus;
		this.selected = selected;
		this.md5 = md5;
	}
	
	/**
	 * Changes only this object's flag; nothing in this class notifies any listener, so a displayed
	 * list must be refreshed by whoever flips it.
	 */
	public void setSelected(boolean selected){
		this.selected = selected;
	}

	public boolean isSelected(){
		return selected;
	}
	
	/**
	 * Each override from here on returns its field directly; fields get no default, so a value
	 * never set reads back as null.
	 */
	@Override
	public String getApkDeployTime() {
		return apkDeployTime;
	}

	@Override
	public String getApkDownloadPath() {
		return apkDownloadPath;
	}

	@Override
	public String getApkLastUpdateTime() {
		return apkLastUpdateTime;
	}

	@Override
	public String getApkVersion() {
		return apkVersion;
	}

	@Override
	public String getAppId() {
		return appId;
	}

	@Override
	public String getBannerDimension() {
		return bannerDimension;
	}

	@Override
	public String getBannerDownloadPath() {
		return bannerDownloadPath;
	}

	@Override
	public String getBannerType() {
		return bannerType;
	}

	@Override
	public String getCategoryId() {
		return categoryId;
	}

	@Override
	public String getCategoryName() {
		return categoryName;
	}

	@Override
	public String getCategoryType() {
		return categoryType;
	}

	@Override
	public String getCommentCount() {
		return commentCount;
	}

	@Override
	public String getCommentStar() {
		return commentStar;
	}

	@Override
	public String getCreator() {
		return creator;
	}

	@Override
	public String getDescContent() {
		return descContent;
	}

	@Override
	public String getDownloadCount() {
		return downloadCount;
	}

	@Override
	public String getEmail() {
		return email;
	}

	@Override
	public String getExactCount() {
		return exactCount;
	}

	@Override
	public String getGameType() {
		return gameType;
	}

	@Override
	public String getGift() {
		return gift;
	}

	@Override
	public String getIconDimension() {
		return iconDimension;
	}

	@Override
	public String getIconDownloadPath() {
		return iconDownloadPath;
	}

	/**
	 * Returns the boxed id, which is null until setId or the full constructor supplies one;
	 * unboxing a null result to a long throws a NullPointerException.
	 */
	@Override
	public Long getId() {
		return id;
	}

	@Override
	public String getIntegral() {
		return integral;
	}

	@Override
	public String getIsGoogleObtain() {
		return isGoogleObtain;
	}

	@Override
	public String getMd5() {
		return md5;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getPackageName() {
		return packageName;
	}

	@Override
	public String getPackageSize() {
		return packageSize;
	}

	@Override
	public String getProcessStatus() {
		return processStatus;
	}

	@Override
	public String getScroll0Dimension() {
		return scroll0Dimension;
	}

	@Override
	public String getScroll0DownloadPath() {
		return scroll0DownloadPath;
	}

	@Override
	public String getScroll1Dimension() {
		return scroll1Dimension;
	}

	@Override
	public String getScroll1DownloadPath() {
		return scroll1DownloadPath;
	}

	@Override
	public String getScroll2Dimension() {
		return scroll2Dimension;
	}

	@Override
	public String getScroll2DownloadPath() {
		return scroll2DownloadPath;
	}

	@Override
	public String getScroll3Dimension() {
		return scroll3Dimension;
	}

	@Override
	public String getScroll3DownloadPath() {
		return scroll3DownloadPath;
	}

	@Override
	public String getScroll4Dimension() {
		return scroll4Dimension;
	}

	@Override
	public String getScroll4DownloadPath() {
		return scroll4DownloadPath;
	}

	@Override
	public String getUpdateTime() {
		return updateTime;
	}

	@Override
	public String getUserName() {
		return userName;
	}

	@Override
	public String getVersionCode() {
		return versionCode;
	}

	@Override
	public String getVideoUrl() {
		return videoUrl;
	}

	@Override
	public String getWebsite() {
		return website;
	}

	/**
	 * The setters below store the given value unchanged, including null or an empty string, and
	 * overwrite any earlier value; with no validation, setPackageSize("abc") is accepted as is.
	 */
	@Override
	public void setApkDeployTime(String apkDeployTime) {
		this.apkDeployTime = apkDeployTime;
	}

	@Override
	public void setApkDownloadPath(String apkDownloadPath) {
		this.apkDownloadPath = apkDownloadPath;
	}

	@Override
	public void setApkLastUpdateTime(String apkLastUpdateTime) {
		this.apkLastUpdateTime = apkLastUpdateTime;
	}

	@Override
	public void setApkVersion(String apkVersion) {
		this.apkVersion = apkVersion;
	}

	@Override
	public void setAppId(String appId) {
		this.appId = appId;
	}

	@Override
	public void setBannerDimension(String bannerDimension) {
		this.bannerDimension = bannerDimension;
	}

	@Override
	public void setBannerDownloadPath(String bannerDownloadPath) {
		this.bannerDownloadPath = bannerDownloadPath;
	}

	@Override
	public void setBannerType(String bannerType) {
		this.bannerType = bannerType;
	}

	@Override
	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	@Override
	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	@Override
	public void setCategoryType(String categoryType) {
		this.categoryType = categoryType;
	}

	@Override
	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}

	@Override
	public void setCommentStar(String commentStar) {
		this.commentStar = commentStar;
	}

	@Override
	public void setCreator(String creator) {
		this.creator = creator;
	}

	@Override
	public void setDescContent(String descContent) {
		this.descContent = descContent;
	}

	@Override
	public void setDownloadCount(String downloadCount) {
		this.downloadCount = downloadCount;
	}

	@Override
	public void setEmail(String email) {
		this.email = email;
	}

	@Override
	public void setExactCount(String exactCount) {
		this.exactCount = exactCount;
	}

	@Override
	public void setGameType(String gameType) {
		this.gameType = gameType;
	}

	@Override
	public void setGift(String gift) {
		this.gift = gift;
	}

	@Override
	public void setIconDimension(String iconDimension) {
		this.iconDimension = iconDimension;
	}

	@Override
	public void setIconDownloadPath(String iconDownloadPath) {
		this.iconDownloadPath = iconDownloadPath;
	}

	/**
	 * Accepts null, which returns the object to the id-less state it has after the no-argument
	 * constructor.
	 */
	@Override
	public void setId(Long id) {
		this.id = id;
	}

	@Override
	public void setIntegral(String integral) {
		this.integral = integral;
	}

	@Override
	public void setIsGoogleObtain(String isGoogleObtain) {
		this.isGoogleObtain = isGoogleObtain;
	}

	/**
	 * The md5 text is stored unchanged; no hashing or comparison happens in this class.
	 */
	@Override
	public void setMd5(String md5) {
		this.md5 = md5;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	@Override
	public void setPackageSize(String packageSize) {
		this.packageSize = packageSize;
	}

	@Override
	public void setProcessStatus(String processStatus) {
		this.processStatus = processStatus;
	}

	/**
	 * Setting a scroll path or dimension touches only that one field; the other slots, and this
	 * slot's partner field, keep their values.
	 */
	@Override
	public void setScroll0Dimension(String scroll0Dimension) {
		this.scroll0Dimension = scroll0Dimension;
	}

	@Override
	public void setScroll0DownloadPath(String scroll0DownloadPath) {
		this.scroll0DownloadPath = scroll0DownloadPath;
	}

	@Override
	public void setScroll1Dimension(String scroll1Dimension) {
		this.scroll1Dimension = scroll1Dimension;
	}

	@Override
	public void setScroll1DownloadPath(String scroll1DownloadPath) {
		this.scroll1DownloadPath = scroll1DownloadPath;
	}

	@Override
	public void setScroll2Dimension(String scroll2Dimension) {
		this.scroll2Dimension = scroll2Dimension;
	}

	@Override
	public void setScroll2DownloadPath(String scroll2DownloadPath) {
		this.scroll2DownloadPath = scroll2DownloadPath;
	}

	@Override
	public void setScroll3Dimension(String scroll3Dimension) {
		this.scroll3Dimension = scroll3Dimension;
	}

	@Override
	public void setScroll3DownloadPath(String scroll3DownloadPath) {
		this.scroll3DownloadPath = scroll3DownloadPath;
	}

	@Override
	public void setScroll4Dimension(String scroll4Dimension) {
		this.scroll4Dimension = scroll4Dimension;
	}

	@Override
	public void setScroll4DownloadPath(String scroll4DownloadPath) {
		this.scroll4DownloadPath = scroll4DownloadPath;
	}

	@Override
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	@Override
	public void setUserName(String userName) {
		this.userName = userName;
	}

	@Override
	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	@Override
	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	@Override
	public void setWebsite(String website) {
		this.website = website;
	}
}
