/*
 * Sends a NetRequest with the Apache HttpClient and returns the response body as a UTF-8 Reader.
 * The constructor creates a client that uses HTTP/1.1, the UTF-8 content charset and 30-second
 * connect and read timeouts. openReader builds a GET, or a POST with a form body from buildEntity,
 * adds the headers, executes the request and, on status 200, wraps the body through toReader.
 * toReader unpacks gzip, which it detects either from the Content-Encoding header or from the
 * body's first two bytes. shutdown closes the client's connection manager, after which this
 * transport cannot send again.
 */
package com.common.upgrade.jwt.net.apache;

import android.text.TextUtils;

import com.common.upgrade.util.AppLogger;
import com.common.upgrade.jwt.JwtLog;
import com.common.upgrade.jwt.net.NetRequest;
import com.common.upgrade.jwt.net.Transport;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

public class ApacheTransport implements Transport {
    public static final String CLIENT_NAME = "Apache".toLowerCase();
    private NetRequest netRequest;
    private HttpClient httpClient;
    private HttpRequestBase request;

    public ApacheTransport(NetRequest netRequest) {
        this.netRequest = netRequest;
        this.httpClient = createHttpClient();
    }

    /**
     * Joins two bytes big-endian into one int. The first byte is sign-extended, so only bytes
     * below 0x80 give a positive high part, which holds for 0x1f. For example, 0x1f and 0x8b give
     * 0x1f00 | 0x8b = 7936 + 139 = 8075.
     */
    private int readShort(byte[] dataBuffer) {
        return (((int) dataBuffer[0]) << 8) | ((int) dataBuffer[1] & 0xFF);
    }

    /**
     * True only when a Content-Encoding header exists and contains "gzip" in any letter case, so a
     * value such as "x-gzip" also matches.
     */
    private boolean isGzipEncoded(HttpEntity paramHttpEntity) {
        return (null != paramHttpEntity) && paramHttpEntity.getContentEncoding() != null &&
                !TextUtils.isEmpty(paramHttpEntity.getContentEncoding().getValue())
                && paramHttpEntity.getContentEncoding().getValue().toLowerCase().contains("gzip");
    }

    @Override
    public Reader openReader() throws IOException {
        StringBuilder sb = new StringBuilder();

        List<String> pathSegments = netRequest.getPathSegments();
        if (pathSegments != null && pathSegments.size() > 0) {
            for (String segment : pathSegments) {
                sb.append(segment).append("/");
            }
            sb.deleteCharAt(sb.length() - 1);
        }

        // For POST, query params travel as a form body built by buildEntity, which buildUrl leaves
        // out of the URL. Every other method becomes a GET with the params in the query string.
        if (netRequest.getMethod() == NetRequest.HttpMethod.POST) {
            HttpPost post = new HttpPost(netRequest.buildUrl());
            HttpEntity entity = buildEntity();
            if (entity != null) {
                post.setEntity(entity);
            }
            request = post;
        } else {
            // buildUrl throws IllegalArgumentException when scheme or authority is missing, and
            // RequestExecutor reports that as -102.
            request = new HttpGet(netRequest.buildUrl());
        }

        Map<String, String> headers = netRequest.getHeaders();
        if (headers != null && headers.size() > 0) {
            for (String key : headers.keySet()) {
                request.addHeader(key, headers.get(key));
            }
            // Accept-Encoding is added only when the request already carries at least one header.
            request.addHeader("Accept-Encoding", "gzip,deflate");
        }

        JwtLog.log(TAG, "<<<execute>>> <HttpClient> Request{method=%s, url=%s}", request.getMethod(), request.getURI().toString());
        // Network failures such as timeouts or unknown hosts arrive here as exceptions and
        // propagate to RequestExecutor's catch blocks.
        HttpResponse response = httpClient.execute(request);
        int statusCode = response.getStatusLine().getStatusCode();
        // Any other status, including other 2xx codes, returns null, which RequestExecutor maps to
        // -200.
        if (statusCode == 200) {
            return toReader(response);
        } else {
            return null;
        }
    }

    /**
     * The body is decoded as UTF-8 whatever charset the response declares.
     */
    protected Reader toReader(HttpResponse response) throws IOException {
        Reader reader;
        InputStream stream = response.getEntity().getContent();
        if (isGzipEncoded(response.getEntity())) {
            AppLogger.getInstance().debug(TAG, "ContentEncoding:gzip by headerContentEncoding");
            GZIPInputStream gzipInputStream = new GZIPInputStream(stream);
            reader = new InputStreamReader(gzipInputStream, "UTF-8");
        } else {
            BufferedInputStream bufferedInputStream = new BufferedInputStream(stream);
            // mark(2) followed by reset keeps the two sniffed bytes in the stream, so whichever
            // reader is built next still starts at the first byte.
            bufferedInputStream.mark(2);
            byte[] header = new byte[2];
            // read may return fewer than two bytes. An empty body returns -1 and leaves the header
            // zeroed, which can never equal the gzip value.
            int result = bufferedInputStream.read(header);
            bufferedInputStream.reset();
            int headerData = readShort(header);
            // 8075 is 0x1f8b, the gzip magic number
            if ((result != -1) && (headerData == 8075)) {
                AppLogger.getInstance().debug(TAG, "ContentEncoding:gzip by headerData");
                GZIPInputStream gzipInputStream = new GZIPInputStream(bufferedInputStream);
                reader = new InputStreamReader(gzipInputStream, "UTF-8");
            } else {
                AppLogger.getInstance().debug(TAG, "ContentEncoding:none");
                reader = new InputStreamReader(bufferedInputStream, "UTF-8");
            }
        }
        return reader;
    }

    /**
     * Plain HTTP is registered on port 80 and HTTPS on port 443 with the default SSL socket
     * factory, behind a thread-safe connection manager.
     */
    public static HttpClient createHttpClient() {
        HttpClient httpClient;
        try {
            SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();

            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", sf, 443));

            ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);
            // 30000 ms means 30 seconds both to connect and to wait for data.
            HttpConnectionParams.setConnectionTimeout(params, 30000);
            HttpConnectionParams.setSoTimeout(params, 30000);

            httpClient = new DefaultHttpClient(ccm, params);
        } catch (Exception e) {
            // Any failure while building the configured client falls back to a default client
            // without the settings above.
            httpClient = new DefaultHttpClient();
        }

        return httpClient;
    }

    @Override
    public void shutdown() {
        // Closes every connection the manager holds; the client cannot send requests afterwards.
        httpClient.getConnectionManager().shutdown();
    }

    /**
     * Returns null unless the method is POST and at least one param exists, or when UTF-8 is
     * unsupported. openReader then sends the POST with no body.
     */
    public HttpEntity buildEntity() {
        HttpEntity httpEntity = null;
        Map<String, String> queryParams = netRequest.getQueryParams();
        if (netRequest.getMethod() == NetRequest.HttpMethod.POST) {
            if (queryParams.size() > 0) {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                for (String key : queryParams.keySet()) {
                    String value = queryParams.get(key);
                    nameValuePairs.add(new BasicNameValuePair(key, value));
                }
                try {
                    // Form-encodes the pairs as key=value joined by &, using UTF-8.
                    httpEntity = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }

        return httpEntity;
    }
}
