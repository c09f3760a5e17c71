package org.xutils.http.request;

import java.net.HttpURLConnection;

/** Stand-in for xUtils 3 (not served by a registry): the request just answered. */
public class UriRequest {
    private final String uri;
    private final HttpURLConnection connection;

    public UriRequest(String uri, HttpURLConnection connection) {
        this.uri = uri;
        this.connection = connection;
    }

    public String getRequestUri() {
        return uri;
    }

    public String getResponseHeader(String name) {
        return connection.getHeaderField(name);
    }
}
