/*
 * Shows a mining web page in a WebView and handles its links and error pages. The page URL is
 * built from the GameSdk session id, the awselb value and the app version code, and the
 * SERVER_TYPE preference picks one of two base URLs. If no session id is held yet, the activity
 * logs in through GameSdk and then loads the page. MiningWebViewClient retries pages whose URL
 * contains errorKey, hands non-http links to other apps, and otherwise injects script that sends
 * the page HTML to the registered local_obj bridge. A QUIT_ACTION broadcast finishes the activity;
 * that receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.talnotro.sugarcity.view.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnotro.sugarcity.common.Logger;
import com.talnotro.loginsdk.GameSdk;
import com.talnotro.loginsdk.open.ResultCallback;
import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.common.utils.NetworkUtils;
import com.talnotro.sugarcity.common.utils.Utils;
import com.talnotro.sugarcity.controller.JsInterface.LoadingCallback;
import com.talnotro.sugarcity.controller.JsInterface.WebJsInterface;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class MiningWebActivity extends Activity implements Toolbar.OnMenuItemClickListener, LoadingCallback
{
	private static final String TAG = MiningWebActivity.class.getSimpleName();
	/**
	 * Both base URLs end in "jsessionid=", so the session id is appended straight after them. This
	 * one is chosen when the "UFOGAMES"/"SERVER_TYPE" preference is true; sugarboxUrl is chosen
	 * otherwise, including when the preference is unset.
	 */
	private final String payServerUrl = "http://pay.mining-host.example:8084/Smart/mineral/#/?jsessionid=";

	private final String sugarboxUrl = "https://box.mining-host.example/Smart/mineral/#/?jsessionid=";
	private Context appContext;
	private Context activity;
	private LinearLayout webLayout;
	private WebView webView;
	private Toolbar toolbar;
	private BroadcastReceiver quitReceiver;
	/**
	 * Set only after webView.onPause actually ran, so that onResume calls webView.onResume only
	 * when it has a matching pause.
	 */
	boolean paused;
	private View emptyView;
	/**
	 * Substring looked for in each finished page URL; a match starts the retry steps in
	 * onPageFinished.
	 */
	private String errorKey="404";
	/**
	 * Counts retries after error pages: 0 leads to a plain reload, 1 leads to login-and-load, and
	 * 2 or more stops retrying. It is never reset while the activity lives, so the retries happen
	 * once per activity instance.
	 */
	private int loadCount = 0;

	/**
	 * Needs setContentView to have run for the view lookups, and needs appContext to be set
	 * because the network check uses it.
	 */
	private void initViews()
	{
		toolbar = (Toolbar) findViewById(R.id.toolbar_view);
		TextView toolbarTitleTv = (TextView) findViewById(R.id.toolbar_title_tv);
		toolbarTitleTv.setText(R.string.home_top_info_auto_mining);
		ImageView returnIv = (ImageView) findViewById(R.id.toolbar_return_iv);
		returnIv.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// -1 is Activity.RESULT_OK; the back key reports the same result in onBackPressed.
				setResult(-1);
				finish();
			}
		});
		toolbar.inflateMenu(R.menu.history_menu);
		toolbar.setOnMenuItemClickListener(this);
		webLayout = (LinearLayout) findViewById(R.id.web_layout);
		webView = (WebView) findViewById(R.id.webview);
		emptyView = (LinearLayout) findViewById(R.id.list_empty_no_internet_view);
		if (webView != null)
		{
			WebSettings webSettings = webView.getSettings();
			// JavaScript must stay enabled because onPageFinished drives the local_obj bridge
			// through javascript: URLs. A text zoom of 100 keeps the system font scale from
			// resizing the page text.
			webSettings.setJavaScriptEnabled(true);
			webSettings.setSupportZoom(true);
			webSettings.setBuiltInZoomControls(true);
			webSettings.setTextZoom(100);
			webSettings.setUseWideViewPort(true);
			webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			webSettings.setLoadWithOverviewMode(true);
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
			webSettings.setDomStorageEnabled(true);
			// The name "local_obj" must match the window.local_obj calls injected in
			// onPageFinished. The activity is passed both as the context and as the
			// LoadingCallback.
			webView.addJavascriptInterface(new WebJsInterface(this, this), "local_obj");
			webView.setWebViewClient(new MiningWebViewClient());
			Log.d(TAG, "UFOGameSdk.getInstance().getSid():" + (GameSdk.getInstance().getSid() != null));
			Log.d(TAG, "UFOGameSdk.getInstance().getAwselb():" + GameSdk.getInstance().getAwselb() + "");
			// When offline, the empty view replaces the WebView and nothing is loaded.
			if (NetworkUtils.isNetworkConnected(appContext))
			{
				emptyView.setVisibility(View.GONE);
				webView.setVisibility(View.VISIBLE);
				// With a session held, the URL is built directly: base + sid + "&awselb=" + awselb
				// + "&versioncode=" + version code string.
				if (GameSdk.getInstance().getSid() != null)
				{
					if (Utils.getPrefBoolean(MiningWebActivity.this, "UFOGAMES", "SERVER_TYPE", false))
					{
						webView.loadUrl(payServerUrl + GameSdk.getInstance().getSid() +
								"&awselb=" + GameSdk.getInstance().getAwselb() + "&versioncode=" +
								Utils.getAppVersionCodeString());
					}
					else
					{
						webView.loadUrl(sugarboxUrl + GameSdk.getInstance().getSid() + "&awselb=" + GameSdk.getInstance().getAwselb() +
								"&versioncode=" + Utils.getAppVersionCodeString());
					}
				}
				else
				{
					loginAndLoad();
				}
			}
			else
			{
				emptyView.setVisibility(View.VISIBLE);
				webView.setVisibility(View.GONE);
			}
			Logger.debug("cacheSize:" + com.facebook.drawee.backends.pipeline.Fresco.getImagePipelineFactory().getMainFileCache().getSize());
		}
	}

	/**
	 * On code 0 this reads a fresh sid and awselb from GameSdk rather than using the callback's
	 * string. Any other code is only logged, and the WebView is left as it was. The null checks
	 * cover a callback that arrives after onDestroy has cleared webView.
	 */
	private void loginAndLoad()
	{
		GameSdk.getInstance().login(this, new ResultCallback<String>()
		{
			@Override
			public void onResult(int code, String cookies)
			{
				if (code == 0)
				{
					Log.d(TAG, "refreshInfoAndLoadWeb sid:" + (GameSdk.getInstance().getSid() != null));
					Log.d(TAG, "refreshInfoAndLoadWeb awselb:" + GameSdk.getInstance().getAwselb());
					if (Utils.getPrefBoolean(MiningWebActivity.this, "UFOGAMES", "SERVER_TYPE", false))
					{
						if (webView != null)
						{
							webView.loadUrl(payServerUrl + GameSdk.getInstance().getSid() + "&awselb=" + GameSdk.getInstance().getAwselb() +
									"&versioncode=" + Utils.getAppVersionCodeString());
						}
					}
					else
					{
						if (webView != null)
						{
							webView.loadUrl(sugarboxUrl + GameSdk.getInstance().getSid() + "&awselb=" + GameSdk.getInstance().getAwselb() +
									"&versioncode=" + Utils.getAppVersionCodeString());
						}
					}
				}
				else
				{
					Log.d("gameLogin", "log in failed ! code = " + code + " Msg = " + cookies);
				}
			}
		});
	}


	/**
	 * Required by LoadingCallback; it does nothing here.
	 */
	@Override
	public void hide()
	{
	}

	@Override
	public boolean onMenuItemClick(MenuItem item)
	{
		// Returns true for every item, including ids that match no case. The two history entries
		// open the same screen and differ only in TYPE_TURNOUT, 1 or 2.
		switch (item.getItemId())
		{
			case R.id.purchase_history_item:
				Intent purchaseIntent = new Intent();
				purchaseIntent.setClass(this, PurchaseHistoryRecordActivity.class);
				startActivity(purchaseIntent);
				break;
			case R.id.eth_menu_item:
				Intent ethIntent = new Intent();
				ethIntent.setClass(this, HistoryRecordActivity.class);
				ethIntent.putExtra("TYPE_TURNOUT", 1);
				startActivity(ethIntent);
				break;
			case R.id.etf_menu_item:
				Intent etfIntent = new Intent();
				etfIntent.setClass(this, HistoryRecordActivity.class);
				etfIntent.putExtra("TYPE_TURNOUT", 2);
				startActivity(etfIntent);
				break;
		}
		return true;
	}

	@Override
	public void onBackPressed()
	{
		setResult(-1);
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		Logger.debug("onCreate");
		super.onCreate(savedInstanceState);
		// Both context fields must be set before initViews, which checks the network through
		// appContext.
		activity = this;
		appContext = activity.getApplicationContext();
		setContentView(R.layout.mine_webview_layout);
		registerQuitReceiver();
		initViews();
	}

	@Override
	public void onDestroy()
	{
		// The layout's children are removed before destroy so the WebView is detached first.
		// Setting webView to null makes later login callbacks skip loading.
		if (webView != null)
		{
			webView.clearCache(true);
			webView.clearHistory();
			webLayout.removeAllViews();
			webView.setVisibility(View.GONE);
			webView.removeAllViews();
			webView.destroy();
			webView = null;
		}
		paused = false;
		unregisterQuitReceiver();
		super.onDestroy();
		Logger.debug("onDestroy");
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Exceptions from the WebView's pause or resume are printed and not rethrown.
		try
		{
			if (webView != null)
			{
				webView.onPause();
				paused = true;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		Logger.debug("onResume");
		try
		{
			if (paused)
			{
				if (webView != null)
				{
					webView.onResume();
				}
				paused = false;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}

	private void unregisterQuitReceiver()
	{
		if (quitReceiver != null)
		{
			unregisterReceiver(quitReceiver);
		}
	}

	private void registerQuitReceiver()
	{
		IntentFilter filter = new IntentFilter();
		filter.addAction("QUIT_ACTION");
		quitReceiver = new QuitReceiver();
		registerReceiver(quitReceiver, filter);
	}

	final class MiningWebViewClient extends WebViewClient
	{
		@Override
		public void onPageFinished(WebView view, String url)
		{
			Log.v(TAG,"==onPageFinished==  onPageFinished url:"+url);
			// Worked sequence: the first URL containing "404" arrives with loadCount 0, so the
			// page is reloaded with a freshly built URL and the method returns early, skipping
			// super.onPageFinished. The next error page has loadCount 1, so loginAndLoad runs. Any
			// error page after that only gets the HTML dump.
			if(url!=null&&url.contains(errorKey)) {
				Log.v(TAG, "==onPageFinished==  onPageFinished loadTimes:" + loadCount);
				if (loadCount == 0) {
					if (Utils.getPrefBoolean(MiningWebActivity.this, "UFOGAMES", "SERVER_TYPE", false)) {
						view.loadUrl(payServerUrl + GameSdk.getInstance().getSid() + "&awselb=" + GameSdk.getInstance().getAwselb() +
								"&versioncode=" + Utils.getAppVersionCodeString());
					} else {
						view.loadUrl(sugarboxUrl + GameSdk.getInstance().getSid() + "&awselb=" + GameSdk.getInstance().getAwselb() +
								"&versioncode=" + Utils.getAppVersionCodeString());
					}
					loadCount++;
					return;
				}
				else if(loadCount == 1)
				{
					loginAndLoad();
					loadCount++;
				}
				else
				{
					// Wraps the document's inner HTML in head tags and passes it to the bridge's
					// showSource.
					view.loadUrl("javascript:window.local_obj.showSource('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
				}
			}
			else
			{
				view.loadUrl("javascript:window.local_obj.showSource('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
			}
			super.onPageFinished(view, url);
			Logger.debug("onPageFinished");
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
		{
			super.onReceivedError(view, errorCode, description, failingUrl);
			Log.v(TAG,"==onReceivedError=="+errorCode);
		}
		@Override
		public boolean shouldOverrideUrlLoading(WebView webView, String url)
		{
			Log.v(TAG, "shouldOverrideUrlLoading url===>" + url);
			boolean result = true;
			if (!url.startsWith("http:") && !url.startsWith("https:"))
			{
				try
				{
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
				}
				catch (Exception e)
				{
					if (url.startsWith("alipays:") || url.startsWith("alipay"))// 没有安装支付宝
					{
						new AlertDialog.Builder(activity).setMessage(R.string.alipay_tips)
								.setPositiveButton(R.string.pay_install_tips, new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface dialog, int which)
									{
										Uri alipayUrl = Uri.parse("https://d.alipay.com");// 跳转至支付宝官网下载
										Intent in = new Intent(Intent.ACTION_VIEW, alipayUrl);
										activity.startActivity(in);
									}
								}).setNegativeButton(R.string.dialog_cancel, null).show();
					}
					else if (url.startsWith("weixin://"))// 没有安装微信
					{
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));
						try
						{
							startActivity(intent);
						}
						catch (Exception ex)
						{
							ex.printStackTrace();
						}
					}
				}
			}
			else
			{
				result = false;
			}
			return result;
		}
	}

	/**
	 * Finishes the activity on any broadcast it receives; it is registered only for QUIT_ACTION.
	 */
	protected class QuitReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			finish();
		}
	}

}
