/*
 * Result with a null code that carries the config plus a base URL and a ModuleSet. "key_base_url"
 * and "key_module_set" are added even when their values are null, since HashMap accepts null
 * values.
 */
package com.bravimex.hotupdate.result;

import com.bravimex.hotupdate.config.VersionConfig;
import com.bravimex.hotupdate.model.ModuleSet;

public class ModuleDownloadResult extends BaseResult {

    public static final String TAG = ModuleDownloadResult.class.getName();

    public ModuleDownloadResult(VersionConfig config, String url, ModuleSet moduleSet) {
        super(TAG, null, config);
        getData().put("key_base_url", url);
        getData().put("key_module_set", moduleSet);
    }
}
