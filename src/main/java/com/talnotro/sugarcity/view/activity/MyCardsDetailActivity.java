/*
 * Shows one card record passed under the "cardhistory" extra: its icon, its exchange code with a
 * copy button and its description. It also offers two links that open WebViewDeclareActivity. The
 * terms link uses the card's own description URL, and the disclaimer link uses a URL built in
 * onCreate from the device locale. The screen finishes on a "QUIT_ACTION" broadcast, with the
 * receiver registered in onCreate and removed in onDestroy.
 */
package com.talnotro.sugarcity.view.activity;

import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.model.activity.CardHistory;

public class MyCardsDetailActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private Context appContext;
    private BroadcastReceiver quitReceiver;
    private TextView codeText;
    private TextView copyButton;
    private TextView descriptionText;
    private TextView termsText;
    private TextView disclaimerText;
    private CardHistory card;
    /**
     * Built in onCreate before initViews; the disclaimer click reads it at click time.
     */
    private String disclaimerUrl = null;
    /**
     * Only a default; onCreate overwrites it with the device locale.
     */
    private String locale = "zh_CN";

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar_mycard_details);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Every view here reads card, so onCreate must set card first; a missing extra makes the first
     * line throw.
     */
    private void initViews() {
        ((SimpleDraweeView) findViewById(R.id.card_icon)).setImageURI(card.getCardsIconUrl());

        codeText = (TextView) findViewById(R.id.card_exchange_code);
        codeText.setText(card.getCode());

        copyButton = (TextView) findViewById(R.id.button_copy);
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager)appContext.getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies only the code text, not the description.
                clipboard.setText(card.getCode());
                Toast.makeText(appContext, appContext.getResources().getString(R.string.copy_toast_str), Toast.LENGTH_SHORT).show();
            }
        });

        descriptionText = (TextView) findViewById(R.id.description);
        descriptionText.setText(card.getCardsDesc());

        termsText = (TextView)findViewById(R.id.terms_and_conditions);
        // The label is wrapped in <u> and passed through Html.fromHtml so it shows underlined.
        termsText.setText(Html.fromHtml("<u>" + appContext.getResources().getString(R.string.terms_and_conditions) + "</u>"));
        termsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(appContext, WebViewDeclareActivity.class);
                intent.putExtra("THEME_TYPE", 3);
                // The terms page comes from the card's own URL, not from disclaimerUrl.
                intent.putExtra("extra_url", card.getDescUrl());
                intent.putExtra("extra_name", appContext.getResources().getString(R.string.terms_and_conditions));
                startActivity(intent);
            }
        });

        disclaimerText = (TextView)findViewById(R.id.disclamier_txt);
        disclaimerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(appContext, WebViewDeclareActivity.class);
                intent.putExtra("THEME_TYPE", 3);
                intent.putExtra("extra_url", disclaimerUrl);
                intent.putExtra("extra_name", appContext.getResources().getString(R.string.disclaimer_webview_title));
                startActivity(intent);
            }
        });
    }

    /**
     * 反注册
     */
    private void unregisterQuitReceiver() {
        if (quitReceiver != null) unregisterReceiver(quitReceiver);
    }

    private void registerQuitReceiver() {
        IntentFilter quitFilter = new IntentFilter("QUIT_ACTION");
        quitReceiver = new QuitReceiver();
        registerReceiver(quitReceiver, quitFilter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_mycard_details);

        // The extra must hold a CardHistory; initViews reads it without a null check.
        card = (CardHistory)getIntent().getSerializableExtra("cardhistory");
        appContext = this.getApplicationContext();
        registerQuitReceiver();
        // Example: a Simplified Chinese device whose locale prints as "zh_CN_#Hans" becomes
        // "zh_CN", while "en_US" is kept as is and sent as the lang value.
        locale = this.getResources().getConfiguration().locale.toString();
        if (locale != null && locale.startsWith("zh_CN")) {
            locale = "zh_CN";
        }
        disclaimerUrl = "http://gc.portal.example/GameCenter/document/disclaimer/disclaimerIndex.html?lang=" + locale;

        // Runs last, after card, appContext and disclaimerUrl are set, because the views and click
        // handlers read them.
        initToolbar();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterQuitReceiver();
    }

    /**
     * Finishes this screen on any broadcast it receives, and the filter limits those to
     * "QUIT_ACTION".
     */
    protected class QuitReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    }
}
