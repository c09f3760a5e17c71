/*
 * Shows the about screen: the app channel text, a Wi-Fi-only auto-update toggle, links to the
 * privacy and user agreement pages and a community page, and an upgrade area. onCreate registers a
 * receiver that finishes the activity on a QUIT_ACTION broadcast, then builds the views. initViews
 * creates the UpgradeManager, applies any cached upgrade state through refreshUpdateView and, when
 * online, starts a background version check. The check's callbacks switch between the text layout
 * (up to date) and the button layout (update available). A finished download stores the upgrade
 * info and re-runs refreshUpdateView, which binds the download progress view, and pull-to-refresh
 * repeats the check until one succeeds.
 */
package com.talnotro.sugarcity.view.activity;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import ape.game.download.widget.UpdateProgressTextView;

import com.talnotro.sugarcity.common.Logger;
import com.common.upgrade.bean.UpgradeInfo;
import com.common.upgrade.callback.DownloadCompleteCallback;
import com.common.upgrade.core.CheckVersionBackgroundListener;
import com.common.upgrade.core.UpgradeManager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.common.utils.NetworkUtils;
import com.talnotro.sugarcity.common.utils.ToastUtils;
import com.talnotro.sugarcity.common.utils.Utils;
import com.talnotro.sugarcity.controller.download.UpdateViewBuild;
import com.talnotro.sugarcity.model.app.App;

import java.util.Locale;

