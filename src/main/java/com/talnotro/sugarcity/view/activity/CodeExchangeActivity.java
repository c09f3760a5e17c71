/*
 * Lets the user enter a code, prefilled with the one last saved under "SUAGR_CODE" in the private
 * "ORDER_PREF" preferences. A code counts as valid when, after trimming, it is exactly 10
 * characters long and ValidationUtils.isAlphanumeric accepts it. A valid code is saved back to
 * preferences, returned to the caller as the "ORDER_NUMBER" extra with RESULT_OK, and the screen
 * finishes. An invalid code shows a tip that disappears on the next edit. The keyboard opens
 * shortly after the screen starts and is hidden on back and on submit.
 */
package com.talnotro.sugarcity.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.common.utils.ValidationUtils;

/**
 * 兑换码页面
 */
public class CodeExchangeActivity extends AppCompatActivity {
    private TextView codeText;
    private TextView invalidTipView;
    private TextView exchangeButton;
    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_my_exchange);
        // The editor is created once here and reused by submitCode.
        preferences = getApplicationContext().getSharedPreferences("ORDER_PREF", Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();
        initToolbar();
        initViews();
    }

    private boolean isValidCode(String code) {
        // The trim comparison also rejects input made only of spaces, not just null or empty
        // input.
        if (!TextUtils.isEmpty(code) && !"".equals(code.trim())) {
            String codeText = code.trim();
            // For example, "  AB12CD34EF " trims to 10 characters and passes if isAlphanumeric
            // accepts it. A 9 or 11 character code fails whatever its content.
            if (codeText.length() == 10 && ValidationUtils.isAlphanumeric(codeText)) {
                return true;
            }
            return false;
        }
        return false;
    }

    private void initToolbar() {
        LinearLayout returnll = (LinearLayout) findViewById(R.id.toolbar_return_ll);
        returnll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before leaving, so it does not stay up over the previous
                // screen.
                hideKeyboard();
                onBackPressed();
            }
        });

        TextView titleText = (TextView) findViewById(R.id.toolbar_title_tv);
        titleText.setText(getResources().getString(R.string.sugar_code_exchange));
    }

    private void initViews() {
        codeText = (TextView) findViewById(R.id.my_exchage_text);
        // The stored code is shown, if there is one, so a returning user does not have to type it
        // again.
        String text = preferences.getString("SUAGR_CODE", null);
        if (text != null) {
            codeText.setText(text);
        }

        invalidTipView = (TextView) findViewById(R.id.invaild_addr_tips);

        exchangeButton = (TextView) findViewById(R.id.exchage);
        exchangeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                submitCode();
            }
        });

        codeText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit hides the invalid-code tip until the next failed submit.
                invalidTipView.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        codeText.requestFocus();
        // The keyboard request is posted 500 ms later on the main thread, after requestFocus has
        // given the field focus.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(codeText, InputMethodManager.SHOW_FORCED);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                        InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        }, 500);
    }

    private void hideKeyboard() {
        // peekDecorView can return null, and then there is no window token to hide the keyboard
        // from.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void submitCode() {
        if (!isValidCode(codeText.getText().toString())) {
            invalidTipView.setVisibility(View.VISIBLE);
            invalidTipView.setText(getResources().getString(R.string.invalid_sugar_code));
        } else {
            Intent intent = new Intent();
            String address = codeText.getText().toString().trim();

            // The code is saved before returning, so the next visit opens with it filled in.
            // apply() writes to disk asynchronously.
            if (preferencesEditor != null) {
                preferencesEditor.putString("SUAGR_CODE", address);
                preferencesEditor.apply();
            }

            // The caller reads the trimmed code from this extra, and only on RESULT_OK.
            intent.putExtra("ORDER_NUMBER", address);
            hideKeyboard();
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }
}
