/*
 * Lets the user enter a hex address for one of three token kinds and submit it. The intent extra
 * TYPE_TURNOUT picks the symbol (0 SUGAR, 1 ETH, 2 ETF, anything else SUGAR). BN_TEXT picks the
 * mode (0, 1 or 2), which sets the buttons and title and, in mode 2, prefills the current address.
 * On submit the input must match "0x" plus 40 hex digits; SUGAR goes through
 * UserAccount.updateUserInfo with its reply in onFinish, while the other symbols go through
 * TokenInfo.queryUserTokenInfo with its reply in bindToken's listener. Either success sets
 * MyPointsActivity.needGameLogin, shows a toast and finishes, and a "QUIT_ACTION" broadcast also
 * closes the screen.
 */
package com.talnotro.sugarcity.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.talnotro.loginsdk.GameSdk;
import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.base.event.OnFinishSelectEvent;
import com.talnotro.sugarcity.base.event.OnFinishSelectEventListener;
import com.talnotro.sugarcity.common.task.TaskHandle;
import com.talnotro.sugarcity.common.utils.NetworkUtils;
import com.talnotro.sugarcity.common.utils.Utils;
import com.talnotro.sugarcity.model.token.TokenInfo;
import com.talnotro.sugarcity.model.user.UserAccount;

import java.util.regex.Pattern;

