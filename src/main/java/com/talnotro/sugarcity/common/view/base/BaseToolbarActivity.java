/*
 * AppCompat activity base that, in onCreate, registers a connectivity receiver and a "QUIT_ACTION"
 * receiver, builds a non-cancelable spinner progress dialog and reads the theme type from the
 * intent. onDestroy unregisters both receivers and dismisses the install, extra and progress
 * dialogs. Subclasses must implement onNetworkStateChanged. The class also offers the game
 * download flow and toolbar menu handling.
 */
package com.talnotro.sugarcity.common.view.base;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.common.utils.Utils;
import com.talnotro.sugarcity.controller.MyGames.MyGamesHelper;
import com.talnotro.sugarcity.model.app.App;
import com.talnotro.sugarcity.view.activity.SearchGameActivity;

public abstract class BaseToolbarActivity extends android.support.v7.app.AppCompatActivity implements
        Toolbar.OnMenuItemClickListener {
    /**
     * Read from the "THEME_TYPE" extra with default 0, and forwarded when the search screen opens.
     */
    public int themeType;
    private Context appContext;
    private Context applicationContext;
    public ProgressDialog progressDialog;
    public Dialog installDialog;
    public Dialog extraDialog;
    private BroadcastReceiver quitReceiver;
    /**
     * Created only in registerNetworkReceiver, so the null check on unregister covers an onCreate
     * that never reached it.
     */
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
        // One broadcast with this action finishes every activity of this kind that is still
        // registered.
        IntentFilter intent = new IntentFilter("QUIT_ACTION");
        quitReceiver = new QuitReceiver();
        registerReceiver(quitReceiver, intent);
    }

    private void initProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }

    /**
     * appInfo must be non-null, since its package name is read first. Off the store channel,
     * Utils.onAppItemClick handles it. Under the automated UI tester nothing happens. If the
     * stored "never show" flag is true the URI opens at once, otherwise after the dialog's
     * positive action.
     */
    public void downloadGame(final App appInfo) {
        final String uri = "market://details?id=" + appInfo.getPackageName();
        if (!Utils.isPlayStoreChannel(appContext)) {
            Utils.onAppItemClick(appContext, appInfo);
        } else {
            if (ActivityManager.isUserAMonkey()) {
                return;
            }
            boolean isDisableRemindGP = Utils.getPrefBoolean(appContext, "UFOGAMES", "CONFIG_NEVER_GP_DIALOG_SHOW", false);
            if (isDisableRemindGP) {
                Utils.onPackageAppClick(appContext, uri, appInfo);
            } else {
                // Closes a showing dialog first so that only one install dialog is up at a time.
                if (installDialog != null && installDialog.isShowing()) {
                    installDialog.dismiss();
                    installDialog = null;
                }

                // The callback checks for the automated tester again before opening the URI.
                installDialog = MyGamesHelper.createGooglePlayDialog(this,new MyGamesHelper.GoogleDialogCallback() {
                    @Override
                    public void onPositiveClick() {
                        if(ActivityManager.isUserAMonkey()){
                            return;
                        }
                        Utils.onPackageAppClick(appContext,uri,appInfo);
                    }
                });
                installDialog.show();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = this;
        applicationContext = appContext.getApplicationContext();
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
        dismissInstallDialog();
        dismissExtraDialog();
        dismissProgress();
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

    public class NetworkReceiver extends BroadcastReceiver {

        /**
         * getNetworkInfo gives null for a type the device lacks. Either a connected mobile or a
         * connected Wi-Fi network counts as connected.
         */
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
     * Runs for each connectivity broadcast received while registered, so repeated values are
     * possible.
     */
    protected abstract void onNetworkStateChanged(boolean isConnected);

    protected class QuitReceiver extends BroadcastReceiver {
        protected QuitReceiver() {
        }

        @Override
        public void onReceive(Context c, Intent intent) {
            finish();
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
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
        return true;
    }
}
