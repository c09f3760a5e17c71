/*
 * Reads version.json from a directory as text through EncodedStorage.load and turns it into a
 * VersionConfig with VersionConfig.parse. Both updater workers use it to read their version
 * configs.
 */
package com.bravimex.hotupdate.storage;

import com.bravimex.hotupdate.config.VersionConfig;
import com.bravimex.hotupdate.utils.PathUtils;

public class VersionStorage extends EncodedStorage<VersionConfig> {
    private String fileName = "version.json";

    @Override
    protected String resolvePath(String taskdir) {
        return PathUtils.joinPaths(taskdir, fileName);
    }

    @Override
    protected VersionConfig parse(String content) {
        return parseVersion(content);
    }

    protected VersionConfig parseVersion(String content) {
        return VersionConfig.parse(content);
    }
}
