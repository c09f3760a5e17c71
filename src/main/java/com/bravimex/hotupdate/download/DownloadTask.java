/*
 * Downloads a URL to a local file, reads that file back as text and hands the text to the
 * subclass's parseResponse. execute wraps the parsed value, or any exception, in a DownloadResult.
 */
package com.bravimex.hotupdate.download;

import com.bravimex.hotupdate.utils.FileHelper;

import java.io.IOException;
import java.util.Map;

public abstract class DownloadTask<T> {
    private String url;
    private String savePath;
    private Map<String, String> headers;

    protected abstract T parseResponse(String responseString);

    public DownloadTask(String url, String path, Map<String, String> headers) {
        this.url = url;
        this.savePath = path;
        this.headers = headers;
    }

    private String downloadAndHash() throws IOException {
        // Passing a null hash skips checksum verification. The file at savePath is replaced on
        // each call.
        FileDownloader.downloadFile(this.url, this.savePath, null, this.headers);
        return FileHelper.readTextFile(this.savePath);
    }

    public DownloadResult<T> execute() {
        DownloadResult<T> result;
        try {
            T value;
            // Failures in downloading, reading or parsing all end up in the catch block, so
            // execute returns an error result instead of throwing.
            value = parseResponse(downloadAndHash());
            result = new DownloadResult<>(value);
        } catch (Exception e) {
            e.printStackTrace();
            result = new DownloadResult<>(e);
        }
        return result;
    }
}
