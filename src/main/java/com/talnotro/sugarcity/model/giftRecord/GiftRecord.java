/*
 * Plain data holder for a named gift, holding a code and its begin, end and activity end times,
 * all kept as Strings. It extends only Object, so none of BaseObject's behaviour applies to it.
 */
package com.talnotro.sugarcity.model.giftRecord;

public class GiftRecord {

    private String giftName;
    /**
     * The time fields are stored exactly as given. Nothing parses or orders them, so a begin time
     * later than the end time is accepted without error.
     */
    private String giftBeginTime;
    private String giftEndTime;
    private String giftExcCode;
    private String giftActivityEndTime;

    /**
     * Leaves every field null until its setter is called.
     */
    public GiftRecord() {
    }

    public GiftRecord(String giftName, String giftBeginTime, String giftEndTime, String giftExcCode, String giftActivityEndTime) {
        this.giftName = giftName;
        this.giftBeginTime = giftBeginTime;
        this.giftEndTime = giftEndTime;
        this.giftExcCode = giftExcCode;
        this.giftActivityEndTime = giftActivityEndTime;
    }

    public String getGiftActivityEndTime() {
        return giftActivityEndTime;
    }

    public String getGiftBeginTime() {
        return giftBeginTime;
    }

    public String getGiftEndTime() {
        return giftEndTime;
    }

    public String getGiftExcCode() {
        return giftExcCode;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftActivityEndTime(String giftActivityEndTime) {
        this.giftActivityEndTime = giftActivityEndTime;
    }

    public void setGiftBeginTime(String giftBeginTime) {
        this.giftBeginTime = giftBeginTime;
    }

    public void setGiftEndTime(String giftEndTime) {
        this.giftEndTime = giftEndTime;
    }

    public void setGiftExcCode(String giftExcCode) {
        this.giftExcCode = giftExcCode;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }
}
