/*
 * Shows the legal declaration text with clickable privacy and service links. The confirm button
 * records that the declaration was accepted and moves on to DataTransferActivity. onCreate
 * announces "SPLASH_START", registers a receiver that closes this screen on "QUIT_ACTION" and
 * builds the spans before bindViews displays them. Locale-based privacy and agreement URLs are
 * built afterwards, and LinkSpan reads them on click. Leaving through back or the home arrow sets
 * RESULT_OK.
 */
package com.talnotro.sugarcity.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talnotro.sugarcity.R;

public class DeclareAndServiceActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView contentView;
    private Button declareButton;
    private SharedPreferences prefs;
    private String privacyUrl = null;
    private String agreementUrl = null;
    private BroadcastReceiver quitReceiver;
    private String locale = "zh_CN";

    /**
     * Types 0 and 2 open the privacy page, type 1 opens the agreement page, and any other type
     * does nothing. All of them reuse WebViewDeclareActivity with a URL and a title.
     */
    public class LinkSpan extends ClickableSpan {
        private int type;
        private Context context;

        public LinkSpan(Context context, int type) {
            this.context = context;
            this.type = type;
        }

        @Override
        public void onClick(View widget) {
            Intent intent = new Intent();
            intent.setClass(context, WebViewDeclareActivity.class);
            switch (type) {
                case 0:
                case 2:
                    intent.putExtra("extra_url", privacyUrl);
                    intent.putExtra("extra_name", getResources().getString(R.string.declare_legal));
                    startActivity(intent);
                    break;
                case 1:
                    intent.putExtra("extra_url", agreementUrl);
                    intent.putExtra("extra_name", getResources().getString(R.string.declare_service));
                    startActivity(intent);
                    break;

                default:
                    break;
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(context.getResources().getColor(R.color.colorPrimary));
            ds.setUnderlineText(false);
        }

    }

    protected class QuitReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            DeclareAndServiceActivity.this.finish();
        }
    }

    String legalText = null;
    String serviceText = null;
    String dataText = null;
    SpannableString noticeText;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_declare_and_service);
        // Sent before the quit receiver is registered, so this screen does not receive its own
        // broadcast.
        sendBroadcast(new Intent("SPLASH_START"));
        registerQuitReceiver();
        legalText = getResources().getString(R.string.declare_legal);
        serviceText = getResources().getString(R.string.declare_service);
        dataText = getResources().getString(R.string.my_data);
        noticeText = new SpannableString(getString(R.string.declare_all_txt));
        // A span is skipped when its text does not occur in the full notice and indexOf returns
        // -1. Legal text gets type 0 and service text gets type 1.
        int legalTextIndex = noticeText.toString().indexOf(legalText);
        int serviceTextIndex = noticeText.toString().indexOf(serviceText);
        try {
            if (legalTextIndex != -1) {
                noticeText.setSpan(new LinkSpan(DeclareAndServiceActivity.this, 0), legalTextIndex,
                        legalTextIndex + legalText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (IndexOutOfBoundsException e) {
        }
        try {
            if (serviceTextIndex != -1) {
                noticeText.setSpan(new LinkSpan(DeclareAndServiceActivity.this, 1), serviceTextIndex,
                        serviceTextIndex + serviceText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (IndexOutOfBoundsException e) {
        }
        // Private preference file that holds the "declare_have_shown" flag written by the confirm
        // button.
        prefs = getSharedPreferences("DeclareAndServiceActivity", MODE_PRIVATE);
        // Must follow the span setup above, because bindViews puts noticeText into the TextView.
        bindViews();
        // A value such as "zh_CN_#Hans" is reduced to "zh_CN"; other locales are passed through
        // unchanged as the lang parameter.
        locale = getResources()
                .getConfiguration().locale.toString();
        if (locale != null && locale.startsWith("zh_CN")) {
            locale = "zh_CN";
        }
        // Built after bindViews, but a span can only be clicked once the screen is shown, so both
        // URLs are set by then.
        privacyUrl = "http://portal.example/GameCenter/document/privacy/privacyIndex.html?lang=" + locale;
        agreementUrl = "http://portal.example/GameCenter/document/userDoc/agreementIndex.html?lang=" + locale;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterQuitReceiver();
    }

    private void unregisterQuitReceiver() {
        if (quitReceiver != null) {
            unregisterReceiver(quitReceiver);
        }
    }

    private void registerQuitReceiver() {
        IntentFilter intentFilter = new IntentFilter("QUIT_ACTION");
        quitReceiver = new QuitReceiver();
        registerReceiver(quitReceiver, intentFilter);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Leaving by back reports RESULT_OK just as the home arrow does, so the caller sees no
     * difference between the two exits.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                setResult(RESULT_OK);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void bindViews() {
        contentView = (TextView) findViewById(R.id.declare_normal_content);
        contentView.setText(noticeText);
        contentView.setHighlightColor(getResources().getColor(android.R.color.transparent));
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        declareButton = (Button) findViewById(R.id.declare_btn);
        declareButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.declare_btn:
                // apply() writes the flag asynchronously, then the next screen starts and this one
                // finishes.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("declare_have_shown", true);
                editor.apply();
                startActivity(new Intent(this, DataTransferActivity.class));
                finish();
                break;
            default:
                break;
        }
    }
}
