/*
 * Holds one points change entry: the transaction type, the amount and its kind, the balance before
 * and after, and the creation time. It also has optional coupon, order and phone details.
 */
package com.talnotro.sugarcity.model.pointsList;

import com.talnotro.sugarcity.base.object.BaseObject;

/**
 * One entry of the points history: what changed the balance, by how much, and when.
 */
public class PointsList extends BaseObject {

    /**
     * listId is a boxed Long that is null until set, while id is a primitive int that defaults to
     * 0. They are separate fields.
     */
    private Long listId;
    private int id;
    private String type;
    /**
     * The amount (cnt) and the two balance fields are kept as strings. No arithmetic is done on
     * them here.
     */
    private String cnt;
    private String cntType;
    private String befBalance;
    private String balance;
    private String createTime;
    /**
     * These three extra fields are filled only through setters, for example by the list parser.
     */
    private String couponCode;
    private String orderId;
    private String phone;

    public PointsList() {
    }

    /**
     * This constructor sets only eight fields. couponCode, orderId and phone stay null until their
     * setters are called.
     */
    public PointsList(Long listId, int id, String type, String cnt, String cntType, String befBalance, String balance, String createTime) {
        this.listId = listId;
        this.id = id;
        this.type = type;
        this.cnt = cnt;
        this.cntType = cntType;
        this.befBalance = befBalance;
        this.balance = balance;
        this.createTime = createTime;
    }

    public Long getListId() {
        return listId;
    }

    public void setListId(Long listId) {
        this.listId = listId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCnt() {
        return cnt;
    }

    public void setCnt(String cnt) {
        this.cnt = cnt;
    }

    public String getCntType() {
        return cntType;
    }

    public void setCntType(String cntType) {
        this.cntType = cntType;
    }

    public String getBefBalance() {
        return befBalance;
    }

    public void setBefBalance(String befBalance) {
        this.befBalance = befBalance;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
