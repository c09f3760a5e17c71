/*
 * Result whose code is always NOTHING_TO_UPDATE. When the given config is non-null, it is kept
 * under "config".
 */
package com.bravimex.hotupdate.result;

import com.bravimex.hotupdate.config.VersionConfig;
import com.bravimex.hotupdate.model.ResultCode;

public class NothingToUpdateResult extends BaseResult {

    private static final String TAG = NothingToUpdateResult.class.getName();

    public NothingToUpdateResult(VersionConfig config) {
        super(TAG, ResultCode.NOTHING_TO_UPDATE, config);
    }
}
