package org.xutils.http.app;

import org.xutils.http.RequestParams;
import org.xutils.http.request.UriRequest;

/** Stand-in for xUtils 3 (not served by a registry): gives the request that follows a 3xx answer. */
public interface RedirectHandler {
    RequestParams getRedirectParams(UriRequest request);
}
