/*
 * Holds the parameters of an ad query, filled through the nested Builder and copied field by field
 * at build time. page defaults to 1 and limit to -1, while key, country and filter stay null
 * unless set.
 */
package com.bravimex.rshub.adplatform.api;

import com.bravimex.rshub.adplatform.filter.AppDataFilter;

public class AdRequest {

    private String key;
    private int limit = -1;
    private int page = 1;
    private String country;
    private AppDataFilter filter;

    private AdRequest(Builder builder) {
        this.key = builder.key;
        this.limit = builder.limit;
        this.page = builder.page;
        this.country = builder.country;
        this.filter = builder.filter;
    }

    public String getKey() {
        return key;
    }

    public int getLimit() {
        return limit;
    }

    public int getPage() {
        return page;
    }

    public String getCountry() {
        return country;
    }

    public AppDataFilter getFilter() {
        return filter;
    }

    /**
     * Each setter returns the builder for chaining. build() can be called repeatedly, and each
     * request keeps the values held at that moment, all sharing the same filter object.
     */
    public static class Builder {
        private String key;
        private int limit = -1;
        private int page = 1;
        private String country;
        private AppDataFilter filter;

        public Builder setKey(String key) {
            this.key = key;
            return this;
        }

        public Builder setPage(int page) {
            this.page = page;
            return this;
        }

        public Builder setLimit(int limit) {
            this.limit = limit;
            return this;
        }

        public Builder setFilter(AppDataFilter filter) {
            this.filter = filter;
            return this;
        }

        public Builder setCountry(String country) {
            this.country = country;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
