/*
 * Adds load(taskdir) for XML storages. It resolves the file path and passes that path, not the
 * file's text, to parse. An empty path or any exception yields null.
 */
package com.bravimex.hotupdate.storage;

import android.content.Context;
import android.text.TextUtils;

public abstract class XmlStorage<T> extends XmlParser<T> {

    public XmlStorage(Context context) {
        super(context);
    }

    public T load(String taskdir) {
        T item = null;
        String path = resolvePath(taskdir);
        if (!TextUtils.isEmpty(path)) {
            try {
                item = parse(path);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return item;
    }

}
