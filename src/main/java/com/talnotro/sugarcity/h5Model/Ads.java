/*
 * Holds one ad as parsed from JSON. LoganSquare's @JsonObject and @JsonField tie each string field
 * to a key. Every getter and setter overridden from the model Ads class reads or writes the fields
 * declared here. All values, including times and the show flag, are kept as raw strings with no
 * parsing or checks.
 */
package com.talnotro.sugarcity.h5Model;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * 广告实体类
 */
@JsonObject
public class Ads extends com.talnotro.sugarcity.model.ad.Ads {
    /**
     * The JSON key is lowercase adsid while the field is adsId; the mapper reaches it through
     * setAdsid and getAdsid.
     */
    @JsonField(name = "adsid")
    private String adsId;
    @JsonField(name = "content")
    private String content;
    @JsonField(name = "context")
    private String context;
    @JsonField(name = "endTime")
    private String endTime;
    /**
     * Kept as text, so a JSON true arrives as "true" rather than a boolean.
     */
    @JsonField(name = "hasShow")
    private String hasShow;
    private Long longId;
    @JsonField(name = "iconUrl")
    private String iconUrl;
    /**
     * String id from the JSON key id, separate from the Long longId above.
     */
    @JsonField(name = "id")
    private String id;
    @JsonField(name = "jumpPoint")
    private String jumpPoint;
    @JsonField(name = "jumpType")
    private String jumpType;
    @JsonField(name = "name")
    private String name;
    @JsonField(name = "startTime")
    private String startTime;
    @JsonField(name = "type")
    private String type;

    @Override
    public String getAdsid() {
        return this.adsId;
    }

    @Override
    public String getContent() {
        return this.content;
    }

    @Override
    public String getContext() {
        return this.context;
    }

    @Override
    public String getEndTime() {
        return this.endTime;
    }

    @Override
    public String getHasShow() {
        return this.hasShow;
    }

    /**
     * getID (Long, longId) and getId (String, id) differ only in case and return different fields.
     */
    @Override
    public Long getID() {
        return this.longId;
    }

    @Override
    public String getIconUrl() {
        return this.iconUrl;
    }

    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public String getJumpPoint() {
        return this.jumpPoint;
    }

    @Override
    public String getJumpType() {
        return this.jumpType;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public String getStartTime() {
        return this.startTime;
    }

    @Override
    public String getType() {
        return this.type;
    }

    /**
     * Setters assign directly; null is stored as given, and the mapper then omits that key when
     * serializing.
     */
    @Override
    public void setAdsid(String paramString) {
        this.adsId = paramString;
    }

    @Override
    public void setContent(String paramString) {
        this.content = paramString;
    }

    @Override
    public void setContext(String paramString) {
        this.context = paramString;
    }

    @Override
    public void setEndTime(String paramString) {
        this.endTime = paramString;
    }

    @Override
    public void setHasShow(String paramString) {
        this.hasShow = paramString;
    }

    @Override
    public void setID(Long paramLong) {
        this.longId = paramLong;
    }

    @Override
    public void setIconUrl(String paramString) {
        this.iconUrl = paramString;
    }

    @Override
    public void setId(String paramString) {
        this.id = paramString;
    }

    @Override
    public void setJumpPoint(String paramString) {
        this.jumpPoint = paramString;
    }

    @Override
    public void setJumpType(String paramString) {
        this.jumpType = paramString;
    }

    @Override
    public void setName(String paramString) {
        this.name = paramString;
    }

    @Override
    public void setStartTime(String paramString) {
        this.startTime = paramString;
    }

    @Override
    public void setType(String paramString) {
        this.type = paramString;
    }
}
