/*
 * Mutable item with an id, name, code and sort order, filled either through the four-argument
 * constructor or field by field through setters. It holds no logic of its own.
 */
package com.talnotro.sugarcity.model.relation;

public class RelationItem {
    private String code;
    private Long id;
    private String name;
    /**
     * An int that defaults to 0 when unset, so an item that never had it set ties, when sorted by
     * this field, with an item given 0.
     */
    private int sortOrder;

    public RelationItem() {

    }

    public RelationItem(Long id, String name, String code, int sortOrder) {
        this.id = id;
        this.name = name;
        this.code = code;
        this.sortOrder = sortOrder;
    }

    public int getSortOrder() {
        return this.sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return this.code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public Long getId() {
        return this.id;
    }
}
