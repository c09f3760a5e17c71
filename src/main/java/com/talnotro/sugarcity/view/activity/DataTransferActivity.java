/*
 * Shows the publisher and data notice, then moves on to HomeActivity after five seconds, on the
 * confirm button or on back, whichever happens first. The notice text is picked by partner
 * channel, and parts of it are turned into clickable spans. One span opens the "my data" dialog.
 * The agreement URL is built from the device locale for LinkSpan type 1. A handler-posted runnable
 * drives the timed exit, and onDestroy cancels it.
 */
package com.talnotro.sugarcity.view.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.common.utils.Utils;

public class DataTransferActivity extends Activity
        implements View.OnClickListener {

    private TextView contentView;
    /**
     * Posts homeRunnable with a delay; it is set to null in onDestroy after its pending callbacks
     * are removed.
     */
    Handler handler = new Handler();
    String legalText = null;
    String serviceText = null;
    private Context context;
    /**
     * Read by LinkSpan when clicked and assigned at the end of onCreate, before the user can tap
     * anything.
     */
    private String url = null;

    private BroadcastReceiver quitReceiver;

    // opens the home screen once the notice has been shown for a while
    Runnable homeRunnable = new Runnable() {
        @Override
        public void run() {
            DataTransferActivity.this.startActivity(new Intent(DataTransferActivity.this, HomeActivity.class));
            finish();
        }
    };

    SpannableString noticeText;
    private Button declareButton;
    private CheckBox publishCheckBox;
    private String locale = "zh_CN";
    private Dialog dialog;

    /**
     * Click behaviour is chosen by type: 1 opens the agreement page in WebViewDeclareActivity, 4
     * opens the publisher dialog, and any other value does nothing.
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
            switch (type) {
                case 1:
                    Intent intent = new Intent();
                    intent.setClass(context, WebViewDeclareActivity.class);
                    intent.putExtra("extra_url", url);
                    intent.putExtra("extra_name",
                            getResources().getString(R.string.declare_service));
                    startActivity(intent);
                    break;
                case 4:
                    showPublisherDialog();
                    break;

                default:
                    break;
            }
        }

        /**
         * Draws link text in the primary colour with no underline.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(context.getResources().getColor(R.color.colorPrimary));
            ds.setUnderlineText(false);
        }

    }

    /**
     * Creates a new dialog on each call and replaces the field, so onDestroy can dismiss only the
     * most recent one. The content view is set after show().
     */
    private void showPublisherDialog() {
        dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        dialog.getWindow().setContentView(R.layout.mydata_dialog);
    }

    protected class QuitReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            DataTransferActivity.this.finish();
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_transfer);
        context = this;
        registerQuitReceiver();
        legalText = getResources().getString(R.string.declare_legal);
        serviceText = getResources().getString(R.string.my_data);
        publishCheckBox = (CheckBox) findViewById(R.id.publish_checkbox);
        // Partner channels get the publisher note with the checkbox cleared; every other channel
        // gets the other note with the checkbox checked.
        if (Utils.isPartnerChannel(context)) {
            noticeText = new SpannableString(getString(R.string.publisher_note));
            publishCheckBox.setChecked(false);
        } else {
            noticeText = new SpannableString(getString(R.string.other_publisher_note));
            publishCheckBox.setChecked(true);
        }
        // indexOf gives -1 when the resource text is missing from the note, and that span is then
        // skipped. The legal text gets type 2 and the "my data" text gets type 4.
        int legalTextIndex = noticeText.toString().indexOf(legalText);
        int serviceTextIndex = noticeText.toString().indexOf(serviceText);
        try {
            if (legalTextIndex != -1) {
                noticeText.setSpan(new LinkSpan(DataTransferActivity.this, 2), legalTextIndex,
                        legalTextIndex + legalText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (IndexOutOfBoundsException e) {
        }
        try {
            if (serviceTextIndex != -1) {
                noticeText.setSpan(new LinkSpan(DataTransferActivity.this, 4), serviceTextIndex,
                        serviceTextIndex + serviceText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (IndexOutOfBoundsException e) {
        }

        contentView = (TextView) findViewById(R.id.publisher_note_content);
        contentView.setText(noticeText);
        // The transparent highlight hides the tap flash on links. LinkMovementMethod is what lets
        // ClickableSpan receive clicks at all.
        contentView.setHighlightColor(getResources().getColor(android.R.color.transparent));
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        declareButton = (Button) findViewById(R.id.declare_btn);
        declareButton.setOnClickListener(this);
        // Locale.toString can carry a script suffix, e.g. "zh_CN_#Hans", which is cut to "zh_CN";
        // other values such as "en_US" pass through unchanged.
        locale = getResources()
                .getConfiguration().locale.toString();
        if (locale != null && locale.startsWith("zh_CN")) {
            locale = "zh_CN";
        }
        url = "http://portal.example/GameCenter/document/userDoc/agreementIndex.html?lang=" + locale;
        // 5 * 1000 ms gives a five-second auto-advance to the home screen.
        handler.postDelayed(homeRunnable, 5 * 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterQuitReceiver();
        // Removing pending callbacks stops homeRunnable from opening HomeActivity a second time
        // after the user has already left through the button or back.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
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

    /**
     * Back also leads to the home screen instead of simply leaving.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.declare_btn:
                Intent intent = new Intent(this, HomeActivity.class);
                startActivity(intent);
                finish();
                break;

            default:
                break;
        }
    }

}
