/*
 * Asks for the account password and checks it with the server before opening TokenActivity to add
 * or change a token address. onCreate reads the action mode (1 add, 2 modify, default 1) and the
 * turn-out type from the intent, and registers itself as the UserAccount result listener. A click
 * on the verify button encodes the password and sends it with the SDK sid. onFinish parses the
 * reply and, on code "0", starts TokenActivity with the same two extras and finishes; a
 * QUIT_ACTION broadcast also finishes the screen.
 */
package com.talnotro.sugarcity.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.talnotro.loginsdk.GameSdk;
import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.common.utils.NetworkUtils;
import com.talnotro.sugarcity.common.utils.PasswordUtils;
import com.talnotro.sugarcity.common.utils.ToastUtils;
import com.talnotro.sugarcity.model.user.UserAccount;

public class VerifyPasswordActivity extends AppCompatActivity implements View.OnClickListener,
        UserAccount.OnFinishGetListener {
    /**
     * Application context for network checks, toasts and the password request; activityContext is
     * used to start TokenActivity.
     */
    private Context appContext;
    private Context activityContext;
    /**
     * 1 or 2 selects the toolbar title and is forwarded unchanged to TokenActivity.
     */
    private int actionMode;
    private int turnOutType;
    private TextView verifyButton;
    private UserAccount userAccount;
    private TextView passwordErrorTips;
    private EditText passwordInput;
    private CheckBox passwordVisibleCheck;
    private BroadcastReceiver quitReceiver;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_return_ll:
                onBackPressed();
                break;
            case R.id.pass_verity_tv:
                String password = passwordInput.getText().toString();
                // Offline, a toast is shown and no request is made.
                if (NetworkUtils.isNetworkConnected(appContext)) {
                    verifyPassword(password);
                } else {
                    ToastUtils.showToastResource(appContext, R.string.network_failed, Toast.LENGTH_SHORT);
                }
                break;
        }
    }

    @Override
    public void onFinish(String id, String url, String result, Boolean error) {
        if (result == null || result.length() == 0) {
            return;
        }
        JSONObject jsonObject;
        try {
            jsonObject = JSONObject.parseObject(result);
            if (jsonObject == null) return;
        } catch (Exception e) {
            return;
        }

        String code = jsonObject.getString("code");
        if (code != null) {
            if ("0".equals(code)) {
                Intent intent = new Intent();
                intent.putExtra("BN_TEXT", actionMode);
                intent.putExtra("TYPE_TURNOUT", turnOutType);
                intent.setClass(activityContext, TokenActivity.class);
                startActivity(intent);
                finish();
            } else if ("-2".equals(code)) {
                passwordErrorTips.setVisibility(View.VISIBLE);
                passwordErrorTips.setText(R.string.password_error);
            } else {
                passwordErrorTips.setVisibility(View.VISIBLE);
                passwordErrorTips.setText(R.string.network_failed_tips);
            }
        }
    }

    protected class QuitReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    }
    private void unregisterQuitReceiver() {
        if (quitReceiver != null) {
            unregisterReceiver(quitReceiver);
        }
    }
    /**
     * Paired with unregisterQuitReceiver in onDestroy.
     */
    private void registerQuitReceiver() {
        final IntentFilter intentFilter = new IntentFilter("QUIT_ACTION");
        quitReceiver = new QuitReceiver();
        this.registerReceiver(quitReceiver, intentFilter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_verity_password);
        activityContext = this;
        appContext = activityContext.getApplicationContext();
        actionMode = getIntent().getIntExtra("BN_TEXT", 1);
        turnOutType= getIntent().getIntExtra("TYPE_TURNOUT", 0);
        // Setting this activity as the listener routes checkPassword results to onFinish.
        userAccount = new UserAccount(activityContext);
        userAccount.setOnFinishGet(this);

        bindBackButton();
        bindViews();
        registerQuitReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterQuitReceiver();
    }

    /**
     * The password passes through PasswordUtils.encode before it is sent with the current SDK sid;
     * the reply arrives later in onFinish.
     */
    private void verifyPassword(String password) {
        String encryptPassword = PasswordUtils.encode(password);
        userAccount.checkPassword(appContext, GameSdk.getInstance().getSid(), encryptPassword);
    }

    private void bindBackButton() {
        LinearLayout backButton = ((LinearLayout) findViewById(R.id.toolbar_return_ll));
        backButton.setOnClickListener(this);
    }

    private void bindViews() {
        TextView titleView = (TextView) findViewById(R.id.toolbar_title_tv);

        // 1 adds a token address, 2 modifies it
        if (1 == actionMode) {
            titleView.setText(R.string.add_token_address);
        } else if (2 == actionMode) {
            titleView.setText(R.string.modify_token_address);
        }

        verifyButton = (TextView) findViewById(R.id.pass_verity_tv);
        verifyButton.setOnClickListener(this);

        passwordErrorTips = (TextView) findViewById(R.id.password_error_tips);
        passwordInput = (EditText) findViewById(R.id.password_et);
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit hides the error left from the last failed check.
                passwordErrorTips.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Past 17 characters a toast warns; the text is not trimmed.
                if (s.length() > 17) {
                    Toast.makeText(appContext, R.string.enter_tips, Toast.LENGTH_SHORT).show();
                }
            }
        });
        passwordVisibleCheck = (CheckBox) findViewById(R.id.password_visible_iv);
        passwordVisibleCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked masks the password and shows the hidden icon. The cursor is then moved
                // back to the end, because changing the input type can reset it.
                if(isChecked) {
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordVisibleCheck.setBackground(getResources().getDrawable(R.drawable.password_invisible_icon));
                } else {
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    passwordVisibleCheck.setBackground(getResources().getDrawable(R.drawable.password_visible_icon));
                }
                try {
                    passwordInput.setSelection(passwordInput.getText().length());
                } catch (Exception e) {
                    passwordInput.setSelection(0);
                }
            }
        });
    }
}
