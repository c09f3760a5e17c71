/*
 * Holds one advertisement record as plain fields with getters and setters, and serves as the
 * element type of the Adses list. Every field is a String except ID, which is a Long and so may be
 * null. It extends BaseObject and adds nothing beyond field access.
 */
package com.talnotro.sugarcity.model.ad;

import com.talnotro.sugarcity.base.object.BaseObject;

public class Ads extends BaseObject {


    private String adsid;
    private String content;
    private String context;
    private String editorNotes;
    private String endTime;
    private String hasShow;
    /**
     * ID (Long) and id (String) are separate fields that differ only in letter case; setting one
     * leaves the other unchanged.
     */
    private Long ID;
    private String iconUrl;
    private String id;
    private String imageUrl;
    private String jumpPoint;
    private String jumpType;
    private String name;
    private String startTime;
    private String type;

    /**
     * Marked deprecated. Objects built this way start with every field null until setters fill
     * them.
     */
    @Deprecated
    public Ads() {
    }

    /**
     * Arguments are positional and their order differs from the field declarations: ID, id, type,
     * name, iconUrl, context, startTime, endTime, jumpType, jumpPoint, content, adsid, hasShow,
     * imageUrl, editorNotes. Fourteen of them are Strings, so swapping two still compiles without
     * complaint.
     */
    public Ads(Long ID, String id, String type, String name, String iconUrl, String context, String startTime, String endTime, String jumpType, String jumpPoint, String content, String adsid,String hasShow,String imageUrl,String editorNotes){
        this.ID = ID;
        this.id = id;
        this.type = type;
        this.name = name;
        this.iconUrl = iconUrl;
        this.context = context;
        this.startTime = startTime;
        this.endTime = endTime;
        this.jumpType = jumpType;
        this.jumpPoint = jumpPoint;
        this.content = content;
        this.adsid = adsid;
        this.hasShow = hasShow;
        this.imageUrl = imageUrl;
        this.editorNotes = editorNotes;
    }

    public String getAdsid() {
        return adsid;
    }

    public String getContent(){
        return content;
    }

    public String getContext() {
        return context;
    }

    public String getEditorNotes() {
        return editorNotes;
    }

    public String getEndTime() {
        return endTime;
    }

    /**
     * hasShow, startTime and endTime are all held as raw Strings; this class does no parsing or
     * validation of them.
     */
    public String getHasShow() {
        return hasShow;
    }

    public Long getID() {
        return ID;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getJumpPoint(){
        return jumpPoint;
    }

    public String getJumpType(){
        return jumpType;
    }

    public String getName() {
        return name;
    }

    public String getStartTime(){
        return startTime;
    }

    public String getType() {
        return type;
    }

    public void setAdsid(String adsid) {
        this.adsid = adsid;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public void setEditorNotes(String editorNotes) {
        this.editorNotes = editorNotes;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setHasShow(String hasShow) {
        this.hasShow = hasShow;
    }

    public void setID(Long ID) {
        this.ID = ID;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setJumpPoint(String jumpPoint){
        this.jumpPoint = jumpPoint;
    }

    public void setJumpType(String jumpType) {
        this.jumpType = jumpType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setType(String type) {
        this.type = type;
    }

}
