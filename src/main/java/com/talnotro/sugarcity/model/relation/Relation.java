/*
 * Mutable record that ties a category to an app with an ordering number. The full constructor and
 * the setters are the only ways its four fields change, and nothing checks the values.
 */
package com.talnotro.sugarcity.model.relation;

public class Relation {
    private Long id;
    private String categoryId;
    private String appID;
    /**
     * A primitive int, so a Relation built with the no-argument constructor reports 0 here rather
     * than null.
     */
    private int orderId;

    public Relation() {
    }

    public Relation(Long id, String categoryId, String appID, int orderId) {
        this.id = id;
        this.categoryId = categoryId;
        this.appID = appID;
        this.orderId = orderId;
    }

    public String getAppID() {
        return this.appID;
    }

    public String getCategoryId() {
        return this.categoryId;
    }

    public Long getId() {
        return this.id;
    }

    public int getOrderId() {
        return this.orderId;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }
}
