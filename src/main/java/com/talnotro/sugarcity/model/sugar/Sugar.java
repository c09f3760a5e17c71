/*
 * Record of a point entry for a user. Every field, including id and both time values, is kept as a
 * String. It has only the implicit no-argument constructor, so instances are filled through
 * setters.
 */
package com.talnotro.sugarcity.model.sugar;

import com.talnotro.sugarcity.base.object.BaseObject;

public class Sugar extends BaseObject {
    private String create_time;
    private String id;
    private String now_time;
    /**
     * Kept as text, so any numeric use needs parsing by the caller.
     */
    private String point;
    private String userId;

    public String getCreate_time() {
        return this.create_time;
    }

    public String getId() {
        return this.id;
    }

    public String getNow_time() {
        return this.now_time;
    }

    public String getPoint() {
        return this.point;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNow_time(String now_time) {
        this.now_time = now_time;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
