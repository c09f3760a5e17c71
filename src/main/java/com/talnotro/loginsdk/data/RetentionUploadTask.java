/*
 * Uploads the retention records not yet uploaded, one by one and on the calling thread. Each is
 * posted to a fixed statistics endpoint as a body "param=<json>". A record is marked uploaded,
 * keyed by its date, only when the HTTP status is 2xx and the reply's JSON "code" field reads
 * "200". Any other outcome leaves the record pending for a later run. Exceptions are printed
 * rather than thrown, so the loop moves on to the next record.
 */
package com.talnotro.loginsdk.data;

import com.talnotro.loginsdk.UFOGameSdkManager;
import com.talnotro.loginsdk.data.entity.RetentionRateInfo;
import com.talnotro.loginsdk.data.manager.UserRetentionRateManager;
import com.talnotro.loginsdk.util.Logger;
import com.talnotro.loginsdk.util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户留存率上传任务
 * 
 */
public class RetentionUploadTask implements UploadTask{
	
	private UserRetentionRateManager mUserRetentionRateManager;

	public RetentionUploadTask(UserRetentionRateManager manager) {
		mUserRetentionRateManager = manager;
	}

	@Override
	public void run() {
		Logger.getInstance().debug("UploadRetentionRateTask", "UploadRetentionRateTask run");
		if (mUserRetentionRateManager != null) {
			// A null or empty list means nothing is sent.
			List<RetentionRateInfo> list = mUserRetentionRateManager.getNotUploadedRecords();
			if (list != null && list.size() > 0) {
				for (RetentionRateInfo info : list) {
					uploadRecord(info);	
				}
			}			
		}
	}
	
	/**
	 * 上传数据
	 * @param info
	 */
	private void uploadRecord(RetentionRateInfo info) {		
		String data = buildParams(info);
		// buildParams returns null when JSON building fails, and then only a debug line is logged.
		if (!StringUtils.isEmpty(data)) {
			HttpURLConnection http = null;
			InputStream inStream = null;
			try {
				URL url = new URL("https://stats.example/Statistics/index");
				http = (HttpURLConnection) url.openConnection();
				// 20 seconds applies separately to connecting and to reading.
				int timeout = 20000;
				http.setConnectTimeout(timeout);
				http.setReadTimeout(timeout);
				http.setRequestMethod("POST");
				http.setUseCaches(false);
				http.setDoOutput(true);
				http.setDoInput(true);
				// The bytes use the platform default charset. Content-Length is taken from this
				// same array, so it always matches what writeBody sends.
				byte[] content = data.getBytes();
				http.setRequestProperty("Connection", "close");
				// Identity encoding asks for an uncompressed reply, so the raw bytes read below
				// can be decoded directly as text.
				http.setRequestProperty("Accept-Encoding", "identity");
				String sContentLen = String.valueOf(content.length);
				http.setRequestProperty("Content-Length", sContentLen);
				writeBody(http, content);
				int code = http.getResponseCode();
				if (code >= 200 && code < 300) {
					inStream = http.getInputStream();
					ByteArrayOutputStream outStream = new ByteArrayOutputStream();
				    int ch;
				    // Copies the reply one byte at a time until end of stream, then decodes the
				    // whole buffer as UTF-8.
				    while((ch = inStream.read()) != -1) {
				        outStream.write(ch);
				    }
				    String result = outStream.toString("UTF-8");
				    Logger.getInstance().debug("UploadRetentionRateTask", "[Response result] : " + result);
				    if (!StringUtils.isEmpty(result)) {
						JSONObject object = new JSONObject(result);
						String response = object.optString("code");
						// optString yields "" for a missing field, which counts as failure. A
						// numeric 200 is turned into the text "200" and so also matches.
						if ("200".equals(response)) {
							Logger.getInstance().debug("UploadRetentionRateTask", "[Upload success] : date = " + info.getDate());
							// 修改上传状态
							if (mUserRetentionRateManager != null) {
								mUserRetentionRateManager.markUploaded(info.getDate());
							}
						}
					}
				} else {
					Logger.getInstance().debug("UploadRetentionRateTask", "[Response fail code] : " + code);
				}				
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			} catch (IOException e) {				
				e.printStackTrace();
			} catch (Exception e) {				
				e.printStackTrace();
			} finally {
				try {
					if (inStream != null) {
						inStream.close();
					}
					if (http != null) {
						http.disconnect();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else {
			Logger.getInstance().debug("UploadRetentionRateTask", "[uploadData] params is null");
		}
	}
	
	/**
     * 输出HTTP请求参数
     * 
     * @param conn
     * @param params
     * @throws IOException
     */
    private void writeBody(HttpURLConnection conn, byte[] params) throws IOException {
        Logger.getInstance().debug("UploadRetentionRateTask", "[writeData]");
        OutputStream outputStream = conn.getOutputStream();
        // With no output stream, nothing is written and the request still goes ahead.
        if (outputStream == null) {
            return;
        }
        try {
            outputStream.write(params);
        } finally {
            // Closing in finally releases the stream even when the write throws.
            outputStream.close();
        }
    }
    
    /**
     * 拼接请求参数
     * @param info
     * @return
     */
    private String buildParams(RetentionRateInfo info) {
    	JSONObject object = new JSONObject();    	
        try {    
        	object.put("langCountryId", info.getLangCountry());
        	// Falls back to the SDK's current country id when the record stored none.
        	if (StringUtils.isEmpty(info.getCountry())) {
        		object.put("countryId", UFOGameSdkManager.getInstance().getCountryId());
        	} else {
        		object.put("countryId", info.getCountry());
        	}

        	object.put("logTime", info.getLogTime());
        	object.put("imei", info.getImei());        	
        	object.put("versionCode", info.getVersionCode());
        	object.put("versionName", info.getVersionName());
        	object.put("sdkVersionCode", info.getSdkVersionCode());
        	object.put("sdkVersionName", info.getSdkVersionName());
        	object.put("actionFlag", info.getActionFlag());
        	object.put("apikey", info.getApiKey());
        	object.put("packagename", info.getPackageName());
        } catch (JSONException e) {             
            e.printStackTrace();
            // A null object makes the method return null, which the caller treats as nothing to
            // send.
            object = null;
        }
        StringBuilder builder = null; 
        if (object != null) {
        	builder = new StringBuilder();
			// The JSON text is appended as-is after "param=", with no URL encoding.
			builder.append("param");
			builder.append("=");
			builder.append(object.toString());
        	return builder.toString();
        }
        return null;
	}
}
