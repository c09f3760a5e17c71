/*
 * Shows one gift card passed in the launching intent and lets the user exchange it for its points.
 * onCreate works out the locale-based language and the disclaimer page address, reads the card,
 * and builds the views only when a card is present. initViews wires the clicks and ends with
 * bindData, which fills in the card fields and posts message 0 so the handler reveals the detail
 * layout. The exchange click checks for a bound phone or email before passing the shared handler
 * to the confirmation dialog. A what-4 message on that handler shows progress and calls
 * exchangeCard, whose numeric response code is routed to handleExchangeResult.
 */
package com.talnotro.sugarcity.view.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talnotro.sugarcity.common.Logger;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnotro.loginsdk.GameSdk;
import com.talnotro.loginsdk.open.ResultCallback;
import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.common.utils.Utils;
import com.talnotro.sugarcity.base.event.OnFinishSelectEvent;
import com.talnotro.sugarcity.base.event.OnFinishSelectEventListener;
import com.talnotro.sugarcity.common.task.TaskHandle;
import com.talnotro.sugarcity.common.utils.DialogUtils;
import com.talnotro.sugarcity.common.utils.ToastUtils;
import com.talnotro.sugarcity.common.view.base.BaseActivity;
import com.talnotro.sugarcity.model.activity.Card;
import com.talnotro.sugarcity.model.activity.Cards;

public class GiftCardDetailActivity extends BaseActivity {
    private static final String TAG = GiftCardDetailActivity.class.getSimpleName();

    /**
     * Set to this activity in onCreate before initViews runs, and used for resources, intents,
     * dialogs and toasts.
     */
    private Context context;
    /**
     * Holds the latest exchange request; each call to exchangeCard replaces it, including a retry,
     * and onDestroy cancels whatever is stored last.
     */
    private TaskHandle request;
    private Card card;

    private String disclaimerUrl = null;
    private String language = "zh_CN";
    private Toolbar toolbar;
    private RelativeLayout detailLayout;
    private SimpleDraweeView cardIcon;
    private TextView priceView;
    private TextView descriptionView;
    private TextView termsView;
    private TextView disclaimerView;
    private TextView exchangeView;

