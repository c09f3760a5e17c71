/*
 * Abstract, chainable description of an HTTP request: method, scheme, authority, path segments,
 * query parameters and headers. Subclasses fill it in and return the finished request from
 * build(), and a transport then reads the method, headers and params and calls buildUrl to get the
 * address. For GET the params go into the URL query string. For POST buildUrl leaves them out, so
 * the transport can send them as a form body.
 */
package com.common.upgrade.jwt.net;

import android.net.Uri;
import android.text.TextUtils;

import com.common.upgrade.jwt.net.apache.ApacheTransport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class NetRequest {
    /**
     * GET is the default, and buildUrl uses the method to decide whether query params are appended
     * to the URL.
     */
    protected HttpMethod method = HttpMethod.GET;
    protected Scheme scheme;
    protected String authority;
    protected List<String> pathSegments = null;
    protected Map<String, String> queryParams = null;
    protected Map<String, String> headers = null;
    protected String clientClassName = ApacheTransport.class.getName();

    public NetRequest() {
        // Leaves scheme and authority null, so a subclass must set both before buildUrl is called,
        // because buildUrl throws IllegalArgumentException otherwise.
        this(null, null);
    }

    public NetRequest(Scheme scheme, String authority) {
        this.scheme = scheme;
        this.authority = authority;
        // The collections are created here, so the add methods and buildUrl only see null if a
        // setter replaces them.
        pathSegments = new ArrayList<>();
        queryParams = new HashMap<>();
        headers = new HashMap<>();
    }

    public NetRequest setMethod(HttpMethod method) {
        this.method = method;
        return this;
    }

    /**
     * RequestExecutor hands the result of this call to the transport, so it must return a request
     * with scheme and authority set.
     */
    public abstract NetRequest build();

    public NetRequest addPathSegment(String path) {
        pathSegments.add(path);
        return this;
    }

    public NetRequest addQueryParam(String key, String value) {
        // A key added twice keeps only its last value, since the map holds one value per key.
        queryParams.put(key, value);
        return this;
    }

    public List<String> getPathSegments() {
        return pathSegments;
    }

    /**
     * Replaces the list as a whole; passing null makes addPathSegment and buildUrl throw
     * NullPointerException.
     */
    public void setPathSegments(List<String> pathSegments) {
        this.pathSegments = pathSegments;
    }

    public NetRequest addHeader(String key, String value) {
        headers.put(key, value);
        return this;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Map<String, String> getQueryParams() {
        return queryParams;
    }

    public HttpMethod getMethod() {
        return method;
    }

    public String buildUrl() {
        if (scheme == null) {
            throw new IllegalArgumentException("The SCHEME for this net request is null!!!");
        }

        if (TextUtils.isEmpty(authority)) {
            throw new IllegalArgumentException("The AUTHORITY for this net request is null!!!");
        }

        Uri.Builder builder = new Uri.Builder();
        // encodedAuthority uses the authority exactly as written, with no escaping.
        builder.scheme(scheme.getValue()).encodedAuthority(authority);

        if (pathSegments.size() > 0) {
            for (int i = 0; i < pathSegments.size(); i++) {
                // Segments are appended as already encoded, so reserved characters in them are not
                // escaped, whereas appendQueryParameter does encode query keys and values.
                builder.appendEncodedPath(pathSegments.get(i));
            }
        }

        // Params go into the URL only for GET. They are appended in HashMap iteration order, not
        // in the order they were added.
        if (method == HttpMethod.GET) {
            if (queryParams.size() > 0) {
                for (String key : queryParams.keySet()) {
                    builder.appendQueryParameter(key, queryParams.get(key));
                }
            }
        }

        return builder.build().toString();
    }

    /**
     * Each value is the lowercase scheme string written into the URL.
     */
    public enum Scheme {
        HTTP("http"), HTTPS("https");

        private String value;

        Scheme(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }


    public enum HttpMethod {
        GET("GET"), POST("POST");

        private String value;

        private HttpMethod(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

}
