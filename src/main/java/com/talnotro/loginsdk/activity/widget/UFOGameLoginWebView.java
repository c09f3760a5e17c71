/*
 * WebView with a thin horizontal progress bar added as a child, JavaScript enabled and the app
 * cache disabled. The chrome client drives the bar from load progress and hides it at 100. The
 * page client keeps all link navigation inside this view and cancels any load that hits an SSL
 * error.
 */
package com.talnotro.loginsdk.activity.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

public class UFOGameLoginWebView extends WebView {

    private ProgressBar progressBar;

    public UFOGameLoginWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    public UFOGameLoginWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public UFOGameLoginWebView(Context context) {
        super(context);

        init(context);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init(Context context) {
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // Full width and 10 pixels tall. As a child of the web view, it sits at the web view's
        // top-left.
        progressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 10));
        addView(progressBar);

        this.setWebViewClient(new PageClient());
        this.setWebChromeClient(new ProgressChromeClient());

        this.getSettings().setJavaScriptEnabled(true);
        this.getSettings().setAppCacheEnabled(false);
    }

    private class ProgressChromeClient extends WebChromeClient {

        /**
         * Any value below 100 shows a hidden bar again, so a new load after a finished one brings
         * the bar back.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress == 100) {
                progressBar.setVisibility(GONE);
            } else {
                if (progressBar.getVisibility() == GONE) {
                    progressBar.setVisibility(VISIBLE);
                }
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

    }

    private class PageClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();
        }

    }

}
