/*
 * Lets the user send points out of their account, either as a gift exchange to a phone number
 * (user_type 0) or as a token transfer tagged "ETF" (user_type 2) or "ETH" (any other nonzero
 * value). onCreate reads user_type and sets the matching labels. Balances come from intent extras,
 * or from a server fetch that runs again when the network comes back. Tapping the transfer label
 * checks the phone field and may show a risk dialog. It then starts an asynchronous request whose
 * callback turns server codes into inline error text, or broadcasts a refresh and finishes. The
 * three request handles are kept in fields so onDestroy can cancel them. A QR scan flow, behind a
 * camera permission request, can fill the target field.
 */
package com.talnotro.sugarcity.view.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.talnotro.loginsdk.GameSdk;
import com.talnotro.loginsdk.UFOGameSdkManager;
import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.base.event.OnFinishSelectEvent;
import com.talnotro.sugarcity.base.event.OnFinishSelectEventListener;
import com.talnotro.sugarcity.common.endpoints.ApiEndpoints;
import com.talnotro.sugarcity.common.task.TaskHandle;
import com.talnotro.sugarcity.common.utils.NetworkUtils;
import com.talnotro.sugarcity.common.utils.PasswordUtils;
import com.talnotro.sugarcity.common.utils.ToastUtils;
import com.talnotro.sugarcity.common.utils.Utils;
import com.talnotro.sugarcity.common.view.base.BaseActivity;
import com.talnotro.sugarcity.controller.permission.PermissionUtils;
import com.talnotro.sugarcity.model.activity.Points;
import com.talnotro.sugarcity.model.token.TokenInfo;
import com.talnotro.sugarcity.view.dialog.AllowPermissionDialog;
import com.talnotro.sugarcity.view.dialog.TurnoutTipDialog;

import java.math.BigDecimal;

/**
 * The activity is its own click listener, the text watcher for the password field and the change
 * listener for the password-visibility checkbox.
 */
