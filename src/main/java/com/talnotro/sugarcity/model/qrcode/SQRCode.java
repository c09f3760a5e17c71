package com.talnotro.sugarcity.model.qrcode;

import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.talnotro.sugarcity.common.configs.Constant;

import java.io.IOException;

/**
 * What a player's QR code carries: the account and phone number, and the package of the app that
 * made it (a scan is accepted only from this app). toString() is its JSON text.
 */
@JsonObject
public class SQRCode {
    @JsonField(name = "account")
    String account;
    @JsonField(name = "phone")
    String phone;
    @JsonField(name = "packageName")
    String packageName = Constant.basePackage;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /** The phone number a scan hands back to the exchange form. */
    public String getResult() {
        return phone;
    }

    @Override
    public String toString() {
        try {
            return LoganSquare.serialize(this);
        } catch (IOException e) {
            return "";
        }
    }
}
