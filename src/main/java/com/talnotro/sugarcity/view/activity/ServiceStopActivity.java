/*
 * Shows a service-stopped notice whose text is fetched from the server. The device's language is
 * used when the caller lists it in the STATE_LANG string-array extra, otherwise English. The
 * reply's title becomes the message text, and the first occurrence of its mail address in that
 * text becomes a link that opens a mail chooser. The stop button, the back key and the toolbar
 * home item all close the screen; back and home set RESULT_OK first. onDestroy cancels the pending
 * fetch.
 */
package com.talnotro.sugarcity.view.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.base.event.OnFinishSelectEvent;
import com.talnotro.sugarcity.base.event.OnFinishSelectEventListener;
import com.talnotro.sugarcity.common.task.TaskHandle;
import com.talnotro.sugarcity.common.Logger;
import com.talnotro.sugarcity.model.message.Message;
import com.talnotro.sugarcity.model.message.Messages;

public class ServiceStopActivity extends android.support.v7.app.AppCompatActivity implements View.OnClickListener {
    private Context context;
    private TextView stopContent;
    private Button stopButton;

    private SpannableString content = null;
    private String mailAddress = null;

    private String[] supportedLanguages = null;
    private String language = "en";

    private TaskHandle messageRequest = null;

    /**
     * Only the first record is used: an empty result leaves the layout's text in place, and a
     * network error is only logged.
     */
    public void loadMessage(String language) {
        messageRequest = new Messages(context, Message.class).fetchMessages(language, new OnFinishSelectEventListener() {
            @Override
            public void onFinishSelectEvent(OnFinishSelectEvent event) {
                Log.d("MM", "getMessage: error:" + event.networkError + " ,xml:" + event.xml);
                if (!event.networkError) {
                    Log.d("getMessage", event.data.toString());
                    if (event.data.isEmpty()) {
                        return;
                    }
                    Message message = (Message) event.data.get(0);

                    mailAddress = message.getMail();

                    content = new SpannableString(message.getTitle());
                    String content_string = content.toString();
                    int index = content_string.indexOf(mailAddress);

                    if(index != -1) {
                        // If setSpan fails, the exception is swallowed and the text is still
                        // shown, only without a link.
                        try {
                            content.setSpan(new MailLinkSpan(context, 3), index, index + mailAddress.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } catch (IndexOutOfBoundsException e) {
                        }
                    }

                    stopContent.setText(content);
                } else {
                    Logger.log("getGifts netWork failed!");
                }
            }
        });
    }

    /**
     * Uses an exact, case-sensitive match against each entry and stops at the first hit.
     */
    public static boolean containsLanguage(String[] languages, String language) {
        boolean flag = false;

        for(String l: languages) {
            if(l.equals(language)) {
                flag = true;
                break;
            }
        }

        return flag;
    }

    public void initViews() {
        stopContent = (TextView) findViewById(R.id.stop_content);
        // LinkMovementMethod makes the ClickableSpan in the fetched text respond to taps.
        stopContent.setMovementMethod(LinkMovementMethod.getInstance());

        stopButton = (Button) findViewById(R.id.stop_btn);
        stopButton.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Reports RESULT_OK to the caller, as the home item does; the stop button finishes without
        // setting a result.
        setResult(RESULT_OK);

        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.stop_btn:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_service_stop);

        context = this;

        // STATE_LANG must be in the extras, because containsLanguage iterates the array directly.
        supportedLanguages = getIntent().getExtras().getStringArray("STATE_LANG");
        language = getResources().getConfiguration().locale.toString();

        initViews();

        // Only the first two characters of the locale are compared, so "de_AT" becomes "de"; a
        // language not in the list falls back to "en".
        if(containsLanguage(supportedLanguages, language.substring(0, 2))) {
            loadMessage(language.substring(0, 2));
        } else {
            loadMessage("en");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(messageRequest != null) {
            messageRequest.cancel();
            messageRequest = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                setResult(RESULT_OK);
                finish();
                break;
            default: {
                ret = super.onOptionsItemSelected(item);
            }
        }
        return ret;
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
    protected void onStop() {
        super.onStop();
    }

    /**
     * Click handler for the mail address. It reads the activity's mailAddress at tap time, so it
     * uses the address from the latest fetch.
     */
    public class MailLinkSpan extends ClickableSpan {

        private Context context;
        private int linkType;

        public MailLinkSpan(Context context, int type) {
            this.context = context;
            linkType = type;
        }

        @Override
        public void onClick(View view) {
            // Only type 3 is handled; any other type leaves the span inert.
            switch (linkType) {
                case 3:
                    Uri uri = Uri.parse( "mailto:" + mailAddress);
                    Intent it = new Intent( Intent.ACTION_SENDTO, uri );
                    // The chooser, whose title is empty, lets the user pick an app for the mailto
                    // URI.
                    startActivity( Intent.createChooser( it, "" ) );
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
}
