/*
 * Runs one HTTP request per task on a background thread and hands the outcome to a listener on the
 * main thread. A caller sets a listener, may turn on the loading dialog, and then calls execute,
 * which stores the context and submits the task to TaskExecutor. run then builds the URL from the
 * SDK domain plus the subclass path, adds signing fields to POST bodies, and attaches the session
 * and AWSELB cookies. Subclasses supply the path, method, body and parser. Outcomes reach the
 * listener only as messages posted to mainHandler.
 */
package com.talnotro.loginsdk.net;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.talnotro.loginsdk.UFOGameSdkManager;
import com.talnotro.loginsdk.activity.widget.LoginDialogManager;
import com.talnotro.loginsdk.security.Base64Codec;
import com.talnotro.loginsdk.net.response.BaseResponse;
import com.talnotro.loginsdk.open.LoginConfig;
import com.talnotro.loginsdk.util.AndroidVersion;
import com.talnotro.loginsdk.util.Logger;
import com.talnotro.loginsdk.util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Interface Base Task
 */
public abstract class RequestTask implements Runnable {

	/**
	 * Read by execute to decide whether to show the dialog, and copied into every posted message
	 * bundle.
	 */
	private boolean showDialog = false;
	protected ResponseListener listener;
	private ProgressDialog loadingDialog;
	/**
	 * Set in execute before the task is submitted; run passes it to buildRequestParams, and the
	 * dialog helpers check it.
	 */
	private Context context;
	// AWSELB cookie value shared by all requests
	private static String awselbCookie;
	private static final String TAG = RequestTask.class.getSimpleName();

	public enum RequestType {
		POST, GET
	}

	/**
	 * Appended directly to the SDK domain; an empty value makes run fail with code -1 before any
	 * connection is opened.
	 */
	public abstract String getRequestPath();

	public abstract RequestType getRequestType();

	/**
	 * Returns a form-encoded body; for POST a null result skips signing and writing, and the
	 * request is sent with no body.
	 */
	public abstract StringBuffer buildRequestParams(Context context);

	/**
	 * Receives the whole body decoded as UTF-8 and runs on the worker thread; any exception it
	 * throws is reported as error -1.
	 */
	public abstract BaseResponse parseResponse(String data);

	/**
	 * Keys TaskExecutor's running map, so two tasks with the same name are not run at once, except
	 * RefreshSid.
	 */
	public abstract String getInterfaceName();

