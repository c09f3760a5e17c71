/*
 * Shows a purchase reward screen where a real-name-verified user can ask for a reward, and reports
 * the server's answer in a dialog. onCreate reads the token state from the "BN_TEXT" extra, loads
 * every tip string and registers a "QUIT_ACTION" receiver that finishes the screen. onDestroy
 * removes that receiver, cancels any outstanding request and hides the loading dialog. A reward
 * request runs in two steps that must stay in order: unregisterNetworkReceiver shows the loading
 * dialog, then registerNetworkReceiver sends the device IMEI through PurchaseStates, and its
 * callback dismisses that dialog and maps the reply code to a tip. onResume refreshes the identity
 * row each time the screen returns.
 */
package com.talnotro.sugarcity.view.activity;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talnotro.loginsdk.GameSdk;
import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.common.Logger;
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

import ape.datacollect.device.DeviceId;

public class PurchaseRewardActivity extends BaseToolbarActivity implements View.OnClickListener{
    /**
     * Created in onCreate with the application context. onResume reads the saved user from it, but
     * only uses that user as a fallback when storage access is denied.
     */
    UserManager userManager;

    private TextView identityStateTv;
    private RelativeLayout identityVerifyLayout;
    private RelativeLayout tokenBindLayout;
    private TextView tokenStateTv;
    private TextView purchaseAwardAskTv;


    /**
     * Taken from the "BN_TEXT" extra, with 1 as the default. 1 labels the bind row go-to-bind and
     * is the only value that makes a tap open VerifyPasswordActivity. 2 labels the row as bound,
     * and any other value leaves the layout's own text.
     */
    private int tokenState;
    private BroadcastReceiver quitActionReceiver;
    /**
     * Set to this activity in onCreate. applicationContext holds its application context and is
     * used for the IMEI lookup, the PurchaseStates request and the connectivity checks.
     */
    private Context context;
    private Context applicationContext;
    /**
     * Handle of the latest reward request, replaced on each request; onDestroy cancels it and
     * clears it.
     */
    private TaskHandle requestTask;

    @Override
    protected void onNetworkStateChanged(boolean connected) {
    }
    private void initToolbar() {
        LinearLayout returnLl = (LinearLayout) findViewById(R.id.toolbar_return_ll);
        returnLl.setOnClickListener(this);
        TextView titleTv = (TextView) findViewById(R.id.toolbar_title_tv);
        titleTv.setText(R.string.purchase_reward_ask);
    }

    private void initViews() {
        this.identityVerifyLayout = (RelativeLayout) findViewById(R.id.identity_vertify_layout);
        this.identityVerifyLayout.setOnClickListener(this);
        this.identityStateTv = (TextView) findViewById(R.id.identity_state_tv);
        this.tokenBindLayout = (RelativeLayout) findViewById(R.id.token_bind_layout);
        this.tokenBindLayout.setOnClickListener(this);
        this.tokenStateTv = (TextView) findViewById(R.id.token_state_tv);
        // The label follows tokenState once, at creation; onResume does not update it.
        if (1 == this.tokenState) {
            this.tokenStateTv.setText(R.string.go_to_bind);
        } else if (2 == this.tokenState) {
            this.tokenStateTv.setText(R.string.bind_vertify_ok);
        }
        this.purchaseAwardAskTv = (TextView) findViewById(R.id.purchase_award_ask_tv);
        purchaseAwardAskTv.setOnClickListener(this);
    }
    private void openAuthentication() {
        // Skipped while the monkey test tool is driving the UI
        if(!ActivityManager.isUserAMonkey()) {
            final Intent intent = new Intent(this.context, AuthenticationActivity.class);
            startActivity(intent);
        }
    }
    private void unregisterQuitActionReceiver() {
        // Guards against a call before registerQuitActionReceiver has run, since
        // unregisterReceiver throws for a receiver that was never registered.
        if(quitActionReceiver != null) {
            unregisterReceiver(quitActionReceiver);
        }
    }

    private void registerQuitActionReceiver() {
        // Any broadcast with action "QUIT_ACTION" received while registered finishes this screen
        // via QuitActionReceiver. It is registered in onCreate and removed in onDestroy.
        IntentFilter quitIntentFilter = new IntentFilter("QUIT_ACTION");
        quitActionReceiver = new QuitActionReceiver();
        registerReceiver(quitActionReceiver, quitIntentFilter);
    }

    private boolean isPhonePermissionGranted() {
        // True only when READ_PHONE_STATE is granted. After a denial, onRequestPermissionsResult
        // uses it to choose between the hint dialog and a toast.
        return (PermissionUtils.checkPermission(this, android.Manifest.permission.READ_PHONE_STATE) == android.content.pm.PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Finishes the enclosing activity on any intent it receives, without reading the intent's
     * contents.
     */
    protected class QuitActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }

    }

