/*
 * Holds one category record for the h5 model layer. It overrides every accessor of the
 * model.category Category so that values live in this class's own package-private fields. Only the
 * fields marked with JsonField are read and written by Category$$JsonObjectMapper. The fields id,
 * statesName, jumpType, jumpPoint, grayScale, startTime and endTime can only be reached through
 * their setters and getters, so they never appear in JSON produced or consumed by that mapper.
 */
package com.talnotro.sugarcity.h5Model;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class Category extends com.talnotro.sugarcity.model.category.Category {
    /**
     * Boxed Long, so getId returns null until setId is called. It has no JsonField mark and is
     * never filled from JSON.
     */
    Long id;
    @JsonField(name = "catId")
    String catId;
    @JsonField(name = "type")
    String type;
    @JsonField(name = "name")
    String name;
    @JsonField(name = "isHot")
    String isHot;
    /**
     * This field and the five after it have no JsonField mark, so the generated mapper neither
     * reads nor writes them.
     */
    String statesName;
    @JsonField(name = "iconUrl")
    String iconUrl;
    String jumpType;
    String jumpPoint;
    String grayScale;
    String startTime;
    String endTime;
    /**
     * Primitive int, so it defaults to 0 when the key is missing or cannot be converted on parse.
     */
    @JsonField(name = "ordby")
    int ordby;
    @JsonField(name = "gameType")
    String gameType;

    /**
     * Each accessor overrides the parent class, so code that holds this object through the
     * model.category Category type reads and writes these fields through dynamic dispatch.
     */
    @Override
    public String getCatId() {
        return catId;
    }

    @Override
    public String getEndTime() {
        return endTime;
    }

    @Override
    public String getGameType() {
        return gameType;
    }

    @Override
    public String getGrayScale() {
        return grayScale;
    }

    @Override
    public String getIconUrl() {
        return iconUrl;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public String getIsHot() {
        return isHot;
    }

    @Override
    public String getJumpPoint() {
        return jumpPoint;
    }

    @Override
    public String getJumpType() {
        return jumpType;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getOrdby() {
        return ordby;
    }

    @Override
    public String getStartTime() {
        return startTime;
    }

    @Override
    public String getStatesName() {
        return statesName;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public void setCatId(String catId) {
        this.catId = catId;
    }

    @Override
    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    @Override
    public void setGameType(String gameType) {
        this.gameType = gameType;
    }

    @Override
    public void setGrayScale(String grayScale) {
        this.grayScale = grayScale;
    }

    @Override
    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public void setIsHot(String isHot) {
        this.isHot = isHot;
    }

    @Override
    public void setJumpPoint(String jumpPoint) {
        this.jumpPoint = jumpPoint;
    }

    @Override
    public void setJumpType(String jumpType) {
        this.jumpType = jumpType;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void setOrdby(int ordby) {
        this.ordby = ordby;
    }

    @Override
    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    @Override
    public void setStatesName(String statesName) {
        this.statesName = statesName;
    }

    @Override
    public void setType(String type) {
        this.type = type;
    }
}
