/*
 * Runs a reward-claim screen in one of two modes, chosen by the boolean intent extra
 * "IS_CODE_EXCHAGE": claiming by purchase order number or by redemption code. onCreate loads every
 * tip string, clears the stored value for the current mode, builds the views and registers a
 * receiver that finishes the screen on "QUIT_ACTION". Tapping the input row opens an input
 * activity with request code 1, and its result fills orderNumber and orderInputDone. The submit
 * text then checks real-name validation, input and network, shows a progress dialog, and calls
 * requestCodeExchange or submitOrder. Their callbacks map a status code to a tip dialog, and
 * onDestroy cancels any pending request.
 */
package com.talnotro.sugarcity.view.activity;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talnotro.sugarcity.common.Logger;
import com.talnotro.loginsdk.GameSdk;
import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.base.event.OnFinishSelectEvent;
import com.talnotro.sugarcity.base.event.OnFinishSelectEventListener;
import com.talnotro.sugarcity.common.task.TaskHandle;
import com.talnotro.sugarcity.common.utils.DialogUtils;
import com.talnotro.sugarcity.common.utils.NetworkUtils;
import com.talnotro.sugarcity.common.view.base.BaseToolbarActivity;
import com.talnotro.sugarcity.controller.permission.PermissionUtils;
import com.talnotro.sugarcity.database.greendao.manager.UserManager;
import com.talnotro.sugarcity.model.purchasestate.PurchaseState;
import com.talnotro.sugarcity.model.purchasestate.PurchaseStates;
import com.talnotro.sugarcity.model.user.UserProfile;
import com.talnotro.sugarcity.view.dialog.PermissionHintDialog;

/**
 * @描述: 商品领取页面
 */
