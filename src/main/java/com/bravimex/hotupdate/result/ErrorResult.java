/*
 * Failure result tagged with its class name. It takes a caller-chosen code and an optional version
 * config stored under "config".
 */
package com.bravimex.hotupdate.result;

import com.bravimex.hotupdate.config.VersionConfig;
import com.bravimex.hotupdate.model.ResultCode;

public class ErrorResult extends BaseResult {

    public static final String TAG = ErrorResult.class.getName();

    public ErrorResult(ResultCode code, VersionConfig config) {
        super(TAG, code, config);
    }

}
