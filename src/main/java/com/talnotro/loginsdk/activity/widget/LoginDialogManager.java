/*
 * Routes each login-related screen request to a single web-based login activity and chooses the
 * page by putting a hash route in the "sub_url" intent extra. Every show method first checks that
 * the context is a running Activity. It then builds an Intent and passes it to startLoginActivity,
 * which notifies the SDK manager before starting the activity. Apart from the progress dialog, the
 * web-view dialog is the only dialog built here, and at most one of it is shown at a time. The
 * dismiss methods act on held dialog references, and clearDialogs drops all of them.
 */
package com.talnotro.loginsdk.activity.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;

import com.talnotro.loginsdk.UFOGameSdkManager;
import com.talnotro.loginsdk.activity.UFOGameLoginWebActivity;
import com.talnotro.loginsdk.activity.widget.dialog.UFOGameAccountInformationDialog;
import com.talnotro.loginsdk.activity.widget.dialog.UFOGameFindAccountAccordEmailDialog;
import com.talnotro.loginsdk.activity.widget.dialog.UFOGameFindAccountAccordPhoneDialog;
import com.talnotro.loginsdk.activity.widget.dialog.UFOGameFindAccountDialog;
import com.talnotro.loginsdk.activity.widget.dialog.UFOGameLoginSubDialog;
import com.talnotro.loginsdk.activity.widget.dialog.UFOGameRegisterDialog;
import com.talnotro.loginsdk.activity.widget.dialog.UFOGameUpdateEmailDialog;
import com.talnotro.loginsdk.activity.widget.dialog.UFOGameUpdatePhoneDialog;
import com.talnotro.loginsdk.activity.widget.dialog.UFOGameWebviewDialog;
import com.talnotro.loginsdk.open.ResultCallback;
import com.talnotro.loginsdk.resource.ResourceUtil;
import com.talnotro.loginsdk.user.UFOGameLoginUserInfo;
import com.talnotro.loginsdk.user.UserProfile;
import com.talnotro.loginsdk.util.Logger;
import com.talnotro.loginsdk.util.StringUtils;

public class LoginDialogManager {

    private boolean destroyed;

    private UFOGameLoginSubDialog subDialog;

    private UFOGameRegisterDialog registerDialog;

    private UFOGameFindAccountDialog findAccountDialog;

    private UFOGameFindAccountAccordPhoneDialog findPhoneDialog;

    private UFOGameFindAccountAccordEmailDialog findEmailDialog;

    private UFOGameUpdatePhoneDialog updatePhoneDialog;

    private UFOGameUpdateEmailDialog updateEmailDialog;

    private UFOGameAccountInformationDialog accountInfoDialog;

    /**
     * Last dialog created by showWebViewDialog. Its showing state decides whether a new one may be
     * opened.
     */
    private UFOGameWebviewDialog webViewDialog;

    /**
     * Created eagerly at class load. The private constructor leaves getInstance as the only way to
     * reach it.
     */
    private static LoginDialogManager instance = new LoginDialogManager();

    private LoginDialogManager() {

    }

    public static LoginDialogManager getInstance() {
        return instance;
    }

    /**
     * Callers fill in only the route extras; this sets the target class. The SDK manager is
     * notified before the activity starts. Callers reach this only after isContextValid has
     * confirmed an Activity, so no new-task flag is needed to start it.
     */
    private void startLoginActivity(Context context, Intent intent) {
        intent.setClass(context, UFOGameLoginWebActivity.class);
        UFOGameSdkManager.getInstance().onLoginDialogOpened(context);
        context.startActivity(intent);
    }

    /**
     * Accepts only a non-null Activity that is not finishing. Any other context makes every show
     * method a no-op and makes createProgressDialog return null. The instanceof test already
     * rejects null.
     */
    private boolean isContextValid(Context context) {
        return context != null
                && context instanceof Activity
                && !((Activity) context).isFinishing();
    }

    public void showPayDialog(Context c) {
        if (isContextValid(c)) {
            Intent intent = new Intent();
            intent.putExtra("sub_url", "#/pay");
            startLoginActivity(c, intent);
        }
    }

    /**
     * The user-info and auto-login arguments are not put into the intent, so the sign-in route
     * opens the same way whatever they are.
     */
    public void showLoginDialog(final Context c, UFOGameLoginUserInfo virtputAccount, final boolean doAutoLogin) {
        Logger.getInstance().debug("UFOGameLoginDialog", "[showLoginDialog]");
        if (isContextValid(c)) {
            Intent intent = new Intent();
            intent.putExtra("sub_url", "#/signin");
            startLoginActivity(c, intent);
        }
    }

    /**
     * Opens the phone or email edit route through the matching update method. The context is
     * checked here and again by the chosen method.
     */
    public void showCheckPasswordDialog(final Context context, final UFOGameLoginUserInfo loginUserInfo,
                                        final boolean isPhone, final boolean isChangePassword, final ResultCallback<String> callback) {
        Logger.getInstance().debug("UFOGameLoginDialog", "[showCheckPasswordDialog]");
        if (isContextValid(context)) {
            if (isPhone) {
                showUpdatePhoneDialog(context, loginUserInfo, isChangePassword, callback);
            } else {
                showUpdateEmailDialog(context, loginUserInfo, isChangePassword, callback);
            }
        }
    }

