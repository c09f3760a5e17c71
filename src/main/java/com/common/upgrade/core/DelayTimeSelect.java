package com.common.upgrade.core;

/** Least time between two background checks. */
public enum DelayTimeSelect {
    FOUR_HOUR(4 * 60 * 60 * 1000L);

    private final long millis;

    DelayTimeSelect(long millis) {
        this.millis = millis;
    }

    public long getMillis() {
        return millis;
    }
}
