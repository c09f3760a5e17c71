/*
 * Shows the user's energy total, an invite-reward line and one featured column topic, with
 * pull-to-refresh. Views are first filled from values cached in preferences, then loadData starts
 * four requests: energy through UserAccount, two config values through Points, and the newest
 * column through Columns. The energy reply comes back through onFinish, and the other three
 * through anonymous listeners. Each request handle is kept so onDestroy can cancel it. The flags
 * infoLoaded, dailyLoginDone and columnLoaded decide which loads onRefresh repeats, and fresh
 * results are written back to preferences so the next launch shows the last known values.
 */
package com.talnotro.sugarcity.view.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnotro.loginsdk.GameSdk;
import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.base.event.OnFinishSelectEvent;
import com.talnotro.sugarcity.base.event.OnFinishSelectEventListener;
import com.talnotro.sugarcity.common.endpoints.ApiEndpoints;
import com.talnotro.sugarcity.common.task.TaskHandle;
import com.talnotro.sugarcity.common.utils.NetworkUtils;
import com.talnotro.sugarcity.common.utils.ToastUtils;
import com.talnotro.sugarcity.common.utils.Utils;
import com.talnotro.sugarcity.common.view.base.BaseActivity;
import com.talnotro.sugarcity.model.activity.Points;
import com.talnotro.sugarcity.model.column.Column;
import com.talnotro.sugarcity.model.column.Columns;
import com.talnotro.sugarcity.model.user.UserAccount;

import org.xutils.common.util.LogUtil;

public class SugarMagicActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, UserAccount.OnFinishGetListener {
    private Context activityContext, appContext;
    private SwipeRefreshLayout refreshLayout;
    private UserAccount userAccount;
    private TextView energyTextView;
    private TextView inviteInfoText;
    private String energyText, inviteAwardText;
    /**
     * Set once a daily-login config reply has been parsed, whatever its code; together with
     * infoLoaded it lets onRefresh just stop the spinner.
     */
    private boolean dailyLoginDone = false;
    /**
     * Set in onFinish as soon as any non-empty energy reply arrives, even one that later fails to
     * parse.
     */
    private boolean infoLoaded = false;
    private boolean columnLoaded = false;
    private Column topicColumn;
    private SimpleDraweeView topicImage;
    private TextView detailText;
    /**
     * Handles of requests that may still be running; onDestroy cancels each one that is non-null
     * and clears it.
     */
    private TaskHandle spareRequest, dailyLoginRequest, inviteRequest, columnRequest;

