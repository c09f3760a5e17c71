/*
 * Shows one game gift along with the game it belongs to, and lets the user redeem the gift for
 * points or copy a code they already hold. onCreate reads the app and the gift from the intent and
 * always calls initViews. initViews fills in the gift, code, expiry and app sections, picks the
 * exchange or copy layout by whether the gift already has a code, and binds a download task to the
 * install view. An exchange click needs a bound phone or email and an installed game before the
 * handler is handed to the confirmation dialog. A what-4 message runs exchangeGift, and a what-5
 * message stores the received code in gift and switches to the copy layout. Leaving by the toolbar
 * or the back key returns the gift's code as the activity result.
 */
package com.talnotro.sugarcity.view.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import ape.game.download.DownloadManager;
import ape.game.download.status.Stats;
import ape.game.download.widget.DownloadCircleView;

import com.talnotro.sugarcity.common.Logger;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnotro.loginsdk.GameSdk;
import com.talnotro.loginsdk.open.ResultCallback;
import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.base.event.OnFinishSelectEvent;
import com.talnotro.sugarcity.base.event.OnFinishSelectEventListener;
import com.talnotro.sugarcity.common.task.TaskHandle;
import com.talnotro.sugarcity.common.utils.Utils;
import com.talnotro.sugarcity.common.utils.DialogUtils;
import com.talnotro.sugarcity.common.utils.NetworkUtils;
import com.talnotro.sugarcity.common.utils.ToastUtils;
import com.talnotro.sugarcity.common.view.base.BaseActivity;
import com.talnotro.sugarcity.controller.download.TaskBuilder;
import com.talnotro.sugarcity.model.activity.GiftGame;
import com.talnotro.sugarcity.model.activity.GiftGames;
import com.talnotro.sugarcity.model.app.App;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Acts as the click listener for the exchange and copy buttons, and onClick tells them apart by
 * view id.
 */
