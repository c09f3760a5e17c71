/*
 * Shows the consecutive-login layout with a toolbar whose navigation button acts as Back. A
 * receiver for the "QUIT_ACTION" broadcast is registered in onCreate and removed in onDestroy, so
 * any such broadcast while the screen exists closes it.
 */
package com.talnotro.sugarcity.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.talnotro.sugarcity.R;

public class LoginConsecActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private BroadcastReceiver quitReceiver;

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar_login_consec);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * 反注册
     */
    private void unregisterQuitReceiver() {
        // Unregistering is skipped when no receiver was created, as when onCreate stopped before
        // registerQuitReceiver.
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
        setContentView(R.layout.layout_login_consecutively);

        initToolbar();
        registerQuitReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterQuitReceiver();
    }

    /**
     * Holds no state; it finishes the screen whatever extras the intent carries.
     */
    protected class QuitReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    }
}
