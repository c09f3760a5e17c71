/*
 * Result with a null code and an empty data map, so getCode returns null.
 */
package com.bravimex.hotupdate.result;

/**
 * 返回结果为空
 */

public class EmptyResult extends BaseResult {

    public static final String TAG = EmptyResult.class.getName();

    public EmptyResult() {
        super(TAG, null, null);
    }
}
