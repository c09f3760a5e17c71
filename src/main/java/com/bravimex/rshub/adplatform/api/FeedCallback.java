/*
 * Callback contract that receives either the loaded data or the failure exception.
 */
package com.bravimex.rshub.adplatform.api;

public interface FeedCallback<T> {

    public void onSuccess(T data);

    public void onError(Exception e);
}
