package com.talnotro.sugarcity.model.app;

/**
 * A game of the shortcut screen: an App with the shortcut list it belongs to.
 */
public class ShortCutApp extends App {

    private String shortCutType;

    public ShortCutApp() {
        super();
    }

    public String getShortCutType() {
        return shortCutType;
    }

    public void setShortCutType(String shortCutType) {
        this.shortCutType = shortCutType;
    }
}
