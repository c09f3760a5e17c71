/*
 * Turns a JSON object with "fromVersion" and "value" into a versioned double setting, and renders
 * both fields in one line for log output.
 */
package com.bravimex.configelment;

import org.json.JSONException;
import org.json.JSONObject;

public final class DoubleElement extends VersionedElement {
    protected double value;

    /**
     * A JSONException from either lookup is printed rather than thrown, so callers get a non-null
     * element whose unread fields stay at 0.
     */
    public static DoubleElement fromJson(JSONObject json) {
        DoubleElement obj = null;

        try {
            obj = new DoubleElement();
            obj.setVersion(json.getInt("fromVersion"));
            obj.setValue(json.getDouble("value"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return obj;
    }

    public void setValue(double val) {
        value = val;
    }

    public String toString() {
        String s = "DoubleElement, Value:" + value + ", VersionNo:" + version;
        return s;
    }
}