public class ExChangeActivity extends BaseActivity implements View.OnClickListener,
        TextWatcher, CompoundButton.OnCheckedChangeListener {
    private ImageView sugarRulesIv;
    /**
     * turnOutPointsTv and turnOutPointsLabel are both looked up from R.id.turn_out_points_tv, so
     * they refer to the same view.
     */
    private TextView passwordErrorTips, userPointsTv, userPointsTransTv, turnOutPointsTv, turnOutPointsLabel, unitSugarTv;
    private EditText passwordEt, phoneNumberEt, pointsCountEt;
    /**
     * Handles for the in-flight phone exchange, balance fetch and token transfer requests, kept so
     * onDestroy can cancel whichever ones are still outstanding.
     */
    private TaskHandle exchangeTask, pointsTask, tokenExchangeTask;

    /**
     * Raw strings for the total and the usable balance, filled from intent extras or from the
     * getPoints response; exchangeToPhone parses usablePoints as the upper limit for an exchange.
     */
    private String userPoints, usablePoints;
    private Context context, applicationContext;
    private CheckBox passwordVisibleIv;
    /**
     * Android ARGB colour ints for the amount field: a translucent red when the amount is over the
     * shown balance, a translucent black otherwise.
     */
    private int errorColor = 0xCCEE0000, normalColor = 0x4D000000;
    /**
     * 0 selects the phone gift-exchange mode; any other value selects token transfer, with 2
     * mapping to "ETF" and the rest to "ETH".
     */
    private int userType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ex_change);
        // userType must be read before initViews and initToolbar, because both branch on it to
        // choose labels and visibility.
        userType = getIntent().getIntExtra("user_type", 0);
        // Contexts are set first because initViews resolves strings through
        // context.getResources().
        initContexts();
        initViews();
        // Runs after initViews because it writes the balance into userPointsTv and
        // userPointsTransTv; bindListeners then attaches watchers to views that already exist.
        loadUserPoints();
        bindListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each outstanding request is cancelled and its field cleared, because the callbacks
        // update this activity's views and may call finish.
        if (exchangeTask != null) {
            exchangeTask.cancel();
            exchangeTask = null;
        }

        if (pointsTask != null) {
            pointsTask.cancel();
            pointsTask = null;
        }

        if (tokenExchangeTask != null) {
            tokenExchangeTask.cancel();
            tokenExchangeTask = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_return_ll:
                onBackPressed();
                break;
            // Same view id as turnOutPointsLabel; for both modes the phone field must be "1"
            // followed by ten digits, or a toast is shown and nothing is sent.
            case R.id.turn_out_points_tv:
                if (!isValidPhone(phoneNumberEt.getText().toString())) {
                    Toast.makeText(getApplicationContext(), R.string.phone_number_format_error,
                            Toast.LENGTH_SHORT).show();
                    break;
                }

                // The risk dialog is shown until the user confirms it with its checkbox ticked.
                // The boolean "RISK_NOT_TIP" in the "UFOGAMES" preferences records that choice.
                if (!Utils.getPrefBoolean(context, "UFOGAMES", "RISK_NOT_TIP", false)) {
                    TurnoutTipDialog tipDialog = new TurnoutTipDialog(this, new TurnoutTipDialog.OnTipConfirmListener() {
                        @Override
                        public void onConfirm(boolean isChecked) {
                            // Stores the checkbox state and then sends the same request as the
                            // path without the dialog, so the dialog only adds a confirmation
                            // step.
                            Utils.setPrefBoolean(context, "UFOGAMES", "RISK_NOT_TIP", isChecked);
                            if (NetworkUtils.isNetworkConnected(context)) {
                                if (userType == 0) {
                                    exchangeToPhone();
                                } else {
                                    // userType 2 sends "ETF"; any other nonzero value, for example
                                    // 1, sends "ETH".
                                    exchangeToToken(userType == 2 ? "ETF" : "ETH");
                                }
                            } else {
                                ToastUtils.showToastResource(applicationContext, R.string.network_failed, Toast.LENGTH_SHORT);
                            }
                        }
                    });
                    tipDialog.show();
                    break;
                }

                // Reached only when the tip was suppressed earlier; without a connection it shows
                // a toast instead of sending.
                if (NetworkUtils.isNetworkConnected(context)) {
                    if (userType == 0) {
                        exchangeToPhone();
                    } else {
                        exchangeToToken(userType == 2 ? "ETF" : "ETH");
                    }
                } else {
                    ToastUtils.showToastResource(applicationContext, R.string.network_failed, Toast.LENGTH_SHORT);
                }
                break;
            case R.id.scan_code_iv://二维码扫码
                // When the camera permission is missing, the request uses code 32, which
                // onRequestPermissionsResult handles by opening the scanner. Otherwise the scanner
                // opens directly, with request code 100 for onActivityResult.
                if (PermissionUtils.isCameraDenied(this)) {
                    PermissionUtils.requestPermissions(ExChangeActivity.this, 32);
                } else {
                    Intent scanIntent = new Intent();
                    scanIntent.setClass(context, QRDecodeActivity.class);
                    startActivityForResult(scanIntent, 100);
                }
                break;
            case R.id.sugar_rules_iv:
                // ActivityManager.isUserAMonkey is true during automated monkey UI tests, so the
                // rules web page is not opened in that case.
                if (!ActivityManager.isUserAMonkey()) {
                    Intent intent = new Intent();
                    // WebViewActivity receives the page title under "extra_name" and the address
                    // under "extra_url".
                    intent.putExtra("extra_name", context.getResources().getString(R.string.home_top_info_secret));
                    intent.putExtra("extra_url", ApiEndpoints.cheatsHdtgUrl);
                    intent.setClass(context, WebViewActivity.class);
                    context.startActivity(intent);
                }
                break;

        }
    }

    private void initContexts() {
        context = this;
        applicationContext = getApplicationContext();
    }

    private void initViews() {
        initToolbar();
        LinearLayout layoutRL = findViewById(R.id.convertible_rl);
        TextView totalSugarDescTV = findViewById(R.id.total_desc);
        unitSugarTv = findViewById(R.id.unit_sugar);
        turnOutPointsLabel = findViewById(R.id.turn_out_points_tv);
        turnOutPointsLabel.setOnClickListener(this);
        // In phone mode the convertible-points row and the points unit are visible. In token mode
        // both are hidden, and the balance caption names the token type.
        if (userType == 0) {
            layoutRL.setVisibility(View.VISIBLE);
            totalSugarDescTV.setText(context.getResources().getString(R.string.my_sugar_points));
            unitSugarTv.setVisibility(View.VISIBLE);
            turnOutPointsLabel.setText(context.getResources().getString(R.string.gift_exchange));
        } else {
            layoutRL.setVisibility(View.GONE);
            unitSugarTv.setVisibility(View.GONE);
            turnOutPointsLabel.setText(context.getResources().getString(R.string.turn_out));
            if (userType == 2) {
                totalSugarDescTV.setText(context.getResources().getString(R.string.etf_token));
            } else {
                totalSugarDescTV.setText(context.getResources().getString(R.string.eth_token));
            }
        }
        ImageView scanCodeIv = findViewById(R.id.scan_code_iv);
        scanCodeIv.setOnClickListener(this);
        userPointsTv = findViewById(R.id.user_points_tv);
        userPointsTransTv = findViewById(R.id.user_points_trans_tv);
        passwordEt = findViewById(R.id.password_et);
        // Same view as turnOutPointsLabel above; bindListeners sets this click listener again.
        turnOutPointsTv = findViewById(R.id.turn_out_points_tv);
        phoneNumberEt = findViewById(R.id.phone_number_et);
        pointsCountEt = findViewById(R.id.points_count_et);
        passwordVisibleIv = findViewById(R.id.password_visible_iv);
        passwordErrorTips = findViewById(R.id.password_error_tips);
        sugarRulesIv = findViewById(R.id.sugar_rules_iv);
    }

    private void initToolbar() {
        LinearLayout quitLl = findViewById(R.id.toolbar_return_ll);
        quitLl.setOnClickListener(this);
        TextView title = findViewById(R.id.toolbar_title_tv);
        // The toolbar title matches the transfer label text chosen in initViews for the same
        // userType.
        if (userType == 0) {
            title.setText(R.string.gift_exchange);
        } else {
            title.setText(R.string.turn_out);
        }
    }

    private void loadUserPoints() {
        // Callers that are not the main screen pass both balances as string extras. Callers from
        // the main screen pass none, so the balance is fetched from the server, and only in phone
        // mode.
        boolean isfromMain = getIntent().getBooleanExtra("isFromMainFragment", false);
        if (!(Boolean.valueOf(isfromMain))) {
            userPoints = getIntent().getStringExtra("user_points");
            usablePoints = getIntent().getStringExtra("usable_points");
            String showPoints;
            try {
                // stripTrailingZeros plus toPlainString trims the display, so "120.500" shows as
                // "120.5" and "100.00" as "100". A missing or non-numeric extra makes the
                // BigDecimal constructor throw, and the raw string is shown instead.
                BigDecimal getUserPoint = new BigDecimal(userPoints);
                showPoints = getUserPoint.stripTrailingZeros().toPlainString();
            } catch (Exception e) {
                showPoints = userPoints;
            }
            userPointsTv.setText(showPoints);
            // The usable balance from the extras is shown as given, without the trailing-zero
            // trimming applied to the total.
            userPointsTransTv.setText(usablePoints);
        } else { //从main界面跳转过来
            if (userType == 0) {
                registerNetworkReceiver();
            }

        }
    }

    private void bindListeners() {
        sugarRulesIv.setOnClickListener(this);
        // The activity's own onTextChanged hides the error tip and warns about password length;
        // the amount field gets a separate anonymous watcher below.
        passwordEt.addTextChangedListener(this);
        turnOutPointsTv.setOnClickListener(this);
        passwordVisibleIv.setOnCheckedChangeListener(this);
        pointsCountEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit to the amount clears a server error shown earlier, so stale messages do
                // not stay next to new input.
                passwordErrorTips.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // The amount is compared against the displayed total in userPointsTv, not
                    // usablePoints. With 80 shown, typing 100 turns the text red, while 80 stays
                    // normal because compareTo returns 0. Empty or partial input such as "" or "."
                    // throws NumberFormatException and resets the colour.
                    BigDecimal litterSugar = new BigDecimal(s.toString());
                    BigDecimal userSugar = new BigDecimal(userPointsTv.getText().toString());
                    if (litterSugar.compareTo(userSugar) == 1) {
                        pointsCountEt.setTextColor(errorColor);
                    } else {
                        pointsCountEt.setTextColor(normalColor);
                    }
                } catch (NumberFormatException e) {
                    pointsCountEt.setTextColor(normalColor);
                }
            }
        });

    }

    private void exchangeToPhone() {
        String pointCount = pointsCountEt.getText().toString();
        String phoneCount = phoneNumberEt.getText().toString();
        // The password is sent only after PasswordUtils.encode has processed it; the amount and
        // phone are sent as typed.
        String passwordCount = PasswordUtils.encode(passwordEt.getText().toString());
        BigDecimal pointCountBigDecimal, usablePointsBigDecimal;
        // An amount or usable balance that does not parse, for example an empty field, ends the
        // method silently with no toast and no request.
        try {
            pointCountBigDecimal = new BigDecimal(pointCount);
            usablePointsBigDecimal = new BigDecimal(usablePoints);
        } catch (Exception e) {
            return;
        }
        // compareTo returns 1 only when the amount is larger. With 100 usable, entering 150 shows
        // the formatted tip with 100 and sends nothing, while 100 itself is allowed.
        if (pointCountBigDecimal.compareTo(usablePointsBigDecimal) == 1) {
            Toast.makeText(applicationContext, String.format(getResources().getString(R.string.trans_out_failed_tips), usablePointsBigDecimal),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // The progress indicator is dismissed only when the response has a non-null code or the
        // network fails.
        showProgress(R.string.loading);
        exchangeTask = new TokenInfo(applicationContext, Integer.class)
                .exchangeSugarWithOthers(GameSdk.getInstance().getSid(), pointCount, phoneCount, passwordCount,
                        new OnFinishSelectEventListener() {
                            @Override
                            public void onFinishSelectEvent(OnFinishSelectEvent onFinishSelectEvent) {
                                if (!onFinishSelectEvent.networkError) {
                                    // After an expired session, the request is retried only when
                                    // the message says the sid was refreshed. The retry calls
                                    // exchangeToPhone again, which re-reads the fields and
                                    // replaces exchangeTask.
                                    if (onFinishSelectEvent.sidExpired) {
                                        if ("refresh sid success".equals(onFinishSelectEvent.message)) {
                                            exchangeToPhone();
                                        }
                                        Log.d("exchangeSugarWithOthers", "isSidRefresh true,return");
                                        return;
                                    }
                                    Log.d("bindUserToken", "event.mXml = " + onFinishSelectEvent.xml);
                                    JSONObject json = null;
                                    try {
                                        // A body that is empty or not JSON ends the callback here
                                        // without further feedback.
                                        json = JSONObject.parseObject(onFinishSelectEvent.xml);
                                        if (json == null) {
                                            return;
                                        }
                                    } catch (Exception e) {
                                        return;
                                    }
                                    String codeGet = json.getString("code");
                                    String msgGet = json.getString("msg");
                                    if (codeGet != null) {
                                        dismissProgress();
                                        // Code "0" broadcasts REFRESH_SUGAR_ACTION, flags
                                        // MyPointsActivity to reload points, and closes this
                                        // screen. The listed negative codes and "1" show inline
                                        // text under the form. Any other code falls back to the
                                        // server's msg as a toast, if it has one.
                                        if (codeGet.equals("0")) {
                                            sendRefreshBroadcast();
                                            MyPointsActivity.needPointsRefresh = true;
                                            Toast.makeText(applicationContext, R.string.exchange_success_tips, Toast.LENGTH_SHORT).show();
                                            finish();
                                        } else if ("-2".equals(codeGet)) {
                                            passwordErrorTips.setVisibility(View.VISIBLE);
                                            passwordErrorTips.setText(R.string.exchange_fail_password_tips);
                                        } else if ("-3".equals(codeGet) || "-4".equals(codeGet)) {
                                            passwordErrorTips.setVisibility(View.VISIBLE);
                                            passwordErrorTips.setText(R.string.exchange_fail_number_tips);
                                        } else if ("1".equals(codeGet)) {
                                            passwordErrorTips.setVisibility(View.VISIBLE);
                                            passwordErrorTips.setText(R.string.exchange_fail_account_tips);
                                        } else if ("-5".equals(codeGet)) {
                                            passwordErrorTips.setVisibility(View.VISIBLE);
                                            passwordErrorTips.setText(R.string.exchange_fail_account_self_tips);
                                        } else if (!TextUtils.isEmpty(msgGet)) {
                                            Toast.makeText(applicationContext, msgGet, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                } else {
                                    Log.d("exchangeSugarWithOthers", "exchangeSugarWithOthers netWork failed!");
                                    dismissProgress();
                                }
                            }
                        });
    }

    /**
     * Sent as an implicit broadcast with the action "REFRESH_SUGAR_ACTION" and no extras, for any
     * registered receiver listening for it.
     */
    private void sendRefreshBroadcast() {
        Intent intent = new Intent();
        intent.setAction("REFRESH_SUGAR_ACTION");
        context.sendBroadcast(intent);
    }

    /**
     * 从服务器获取积分与可用积分并显示
     */
    public void registerNetworkReceiver() {
        // Despite its name, this makes no receiver: it requests balances with the session id and
        // two "0" arguments. On code "0" it stores both raw strings in the fields and shows them
        // trimmed.
        pointsTask = new Points(applicationContext, Integer.class)
                .getPoints(GameSdk.getInstance().getSid(), "0", "0", new OnFinishSelectEventListener() {
                    @Override
                    public void onFinishSelectEvent(OnFinishSelectEvent onFinishSelectEvent) {
                        //succeed
                        if (!onFinishSelectEvent.networkError) {
                            if (onFinishSelectEvent.sidExpired) {
                                // The same retry rule as the exchange calls: it re-issues the
                                // fetch only after a successful sid refresh and replaces
                                // pointsTask.
                                if ("refresh sid success".equals(onFinishSelectEvent.message)) {
                                    registerNetworkReceiver();
                                }
                                Log.d("getPoints", "isSidRefresh true,return");
                                return;
                            }
                            Log.d("getPoints", "event.mXml = " + onFinishSelectEvent.xml);
                            JSONObject json = null;
                            try {
                                json = JSONObject.parseObject(onFinishSelectEvent.xml);
                                if (json == null) {
                                    return;
                                }
                            } catch (Exception e) {
                                return;
                            }
                            String codeGet = json.getString("code");
                            if (codeGet != null && codeGet.equals("0")) {
                                userPoints = json.getString("points");
                                usablePoints = json.getString("usablePoints");
                                try {
                                    BigDecimal getUserPoint = new BigDecimal(userPoints);
                                    // The total is set first. If the usable value then fails to
                                    // parse, the catch block overwrites both views with the raw
                                    // strings.
                                    userPointsTv.setText(getUserPoint.stripTrailingZeros().toPlainString());
                                    BigDecimal usablePointsD = new BigDecimal(usablePoints);
                                    userPointsTransTv.setText(usablePointsD.stripTrailingZeros().toPlainString());
                                } catch (Exception e) {
                                    userPointsTv.setText(userPoints);
                                    userPointsTransTv.setText(usablePoints);
                                }
                            } else {
                                Log.d("getPoints", "getPoint server failed!");
                            }
                        } else {
                            Log.d("getPoints", "getPoint netWork failed!");
                        }
                    }
                });
    }

    @Override
    protected void onNetworkStateChanged(boolean is_connected) {
        if (is_connected) {
            if (TextUtils.isEmpty(userPointsTv.getText())) {
                if (userType == 0) {
                    registerNetworkReceiver();
                }

            }
        }
    }

    /**
     * Accepts exactly eleven digits starting with 1. "12345678901" passes, while "02345678901" or
     * a ten-digit string fails. Null and empty return false before the regex runs.
     */
    public static boolean isValidPhone(String str) {
        if (TextUtils.isEmpty(str))
            return false;
        return str.matches("[1]\\d{10}");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Editing the password hides any earlier server error. Each change that leaves more than
        // 17 characters shows the length tip again.
        passwordErrorTips.setVisibility(View.GONE);
        if (s.length() > 17) {
            Toast.makeText(getApplicationContext(), R.string.enter_tips, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //打开相机失败
        if (resultCode == -1000 || resultCode ==
                -1001) {
            Toast.makeText(getApplicationContext(), R.string.scan_code_error_tips, Toast.LENGTH_SHORT).show();
        }
        // Request code 100 is used by both scanner launches. A returned "SCAN_RESULT" replaces the
        // phone field text, so the phone check and the request use the scanned value.
        if (requestCode == 100) {
            if (data != null) {
                String mResult = data.getStringExtra("SCAN_RESULT");
                if (mResult != null) {
                    phoneNumberEt.setText(mResult);
                }
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked means hidden: the checked state sets the password variation and the unchecked
        // state the visible-password variation, with icons that match.
        if (isChecked) {
            passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            passwordVisibleIv.setBackground(getResources().getDrawable(R.drawable.password_invisible_icon));
        } else {
            passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            passwordVisibleIv.setBackground(getResources().getDrawable(R.drawable.password_visible_icon));
        }
        // Changing the input type moves the cursor, so it is put back at the end of the text.
        try {
            passwordEt.setSelection(passwordEt.getText().length());
        } catch (Exception e) {
            passwordEt.setSelection(0);
        }
    }

    /**
     * Unlike exchangeToPhone, the amount is not checked locally against a balance. The session id
     * comes from UFOGameSdkManager instead of GameSdk, and the target field is sent as given.
     */
    private void exchangeToToken(String type) {
        String pointCount = pointsCountEt.getText().toString();
        String phoneCount = phoneNumberEt.getText().toString();
        String passwordCount = PasswordUtils.encode(passwordEt.getText().toString());
        showProgress(R.string.loading);
        tokenExchangeTask = new TokenInfo(applicationContext, Integer.class)
                .exchangeSugarWithOthersByCurrency(UFOGameSdkManager.getInstance().getSid(), pointCount, phoneCount, passwordCount, type,
                        new OnFinishSelectEventListener() {
                            @Override
                            public void onFinishSelectEvent(OnFinishSelectEvent onFinishSelectEvent) {
                                if (!onFinishSelectEvent.networkError) {
                                    if (onFinishSelectEvent.sidExpired) {
                                        if ("refresh sid success".equals(onFinishSelectEvent.message)) {
                                            // Retries with the same type string after a successful
                                            // sid refresh, re-reading the fields and replacing
                                            // tokenExchangeTask.
                                            exchangeToToken(type);
                                        }
                                        Log.d("exchangeSugarWithOthers", "isSidRefresh true,return");
                                        return;
                                    }
                                    Log.d("bindUserToken", "event.mXml = " + onFinishSelectEvent.xml);
                                    JSONObject json = null;
                                    try {
                                        json = JSONObject.parseObject(onFinishSelectEvent.xml);
                                        if (json == null) {
                                            return;
                                        }
                                    } catch (Exception e) {
                                        return;
                                    }
                                    String codeGet = json.getString("code");
                                    String msgGet = json.getString("msg");
                                    Log.d("tokenExchange", "code = " + codeGet);
                                    if (codeGet != null) {
                                        dismissProgress();
                                        // Success sets needBalanceRefresh rather than
                                        // needPointsRefresh. Codes "-1" to "-8" and "-999" each
                                        // map to their own inline message, and any other code
                                        // falls back to the server msg as a toast.
                                        if (codeGet.equals("0")) {
                                            sendRefreshBroadcast();
                                            MyPointsActivity.needBalanceRefresh = true;
                                            Toast.makeText(applicationContext, R.string.exchange_success_tips, Toast.LENGTH_SHORT).show();
                                            finish();
                                        } else if ("-1".equals(codeGet)) {
                                            passwordErrorTips.setVisibility(View.VISIBLE);
                                            passwordErrorTips.setText(R.string.purchase_reward_tips_not_login);
                                        } else if ("-2".equals(codeGet)) {
                                            passwordErrorTips.setVisibility(View.VISIBLE);
                                            passwordErrorTips.setText(R.string.param_not_all);
                                        } else if ("-3".equals(codeGet)) {
                                            passwordErrorTips.setVisibility(View.VISIBLE);
                                            passwordErrorTips.setText(R.string.exchange_fail_password_tips);
                                        } else if ("-4".equals(codeGet)) {
                                            passwordErrorTips.setVisibility(View.VISIBLE);
                                            passwordErrorTips.setText(R.string.exchange_fail_account_tips);
                                        } else if ("-5".equals(codeGet)) {
                                            passwordErrorTips.setVisibility(View.VISIBLE);
                                            passwordErrorTips.setText(R.string.account_excption);
                                        } else if ("-6".equals(codeGet)) {
                                            passwordErrorTips.setVisibility(View.VISIBLE);
                                            passwordErrorTips.setText(R.string.exchange_fail_account_self_tips);
                                        } else if ("-7".equals(codeGet)) {
                                            passwordErrorTips.setVisibility(View.VISIBLE);
                                            passwordErrorTips.setText(R.string.exchange_account_less);
                                        } else if ("-8".equals(codeGet)) {
                                            passwordErrorTips.setVisibility(View.VISIBLE);
                                            passwordErrorTips.setText(R.string.exchange_account_not_enough);
                                        } else if ("-999".equals(codeGet)) {
                                            passwordErrorTips.setVisibility(View.VISIBLE);
                                            passwordErrorTips.setText(R.string.sugar_points_turn_out_error);
                                        } else if (!TextUtils.isEmpty(msgGet)) {
                                            Toast.makeText(applicationContext, msgGet, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                } else {
                                    Log.d("exchangeSugarWithOthers", "exchangeSugarWithOthers netWork failed!");
                                    dismissProgress();
                                }
                            }
                        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults array is ignored.
        if (grantResults.length > 0) {
            switch (requestCode) {
                case 32: // 相机权限
                    // When every requested permission was granted, the scanner opens with request
                    // code 100, the same as a direct launch from onClick.
                    if (PermissionUtils.allGranted(grantResults)) {
                        Intent intent = new Intent();
                        intent.setClass(context, QRDecodeActivity.class);
                        startActivityForResult(intent, 100);
                    } else {
                        // When not all were granted, the dialog with the camera group icon and the
                        // open-camera tip is shown only if the camera permission check still
                        // returns PERMISSION_GRANTED.
                        if (PermissionUtils.checkPermission(this, "android.permission.CAMERA") == android.content.pm.PackageManager.PERMISSION_GRANTED) {
                            AllowPermissionDialog dialog = new AllowPermissionDialog(this, PermissionUtils.getPermissionGroupIcon(this,
                                    "android.permission-group.CAMERA"), R.string.qr_tips_open_camera_error);
                            dialog.show();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }


}
