package com.talnotro.sugarcity.common.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.talnotro.loginsdk.GameSdk;
import com.talnotro.loginsdk.open.ResultCallback;
import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.controller.MyGames.MyGamesHelper;
import com.talnotro.sugarcity.database.greendao.manager.MyGameManager;
import com.talnotro.sugarcity.database.greendao.manager.UserManager;
import com.talnotro.sugarcity.model.app.App;
import com.talnotro.sugarcity.view.activity.MyGamesActivity;
import com.talnotro.sugarcity.view.activity.MyPointsActivity;

/**
 * Builds and shows the app's modal dialogs from a caller's Context. Each static method creates its
 * own AlertDialog and hands the user's choice back in one of several ways: starting an activity,
 * calling Utils, MyGamesHelper or GameSdk, or sending numbered messages to a caller's Handler (0
 * and 1 from the update dialog, 4 from exchange confirm, 5 from gift code). Three methods first
 * check Utils.isActivityAlive and do nothing, or return null, when it is false. No state is kept
 * between calls.
 */
public class DialogUtils {
    /**
     * Shown when points fall short. The positive button opens MyPointsActivity, and the negative
     * button only closes the dialog.
     */
    public static void showNotEnoughDialog(final  Context context){
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setMessage(context.getResources().getText(R.string.gift_dialog_not_enough_content))
                .setPositiveButton(context.getResources().getText(R.string.gift_dialog_btn_learn_more), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(context, MyPointsActivity.class));
                    }
                })
                .setNegativeButton(context.getResources().getText(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                    // Left empty because AlertDialog buttons already dismiss the dialog after
                    // their listener runs.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        dialog.create().show();
    }

    public static void showGooglePlayDialog(final Context context, final App app) {
        // Built before the alive check, so a null app throws here even when the activity is gone.
        final String uri = "market://details?id=" + app.getPackageName();
        if (!Utils.isActivityAlive(context)) {
            return;
        }

        // There are three paths. A non-partner channel goes straight to Utils.onAppItemClick.
        // Under a monkey test run nothing happens. Otherwise the stored
        // "CONFIG_NEVER_GP_DIALOG_SHOW" flag decides between opening the market link at once and
        // asking first through MyGamesHelper's dialog.
        if (!Utils.isPartnerChannel(context)) {
            Utils.onAppItemClick(context, app);
        } else if (ActivityManager.isUserAMonkey()) {
            return;
        } else {
            boolean hasCheckestruesetting = Utils.getPrefBoolean(context,
                    "UFOGAMES", "CONFIG_NEVER_GP_DIALOG_SHOW", false);
            if (hasCheckestruesetting) {
                Utils.onPackageAppClick(context, uri, app);
            } else {
                MyGamesHelper.GoogleDialogCallback callback = new MyGamesHelper.GoogleDialogCallback() {
                    @Override
                    public void onPositiveClick() {
                        // Checked again at click time, because the test runner can press the
                        // button after the dialog is up.
                        if (ActivityManager.isUserAMonkey()) {
                            return;
                        }
                        Utils.onPackageAppClick(context, uri, app);
                    }
                };

                MyGamesHelper.createGooglePlayDialog(context, callback).show();
            }
        }
    }

    /**
     * The dialog cannot be cancelled by back or by an outside touch, so the user can only leave
     * through one of the two buttons. The handler gets 0 for confirm or 1 for cancel, one message
     * per dialog shown.
     */
    public static void showUpdateDialog(final Context context, final String content, final Handler handler) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_check_version, null);
        ((TextView) view.findViewById(R.id.newversion)).setText(content);
        TextView positiveButton = (TextView) view.findViewById(R.id.select_ok);
        TextView negativeButton = (TextView) view.findViewById(R.id.select_cancel);
        // Below API 21 the builder receives -1 instead of the custom theme id.
        int targetApiVersion = -1;
        if (Build.VERSION.SDK_INT >= 21) {
            targetApiVersion = R.style.CustomAlertDialogTheme;
        }
        final android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(context, targetApiVersion).setView(view).create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Attaching listeners after show still works, because they sit on views inside the
        // inflated layout, not on dialog buttons.
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The message is queued before dismiss, so the handler runs after this click
                // returns.
                handler.sendEmptyMessage(0);
                dialog.dismiss();
            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handler.sendEmptyMessage(1);
                dialog.dismiss();
            }
        });
    }

    /**
     * Shows a purchase outcome with result as title and tips as body. Unlike the update dialog it
     * keeps the default cancelable behaviour, so back also closes it.
     */
    public static void showPurchaseTip(Context context, String result, String tips) {
        if (!Utils.isActivityAlive(context)) {
            return;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.layout_purchase_tip, null);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView t = (TextView) view.findViewById(R.id.tips);
        TextView ok = (TextView) view.findViewById(R.id.ok);
        title.setText(result);
        t.setText(tips);
        int targetApiVersion = -1;
        if (Build.VERSION.SDK_INT >= 21) {
            targetApiVersion = R.style.CustomAlertDialogTheme;
        }
        final android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(context, targetApiVersion).setView(view).create();
        dialog.show();
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    public static void showOutOfDataDialog(Context context){
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setMessage(context.getResources().getText(R.string.mygames_out_of_data))
                .setPositiveButton(context.getResources().getText(R.string.dialog_select), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        dialog.create().show();
    }

    /**
     * Returns the dialog unshown so the caller controls show and dismiss. Callers must handle the
     * null returned when the activity is not alive.
     */
    public static Dialog createPurchaseRefreshDialog(Context context){
        if (!Utils.isActivityAlive(context)) {
            return null;
        }

        View view = LayoutInflater.from(context).inflate(R.layout.layout_purchase_refresh, null);
        Dialog dialog = new android.app.AlertDialog.Builder(context).setView(view).create();
        return dialog;
    }

    public static void showRegisterDialog(final Context context) {
        UserManager userManager = new UserManager(context);
        // Takes the stored user's nickname, or "" when no user is stored, to compare later with
        // the SDK user id after registration.
        String visitorUserId = userManager.loadUser() != null ? userManager.loadUser().getNickname() : "";

        final String userId = visitorUserId;
        final ResultCallback callback = new ResultCallback<String>() {
            @Override
            public void onResult(int errorCode, String data) {
                // errorCode 0 counts as success. In order, it clears unfinished games, replaces
                // the stored users with the SDK's user info, broadcasts
                // "action_switch_account_success" and resets sync state. Any other code only shows
                // the no_data toast.
                if (errorCode == 0) {
                    MyGameManager myGameManager = new MyGameManager(context);
                    myGameManager.clearUnfinished();

                    Log.d("showRegisterDialog", "callback: SUCCESS");
                    UserManager userManager = new UserManager(context);
                    if (userManager != null) {
                        userManager.clearUsers();
                        userManager.saveLoginUser(GameSdk.getInstance().getUserInfo(context));
                    }
                    Intent intent = new Intent("action_switch_account_success");
                    context.sendBroadcast(intent);

                    // userId is never null here, so Utils.debugEnabled is set whenever the earlier
                    // nickname differs from the SDK's new user id, including the "" case.
                    if (userId != null && !userId.equals(GameSdk.getInstance().getUserId(context))) {
                        Utils.debugEnabled = true;
                    }

                    // reset the last sync time
                    Utils.setPrefLong(context, "UFOGAMES",
                            "last_sync_time", 0L);
                    // Together with the zeroed "last_sync_time" above, this re-enables automatic
                    // updates after the account switch.
                    Utils.setAutoUpdateEnabled(true);
                } else {
                    Toast.makeText(context, context.getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                }
            }
        };

        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setMessage(context.getResources().getText(R.string.ask_visitor_for_register))
                .setPositiveButton(context.getResources().getText(R.string.dialog_select), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (ActivityManager.isUserAMonkey()) {
                            return;
                        }
                        // Casts the context to Activity, so a non-Activity context throws
                        // ClassCastException at click time.
                        GameSdk.getInstance().userRegister((Activity) context, callback);
                    }
                })
                .setNegativeButton(context.getResources().getText(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alertDialog = dialog.create();

        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
    }

    /**
     * Tells the user data was synchronized. OK opens MyGamesActivity with extra_tab "unfinished",
     * and cancel only closes the dialog.
     */
    public static void showSyncDialog(final Context context) {
        String message = context.getString(R.string.data_synchorzied);
        String ok = context.getString(android.R.string.ok);
        String cancel = context.getString(android.R.string.cancel);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setNegativeButton(cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        builder.setPositiveButton(ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        Intent intent = new Intent();
                        intent.putExtra("extra_tab", "unfinished");
                        intent.setClass(context, MyGamesActivity.class);
                        context.startActivity(intent);
                    }
                });

        Dialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Asks before points are spent on a gift or card; OK sends message 4 to the handler.
     */
    public static void showExchangeConfirm(Context context, String points, final Handler handler) {
        new AlertDialog.Builder(context)
                .setMessage(context.getString(R.string.gift_exchange_confirm, points))
                .setPositiveButton(R.string.dialog_select, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With a null handler, confirming only closes the dialog. Cancel has no
                        // listener and also just closes it.
                        if (handler != null) {
                            handler.sendEmptyMessage(4);
                        }
                    }
                })
                .setNegativeButton(R.string.dialog_cancel, null)
                .create().show();
    }

    /**
     * Shows an exchanged code. The handler, if any, gets message 5 with the code under "excCode";
     * the code can be copied, and a game gift's game opened.
     */
    public static void showGiftCode(final Context context, final String code, final String packageName, Handler handler) {
        // Message 5 is sent before the dialog appears, so the handler gets the code even if the
        // user never copies it. obtainMessage binds the message to this handler.
        if (handler != null) {
            Message message = handler.obtainMessage(5);
            Bundle data = new Bundle();
            data.putString("excCode", code);
            message.setData(data);
            handler.sendMessage(message);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(R.string.gift_exchange)
                .setMessage(code)
                .setPositiveButton(R.string.gift_copy_code, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ClipboardManager clipboard = (ClipboardManager)
                                context.getSystemService(Context.CLIPBOARD_SERVICE);
                        // The copy goes under the label "code". The dialog then closes, since it
                        // is an AlertDialog button.
                        clipboard.setPrimaryClip(ClipData.newPlainText("code", code));
                        Toast.makeText(context, R.string.copy_toast_str, Toast.LENGTH_SHORT).show();
                    }
                });
        // The open-game button exists only for a non-null package. getLaunchIntentForPackage
        // returns null when the package is not installed or has no launcher entry, and then the
        // click does nothing.
        if (packageName != null) {
            builder.setNegativeButton(R.string.gift_open_game, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent launch = context.getPackageManager().getLaunchIntentForPackage(packageName);
                    if (launch != null) {
                        context.startActivity(launch);
                    }
                }
            });
        }
        builder.create().show();
    }

    /**
     * A game gift needs its game installed: offers the download (or its current step).
     */
    public static void showTaskDialog(Context context, ape.game.download.status.Stats.ENUM stats,
                                      final com.talnotro.sugarcity.controller.download.TaskBuilder taskBuilder, String appId) {
        new AlertDialog.Builder(context)
                .setMessage(R.string.gift_install_first)
                .setPositiveButton(R.string.dialog_select, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // OK delegates to the caller's prepared TaskBuilder. With a null builder,
                        // OK only closes the dialog.
                        if (taskBuilder != null) {
                            taskBuilder.onClick();
                        }
                    }
                })
                .setNegativeButton(R.string.dialog_cancel, null)
                .create().show();
    }

}
