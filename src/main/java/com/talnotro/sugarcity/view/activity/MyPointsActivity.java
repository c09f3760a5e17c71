/*
 * Shows the user's balance for one of three currency kinds, chosen by the TYPE_TURNOUT intent
 * extra. The screen also shows whether a token address is bound, supports pull-to-refresh, and
 * links to exchange, transfer, history and reward screens. onCreate reads the intent extras, finds
 * the views, configures them by type and starts the first token lookup. onResume then reads three
 * static flags to decide whether to log in through GameSdk, refetch points or reload balances, and
 * resets those flags afterwards. For type 0, points and token come from server requests (Points,
 * and UserAccount whose result arrives in onFinish); for types 1 and 2 both are read from GameSdk
 * user info. The tokenLoaded, pointsLoaded and couponLoaded flags let onRefresh skip data it
 * already has.
 */
package com.talnotro.sugarcity.view.activity;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talnotro.loginsdk.GameSdk;
import com.talnotro.loginsdk.open.ResultCallback;
import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.base.event.OnFinishSelectEvent;
import com.talnotro.sugarcity.base.event.OnFinishSelectEventListener;
import com.talnotro.sugarcity.common.task.TaskHandle;
import com.talnotro.sugarcity.common.utils.NetworkUtils;
import com.talnotro.sugarcity.common.utils.ToastUtils;
import com.talnotro.sugarcity.common.utils.Utils;
import com.talnotro.sugarcity.common.view.base.BaseActivity;
import com.talnotro.sugarcity.model.activity.Points;
import com.talnotro.sugarcity.model.user.UserAccount;

import java.math.BigDecimal;

import org.xutils.common.util.LogUtil;

/**
 * The class is its own refresh listener, click listener and UserAccount result listener, so the
 * token lookup, the clicks and the swipe gesture all report back to methods of this one instance.
 */
public class MyPointsActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, UserAccount.OnFinishGetListener {
    /**
     * Registered in initData and unregistered in onDestroy; a "QUIT_ACTION" broadcast finishes the
     * screen.
     */
    private BroadcastReceiver quitReceiver;
    /**
     * Kept so onDestroy can cancel a points request that is still pending.
     */
    private TaskHandle pointsRequest;
    private Context activityContext;
    private Context appContext;
    /**
     * Raw amount string taken from the "user_points" extra, the points response, or GameSdk
     * eth/etf values. It can stay null; the user_points_rl click treats null as "0".
     */
    private String points = null;
    /**
     * Set only from the "usablePoints" extra or a successful points response, and passed through
     * unchanged to ExChangeActivity.
     */
    private String usablePoints;
    /**
     * Static and public, so these values outlive any single instance. onResume acts on all three
     * flags and then sets each of them to false, so they only trigger work again once set to true
     * from elsewhere.
     */
    public static boolean needGameLogin = true;
    public static boolean needPointsRefresh = true;
    public static boolean needBalanceRefresh = false; // Whether need refresh user token balance or not (flag)
    private TextView totalPointsTv;
    private TextView bindStateTv;
    private AlertDialog tipsDialog;
    private SwipeRefreshLayout refreshLayout;
    private UserAccount userAccount;
    private TaskHandle couponRequest;
    /**
     * Both an empty string and the literal text "null" count as unbound everywhere this field is
     * checked.
     */
    private String token = null;  //  token addr
    /**
     * Boxed flags that start false and become true once the matching result has arrived; onRefresh
     * only reloads the parts whose flag is still false.
     */
    private Boolean tokenLoaded = false;
    private Boolean pointsLoaded = false;
    private Boolean couponLoaded = false;
    private TextView tokenAddrTitleTv;
    private RelativeLayout turnRl;
    private RelativeLayout awardLayout;
    private RelativeLayout otherAwardLayout;
    private RelativeLayout sugarcodeExchangeLayout;
    private RelativeLayout applyingLayout;
    private TextView applyNumTv;
    private RelativeLayout turnAndExchangeRl;
    private TextView unitTv;
    private TextView exchangeTv;
    private TextView exchangeUserTv;
    /**
     * Read from the "isRefreshPoints" extra; it makes onResume fetch points even after
     * needPointsRefresh has been cleared.
     */
    private Boolean refreshPoints = false;
    /**
     * Set once in initData, defaulting to 0. It selects both the data source and which layouts are
     * visible.
     */
    private int turnoutType;  // turn out type 0/sugarCoin 1/ethercoin 2/etfcoin

