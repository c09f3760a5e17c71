/*
 * Base for storages whose file is read whole as text. load resolves a path from the task
 * directory, reads that file, and passes its text (not the path) to parse. An empty path or a read
 * failure gives null.
 */
package com.bravimex.hotupdate.storage;

import android.text.TextUtils;

import com.bravimex.hotupdate.utils.FileHelper;

import java.io.IOException;

public abstract class EncodedStorage<T> extends Storage<T> {

    // Reads the resolved file as text and hands its content to parse().
    public T load(String taskdir) {
        T item = null;
        String path = resolvePath(taskdir);
        if (!TextUtils.isEmpty(path)) {
            try {
                String text = FileHelper.readTextFile(path);
                item = parse(text);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return item;
    }
}