	public void setListener(ResponseListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Prefixes & only when the buffer already has content; for example an empty buffer then a=1
	 * and b=2 gives a=1&b=2. Values are appended as given, so callers must encode them first.
	 */
	protected void appendParam(StringBuffer buffer, String name, Object value) {
		if (buffer == null) {
			return;
		}
		if (buffer.length() > 0) {
			buffer.append("&").append(name).append("=").append(value);
		} else {
			buffer.append(name).append("=").append(value);
		}
	}

	public void setShowDialog(boolean showDialog) {
		this.showDialog = showDialog;
	}
	
	/**
	 * Scans the Set-Cookie headers in order and returns the first one containing AWSELB, keeping
	 * the text before the first semicolon with the AWSELB= prefix removed; for example
	 * "AWSELB=abc; PATH=/" gives abc. Returns null when no header matches.
	 */
	private String extractAwselbCookie(HttpURLConnection conn) {
		if (conn != null) {
			Map<String,List<String>> headerFields = conn.getHeaderFields();
    		if (headerFields != null && headerFields.size() > 0) {
    			List<String> cookies = headerFields.get("Set-Cookie");
        		if (cookies != null && cookies.size() > 0) {
        			for (Iterator<String> iterator = cookies.iterator(); iterator.hasNext();) {
						String content = iterator.next();
						Log.d("devlog", "cookie header received");
						if (content.contains("AWSELB")) {
							String[] s = content.split(";");
							return s[0].replace("AWSELB=", "");
						}
					}
        		}
    		}
		}
		return null;
	}

	/**
	 * Rejects a request with code -2 while a task of the same interface name is still running;
	 * RefreshSid skips this check. The rejection goes through the handler, so the listener hears
	 * of it asynchronously.
	 */
	public void execute(Context context) {
		if (!"RefreshSid".equals(getInterfaceName()) && TaskExecutor.getInstance().isTaskRunning(this)) {
			Logger.getInstance().debug(TAG, "execute fail: task is running");
			sendErrorMessage(-2, "execute fail: task is running");
			return;
		}
		this.context = context;
		// The dialog is posted to the main thread and shown only when the context is a live
		// Activity.
		if (showDialog) {
			if (context != null) {
				showLoadingDialog(context);
			}
		}
		TaskExecutor.getInstance().submitTask(this);
	}

	@Override
	public void run() {
		HttpURLConnection conn = null;
		InputStream inputStream = null;
		if (StringUtils.isEmpty(getRequestPath())) {
			Logger.getInstance().debug(TAG, "[Request Interface null] : " + this.getClass().getSimpleName());
			sendErrorMessage(-1, "Request Interface null");
			return;
		}
		try {
			final String serviceName = UFOGameSdkManager.getInstance().getDomain();
			if (StringUtils.isEmpty(serviceName)) {
				Logger.getInstance().debug(TAG, "Domain is null");
				sendErrorMessage(-1, "Domain is null");
				return;
			}
			Logger.getInstance().debug(TAG, "service name : " + serviceName);
			Logger.getInstance().debug(TAG, "Interface name : " + getInterfaceName());
			conn = (HttpURLConnection) new URL(serviceName + getRequestPath()).openConnection();
			// Connect and read each time out after 20 seconds, which surfaces as
			// SocketTimeoutException and error -1.
			conn.setConnectTimeout(20 * 1000);
			conn.setReadTimeout(20 * 1000);
			conn.setRequestMethod(getRequestType().name());
			conn.setUseCaches(false);
			// Output is enabled only for POST, since only POST writes a body.
			conn.setDoOutput(RequestType.POST.equals(getRequestType()));
			conn.setDoInput(true);
			if (RequestType.POST.equals(getRequestType())) {
				conn.setRequestMethod(RequestType.POST.name());
				StringBuffer buffer = buildRequestParams(context);
				if (buffer != null) {
					// Signing fields are appended after the subclass parameters; without game
					// params the body is sent unsigned.
					LoginConfig params = UFOGameSdkManager.getInstance().getGameParams();
					if (params != null) {
						String appKey = params.getAppKey();
						String gameName = params.getGameName();
						long time = System.currentTimeMillis();
						appendParam(buffer, "apikey", URLEncoder.encode(String.valueOf(appKey), "UTF-8"));
						appendParam(buffer, "time", time);
						// encodeKey is Base64 of appKey, gameName and time concatenated using the
						// default charset, then URL-encoded; it uses the same time value sent in
						// the time field.
						appendParam(buffer, "encodeKey", URLEncoder.encode(String.valueOf(Base64Codec.encode((appKey + gameName + time).toString().getBytes())), "UTF-8"));
						appendParam(buffer, "uuid", URLEncoder.encode(String.valueOf(params.getChannel()), "UTF-8"));
					}else{
						Logger.getInstance().debug(TAG,"gameparams is null");
					}
					byte[] resultBytes = buffer.toString().getBytes();
					// The session id and the AWSELB value are added as separate Cookie values
					// through addRequestProperty, so neither replaces the other.
					String sid = UFOGameSdkManager.getInstance().getSid();
					if (!StringUtils.isEmpty(sid)) {
						Logger.getInstance().debug(TAG, "sid put");
						conn.addRequestProperty("Cookie", "JSESSIONID=" + sid);
					}
					if (!StringUtils.isEmpty(awselbCookie)) {
						Logger.getInstance().debug(TAG, "awselb put == " + awselbCookie);
						conn.addRequestProperty("Cookie", "AWSELB=" + awselbCookie);
					}
					// Content-Length comes from the byte count, not the character count; an empty
					// body is not written at all.
					if (resultBytes.length != 0) {
						conn.setRequestProperty("Connection", "close");
						conn.setRequestProperty("Accept-Encoding", "identity");
						conn.setRequestProperty("Content-Length", String.valueOf(resultBytes.length));
						writeData(conn, resultBytes);
					} else {
						Logger.getInstance().debug(TAG, "[Post Request] : params null");
					}
				}
			} else if (RequestType.GET.equals(getRequestType())) {
				conn.setRequestMethod(RequestType.GET.name());
			}
			// Sends the request and reads the status. The cookie is extracted before the status
			// check, so a failing response still updates the shared AWSELB value.
			final int responseCode = conn.getResponseCode();
			String awselbCookie = extractAwselbCookie(conn);
			if (!StringUtils.isEmpty(awselbCookie)) {
				Logger.getInstance().debug(TAG, "awselb get == " + awselbCookie);
				// The local variable shadows the static field, hence the class-qualified
				// assignment.
				RequestTask.awselbCookie = awselbCookie;
				UFOGameSdkManager.getInstance().setAwselb(awselbCookie);
			}
			// Only 2xx codes continue; for example 302 or 500 is passed to onError as the error
			// code itself.
			if (responseCode < HttpURLConnection.HTTP_OK || responseCode >= HttpURLConnection.HTTP_MULT_CHOICE) {
				Logger.getInstance().debug(TAG, "[Response fail code] : " + responseCode);
				sendErrorMessage(responseCode, "request fail");
				return;
			}
			inputStream = conn.getInputStream();
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			int len = -1;
			// Reads one byte at a time into memory and decodes the whole buffer afterwards, so
			// multibyte UTF-8 characters are not split.
			while ((len = inputStream.read()) != -1) {
				outputStream.write(len);
			}
			String result = new String(outputStream.toString("UTF-8"));
			Logger.getInstance().debug(TAG, getInterfaceName() + " [Response result ] : " + result);
			sendResultMessage(parseResponse(result));
		} catch (final UnsupportedEncodingException e) {
			sendErrorMessage(-1, e.getMessage());
			e.printStackTrace();
		} catch (final MalformedURLException e) {
			sendErrorMessage(-1, e.getMessage());
			e.printStackTrace();
		} catch (final SocketTimeoutException e) {
			sendErrorMessage(-1, e.getMessage());
			e.printStackTrace();
		} catch (final IOException e) {
			sendErrorMessage(-1, e.getMessage());
			e.printStackTrace();
		} catch (final Exception e) {
			sendErrorMessage(-1, e.getMessage());
			e.printStackTrace();
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (conn != null) {
					conn.disconnect();
				}
			} catch (final IOException e) {
				e.printStackTrace();
			}
			dismissLoadingDialog();
		}
	}

