/*
 * Builds a versioned boolean setting from a JSON object's "fromVersion" and "value" keys, and
 * formats both fields for logging.
 */
package com.bravimex.configelment;

import org.json.JSONException;
import org.json.JSONObject;

public final class BooleanElement extends VersionedElement {
    protected boolean value;

    /**
     * A missing or mistyped key only prints a stack trace, and the element is still returned with
     * defaults (version 0, false) for any field not yet read.
     */
    public static BooleanElement fromJson(JSONObject json) {
        BooleanElement obj = null;

        try {
            obj = new BooleanElement();
            obj.setVersion(json.getInt("fromVersion"));
            obj.setValue(json.getBoolean("value"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return obj;
    }

    public void setValue(boolean val) {
        value = val;
    }

    public String toString() {
        String s = "BooleanElement, Value:" + value + ", VersionNo:" + version;
        return s;
    }
}
