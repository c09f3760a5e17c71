/*
 * Lets the user move sugar points, ETH or ETF out to a token address after checking an amount and
 * a password. onCreate reads the type and balance from the launching intent, binds views, and
 * fills labels and cached limits for the chosen type. It then asks the server for the current
 * minimum amount and fee, and caches them in preferences. The amount watcher trims and normalises
 * the typed number, and the turn-out button checks it against the minimum before requestExchange
 * sends the encoded password. A sid-refresh answer resends the same request, and a QUIT_ACTION
 * broadcast or a success result finishes the screen.
 */
package com.talnotro.sugarcity.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.talnotro.sugarcity.common.Logger;
import com.talnotro.loginsdk.GameSdk;
import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.base.event.OnFinishSelectEvent;
import com.talnotro.sugarcity.base.event.OnFinishSelectEventListener;
import com.talnotro.sugarcity.common.task.TaskHandle;
import com.talnotro.sugarcity.common.utils.NetworkUtils;
import com.talnotro.sugarcity.common.utils.PasswordUtils;
import com.talnotro.sugarcity.common.utils.ToastUtils;
import com.talnotro.sugarcity.common.utils.Utils;
import com.talnotro.sugarcity.common.view.base.BaseActivity;
import com.talnotro.sugarcity.model.activity.GiftGame;
import com.talnotro.sugarcity.model.activity.GiftGames;
import com.talnotro.sugarcity.model.token.TokenInfo;

import java.math.BigDecimal;

/**
 * Turns out sugar points, ETH or ETF to the user's token address.
 */
