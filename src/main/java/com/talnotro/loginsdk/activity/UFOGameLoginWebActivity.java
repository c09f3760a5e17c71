/*
 * Shows the SDK's login and account pages in a WebView whose address comes from a hot-update
 * service. onCreate sets up the WebView with the JS bridge and then starts the update service.
 * When onResult arrives, it builds the login module's base address and loads it with the sub route
 * taken from the launching intent. A connectivity receiver and the HTTP-error handler both fall
 * back to a bundled error page when offline; otherwise they reload a route on the manager's web
 * base, chosen by subUrl. A "finish" broadcast or a repeated sub route closes the page, and
 * onDestroy unregisters both receivers and tears down the WebView.
 */
package com.talnotro.loginsdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bravimex.hotupdate.HotUpdateManager;
import com.bravimex.hotupdate.UpdateCallback;
import com.bravimex.hotupdate.model.ModuleSet;
import com.talnotro.loginsdk.UFOGameSdkManager;
import com.talnotro.loginsdk.activity.bridge.JsInterface;
import com.talnotro.loginsdk.resource.ResourceUtil;
import com.talnotro.loginsdk.util.Logger;
import com.talnotro.loginsdk.util.NetworkUtils;
import com.talnotro.loginsdk.util.StringUtils;

/**
 * 与SDK相关的所有的登录,注册的界面,采用了webview加载html文件的形式
 * 
 */
public class UFOGameLoginWebActivity extends Activity implements UpdateCallback {
	/**
	 * Bound to the main looper and handed to the JS bridge, whose methods run on the WebView's
	 * bridge thread and post their UI and state work back here.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	private JsInterface jsInterface;
	// 热更新更新文件对象
	private HotUpdateManager hotUpdater;
	// 远程加载的子域名地址
	private String subUrl;
	// 远程下载的基本地址
	private String baseUrl;
	/**
	 * Registered in onCreate before the layout exists and unregistered in onDestroy.
	 */
	private NetworkReceiver networkReceiver;
	private WebView webView;
	// 当前webview异常加载的次数
	private int httpErrorCount = 0;

	/**
	 * Stays null until initHotUpdate registers it, which is why onDestroy checks it before
	 * unregistering.
	 */
	private FinishReceiver finishReceiver;

