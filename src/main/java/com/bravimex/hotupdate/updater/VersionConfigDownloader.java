/*
 * Download task that turns the fetched response text into a VersionConfig with
 * VersionConfig.parse. UpdateLoaderWorker casts DownloadResult.value back to VersionConfig.
 */
package com.bravimex.hotupdate.updater;

import com.bravimex.hotupdate.config.VersionConfig;
import com.bravimex.hotupdate.download.DownloadTask;

public class VersionConfigDownloader extends DownloadTask {

    public VersionConfigDownloader(String url, String savedPath) {
        super(url, savedPath, null);
    }

    @Override
    protected VersionConfig parseResponse(String text) {
        return parseVersionConfig(text);
    }

    protected VersionConfig parseVersionConfig(String text) {
        VersionConfig config = VersionConfig.parse(text);
        return config;
    }
}
