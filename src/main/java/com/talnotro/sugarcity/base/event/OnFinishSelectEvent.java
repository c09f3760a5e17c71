package com.talnotro.sugarcity.base.event;

import com.talnotro.sugarcity.base.object.BaseObjects;

import java.util.EventObject;

/**
 * Hands the outcome of one request to its listener: the loaded list, the raw reply, whether the
 * network failed, the reply's code and message, whether the task was cancelled, and whether the
 * session had expired and was refreshed (the caller may then send the request again).
 */
public class OnFinishSelectEvent extends EventObject {

    public OnFinishSelectEvent(Object source, BaseObjects data, String xml, boolean networkError,
                               String code, String message, boolean cancelled, boolean sidExpired) {
        super(source);
        this.data = data;
        this.xml = xml;
        this.networkError = networkError;
        this.code = code;
        this.message = message;
        this.cancelled = cancelled;
        this.sidExpired = sidExpired;
    }

    public BaseObjects data;
    public String xml;
    public boolean networkError;
    public String code;
    public String message;
    public boolean cancelled;
    public boolean sidExpired;
}
