/*
 * A TaskResult that also stores the given VersionConfig under the "config" key in its data map
 * when the config is non-null. Each subclass supplies its own tag and code.
 */
package com.bravimex.hotupdate.result;

import com.bravimex.hotupdate.config.VersionConfig;
import com.bravimex.hotupdate.model.ResultCode;

public class BaseResult extends TaskResult {

    protected BaseResult(String tag, ResultCode code, VersionConfig new_version) {
        super(tag, code);
        if (new_version != null) {
            getData().put("config", new_version);
        }
    }
}
