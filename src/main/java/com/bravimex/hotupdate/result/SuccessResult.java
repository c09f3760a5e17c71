/*
 * Result whose code is always RESULT_OK. When the given config is non-null, it is kept under
 * "config".
 */
package com.bravimex.hotupdate.result;

import com.bravimex.hotupdate.config.VersionConfig;
import com.bravimex.hotupdate.model.ResultCode;

public class SuccessResult extends BaseResult {

    public static final String TAG = SuccessResult.class.getName();

    public SuccessResult(VersionConfig config) {
        super(TAG, ResultCode.RESULT_OK, config);
    }
}