public class GiftGameDetailActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = GiftGameDetailActivity.class.getSimpleName();

    private Context context;
    private Context appContext;
    private TaskHandle request;

    /**
     * Changed in place by the what-5 message, so the result returned on exit carries a code
     * received during this visit.
     */
    private GiftGame gift;
    private App app;

    private Toolbar toolbar;
    private MenuItem searchItem;

    private TextView giftNameView;
    private RelativeLayout exchangeLayout;
    private LinearLayout pointLayout;
    private TextView pointsView;
    private TextView exchangeButton;
    private RelativeLayout copyLayout;
    private TextView codeView;
    private TextView copyButton;

    private TextView expiredDateTitleView;
    private TextView expiredDateView;

    private SimpleDraweeView appIcon;
    private TextView appNameView;
    private TextView downloadTimesView;
    private TextView appSizeView;
    private TaskBuilder taskBuilder;
    private DownloadCircleView installButton;

    private TextView descTitleView;
    private TextView descView;
    private TextView howToUseTitleView;

    /**
     * Requires app and gift to be non-null, because it reads them straight away and onCreate calls
     * it without a check.
     */
    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar_view);
        toolbar.setTitle(app.getName());
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's navigation returns both giftId and code, while onBackPressed
                // returns only code.
                Intent i = new Intent();
                i.putExtra("giftId", gift.getGiftId());
                i.putExtra("code", gift.getGiftExcCode());
                setResult(RESULT_OK, i);
                finish();
            }
        });

        inflateSearchMenu(toolbar);
        searchItem = toolbar.getMenu().findItem(R.id.action_search);
        toolbar.setOnMenuItemClickListener(this);

        giftNameView = (TextView) findViewById(R.id.tv_gift_name);
        exchangeLayout = (RelativeLayout) findViewById(R.id.exchange_layout);
        pointLayout = (LinearLayout) findViewById(R.id.point_layout);
        pointsView = (TextView) findViewById(R.id.tv_gift_point);
        exchangeButton = (TextView) findViewById(R.id.btn_exchange);

        giftNameView.setText(String.format(context.getResources().getString(R.string.gift_name), gift.getGiftName()));

        pointsView.setText(gift.getGiftPoints());
        // With a count of "0" the text changes but no listener is attached, so taps do nothing;
        // unlike the card screen, the button is neither disabled nor grayed.
        if (gift.getGiftExcNum().equals("0")) {
            exchangeButton.setText(context.getResources().getString(R.string.card_can_not_exchange));
        } else {
            exchangeButton.setOnClickListener(this);
        }

        copyLayout = (RelativeLayout) findViewById(R.id.copy_layout);
        codeView = (TextView) findViewById(R.id.tv_code);
        copyButton = (TextView) findViewById(R.id.tv_copy);
        copyButton.setOnClickListener(this);
        codeView.setText(gift.getGiftExcCode());

        // A null or empty code shows the exchange section; any other value shows the copy section
        // with that code.
        if (gift.getGiftExcCode() == null || gift.getGiftExcCode().equals("")) {
            exchangeLayout.setVisibility(View.VISIBLE);
            copyLayout.setVisibility(View.GONE);
        } else {
            exchangeLayout.setVisibility(View.GONE);
            copyLayout.setVisibility(View.VISIBLE);
        }

        appIcon = (SimpleDraweeView) findViewById(R.id.iv_appicon);
        appNameView = (TextView) findViewById(R.id.tv_appname);
        downloadTimesView = (TextView) findViewById(R.id.tv_downloadtimes);
        appSizeView = (TextView) findViewById(R.id.tv_appsize);
        installButton = (DownloadCircleView) findViewById(R.id.app_install);

        appIcon.setImageURI(app.getIconDownloadPath());
        appNameView.setText(app.getName());
        // Offline, the raw count is shown; online, commas become spaces, for example "1,234,567"
        // becomes "1 234 567", and a null count leaves the view unchanged.
        if (!NetworkUtils.isNetworkConnected(context)) {
            downloadTimesView.setText(app.getDownloadCount());
        } else if (app.getDownloadCount() != null) {
            downloadTimesView.setText(app.getDownloadCount().replace(",", " "));
        }

        // Double.valueOf throws on a null or non-numeric package size, and the catch then leaves
        // the size blank.
        try {
            appSizeView.setText(Utils.formatFileSize(Double.valueOf(app.getPackageSize())));
        } catch (Exception ex) {
            appSizeView.setText("");
        }

        appIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An installed game is launched directly; otherwise the game details screen opens
                // with the app under "appdeatails" and location "-1".
                if (Utils.isPackageInstalled(context, app.getPackageName())) {
                    Utils.startAppByPackage(context, app.getPackageName());
                } else {
                    Intent mIntent = new Intent();
                    Bundle localBundle = new Bundle();
                    localBundle.putSerializable("appdeatails", app);
                    localBundle.putString("location", "-1");
                    mIntent.putExtras(localBundle);
                    // FLAG_ACTIVITY_NEW_TASK is set on the details intent before it is started.
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mIntent.setClass(context, GameDetailsActivity.class);
                    context.startActivity(mIntent);
                }
            }
        });

        expiredDateTitleView = (TextView) findViewById(R.id.tv_expired_date_title);
        expiredDateView = (TextView) findViewById(R.id.tv_expired_date);
        expiredDateTitleView.setText("· " + context.getResources().getString(R.string.gift_expired_date));
        // Expiry is gift.getGiftEndTime() read as milliseconds since the epoch and formatted in
        // GMT; for example "86400000" gives "02/01/1970 GMT 00:00". A non-numeric value throws
        // here because nothing catches it.
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
        format.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        Date timeEnd = new Date(Long.valueOf(gift.getGiftEndTime()));
        expiredDateView.setText(format.format(timeEnd) + " GMT 00:00");

        descTitleView = (TextView) findViewById(R.id.gift_des_content_title);
        descView = (TextView) findViewById(R.id.gift_des_content);
        descView.setText(gift.getGiftDesc());
        descTitleView.setText("· " + context.getResources().getString(R.string.gift_card_des_tv));

        howToUseTitleView = (TextView) findViewById(R.id.how_to_use_title);
        howToUseTitleView.setText("· " + context.getResources().getString(R.string.gift_how_to_use));

        // Builds the download task for this app and binds the install view to it, so the task
        // builder is ready for the task dialog opened in exchange.
        taskBuilder = new TaskBuilder(this);
        taskBuilder.buildDownloadTask(app);
        taskBuilder.bindCircleView(installButton);
    }

    /**
     * Switches from the exchange section to the copy section and shows the new code.
     */
    private void showExchangeCode(String excCode) {
        copyLayout.setVisibility(View.VISIBLE);
        exchangeLayout.setVisibility(View.GONE);
        codeView.setText(excCode);
    }

    /**
     * Has the same account check as the card screen, but also requires the game to be installed
     * before the confirmation is shown.
     */
    private void exchange() {
        GameSdk lm = GameSdk.getInstance();
        String phone = lm.getUserInfo(context).getPhone();
        String email = lm.getUserInfo(context).getEmail();
        Logger.log("onRightClick: phone:" + phone + " ,email:" + email);
        //check phone or email is bound or not
        if (!phone.equals("") || !email.equals("")) {
            // A game that was never downloaded here has no task yet: it counts as not downloaded.
            ape.game.download.model.AppDownloadTask task = DownloadManager.getInstance().findTaskByKeys(app.getPackageName(), app.getVersionCode());
            Stats.ENUM taskStats = task == null ? Stats.ENUM.STATS_DOWNLOAD : task.getStats().getState();
            Logger.log("onRightClick: taskStats:" + taskStats);
            // Every state other than installed, including the default used when there is no task,
            // opens the task dialog with that state, the builder and the app id instead of the
            // confirmation.
            if (taskStats != Stats.ENUM.STATS_INSTALLED) {
                DialogUtils.showTaskDialog(context, taskStats, taskBuilder, app.getAppId());
            } else {
                DialogUtils.showExchangeConfirm(context, gift.getGiftPoints(), handler);
            }
        } else {
            Logger.log("onRightClick: start register");
            DialogUtils.showRegisterDialog(context);
        }
    }

    /**
     * handle msg
     */
    private Handler handler = new Handler() {
        // Runs on the main thread, since the handler is created with the no-argument constructor
        // while the activity is built.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 4:
                    showProgress(R.string.ufogame_login_wait);
                    exchangeGift(gift);
                    break;
                case 5:
                    // The what-5 message carries the new code in its data bundle under "excCode";
                    // it is stored in gift before the view changes, so both exit paths return it.
                    String excCode = msg.getData().getString("excCode");
                    gift.setGiftExcCode(excCode);
                    Logger.log("handleMessage: MSG_GET_EXCODE-excCode:" + excCode);
                    showExchangeCode(excCode);
                    break;
            }
        }
    };


    /**
     * Unlike the card screen, code "0" is checked as a string and the exchange code dialog gets
     * the package name and the handler. A null or unparsable response, and any exception from
     * error handling, is only logged or printed, with no toast shown.
     */
    public void exchangeGift(final GiftGame gift) {
        request = new GiftGames(getApplicationContext(), GiftGame.class).exchangeGiftByPoint(GameSdk.getInstance().getSid(), gift.getGiftId(), new OnFinishSelectEventListener() {
            @Override
            public void onFinishSelectEvent(OnFinishSelectEvent event) {
                dismissProgress();
                if (!event.networkError) {
                    // After an expired session the exchange is resent only on the exact "refresh
                    // sid success" message, and the resent call replaces request.
                    if (event.sidExpired) {
                        if ("refresh sid success".equals(event.message)) {
                            exchangeGift(gift);
                        }
                    } else {
                        JSONObject object;
                        try {
                            object = JSONObject.parseObject(event.xml);
                            if (object == null) {
                                return;
                            }
                        } catch (Exception ex) {
                            Logger.log("getExchangeGiftByPoint-parse object failed-xml: " + event.xml);
                            return;
                        }
                        String code = object.getString("code");
                        String excCode = object.getString("excCode");
                        try {
                            // A missing code goes to the else branch, where parseInt(null) throws;
                            // the catch only prints the stack trace.
                            if (code != null && code.equals("0")) {
                                DialogUtils.showGiftCode(context, excCode, app.getPackageName(), handler);
                            } else {
                                handleExchangeError(Integer.parseInt(code));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    ToastUtils.showToastResource(context.getApplicationContext(), R.string.network_failed, Toast.LENGTH_SHORT);
                    Logger.log("getExchangeGiftByPoint-network failed");
                }
            }
        });
    }

    @Override
    protected void onNetworkStateChanged(boolean checked) {
        // Losing connectivity hides progress but leaves any pending request in place.
        if (!checked) {
            dismissProgress();
        }
    }

    /**
     * Handles the same non-zero codes as the card screen: 1 toasts and refreshes the session id,
     * 3, 4 and 7 show purchase tips, 6 shows the not-enough dialog, 9 shows a toast, and any other
     * code is ignored.
     */
    public void handleExchangeError(int code) {
        switch (code) {
            case 3:
                DialogUtils.showPurchaseTip(context, context.getString(R.string.gift_exchange), context.getString(R.string.gift_login_tip));
                break;
            case 6:
                DialogUtils.showNotEnoughDialog(context);
                break;
            case 1:
                Toast.makeText(context, R.string.sid_failed, Toast.LENGTH_SHORT).show();
                GameSdk.getInstance().refreshSid(context.getApplicationContext(), new ResultCallback<String>() {
                    @Override
                    public void onResult(int i, String s) {
                        Logger.log("GiftGameDetailActivity-refreshSid,i:" + i + " ,s:" + s);
                    }
                });
                break;
            case 4:
                DialogUtils.showPurchaseTip(context, context.getString(R.string.gift_exchange), context.getString(R.string.sid_failed));
                break;
            case 9:
                Toast.makeText(context, R.string.gift_used_for_test, Toast.LENGTH_SHORT).show();
                break;
            case 7:
                DialogUtils.showPurchaseTip(context, context.getString(R.string.gift_exchange), context.getString(R.string.sid_failed));
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        Intent i = new Intent();
        // gift must be non-null here; only the code is returned, not giftId.
        i.putExtra("code", gift.getGiftExcCode());
        setResult(RESULT_OK, i);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_exchange:
                exchange();
                break;
            case R.id.tv_copy:
                // Copies whatever codeView shows: the code from the intent, or one set later by
                // showExchangeCode.
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(codeView.getText());
                Toast.makeText(context, context.getResources().getText(R.string.copy_toast_str), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gift_of_game_detail_layout);
        context = this;
        appContext = context.getApplicationContext();

        app = (App) getIntent().getSerializableExtra("appdeatails");
        // Both extras must be present, since initViews is called without a null check.
        gift = (GiftGame) getIntent().getSerializableExtra("carddeatails");

        themeType = 2;
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the stored request and clears queued messages; unlike the card screen, the
        // handler field keeps its reference.
        if (request != null) {
            request.cancel();
            request = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }
}