public class TokenActivity extends AppCompatActivity implements View.OnClickListener, UserAccount.OnFinishGetListener {
    private Context activityContext, appContext;
    private BroadcastReceiver quitReceiver;
    private UserAccount userAccount;
    private TextView titleText;
    private TextView invalidAddressTips;
    private EditText tokenInput;
    private LinearLayout introLayout;
    private TextView addTokenButton;
    private TextView addTokenLaterButton;
    /**
     * tokenType comes from the TYPE_TURNOUT extra and bindType from BN_TEXT; both default to 0.
     */
    private int tokenType, bindType;
    private String guideUrl = null;
    /**
     * Set from tokenType in initViews and read by submitAddress and bindToken.
     */
    String tokenSymbol = null;
    private TaskHandle tokenInfoRequest;


    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.layout_my_token);
        activityContext = this;
        appContext = this.getApplicationContext();
        bindType = getIntent().getIntExtra("BN_TEXT", 0);
        tokenType = getIntent().getIntExtra("TYPE_TURNOUT", 0);
        userAccount = new UserAccount(activityContext);
        userAccount.setOnFinishGet(this);
        guideUrl = "https://help.example/guide/index.html#token";
        initToolbar();
        initViews();
        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // activity.
        registerQuitReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (tokenInfoRequest != null) {
            tokenInfoRequest.cancel();
            tokenInfoRequest = null;
        }
        unregisterQuitReceiver();
    }

    private void bindToken(final String address) {
        // The new handle replaces tokenInfoRequest, so onDestroy cancels only the latest request.
        tokenInfoRequest = new TokenInfo(appContext, Integer.class).queryUserTokenInfo(GameSdk.getInstance().getSid(), address, tokenSymbol, new OnFinishSelectEventListener() {
            @Override
            public void onFinishSelectEvent(OnFinishSelectEvent evt) {
                if (!evt.networkError) {
                    // If the session id expired and the message says the refresh worked, the same
                    // address is sent again; in every expired case the current reply is then
                    // dropped.
                    if (evt.sidExpired) {
                        if ("refresh sid success".equals(evt.message)) {
                            bindToken(address);
                        }
                        Log.d("bindUserToken", "isSidRefresh true,return");
                    } else {
                        Log.d("bindUserToken", "event.mXml = " + evt.xml);
                        JSONObject obj;
                        try {
                            obj = JSONObject.parseObject(evt.xml);
                            if (obj == null) {
                                return;
                            }
                        } catch(Exception e) {
                            return;
                        }
                        String code = obj.getString("code");
                        // On code "0", the toast depends on bindType: 0 and 1 report a bind, 2
                        // reports a change, and any other value shows no toast but the screen
                        // still finishes.
                        if (code != null && code.equals("0")) {
                            MyPointsActivity.needGameLogin = true;
                            if (bindType == 1 || bindType == 0) {
                                Toast.makeText(appContext, R.string.token_bind_success, Toast.LENGTH_SHORT).show();
                            } else if (bindType == 2) {
                                Toast.makeText(appContext, R.string.token_change_success, Toast.LENGTH_SHORT).show();
                            }
                            finish();
                        } else {
                            // Any other code keeps the screen open so the user can try again.
                            Toast.makeText(appContext, R.string.token_bind_error_tips, Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // A network failure is only logged; the user sees no message.
                    Log.d("bindUserToken", "bindUserToken netWork failed!");
                }
            }
        });
    }

    private void initToolbar() {
        LinearLayout returnView = (LinearLayout) findViewById(R.id.toolbar_return_ll);
        returnView.setOnClickListener(this);
    }

    private void initViews() {
        titleText = (TextView)findViewById(R.id.toolbar_title_tv);
        addTokenLaterButton = (TextView) findViewById(R.id.add_token_later);
        addTokenLaterButton.setOnClickListener(this);
        addTokenButton = (TextView) findViewById(R.id.add_token_tv);
        addTokenButton.setOnClickListener(this);
        invalidAddressTips = (TextView) findViewById(R.id.invaild_addr_tips);
        introLayout = (LinearLayout) findViewById(R.id.token_addr_intro);
        introLayout.setOnClickListener(this);

        tokenInput = (EditText) findViewById(R.id.my_token_text);
        tokenInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable arg0) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                // Any edit hides the inline error tip.
                invalidAddressTips.setVisibility(View.GONE);
            }
        });

        // Any tokenType outside 0 to 2 falls back to SUGAR.
        switch (tokenType) {
            case 0:
                tokenSymbol = "SUGAR";
                break;
            case 1:
                tokenSymbol = "ETH";
                break;
            case 2:
                tokenSymbol = "ETF";
                break;
            default:
                tokenSymbol = "SUGAR";
                break;
        }

        // Mode 0 also offers the "later" button; 1 shows a bind button; 2 shows the change title
        // and prefills the address. Other values leave the layout as inflated.
        switch (bindType) {
            case 0:
                addTokenLaterButton.setVisibility(View.VISIBLE);
                addTokenButton.setVisibility(View.VISIBLE);
                addTokenButton.setText(R.string.dialog_select);
                titleText.setText(R.string.add_token_address);
                break;
            case 1:
                addTokenLaterButton.setVisibility(View.GONE);
                addTokenButton.setVisibility(View.VISIBLE);
                addTokenButton.setText(R.string.token_bind_button);
                titleText.setText(R.string.add_token_address);
                break;
            case 2:
                addTokenLaterButton.setVisibility(View.GONE);
                addTokenButton.setVisibility(View.VISIBLE);
                addTokenButton.setText(R.string.dialog_select);
                titleText.setText(R.string.modify_token_address);

                // For SUGAR the stored address is read from preferences, where onFinish saves it;
                // ETH and ETF come from the SDK's user info. A tokenType outside 0 to 2 gets no
                // prefill.
                String userToken = null;
                if (tokenType == 0) {
                    userToken = Utils.getPrefString(activityContext, "UFOGAMES", "USER_TOKEN_INFO", "");
                } else if (1 == tokenType) {
                    userToken = GameSdk.getInstance().getUserInfo(activityContext).getEthToken();
                } else if (2 == tokenType) {
                    userToken = GameSdk.getInstance().getUserInfo(activityContext).getEtfToken();
                }

                // The literal string "null" is treated as no stored address.
                if (!TextUtils.isEmpty(userToken) && !"null".equals(userToken)) {
                    tokenInput.setText(userToken);
                    // Puts the cursor at the end of the prefilled text, falling back to position 0
                    // if that throws.
                    try {
                        tokenInput.setSelection(userToken.length());
                    } catch (Exception e) {
                        tokenInput.setSelection(0);
                    }
                }
                break;
            default:
                break;
        }
    }

    private void submitAddress() {
        // "0x" followed by 40 hex digits
        String patternString = "^0x[0-9a-fA-F]{40}$";
        // A match is exactly 42 characters: for example "0x" plus 40 hex digits passes, while 39
        // or 41 digits fail; both upper and lower case A-F are accepted.
        Pattern pattern = Pattern.compile(patternString);
        // The network is checked first, so offline the inline tip is shown even if the input is
        // invalid.
        boolean netWorkState = NetworkUtils.isNetworkConnected(activityContext);

        if (netWorkState) {
            // Blank or whitespace-only input gets the same toast as a bad address; the regex is
            // matched against the untrimmed text, so surrounding spaces also fail.
            if (TextUtils.isEmpty(tokenInput.getText()) || "".equals(tokenInput.getText().toString().trim())) {
                Toast.makeText(appContext, R.string.invaild_address_tips, Toast.LENGTH_SHORT).show();
            } else if (!pattern.matcher(tokenInput.getText()).matches()) {
                Toast.makeText(appContext, R.string.invaild_address_tips, Toast.LENGTH_SHORT).show();
            } else {
                // Only SUGAR addresses go through the account update, whose reply arrives in
                // onFinish; other symbols use bindToken.
                if ("SUGAR".equals(tokenSymbol)) {
                    userAccount.updateUserInfo(appContext, GameSdk.getInstance().getSid(), "token", tokenInput.getText().toString());
                } else {
                    bindToken(tokenInput.getText().toString());
                }
            }
        } else {
            invalidAddressTips.setVisibility(View.VISIBLE);
            invalidAddressTips.setText(R.string.network_failed_tips);
        }
    }


    private void unregisterQuitReceiver() {
        // Guards against onDestroy running without the receiver having been set.
        if (null != quitReceiver) {
            unregisterReceiver(quitReceiver);
        }
    }

    private void registerQuitReceiver() {
        IntentFilter intentFilter = new IntentFilter("QUIT_ACTION");
        quitReceiver = new TokenActivity.QuitReceiver();
        registerReceiver(quitReceiver, intentFilter);
    }

    @Override
    public void onFinish(String tag, String method, String xml, Boolean svState) {
        // Only the updateUserInfo path from submitAddress answers here. An empty reply shows the
        // inline tip with whatever text it last had; a parsed reply with a code other than "0"
        // does nothing.
        if (xml != null && !(xml.length() == 0)) {
            JSONObject obj;
            try {
                obj = JSONObject.parseObject(xml);
                if (obj == null) {
                    return;
                }
            } catch(Exception e) {
                return;
            }
            String code = obj.getString("code");
            if (code != null && code.equals("0")) {
                MyPointsActivity.needGameLogin = true;
                if (bindType == 1 || bindType == 0) {
                    Toast.makeText(appContext, R.string.token_bind_success, Toast.LENGTH_SHORT).show();
                } else if (bindType == 2) {
                    Toast.makeText(appContext, R.string.token_change_success, Toast.LENGTH_SHORT).show();
                }
                String userToken = tokenInput.getText().toString();
                // Caches the submitted address, so mode 2 can prefill it for SUGAR next time.
                Utils.setPrefString(activityContext, "UFOGAMES", "USER_TOKEN_INFO", userToken);
                finish();
            }
        } else {
            invalidAddressTips.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The intro link opens the guide page in WebViewActivity under the token_guide title.
            case R.id.token_addr_intro:
                Intent intent = new Intent();
                intent.setClass(activityContext, WebViewActivity.class);
                intent.putExtra("extra_url", guideUrl);
                intent.putExtra("extra_name", getResources().getString(R.string.token_guide));
                startActivity(intent);
                break;
            case R.id.add_token_later:
                // The "later" button closes the screen without saving anything.
                finish();
                break;
            case R.id.add_token_tv:
                submitAddress();
                break;
            case R.id.toolbar_return_ll:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * Closes the activity whenever a "QUIT_ACTION" broadcast arrives while it is registered.
     */
    protected class QuitReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    }
}
