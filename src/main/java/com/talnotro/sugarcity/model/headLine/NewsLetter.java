/*
 * Holds one newsletter item: text content, an optional link with its label, a grade, a highlight
 * colour string, a creation time, and up and down counters. It is a BaseObject subclass whose
 * accessors only read or write fields.
 */
package com.talnotro.sugarcity.model.headLine;

import com.talnotro.sugarcity.base.object.BaseObject;

public class NewsLetter extends BaseObject {

    /**
     * newsLetterID is a nullable Long, separate from the primitive int id, which is 0 until
     * assigned.
     */
    private Long newsLetterID;

    private int id;

    private String content;
    private String link_name;
    private String link;

    private int grade;
    private String highlight_color;

    /**
     * created_at is a long and the two counters are ints. Nothing here increments the counters or
     * checks that they stay non-negative, and the setters store any value.
     */
    private long created_at;
    private int up_counts;
    private int down_counts;

    public NewsLetter() {
    }

    /**
     * id, grade, up_counts and down_counts are all int parameters, so passing them in the wrong
     * order still compiles. Keep the declared order: id second, grade sixth, and the two counters
     * last.
     */
    public NewsLetter(Long newsLetterID, int id, String content, String link_name, String link, int grade, String highlight_color, long created_at, int up_counts, int down_counts) {
        this.newsLetterID = newsLetterID;
        this.id = id;
        this.content = content;
        this.link_name = link_name;
        this.link = link;
        this.grade = grade;
        this.highlight_color = highlight_color;
        this.created_at = created_at;
        this.up_counts = up_counts;
        this.down_counts = down_counts;
    }

    public String getContent() {
        return content;
    }

    /**
     * Accessor names keep the underscores of the fields, so created_at is read by getCreated_at
     * and written by setCreated_at.
     */
    public long getCreated_at() {
        return created_at;
    }

    public int getDown_counts() {
        return down_counts;
    }

    public int getGrade() {
        return grade;
    }

    public String getHighlight_color() {
        return highlight_color;
    }

    public int getId() {
        return id;
    }

    public String getLink() {
        return link;
    }

    public String getLink_name() {
        return link_name;
    }

    public Long getNewsLetterID() {
        return newsLetterID;
    }

    public int getUp_counts() {
        return up_counts;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public void setDown_counts(int down_counts) {
        this.down_counts = down_counts;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public void setHighlight_color(String highlight_color) {
        this.highlight_color = highlight_color;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setLink_name(String link_name) {
        this.link_name = link_name;
    }

    public void setNewsLetterID(Long newsLetterID) {
        this.newsLetterID = newsLetterID;
    }

    public void setUp_counts(int up_counts) {
        this.up_counts = up_counts;
    }
}
