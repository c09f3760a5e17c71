/*
 * Shows a web page in a full-screen dialog with no dimming. showUrl builds a new dialog on each
 * call and loads the page into the layout's WebView. Links go through a custom client: those
 * matching one fixed address prefix open in an outside app, and the rest stay in the WebView. On
 * dismiss the WebView is detached and destroyed, and isShowing reports on the dialog from the
 * latest call.
 */
package com.talnotro.loginsdk.activity.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talnotro.loginsdk.resource.ResourceUtil;
import com.talnotro.loginsdk.util.DeviceInfo;

public class UFOGameWebviewDialog extends BaseDialog {

    private Dialog dialog;

    public UFOGameWebviewDialog(Context context) {
        super(context);
    }

    public void showUrl(String url) {
        // Each call replaces the field, so isShowing no longer tracks an earlier dialog that may
        // still be open.
        dialog = this.createDialog(this.context);
        View view = LayoutInflater.from(this.context).inflate(ResourceUtil.getLayoutId(this.context, "ufogame_webview"), null);;
        final WebView webView = (WebView) view.findViewById(ResourceUtil.getViewId(this.context, "ufogame_webview"));
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A matching link stops loading and is passed to whatever app handles ACTION_VIEW;
                // if none does, the exception is printed and the current page stays.
                if (url.contains("https://0.plus/#/sugarbc")) {
                    view.stopLoading();
                    try {
                        view.getContext().startActivity(
                                new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    view.loadUrl(url);
                }
                // Returning true in both branches stops the WebView's own navigation, which is why
                // the other branch calls loadUrl itself.
                return true;
            }
        });
        webView.loadUrl(url);
        dialog.setContentView(view);
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes(); //获取窗口的参数
        window.setGravity(Gravity.CENTER);
        // Width and height come from the screen size, so the dialog covers the full screen.
        attributes.width = DeviceInfo.getScreenWidth(this.context);
        attributes.height = DeviceInfo.getScreenHeight(this.context);
        // With dimAmount 0, FLAG_DIM_BEHIND is still set but nothing behind the dialog is
        // darkened.
        attributes.dimAmount = 0.0f;
        window.setAttributes(attributes); //将该属性赋予窗口
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (webView != null) {
                    ViewParent parent = webView.getParent();
                    if (parent != null) {
                        ((ViewGroup) parent).removeView(webView);
                    }

                    // The WebView is removed from its parent first, then stopped, cleared and
                    // destroyed; any Throwable from destroy is ignored.
                    webView.stopLoading();
                    webView.getSettings().setJavaScriptEnabled(false);
                    webView.clearHistory();
                    webView.clearView();
                    webView.removeAllViews();
                    try {
                        webView.destroy();
                    } catch (Throwable e) {
                    }
                }
            }
        });
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
}
