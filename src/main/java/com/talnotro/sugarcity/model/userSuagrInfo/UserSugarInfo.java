/*
 * Holds three string values for one user's sugar information, each with a plain getter and setter.
 * UserSugarInfos is parameterised with this class, so its list holds instances of this type.
 */
package com.talnotro.sugarcity.model.userSuagrInfo;

import com.talnotro.sugarcity.base.object.BaseObject;

public class UserSugarInfo extends BaseObject {
    /**
     * Kept as strings like the other two fields; nothing here converts or checks their contents.
     */
    private String guoRadio;
    private String magicRatio;
    private String sugar;

    public String getGuoRadio() {
        return guoRadio;
    }

    public String getMagicRatio() {
        return magicRatio;
    }

    public String getSugar() {
        return sugar;
    }

    public void setGuoRadio(String guoRadio) {
        this.guoRadio = guoRadio;
    }

    public void setMagicRatio(String magicRatio) {
        this.magicRatio = magicRatio;
    }

    public void setSugar(String sugar) {
        this.sugar = sugar;
    }
}
