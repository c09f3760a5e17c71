/*
 * Reads an int setting, and the version it applies from, out of a JSON object, with a one-line
 * description for logging.
 */
package com.bravimex.configelment;

import org.json.JSONException;
import org.json.JSONObject;

public final class IntElement extends VersionedElement {
    protected int value;

    /**
     * A missing or non-numeric key prints a stack trace, and the element comes back with 0 left in
     * any field not yet read.
     */
    public static IntElement fromJson(JSONObject json) {
        IntElement obj = null;

        try {
            obj = new IntElement();
            obj.setVersion(json.getInt("fromVersion"));
            obj.setValue(json.getInt("value"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return obj;
    }

    public void setValue(int val) {
        value = val;
    }

    public String toString() {
        String s = "IntElement, Value:" + value + ", VersionNo:" + version;
        return s;
    }
}
