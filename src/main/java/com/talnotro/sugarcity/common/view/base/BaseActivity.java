/*
 * Activity base that, in onCreate, registers a connectivity receiver and a quit receiver, builds a
 * spinner progress dialog and reads the theme type from the launching intent. onDestroy
 * unregisters both receivers and closes every dialog the class owns. Subclasses must implement
 * onNetworkStateChanged, which each connectivity broadcast triggers. The class also provides the
 * game download flow, toolbar menu handling and a bottom-anchored tips dialog.
 */
package com.talnotro.sugarcity.common.view.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.common.utils.Utils;
import com.talnotro.sugarcity.controller.MyGames.MyGamesHelper;
import com.talnotro.sugarcity.model.app.App;
import com.talnotro.sugarcity.view.activity.SearchGameActivity;

public abstract class BaseActivity extends Activity implements
        Toolbar.OnMenuItemClickListener {
    /**
     * Taken from the "THEME_TYPE" intent extra (default 0) and passed on to the search screen.
     */
    public int themeType;
    private Context appContext;
    private Context applicationContext;
    /**
     * Non-null only after onCreate, so showProgress does nothing before then.
     */
    public ProgressDialog progressDialog;
    /**
     * Only one install dialog at a time. downloadGame dismisses a showing one before creating the
     * next.
     */
    public Dialog installDialog;
    public Dialog extraDialog;
    private BroadcastReceiver quitReceiver;
    private NetworkReceiver networkReceiver;

    private void registerNetworkReceiver() {
        IntentFilter intent = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        networkReceiver = new NetworkReceiver();
        registerReceiver(networkReceiver, intent);
    }

    private void unregisterNetworkReceiver() {
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
    }

    private void unregisterQuitReceiver() {
        if (quitReceiver != null) {
            unregisterReceiver(quitReceiver);
        }
    }

    private void registerQuitReceiver() {
        // Any broadcast with the "QUIT_ACTION" action finishes this activity, so one send closes
        // every instance still registered.
        IntentFilter intent = new IntentFilter("QUIT_ACTION");
        quitReceiver = new QuitReceiver();
        registerReceiver(quitReceiver, intent);
    }

    private void initProgressDialog() {
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so back presses do not close it and only dismissProgress hides it.
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }

    /**
     * Updates the message even when the dialog is already up, and calls show only if it is hidden.
     */
    public void showProgress(int resId) {
        if (progressDialog != null) {
            progressDialog.setMessage(getResources().getString(resId));
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }

    protected void inflateSearchMenu(Toolbar toolbar) {
        toolbar.inflateMenu(R.menu.category_search);
    }

    public void downloadGame(final App appInfo) {
        final String uri = "market://details?id=" + appInfo.getPackageName();
        // Outside the store channel the item is handled by Utils.onAppItemClick and the market URI
        // is not used.
        if (!Utils.isPlayStoreChannel(appContext)) {
            Utils.onAppItemClick(appContext, appInfo);
        } else {
            // Under the platform's automated UI tester nothing is opened.
            if (ActivityManager.isUserAMonkey()) {
                return;
            }
            // A stored true skips the confirmation dialog and opens the URI at once. The default
            // false means the dialog is shown.
            boolean isDisableRemindGP = Utils.getPrefBoolean(appContext,
                    "UFOGAMES",
                    "CONFIG_NEVER_GP_DIALOG_SHOW", false);
            if (isDisableRemindGP) {
                Utils.onPackageAppClick(appContext, uri, appInfo);
            } else {
                if (installDialog != null && installDialog.isShowing()) {
                    installDialog.dismiss();
                    installDialog = null;
                }

                // The link opens only on the dialog's positive action, and that action checks for
                // the automated tester again.
                installDialog = MyGamesHelper.createGooglePlayDialog(this,
                        new MyGamesHelper.GoogleDialogCallback() {

                            @Override
                            public void onPositiveClick() {
                                if (ActivityManager.isUserAMonkey()) {
                                    return;
                                }
                                Utils.onPackageAppClick(appContext, uri, appInfo);
                            }
                        });
                installDialog.show();
            }
        }

    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Search starts SearchGameActivity with the current theme type. Download leaves the
        // routing to MyGamesHelper based on install state.
        switch (item.getItemId()) {
            case R.id.action_search:

                Intent intent = new Intent();
                intent.putExtra("THEME_TYPE", themeType);
                intent.setClass(this, SearchGameActivity.class);
                startActivity(intent);
                break;
            case R.id.action_download:
                MyGamesHelper.navigateByInstallState(this);
                break;
        }
        // Returns true for every item, including ids not matched above, so the click always counts
        // as handled.
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = this;
        applicationContext = appContext.getApplicationContext();
        // The receivers are registered here and unregistered in onDestroy, so each registration
        // pairs with exactly one unregistration over the activity's life.
        registerNetworkReceiver();
        registerQuitReceiver();
        initProgressDialog();
        themeType = getIntent().getIntExtra("THEME_TYPE", 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterNetworkReceiver();
        unregisterQuitReceiver();
        // Dismissing showing dialogs before the activity goes away avoids leaking their windows.
        dismissInstallDialog();
        dismissExtraDialog();
        dismissProgress();
        if (developTipsDialog != null && developTipsDialog.isShowing()) {
            developTipsDialog.dismiss();
        }
    }

    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void dismissInstallDialog() {
        if (installDialog != null && installDialog.isShowing()) {
            installDialog.dismiss();
        }
    }

    public void dismissExtraDialog() {
        if (extraDialog != null && extraDialog.isShowing()) {
            extraDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private AlertDialog developTipsDialog;

    /**
     * The first call builds and styles the dialog. Later calls only show it again if it is hidden.
     * Every call then rebinds the text and the confirm button.
     */
    public void showDevelopTips() {

        if (developTipsDialog == null) {
            View contentView = LayoutInflater.from(appContext).inflate(
                    R.layout.layout_develop_tips, null);

            developTipsDialog = new AlertDialog.Builder(
                    this).create();
            developTipsDialog.setCanceledOnTouchOutside(true);
            // Shown before the window is customized. The content view and layout params are
            // applied to the live window right after.
            developTipsDialog.show();
            Window window = developTipsDialog.getWindow();
            Drawable back = appContext.getResources().getDrawable(
                    R.drawable.logout_dialog_bg);
            if (window != null) {
                window.setBackgroundDrawable(back);
                window.setContentView(contentView);
                window.setGravity(Gravity.BOTTOM);
                WindowManager.LayoutParams params = window.getAttributes();
                DisplayMetrics dpMetrics = appContext.getResources()
                        .getDisplayMetrics();
                float marginLeft = appContext.getResources().getDimension(
                        R.dimen.logout_dialog_margin_left);
                // The width leaves the side margin on both edges, for example 1080 px wide with a
                // 48 px margin gives 1080 − 96 = 984 px.
                int width = (int) (dpMetrics.widthPixels - 2.0F * marginLeft);
                params.width = width;
                int marginBottom = (int) appContext.getResources().getDimension(
                        R.dimen.logout_dialog_margin_bottom);
                // With bottom gravity, y raises the dialog this many pixels above the bottom edge.
                params.y = marginBottom;
                window.setAttributes(params);
            }
        } else {
            if (!developTipsDialog.isShowing()) {
                developTipsDialog.show();
            }
        }
        if (developTipsDialog != null && developTipsDialog.getWindow() != null) {
            TextView dailyLoginTv = (TextView) developTipsDialog.getWindow()
                    .findViewById(R.id.daily_login_tv);
            // The stored value, "0.1" if none is saved, is placed into daily_login_dialog_msg
            // through String.format.
            String dobri = Utils.getPrefString(appContext,
                    "UFOGAMES",
                    "DAILY_LOGIN_AWARED", "0.1");
            if (dailyLoginTv != null) {
                dailyLoginTv
                        .setText(String
                                .format(
                                        appContext
                                                .getResources()
                                                .getText(
                                                        R.string.daily_login_dialog_msg)
                                                .toString(), dobri));
            }
            // Hides the generic message and shows the daily login line in its place.
            developTipsDialog.getWindow().findViewById(R.id.msg_tv).setVisibility(View.GONE);
            developTipsDialog.getWindow().findViewById(R.id.daily_login_tv).setVisibility(View.VISIBLE);
            developTipsDialog.getWindow().findViewById(R.id.ensure_tv)
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (developTipsDialog != null
                                    && developTipsDialog.isShowing()) {
                                developTipsDialog.dismiss();
                            }

                        }
                    });
        }

    }

    /**
     * Reports connected when either the mobile or the Wi-Fi network is connected, and disconnected
     * otherwise.
     */
    public class NetworkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mMobileNetInfo = connectMgr
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE); // 2G 3G
            NetworkInfo mWifiNetInfo = connectMgr
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // a network type the device lacks yields null
            onNetworkStateChanged((mMobileNetInfo != null && mMobileNetInfo.isConnected())
                    || (mWifiNetInfo != null && mWifiNetInfo.isConnected()));
        }
    }

    /**
     * Called on each connectivity broadcast received while the activity is registered, so it may
     * run more than once with the same value.
     */
    protected abstract void onNetworkStateChanged(boolean isConnected);

    protected class QuitReceiver extends BroadcastReceiver {
        protected QuitReceiver() {
        }

        @Override
        public void onReceive(Context c, Intent i) {
            finish();
        }
    }
}