public class TurnOutPointsActivity extends BaseActivity implements TextWatcher,
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Application context used for toasts and model objects; context below is the activity itself,
     * used for resources, preferences and the SDK user info.
     */
    private Context appContext;
    private BroadcastReceiver quitReceiver;
    private Context context;
    private TextView turnOutButton;
    private CheckBox passwordVisibleCheck;
    private int turnOutType;// 0 sugar points, 1 ETH, 2 ETF
    private EditText passwordInput;
    private EditText pointsCountInput;
    private EditText feesInput;
    private TextView tipsView;
    private TaskHandle pendingRequest;
    private TextView sugarPointsView;
    private TextView tokenAddressView;
    private TextView nameView;
    private TextView unitView;
    /**
     * Destination address sent with the transfer; for types 1 and 2 it comes from the SDK user
     * info, for type 0 from preferences.
     */
    private String tokenAddress;
    /**
     * Balance text: first taken from the intent extra user_points, then replaced from the SDK user
     * info for types 1 and 2.
     */
    private String userPoints;
    /**
     * Minimum amount as a decimal string; onClick parses it with BigDecimal, so it is set to "0"
     * for type 0 and comes from the cache or the server for the other types.
     */
    private String minTransAmount;
    private String transFee;
    /**
     * Either "ETH" or "ETF", set only by initData for types 1 and 2; it selects both the fee query
     * and the cache keys.
     */
    private String coinType;
    private TaskHandle tokenInfoRequest;
    private TaskHandle exchangeRequest;


    /**
     * Wires the button, the visibility toggle and the amount watcher to this activity; the
     * password gets its own watcher so the two fields keep separate length limits.
     */
    private void initListeners() {
        turnOutButton.setOnClickListener(this);
        passwordVisibleCheck.setOnCheckedChangeListener(this);
        pointsCountInput.addTextChangedListener(this);
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Past 17 characters a toast warns the user; the text itself is not cut, so the
                // warning repeats on every further edit.
                if (s.length() > 17) {
                    Toast.makeText(appContext, R.string.enter_tips, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initData() {
        // Each branch sets the labels and limits for one type; an unknown type falls through with
        // only the intent values set.
        switch (turnOutType) {
            case 0:
                // Type 0 takes the address from the shared preference file and keeps the balance
                // passed in the intent.
                tokenAddress = Utils.getPrefString(context, "UFOGAMES", "USER_TOKEN_INFO", "");
                minTransAmount = "0";
                nameView.setText(R.string.my_sugar_points);
                unitView.setText(R.string.sugar_unit);
                break;
            case 1:
                // The SDK user info supplies both address and balance here, replacing the intent
                // value.
                tokenAddress = GameSdk.getInstance().getUserInfo(context).getEthToken();
                userPoints = GameSdk.getInstance().getUserInfo(context).getEth();
                nameView.setText(R.string.user_eth_title_trans);
                unitView.setText("");
                coinType = "ETH";
                // Cached limits written by requestTransConfig are shown at once; "0" is used until
                // a first server reply has been stored.
                minTransAmount = Utils.getPrefString(context, "UFOGAMES", "MIN_TRANS_AMOUNT_ETH", "0");
                transFee = Utils.getPrefString(context, "UFOGAMES", "TRANS_FEES_ETH", "0");
                break;
            case 2:
                tokenAddress = GameSdk.getInstance().getUserInfo(context).getEtfToken();
                userPoints = GameSdk.getInstance().getUserInfo(context).getEtf();
                nameView.setText(R.string.user_etf_title_trans);
                unitView.setText("");
                coinType = "ETF";
                minTransAmount = Utils.getPrefString(context, "UFOGAMES", "MIN_TRANS_AMOUNT_ETF", "0");
                transFee = Utils.getPrefString(context, "UFOGAMES", "TRANS_FEES_ETF", "0");
                break;
            default:
                break;
        }
        tokenAddressView.setText(tokenAddress);
        try {
            // Removes trailing zeros without scientific notation, e.g. "1.2500" shows as "1.25"
            // and "100.00" as "100"; a null or non-numeric balance throws and is shown unchanged.
            String points = new BigDecimal(userPoints).stripTrailingZeros().toPlainString();
            sugarPointsView.setText(points);
        } catch (Exception e) {
            sugarPointsView.setText(userPoints);
        }
        // The tips string is a format with one placeholder, filled with the minimum amount.
        tipsView.setText(String.format(context.getResources().getString(R.string.trans_for_least_etf_tips), minTransAmount));
        feesInput.setHint(transFee);
    }

    /**
     * Must run before initData and initListeners, which use these fields.
     */
    private void initViews() {
        initToolbar();
        passwordInput = (EditText) findViewById(R.id.password_et);
        turnOutButton = (TextView) findViewById(R.id.turn_out_points_tv);
        passwordVisibleCheck = (CheckBox) findViewById(R.id.password_visible_iv);
        sugarPointsView = (TextView) findViewById(R.id.sugar_points_tv);
        tokenAddressView = (TextView) findViewById(R.id.token_address_tv);
        pointsCountInput = (EditText) findViewById(R.id.points_count_et);
        nameView = (TextView) findViewById(R.id.name_tv);
        unitView = (TextView) findViewById(R.id.unit_sugar);
        tipsView = (TextView) findViewById(R.id.tips_info_trans_tv);
        feesInput = (EditText) findViewById(R.id.fees_monkey_et);
    }

    /**
     * Reads the type (default 0) and the passed-in balance before initViews and initData need
     * them, and starts listening for the quit broadcast.
     */
    private void initParams() {
        appContext = this.getApplicationContext();
        context = TurnOutPointsActivity.this;
        turnOutType = getIntent().getIntExtra("TYPE_TURNOUT", 0);
        userPoints = getIntent().getStringExtra("user_points");
        registerQuitReceiver();

    }

    /**
     * Re-reads the address for types 1 and 2, then fetches the current minimum and fee for
     * coinType.
     */
    private void requestTransConfig() {
        if (1 == turnOutType) {
            tokenAddress = GameSdk.getInstance().getUserInfo(context).getEthToken();
            tokenAddressView.setText(tokenAddress);
        }
        if (2 == turnOutType) {
            tokenAddress = GameSdk.getInstance().getUserInfo(context).getEtfToken();
            tokenAddressView.setText(tokenAddress);
        }
        TokenInfo model = new TokenInfo(appContext, Integer.class);
        // Only a network error gets a toast here; a non-zero code or an unparsable body leaves the
        // cached values on screen.
        tokenInfoRequest = model.queryServiceCharge(coinType, new OnFinishSelectEventListener() {
            @Override
            public void onFinishSelectEvent(OnFinishSelectEvent event) {
                JSONObject jsonObject;

                if (!event.networkError) {
                    if ("0".equals(event.code)) {
                        String results = event.xml;
                        try {
                            // fastjson returns null for some inputs and throws for malformed ones;
                            // both end the callback with nothing changed.
                            jsonObject = JSONObject.parseObject(results);
                            if (jsonObject == null) return;
                        } catch (Exception e) {
                            return;
                        }
                        minTransAmount = jsonObject.getString("minTransAmount");
                        String fee = jsonObject.getString("transFee");
                        tipsView.setText(String.format(context.getResources().getString(R.string.trans_for_least_etf_tips), minTransAmount));
                        feesInput.setHint(fee);
                        // Stores the values under the coin's own keys so the next initData for the
                        // same type shows them before this reply arrives.
                        if ("ETF".equals(coinType)) {
                            Utils.setPrefString(context, "UFOGAMES", "MIN_TRANS_AMOUNT_ETF", minTransAmount);
                            Utils.setPrefString(context, "UFOGAMES", "TRANS_FEES_ETF", fee);
                        } else if ("ETH".equals(coinType)) {
                            Utils.setPrefString(context, "UFOGAMES", "MIN_TRANS_AMOUNT_ETH", minTransAmount);
                            Utils.setPrefString(context, "UFOGAMES", "TRANS_FEES_ETH", fee);
                        }
                    }
                } else {
                    ToastUtils.showToastResource(appContext, R.string.network_failed_tips, Toast.LENGTH_SHORT);
                }
            }
        });

    }

    /**
     * Back row and title; clicks on the back row go through onClick.
     */
    private void initToolbar() {
        ((LinearLayout) findViewById(R.id.toolbar_return_ll)).setOnClickListener(this);
        ((TextView) findViewById(R.id.toolbar_title_tv)).setText(R.string.turn_out_points);
    }

    private void unregisterQuitReceiver() {
        if (quitReceiver != null) {
            unregisterReceiver(quitReceiver);
        }
    }

    /**
     * Registered in initParams and paired with unregisterQuitReceiver in onDestroy; any sender of
     * QUIT_ACTION closes this screen.
     */
    private void registerQuitReceiver() {
        final IntentFilter intentFilter = new IntentFilter("QUIT_ACTION");
        quitReceiver = new TurnOutPointsActivity.QuitReceiver();
        this.registerReceiver(quitReceiver, intentFilter);
    }

    @Override
    protected void onNetworkStateChanged(final boolean isConnected) {
        if (!isConnected) {
            dismissProgress();
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        try {
            if (s.toString().contains(".")) {
                // E.g. "1." followed by 19 digits is cut back to 18 digits after the point, and
                // the cursor is put at the end.
                if (s.length() - 1 - s.toString().indexOf(".") > 18) {//eth小数部分最多18位
                    s = s.toString().subSequence(0,
                            s.toString().indexOf(".") + 18 + 1);
                    pointsCountInput.setText(s);
                    pointsCountInput.setSelection(s.length());
                }
            }
            // A lone "." becomes "0." with the cursor after the point.
            if (s.toString().trim().substring(0).equals(".")) {
                s = "0" + s;
                pointsCountInput.setText(s);
                pointsCountInput.setSelection(2);
            }

            // A leading zero not followed by a point leaves only "0", e.g. "05" or "00" becomes
            // "0", so the field never holds a number with leading zeros.
            if (s.toString().startsWith("0")
                    && s.toString().trim().length() > 1) {
                if (!s.toString().substring(1, 2).equals(".")) {
                    pointsCountInput.setText(s.subSequence(0, 1));
                    pointsCountInput.setSelection(1);
                    return;
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Warns past 39 characters without trimming the text.
        if (s.length() > 39) {
            Toast.makeText(appContext, R.string.enter_tips, Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            passwordVisibleCheck.setBackground(getResources().getDrawable(R.drawable.password_invisible_icon));
        } else {
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            passwordVisibleCheck.setBackground(getResources().getDrawable(R.drawable.password_visible_icon));
        }
        try {
            // Changing the input type can move the cursor, so it is put back at the end of the
            // text.
            passwordInput.setSelection(passwordInput.getText().length());
        } catch (Exception e) {
            passwordInput.setSelection(0);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_return_ll:
                this.onBackPressed();
                break;
            // Checks run in order: empty or exactly "0", then below the minimum, then empty
            // password; a value such as "0.0" passes the first check and is caught only by the
            // minimum.
            case R.id.turn_out_points_tv:
                String numberStr = pointsCountInput.getText().toString();
                if (numberStr.equals("0") || TextUtils.isEmpty(numberStr)) {
                    Toast.makeText(appContext, R.string.exchange_fail_number_tips, Toast.LENGTH_SHORT).show();
                } else {
                    BigDecimal number = new BigDecimal(numberStr);
                    // Below the minimum no toast is shown; instead the tips line that states the
                    // minimum turns red. Both sides are compared as BigDecimal, so "0.10" and
                    // "0.1" count as equal.
                    if (number.compareTo(new BigDecimal(minTransAmount)) < 0) {
                        tipsView.setTextColor(0xffff0000);
                    } else {
                        String passwordOrigin = passwordInput.getText().toString();
                        if (!TextUtils.isEmpty(passwordOrigin)) {
                            // Only the encoded password is passed on, and nothing is sent while
                            // there is no network connection.
                            final String password = PasswordUtils.encode(passwordOrigin);
                            if (NetworkUtils.isNetworkConnected(context)) {
                                showProgress(R.string.loading);
                                requestExchange(numberStr, coinType, tokenAddress, password);
                            }
                        } else {
                            Toast.makeText(appContext, R.string.password_error, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
        }

    }


    /**
     * Sends the transfer with the current sid. The progress dialog shown by onClick stays up
     * across a sid refresh, since a successful refresh calls this method again with the same
     * arguments; every other outcome dismisses it.
     */
    private void requestExchange(final String amount, final String coinType, final String tokenAddress, final String password) {
        GiftGames gift = new GiftGames(appContext, GiftGame.class);
        exchangeRequest = gift.transferTokens(GameSdk.getInstance().getSid(), amount, coinType, tokenAddress, password, new OnFinishSelectEventListener() {
            @Override
            public void onFinishSelectEvent(OnFinishSelectEvent event) {
                if (event.networkError) {
                    dismissProgress();
                    ToastUtils.showToastResource(appContext, R.string.network_failed_tips, Toast.LENGTH_SHORT);
                    Logger.log("transForEthOrEtf-network failed");

                } else if (event.sidExpired) {
                    if ("refresh sid success".equals(event.message)) {
                        requestExchange(amount, coinType, tokenAddress, password);
                    } else {
                        dismissProgress();
                    }
                    android.util.Log.d("transForEthOrEtf", "isSidRefresh true,return");
                } else {
                    dismissProgress();
                    String code = event.code;
                    Logger.log("transForEthOrEtf-code:" + code);
                    if (code != null) {
                        try {
                            if ("0".equals(code)) {
                                // Flags MyPointsActivity to reload its balance, then closes this
                                // screen.
                                MyPointsActivity.needBalanceRefresh = true;
                                Toast.makeText(appContext, R.string.sugar_points_exchange_sucess, Toast.LENGTH_SHORT).show();
                                finish();
                            } else if ("-2".equals(code)) {
                                Toast.makeText(appContext, R.string.password_error, Toast.LENGTH_SHORT).show();
                            } else if ("-4".equals(code)) {
                                Toast.makeText(appContext, R.string.sugar_points_not_enough, Toast.LENGTH_SHORT).show();
                            } else {
                                ToastUtils.showToastResource(appContext, R.string.sugar_points_turn_out_error, Toast.LENGTH_SHORT);
                                Logger.log("transForEthOrEtf-NO User");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_turnout_mypoints);
        initParams();
        initViews();
        initData();
        initListeners();
        requestTransConfig();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pendingRequest != null) {
            pendingRequest.cancel();
            pendingRequest = null;
        }
        if (tokenInfoRequest != null) {
            tokenInfoRequest.cancel();
            tokenInfoRequest = null;
        }
        if (exchangeRequest != null) {
            exchangeRequest.cancel();
            exchangeRequest = null;
        }
        unregisterQuitReceiver();
    }


    protected class QuitReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    }

}
