/*
 * Version-specific paths: www/<version>, update/<version>, the version.json inside each, and the
 * <version>.zip inside the update folder. Each path is cached lazily like the base-class paths.
 * setVersion clears every cache that depends on the version.
 */
package com.bravimex.hotupdate.model;

import android.content.Context;

import com.bravimex.hotupdate.utils.PathUtils;

public class UpdateFileStructure extends FileStructure {

    private long version;
    private String zipName;

    public UpdateFileStructure(Context context, long id) {
        super(context);
        this.version = id;
        // Precomputed once so getUpdateZipFile can join it without rebuilding the name.
        this.zipName = String.valueOf(id) + ".zip";
    }

    public String getWwwDir() {
        if (wwwDir == null) {
            wwwDir = PathUtils.joinPaths(getRootDir(), "www", String.valueOf(version));
        }
        return wwwDir;
    }

    /**
     * For example, setVersion(5) followed by getUpdateZipFile returns <root>/update/5/5.zip. The
     * root and temp paths stay cached because they do not depend on the version.
     */
    public void setVersion(long id) {
        this.version = id;
        this.zipName = String.valueOf(id) + ".zip";
        wwwDir = null;
        wwwVersionFile = null;
        cachedPath = null;
        updateDir = null;
        updateVersionFile = null;
        updateZipFile = null;
    }

    public String getWwwVersionFile() {
        if (wwwVersionFile == null) {
            wwwVersionFile = PathUtils.joinPaths(getWwwDir(), "version.json");
        }
        return wwwVersionFile;
    }

    public String getUpdateDir() {
        if (updateDir == null) {
            updateDir = PathUtils.joinPaths(getRootDir(), "update", String.valueOf(version));
        }
        return updateDir;
    }

    public String getUpdateVersionFile() {
        if (updateVersionFile == null) {
            updateVersionFile = PathUtils.joinPaths(getUpdateDir(), "version.json");
        }
        return updateVersionFile;
    }

    public String getUpdateZipFile() {
        if (updateZipFile == null) {
            updateZipFile = PathUtils.joinPaths(getUpdateDir(), zipName);
        }
        return updateZipFile;
    }
}
