/*
 * Holds one card pack: its id, name, icon, face value, exchangeable quantity, exchange code, point
 * cost, description, description URL and update time. The id is a boxed Long. Every other value,
 * including the quantity, the points and the time, is a string that is stored as given, with no
 * parsing. The record can be built through the eleven-argument constructor or through the setters.
 */
package com.talnotro.sugarcity.model.activity;

import com.talnotro.sugarcity.base.object.BaseObject;

/**
 * 卡包
 */
public class Card extends BaseObject {
	/**
	 * Boxed Long, so getId returns null until it is set.
	 */
	private Long id;
	private String cardsId; // 卡包ID
	private String cardsName; // 卡包名称
	private String cardsIconUrl; // 卡包Icon
	private String cardsValue; // 卡包面值
	/**
	 * The exchangeable quantity is kept as text. Any comparison or arithmetic needs an explicit
	 * conversion by the caller.
	 */
	private String cardsExcNum; // 卡包可兑换数量
	private String cardsExcCode; // 兑换码
	/**
	 * The point cost is text as well, so for example "100" has to be parsed before it can be
	 * checked against a balance.
	 */
	private String cardsPoints; // 兑换所需积分
	private String cardsDesc; // 卡包描述
	private String descUrl; // 描述网址
	private String updateTime; // 更新时间

	public Card() {
	}
	
	/**
	 * The arguments are assigned in field order. Ten of them are Strings, so getting the order
	 * wrong still compiles.
	 */
	public Card(Long id, String cardsId, String cardsName, String cardsIconUrl,
			String cardsValue, String cardsExcNum, String cardsExcCode,
			String cardsPoints, String cardsDesc, String descUrl,
			String updateTime) {
		this.id = id;
		this.cardsId = cardsId;
		this.cardsName = cardsName;
		this.cardsIconUrl = cardsIconUrl;
		this.cardsValue = cardsValue;
		this.cardsExcNum = cardsExcNum;
		this.cardsExcCode = cardsExcCode;
		this.cardsPoints = cardsPoints;
		this.cardsDesc = cardsDesc;
		this.descUrl = descUrl;
		this.updateTime = updateTime;
	}

	public String getCardsDesc() {
		return cardsDesc;
	}

	public String getCardsExcCode() {
		return cardsExcCode;
	}

	public String getCardsExcNum() {
		return cardsExcNum;
	}

	public String getCardsIconUrl() {
		return cardsIconUrl;
	}

	public String getCardsId() {
		return cardsId;
	}

	public String getCardsName() {
		return cardsName;
	}

	public String getCardsPoints() {
		return cardsPoints;
	}

	public String getCardsValue() {
		return cardsValue;
	}

	public String getDescUrl() {
		return descUrl;
	}

	public Long getId() {
		return id;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setCardsDesc(String cardsDesc) {
		this.cardsDesc = cardsDesc;
	}

	public void setCardsExcCode(String cardsExcCode) {
		this.cardsExcCode = cardsExcCode;
	}

	public void setCardsExcNum(String cardsExcNum) {
		this.cardsExcNum = cardsExcNum;
	}

	public void setCardsIconUrl(String cardsIconUrl) {
		this.cardsIconUrl = cardsIconUrl;
	}

	public void setCardsId(String cardsId) {
		this.cardsId = cardsId;
	}

	public void setCardsName(String cardsName) {
		this.cardsName = cardsName;
	}

	public void setCardsPoints(String cardsPoints) {
		this.cardsPoints = cardsPoints;
	}

	public void setCardsValue(String cardsValue) {
		this.cardsValue = cardsValue;
	}

	public void setDescUrl(String descUrl) {
		this.descUrl = descUrl;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
}
