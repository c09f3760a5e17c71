package com.hdl.myhttputils.bean;

/**
 * Stand-in for the MyHttpUtils library's text callback (the library is not served by the package
 * registries here): the reply body, or the failure, on the main thread.
 */
public interface StringCallBack {
    void onSucceed(String result);

    void onFailed(Throwable throwable);
}
