/*
 * Shows a grid of recommended apps that the launching intent passes in, keeping only those not yet
 * installed, and lets the user install the checked ones in one step. onCreate wires things in a
 * fixed order: receiver, state, views, data, listeners. Install goes through a network check, then
 * an optional data-connection dialog, and creates one download task per app before the screen
 * closes. Each shown app is reported as an exposure event, and a preference flag records that the
 * screen has been shown.
 */
package com.talnotro.sugarcity.view.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import ape.datacollect.action.ViewAction;
import ape.datacollect.view.ActionViewManager;

import com.talnotro.sugarcity.common.Logger;
import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.common.utils.Utils;
import com.talnotro.sugarcity.common.utils.NetworkUtils;
import com.talnotro.sugarcity.common.utils.ToastUtils;
import com.talnotro.sugarcity.controller.download.TaskBuilder;
import com.talnotro.sugarcity.model.app.App;
import com.talnotro.sugarcity.view.adapter.AppRecommendGridViewAdapter;
import com.talnotro.sugarcity.view.widget.CustomGridViewManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class AppRecommendActivity extends AppCompatActivity implements View.OnClickListener, AppRecommendGridViewAdapter.OnCheckListener {
    private Context activityContext;
    private Context appContext;
    private List<App> apps = new ArrayList<App>();
    private ImageView closeButton;
    private CustomGridViewManager gridManager;
    private AppRecommendGridViewAdapter adapter;
    private RecyclerView recommendList;
    private Button installButton;
    private ViewAction viewAction = new ViewAction();
    private Dialog dialog = null;
    /**
     * Registered in onCreate and unregistered in onDestroy; a "QUIT_ACTION" broadcast closes this
     * screen.
     */
    private BroadcastReceiver quitReceiver;

    protected class QuitReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    }

    /**
     * The order matters: loadRecommendApps uses recommendList, installButton and gridManager, so
     * initState and bindViews must run first. bindListeners needs the adapter created in
     * initState.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_recommend);
        registerQuitReceiver();
        initState();
        bindViews();
        loadRecommendApps();
        bindListeners();
    }

    /**
     * Paired with onResume so that action-view tracking is active only while the screen is in the
     * foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        ActionViewManager.unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActionViewManager.register(this);
    }

    /**
     * Dismissing a dialog that is still showing keeps it from outliving the activity's window.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterQuitReceiver();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_recommend_close:
                finish();
                break;

            // The install path needs a network connection and at least one app in the adapter's
            // preInstalledApps set. An empty set shows a "no app selected" toast instead. No
            // connection shows a network-failure toast through the application context.
            case R.id.app_recommend_install:
                if (NetworkUtils.isNetworkConnected(activityContext)) {
                    if (adapter != null) {
                        if ((adapter.preInstalledApps).size() > 0) {
                            confirmInstall(adapter.preInstalledApps);
                        } else {
                            Toast.makeText(activityContext, R.string.no_select_app, Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    ToastUtils.showToastResource(appContext, R.string.network_failed, Toast.LENGTH_SHORT);
                }
                break;
        }
    }

    /**
     * Opens the details screen for the app at the tapped position, but only when that app is not
     * installed yet. The bounds check ignores positions past the end of the adapter's list, and a
     * null entry shows an error toast.
     */
    @Override
    public void onCheck(CheckBox checkbox, int position) {
        int size = adapter.getApps().size();
        App app;
        if (size > position && size > 0) {
            app = (App) adapter.getApps().get(position);
            if (app != null) {
                if (!Utils.isAppInstalled(activityContext, app.getPackageName())) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("appdeatails", app);
                    bundle.putInt("THEME_TYPE", 0);
                    intent.putExtras(bundle);
                    intent.setClass(activityContext, GameDetailsActivity.class);
                    activityContext.startActivity(intent);
                }
            } else {
                Toast.makeText(activityContext, "information error", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void registerQuitReceiver() {
        IntentFilter intentFilter = new IntentFilter("QUIT_ACTION");
        quitReceiver = new QuitReceiver();
        registerReceiver(quitReceiver, intentFilter);
    }

    private void unregisterQuitReceiver() {
        if (quitReceiver != null) {
            unregisterReceiver(quitReceiver);
        }
    }

    /**
     * Reuses the single viewAction field, overwriting its fields for each app. sendAction runs in
     * finally, so an action is still sent when app is null or when setting a field throws.
     */
    private void reportExposure(App app) {
        Logger.log("collectGiftAppsExposure");
        try {
            if (app != null) {
                viewAction.setGameChannelId(app.getCategoryId());
                viewAction.setGamePackage(app.getPackageName());
                viewAction.setViewType("exposure");
                viewAction.setExposureLoc("-3");
                viewAction.setGameId(app.getAppId());
                viewAction.setCountryId(Utils.getCountryId(activityContext));
                Logger.log("channelId:" + app.getCategoryId() + " ,gameId:" + app.getAppId()
                        + " ,viewType:" + viewAction.getViewType() + " ,loc:" + viewAction.getExposureLoc());
            }
        } catch (Exception e) {
            Logger.log("set gift viewAction exception");
        } finally {
            if (viewAction != null) {
                viewAction.sendAction();
            }
        }
    }

    /**
     * When data use is restricted, the choice dialog is built only on the first call and then
     * reused, so its buttons keep the set passed on that call. The positive button installs with
     * notify true and the negative button with false. Without the restriction, install starts at
     * once with true.
     */
    private void confirmInstall(final Set<App> apps) {
        if (TaskBuilder.isDataConnectionRestricted(getApplicationContext())) {
            if (dialog == null) {
                dialog = TaskBuilder.buildDataConnectDialog(this, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                installApps(apps, true);
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                installApps(apps, false);
                            }
                        });
            }
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        } else {
            installApps(apps, true);
        }
    }

    /**
     * Creates a separate TaskBuilder for each app, passes isNotify to goPositiveWhenDataConnect
     * and starts the download. The screen then finishes, even when the set is empty.
     */
    private void installApps(final Set<App> apps, boolean isNotify) {
        for (App app : apps) {
            TaskBuilder builder = new TaskBuilder(activityContext);
            builder.buildDownloadTask(app);
            builder.goPositiveWhenDataConnect(isNotify);
            builder.startDownload();
        }
        finish();
    }

    private void initState() {
        activityContext = this;
        appContext = getApplicationContext();
        adapter = new AppRecommendGridViewAdapter(activityContext);
        gridManager = new CustomGridViewManager(activityContext, 3);
    }

    private void bindViews() {
        recommendList = (RecyclerView) findViewById(R.id.app_recommend_list);
        installButton = (Button) findViewById(R.id.app_recommend_install);
        closeButton = (ImageView) findViewById(R.id.app_recommend_close);
    }

    /**
     * Requires the launching intent to carry a List<App> under "recommendApps". Entries that are
     * null, have no package name or are already installed are skipped, and each kept app is
     * reported as an exposure right away. For example, three entries with one already installed
     * give two grid items and two exposure events.
     */
    private void loadRecommendApps() {
        if (apps == null)
            return;
        apps.clear();
        gridManager.setScrollEnabled(false);
        Intent intent = getIntent();
        List<App> rApps = (List<App>) intent.getSerializableExtra("recommendApps");
        App rapp;
        for (int j = 0; j < rApps.size(); j++) {
            rapp = rApps.get(j);
            if (rapp != null && rapp.getPackageName() != null) {
                // only offer apps that are not installed yet
                if (!Utils.isPackageInstalled(this, rapp.getPackageName())) {
                    apps.add(rapp);
                    reportExposure(rapp);
                }
            }
        }
        recommendList.setLayoutManager(gridManager);
        // The install and close buttons become visible only when at least one app survives the
        // filter. The adapter is attached either way.
        if (adapter != null && apps != null && apps.size() > 0) {
            adapter.setApps(apps);
            installButton.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.VISIBLE);
        }
        recommendList.setAdapter(adapter);
        // Written on every load, even when no apps are shown.
        Utils.setPrefBoolean(activityContext, "UFOGAMES", "recommend_app_have_shown", true);
    }

    private void bindListeners() {
        installButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        adapter.setOnCheckListener(this);
    }
}
