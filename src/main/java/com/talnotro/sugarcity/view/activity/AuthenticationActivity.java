/*
 * Collects a real name and an ID card number, checks them on the device, then submits them with
 * the SDK session id through TokenInfo.supplementUserIdCard. If the server accepts them,
 * GameSdk.login runs again, and the screen closes with a success toast only when that login
 * returns 0. Each submission sets submitEnabled to false and starts CountdownHandler. The handler
 * relabels the submit button once a second from countdownSeconds and unlocks submission when the
 * count runs out. If the session id has expired, the callback submits the same values again once
 * the SDK reports that the refresh succeeded.
 */
package com.talnotro.sugarcity.view.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talnotro.loginsdk.GameSdk;
import com.talnotro.loginsdk.open.ResultCallback;
import com.talnotro.loginsdk.user.UserProfile;
import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.base.event.OnFinishSelectEvent;
import com.talnotro.sugarcity.base.event.OnFinishSelectEventListener;
import com.talnotro.sugarcity.common.task.TaskHandle;
import com.talnotro.sugarcity.common.utils.ToastUtils;
import com.talnotro.sugarcity.common.utils.ValidationUtils;
import com.talnotro.sugarcity.model.token.TokenInfo;

import java.lang.ref.WeakReference;

/**
 * 实名认证页面
 */
