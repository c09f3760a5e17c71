/*
 * Holds a langs array and a service-activated flag on top of BaseObject, with plain getters and
 * setters.
 */
package com.talnotro.sugarcity.model.state;

import com.talnotro.sugarcity.base.object.BaseObject;

public class State extends BaseObject {
    /**
     * The array is stored and returned by reference, so changes a caller makes to it show through
     * this object.
     */
    private String[] langs;
    private boolean serviceActivated;

    public State() {
    }

    public String[] getLangs() {
        return langs;
    }

    public boolean getServiceActivated() {
        return serviceActivated;
    }

    public void setLangs(String[] langs) {
        this.langs = langs;
    }

    public void setServiceActivated(boolean serviceActivated) {
        this.serviceActivated = serviceActivated;
    }
}
