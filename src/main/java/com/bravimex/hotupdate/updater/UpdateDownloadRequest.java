/*
 * Holds what one download needs: the config URL, the headers, and an UpdateFileStructure for the
 * given version, built once in the constructor.
 */
package com.bravimex.hotupdate.updater;

import android.content.Context;

import com.bravimex.hotupdate.model.UpdateFileStructure;

import java.util.Map;

public class UpdateDownloadRequest {
    private String url;
    private UpdateFileStructure versionPaths;
    private Map<String, String> headers;

    public UpdateDownloadRequest(Context context, String url, long version, Map<String, String> headers) {
        this.url = url;
        this.headers = headers;
        versionPaths = new UpdateFileStructure(context, version);
    }

    public String getUrl() {
        return url;
    }

    /**
     * Returns the same UpdateFileStructure instance on every call. UpdateLoaderWorker later
     * changes its version in place, so the request's paths change with it.
     */
    public UpdateFileStructure getVersionPaths() {
        return versionPaths;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public static final class Builder {
        private Context context;
        private long version;
        private String url;
        private Map<String, String> headers;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setVersion(long version) {
            this.version = version;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setHeaders(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        /**
         * Fields that were never set pass through with their defaults: version 0, and url and
         * headers null.
         */
        public UpdateDownloadRequest build() {
            return new UpdateDownloadRequest(context, url, version, headers);
        }
    }
}
