/*
 * Holds one apply record for the applying screen as plain bean fields, which the list parser fills
 * through the setters.
 */
package com.talnotro.sugarcity.model.history;

import com.talnotro.sugarcity.base.object.BaseObject;

/**
 * One pending application of the applying screen: its type, code, state and time.
 */
public class Applying extends BaseObject {

    /**
     * The id is a boxed Long, so it stays null until it is set, unlike a primitive, which would
     * default to 0.
     */
    private Long id;
    private String type;
    private String code;
    private String state;
    /**
     * The time is kept as the text received and is never parsed into a date type here.
     */
    private String time;

    public Applying() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
