package com.common.upgrade.core;

public interface CheckVersionBackgroundListener {
    void onFail(String errorInfo);

    /** hasNewVersion: the server offers a version above the installed one. */
    void onSuccess(boolean hasNewVersion, long checkTime);
}