    /**
     * Requires card and context to be set, which onCreate ensures by calling this only after a
     * non-null card is read.
     */
    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar_gift_cards_detail);
        toolbar.setTitle(getText(R.string.gift_cards));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        inflateSearchMenu(toolbar);
        toolbar.setOnMenuItemClickListener(this);

        detailLayout = (RelativeLayout) findViewById(R.id.rel_detail);
        cardIcon = (SimpleDraweeView) findViewById(R.id.card_icon);
        priceView = (TextView) findViewById(R.id.price_value);
        descriptionView = (TextView) findViewById(R.id.description);

        termsView = (TextView) findViewById(R.id.terms_and_conditions);
        String terms_condition = context.getResources().getString(R.string.terms_and_conditions);
        // Wrapping the text in <u> makes Html.fromHtml render it underlined, so it looks
        // clickable.
        termsView.setText(Html.fromHtml("<u>" + terms_condition + "</u>"));
        termsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.log("onClick:terms_and_conditions :" + termsView.getText());
                Intent intent = new Intent(context, WebViewDeclareActivity.class);
                // THEME_TYPE 2 matches the themeType value that onCreate assigns to this screen.
                intent.putExtra("THEME_TYPE", 2);
                intent.putExtra("extra_url", card.getDescUrl());
                intent.putExtra("extra_name", context.getResources().getString(R.string.terms_and_conditions));
                startActivity(intent);
            }
        });

        disclaimerView = (TextView) findViewById(R.id.disclamier_txt);
        // When ActivityManager reports a UI-test monkey, no listener is attached, so disclaimer
        // taps do nothing during monkey runs; the exchange button below uses the same check.
        if (!ActivityManager.isUserAMonkey()) {
            disclaimerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, WebViewDeclareActivity.class);
                    intent.putExtra("THEME_TYPE", 2);
                    // disclaimerUrl is built in onCreate before initViews, so it is already set
                    // when this click runs.
                    intent.putExtra("extra_url", disclaimerUrl);
                    intent.putExtra("extra_name", context.getResources().getString(R.string.disclaimer_webview_title));
                    startActivity(intent);
                }
            });
        }

        exchangeView = (TextView) findViewById(R.id.exchange);

        // An exchange count of exactly "0" disables the button, grays it and replaces its text;
        // the count string must be non-null for this equals call.
        if (card.getCardsExcNum().equals("0")) {
            exchangeView.setEnabled(false);
            exchangeView.setText(context.getResources().getString(R.string.card_can_not_exchange));
            exchangeView.setBackgroundColor(context.getResources().getColor(R.color.gray_color));
        } else {
            if (!ActivityManager.isUserAMonkey()) {
                exchangeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GameSdk lm = GameSdk.getInstance();
                        String phone = lm.getUserInfo(context).getPhone();
                        String email = lm.getUserInfo(context).getEmail();
                        Logger.log("onRightClick: phone:" + phone + " ,email:" + email);
                        //check phone or email is bound or not
                        if (!phone.equals("") || !email.equals("")) {
                            // The handler is passed so that the confirmation can post back to this
                            // activity.
                            DialogUtils.showExchangeConfirm(context, card.getCardsPoints(), handler);
                        } else {
                            Logger.log("onRightClick: start register");
                            DialogUtils.showRegisterDialog(context);
                        }
                    }
                });
            }
        }
        bindData();
    }

    /**
     * Fills the card fields; the description is set only when it is non-empty, so otherwise the
     * layout's own text stays.
     */
    private void bindData() {
        cardIcon.setImageURI(card.getCardsIconUrl());
        priceView.setText(card.getCardsPoints());
        if (card.getCardsDesc() != null && !card.getCardsDesc().equals("")) {
            descriptionView.setText(card.getCardsDesc());
        }
        // handler is null only after onDestroy, so this check stops a message from being posted to
        // a destroyed screen.
        if (handler != null) {
            handler.sendEmptyMessage(0);
        }
    }


    /**
     * handle msg
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // detailLayout is made visible only after bindData has filled the fields.
                    detailLayout.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    // Progress stays on screen until the request listener calls dismissProgress.
                    showProgress(R.string.ufogame_login_wait);
                    exchangeCard(card);
                    break;
            }
        }
    };

    /**
     * Maps the server code to feedback: 0 shows the exchange code dialog; 1 shows a toast and asks
     * the SDK to refresh the session id; 3, 4 and 7 show a purchase tip, where 4 and 7 share the
     * same message; 6 shows the not-enough dialog; 9 shows a toast; any other code is ignored.
     */
    public void handleExchangeResult(int code, String excCode) {
        switch (code) {
            case 0:
                DialogUtils.showGiftCode(context, excCode, null, null);
                break;
            case 1:
                Toast.makeText(context, R.string.sid_failed, Toast.LENGTH_SHORT).show();
                // The refresh runs asynchronously and its result is only logged, so the exchange
                // is not retried here.
                GameSdk.getInstance().refreshSid(context.getApplicationContext(), new ResultCallback<String>() {
                    @Override
                    public void onResult(int i, String s) {
                        Logger.log("GiftCardDetailActivity-refreshSid,i:" + i + " ,s:" + s);
                    }
                });
                break;
            case 3:
                DialogUtils.showPurchaseTip(context, context.getString(R.string.gift_exchange), context.getString(R.string.gift_login_tip));
                break;
            case 4:
                DialogUtils.showPurchaseTip(context, context.getString(R.string.gift_exchange), context.getString(R.string.sid_failed));
                break;
            case 9:
                Toast.makeText(context, R.string.gift_used_for_test, Toast.LENGTH_SHORT).show();
                break;
            case 6:
                DialogUtils.showNotEnoughDialog(context);
                break;
            case 7:
                DialogUtils.showPurchaseTip(context, context.getString(R.string.gift_exchange), context.getString(R.string.sid_failed));
                break;
            default:
                break;
        }
    }

    /**
     * Sends the exchange with the current SDK session id; the listener dismisses progress first,
     * before any branch runs.
     */
    public void exchangeCard(final Card card) {
        request = new Cards(getApplicationContext(), Card.class).requestExchangeCash(context, GameSdk.getInstance().getSid(), card.getCardsId(), new OnFinishSelectEventListener() {
            @Override
            public void onFinishSelectEvent(OnFinishSelectEvent event) {
                dismissProgress();
                if (!event.networkError) {
                    if (event.sidExpired) {
                        // After an expired session the exchange is resent only if the message
                        // equals "refresh sid success"; the resent call replaces request and does
                        // not show progress again, and any other message ends silently.
                        if ("refresh sid success".equals(event.message)) {
                            exchangeCard(card);
                        }
                    } else {
                        JSONObject object;
                        try {
                            object = JSONObject.parseObject(event.xml);
                            // A null or unparsable response shows the failure toast and returns;
                            // loading is already gone.
                            if (object == null) {
                                ToastUtils.showToastResource(context.getApplicationContext(), R.string.network_failed, Toast.LENGTH_SHORT);
                                return;
                            }
                        } catch (Exception ex) {
                            ToastUtils.showToastResource(context.getApplicationContext(), R.string.network_failed, Toast.LENGTH_SHORT);
                            return;
                        }
                        // fastjson's getString returns null for a missing key, so excCode may be
                        // null when it reaches handleExchangeResult.
                        String code = object.getString("code");
                        String excCode = object.getString("excCode");
                        // A missing "code" makes parseInt throw; the exception is caught and the
                        // failure toast is shown.
                        try {
                            handleExchangeResult(Integer.parseInt(code), excCode);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.showToastResource(context.getApplicationContext(), R.string.network_failed, Toast.LENGTH_SHORT);
                        }
                    }
                } else {
                    ToastUtils.showToastResource(context.getApplicationContext(), R.string.network_failed, Toast.LENGTH_SHORT);
                    Logger.log("getExchangeCashByPoint-network failed");
                }
            }
        });
    }

    @Override
    protected void onNetworkStateChanged(boolean checked) {
        // Losing connectivity hides the progress indicator but leaves any pending request in
        // place.
        if (!checked) {
            dismissProgress();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gift_cards_details);
        context = this;
        // The locale string is reduced to "zh_CN" when it starts with it, for example
        // "zh_CN_#Hans" becomes "zh_CN"; every other locale, such as "en_US", is kept as is.
        language = getResources().getConfiguration().locale.toString();
        if (language != null && language.startsWith("zh_CN")) {
            language = "zh_CN";
        }
        // The resolved language is appended as the lang query parameter of the disclaimer page.
        disclaimerUrl = "http://gc.gamecenter.example/GameCenter/document/disclaimer/disclaimerIndex.html?lang=" + language;
        themeType = 2;
        // The extra key must match the one the caller uses, spelled exactly this way; without a
        // card no views are wired and the detail layout is never revealed.
        card = (Card) getIntent().getSerializableExtra("carddeatails");
        if (card != null) {
            initViews();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (request != null) {
            // Cancelling the stored request and then clearing the handler's queue keeps queued
            // what-0 or what-4 messages from running after destruction.
            request.cancel();
            request = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            // Setting the field to null also makes the null check in bindData skip posting.
            handler = null;
        }
    }


}
