/*
 * Builds paths under the app's private files directory, in "hotUpdate", for the root, the temp
 * folder and the temp version.json. Each getter computes its path on first use and caches it in a
 * field, and later calls return the cached string. The fields for the www and update folders are
 * declared here for subclasses to fill.
 */
package com.bravimex.hotupdate.model;

import android.content.Context;

import com.bravimex.hotupdate.utils.PathUtils;

public abstract class FileStructure {

    /**
     * Must be non-null before getRootDir is first called, since the root is built from its files
     * directory.
     */
    protected Context context;

    protected String rootDir;
    protected String tempDir;                // <root>/temp
    protected String cachedPath;
    protected String tempVersionFile;        // <root>/temp/version.json

    protected String wwwDir;                 // <root>/www/<current version>
    protected String wwwVersionFile;         // <root>/www/<current version>/version.json

    protected String updateDir;              // <root>/update/<version>
    protected String updateVersionFile;      // <root>/update/<version>/version.json
    protected String updateZipFile;          // <root>/update/<version>/<version>.zip


    public FileStructure(Context context) {
        this.context = context;
    }

    /**
     * Not cached. For example, id 42 gives <root>/temp/42.zip, which sits in the temp folder
     * rather than in a per-version update folder.
     */
    public String getZipPath(long id) {
        return PathUtils.joinPaths(getTempDir(), String.valueOf(id) + ".zip");
    }

    public String getRootDir() {
        if (rootDir == null) {
            // getFilesDir() is internal storage private to the app, so these paths need no storage
            // permission.
            rootDir = PathUtils.joinPaths(context.getFilesDir().getAbsolutePath(), "hotUpdate");
        }
        return rootDir;
    }

    public String getTempDir() {
        if (tempDir == null) {
            tempDir = PathUtils.joinPaths(getRootDir(), "temp");
        }
        return tempDir;
    }

    public String getTempVersionFile() {
        if (tempVersionFile == null) {
            tempVersionFile = PathUtils.joinPaths(getTempDir(), "version.json");
        }
        return tempVersionFile;
    }
}
