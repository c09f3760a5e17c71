/*
 * Holds one game gift pack: its ids, name, icon, exchangeable quantity, exchange code, point cost,
 * description, and three time values for the gift's begin, its end and the end of its activity.
 * All eleven fields are strings that are stored and returned unchanged. Nothing checks that the
 * begin time comes before either end time, or that the quantity and points are numeric. The record
 * is filled either by the eleven-argument constructor or by the setters.
 */
package com.talnotro.sugarcity.model.activity;

import com.talnotro.sugarcity.base.object.BaseObject;

/**
 * 游戏礼包
 */
public class GiftGame extends BaseObject {
    /**
     * A String record id, kept apart from giftId. Both are plain text.
     */
    private String id;
    private String giftId;
    private String giftName;
    private String giftIconUrl;
    /**
     * The quantity and the point cost below are both text, so callers must parse them before
     * comparing or counting.
     */
    private String giftExcNum;
    private String giftExcCode;
    private String giftPoints;
    private String giftDesc;
    /**
     * The three time fields are raw strings with no format enforced here, so their order and
     * format depend entirely on whatever source supplies them.
     */
    private String giftBeginTime;
    private String giftEndTime;
    private String giftActivityEndTime;

    public GiftGame() {
    }

    /**
     * All eleven parameters are Strings assigned in field order, so passing them in the wrong
     * order compiles without warning.
     */
    public GiftGame(String id, String giftId, String giftName,
                    String giftIconUrl, String giftExcNum, String giftExcCode,
                    String giftPoints, String giftDesc, String giftBeginTime,
                    String giftEndTime, String giftActivityEndTime) {
        this.id = id;
        this.giftId = giftId;
        this.giftName = giftName;
        this.giftIconUrl = giftIconUrl;
        this.giftExcNum = giftExcNum;
        this.giftExcCode = giftExcCode;
        this.giftPoints = giftPoints;
        this.giftDesc = giftDesc;
        this.giftBeginTime = giftBeginTime;
        this.giftEndTime = giftEndTime;
        this.giftActivityEndTime = giftActivityEndTime;
    }

    public String getGiftActivityEndTime() {
        return giftActivityEndTime;
    }

    public String getGiftBeginTime() {
        return giftBeginTime;
    }

    public String getGiftDesc() {
        return giftDesc;
    }

    public String getGiftEndTime() {
        return giftEndTime;
    }

    public String getGiftExcCode() {
        return giftExcCode;
    }

    public String getGiftExcNum() {
        return giftExcNum;
    }

    public String getGiftIconUrl() {
        return giftIconUrl;
    }

    public String getGiftId() {
        return giftId;
    }

    public String getGiftName() {
        return giftName;
    }

    public String getGiftPoints() {
        return giftPoints;
    }

    public String getId() {
        return id;
    }

    public void setGiftActivityEndTime(String giftActivityEndTime) {
        this.giftActivityEndTime = giftActivityEndTime;
    }

    public void setGiftBeginTime(String giftBeginTime) {
        this.giftBeginTime = giftBeginTime;
    }

    public void setGiftDesc(String giftDesc) {
        this.giftDesc = giftDesc;
    }

    public void setGiftEndTime(String giftEndTime) {
        this.giftEndTime = giftEndTime;
    }

    public void setGiftExcCode(String giftExcCode) {
        this.giftExcCode = giftExcCode;
    }

    public void setGiftExcNum(String giftExcNum) {
        this.giftExcNum = giftExcNum;
    }

    public void setGiftIconUrl(String giftIconUrl) {
        this.giftIconUrl = giftIconUrl;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public void setGiftPoints(String giftPoints) {
        this.giftPoints = giftPoints;
    }

    public void setId(String id) {
        this.id = id;
    }
}