	/**
	 * Puts the code in arg1, the listener in obj, and the message plus the dialog flag in the
	 * bundle for mainHandler's error case. The listener is captured when the message is sent.
	 */
	private void sendErrorMessage(final int errorCode, final String errorMessage) {
		Message msg = mainHandler.obtainMessage();
		msg.what = EVENT_REQUEST_ERROR;
		msg.arg1 = errorCode;
		msg.obj = listener;
		Bundle bundle = new Bundle();
		bundle.putString("error_message", errorMessage);
		bundle.putBoolean("show_dialog", showDialog);
		msg.setData(bundle);
		mainHandler.sendMessage(msg);
	}

	/**
	 * Carries the parsed response as a Serializable in the bundle for mainHandler's success case.
	 */
	private void sendResultMessage(final BaseResponse response) {
		Message msg = mainHandler.obtainMessage();
		msg.what = EVENT_REQUEST_SUCCESS;
		msg.obj = listener;
		Bundle bundle = new Bundle();
		bundle.putSerializable("response_result", response);
		bundle.putBoolean("show_dialog", showDialog);
		msg.setData(bundle);
		mainHandler.sendMessage(msg);
	}

	/**
	 * Writes the full body and closes the stream even if the write throws; the IOException
	 * propagates to run's catch blocks.
	 */
	private void writeData(HttpURLConnection conn, byte[] data) throws IOException {
		Logger.getInstance().debug(TAG, "[writeData]");
		OutputStream outputStream = conn.getOutputStream();
		if (outputStream != null) {
			try {
				outputStream.write(data);
			} finally {
				outputStream.close();
			}
		}
	}

	/**
	 * Message codes that mainHandler uses to tell success from error.
	 */
	private static final int EVENT_REQUEST_SUCCESS = 19;
	private static final int EVENT_REQUEST_ERROR = 20;

	/**
	 * Bound to the main looper, so listener callbacks run on the UI thread whichever worker sent
	 * them. It is static and shared by every task, and each message carries its own listener.
	 */
	private final static Handler mainHandler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			if (null != data) {
				if (data.getBoolean("show_dialog", false)) {

				}
			}
			// A message with a null listener is dropped; the success callback receives null when
			// the bundle holds no response.
			switch (msg.what) {
			case EVENT_REQUEST_SUCCESS:
				ResponseListener listener = (ResponseListener) msg.obj;
				BaseResponse response = null;
				if (listener != null) {
					if (data != null) {
						response = (BaseResponse) data.getSerializable("response_result");
					}
					listener.onSuccess(response);
				}
				break;
			case EVENT_REQUEST_ERROR:
				listener = (ResponseListener) msg.obj;
				if (listener != null) {
					String errorMessage = null;
					
					if (data != null) {
						errorMessage = data.getString("error_message");
					}
					listener.onError(msg.arg1, errorMessage);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Creates the dialog lazily on the first show and reuses it for later shows by this task.
	 */
	private void showLoadingDialog(final Context context) {
		Logger.getInstance().debug(TAG, "[showLoadingDialog]");
		if (isContextAlive(context)) {
			mainHandler.post(new Runnable() {

				@Override
				public void run() {
					if (loadingDialog == null) {
						loadingDialog = LoginDialogManager.getInstance().createProgressDialog(context);
					}
					if (loadingDialog != null && !loadingDialog.isShowing()) {
						loadingDialog.show();
					}
				}
			});
		}
	}

	/**
	 * Posted rather than run directly because run calls this from a worker thread; skipped unless
	 * the stored context is a live Activity.
	 */
	private void dismissLoadingDialog() {
		Logger.getInstance().debug(TAG, "[dismissLoadingDialog]");
		if (isContextAlive(context)) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
				}
			});
		}
	}

	/**
	 * Uses the context stored by execute. Returns true only for an Activity that is not finishing,
	 * and above API 16 also not destroyed, since isDestroyed needs API 17.
	 */
	@SuppressLint("NewApi")
	private boolean isContextAlive(Context context) {
		if (this.context != null && this.context instanceof Activity) {
			Activity activity = (Activity) this.context;
			if (AndroidVersion.getSdkInt() > 16) {
				if (!activity.isDestroyed() && !activity.isFinishing()) {
					return true;
				}
			} else {
				if (!activity.isFinishing()) {
					return true;
				}
			}
		}
		return false;
	}

}
