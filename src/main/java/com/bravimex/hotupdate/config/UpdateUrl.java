/*
 * Mutable holder for a single URL string, which stays null until setUrl is called.
 */
package com.bravimex.hotupdate.config;

public class UpdateUrl {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
