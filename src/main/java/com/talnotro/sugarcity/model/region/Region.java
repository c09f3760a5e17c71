/*
 * Plain data holder for a region record with a numeric id, a display name, a code, a pinyin value
 * and a parent reference. It extends BaseObject and adds only field accessors, with no validation
 * or defaults.
 */
package com.talnotro.sugarcity.model.region;

import com.talnotro.sugarcity.base.object.BaseObject;

public class Region extends BaseObject {
    private Long id;
    private String name;
    private String code;
    private String pinyin;
    /**
     * Held as a String even though id is a Long, so matching a child to its parent means
     * converting one side. A null is stored as given.
     */
    private String parentId;

    public Region() {
    }

    public Region(Long id, String name, String code, String pinyin, String parentId) {
        this.id = id;
        this.name = name;
        this.code = code;
        this.pinyin = pinyin;
        this.parentId = parentId;
    }

    public String getParentId() {
        return this.parentId;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getPinyin() {
        return this.pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getCode() {
        return this.code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getId() {
        return this.id;
    }
}