public class AuthenticationActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText nameEdit;
    private EditText codeEdit;
    private ImageView nameClearButton;
    private ImageView codeClearButton;
    private TextView submitButton;
    private TextView phoneNumberText;
    private SwipeRefreshLayout refreshLayout;

    private Context appContext;

    /**
     * Handle of the latest supplementUserIdCard request. A resubmission overwrites it, and
     * onDestroy cancels whichever handle is current.
     */
    private TaskHandle pendingRequest;

    //倒计时
    private CountdownHandler countdownHandler;
    /**
     * Seconds still shown in the lockout. validateAndSubmit resets it to 60. A resubmission after
     * a session refresh does not reset it, so that countdown carries on from where it was.
     */
    private int countdownSeconds = 60;

    /**
     * Submission gate. It is set to false when a request starts, and only CountdownHandler sets it
     * back to true. A failed request therefore still blocks new taps until the countdown ends.
     */
    private boolean submitEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication);
        // Created before initViews so that a click can never reach submitAuthentication while the
        // handler is null.
        countdownHandler = new CountdownHandler(this);
        initViews();
        showPhoneNumber();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pendingRequest != null) {
            pendingRequest.cancel();
        }
    }

    private void initViews() {
        appContext = getApplicationContext();
        phoneNumberText = findViewById(R.id.phone_number);
        refreshLayout = findViewById(R.id.swipeRefreshLayout);
        // 设置下拉刷新的按钮的颜色
        refreshLayout.setColorSchemeResources(R.color.colorMePrimary);
        // The layout is used only as a progress spinner through setRefreshing, so the pull gesture
        // is turned off.
        refreshLayout.setEnabled(false);
        nameEdit = findViewById(R.id.authentication_name_edit);
        codeEdit = findViewById(R.id.authentication_code_edit);
        nameClearButton = findViewById(R.id.authentication_name_delete);
        nameClearButton.setOnClickListener(this);
        codeClearButton = findViewById(R.id.authentication_code_delete);
        codeClearButton.setOnClickListener(this);
        nameEdit.addTextChangedListener(new ClearButtonWatcher(nameClearButton));
        codeEdit.addTextChangedListener(new ClearButtonWatcher(codeClearButton));
        submitButton = findViewById(R.id.authentication_btn);
        submitButton.setOnClickListener(this);
    }

    private void showPhoneNumber() {
        // When the SDK returns no profile, the phone field keeps whatever text the layout gives
        // it.
        UserProfile userInfo = GameSdk.getInstance().getUserInfo(this);
        if (userInfo != null) {
            phoneNumberText.setText(userInfo.getPhone());
        }
    }

    private void submitAuthentication(final String name, final String code) {
        showProgress();
        submitEnabled = false;
        // Drops any queued tick before sending an immediate one, so two tick chains never run at
        // once and count down twice as fast.
        if (countdownHandler != null) {
            countdownHandler.removeMessages(0);
            countdownHandler.sendEmptyMessage(0);
        }
        pendingRequest = new TokenInfo(appContext, Integer.class).supplementUserIdCard(name, code,
                GameSdk.getInstance().getSid(), new OnFinishSelectEventListener() {
                    @Override
                    public void onFinishSelectEvent(OnFinishSelectEvent event) {
                        if (!event.networkError) {
                            // When the session id has expired and the message equals "refresh sid
                            // success", the same name and code are sent again. GameSdk.getSid() is
                            // read anew on that call, and the spinner keeps running. Any other
                            // message only stops the spinner and shows no toast.
                            if (event.sidExpired) {
                                if ("refresh sid success".equals(event.message)) {
                                    submitAuthentication(name, code);
                                } else {
                                    hideProgress();
                                }
                                Log.d("getUserIdCardCheckTimes", "isSidRefresh true,return");
                            } else {
                                String errorCode = event.code;
                                Log.v("AuthenticationActivity", "code:" + errorCode);
                                // Code "0" leaves the spinner running until the login in
                                // refreshUserInfo answers. Codes "2", "12" and "11" each show
                                // their own message. "-999", "1", "3" and any code not listed fall
                                // back to authentication_error_tip.
                                if ("0".equals(errorCode)) {
                                    //成功操作
                                    refreshUserInfo();
                                } else if ("-999".equals(errorCode) || "1".equals(errorCode)
                                        || "3".equals(errorCode)) {
                                    hideProgress();
                                    Toast.makeText(appContext, R.string.authentication_error_tip, Toast.LENGTH_SHORT).show();
                                } else if ("2".equals(errorCode)) {
                                    hideProgress();
                                    Toast.makeText(appContext, R.string.idcard_has_bind, Toast.LENGTH_SHORT).show();
                                } else if ("12".equals(errorCode)) {
                                    hideProgress();
                                    Toast.makeText(appContext, R.string.idcard_bind_time_3, Toast.LENGTH_SHORT).show();
                                } else if ("11".equals(errorCode)) {
                                    hideProgress();
                                    Toast.makeText(appContext, R.string.idcard_bind_time_5, Toast.LENGTH_SHORT).show();
                                } else {
                                    hideProgress();
                                    Toast.makeText(appContext, R.string.authentication_error_tip, Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            // On a network error the response code is never checked.
                            hideProgress();
                            ToastUtils.showToastResource(appContext, R.string.network_failed_tips, Toast.LENGTH_SHORT);
                        }
                    }
                });
    }

    private void refreshUserInfo() {
        // Runs only after a successful submission. Whatever the result, the spinner stops. Any
        // result other than 0 is only logged, and the screen stays open.
        GameSdk.getInstance().login(AuthenticationActivity.this, new ResultCallback<String>() {
            @Override
            public void onResult(int resultCode, String resultMessage) {
                hideProgress();
                if (resultCode == 0) {
                    //成功操作
                    boolean isRealName = GameSdk.getInstance().isRealNameValidation(appContext);
                    Log.d("AuthenticationActivity", "isRealName = " + isRealName);
                    Toast.makeText(appContext, R.string.authentication_success_tip, Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    Log.d("AuthenticationActivity", "login failed");
                }
            }
        });
    }

    private void validateAndSubmit() {
        // Under the monkey test tool no request is sent at all.
        if (ActivityManager.isUserAMonkey()) {
            Log.d("AuthenticationActivity", "do not request authentication interface in monkey mode");
        } else {
            // The checks run in this order on the trimmed text. The first one that fails shows its
            // toast, and the rest are skipped.
            if (TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
                Toast.makeText(this, R.string.input_authentication_name, Toast.LENGTH_LONG).show();
            } else if (ValidationUtils.isAlphanumeric(nameEdit.getText().toString().trim())) {
                Toast.makeText(this, R.string.please_input_right_name, Toast.LENGTH_LONG).show();
            } else if (TextUtils.isEmpty(codeEdit.getText().toString().trim())) {
                Toast.makeText(this, R.string.input_authentication_code, Toast.LENGTH_LONG).show();
            } else if (!ValidationUtils.isValidIdCard(codeEdit.getText().toString().trim())) {
                Toast.makeText(appContext, getResources().getString(R.string.id_number_error), Toast.LENGTH_SHORT).show();
            } else if (submitEnabled) {
                // Reset so the first tick shows 60, even if an earlier countdown ended early or is
                // still partly done.
                countdownSeconds = 60;
                submitAuthentication(nameEdit.getText().toString().trim(), codeEdit.getText().toString().trim());
            }
        }
    }

    private void hideProgress() {
        // Stops the spinner only if it is actually showing, so calling this twice is harmless.
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    private void showProgress() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.authentication_name_delete:
                nameEdit.setText("");
                break;
            case R.id.authentication_code_delete:
                codeEdit.setText("");
                break;
            case R.id.authentication_btn:
                validateAndSubmit();
                break;
        }
    }

    /**
     * Shows the clear button tied to a field while that field has text, and removes it with GONE
     * when the field is emptied, including by the clear button itself.
     */
    private class ClearButtonWatcher implements TextWatcher {

        private ImageView clearButton;

        ClearButtonWatcher(ImageView clearButton) {
            this.clearButton = clearButton;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!TextUtils.isEmpty(s)) {
                this.clearButton.setVisibility(View.VISIBLE);
            } else {
                this.clearButton.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Drives the submit lockout with message 0. Each tick reposts itself one second later, and the
     * chain stops once the count runs out or submission is already allowed again. It is static and
     * holds the activity through a WeakReference, so queued delayed ticks do not keep a finished
     * activity reachable.
     */
    static class CountdownHandler extends Handler {

        WeakReference<AuthenticationActivity> activityRef;

        public CountdownHandler(AuthenticationActivity softwareActivity) {
            activityRef = new WeakReference<AuthenticationActivity>(softwareActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AuthenticationActivity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    case 0:
                        // Starting from 60, the first tick shows "(60)" and leaves 59. The
                        // sixtieth tick shows "(1)" and leaves 0, and the tick after that falls
                        // into the else branch. About 60 seconds therefore pass before the button
                        // unlocks.
                        if (activity.countdownSeconds >= 1 && !activity.submitEnabled) {
                            String promote = activity.getResources().getString(R.string.authentication)
                                    + " (" + activity.countdownSeconds + ")";
                            activity.submitButton.setText(promote);
                            activity.countdownSeconds--;
                            if (activity.countdownHandler != null) {
                                /** 计时器的延迟1秒继续*/
                                activity.countdownHandler.sendEmptyMessageDelayed(0, 1000);
                            }
                        } else {
                            // Unlocks submission and puts back the plain button label. No further
                            // tick is posted, so the chain ends here.
                            activity.submitEnabled = true;
                            activity.submitButton.setText(activity.getResources().getString(R.string.authentication));
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
