/*
 * Builds a fresh WebView in each onCreateView and keeps it in a static field, so the host can
 * reach it through the static canGoBack and goBack without an instance. onDestroyView clears that
 * field. The URL is rebuilt from GameSdk's current session on every load, and both the public
 * reload method and a granted permission go through it. Links to the shop's own host load in
 * place, and every other link goes to the system as a view intent.
 */
package com.talnotro.sugarcity.view.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnotro.loginsdk.GameSdk;
import com.talnotro.sugarcity.common.Logger;
import com.talnotro.sugarcity.common.endpoints.ApiEndpoints;
import com.talnotro.sugarcity.controller.JsInterface.LoadingCallback;
import com.talnotro.sugarcity.controller.JsInterface.WebJsInterface;
import com.talnotro.sugarcity.view.RecycleView.PermissionCallback;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * Tab 3 of the home screen: the Sugar City shop page in an X5 WebView, opened with the user's
 * session like the lottery page, and with the same "local_obj" bridge. The host asks the page's
 * history on back (canGoBack/goBack), reloads it on reselection and account switch, and hands on
 * the storage-permission result.
 */
public class SugarCityWebFragment extends Fragment implements PermissionCallback, LoadingCallback {

    /**
     * Shared by all instances, so the most recently created view wins. After any instance's
     * onDestroyView it stays null until the next onCreateView.
     */
    private static WebView webView;

    /**
     * With no session, the bare shop URL is loaded. Otherwise the session id and the awselb value
     * are added as query parameters, for example shopUrl + "?jsessionid=abc&awselb=xyz".
     */
    private String buildUrl() {
        String sid = GameSdk.getInstance().getSid();
        return sid == null ? ApiEndpoints.shopUrl
                : ApiEndpoints.shopUrl + "?jsessionid=" + sid + "&awselb=" + GameSdk.getInstance().getAwselb();
    }

    /**
     * Returns false while no view exists.
     */
    public static boolean canGoBack() {
        return webView != null && webView.canGoBack();
    }

    public static void goBack() {
        if (webView != null) {
            webView.goBack();
        }
    }

    /** Loads the page again with the current session. */
    public void unregisterConnectivityReceiver() {
        // With no view there is nothing to reload, and the next onCreateView loads the current URL
        // anyway.
        if (webView != null) {
            webView.loadUrl(buildUrl());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(getActivity());
        WebSettings settings = webView.getSettings();
        // The bridge added below can only be called from the page while JavaScript is enabled.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Wide viewport together with overview mode applies the page's own viewport width and
        // zooms out to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Exposed to page scripts as window.local_obj, with this fragment passed as the bridge's
        // LoadingCallback.
        webView.addJavascriptInterface(new WebJsInterface(getActivity(), this), "local_obj");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String host = Uri.parse(url).getHost();
                // Only the host is compared, ignoring case, so any path or scheme on the shop host
                // stays in the WebView. The shop URL is parsed again for every link.
                if (host != null && host.equalsIgnoreCase(Uri.parse(ApiEndpoints.shopUrl).getHost())) {
                    view.loadUrl(url);
                } else {
                    try {
                        // Other hosts, and URLs with no host such as tel: or mailto:, go to an
                        // external app. When no app can handle one, only a debug line is logged.
                        view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        Logger.debug("no app to open " + url);
                    }
                }
                // Always true, so the WebView never follows a link on its own; shop links are
                // loaded explicitly above.
                return true;
            }
        });
        webView.loadUrl(buildUrl());
        return webView;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            // The view is torn down with the fragment's view, and the static field is cleared so
            // canGoBack and goBack stop reaching it.
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }

    @Override
    public void hide() {
        Logger.debug("sugar city page loaded");
    }

    /** Storage granted: the page is loaded again so that it can use it. */
    @Override
    public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result counts. An empty array, which Android gives when the request is
        // cancelled, leaves the page as it is.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            unregisterConnectivityReceiver();
        }
    }
}