    /**
     * Only the type=phone route is sent. The user info, change-password flag and callback are not
     * forwarded, and this method never invokes the callback.
     */
    public void showUpdatePhoneDialog(final Context c, final UFOGameLoginUserInfo loginUserInfo,
                                      final boolean isChangePassword, final ResultCallback<String> callback) {
        Logger.getInstance().debug("UFOGameLoginDialog", "[showUpdatePhoneDialog]");

        if (isContextValid(c)) {
            Intent intent = new Intent();
            intent.putExtra("sub_url", "#/edit?type=phone");
            startLoginActivity(c, intent);
        }
    }

    public void showUpdateEmailDialog(final Context c, final UFOGameLoginUserInfo loginUserInfo,
                                      final boolean isChangePassword, final ResultCallback<String> callback) {
        Logger.getInstance().debug("UFOGameLoginDialog", "[showUpdateEmailDialog]");
        if (isContextValid(c)) {
            Intent intent = new Intent();
            intent.putExtra("sub_url", "#/edit?type=email");
            startLoginActivity(c, intent);
        }
    }

    public void showAccountInformationDialog(Context c, UserProfile userProfile) {
        Logger.getInstance().debug("UFOGameLoginDialog", "[showAccountInformationDialog]");
        if (isContextValid(c)) {
            Intent intent = new Intent();
            intent.putExtra("sub_url", "#/show");
            startLoginActivity(c, intent);
        }
    }

    /**
     * Opens a new dialog only when the context is valid, the URL is non-empty and no earlier
     * web-view dialog is still showing. A dismissed one is replaced by a fresh instance. Example:
     * a second call while the first dialog is visible does nothing.
     */
    public void showWebViewDialog(final Context c, final String url) {
        Logger.getInstance().debug("UFOGameLoginDialog", "[showWebViewDialog]");

        if (isContextValid(c)
                && (webViewDialog == null || !webViewDialog.isShowing())
                && !StringUtils.isEmpty(url)) {
            webViewDialog = null;
            webViewDialog = new UFOGameWebviewDialog(c);
            webViewDialog.showUrl(url);
        }
    }

    /**
     * isChangePassword selects the route, type=reset or type=find, and is also sent as the boolean
     * extra isResetPassword. The username and isPhone arguments are not passed on.
     */
    public void showFindAccountDialog(final Context context, final String username, final boolean isPhone, final boolean isChangePassword) {
        Logger.getInstance().debug("UFOGameLoginDialog", "[showFindAccountDialog]");
        if (isContextValid(context)) {
            Intent intent = new Intent();
            if (isChangePassword) {
                intent.putExtra("sub_url", "#/forget?type=reset");
            } else {
                intent.putExtra("sub_url", "#/forget?type=find");
            }

            intent.putExtra("isResetPassword", isChangePassword);
            startLoginActivity(context, intent);
        }
    }

    public void showRegisterDialog(final Context c, final boolean isPhone) {
        Logger.getInstance().debug("UFOGameLoginDialog", "[showRegisterDialog]");
        if (isContextValid(c)) {
            Intent intent = new Intent();
            intent.putExtra("sub_url", "#/signup");
            startLoginActivity(c, intent);
        }
    }

    /**
     * Returns null for an invalid context, so callers must null-check before showing it. The
     * dialog cannot be cancelled by back or by an outside touch, so code must dismiss it. Its
     * theme and message are looked up by resource name at runtime.
     */
    public ProgressDialog createProgressDialog(Context c) {
        ProgressDialog dialog = null;
        if (isContextValid(c)) {
            dialog = new ProgressDialog(c, ResourceUtil.getStyleId(c, "UFOGameLoginProcessDialogTheme"));
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage(c.getString(ResourceUtil.getStringId(c, "ufogame_login_wait")));
        }

        return dialog;
    }

    /**
     * Each dismiss method does nothing when its reference is null. Dismissing does not clear the
     * reference; clearDialogs does that.
     */
    public void dismissLoginDialog() {
        Logger.getInstance().debug("UFOGameLoginDialog", "[dismissLoginDialog]");
        if (subDialog != null) {
            subDialog.dismiss();
        }
    }

    public void dismissRegisterDialog() {
        Logger.getInstance().debug("UFOGameLoginDialog", "[dismissRegisterDialog]");
        if (registerDialog != null) {
            registerDialog.dismiss();
        }
    }

    /**
     * Acts only on the phone-based find-account reference.
     */
    public void dismissFindAccountDialog() {
        Logger.getInstance().debug("UFOGameLoginDialog", "[dimissFindAccountDialog]");
        if (findPhoneDialog != null) {
            findPhoneDialog.dismiss();
        }
    }

    public void dismissUpdatePhoneDialog() {
        Logger.getInstance().debug("UFOGameLoginDialog", "[dismissUpdatePhoneDialog]");
        if (updatePhoneDialog != null) {
            updatePhoneDialog.dismiss();
        }
    }

    public void dismissUpdateEmailDialog() {
        Logger.getInstance().debug("UFOGameLoginDialog", "[dismissUpdateEmailDialog]");
        if (updateEmailDialog != null) {
            updateEmailDialog.dismiss();
        }
    }


    /**
     * Only sets the flag. No dialog is dismissed or cleared here.
     */
    public void markDestroyed() {
        destroyed = true;
    }

    /**
     * Drops every held reference without dismissing anything, so a dialog on screen stays visible.
     * Call the dismiss methods first if dialogs must close. Afterwards showWebViewDialog treats
     * the web-view slot as free.
     */
    public void clearDialogs() {
        subDialog = null;
        registerDialog = null;
        findAccountDialog = null;
        findPhoneDialog = null;
        findEmailDialog = null;
        accountInfoDialog = null;
        webViewDialog = null;
        updatePhoneDialog = null;
        updateEmailDialog = null;
    }

}
