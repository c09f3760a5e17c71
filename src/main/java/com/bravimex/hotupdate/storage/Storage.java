/*
 * Subclasses map a task directory to a file path and parse it into T.
 */
package com.bravimex.hotupdate.storage;

public abstract class Storage<T> {
    protected abstract String resolvePath(String taskdir);
    protected abstract T parse(String path);
}