    /**
     * Can be called when no dialog exists or it is already hidden. It leaves loadingDialog set.
     */
    public void hideLoadingDialog() {
        if(loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Tip titles and messages are loaded once in onCreate so the request callback can show them
     * without reading resources. Each tip pairs with one reply code in registerNetworkReceiver.
     */
    String titleOk;
    String titleFail;
    String tipsNotLogin;
    String tipsOk;
    String tipsNotBind;
    String tipsNotInclude;
    String tipsApplied;
    String tipsOver;
    String tipsGot;
    String networkFailedTips;
    /**
     * Loading dialog shown while a reward request runs. unregisterNetworkReceiver creates it, and
     * hideLoadingDialog dismisses it from the request callback or from onDestroy.
     */
    public Dialog loadingDialog;
    /**
     * Sends the reward request for this device's IMEI and handles the callback. A network error,
     * or a reply without a code, shows the network-failed tip. An expired sid reissues this same
     * request only when the message is "refresh sid success". Otherwise the code picks the tip:
     * "0" gives the success title with tipsOk. "1" to "5" and "-1" give the fail title with
     * tipsNotBind, tipsNotInclude, tipsApplied, tipsOver, tipsGot and tipsNotLogin in that order.
     * Any other code only hides the dialog.
     */
    public void registerNetworkReceiver() {
        String imeiString = DeviceId.getImei(applicationContext);
        PurchaseStates requester = new PurchaseStates(applicationContext, PurchaseState.class);
        requestTask = requester.request(imeiString, new OnFinishSelectEventListener() {
            @Override
            public void onFinishSelectEvent(OnFinishSelectEvent event) {
                if (!event.networkError) {
                    if (event.sidExpired) {
                        if ("refresh sid success".equals(event.message)) {
                            // Reissuing leaves the loading dialog from unregisterNetworkReceiver
                            // open, so the retried request's callback is the one that hides it.
                            registerNetworkReceiver();
                        }
                    } else {
                        if (event.code != null) {
                            switch (event.code) {
                                case "1":
                                {
                                    hideLoadingDialog();
                                    DialogUtils.showPurchaseTip(context, titleFail, tipsNotBind);
                                }
                                    break;
                                case "2":
                                {
                                    hideLoadingDialog();
                                    DialogUtils.showPurchaseTip(context, titleFail, tipsNotInclude);
                                }
                                    break;
                                case "3":
                                {
                                    hideLoadingDialog();
                                    DialogUtils.showPurchaseTip(context, titleFail, tipsApplied);
                                }
                                    break;
                                case "4":
                                {
                                    hideLoadingDialog();
                                    DialogUtils.showPurchaseTip(context, titleFail, tipsOver);
                                }
                                    break;
                                case "5":
                                {
                                    hideLoadingDialog();
                                    DialogUtils.showPurchaseTip(context, titleFail, tipsGot);
                                }
                                    break;
                                // For example, a reply with code "0" dismisses the loading dialog
                                // and shows titleOk with tipsOk; this is the only branch that uses
                                // the success title.
                                case "0":
                                {
                                    hideLoadingDialog();
                                    DialogUtils.showPurchaseTip(context, titleOk, tipsOk);
                                }
                                    break;
                                case "-1":
                                {
                                    hideLoadingDialog();
                                    DialogUtils.showPurchaseTip(context, titleFail, tipsNotLogin);
                                }
                                    break;
                                default:
                                {
                                    hideLoadingDialog();
                                }
                                    break;
                            }
                        } else {
                            hideLoadingDialog();
                            DialogUtils.showPurchaseTip(context, titleFail, networkFailedTips);
                        }
                    }
                } else {
                    hideLoadingDialog();
                    DialogUtils.showPurchaseTip(context, titleFail, networkFailedTips);
                }
            }
        });
    }

    /**
     * Creates and shows the loading dialog for a reward request. A dialog still on screen is
     * dismissed first so two are never shown at once, and touches outside cannot close the new
     * one. onClick calls this before registerNetworkReceiver so the callback has a dialog to hide.
     */
    public void unregisterNetworkReceiver() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        loadingDialog = DialogUtils.createPurchaseRefreshDialog(this);
        if (loadingDialog != null) {
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_return_ll:
                onBackPressed();
                break;
            case R.id.identity_vertify_layout:
                // Opens authentication only for a user who is not yet real-name validated; for a
                // validated user the tap does nothing.
                if (!GameSdk.getInstance().isRealNameValidation(context)) {
                    openAuthentication();
                }
                break;
            case R.id.token_bind_layout:
                // Only the unbound state (1) opens password verification, and it passes the state
                // on in the same "BN_TEXT" extra.
                if (1 == this.tokenState) {
                    Intent intent = new Intent();
                    intent.putExtra("BN_TEXT", this.tokenState);
                    intent.setClass(this, VerifyPasswordActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.purchase_award_ask_tv:
                // The reward request requires real-name validation first; without it the tap only
                // shows a toast asking the user to verify.
                if (GameSdk.getInstance().isRealNameValidation(context)) {
                    // From Android 6.0, the phone permission is checked at runtime. If it is
                    // denied, it is requested with code 4 and no request is sent on this tap.
                    // Below 6.0 the permission is granted at install, so only connectivity is
                    // checked.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (PermissionUtils.isPhoneDenied(getApplicationContext())) {
                            PermissionUtils.requestPermissions(this, 4);
                        } else {
                            if (!NetworkUtils.isNetworkConnected(applicationContext)) {
                            DialogUtils.showPurchaseTip(context, titleFail, networkFailedTips);
                            }
                            else {
                            unregisterNetworkReceiver();
                            registerNetworkReceiver();
                            }
                        }
                    } else {
                        if (!NetworkUtils.isNetworkConnected(applicationContext)) {
                            DialogUtils.showPurchaseTip(context, titleFail, networkFailedTips);
                        }
                        else {
                            unregisterNetworkReceiver();
                            registerNetworkReceiver();
                        }
                    }
                }else {
                    Toast.makeText(context, R.string.go_to_vertify_tips, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_purchase_reward);
        this.context = this;
        applicationContext = context.getApplicationContext();
        this.tokenState = getIntent().getIntExtra("BN_TEXT", 1);
        userManager = new UserManager(applicationContext);
        titleOk = getResources().getString(R.string.purchase_reward_title_ok);
        titleFail = getResources().getString(R.string.purchase_reward_title_fail);
        tipsNotLogin = getResources().getString(R.string.purchase_reward_tips_not_login);
        tipsOk = getResources().getString(R.string.purchase_reward_tips_ok);
        tipsNotBind = getResources().getString(R.string.purchase_reward_tips_not_bind);
        tipsNotInclude = getResources().getString(R.string.purchase_reward_tips_not_include);
        tipsApplied = getResources().getString(R.string.purchase_reward_tips_applied);
        tipsOver = getResources().getString(R.string.purchase_reward_tips_over);
        tipsGot = getResources().getString(R.string.purchase_reward_tips_got);
        networkFailedTips = getResources().getString(R.string.network_failed_tips);

        // initViews reads tokenState, so the extra must be read above before this call.
        initToolbar();
        initViews();
        registerQuitActionReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Tears down in reverse order of setup: first the quit receiver, then the outstanding
        // reward request, then any loading dialog still on screen.
        unregisterQuitActionReceiver();
        if(requestTask != null) {
            requestTask.cancel();
            requestTask = null;
        }
        hideLoadingDialog();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 4:
                // Nothing happens when every result is granted; the user taps the ask button again
                // to send the request. If READ_PHONE_STATE is still not granted, a
                // PermissionHintDialog with argument 2 is shown; otherwise a toast asks for the
                // phone permission.
                if (!PermissionUtils.allGranted(grantResults)) {
                    Logger.debug("grantResults = " + PermissionUtils.allGranted(grantResults));
                    Logger.debug("isNeverAskAgain = " + isPhonePermissionGranted());
                    if (!isPhonePermissionGranted()) {
                        PermissionHintDialog hintDialog = new PermissionHintDialog(this, 2);
                        hintDialog.show();
                    } else {
                        Toast.makeText(this, R.string.request_phone_permission_hint, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The identity label depends on storage access. When storage is not denied, it follows
        // GameSdk's real-name validation. When storage is denied, it shows verified only if the
        // saved user has a non-empty avatar. With no saved user, the label keeps its previous
        // text. Because this runs in onResume, the label is refreshed after returning from
        // AuthenticationActivity.
        UserProfile user = null;
        if(userManager != null) {
            user = userManager.loadUser();
        }
        if(!PermissionUtils.isStorageDenied(context)) {
            if(GameSdk.getInstance().isRealNameValidation(context)) {
                identityStateTv.setText(R.string.bind_vertify_ok);
            } else {
                identityStateTv.setText(R.string.go_to_vertify);
            }
        }else if(user != null) {
            if(!TextUtils.isEmpty(user.getAvatar())) {
                identityStateTv.setText(R.string.bind_vertify_ok);
            } else {
                identityStateTv.setText(R.string.go_to_vertify);
            }
        }
    }
}
