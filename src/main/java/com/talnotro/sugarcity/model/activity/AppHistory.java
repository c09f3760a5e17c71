/*
 * Holds one app exchange record: the app's name, URL and id, plus the exchange code, count, state,
 * time and code id. Every value, including the count and the time, is stored as a string with no
 * parsing or checks. The record can be filled through the nine-argument constructor or through the
 * setters.
 */
package com.talnotro.sugarcity.model.activity;

import com.talnotro.sugarcity.base.object.BaseObject;

public class AppHistory extends BaseObject {
	/**
	 * The id is a String here, unlike the Long id in Card.
	 */
	private String id;
	private String appName;// 应用名称
	private String appUrl;// 应用URL
	private String exchangCode; // 兑换码
	private String appId; // 应用id
	/**
	 * The count is held as text, so callers have to convert it before doing any arithmetic.
	 */
	private String exchangCnt; // 兑换次数
	private String exchangState;// 兑换状态
	private String exchangTime; // 兑换时间
	private String exchangId;// 兑换码id

	public AppHistory() {
	}
	
	/**
	 * The arguments follow the field declaration order, so values of the same String type can be
	 * swapped without any compile error.
	 */
	public AppHistory(String id, String appName, String appUrl,
			String exchangCode, String appId, String exchangCnt,
			String exchangState, String exchangTime, String exchangId) {
		this.id = id;
		this.appName = appName;
		this.appUrl = appUrl;
		this.exchangCode = exchangCode;
		this.appId = appId;
		this.exchangCnt = exchangCnt;
		this.exchangState = exchangState;
		this.exchangTime = exchangTime;
		this.exchangId = exchangId;
	}
	
	public String getAppId() {
		return appId;
	}
	public String getAppName() {
		return appName;
	}

	public String getAppUrl() {
		return appUrl;
	}

	public String getExchangCnt() {
		return exchangCnt;
	}

	public String getExchangCode() {
		return exchangCode;
	}

	public String getExchangId() {
		return exchangId;
	}

	public String getExchangState() {
		return exchangState;
	}

	public String getExchangTime() {
		return exchangTime;
	}

	public String getId() {
		return id;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setAppUrl(String appUrl) {
		this.appUrl = appUrl;
	}

	public void setExchangCnt(String exchangCnt) {
		this.exchangCnt = exchangCnt;
	}

	public void setExchangCode(String exchangCode) {
		this.exchangCode = exchangCode;
	}

	public void setExchangState(String exchangState) {
		this.exchangState = exchangState;
	}

	public void setExchangTime(String exchangTime) {
		this.exchangTime = exchangTime;
	}

	/**
	 * This pairs with getExchangId even though the setter name is spelled differently from the
	 * field and the getter.
	 */
	public void setExchangeId(String exchangId) {
		this.exchangId = exchangId;
	}

	public void setId(String id) {
		this.id = id;
	}

}