	@Override
	public void onBackPressed() {
		// For a registered user, back closes the page as usual; otherwise only the manager's
		// handler runs and super is not called, so the activity is not closed here.
		if (UFOGameSdkManager.getInstance().isUserRegister(this)) {
			super.onBackPressed();
		} else {
			UFOGameSdkManager.getInstance().onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 注册网络状态监视器
		registerNetworkReceiver();
		// Order matters: initWebView looks the WebView up in this layout, and initHotUpdate must
		// follow it because its onResult loads pages into that WebView.
		setContentView(ResourceUtil.getLayoutId(this, "ufogame_login_web"));
		initWebView();
		initHotUpdate();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterNetworkReceiver();
		UFOGameSdkManager.getInstance().releaseContext(UFOGameSdkManager.getInstance().getContext());
		UFOGameSdkManager.getInstance().releaseResources();
		 
		// 热更进行解绑处理
		if (hotUpdater != null) {
			hotUpdater.removeCallback(this);
		}

		// 注销接收器，防止内存泄露
		if (finishReceiver != null) {
			this.unregisterReceiver(finishReceiver);
		}

		// The WebView is detached from its parent and stopped before being destroyed.
		if (webView != null) {
			ViewParent parent = webView.getParent();
			if (parent != null) {
				((ViewGroup) parent).removeView(webView);
			}
			webView.stopLoading();
			webView.getSettings().setJavaScriptEnabled(false);
			webView.clearHistory();
			webView.clearView();
			webView.removeAllViews();
			// Any Throwable from destroy is ignored, so onDestroy completes.
			try {
				webView.destroy();
			} catch (Throwable ex) {

			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Only a non-empty "sub_url" extra acts. If it equals the current route, the page closes.
		// A different route is loaded only once onResult has stored baseUrl; before that, the new
		// route is dropped and subUrl keeps its old value.
		if (intent != null && intent.getExtras() != null) {
			String subUrlTmp = intent.getExtras().getString("sub_url");
			if (!StringUtils.isEmpty(subUrlTmp)) {
				// 重复加载，直接finish
				if (subUrlTmp.equals(subUrl)) {
					finish();
				} else if (!StringUtils.isEmpty(baseUrl)) {// 已获取基本地址
					subUrl = subUrlTmp;
					loadPage(baseUrl, subUrlTmp);
				}
			}
		}
	}

	/**
	 * 初始化更新下载数据
	 */
	private void initHotUpdate() {
		// subUrl is read before the update service starts, so that onResult can append it to the
		// module address.
		if (getIntent() != null && getIntent().getExtras() != null) {
			subUrl = getIntent().getExtras().getString("sub_url");
		}

		hotUpdater = HotUpdateManager.getInstance();
		// Registers this activity for onResult; onDestroy removes the callback again.
		hotUpdater.addCallback(this, this);
		hotUpdater.startUpdateService();

		registerFinishReceiver();
	}

	/**
	 * The sub route is appended directly to the base; for example, base B with "#/edit?type=phone"
	 * loads "B#/edit?type=phone". A null or empty sub route loads the base alone.
	 */
	private void loadPage(String baseUrl, String subUrl) {
		Logger.getInstance().debug("UFOGameLoginWebActivity", "[loadUrl] : baseUrl = " + baseUrl + " subUrl = " + subUrl);
		StringBuilder builder = new StringBuilder(baseUrl);
		String mUrl;
		if (!StringUtils.isEmpty(subUrl)) {
			builder.append(subUrl);
		}
		// When offline, the bundled error page replaces the route entirely.
		if (NetworkUtils.isNetworkAvailable(this)) {
			// the hot-update module's page, opened on its route
			mUrl = builder.toString();
		} else {
			// 异常页面
			mUrl = "file:///android_asset/error/index.html";
		}

		Log.d("UFOGameLoginWebActivity", "mUrl = " + mUrl);
		webView.loadUrl(mUrl);
	}

	@Override
	public void onResult(String baseUrl, ModuleSet moduleSet) {
		// On a failed result nothing loads and baseUrl stays unset, so onNewIntent ignores new
		// routes until a later successful result.
		if (StringUtils.isEmpty(baseUrl) || moduleSet == null) {
			Logger.getInstance().debug("UFOGameLoginWebActivity", "[onLoaded] : fail");
			return;
		}
		// 加载页面
		String newBaseUrl = baseUrl + moduleSet.getModule("login");
		loadPage(newBaseUrl, subUrl);
		// 保存远程基地址
		this.baseUrl = newBaseUrl;
	}

	// 网络被重连，需要重新加载下页面
	private void onNetworkChanged(boolean isConnect) {
		// Runs on every connectivity broadcast, including disconnects. On connect it rebuilds from
		// the manager's web base, not the hot-update base: the phone-edit route maps to
		// confirmPassword, the reset route maps to forgetPassword, and any other route maps to the
		// login root.
		String mUrl;
		Log.d("jiangyuanxi", "===onNetworkConnection==== isConnected is " + isConnect);
		if (isConnect) {
			if ("#/edit?type=phone".equals(subUrl)) {
				mUrl = UFOGameSdkManager.getInstance().getWebBaseUrl() + "login/#/confirmPassword";
			} else if ("#/forget?type=reset".equals(subUrl)) {
				mUrl = UFOGameSdkManager.getInstance().getWebBaseUrl() + "login/#/forgetPassword";
			} else {
				mUrl = UFOGameSdkManager.getInstance().getWebBaseUrl() + "login/#/";
			}
		} else {
			// 异常页面
			mUrl = "file:///android_asset/error/index.html";
		}

		Log.d("UFOGameLoginWebActivity", "mUrl = " + mUrl);
		webView.loadUrl(mUrl);
	}

	// 注册finish结束页面广播
	private void registerFinishReceiver() {
		finishReceiver = new FinishReceiver();

		// Any broadcast with the action "finish" closes this page.
		IntentFilter intentFilter = new IntentFilter("finish");
		registerReceiver(finishReceiver, intentFilter);
	}

	// 初始化Webview
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	private void initWebView() {
		// The view is found by a resource name that is the same as the layout name.
		webView = (WebView) findViewById(ResourceUtil.getViewId(this, "ufogame_login_web"));
		// Colour 0 is fully transparent ARGB, so the view's background shows through until the
		// page draws.
		webView.setBackgroundColor(0);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		WebSettings settings = webView.getSettings();
		// 设置页面缩放
		settings.setBuiltInZoomControls(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		// 支持存储
		settings.setDomStorageEnabled(true);
		// 支持JavaScript
		settings.setJavaScriptEnabled(true);
		// 缓存策略
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);

		settings.setSaveFormData(true);

		// 设置webview可以进行本地url的跨站访问
		settings.setAllowUniversalAccessFromFileURLs(true);

		// 提供JS数据交互的对象
		jsInterface = new JsInterface(this, getIntent().getExtras(), handler);
		// The bridge's @JavascriptInterface methods become callable from page scripts under the
		// name "android".
		webView.addJavascriptInterface(jsInterface, "android");

		webView.setWebViewClient(new LoginWebViewClient());
	}

	// 注册网络监听事件
	private void registerNetworkReceiver() {
		IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		networkReceiver = new NetworkReceiver();
		registerReceiver(networkReceiver, intentFilter);
	}

	// 注销网络监听事件
	private void unregisterNetworkReceiver() {
		if (networkReceiver != null) {
			unregisterReceiver(networkReceiver);
		}
	}

	/**
	 * 网络变化的回调接收器
	 */
	public class NetworkReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Only mobile and Wi-Fi networks are checked; a connection on either counts, and any
			// other network type counts as disconnected.
			NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			boolean isConnected = (mobNetInfo != null && mobNetInfo.isConnected())
					|| (wifiNetInfo != null && wifiNetInfo.isConnected());
			onNetworkChanged(isConnected);
		}
	}

	private class LoginWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView webView, String url) {
			// The login pages (local, or on the web base) load here, with the bridge; a link to
			// any other site opens in the browser.
			Uri uri = Uri.parse(url);
			// String.valueOf turns a null web base into "null", whose parsed host is null. In that
			// case no host matches, and only file URLs stay in the WebView.
			String webHost = Uri.parse(String.valueOf(UFOGameSdkManager.getInstance().getWebBaseUrl())).getHost();
			// For example, the bundled error page or a page whose host equals the web base's host
			// (ignoring case) stays here; any other address is handed to an ACTION_VIEW intent.
			if ("file".equals(uri.getScheme()) || (uri.getHost() != null && uri.getHost().equalsIgnoreCase(webHost))) {
				webView.loadUrl(url);
			} else {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, uri));
				} catch (ActivityNotFoundException e) {
					Log.d("UFOGameLoginWebActivity", "no app to open " + url);
				}
			}
			// Returns true in every branch, so the WebView never navigates on its own; allowed
			// URLs are loaded explicitly above.
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
			super.onReceivedHttpError(view, request, errorResponse);
			// A missing icon or image leaves the page as it is; only the page itself reloads.
			if (!request.isForMainFrame()) {
				return;
			}
			String httpUrl;
			// Counts main-frame errors only. The first error while online (count 1) reloads the
			// route. A second error (count 2), or any error while offline, shows the error page
			// and resets the count to 0, so the next error retries again.
			httpErrorCount += 1;
			Log.d("jiangyuanxi", "===onReceivedHttpError====");

			if (NetworkUtils.isNetworkAvailable(UFOGameLoginWebActivity.this) && httpErrorCount < 2) {
				if ("#/edit?type=phone".equals(subUrl)) {
					httpUrl = UFOGameSdkManager.getInstance().getWebBaseUrl() + "login/#/confirmPassword";
				} else if ("#/forget?type=reset".equals(subUrl)) {
					httpUrl = UFOGameSdkManager.getInstance().getWebBaseUrl() + "login/#/forgetPassword";
				} else {
					httpUrl = UFOGameSdkManager.getInstance().getWebBaseUrl() + "login/#/";
				}
			}else {
				httpUrl = "file:///android_asset/error/index.html";
				httpErrorCount = 0;
			}

			Log.d("UFOGameLoginWebActivity", "mUrl = " + httpUrl);
			webView.loadUrl(httpUrl);
		}
	}

	// 结束页面的广播接收器
	private class FinishReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The filter already limits deliveries to "finish"; the action is checked again before
			// finishing.
			if ("finish".equals(action)) {
				UFOGameLoginWebActivity.this.finish();
			}
		}
	}
}
