/*
 * Holds one parsed entry: the "id" attribute and the joined text of a "gc" element, each null
 * until set.
 */
package com.talnotro.sugarcity.common.utils.xml;

public class XmlItem {
    private String id;
    private String value;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
