/*
 * Lets the user enter an order code and hands it back to the calling screen. onCreate opens the
 * "ORDER_PREF" preferences first, and initViews then pre-fills the field with the last saved
 * "ORDER_CODE" and raises the soft keyboard. Submitting a non-blank code saves it for next time,
 * returns it as "ORDER_NUMBER" with RESULT_OK and finishes. A blank entry shows an error tip
 * instead, and any later edit hides that tip again.
 */
package com.talnotro.sugarcity.view.activity;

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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnotro.sugarcity.R;

public class OrderInputActivity extends AppCompatActivity implements View.OnClickListener {

    private Context appContext;
    private EditText orderInput;
    private TextView invalidTips;
    private TextView addOrderButton;
    private TextView toolbarTitle;
    private SharedPreferences orderPrefs;
    private SharedPreferences.Editor prefsEditor;

    private void initReturnButton() {
        LinearLayout returnBtn = (LinearLayout) this.findViewById(R.id.toolbar_return_ll);
        returnBtn.setOnClickListener(this);
    }

    private void initViews() {
        toolbarTitle = (TextView) this.findViewById(R.id.toolbar_title_tv);
        toolbarTitle.setText(getResources().getString(R.string.product_reward_order_input));

        addOrderButton = (TextView) this.findViewById(R.id.add_order_tv);
        addOrderButton.setOnClickListener(this);

        invalidTips = (TextView) this.findViewById(R.id.invaild_order_tips);
        orderInput = (EditText) this.findViewById(R.id.order_input_edit);

        // The value is null when no code has been saved yet. In that case the field is left empty
        // and the cursor is not moved.
        String code = orderPrefs.getString("ORDER_CODE", null);
        orderInput.setText(code);
        if (code != null) {
            // Puts the cursor after the restored code. For a saved "AB123" it goes to position 5,
            // so typing continues at the end.
            orderInput.setSelection(code.length());
        }
        orderInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Hides the invalid-order tip as soon as the text changes, so the error from a
                // failed submit does not stay on screen while the user corrects it.
                invalidTips.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        orderInput.requestFocus();
        // The keyboard request is posted 500 ms later on the main thread, so it runs after
        // onCreate has returned and the focused field is on screen.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                InputMethodManager inputMethodManager =
                        (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(orderInput, InputMethodManager.SHOW_FORCED);
                inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        }, 500);
    }

    private void hideKeyboard() {
        // peekDecorView returns null if the window has no decor view yet. The null check skips
        // hiding, because hideSoftInputFromWindow needs that view's window token.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void submitOrder() {
        // Rejects both empty and whitespace-only input. For example, "   " trims to "" and takes
        // the error branch.
        if (!TextUtils.isEmpty(orderInput.getText()) && !"".equals(orderInput.getText().toString().trim())) {
            Intent intent = new Intent();
            String orderString = orderInput.getText().toString().trim();
            if (prefsEditor != null) {
                // The trimmed code is stored with apply(), which writes in the background.
                // initViews reads it back to pre-fill the field the next time this screen opens.
                prefsEditor.putString("ORDER_CODE", orderString);
                prefsEditor.apply();
            }
            intent.putExtra("ORDER_NUMBER", orderString);
            // The keyboard is hidden before finish() so it does not stay up over the previous
            // screen.
            hideKeyboard();
            OrderInputActivity.this.setResult(RESULT_OK, intent);
            OrderInputActivity.this.finish();
        } else {
            invalidTips.setVisibility(View.VISIBLE);
            invalidTips.setText(getResources().getString(R.string.invalid_order));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_return_ll:
                hideKeyboard();
                onBackPressed();
                break;
            case R.id.add_order_tv:
                submitOrder();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_order_input);
        appContext = this.getApplicationContext();
        // The preferences and their editor must be set before initViews runs, because initViews
        // reads the saved code from orderPrefs.
        orderPrefs = appContext.getSharedPreferences("ORDER_PREF", MODE_PRIVATE);
        prefsEditor = orderPrefs.edit();
        initReturnButton();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
