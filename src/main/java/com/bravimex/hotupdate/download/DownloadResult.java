/*
 * Carries either a downloaded value or the exception that stopped the download; each
 * single-argument constructor sets one of the two fields and leaves the other null.
 */
package com.bravimex.hotupdate.download;

public class DownloadResult<T> {
    public T value;
    public Exception error;

    public DownloadResult(Exception e) {
        this(null, e);
    }

    public DownloadResult(T value) {
        this(value, null);
    }

    public DownloadResult(T value, Exception error) {
        this.value = value;
        this.error = error;
    }
}
