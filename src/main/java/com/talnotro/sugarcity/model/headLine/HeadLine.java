/*
 * Carries one headline's title, description, content, thumbnail and publication date as plain
 * fields with getters and setters, on top of BaseObject.
 */
package com.talnotro.sugarcity.model.headLine;

import com.talnotro.sugarcity.base.object.BaseObject;

public class HeadLine extends BaseObject {

    /**
     * There are two separate identifiers. headLineID is a nullable Long, while id is a primitive
     * long that reads 0 until set. Neither one is derived from the other.
     */
    private Long headLineID;

    private long id;

    private String content;
    /**
     * pubdate is kept as the String it was given, and nothing here parses it.
     */
    private String pubdate;
    private String thumbnail;
    private String title;
    private String description;

    /**
     * All String fields and headLineID start null, and id starts at 0.
     */
    public HeadLine() {
    }

    public HeadLine(Long headLineID, long id, String content, String pubdate, String thumbnail, String title, String description) {
        this.headLineID = headLineID;
        this.id = id;
        this.content = content;
        this.pubdate = pubdate;
        this.thumbnail = thumbnail;
        this.title = title;
        this.description = description;
    }

    public String getContent() {
        return content;
    }

    public String getDescription() {
        return description;
    }

    public Long getHeadLineID() {
        return headLineID;
    }

    public long getId() {
        return id;
    }

    public String getPubdate() {
        return pubdate;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setHeadLineID(Long headLineID) {
        this.headLineID = headLineID;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setPubdate(String pubdate) {
        this.pubdate = pubdate;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
