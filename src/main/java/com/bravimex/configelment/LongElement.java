/*
 * Holds a long setting plus its starting version, parsed from the "fromVersion" and "value" keys
 * of a JSON object.
 */
package com.bravimex.configelment;

import org.json.JSONException;
import org.json.JSONObject;

public final class LongElement extends VersionedElement {
    protected long value;

    /**
     * "fromVersion" is read as an int while "value" is read as a long; on failure the partly
     * filled element is still returned.
     */
    public static LongElement fromJson(JSONObject json) {
        LongElement obj = null;

        try {
            obj = new LongElement();
            obj.setVersion(json.getInt("fromVersion"));
            obj.setValue(json.getLong("value"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return obj;
    }

    public void setValue(long val) {
        value = val;
    }

    public String toString() {
        String s = "LongElement, Value:" + value + ", VersionNo:" + version;
        return s;
    }
}
