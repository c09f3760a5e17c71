/*
 * Parses a string setting and its starting version from JSON, and renders both in a one-line
 * description.
 */
package com.bravimex.configelment;

import org.json.JSONException;
import org.json.JSONObject;

public final class StringElement extends VersionedElement {
    protected String value;

    /**
     * If "value" is absent the element comes back with a null value, because the catch only prints
     * the exception.
     */
    public static StringElement fromJson(JSONObject json) {
        StringElement obj = null;

        try {
            obj = new StringElement();
            obj.setVersion(json.getInt("fromVersion"));
            obj.setValue(json.getString("value"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return obj;
    }

    public void setValue(String val) {
        value = val;
    }

    public String toString() {
        // A null value prints as "null" through string concatenation.
        String s = "StringElement, Value:" + value + ", VersionNo:" + version;
        return s;
    }
}