    @Override
    public void onCreate(Bundle savedInstalce) {
        super.onCreate(savedInstalce);
        setContentView(R.layout.layout_sugar_magic);
        // Below Marshmallow but at Lollipop or above, the status bar color is set to 0, which is
        // fully transparent; from Marshmallow on, the Utils helper is used instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(0);
            }
        } else {
            Utils.setLowProfileMode(this, false);
        }

        activityContext = this;
        appContext = this.getApplicationContext();
        userAccount = new UserAccount(activityContext);
        // The listener must be set before loadData, because the energy reply is delivered only
        // through onFinish.
        userAccount.setOnFinishGet(this);
        initViews();
        // Runs after initViews because every callback writes into views that initViews looks up.
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (spareRequest != null) {
            spareRequest.cancel();
            spareRequest = null;
        }
        if (dailyLoginRequest != null) {
            dailyLoginRequest.cancel();
            dailyLoginRequest = null;
        }
        if (columnRequest != null) {
            columnRequest.cancel();
            columnRequest = null;
        }
        if (inviteRequest != null) {
            inviteRequest.cancel();
            inviteRequest = null;
        }
    }

    private void initViews() {
        findViewById(R.id.back_image_iv).setOnClickListener(this);

        detailText = (TextView) findViewById(R.id.tv_detail);
        detailText.setMaxLines(100);

        topicImage = (SimpleDraweeView) findViewById(R.id.iv_topic);
        topicImage.setOnClickListener(this);

        energyTextView = (TextView) findViewById(R.id.total_energy_tv);
        // Shows the cached energy at once; with nothing cached the default "--" is shown until the
        // request returns.
        energyText = Utils.getPrefString(activityContext, "UFOGAMES", "USER_ENERGY", "--");
        if (!TextUtils.isEmpty(energyText)) {
            energyTextView.setText(energyText);
        }

        inviteInfoText = (TextView) findViewById(R.id.invite_friends_info);
        // The cached invite reward, or "1" if none is stored, is substituted into the
        // invite_friends_info format string.
        inviteAwardText  = Utils.getPrefString(activityContext, "UFOGAMES", "INVITE_FRIENDS_AWARED", "1");
        inviteInfoText.setText(String.format(activityContext.getResources().getText(R.string.invite_friends_info).toString(), inviteAwardText));

        findViewById(R.id.energy_history_rl).setOnClickListener(this);
        findViewById(R.id.daily_login_ll).setOnClickListener(this);
        findViewById(R.id.invite_friends_ll).setOnClickListener(this);
        findViewById(R.id.magic_rules).setOnClickListener(this);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeResources(R.color.tab_featured_color);
        refreshLayout.setOnRefreshListener(this);

        // show the refresh indicator once laid out, if online
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                if (NetworkUtils.isNetworkConnected(activityContext)) {
                    showRefresh();
                }
            }
        });
    }

    private void loadData() {
        loadEnergy();
        loadInviteAward();
        loadDailyLogin();
        loadColumn();
    }


    private void loadColumn() {
        // Only the first column in the result is used: its big image goes to topicImage, its
        // editor notes to detailText, and it is kept in topicColumn for the click handler.
        columnRequest = new Columns(this.getApplicationContext(), Column.class).getNewColumns(0, 1, 1, new OnFinishSelectEventListener() {
            @Override
            public void onFinishSelectEvent(OnFinishSelectEvent evt) {
                // Success needs no network error and a code of exactly "0"; any other reply leaves
                // the current image and text as they are.
                if (!evt.networkError && evt.code != null && evt.code.equals("0")) {
                    columnLoaded = false;
                    if (evt.data != null && evt.data.size() > 0) {
                        topicColumn = (Column)evt.data.get(0);
                        topicImage.setImageURI(topicColumn.getImgBig());
                        detailText.setText(topicColumn.getEditorNotes());
                    }
                }
            }
        });
    }

    private void loadInviteAward() {
        // On code "0", the reply's "data" string is cached under INVITE_FRIENDS_AWARED and shown
        // at once. An unparseable or null reply returns silently and keeps the cached text.
        inviteRequest = new Points(appContext, Integer.class).loadConfig("GUO_RATIO", "02", new OnFinishSelectEventListener() {
                    @Override
                    public void onFinishSelectEvent(OnFinishSelectEvent mEvt) {
                        JSONObject obj;
                        try {
                            obj = JSONObject.parseObject(mEvt.xml);
                            if (obj == null) {
                                return;
                            }
                        } catch (Exception e) {
                            return;
                        }
                        String code = obj.getString("code");
                        if (code != null && code.equals("0")) {
                            String mp = obj.getString("data");
                            Utils.setPrefString(activityContext, "UFOGAMES", "INVITE_FRIENDS_AWARED", mp);
                            inviteInfoText.setText(String.format(activityContext.getResources().getText(R.string.invite_friends_info).toString(), mp));
                        }
                    }
                });
    }

    private void loadDailyLogin() {
        dailyLoginRequest = new Points(appContext, Integer.class).loadConfig("GUO_RATIO", "01", new OnFinishSelectEventListener() {
            @Override
            public void onFinishSelectEvent(OnFinishSelectEvent mEvt) {
                // The spinner is stopped before parsing, so it also stops when the reply cannot be
                // parsed.
                hideRefresh();
                JSONObject obj;
                try {
                    obj = JSONObject.parseObject(mEvt.xml);
                    if (obj == null) {
                        return;
                    }
                } catch (Exception e) {
                    return;
                }
                String code = obj.getString("code");
                // Set for any parseable reply, even with a non-zero code, so a later onRefresh
                // will not request it again.
                dailyLoginDone = true;
                hideRefresh();
                if (code != null && code.equals("0")) {
                    String mp = obj.getString("data");
                    // Only cached here; this screen does not display the daily-login value.
                    Utils.setPrefString(activityContext, "UFOGAMES", "DAILY_LOGIN_AWARED", mp);
                }
            }
        });
    }

    private void loadEnergy() {
        // The reply is delivered to onFinish through the listener set in onCreate.
        userAccount.getEnergy(appContext, GameSdk.getInstance().getSid(), "getEnergy", null);
    }

    private void hideRefresh() {
        if (null != refreshLayout)
            refreshLayout.setRefreshing(false);
    }

    private void showRefresh() {
        if (null != refreshLayout)
            refreshLayout.setRefreshing(true);
    }

    @Override
    public void onRefresh() {
        // Online, if energy and daily login are both done, the spinner is simply stopped; column
        // state does not affect that check. Otherwise only the missing parts are requested again.
        // For example, if energy loaded but the daily-login reply was unparseable, this reruns
        // loadDailyLogin, plus loadColumn if columnLoaded is false. Offline, the spinner stops and
        // a toast is shown.
        boolean isNetWorkConnected = NetworkUtils.isNetworkConnected(appContext);
        if (isNetWorkConnected) {
            if (infoLoaded && dailyLoginDone) {
                hideRefresh();
            } else {
                if (!infoLoaded) {
                    loadEnergy();
                }

                if (!dailyLoginDone) {
                    loadDailyLogin();
                }

                if (!columnLoaded) {
                    loadColumn();
                }
            }
        } else {
            hideRefresh();
            ToastUtils.showToastResource(appContext, R.string.network_failed, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onFinish(String tag, String method, String xml, Boolean svState) {
        hideRefresh();
        if (xml != null && xml.length() != 0) {
            infoLoaded = true;
            JSONObject obj;
            try {
                obj = JSONObject.parseObject(xml);
                if (obj == null) {
                    return;
                }
            } catch (Exception e) {
                return;
            }
            String code = obj.getString("code");
            // With a code other than "0", energyText keeps its earlier value and is simply shown
            // again below.
            if (code != null) {
                if ("0".equals(code)) {
                    try {
                        JSONArray jsonArray = obj.getJSONArray("datas");
                        if (jsonArray != null) {
                            JSONArray subArray = (JSONArray) JSON.parseArray(jsonArray.toJSONString());
                            if (null != subArray) {
                                // An empty array or a missing "guoRadio" field throws here and is
                                // caught below.
                                JSONObject subJson = subArray.getJSONObject(0);
                                energyText = subJson.get("guoRadio").toString();
                                Utils.setPrefString(activityContext, "UFOGAMES", "USER_ENERGY", energyText);
                            }
                        }
                    } catch(Exception e) {
                        Log.e("get energy", "parse json exception data= " + xml);
                        // Nulling energyText makes the isEmpty check skip the update, so the label
                        // keeps its previous text.
                        energyText = null;
                    }
                }
            }
            if (!TextUtils.isEmpty(energyText)) {
                energyTextView.setText(energyText);
            }
        } else {
            LogUtil.d("get info failed");
        }
    }

    @Override
    protected void onNetworkStateChanged(boolean isNetworkOn) {
        // Only losing the network matters here: the spinner stops, and regaining the network
        // starts no reload.
        if (!isNetworkOn) {
            hideRefresh();
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.back_image_iv:
                onBackPressed();
                break;
            case R.id.iv_topic:
                // Web pages are not opened while the UI is driven by the monkey test tool.
                if (!ActivityManager.isUserAMonkey()) {
                    // Tapping the topic does nothing until loadColumn has stored a column.
                    if (null != topicColumn) {
                        intent = new Intent();
                        intent.putExtra("extra_name", activityContext.getResources().getString(R.string.sugar_city));
                        intent.putExtra("extra_url", topicColumn.getJumpPoint());
                        intent.setClass(activityContext, WebViewActivity.class);
                        activityContext.startActivity(intent);
                    }
                }
                break;
            case R.id.magic_rules:
                if (!ActivityManager.isUserAMonkey()) {
                    intent = new Intent();
                    intent.putExtra("extra_name", activityContext.getResources().getString(R.string.home_top_info_secret));
                    intent.putExtra("extra_url", ApiEndpoints.cheatsGlUrl);
                    intent.setClass(activityContext, WebViewActivity.class);
                    activityContext.startActivity(intent);
                }
                break;
            case R.id.energy_history_rl:
                intent = new Intent();
                intent.setClass(SugarMagicActivity.this, HistoryRecordActivity.class);
                intent.putExtra("TYPE_TURNOUT", 3);
                startActivity(intent);
                break;
            case R.id.invite_friends_ll:
                intent = new Intent();
                intent.setClass(SugarMagicActivity.this, InviteFriendsActivity.class);
                startActivity(intent);
                break;
            case R.id.daily_login_ll:
                showDevelopTips();
                break;
            default:
                break;
        }
    }
}