    @Override
    public void onRefresh() {
        // Without a connection, every fetch is skipped and the spinner is stopped at once, with a
        // toast.
        if (NetworkUtils.isNetworkConnected(appContext)) {
            // Once token and points are both loaded, a swipe only stops the spinner and reloads
            // nothing.
            if (tokenLoaded && pointsLoaded) {
                stopRefreshing();
            } else {
                if (!tokenLoaded) {
                    fetchTokenInfo(turnoutType);
                }
                if (!couponLoaded) loadCouponCount();
                if (!pointsLoaded) {
                    // Type 0 waits for an asynchronous server reply. Types 1 and 2 read values
                    // GameSdk already holds, so the spinner is stopped straight away and a missing
                    // value shows "0".
                    if (turnoutType == 0) {
                        fetchPoints();
                    } else if (1 == turnoutType) {
                        stopRefreshing();
                        if (GameSdk.getInstance().getUserInfo(activityContext).getEth() != null) {
                            points = GameSdk.getInstance().getUserInfo(activityContext).getEth();
                            String userPoints = Utils.trimAmount(points);
                            totalPointsTv.setText(userPoints);
                        } else
                            totalPointsTv.setText("0");
                    } else if (2 == turnoutType) {
                        stopRefreshing();
                        if (GameSdk.getInstance().getUserInfo(activityContext).getEtf() != null) {
                            points = GameSdk.getInstance().getUserInfo(activityContext).getEtf();
                            String userPoints = Utils.trimAmount(points);
                            totalPointsTv.setText(userPoints);
                        } else
                            totalPointsTv.setText("0");
                    }
                }
            }
        } else {
            // Stopping here matters because no request is started that would stop the spinner
            // later.
            stopRefreshing();
            ToastUtils.showToastResource(appContext, R.string.network_failed, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onFinish(String id, String subId, String result, Boolean isSidRefreshed) {
        tokenLoaded = true;
        stopRefreshing();
        // An empty or null result leaves both the token and the label unchanged and only logs.
        if (result != null && result.length() != 0) {
            JSONObject json;

            try {
                json = JSONObject.parseObject(result);
                if (null == json) {
                    return;
                }
            } catch (Exception e) {
                return;
            }

            // When code is not "0", token keeps its earlier value, for example the one
            // setupTypeView read from preferences, and the label is set from that value.
            String code = json.getString("code");
            if ((code != null) && "0".equals(code)) {
                try {
                    // Expects a shape like {"code":"0","datas":[{"token":"..."}]} and takes the
                    // token of the first array element. A missing array, an empty array or a
                    // missing key throws, and the token is then cleared to null.
                    token = JSON.parseArray(json.getJSONArray("datas").toJSONString()).getJSONObject(0).get("token").toString();
                } catch (Exception e) {
                    Log.e("getPoints", "parse json exception data= " + result);
                    token = null;
                }
            }
            // The server may return the literal text "null", which counts as unbound just like an
            // empty token.
            if (TextUtils.isEmpty(token) || "null".equals(token)) {
                bindStateTv.setText(R.string.token_unbind);
            } else {
                bindStateTv.setText(R.string.token_bind);
                // The bound token is cached in preferences so that setupTypeView and onResume can
                // show the bound state before any request returns.
                Utils.setPrefString(activityContext, "UFOGAMES", "USER_TOKEN_INFO", token);
            }
        } else {
            LogUtil.d("get token info failed");
        }
    }

    @Override
    protected void onNetworkStateChanged(boolean isconnect) {
        if (!isconnect) {
            stopRefreshing();
        }
    }

    /**
     * Type 0 starts an asynchronous request whose answer arrives in onFinish. Types 1 and 2 read
     * the eth or etf token from GameSdk user info synchronously, set tokenLoaded and update the
     * label immediately. Any other type does nothing.
     */
    private void fetchTokenInfo(int type) {
        if (type == 0) {
            userAccount.getTokenInfo(appContext, GameSdk.getInstance().getSid());
        } else if (1 == type) {
            stopRefreshing();
            token = GameSdk.getInstance().getUserInfo(activityContext).getEthToken();
            tokenLoaded = true;
            if (TextUtils.isEmpty(token) || "null".equals(token)) {
                bindStateTv.setText(R.string.token_unbind);
            } else {
                bindStateTv.setText(R.string.token_bind);
            }
        } else if (2 == type) {
            stopRefreshing();
            token = GameSdk.getInstance().getUserInfo(activityContext).getEtfToken();
            tokenLoaded = true;
            if (TextUtils.isEmpty(token) || "null".equals(token)) {
                bindStateTv.setText(R.string.token_unbind);
            } else {
                bindStateTv.setText(R.string.token_bind);
            }
        }
    }

    public void fetchPoints() {
        // Requests points with the current sid and the two fixed "0" arguments; the handle is kept
        // so onDestroy can cancel it.
        pointsRequest = new Points(appContext, Integer.class).getPoints(GameSdk.getInstance().getSid(), "0", "0", new OnFinishSelectEventListener() {
            @Override
            public void onFinishSelectEvent(OnFinishSelectEvent event) {
                String code;
                JSONObject json;
                if (!event.networkError) {
                    // On an expired sid, the request is sent again only when the event message
                    // reports a successful sid refresh. Each further expiry triggers one more
                    // retry, and any other message just stops the spinner.
                    if (event.sidExpired) {
                        if ("refresh sid success".equals(event.message)) {
                            fetchPoints();
                        } else {
                            stopRefreshing();
                        }
                        Log.d("getPoints", "isSidRefresh true,return");
                        return;
                    }

                    Log.d("getPoints", "event.xml = " + event.xml);
                    try {
                        json = JSONObject.parseObject(event.xml);

                        if (null == json) {
                            Log.d("getPoints", "getPoint empty response!");
                            stopRefreshing();
                            return;
                        }
                    } catch (Exception e) {
                        Log.e("getPoints", "parse json exception data= " + event.xml);
                        stopRefreshing();
                        return;
                    }
                    code = json.getString("code");
                    // pointsLoaded becomes true once the reply parses, whatever its code. A reply
                    // with a non-zero code therefore also stops later swipes from refetching
                    // points.
                    pointsLoaded = true;
                    stopRefreshing();
                    if (code != null && code.equals("0")) {
                        // With code "0", both amounts are stored and the trimmed total is
                        // displayed; usablePoints is later forwarded to ExChangeActivity.
                        points = json.getString("points");
                        usablePoints = json.getString("usablePoints");
                        String userPoints = Utils.trimAmount(points);
                        totalPointsTv.setText(userPoints);
                    } else {
                        Log.d("getPoints", "getPoint server failed!");
                    }

                } else {
                    Log.d("getPoints", "getPoint netWork failed!");
                }

                stopRefreshing();
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.back_image_iv:
                onBackPressed();
                break;
            case R.id.user_points_rl:
                /* show total points */
                if (points == null) points = "0";
                String total;
                try {
                    // Removes trailing zeros without scientific notation: "100.00" becomes 1E+2
                    // after stripTrailingZeros and then "100" from toPlainString. A non-numeric
                    // amount falls back to "0".
                    total = new BigDecimal(points).stripTrailingZeros().toPlainString();
                } catch (Exception e) {
                    total = "0";
                }
                // The full total goes into a type-specific format string; any type other than 0, 1
                // or 2 shows no toast.
                switch (turnoutType) {
                    case 0:
                        Toast.makeText(appContext, String.format(activityContext.getResources().getText(R.string.user_total_sugar).toString(), total), Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        Toast.makeText(appContext, String.format(activityContext.getResources().getText(R.string.user_total_eth).toString(), total), Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                        Toast.makeText(appContext, String.format(activityContext.getResources().getText(R.string.user_total_etf).toString(), total), Toast.LENGTH_SHORT).show();
                        break;
                }
                break;
            case R.id.exchange_user_tv: //兑换按钮
                if (!GameSdk.getInstance().isRealNameValidation(activityContext)) {
                    startAuthentication();
                    return;
                }
                // An empty or null amount is sent as "0"; usablePoints may be null.
                intent = new Intent();
                intent.putExtra("user_type", turnoutType);
                if (!TextUtils.isEmpty(points)) {
                    intent.putExtra("user_points", points);
                } else {
                    intent.putExtra("user_points", "0");
                }
                intent.putExtra("usable_points", usablePoints);
                intent.putExtra("isFromMainFragment", false);
                intent.setClass(this, ExChangeActivity.class);
                startActivity(intent);
                break;
            case R.id.turn_out_user_tv:
                if (!GameSdk.getInstance().isRealNameValidation(activityContext)) {
                    startAuthentication();
                    return;
                }
                // Transferring out needs a bound token address, otherwise only a hint toast is
                // shown.
                if (TextUtils.isEmpty(token) || "null".equals(token)) {
                    Toast.makeText(appContext, R.string.token_not_bind_tips, Toast.LENGTH_SHORT).show();
                } else {
                    intent = new Intent();
                    intent.putExtra("TYPE_TURNOUT", turnoutType);
                    intent.setClass(this, TurnOutPointsActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.turn_out_tv:
                // This button only shows the tips dialog.
                showTipsDialog();
                break;
            case R.id.exchange_tv: //兑换按钮
                if (!GameSdk.getInstance().isRealNameValidation(activityContext)) {
                    startAuthentication();
                    return;
                }
                intent = new Intent();
                intent.putExtra("user_type", turnoutType);
                // Unlike exchange_user_tv, this passes points as it is, so the extra can be null.
                intent.putExtra("user_points", points);
                intent.putExtra("usable_points", usablePoints);
                intent.putExtra("isFromMainFragment", false);
                intent.setClass(this, ExChangeActivity.class);
                startActivity(intent);
                break;
            case R.id.token_addr_rl:
                intent = new Intent();
                // While the token is unbound and its lookup has not finished, a "refreshing" toast
                // is shown instead of opening the next screen.
                if (TextUtils.isEmpty(token) || "null".equals(token)) {
                    if (!tokenLoaded) {
                        Toast.makeText(appContext, R.string.refreshing, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // BN_TEXT tells VerifyPasswordActivity the bind state: 1 when unbound, 2 when
                    // bound.
                    intent.putExtra("BN_TEXT", 1);
                } else {
                    intent.putExtra("BN_TEXT", 2);
                }
                intent.putExtra("TYPE_TURNOUT", turnoutType);
                intent.setClass(this, VerifyPasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.points_history_rl:
                intent = new Intent();
                intent.putExtra("TYPE_TURNOUT", turnoutType);
                intent.setClass(this, HistoryRecordActivity.class);
                startActivity(intent);
                break;
            case R.id.award_rl:
                intent = new Intent();
                intent.setClass(this, PurchaseRewardActivity.class);
                startActivity(intent);
                break;
            case R.id.award_other:
                intent = new Intent();
                intent.setClass(this, ProductRewardActivity.class);
                startActivity(intent);
                break;
            case R.id.sugarcode_exchange:
                intent = new Intent();
                // The key is spelled exactly as ProductRewardActivity must read it; the same
                // activity opened without this extra serves award_other.
                intent.putExtra("IS_CODE_EXCHAGE", true);
                intent.setClass(this, ProductRewardActivity.class);
                startActivity(intent);
                break;
            case R.id.applying:
                intent = new Intent();
                intent.setClass(this, ApplyingActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_my_points);
        // Below API 21 the status bar is left as it is. API 21 and 22 get a transparent status
        // bar, and API 23 and above use Utils.setLowProfileMode.
        if (Build.VERSION.SDK_INT < 23) {
            if (Build.VERSION.SDK_INT >= 21)
                getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else {
            Utils.setLowProfileMode(this, false);
        }
        initData();
        initViews();
        setupTypeView(); //刷新UI 以及部分数据
        bindClickListeners();
    }

    private void initData() {
        activityContext = this;
        // Toasts, requests and the token lookup use the application context; dialogs, GameSdk user
        // info and preferences use the activity.
        appContext = activityContext.getApplicationContext();
        points = getIntent().getStringExtra("user_points");
        usablePoints = getIntent().getStringExtra("usablePoints");
        refreshPoints = getIntent().getBooleanExtra("isRefreshPoints", false);
        turnoutType = getIntent().getIntExtra("TYPE_TURNOUT", 0);
        userAccount = new UserAccount(activityContext);
        userAccount.setOnFinishGet(this);
        // Registered here so that onDestroy always has a receiver to unregister.
        registerQuitReceiver();
    }

    private void initViews() {
        totalPointsTv = findViewById(R.id.total_points_tv);
        bindStateTv = findViewById(R.id.bind_state_tv);
        turnRl = findViewById(R.id.turn_rl);
        turnAndExchangeRl = findViewById(R.id.turn_and_exchange_rl);
        awardLayout = findViewById(R.id.award_rl);
        otherAwardLayout = findViewById(R.id.award_other);
        exchangeTv = findViewById(R.id.exchange_tv);
        unitTv = findViewById(R.id.unit_tv);
        tokenAddrTitleTv = findViewById(R.id.token_addr_title_tv);
        refreshLayout = findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeResources(R.color.tab_featured_color);
        refreshLayout.setOnRefreshListener(this);
        // These two layouts get their click listeners here, while the remaining ones are attached
        // in bindClickListeners.
        sugarcodeExchangeLayout = findViewById(R.id.sugarcode_exchange);
        sugarcodeExchangeLayout.setOnClickListener(this);
        applyingLayout = findViewById(R.id.applying);
        applyingLayout.setOnClickListener(this);
        applyNumTv = findViewById(R.id.apply_num);
    }

    private void setupTypeView() {
        // Type 0 reads the cached token from preferences and shows the exchange, applying and
        // sugar-code rows. Types 1 and 2 take their token from GameSdk, show the transfer row,
        // hide the reward rows and clear the unit text. Any other type changes no view and leaves
        // token null.
        switch (turnoutType) {
            case 0:
                token = Utils.getPrefString(activityContext, "UFOGAMES", "USER_TOKEN_INFO", "");
                turnRl.setVisibility(View.GONE);
                unitTv.setText(R.string.sugar_unit);
                turnAndExchangeRl.setVisibility(View.VISIBLE);
                applyingLayout.setVisibility(View.VISIBLE);
                sugarcodeExchangeLayout.setVisibility(View.VISIBLE);
                break;
            case 1:
                token = GameSdk.getInstance().getUserInfo(activityContext).getEthToken();
                turnRl.setVisibility(View.VISIBLE);
                turnAndExchangeRl.setVisibility(View.GONE);
                awardLayout.setVisibility(View.GONE);
                otherAwardLayout.setVisibility(View.GONE);
                tokenAddrTitleTv.setText(R.string.eth_token_addr_title);
                unitTv.setText("");
                applyingLayout.setVisibility(View.GONE);
                sugarcodeExchangeLayout.setVisibility(View.GONE);
                break;
            case 2:
                token = GameSdk.getInstance().getUserInfo(activityContext).getEtfToken();
                turnRl.setVisibility(View.VISIBLE);
                turnAndExchangeRl.setVisibility(View.GONE);
                awardLayout.setVisibility(View.GONE);
                otherAwardLayout.setVisibility(View.GONE);
                tokenAddrTitleTv.setText(R.string.etf_token_addr_title);
                unitTv.setText("");
                applyingLayout.setVisibility(View.GONE);
                sugarcodeExchangeLayout.setVisibility(View.GONE);
                break;
        }
        // For type 0 the bind label is left to onResume and onFinish, which check the preference
        // cache and the server respectively.
        if (!TextUtils.isEmpty(token) && turnoutType != 0) {
            bindStateTv.setText(R.string.token_bind);
        }

        // Shows the amount passed in the intent right away, before any fetch has returned.
        String userPoints = Utils.trimAmount(points);
        totalPointsTv.setText(userPoints);
        fetchTokenInfo(turnoutType);
    }

    /**
     * The label of exchange_user_tv is replaced with the turn_out string, but its click still
     * opens ExChangeActivity.
     */
    private void bindClickListeners() {
        findViewById(R.id.user_points_rl).setOnClickListener(this);
        findViewById(R.id.token_addr_rl).setOnClickListener(this);
        findViewById(R.id.back_image_iv).setOnClickListener(this);
        findViewById(R.id.points_history_rl).setOnClickListener(this);
        awardLayout.setOnClickListener(this);
        otherAwardLayout.setOnClickListener(this);
        findViewById(R.id.turn_out_tv).setOnClickListener(this);
        TextView turnOutUserTv = findViewById(R.id.turn_out_user_tv);
        exchangeUserTv = findViewById(R.id.exchange_user_tv);
        exchangeUserTv.setText(activityContext.getResources().getString(R.string.turn_out));
        exchangeUserTv.setOnClickListener(this);
        turnOutUserTv.setOnClickListener(this);
        exchangeTv.setOnClickListener(this);
    }

    private void loadCouponCount() {
        // Uses Points.addPoints with the sid; the handle is kept so onDestroy can cancel it.
        // Nothing here touches the refresh spinner.
        couponRequest = new Points(appContext, Integer.class).addPoints(GameSdk.getInstance().getSid(), new OnFinishSelectEventListener() {
            @Override
            public void onFinishSelectEvent(OnFinishSelectEvent event) {
                String code;
                JSONObject json;
                if (!event.networkError) {
                    // After an expired sid it retries only when the refresh succeeded. Otherwise
                    // it returns without retrying or logging anything further.
                    if (event.sidExpired) {
                        if ("refresh sid success".equals(event.message)) {
                            loadCouponCount();
                        }
                        Log.d("getCoupondCount", "isSidRefresh true,return");
                        return;
                    }

                    Log.d("getCoupondCount", "event.xml = " + event.xml);
                    try {
                        json = JSONObject.parseObject(event.xml);

                        if (null == json) {
                            return;
                        }
                    } catch (Exception e) {
                        return;
                    }
                    code = json.getString("code");
                    if (code != null && code.equals("0")) {
                        // The "data" value is read as a count. For example, "3" shows a badge
                        // reading 3, while "0" leaves the badge in whatever state it already had.
                        code = json.getString("data");
                        if (Integer.parseInt(code) > 0) {
                            applyNumTv.setText(code);
                            applyNumTv.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    Log.d("getCoupondCount", "getPoint netWork failed!");
                }

            }
        });
    }

    private void showTipsDialog() {
        // The dialog is built only once and then reused; later calls just show it again if it is
        // hidden.
        if (tipsDialog == null) {
            View view = LayoutInflater.from(activityContext).inflate(R.layout.layout_develop_tips, null);
            tipsDialog = new AlertDialog.Builder(this).create();
            tipsDialog.setCanceledOnTouchOutside(true);
            // The window's content, background and layout params are applied after show(), so they
            // take the place of what the builder installed.
            tipsDialog.show();
            Window window = tipsDialog.getWindow();
            Drawable d = activityContext.getResources().getDrawable(R.drawable.logout_dialog_bg);
            if (window != null) {
                window.setBackgroundDrawable(d);
                window.setContentView(view);
                window.setGravity(Gravity.BOTTOM);
                WindowManager.LayoutParams lp = window.getAttributes();
                DisplayMetrics dm = activityContext.getResources().getDisplayMetrics();
                // Width is the screen width minus twice the left margin dimension; for example a
                // 1080 px screen with a 48 px margin gives 984 px. lp.y lifts the bottom-aligned
                // dialog by the bottom margin dimension.
                lp.width = (int) (dm.widthPixels - 2 * activityContext.getResources().getDimension(R.dimen.logout_dialog_margin_left));
                lp.y = (int) activityContext.getResources().getDimension(R.dimen.logout_dialog_margin_bottom);
                window.setAttributes(lp);
            }
        } else if (!tipsDialog.isShowing()) {
            tipsDialog.show();
        }
        // The confirm listener is attached on every call, including when the dialog is reused, and
        // it only dismisses the dialog.
        if (tipsDialog != null && tipsDialog.getWindow() != null) {
            tipsDialog.getWindow().findViewById(R.id.ensure_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tipsDialog != null && tipsDialog.isShowing()) {
                        tipsDialog.dismiss();
                    }
                }
            });
        }
    }

    /**
     * Finishing here tears the screen down through onDestroy, which also unregisters this
     * receiver.
     */
    protected class QuitReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both pending request handles are cancelled and cleared here, along with the receiver and
        // any visible dialog.
        if (pointsRequest != null) {
            pointsRequest.cancel();
            pointsRequest = null;
        }
        if (couponRequest != null) {
            couponRequest.cancel();
            couponRequest = null;
        }
        unregisterQuitReceiver();
        if (tipsDialog != null && tipsDialog.isShowing()) {
            tipsDialog.dismiss();
        }
    }


    private void unregisterQuitReceiver() {
        if (quitReceiver != null) unregisterReceiver(quitReceiver);
    }

    private void registerQuitReceiver() {
        IntentFilter iff = new IntentFilter("QUIT_ACTION");
        quitReceiver = new QuitReceiver();
        registerReceiver(quitReceiver, iff);
    }

    private void stopRefreshing() {
        // The null check covers calls made before initViews has found the layout.
        if (refreshLayout != null)
            refreshLayout.setRefreshing(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume needGameLogin starts out true. Types 1 and 2 then log in through
        // GameSdk, while type 0 only updates the bind label from the cached token.
        if (needGameLogin && turnoutType != 0) {
            gameLogin();
        }
        if (needGameLogin && turnoutType == 0) {
            // This local variable shadows the field, so only the label changes here and the token
            // field keeps its value.
            String token = Utils.getPrefString(activityContext, "UFOGAMES", "USER_TOKEN_INFO", "");
            if (!TextUtils.isEmpty(token)) {
                bindStateTv.setText(R.string.token_bind);
            }
        }
        // Points are fetched for type 0 when needPointsRefresh is set. With that flag cleared,
        // they are also fetched for any type whose intent set isRefreshPoints, so each later
        // resume of such a screen fetches again.
        if ((needPointsRefresh && turnoutType == 0) || (!needPointsRefresh && refreshPoints)) {  //refresh
            fetchPoints();
        }
        if (needBalanceRefresh && turnoutType != 0) {
            loginAndLoadBalance();
        }
        // The coupon count is reloaded on every resume for type 0.
        if (turnoutType == 0) {
            loadCouponCount();
        }
        // Resetting all three flags makes later resumes skip login and reloads unless a flag has
        // been set to true again in the meantime.
        needGameLogin = false;
        needPointsRefresh = false;
        needBalanceRefresh = false;
    }

    /**
     * gamesdk Login
     */
    private void gameLogin() {
        // After a successful login the token is looked up again for the current type; a failed
        // login is only logged.
        GameSdk.getInstance().login(this, new ResultCallback<String>() {
            @Override
            public void onResult(int code, String msg) {
                if (code == 0) {
                    Log.d("gameLogin", "log in success !");
                    fetchTokenInfo(turnoutType);
                } else {
                    Log.d("gameLogin", "log in failed ! code = " + code + " Msg = " + msg);
                }
            }
        });
    }

    private void loginAndLoadBalance() {
        // Logs in first so the GameSdk user info is current, then shows the eth or etf amount for
        // types 1 and 2, falling back to "0" when that value is null.
        GameSdk.getInstance().login(this, new ResultCallback<String>() {
            @Override
            public void onResult(int code, String msg) {
                if (code == 0) {
                    Log.d("gameLogin", "log in success !");
                    if (1 == turnoutType) {
                        if (GameSdk.getInstance().getUserInfo(activityContext).getEth() != null) {
                            points = GameSdk.getInstance().getUserInfo(activityContext).getEth();
                            String userPoints = Utils.trimAmount(points);
                            totalPointsTv.setText(userPoints);
                        } else
                            totalPointsTv.setText("0");
                    }
                    if (2 == turnoutType) {
                        if (GameSdk.getInstance().getUserInfo(activityContext).getEtf() != null) {
                            points = GameSdk.getInstance().getUserInfo(activityContext).getEtf();
                            String userPoints = Utils.trimAmount(points);
                            totalPointsTv.setText(userPoints);
                        } else
                            totalPointsTv.setText("0");
                    }
                } else {
                    Log.d("gameLogin", "log in failed ! code = " + code + " Msg = " + msg);
                }
            }
        });
    }

    private void startAuthentication() {
        // Authentication is not opened while the UI is being driven by the Android monkey test
        // tool.
        if (!ActivityManager.isUserAMonkey()) {
            Intent intent = new Intent(this, AuthenticationActivity.class);
            startActivity(intent);
        }
    }
}
