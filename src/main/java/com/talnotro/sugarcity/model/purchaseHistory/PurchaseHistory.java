/*
 * Holds one purchase record as four text fields with plain getters and setters. PurchaseHistorys
 * declares it as the element type of the purchase-history pages it requests.
 */
package com.talnotro.sugarcity.model.purchaseHistory;

import com.talnotro.sugarcity.base.object.BaseObject;

/**
 * One purchase of the purchase history: what was bought, the amount paid, how and when.
 */
public class PurchaseHistory extends BaseObject {

    private String body;
    /**
     * Fee and payTime stay as text; nothing here parses, formats or checks them.
     */
    private String fee;
    private String payTime;
    private String payType;

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }
}
