/*
 * Holds one ranking row for a currency: identifying strings, an icon URL, three numeric figures as
 * doubles, three supply and capitalisation figures as Strings, and an update time. It is a
 * BaseObject subclass with only plain getters and setters.
 */
package com.talnotro.sugarcity.model.headLine;

import com.talnotro.sugarcity.base.object.BaseObject;

public class Ranks extends BaseObject {

    private Long id; // 本地id
    private String currency; // 缩写
    private String name; // 简称
    private String describe; // 全名
    private String iconUrl;

    /**
     * These are primitive doubles that read 0.0 when unset, so here an unset figure cannot be told
     * apart from a real zero.
     */
    private double price; // 价格
    private double vol; // 24h交易额
    private double change; // 涨幅

    /**
     * Unlike price, vol and change, these are kept as Strings, so they must be parsed before any
     * arithmetic.
     */
    private String maxSupply;
    private String supply;
    private String marketCap;

    /**
     * A primitive long that starts at 0. Nothing in this class fixes its unit or updates it
     * automatically.
     */
    private long updateTime;

    public Ranks() {
    }

    /**
     * price, vol and change are three adjacent doubles, and maxSupply, supply and marketCap are
     * three adjacent Strings. Swapping any pair within either group still compiles, so keep the
     * argument order exact.
     */
    public Ranks(Long id, String currency, String name, String describe, String iconUrl, double price, double vol, double change, String maxSupply, String supply, String marketCap, long updateTime) {
        this.id = id;
        this.currency = currency;
        this.name = name;
        this.describe = describe;
        this.iconUrl = iconUrl;
        this.price = price;
        this.vol = vol;
        this.change = change;
        this.maxSupply = maxSupply;
        this.supply = supply;
        this.marketCap = marketCap;
        this.updateTime = updateTime;
    }

    public double getChange() {
        return change;
    }

    public String getCurrency() {
        return currency;
    }

    public String getDescribe() {
        return describe;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public Long getId() {
        return id;
    }

    public String getMarketCap() {
        return marketCap;
    }

    public String getMaxSupply() {
        return maxSupply;
    }

    public String getName() {
        return name;
    }

    public double getPrice() {
        return price;
    }

    public String getSupply() {
        return supply;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public double getVol() {
        return vol;
    }

    public void setChange(double change) {
        this.change = change;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setMarketCap(String marketCap) {
        this.marketCap = marketCap;
    }

    public void setMaxSupply(String maxSupply) {
        this.maxSupply = maxSupply;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setSupply(String supply) {
        this.supply = supply;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setVol(double vol) {
        this.vol = vol;
    }
}
