/*
 * Holds one entry of the card voucher history: the entry id, voucher name, exchange code, icon,
 * face value, description, description URL, quantity and creation time. Every field, including the
 * numeric-looking quantity and the time, is a string stored exactly as given. Instances are built
 * empty and filled with setters, or filled at once by the nine-argument constructor.
 */
package com.talnotro.sugarcity.model.activity;

import com.talnotro.sugarcity.base.object.BaseObject;

/**
 * 卡券历史信息
 */
public class CardHistory extends BaseObject{
    /**
     * The id is a String, unlike the Long id of Card.
     */
    private String id;
    private String cardsName;//卡券名称
    private String code;//兑换码
    private String cardsIconUrl;//卡券图标
    private String cardsValue;//卡券面值
    private String cardsDesc;//卡券描述
    private String descUrl;//介绍网址
    /**
     * The quantity is text, so counting or summing entries needs a conversion first.
     */
    private String cnt;//数量
    private String createTime;//创建时间

    public CardHistory() {
    }

    /**
     * Takes every value in field order. All nine parameters are Strings, so swapped arguments are
     * not caught at compile time.
     */
    public CardHistory(String id, String cardsName, String code,
                       String cardsIconUrl, String cardsValue, String cardsDesc,
                       String descUrl, String cnt, String createTime) {
        super();
        this.id = id;
        this.cardsName = cardsName;
        this.code = code;
        this.cardsIconUrl = cardsIconUrl;
        this.cardsValue = cardsValue;
        this.cardsDesc = cardsDesc;
        this.descUrl = descUrl;
        this.cnt = cnt;
        this.createTime = createTime;
    }

    public String getCardsDesc() {
        return cardsDesc;
    }

    public String getCardsIconUrl() {
        return cardsIconUrl;
    }

    public String getCardsName() {
        return cardsName;
    }

    public String getCardsValue() {
        return cardsValue;
    }

    public String getCnt() {
        return cnt;
    }

    public String getCode() {
        return code;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDescUrl() {
        return descUrl;
    }

    public String getId() {
        return id;
    }

    public void setCardsDesc(String cardsDesc) {
        this.cardsDesc = cardsDesc;
    }

    public void setCardsIconUrl(String cardsIconUrl) {
        this.cardsIconUrl = cardsIconUrl;
    }

    public void setCardsName(String cardsName) {
        this.cardsName = cardsName;
    }

    public void setCardsValue(String cardsValue) {
        this.cardsValue = cardsValue;
    }

    public void setCnt(String cnt) {
        this.cnt = cnt;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDescUrl(String descUrl) {
        this.descUrl = descUrl;
    }

    public void setId(String id) {
        this.id = id;
    }
}
