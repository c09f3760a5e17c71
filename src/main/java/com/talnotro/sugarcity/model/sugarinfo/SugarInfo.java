/*
 * Holds one entry of the list that SugarInfos loads: a nickname, a sugar amount, a magic value, an
 * inviting chain and a ratio. All are strings, with plain accessors and no conversion.
 */
package com.talnotro.sugarcity.model.sugarinfo;

import com.talnotro.sugarcity.base.object.BaseObject;

public class SugarInfo extends BaseObject {
    /**
     * All five fields are Strings, so any numeric comparison or sorting of these values must parse
     * them first.
     */
    private String guoRadio;
    private String invitingChain;
    private String nickName;
    private String sugar;
    private String sugarMagicValue;

    public SugarInfo() {
    }

    public String getGuoRadio() {
        return guoRadio;
    }

    public String getInvitingChain() {
        return invitingChain;
    }

    public String getNickName() {
        return nickName;
    }

    public String getSugar() {
        return sugar;
    }

    public String getSugarMagicValue() {
        return sugarMagicValue;
    }

    public void setGuoRadio(String guoRadio) {
        this.guoRadio = guoRadio;
    }

    public void setInvitingChain(String invitingChain) {
        this.invitingChain = invitingChain;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setSugar(String sugar) {
        this.sugar = sugar;
    }

    public void setSugarMagicValue(String sugarMagicValue) {
        this.sugarMagicValue = sugarMagicValue;
    }

}