public class ProductRewardActivity extends BaseToolbarActivity implements
        View.OnClickListener {
    /**
     * Created and registered in onCreate and unregistered in onDestroy; it finishes this screen
     * when a "QUIT_ACTION" broadcast arrives.
     */
    private BroadcastReceiver quitReceiver;
    private RelativeLayout identityVerifyLayout;
    private TextView identityStateText;
    private RelativeLayout orderInputLayout;
    private TextView orderStateText;
    private TextView purchaseOtherAwardAskText;
    /**
     * Holds either an order number or a redemption code, depending on isCodeExchange. It is set
     * only in onActivityResult and stays null until then, and both request methods return at once
     * while it is null or blank.
     */
    private String orderNumber = null; // 订单号
    /**
     * Set to true only when an input activity returns RESULT_OK. The submit click combines it with
     * real-name validation to decide between sending a request and showing a hint toast.
     */
    private boolean orderInputDone = false; // 订单输入完成标记
    /**
     * Read from the intent in onCreate before initToolbar and initViews run, because both pick
     * their texts from it.
     */
    private boolean isCodeExchange = false; // 是否为兑换码兑换

    /**
     * Only onResume reads this field, and it checks for null first, so with no manager the profile
     * stays null.
     */
    UserManager userManager;

    private Context activityContext;
    private Context appContext;

    /**
     * Used only in onCreate to clear the stored order or code entry for the current mode.
     */
    private SharedPreferences orderPrefs;
    private SharedPreferences.Editor orderPrefsEditor;

    private TextView stepsTitleText;
    private TextView inputCodeText;

    /**
     * Keeps the handle of the latest request so onDestroy can cancel it. Each submission, and each
     * retry after a session refresh, overwrites it.
     */
    private TaskHandle requestHandle;

    /**
     * Replaced by showProgressDialog and closed by dismissProgress, which every result branch of
     * both request callbacks calls, apart from the session-expired branch.
     */
    public Dialog progressDialog;

    /**
     * All tip strings are loaded once in onCreate, so the request callbacks can choose among them
     * by status code without further resource lookups.
     */
    String rewardTitleOkTips;
 	String rewardTitleFailTips;
 	String notLoginTips;
 	String rewardOkTips;
 	String notBindTips;
 	String notIncludeTips;
 	String appliedTips;
 	String gotTips;
 	String unusualTips;
 	String codeInvalidTips;
 	String networkFailedTips;
 	String codeNotIncludeTips;
 	String codeExceptionTips;
 	String codeCheckingTips;
 	String codeExchangeSuccessTips;
 	String codeStateErrorTips;

	/**
	 * Depends on isCodeExchange, so it must run after onCreate reads the intent extra.
	 */
	private void initToolbar() {
		LinearLayout returnLinearLayout = (LinearLayout) findViewById(R.id.toolbar_return_ll);
		returnLinearLayout.setOnClickListener(this);

		TextView toolbarTitleText = (TextView) findViewById(R.id.toolbar_title_tv);
		// Code-exchange mode shows the redemption title; otherwise the product reward title is
		// used.
		if (isCodeExchange) {
			toolbarTitleText.setText(R.string.sugar_code_exchange);
		} else {
			toolbarTitleText.setText(R.string.product_reward_title);
		}
	}

    /**
     * Binds the identity row, input row and submit text to this click listener and swaps in the
     * code-exchange texts when that mode is active.
     */
    private void initViews() {
        identityVerifyLayout = (RelativeLayout) findViewById(R.id.identity_vertify_layout);
        identityVerifyLayout.setOnClickListener(this);
        identityStateText = (TextView) findViewById(R.id.identity_state_tv);

        orderInputLayout = (RelativeLayout) findViewById(R.id.order_input_layout);
        orderInputLayout.setOnClickListener(this);
        orderStateText = (TextView) findViewById(R.id.order_state_tv);
        // The input row starts with the "go to input" text, and onActivityResult replaces it once
        // a value is returned.
        orderStateText.setText(R.string.go_to_input);

        stepsTitleText = (TextView) findViewById(R.id.steps_title);
        // Outside code-exchange mode the steps title and input label keep their layout texts.
        if (isCodeExchange) {
            stepsTitleText.setText(getResources().getString(R.string.code_exchage_steps_title));
        }


        inputCodeText = (TextView) findViewById(R.id.input_code);
        if (isCodeExchange) {
            inputCodeText.setText(getResources().getString(R.string.input_sugar_code));
        }

        purchaseOtherAwardAskText = (TextView) findViewById(R.id.purchase_other_award_ask_tv);
        purchaseOtherAwardAskText.setOnClickListener(this);
    }

    /**
     * Left empty so connectivity changes do not alter this screen; the submit click checks the
     * network itself before sending anything.
     */
    @Override
    protected void onNetworkStateChanged(boolean isConnected) {
    }

    /**
     * 启动认证页面
     */
    private void openAuthentication() {
        /**
         * 如果是monkey测试,就不启动认证界面
         */
        if (!ActivityManager.isUserAMonkey()) {
            // Not reached when ActivityManager.isUserAMonkey() reports a UI exerciser run, so
            // automated tapping cannot open the authentication screen.
            Intent toAuthenticationIntent = new Intent(activityContext, AuthenticationActivity.class);
            startActivity(toAuthenticationIntent);
        }
    }

    /**
     * 取消注册退出广播接收器
     */
    private void unregisterQuitReceiver() {
        // The null check makes this a no-op if registration never happened.
        if (quitReceiver != null) {
            unregisterReceiver(quitReceiver);
        }
    }

    /**
     * 注册退出广播
     */
    private void registerQuitReceiver() {
        // Any broadcast with this action string that reaches the receiver finishes the screen.
        IntentFilter quitFilter = new IntentFilter("QUIT_ACTION");
        quitReceiver = new QuitReceiver();
        registerReceiver(quitReceiver, quitFilter);
    }

    /**
     * 检查电话状态权限
     *
     * @return 有无权限
     */
    private boolean hasPhonePermission() {
        // Returns true only when the check equals PackageManager.PERMISSION_GRANTED.
        return (PermissionUtils.checkPermission(this, Manifest.permission.READ_PHONE_STATE) == android.content.pm.PackageManager.PERMISSION_GRANTED);
    }

    /**
     * 退出广播接收器
     */
    protected class QuitReceiver extends BroadcastReceiver {
        /**
         * Finishes the enclosing activity whatever the intent holds, which in turn triggers
         * onDestroy cleanup.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // 结束本页面
            ProductRewardActivity.this.finish();
        }
    }

    /**
     * Sends orderNumber as a redemption code. The callback handles a network error with a network
     * tip, retries the whole call after a successful session refresh, and otherwise maps the
     * status code to a tip titled with the code-exchange title.
     */
    private void requestCodeExchange() {
        // A blank value such as "   " also returns here, so no request is made and any progress
        // dialog is left as it is.
        if (orderNumber == null || orderNumber.trim().length() == 0) {
            return;
        }
        // Looked up once and kept final so the anonymous listener can use it as the dialog title.
        final String sugarTitle = getResources().getString(R.string.sugar_code_exchange);

        // The returned handle replaces requestHandle, so only the newest request can be cancelled
        // in onDestroy.
        requestHandle = new PurchaseStates(appContext, PurchaseState.class).exchangeCode(orderNumber,
                new OnFinishSelectEventListener() {
                    @Override
                    public void onFinishSelectEvent(OnFinishSelectEvent event) {
                        if (!event.networkError) {
                            // With an expired session, only the message "refresh sid success"
                            // leads to a new attempt; any other message ends the callback with no
                            // further action.
                            if (event.sidExpired) {
                                String msg = event.message;
                                // sid刷新成功
                                if ("refresh sid success".equals(msg)) {
                                    // Calls the method again with the same orderNumber, which
                                    // creates a new request and a new handle while the progress
                                    // dialog stays up.
                                    requestCodeExchange();
                                }
                            } else {
                                if (event.code != null) {
                                    String status = event.code;
                                    // Example: code "5" closes the progress dialog and shows
                                    // codeExchangeSuccessTips, while code "0" shows rewardOkTips.
                                    // A code not listed, such as "4", only closes the dialog and
                                    // shows no message.
                                    switch (status) {
                                        case "-1":
                                            dismissProgress();
                                            DialogUtils.showPurchaseTip(activityContext, sugarTitle, notLoginTips);
                                            break;
                                        case "0":
                                            dismissProgress();
                                            DialogUtils.showPurchaseTip(activityContext, sugarTitle,
                                                    rewardOkTips);
                                            break;
                                        case "1":
                                            dismissProgress();
                                            DialogUtils.showPurchaseTip(activityContext, sugarTitle, notBindTips);
                                            break;
                                        case "2":
                                            dismissProgress();
                                            DialogUtils.showPurchaseTip(activityContext, sugarTitle,
                                                    codeNotIncludeTips);
                                            break;
                                        case "3":
                                            dismissProgress();
                                            DialogUtils.showPurchaseTip(activityContext, sugarTitle, codeExceptionTips);
                                            break;
                                        case "5":
                                            dismissProgress();
                                            DialogUtils.showPurchaseTip(activityContext, sugarTitle, codeExchangeSuccessTips);
                                            break;
                                        case "6":
                                            dismissProgress();
                                            DialogUtils.showPurchaseTip(activityContext, sugarTitle, codeStateErrorTips);
                                            break;
                                        default:
                                            dismissProgress();
                                            break;
                                    }
                                } else {// 请检查网络需要弹框
                                    // Even without a network error, a missing status code is shown
                                    // with the same failure title and network tip.
                                    dismissProgress();
                                    DialogUtils.showPurchaseTip(activityContext,
                                            rewardTitleFailTips,
                                            networkFailedTips);
                                }
                            }
                        } else {
                            // On a network error the fail title is used instead of the
                            // code-exchange title.
                            dismissProgress();
                            DialogUtils.showPurchaseTip(activityContext, rewardTitleFailTips, networkFailedTips);
                        }
                    }
                });
    }

    /**
     * 隐藏进度动画
     */
    @Override
    public void dismissProgress() {
        // Both checks mean a call before any dialog exists, or a second call after dismissal, does
        // nothing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
    
    /**
     * 执行订单提交
     */
    public void submitOrder() {
        // Claims a reward by order number, with the same retry and network handling as
        // requestCodeExchange. Status dialogs are titled with rewardTitleOkTips for code "0" and
        // with rewardTitleFailTips for every other code.
        if (orderNumber == null || orderNumber.trim().length() == 0) {
            return;
        }

        // The handle is stored so onDestroy can cancel a request still in flight.
        requestHandle = new PurchaseStates(appContext, PurchaseState.class)
                .submitOrder(orderNumber,
                        new OnFinishSelectEventListener() {
                            @Override
                            public void onFinishSelectEvent(OnFinishSelectEvent event) {
                                if (!event.networkError) {
                                    if (event.sidExpired) {
                                        String msg = event.message;
                                        // sid刷新成功
                                        if ("refresh sid success".equals(msg)) {
                                            // Retries with the same orderNumber once the session
                                            // refresh reports success.
                                            submitOrder();
                                        }
                                    } else {
                                        if (event.code != null) {
                                            String status = event.code;
                                            // Example: codes "3" and "4" both fall through to
                                            // appliedTips, and "7" shows codeInvalidTips. An
                                            // unlisted code such as "8" closes the progress dialog
                                            // without a message.
                                            switch (status) {
                                                case "-1":
                                                    dismissProgress();
                                                    DialogUtils.showPurchaseTip(activityContext, rewardTitleFailTips, notLoginTips);
                                                    break;
                                                case "0":
                                                    dismissProgress();
                                                    DialogUtils.showPurchaseTip(activityContext, rewardTitleOkTips,
                                                            rewardOkTips);
                                                    break;
                                                case "1":
                                                    dismissProgress();
                                                    DialogUtils.showPurchaseTip(activityContext, rewardTitleFailTips,
                                                            notBindTips);
                                                    break;
                                                case "2":
                                                    dismissProgress();
                                                    DialogUtils.showPurchaseTip(activityContext, rewardTitleFailTips,
                                                            notIncludeTips);
                                                    break;
                                                case "3":
                                                case "4":
                                                    dismissProgress();
                                                    DialogUtils.showPurchaseTip(activityContext, rewardTitleFailTips,
                                                            appliedTips);
                                                    break;
                                                case "5":
                                                    dismissProgress();
                                                    DialogUtils.showPurchaseTip(activityContext, rewardTitleFailTips,
                                                            gotTips);
                                                    break;
                                                case "6":
                                                    dismissProgress();
                                                    DialogUtils.showPurchaseTip(activityContext, rewardTitleFailTips,
                                                            unusualTips);
                                                    break;
                                                case "7":
                                                    dismissProgress();
                                                    DialogUtils.showPurchaseTip(activityContext, rewardTitleFailTips,
                                                            codeInvalidTips);
                                                    break;
                                                default:
                                                    dismissProgress();
                                                    break;
                                            }
                                        } else {
                                            // A null status code is treated like a network failure
                                            // and shows the network tip.
                                            dismissProgress();//请检查网络需要弹框
                                            DialogUtils.showPurchaseTip(activityContext, rewardTitleFailTips, networkFailedTips);
                                        }
                                    }
                                } else {
                                    dismissProgress();
                                    DialogUtils.showPurchaseTip(activityContext, rewardTitleFailTips, networkFailedTips);
                                }

                            }
                        });
    }
    
    /**
     * 加载网络进度条
     */
    public void showProgressDialog() {
        // Closes and drops a dialog that is still showing before a new one is created, so a
        // repeated submit does not leave the older dialog on screen.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        progressDialog = DialogUtils.createPurchaseRefreshDialog(this);
        // Guards against a null dialog from DialogUtils, in which case no progress is shown but
        // the request still proceeds.
        if (progressDialog != null) {
            // Touches outside the dialog cannot close it, so it stays until a callback or
            // onDestroy dismisses it.
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both input activities are started with request code 1, and each returns its value in the
        // "ORDER_NUMBER" extra.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                orderNumber = data.getStringExtra("ORDER_NUMBER");
                orderStateText.setText(getResources().getString(R.string.order_input_ok));
                // A cancelled input leaves the earlier value and flag unchanged.
                orderInputDone = true;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_return_ll:
                onBackPressed();
                break;
            case R.id.identity_vertify_layout:// 身份认证
                // The real-name status comes from GameSdk at tap time; when it is already
                // validated, the tap does nothing.
                boolean isRealNameValidated = GameSdk.getInstance().isRealNameValidation(activityContext);
                
                if (!isRealNameValidated) {
                    openAuthentication();
                }
                break;

            case R.id.order_input_layout:// 订单输入

                // The redemption code screen and the order screen both use request code 1, so
                // onActivityResult handles them the same way.
                if (isCodeExchange) {
                    Intent intent = new Intent();
                    intent.setClass(this, CodeExchangeActivity.class);
                    startActivityForResult(intent, 1);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(this, OrderInputActivity.class);
                    startActivityForResult(intent, 1);
                }
                break;

            case R.id.purchase_other_award_ask_tv:

                 // Checked again on every click, so validation completed in AuthenticationActivity
                 // takes effect without reopening this screen.
                 isRealNameValidated = GameSdk.getInstance().isRealNameValidation(activityContext);
                // Covers all four combinations. Validated with input done sends the request; each
                // of the other three shows a toast naming what is missing, with code-exchange
                // wording where that applies.
                if (isRealNameValidated && orderInputDone) {
                	// Checked before the progress dialog is created, so being offline shows only
                	// the network tip and sends nothing.
                	if (!NetworkUtils.isNetworkConnected(appContext)){
                		DialogUtils.showPurchaseTip(activityContext, rewardTitleFailTips, networkFailedTips);
                        return;
                	}
                    // Shown before the request starts; the callbacks in requestCodeExchange and
                    // submitOrder dismiss it.
                    showProgressDialog();

                    if (isCodeExchange) {
                        requestCodeExchange();
                    } else {
                        submitOrder();
                    }
                } else if (!isRealNameValidated && orderInputDone){
                	Toast.makeText(activityContext, R.string.go_to_vertify_tips,
                			Toast.LENGTH_SHORT).show();
                }else if (isRealNameValidated && !orderInputDone) {
                    if (isCodeExchange) {
                        Toast.makeText(activityContext, R.string.go_to_code_input_tips,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activityContext, R.string.go_to_input_tips,
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (isCodeExchange) {
                        Toast.makeText(activityContext, R.string.go_to_vertify_input_code_tips,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activityContext, R.string.go_to_vertify_input_tips,
                                Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters: tip strings and the mode flag must be ready before the views are
        // built, and the receiver is registered last.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_product_reward);
        activityContext = ProductRewardActivity.this;
        appContext = activityContext.getApplicationContext();
        
        rewardTitleOkTips = getResources().getString(R.string.purchase_reward_title_ok);
	 	rewardTitleFailTips = getResources().getString(R.string.product_reward_title_fail);
	 	notLoginTips = getResources().getString(R.string.product_reward_tips_not_login);
	 	rewardOkTips = getResources().getString(R.string.product_reward_tips_ok);
	 	notBindTips = getResources().getString(R.string.product_reward_tips_not_bind);
	 	notIncludeTips = getResources().getString(R.string.product_reward_tips_not_include);
	 	appliedTips = getResources().getString(R.string.product_reward_tips_applied);
	 	gotTips = getResources().getString(R.string.product_reward_tips_got);
	 	unusualTips = getResources().getString(R.string.product_reward_tips_unusual);
	 	codeInvalidTips = getResources().getString(R.string.product_reward_tips_invalid);
	 	networkFailedTips = getResources().getString(R.string.network_failed_tips);
	 	codeNotIncludeTips = getResources().getString(R.string.sugar_code_reward_tips_not_include);
	 	codeExceptionTips = getResources().getString(R.string.sugar_code_exception);
	 	codeCheckingTips = getResources().getString(R.string.sugar_code_chekigng);
	 	codeExchangeSuccessTips = getResources().getString(R.string.sugar_code_exchange_success);
	 	codeStateErrorTips = getResources().getString(R.string.sugar_code_state_error);

        Intent intent = getIntent();
        // Defaults to false, meaning order-number mode, when the extra is absent.
        isCodeExchange = intent.getBooleanExtra("IS_CODE_EXCHAGE", false);

        // Writing null with putString removes the key from "ORDER_PREF", so each visit starts with
        // no stored "ORDER_CODE" or "SUAGR_CODE"; apply writes it to disk asynchronously.
        if (!isCodeExchange) {
            orderPrefs = appContext.getSharedPreferences("ORDER_PREF", Context.MODE_PRIVATE);
            orderPrefsEditor = orderPrefs.edit();
            orderPrefsEditor.putString("ORDER_CODE", null);
            orderPrefsEditor.apply();
        } else {
            orderPrefs = appContext.getSharedPreferences("ORDER_PREF", Context.MODE_PRIVATE);
            orderPrefsEditor = orderPrefs.edit();
            orderPrefsEditor.putString("SUAGR_CODE", null);
            orderPrefsEditor.apply();
        }

        initToolbar();
        initViews();

        registerQuitReceiver();
    }

    @Override
    public void onResume() {
        // Refreshes the identity row each time the screen returns to the front, for example after
        // AuthenticationActivity closes.
        super.onResume();
        UserProfile userProfile = null;
        if (userManager != null) {
            userProfile = userManager.loadUser();
        }
        // When storage is not denied, GameSdk decides the verified text. Otherwise a non-empty
        // avatar in the loaded profile counts as verified, and with no profile the row keeps its
        // current text.
        if (!PermissionUtils.isStorageDenied(activityContext)) {
            boolean isRealNameValidated = GameSdk.getInstance().isRealNameValidation(activityContext);

            if (isRealNameValidated) {
                identityStateText.setText(R.string.bind_vertify_ok);
            } else {
                identityStateText.setText(R.string.go_to_vertify);
            }
        } else {
            if (userProfile != null) {
                if (!TextUtils.isEmpty(userProfile.getAvatar())) {
                    identityStateText.setText(R.string.bind_vertify_ok);
                } else {
                    identityStateText.setText(R.string.go_to_vertify);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters the quit receiver, cancels and clears any pending request so its callback is
        // dropped, then closes a progress dialog that is still showing.
        super.onDestroy();
        unregisterQuitReceiver();
        if (requestHandle != null) {
            requestHandle.cancel();
            requestHandle = null;
        }

        // 确保Dialog消失
        dismissProgress();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Only request code 4 is handled; any other code is passed to the superclass only.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 4: {
                // Runs only when some permission in the result was refused. If phone state access
                // is still missing, PermissionHintDialog opens with argument 2; otherwise a short
                // toast asks for the permission.
                if (!PermissionUtils.allGranted(grantResults)) {

                    Logger.log("grantResults = " + PermissionUtils.allGranted(grantResults));
                    Logger.log("isNeverAskAgain = " + hasPhonePermission());

                    if (!hasPhonePermission()) {
                        PermissionHintDialog dialog = new PermissionHintDialog(this, 2);
                        dialog.show();

                    } else {
                       	Toast.makeText(this, R.string.request_phone_permission_hint, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
        }
    }
}
