/*
 * Holds a smaller game record than MyGameApp: id, appId, name, packageName, update time, game
 * type, three category fields, package size and download count, all Strings except the Long id. It
 * extends BaseObject directly, and its accessors are plain methods with no @Override, filled
 * either through setters or the eleven-argument constructor.
 */
package com.talnotro.sugarcity.model.app;

import com.talnotro.sugarcity.base.object.BaseObject;

public class RecommendApp extends BaseObject {
	
	private Long id;  
	private String appId;
	private String name;
	private String packageName;
	private String updateTime;
	private String gameType;
	private String categoryId;
	private String categoryName;
	private String categoryType;
	private String packageSize;
	/**
	 * Kept as text like the other counts, so a value such as "1200" is compared as a String unless
	 * a caller converts it.
	 */
	private String downloadCount;
	
	

	public String getDownloadCount() {
		return downloadCount;
	}

	/**
	 * Accepts null, which getId then returns unchanged.
	 */
	public void setId(Long id) {
		this.id = id;
	}

	public void setDownloadCount(String downloadCount) {
		this.downloadCount = downloadCount;
	}

	public String getPackageSize() {
		return packageSize;
	}

	public void setPackageSize(String packageSize) {
		this.packageSize = packageSize;
	}

	public String getCategoryType() {
		return categoryType;
	}

	public void setCategoryType(String categoryType) {
		this.categoryType = categoryType;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getGameType() {
		return gameType;
	}

	public void setGameType(String gameType) {
		this.gameType = gameType;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public Long getId() {
		return id;
	}
	
	

	/**
	 * Leaves id and every String null until setters run.
	 */
	public RecommendApp() {
		super();
	}

	/**
	 * Assigns eleven values by position; the ten String parameters share one type, so swapping
	 * two, such as categoryId and categoryName, compiles and stores each in the wrong field.
	 */
	public RecommendApp(Long id, String appId,
			String name, String packageName, String updateTime,
			String gameType, String categoryId, String categoryName,
			String categoryType, String packageSize, String downloadCount) {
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
	}
	

}
