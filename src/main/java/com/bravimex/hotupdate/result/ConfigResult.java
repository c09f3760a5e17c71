/*
 * Result tagged with its class name. It carries a code chosen by the caller and, when non-null,
 * the version config under "config".
 */
package com.bravimex.hotupdate.result;

import com.bravimex.hotupdate.config.VersionConfig;
import com.bravimex.hotupdate.model.ResultCode;

public class ConfigResult extends BaseResult {

    public static final String TAG = ConfigResult.class.getName();

    public ConfigResult(ResultCode code, VersionConfig config) {
        super(TAG, code, config);
    }
}
