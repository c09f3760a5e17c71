/*
 * Performs one blocking HTTP exchange with Apache DefaultHttpClient. It sends a GET when there are
 * no params, and otherwise a form-encoded POST that carries session cookies. request sets the
 * timeouts and calls executeAndRead, which chains executeRequest, readResponse and readAll. The
 * body is decoded as UTF-8, and gzip is unwrapped when either the Content-Encoding header or the
 * first two bytes show it. Transport errors are printed and surface as a null response rather than
 * thrown.
 */
package com.talnotro.sugarcity.base.http;

import android.text.TextUtils;
import android.util.Log;

import com.talnotro.sugarcity.common.Logger;
import com.talnotro.loginsdk.GameSdk;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.xmlpull.v1.XmlPullParserException;

public class HttpRequester {
	/**
	 * 0 means use the 10000 ms default in request.
	 */
	protected int timeout = 0;
	protected String url;
	protected Map<String, String> params;
	protected String sessionId;

	public HttpRequester(RequestParams2 param) {
		url = param.url;
		timeout = param.timeout;
		params = param.params;
		// Sent as the JSESSIONID cookie on POST requests.
		sessionId = param.requestTag;
	}

	/**
	 * Big-endian 16-bit value of the first two bytes: 0x1f,0x8b gives 0x1f00 | 0x8b = 7936 + 139 =
	 * 8075.
	 */
	private int readShort(byte[] buffer) {
		return (buffer[0] << 8) | (buffer[1] & 0xff);
	}

	/**
	 * Joins lines with their separators removed; a read error stops the loop and returns what was
	 * read so far.
	 */
	private String readAll(InputStreamReader stream) {
		BufferedReader reader = new BufferedReader(stream);
		StringBuffer sb = new StringBuffer();

		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return sb.toString();
	}

	private String executeAndRead(DefaultHttpClient httpclient, HttpUriRequest httpRequest) {
		HttpResponse httpResponse = executeRequest(httpclient, httpRequest);
		if (httpResponse != null)
			return readResponse(httpResponse);
		else
			return null;
	}

	/**
	 * Every map entry becomes one UTF-8 form field. Cookies come from the sessionId field, not the
	 * requestTag argument, and are added as two separate Cookie headers: JSESSIONID and AWSELB
	 * from GameSdk. When sessionId is null, no cookies are sent.
	 */
	private HttpPost buildPost(String requestTag, String url, Map<String, String> params) {
		HttpPost httpRequest = new HttpPost(url);
		List<NameValuePair> formData = new ArrayList<NameValuePair>();

		for (Iterator<String> iterator = params.keySet().iterator(); iterator.hasNext();) {
			String key = iterator.next();
			formData.add(new BasicNameValuePair(key, params.get(key)));
		}
		httpRequest.addHeader("Accept-Encoding", "gzip,deflate");

		try {
			if (sessionId != null) {
				httpRequest.addHeader("Cookie", "JSESSIONID=" + sessionId);
				Logger.debug("sid =" + sessionId);
				String awselb= GameSdk.getInstance().getAwselb();
				httpRequest.addHeader("Cookie", "AWSELB="+ awselb);
				Logger.debug("awselb = " + awselb);
				Logger.debug("---------------------post end------------------------");
			}
			httpRequest.setEntity(new UrlEncodedFormEntity(formData, HTTP.UTF_8));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			Logger.debug("-------------post error----------------" + e);
		}

		return httpRequest;
	}

	/**
	 * Case-insensitive substring test, so a Content-Encoding of "gzip" or "x-gzip" both count.
	 */
	private boolean isGzip(HttpEntity httpEntity) {
		if (httpEntity != null && httpEntity.getContentEncoding() != null
				&& !TextUtils.isEmpty(httpEntity.getContentEncoding().getValue())
				&& (httpEntity.getContentEncoding().getValue().toLowerCase().contains("gzip")))
			return true;
		else
			return false;
	}

	/**
	 * Swallows protocol and IO failures, so callers see null instead of an exception.
	 */
	private HttpResponse executeRequest(DefaultHttpClient httpClient, HttpUriRequest httpRequest) {

		HttpResponse httpResponse = null;

		try {
			httpResponse = httpClient.execute(httpRequest);
		} catch (ClientProtocolException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		}

		return httpResponse;
	}

	/**
	 * Both the connect and read timeouts use the same value: a timeout of 0 gives 10000 ms each,
	 * and 5000 gives 5000 ms each. The finally block shuts down the connection manager even if
	 * reading throws.
	 */
	public String request(String requestTag) throws IOException, XmlPullParserException {
		Logger.debug("TimeOut:" + timeout);
		BasicHttpParams httpParameters = new BasicHttpParams();
		// Set the timeout in milliseconds until a connection is established.
		int timeoutConnection = (timeout == 0) ? 10000 : timeout;
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		// Set the default socket timeout (SO_TIMEOUT)
		// in milliseconds which is the timeout for waiting for data.
		int timeoutSocket = (timeout == 0) ? 10000 : timeout;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

		DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);

		String responseString = null;
		try {
			if (params == null) {
				HttpGet httpRequest = new HttpGet(url);
				responseString = executeAndRead(httpclient, httpRequest);
			} else {
				HttpPost httpRequest = buildPost(requestTag, url, params);
				responseString = executeAndRead(httpclient, httpRequest);
			}
		} finally {
			httpclient.getConnectionManager().shutdown();
		}

		return responseString;
	}

	protected String readResponse(HttpResponse httpResponse) {

		InputStream instream = null;
		InputStreamReader isreader = null;
		BufferedInputStream bis = null;
		try {
			instream = httpResponse.getEntity().getContent();
			Log.d("HttpClient", "content" + instream.toString());
			if (isGzip(httpResponse.getEntity())) {
				Log.d("HttpClient", "ContentEncoding:gzip by headerContentEncoding");
				GZIPInputStream gzipInputStream = new GZIPInputStream(instream);
				isreader = new InputStreamReader(gzipInputStream, "UTF-8");
			} else {
				bis = new BufferedInputStream(instream);
				// mark/reset lets the two sniffed bytes stay in the stream, so the gzip decoder or
				// reader still sees the full body.
				bis.mark(2);
				byte[] header = new byte[2];
				// Returns -1 on an empty body, and then the header bytes stay zero, so the body is
				// read as plain text.
				int result = bis.read(header);
				bis.reset();
				int headerData = readShort(header);
				// gzip magic bytes 0x1f 0x8b
				if ((result != -1) && (headerData == 8075)) {
					Log.d("HttpClient", "ContentEncoding:gzip by headerData");
					GZIPInputStream gzipInputStream = new GZIPInputStream(bis);
					isreader = new InputStreamReader(gzipInputStream, "UTF-8");
				} else {
					Log.d("HttpClient", "ContentEncoding:none");
					isreader = new InputStreamReader(bis, "UTF-8");
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Streams are closed in the order instream, bis, isreader; a failed close returns at once
		// and skips the later closes.
		String responseString = (isreader != null) ? readAll(isreader) : null;
		if (instream != null)
			try {
				instream.close();
			} catch (IOException e) {
				return responseString;
			}
		if (bis != null)
			try {
				bis.close();
			} catch (IOException e) {
				return responseString;
			}
		if (isreader != null)
			try {
				isreader.close();
			} catch (IOException e) {
			}
		return responseString;

	}

}
