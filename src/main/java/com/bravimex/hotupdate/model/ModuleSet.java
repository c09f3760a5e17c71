/*
 * A raw HashMap whose String keys are lowercased on both write and read. The overridden get and
 * put route through these methods, so lookups ignore case.
 */
package com.bravimex.hotupdate.model;

import java.util.HashMap;

public class ModuleSet extends HashMap {
    public String getModule(Object key) {
        String result = null;
        // A key that is not a String returns null without touching the map.
        if (key instanceof String) {
            key = ((String) key).toLowerCase();
            result = (String) super.get(key);
        }
        return result;
    }


    public String putModule(String key, String value) {
        // For example, putModule("Home", x) followed by get("HOME") returns x. A null key throws
        // NullPointerException here.
        key = key.toLowerCase();
        return (String) super.put(key, value);
    }


    @Override
    public Object get(Object key) {
        return getModule(key);
    }

    @Override
    public Object put(Object key, Object value) {
        return putModule((String) key, (String) value);
    }

}