public class SettingAboutActivity extends android.support.v7.app.AppCompatActivity implements
        View.OnClickListener {

    private Context activityContext;
    private Context appContext;
    private SimpleDraweeView aboutView;
    private UpgradeManager upgradeManager;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Set only when a successful check finds an update, and cleared at the start of each check; it
     * decides whether a finished download is recorded in onComplete.
     */
    private boolean hasNewVersion = false;
    /**
     * Becomes true only in onSuccess, so pull-to-refresh keeps retrying after failed checks and,
     * once a check has succeeded, only stops the spinner.
     */
    private boolean versionChecked = false;
    private BroadcastReceiver quitReceiver;
    private RelativeLayout declareTextLayout;
    private RelativeLayout declareButtonLayout;
    private UpdateProgressTextView gamecenterUpdateText;
    private TextView latestVersionText;
    private TextView declareText;
    private TextView servicesText;
    private TextView btnDeclareText;
    private TextView btnServicesText;
    private CheckBox autoUpdateCheckBox;
    private String privacyUrl = null;
    private String userAgreementUrl = null;
    private String locale = Locale.SIMPLIFIED_CHINESE.toString();
    private int themeId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_setting_about);
        activityContext = this;

        appContext = this.getApplicationContext();
        locale = this.getResources().getConfiguration().locale.toString();
        // Any locale string beginning with the simplified Chinese tag, for example "zh_CN_#Hans",
        // is collapsed to exactly "zh_CN"; other locales are kept as they are.
        if ((locale != null) && (locale.startsWith(Locale.SIMPLIFIED_CHINESE.toString()))) {
            locale = Locale.SIMPLIFIED_CHINESE.toString();
        }
        userAgreementUrl = "https://agreements.example/agreement/user/index.html";
        privacyUrl = "https://agreements.example/agreement/privacy/index.html";
        // The receiver is registered before the views are built and is unregistered in onDestroy.
        registerQuitReceiver();
        initToolbar();
        initViews();
    }

    /**
     * Wraps the upgrade package as an App with fixed id "0", this app's package name and the
     * upgrade version as both version code and apk version, so UpdateViewBuild can track its
     * download state and drive gamecenterUpdateText.
     */
    private void setupUpdateView(UpgradeInfo upgradeInfo) {
        App app = new App();
        app.setApkDownloadPath(upgradeInfo.getUrl());
        app.setAppId("0");
        app.setName(getResources().getString(R.string.app_name));
        app.setVersionCode(upgradeInfo.getVersion());
        app.setApkVersion(upgradeInfo.getVersion());
        app.setPackageName("com.talnotro.sugarcity");
        UpdateViewBuild upgradeViewTasker = new UpdateViewBuild(activityContext);
        upgradeViewTasker.bindApp(app);
        Logger.debug("task isAutoMode is" + upgradeViewTasker.isDownloaded());
        // When the APK is already downloaded, the label is set to the apk_update string before
        // binding; otherwise the view is bound with whatever text it already has.
        if (upgradeViewTasker.isDownloaded()) {
            gamecenterUpdateText.setText(activityContext.getResources()
                    .getString(R.string.apk_update));
            upgradeViewTasker.bindView(gamecenterUpdateText);
        } else {
            upgradeViewTasker.bindView(gamecenterUpdateText);
        }
    }

    private void initToolbar() {
        LinearLayout toolbar_turn_ll = (LinearLayout) findViewById(R.id.toolbar_return_ll);
        toolbar_turn_ll.setOnClickListener(this);
        TextView toolbar_title_view = (TextView) findViewById(R.id.toolbar_title_tv);
        toolbar_title_view.setText(R.string.my_about);
    }

    /**
     * Chooses the upgrade area from cached state, without using the network. If the LastVersion
     * preference equals the running version code, for example a stored "25" with version code 25,
     * the plain text layout shows. Otherwise, if Utils holds upgrade info with both a URL and a
     * version, the button layout shows and is bound to that download. If neither condition holds,
     * both layouts keep the visibility set in the layout file.
     */
    private void refreshUpdateView() {
        Logger.debug("refresh UI");
        String lastVersion = Utils.getPrefString(activityContext, "AutoUpdate",
                "LastVersion", "");
        // The null and empty guards keep Integer.parseInt away from a missing preference, whose
        // default here is "".
        if (lastVersion != null && !lastVersion.equals("")
                && Utils.getAppVersionCode() == Integer.parseInt(lastVersion)) {
            declareTextLayout.setVisibility(View.VISIBLE);
            declareButtonLayout.setVisibility(View.GONE);
        } else if (Utils.getUpgradeInfo() != null
                && Utils.getUpgradeInfo().getUrl() != null && Utils.getUpgradeInfo().getVersion() != null) {
            declareButtonLayout.setVisibility(View.VISIBLE);
            declareTextLayout.setVisibility(View.GONE);
            setupUpdateView(Utils.getUpgradeInfo());
        }
    }

    /**
     * Does nothing under the monkey test tool, and without an UpgradeManager it only stops the
     * spinner. Otherwise hasNewVersion is cleared so a result from an earlier check cannot mark a
     * later download as new.
     */
    private void checkNewVersion() {
        if (!ActivityManager.isUserAMonkey()) {
            if (upgradeManager == null) {
                Log.d("SettingAboutActivity", "upgrade Manager is null");
                stopRefreshing();
            } else {
                hasNewVersion = false;
                upgradeManager
                        .askForNewVersionBackground(new CheckVersionBackgroundListener() {
                            @Override
                            public void onFail(String msg) {
                                Log.d("SettingAboutActivity", "====onFail====");
                                stopRefreshing();
                            }

                            @Override
                            public void onSuccess(boolean newVersion,
                                                  long patchType) {
                                // Set before the layouts change, so a later pull-to-refresh skips
                                // the network and only stops the spinner.
                                versionChecked = true;
                                Log.d("SettingAboutActivity",
                                        "====onsuccess====");
                                stopRefreshing();
                                if (newVersion) {
                                    hasNewVersion = true;
                                    declareButtonLayout
                                            .setVisibility(View.VISIBLE);
                                    declareTextLayout.setVisibility(View.GONE);
                                } else {
                                    declareTextLayout
                                            .setVisibility(View.VISIBLE);
                                    declareButtonLayout.setVisibility(View.GONE);
                                }
                            }
                        });
                // The completion callback is registered again on every check, and it acts only if
                // that check found a new version.
                upgradeManager
                        .setDownloadCompleteCallback(new DownloadCompleteCallback() {
                            @Override
                            public void onComplete(UpgradeInfo upgradeInfo) {
                                if (hasNewVersion) {
                                    Utils.setUpgradeInfo(upgradeInfo);
                                    // Storing the version lets refreshUpdateView, both here and on
                                    // later visits, compare it with the installed version code.
                                    Utils.setPrefString(activityContext,
                                            "AutoUpdate", "LastVersion",
                                            upgradeInfo.getVersion());
                                    refreshUpdateView();
                                }
                            }
                        });
            }
        }
    }

    /**
     * Null-guarded because refreshLayout is assigned partway through initViews.
     */
    private void stopRefreshing() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Guarded so onDestroy does nothing when no receiver was created.
     */
    private void unregisterQuitReceiver() {
        if (quitReceiver != null) {
            this.unregisterReceiver(quitReceiver);
        }
    }

    private void registerQuitReceiver() {
        IntentFilter filter = new IntentFilter("QUIT_ACTION");
        quitReceiver = new SettingAboutQuitReceiver();
        this.registerReceiver(quitReceiver, filter);
    }

    public void initViews() {

        autoUpdateCheckBox = (CheckBox) findViewById(R.id.auto_update_checkbox);
        // The preference defaults to true when unset, so Wi-Fi-only auto update starts switched
        // on.
        autoUpdateCheckBox.setChecked(Utils.getPrefBoolean(this,
                "auto_update_wifi_only", "auto_update_wifi_only", true));
        autoUpdateCheckBox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // Every change of the check state writes the new value, whether it comes
                        // from a tap on the box or from the row handler in onClick.
                        Utils.setPrefBoolean(activityContext,
                                "auto_update_wifi_only", "auto_update_wifi_only",
                                isChecked);
                    }
                });

        RelativeLayout autoUpdate = (RelativeLayout) findViewById(R.id.auto_update);
        autoUpdate.setOnClickListener(this);

        declareTextLayout = (RelativeLayout) findViewById(R.id.declare_content_text);
        declareButtonLayout = (RelativeLayout) findViewById(R.id.declare_content_button);

        gamecenterUpdateText = (UpdateProgressTextView) findViewById(R.id.gamecenter_update);
        latestVersionText = (TextView) findViewById(R.id.laest_version);

        declareText = (TextView) findViewById(R.id.declare_text);
        declareText.setOnClickListener(this);

        servicesText = (TextView) findViewById(R.id.services_text);
        servicesText.setOnClickListener(this);

        btnDeclareText = (TextView) findViewById(R.id.btn_declare_text);
        btnDeclareText.setOnClickListener(this);

        btnServicesText = (TextView) findViewById(R.id.btn_services_text);
        btnServicesText.setOnClickListener(this);

        TextView versionCodeTextView = (TextView) findViewById(R.id.gamecenter_version);
        versionCodeTextView.setText(Utils.getAppChannel());

        TextView emailTextView = (TextView) findViewById(R.id.email_address);
        emailTextView.setOnClickListener(this);

        // Created before checkNewVersion runs, which only stops the spinner if the manager is
        // null.
        upgradeManager = UpgradeManager.newInstance(
                this.getApplicationContext(), "com.talnotro.sugarcity",
                activityContext.getResources().getString(R.string.app_name));
        // Cached state is applied first so the upgrade area is right even when offline; the online
        // check below may switch it again.
        refreshUpdateView();

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeResources(R.color.colorMePrimary);

        // The first check runs only with a network connection, and the spinner is not set to
        // refreshing for it.
        if(NetworkUtils.isNetworkConnected(activityContext)) {
            Log.d("SettingAboutActivity", "===begin check new version===");
            checkNewVersion();
        }
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // When offline, a pull stops the spinner and shows a toast; when online, a pull
                // checks again only if no check has succeeded yet.
                if (NetworkUtils.isNetworkConnected(activityContext)) {
                    if (!versionChecked) {
                        Log.d("SettingAboutActivity", "===onResfresh begin check new version===");
                        checkNewVersion();
                    }
                    else {
                        stopRefreshing();
                    }
                }
                else {
                    stopRefreshing();
                    ToastUtils.showToastResource(appContext, R.string.network_failed, Toast.LENGTH_SHORT);
                }

            }
        });
        aboutView = (SimpleDraweeView)findViewById(R.id.about_view);
    }

    @Override
    public void onClick(View v) {

        // Paired ids share a branch: the plain-text and button variants of the privacy and service
        // links open the same page.
        switch (v.getId()) {
            case R.id.email_address:
                Intent emailIntent = new Intent(Intent.ACTION_VIEW);
                emailIntent.setData(Uri.parse("https://community.example/#/channel"));

                // startActivity throws when no app can handle the web intent, and the toast
                // reports that instead of letting the activity crash.
                try {
                    startActivity(emailIntent);
                } catch (Exception e) {
                   Toast.makeText(appContext,R.string.no_weblink_apps_tips,Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_declare_text:
            case R.id.declare_text:
                Intent declareintent = new Intent();
                declareintent.setClass(SettingAboutActivity.this,
                        WebViewDeclareActivity.class);
                declareintent.putExtra("extra_url", privacyUrl);
                declareintent
                        .putExtra("extra_name", this.getResources().getString(R.string.declare_legal));
                startActivity(declareintent);
                break;
            case R.id.btn_services_text:
            case R.id.services_text:
                Intent servicesintent = new Intent();
                servicesintent.setClass(SettingAboutActivity.this,
                        WebViewDeclareActivity.class);
                servicesintent.putExtra("extra_url",userAgreementUrl);
                servicesintent.putExtra(
                        "extra_name",this.getResources().getString(R.string.declare_service));
                startActivity(servicesintent);
                break;
            // Tapping the whole row inverts the checkbox. The preference is written here with the
            // inverted value, and again with the same value by the checkbox listener when
            // setChecked fires.
            case R.id.auto_update:
                Utils.setPrefBoolean(activityContext, "auto_update_wifi_only",
                        "auto_update_wifi_only",
                        !autoUpdateCheckBox.isChecked());
                autoUpdateCheckBox.setChecked(!autoUpdateCheckBox
                        .isChecked());
                break;
            case R.id.toolbar_return_ll:
                onBackPressed();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // With the manager dropped, any later checkNewVersion call only stops the spinner.
        this.upgradeManager = null;
        unregisterQuitReceiver();
        if (ActivityManager.isUserAMonkey()) {
            System.gc();
        }
    }

    /**
     * Finishes this activity when a QUIT_ACTION broadcast arrives, the same action SplashActivity
     * listens for, so one broadcast closes both.
     */
    protected class SettingAboutQuitReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            SettingAboutActivity.this.finish();
        }
    }

}
