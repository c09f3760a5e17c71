/*
 * Concrete FileStructure that uses only the shared root, temp and temp version-file paths and adds
 * nothing of its own.
 */
package com.bravimex.hotupdate.model;

import android.content.Context;

public class MasterFileStructure extends FileStructure {
    public MasterFileStructure(Context context) {
        super(context);
    }

}
