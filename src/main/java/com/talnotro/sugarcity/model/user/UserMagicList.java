/*
 * Wraps a list of UserMagic. The list is stored and returned as given, and it stays null after the
 * no-argument constructor.
 */
package com.talnotro.sugarcity.model.user;

import java.util.List;

public class UserMagicList {
    private List<UserMagic> magics;

    public UserMagicList() {
    }

    public UserMagicList(List<UserMagic> magics) {
        this.magics = magics;
    }

    public List<UserMagic> getMagics() {
        return magics;
    }

    public void setMagics(List<UserMagic> magics) {
        this.magics = magics;
    }
}
