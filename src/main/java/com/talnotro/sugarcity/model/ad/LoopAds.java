/*
 * Holds one record of the LoopAdses list as nine String fields with getters and setters. It
 * extends BaseObject and adds no logic.
 */
package com.talnotro.sugarcity.model.ad;

import com.talnotro.sugarcity.base.object.BaseObject;

public class LoopAds extends BaseObject {

    private String adsName;
    private String adsStatus;
    private String content;
    private String createTime;
    private String grayLevel;
    private String id;
    private String jumpType;
    private String jumpUrl;
    private String updateTime;

    /**
     * Leaves every field null until it is set.
     */
    public LoopAds() {
    }

    /**
     * Arguments are positional and not in field order: id, content, adsStatus, createTime,
     * jumpType, jumpUrl, updateTime, adsName, grayLevel. All nine are Strings, so a swapped pair
     * still compiles.
     */
    public LoopAds(String id, String content, String adsStatus, String createTime, String jumpType, String jumpUrl, String updateTime, String adsName, String grayLevel) {

        this.id =id;
        this.content = content;
        this.adsStatus = adsStatus;
        this.createTime = createTime;
        this.jumpType = jumpType;
        this.jumpUrl = jumpUrl;
        this.updateTime = updateTime;
        this.adsName = adsName;
        this.grayLevel = grayLevel;
    }

    public String getAdsName() {
        return adsName;
    }

    /**
     * adsStatus, grayLevel and the time fields are raw Strings; nothing here parses or checks
     * them.
     */
    public String getAdsStatus() {
        return adsStatus;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getGrayLevel() {
        return grayLevel;
    }

    public String getId() {
        return id;
    }

    public String getJumpType() {
        return jumpType;
    }

    /**
     * jumpUrl is returned as stored, with no URL validation.
     */
    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setAdsName(String adsName) {
        this.adsName = adsName;
    }

    public void setAdsStatus(String adsStatus) {
        this.adsStatus = adsStatus;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setGrayLevel(String grayLevel) {
        this.grayLevel = grayLevel;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setJumpType(String jumpType) {
        this.jumpType = jumpType;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
