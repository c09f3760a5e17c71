/*
 * Runs a lucky-wheel draw screen: it shows the wheel image for the current activity, first from
 * the local database cache and then from the server, and lets the user spin it. A start tap checks
 * the network, the daily-limit flag and the activity state, then starts a long linear spin while
 * the draw result is requested. The response arms RollAnimationListener and replaces the spin with
 * a decelerating rotation that lands on the returned sector; when that ends, the result is shown
 * and the draw count is fetched again. uiHandler carries view work: message 1 re-targets the
 * wheel, and message 3 chooses which of the wheel, empty and no-network layouts is visible. The
 * "exceed_time" preferences hold the daily-limit flag and the date it was set, and onDestroy
 * cancels pending requests and detaches the handler and receiver.
 */
package com.talnotro.sugarcity.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnotro.sugarcity.common.Logger;
import com.talnotro.loginsdk.GameSdk;
import com.talnotro.loginsdk.open.ResultCallback;
import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.base.event.OnFinishSelectEvent;
import com.talnotro.sugarcity.base.event.OnFinishSelectEventListener;
import com.talnotro.sugarcity.common.task.TaskHandle;
import com.talnotro.sugarcity.common.utils.BitmapUtils;
import com.talnotro.sugarcity.common.utils.DialogUtils;
import com.talnotro.sugarcity.common.utils.NetworkUtils;
import com.talnotro.sugarcity.common.utils.ToastUtils;
import com.talnotro.sugarcity.common.utils.Utils;
import com.talnotro.sugarcity.controller.service.GameCenterService;
import com.talnotro.sugarcity.database.greendao.manager.ActivityStateManager;
import com.talnotro.sugarcity.model.activity.ActivityState;
import com.talnotro.sugarcity.model.activity.ActivityStates;

import java.util.List;

public class DiscoverActivity extends AppCompatActivity {
    private final String TAG = "DiscoverActivity";

    /**
     * Holds this activity as a Context, for toasts, dialogs and broadcasts that need the activity
     * rather than the application.
     */
    private Context activity;
    /**
     * Application context, used for preferences, network checks, toasts and the request objects.
     */
    private Context appContext;
    private SimpleDraweeView mainWheel;
    private LinearLayout foundNothingLayout, luckyPanLayout, luckLayout;
    private TextView startButton;
    private TextView giftResultText;
    private TextView rulesText;
    private ImageView pointImage;

    /**
     * True from the moment a draw starts until the stopping animation ends; onStartClick refuses a
     * new draw while it is set.
     */
    private boolean isRolling = false;
    private SwipeRefreshLayout swipeRefreshLayout;

    private View noInternetView;

    /**
     * The three request handles are kept only so onDestroy can cancel whatever is still in flight.
     */
    private TaskHandle prizeCountRequest;
    private TaskHandle belongAreaRequest;
    private TaskHandle activityStateRequest;

    /**
     * Set from the first cached row in loadData or from a deployed server response;
     * actionWithActivityState does nothing while it is null.
     */
    private ActivityState currentActivityState;
    private ActivityStateManager stateManager;

    /**
     * 8个等分，0为第一等分
     */
    private int[] sectorAngles = {0, 0 + 45, 0 + 45 * 2, 0 + 45 * 3, 0 + 180, 0 + 45 * 5, 0 + 45 * 6, 0 + 45 * 7};
    /**
     * Start angle of the current spin: 45 * (9 - prizeIndex), so 360 for the default prizeIndex 1.
     */
    private int currentRotation = 0;
    /**
     * One-based sector index from the server's "belongArea"; it sets where the next spin starts
     * and where a stop lands.
     */
    private int prizeIndex = 1;
    /**
     * Fields 80 to 82 hold the last draw response and are read by the animation listener when the
     * stop animation ends.
     */
    private String point;
    private int activityStateCode;
    private boolean drawnPrize;
    RotateAnimation wheelAnimation;
    private RollAnimationListener rollListener;
    /**
     * Message code that makes uiHandler recompute layout visibility from the database cache.
     */
    private final int updateViewMessage = 3;
    /**
     * Set only when the server reports the activity as deployed; while false, a pull-to-refresh
     * requests the activity state again.
     */
    private boolean activityDeployed = false;

    /**
     * rollState drives the draw: -1 idle, 0 spinning while waiting for the result, 1 decelerating
     * toward the result sector.
     */
    public class RollAnimationListener implements Animation.AnimationListener {
        private int rollState = -1;
        private boolean isPrize = false;
        private boolean showResult = false;

        /**
         * Returns the listener to idle so a later animation end, such as the wheel's next stop,
         * does not repeat the result.
         */
        private void reset() {
            this.rollState = -1;
            this.isPrize = false;
            this.showResult = false;
        }

        public void setRollState(int state) {
            this.rollState = state;
        }

        public void setPrize(boolean isPrize) {
            this.isPrize = isPrize;
        }

        public void setShowResult(boolean showResult) {
            this.showResult = showResult;
        }

        @Override
        public void onAnimationStart(Animation arg0) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation arg0) {
            Logger.log("onAnimationEnd: rollState:" + rollState);
            // The five-million-millisecond spin only ends here if no result has stopped it; the
            // state moves to 1 and message 1 rotates the wheel to the current prizeIndex.
            if (rollState == 0) { // 跳转请求
                rollState = 1;
                uiHandler.sendEmptyMessage(1);
            } else if (rollState == 1) { // 请求结果完毕
                Log.d(TAG, "onAnimationEnd: show:" + showResult);
                // Failed requests stop the wheel with showResult false, so only a successful
                // response produces a toast or dialog.
                if (showResult) {
                    showResult(activityStateCode, point, isPrize);
                }

                // Clearing the listener and isRolling re-enables the start button, and the count
                // is fetched again because the draw may have used up the daily limit.
                reset();
                isRolling = false;
                fetchPrizeCount(true);
            }
        }
    }

    /**
     * 切换账号更新请求
     */
    private BroadcastReceiver switchAccountReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The country is stored only when the new account has a non-empty one, so an empty
            // value keeps the previous setting.
            if (action.equals("action_switch_account_success")) {
                Logger.log("onReceive: ACTION_SWITCH_ACCOUNT_SUCCESS");

                String countryCode = GameSdk.getInstance().getUserInfo(activity).getCountry();
                Logger.log("onReceive countryCode:" + countryCode);
                if (countryCode != null && !countryCode.equals("")) {
                    Utils.saveCountry(activity, countryCode);
                }

                swipeRefreshLayout.setRefreshing(true);
                // Clearing the flag lets a later pull-to-refresh request the activity state for
                // the new account as well.
                activityDeployed = false;
                fetchPrizeCount(true);
                fetchActivityState();
            }
        }
    };

    /**
     * Builds an ActivityState from server fields; the bannderUrl argument becomes the wheel image
     * URL.
     */
    private ActivityState createActivityState(String activityId, String activityName, String bannderUrl, String state,
                                              String drawDesc) {
        ActivityState activityState = new ActivityState();
        // 活动id
        activityState.setActivityId(activityId);
        // 活动标题
        activityState.setActivityName(activityName);
        // 轮盘url
        activityState.setActivityUrl(bannderUrl);
        // 活动状态
        activityState.setActivityState(state);
        // 抽奖描述
        activityState.setDrawDesc(drawDesc);

        return activityState;
    }

    /**
     * 转动圆盘
     */
    private void rotateToSector(int item) {
        Log.d(TAG, "item = " + item);
        // With item 1 the target is (9 - 1) * 360 / 8 + 360 = 720 degrees; with item 3 it is 6 *
        // 360 / 8 + 360 = 630. The multiply runs before the integer divide, and one extra turn
        // adds motion before landing.
        wheelAnimation = new RotateAnimation(0, (sectorAngles.length - item + 1) * 360 / 8 + 360, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        wheelAnimation.setDuration(1500);
        // fillAfter keeps the wheel at the final angle, which equals the start angle
        // startSpinAnimation computes for the same prizeIndex, modulo 360.
        wheelAnimation.setFillAfter(true);
        // The shared listener, set to rollState 1 by stopWheel, reacts when this animation ends.
        wheelAnimation.setAnimationListener(rollListener);
        mainWheel.setAnimation(wheelAnimation);
        try {
            mainWheel.getAnimation().setInterpolator(this, android.R.anim.decelerate_interpolator);
        } catch (Exception e) {
            Log.d(TAG, "stopTarget exception");
        }
    }

    /**
     * state is the server's "state" code from the draw response; codes 2, 3 and 4 only toast when
     * isPrize is true, and the other handled codes act regardless.
     */
    private void showResult(int state, String point, boolean isPrize) {
        Logger.log("Discover-showResult,result:" + state);
        switch (state) {
            case 4:
                if (isPrize) {
                    ToastUtils.showToastResource(activity, R.string.congratulation_one_more_try,
                            Toast.LENGTH_SHORT);
                }
                break;
            case 2:
                if (isPrize) {
                    ToastUtils.showToastResource(activity, R.string.congratulation_get_card, Toast
                            .LENGTH_SHORT);
                }
                break;
            case 3:
                if (isPrize) {

                    // The point string from the response fills the format argument of the points
                    // message.
                    String formatString = activity.getText(R.string.congratulation_get_point).toString();
                    String message = String.format(formatString, point);
                    ToastUtils.showToastText(activity, message, Toast.LENGTH_SHORT);
                }

                // Sent for state 3 even without a prize, so other screens listening for
                // REFRESH_SUGAR_ACTION reload.
                sendRefreshBroadcast();
                break;
            case 6:
                ToastUtils.showToastResource(activity, R.string.sid_failed, Toast.LENGTH_SHORT);
                // The session id is refreshed with an empty callback; the user has to tap start
                // again to retry.
                GameSdk.getInstance().refreshSid(appContext, new ResultCallback<String>() {
                    @Override
                    public void onResult(int code, String result) {
                    }
                });
                break;

            case 8:
                ToastUtils.showToastResource(activity, R.string.activity_not_start, Toast.LENGTH_SHORT);
                break;
            case 10:
                DialogUtils.showRegisterDialog(activity);
                break;
            case 9:
                ToastUtils.showToastResource(activity, R.string.activity_exceed_three_time, Toast.LENGTH_SHORT);
                // Marks the daily limit as reached and stores today's date, which onCreate
                // compares to clear the flag on a later day.
                Utils.setPrefBoolean(appContext, "exceed_time", "exceed_time", true);
                Utils.setPrefString(appContext, "exceed_time", "exceed_date",
                        Utils.getDateStringOffset(0));
                giftResultText.setText(activity.getResources().getString(R.string.activity_exceed_three_time));
                break;
            case 11:
                DialogUtils.showNotEnoughDialog(activity);
                break;
            default:
                break;
        }
    }

    private void loadWheelImage(ActivityState state) {
        ControllerListener controllerListener = new ControllerListener() {
            @Override
            public void onRelease(String id) {
                Logger.log("onRelease");
            }

            @Override
            public void onSubmit(String id, Object callerContext) {
                Log.d(TAG, "===onSubmit====");

            }

            @Override
            public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                Log.d(TAG, "===onFinalImageSet====");
                // Runs once the wheel image is displayed: the preference and the ACTION_WHEEL_SHOW
                // broadcast report it, and the pointer only appears now so it never sits over an
                // empty wheel.
                Utils.setShowWheel(activity, true);
                activity.sendBroadcast(new Intent("ACTION_WHEEL_SHOW"));
                pointImage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onIntermediateImageFailed(String id, Throwable throwable) {
                Logger.log("onIntermediateImageFailed");
            }

            @Override
            public void onIntermediateImageSet(String id, Object imageInfo) {
                Logger.log("onIntermediateImageSet");
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                // On load failure the handler decides from the cache whether to show the wheel,
                // the empty layout or the no-network view; the handler is null after onDestroy.
                if(uiHandler != null){
                    uiHandler.sendEmptyMessage(updateViewMessage);
                }
                Logger.log("onFailure");
            }
        };

        AbstractDraweeController controller = Fresco
                .newDraweeControllerBuilder()
                .setUri(state.getActivityUrl())
                .setControllerListener(controllerListener).build();
        mainWheel.setController(controller);
    }

    /**
     * 停止圆盘旋转.
     *
     * @param item     目标奖品位置
     */
    private void stopWheel(boolean hasPrize, int item, boolean showResult) {
        Log.d(TAG, "stopWhell: isPrize:" + hasPrize + " ,which:" + item + " ,show:" + showResult);
        // The listener is armed before the stopping animation starts, so its end shows the outcome
        // with these values.
        rollListener.setRollState(1);
        rollListener.setPrize(hasPrize);
        rollListener.setShowResult(showResult);
        rotateToSector(item);
    }

    /**
     * 获取活动抽奖次数.
     */
    private void fetchPrizeCount(final boolean first) {

        // The first flag is only passed on when the request is repeated after a session refresh.
        prizeCountRequest = new ActivityStates(appContext, ActivityState.class).fetchPrizeCount(GameSdk
                .getInstance().getSid(), new OnFinishSelectEventListener() {

            @Override
            public void onFinishSelectEvent(OnFinishSelectEvent event) {
                if (event.networkError) {
                    Logger.log("getPrizeCount-network failed");
                } else if (event.sidExpired) {
                    // refresh the sid

                    if ("refresh sid success".equals(event.message)) {
                        fetchPrizeCount(first);
                    }
                } else {
                    JSONObject joson = null;
                    try {
                        joson = JSONObject.parseObject(event.xml);
                        if (joson == null) {
                            return;
                        }
                    } catch (Exception e1) {
                        Logger.log("getPrizeCount-parse object failed:" + e1.toString());
                        return;
                    }
                    String code = joson.getString("code");
                    String msg = joson.getString("msg");
                    if (code != null && code.equals("0")) {
                        String limit = joson.getString("limit");
                        if (limit != null) {
                            // A limit of "10" sets the daily-limit flag with today's date; a lower
                            // number clears it and writes "20000000", the same default onCreate
                            // reads, so the flag stays off. Values above 10 leave the preferences
                            // as they are.
                            if (limit.equals("10")) {
                                Utils.setPrefBoolean(appContext, "exceed_time", "exceed_time", true);
                                Utils.setPrefString(appContext, "exceed_time", "exceed_date",
                                        Utils.getDateStringOffset(0));
                            } else if (Integer.parseInt(limit) < 10) {
                                Utils.setPrefBoolean(appContext, "exceed_time", "exceed_time", false);
                                Utils.setPrefString(appContext, "exceed_time", "exceed_date",
                                        "20000000");
                            }
                        }
                    } else {
                        Logger.log("getPrizeCount-server failed, code = " + code
                                + " msg = " + msg);
                    }
                }
            }
        });

    }

    private void bindBackButton() {
        ImageView backIV = (ImageView) findViewById(R.id.back_image_iv);
        backIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initViews() {
        // no prize
        foundNothingLayout = (LinearLayout) findViewById(R.id.found_nothing_layout);
        luckLayout = (LinearLayout) findViewById(R.id.luck_layout);
        // rules
        rulesText = (TextView) findViewById(R.id.rules);
        // net failed view
        noInternetView = (View) findViewById(R.id.list_empty_no_internet_view);
        // wheel part
        luckyPanLayout = (LinearLayout) findViewById(R.id.lucky_pan_layout);

        giftResultText = (TextView) findViewById(R.id.tv_gift_result);
        // The decoded bitmaps back the wheel panel and the pointer; the pointer stays hidden until
        // the wheel image has been set.
        luckyPanLayout.setBackground(new BitmapDrawable(BitmapUtils.decodeBitmap(activity, R.drawable
                .bg_lucky_pan)));
        startButton = (TextView) findViewById(R.id.button);
        pointImage = (ImageView) findViewById(R.id.point);
        mainWheel = (SimpleDraweeView) findViewById(R.id.main_wheel);
        pointImage.setImageDrawable(new BitmapDrawable(BitmapUtils.decodeBitmap(activity, R.drawable
                .point)));
        pointImage.setVisibility(View.GONE);
        // swipeRefreshLayout
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.discover_swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.tab_discover_color);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (NetworkUtils.isNetworkConnected(appContext)) {
                    // Only fetches while the activity is not yet known as deployed; the fetch
                    // callback stops the spinner itself, and in the deployed case it is stopped
                    // here.
                    if (!activityDeployed) {
                        fetchActivityState();
                    }

                    if (activityDeployed) {
                        hideRefreshing();
                    }
                } else {
                    hideRefreshing();
                    ToastUtils.showToastResource(appContext, R.string.network_failed, Toast.LENGTH_SHORT);
                }
                Logger.log("initview");
                // Visibility is recomputed on every pull, using the cache as it is at this moment.
                if(uiHandler != null){
                    uiHandler.sendEmptyMessage(updateViewMessage);
                }
            }
        });

        // bind start button click action
        bindStartButton();
    }

    private void loadData() {
        List<ActivityState> activityListInDB = stateManager.getAllActivityStates();
        Logger.log("getData: activityListInDB:" + activityListInDB.size());
        if (activityListInDB == null || activityListInDB.size() == 0) {
            // Posting to the view queue runs the spinner change after layout, and it is shown only
            // when a fetch is about to happen.
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    if (NetworkUtils.isNetworkConnected(appContext)) {
                        swipeRefreshLayout.setRefreshing(true);
                    }
                }
            });
        }

        // Cached data fills the rules and wheel at once, before the server answers.
        if (activityListInDB.size() > 0) {
            currentActivityState = activityListInDB.get(0);
            rulesText.setText(currentActivityState.getDrawDesc());
            loadWheelImage(currentActivityState);
        }
        if (NetworkUtils.isNetworkConnected(appContext)) {

            // The server fetch starts one second after creation; onDestroy removes this runnable
            // if the screen closes first.
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    fetchActivityState();
                }
            }, 1000);
        } else {
            Logger.log("getData");
            if(uiHandler != null){
                uiHandler.sendEmptyMessage(updateViewMessage);
            }
        }

    }

    private void actionWithActivityState() {
        if (currentActivityState != null) {
            Logger.log("actionWithActivityState state:" + Integer.parseInt(currentActivityState.getActivityState()));
            // Activity state codes: 1 not started, 2 running, 3 ended; only 2 starts a draw, and
            // the other two refetch the state so the cache can catch up.
            switch (Integer.parseInt(currentActivityState.getActivityState())) {
                case 1:
                    ToastUtils.showToastText(appContext,
                            activity.getResources().getString(R.string.activity_not_start),
                            Toast.LENGTH_SHORT);

                    fetchActivityState();
                    break;
                case 2:
                    // isRolling is set before any network work, so quick repeated taps cannot
                    // start a second draw.
                    isRolling = true;
                    startLottery();
                    break;
                case 3:
                    ToastUtils.showToastText(appContext,
                            activity.getResources().getString(R.string.activity_end),
                            Toast.LENGTH_SHORT);
                    fetchActivityState();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The order matters: rollState 0 must be set before the spin starts, so that the spin ending
     * without a result moves to the stop path.
     */
    private void startLottery() {
        // 重置动画监听
        rollListener.setRollState(0);
        // 开始转动动画
        startSpinAnimation();
        requestBelongArea();
    }

    private void requestBelongArea() {
        belongAreaRequest = new ActivityStates(appContext, ActivityState.class).fetchActivityResult(GameSdk
                .getInstance().getSid(), new OnFinishSelectEventListener() {

            @Override
            public void onFinishSelectEvent(OnFinishSelectEvent event) {
                Logger.log("belongArea-isCancel:" + event.cancelled);
                if (event.networkError) {
                    // 网络错误
                    Logger.log("network failed");
                    // Every failure path stops on sector 1 without showing a result; the stop
                    // animation's end still clears isRolling.
                    stopWheel(false, 1, false);
                    // The cancelled flag is true when onDestroy cancelled the request, so no toast
                    // appears for a closed screen.
                    if (!event.cancelled) {
                        ToastUtils.showToastText(appContext,
                                activity.getResources().getString(R.string.network_failed),
                                Toast.LENGTH_SHORT);
                    }
                    if(uiHandler != null){
                        uiHandler.sendEmptyMessage(updateViewMessage);
                    }
                } else {

                    JSONObject joson = null;
                    try {
                        joson = JSONObject.parseObject(event.xml);
                    } catch (Exception e1) {
                        // parse failed
                        stopWheel(false, 1, false);
                        if (!event.cancelled) {
                            ToastUtils.showToastText(appContext,
                                    activity.getResources().getString(R.string.network_failed),
                                    Toast.LENGTH_SHORT);
                        }
                        return;
                    }
                    if (joson == null) {
                        stopWheel(false, 1, false);
                        return;
                    }
                    String code = joson.getString("code");
                    String msg = joson.getString("msg");
                    if (code != null && code.equals("0")) {
                        // 服务器处理成功

                        String areaNumberStr = joson.getString("belongArea");
                        point = joson.getString("point");
                        // The state code and point are stored in fields because showResult reads
                        // them only when the stop animation ends.
                        activityStateCode = Integer.parseInt(joson.getString("state"));
                        // Boolean.valueOf yields true only for the text "true", ignoring case; any
                        // other value, null included, counts as no prize.
                        drawnPrize = Boolean.valueOf(joson.getString("isDrawnprize"));
                        Log.d(TAG, "belongArea:" + areaNumberStr + " ,point:" + point
                                + " ,state:" + activityStateCode + " ,isDrawnprize:" +
                                drawnPrize);
                        // For example, belongArea "3" makes the wheel stop at 630 degrees, and the
                        // next spin starts from 45 * 6 = 270.
                        prizeIndex = Integer.parseInt(areaNumberStr);
                        stopWheel(drawnPrize, prizeIndex, true);
                    } else {

                        Logger.log("server failed, code = " + code + " msg = " + msg);
                        stopWheel(false, 1, false);
                        if (!event.cancelled) {
                            ToastUtils.showToastText(appContext,
                                    activity.getResources().getString(R.string.network_failed),
                                    Toast.LENGTH_SHORT);
                        }
                    }
                }
            }
        });
    }

    private void fetchActivityState() {
        activityStateRequest = new ActivityStates(appContext, ActivityState.class)
                .fetchActivityInfos(new OnFinishSelectEventListener() {
                    @Override
                    public void onFinishSelectEvent(OnFinishSelectEvent event) {
                        if(uiHandler != null){
                            uiHandler.sendEmptyMessage(2);
                        }
                        if (event.networkError) {
                            Logger.log("ActivityState-network failed");
                            if(uiHandler != null){
                                uiHandler.sendEmptyMessage(updateViewMessage);
                            }

                        } else {
                            JSONObject json = null;
                            try {
                                json = JSONObject.parseObject(event.xml);
                            } catch (Exception e1) {
                                hideRefreshing();
                                return;
                            }
                            if (json == null) {
                                hideRefreshing();
                                return;
                            }
                            String code = json.getString("code");
                            String msg = json.getString("msg");

                            Logger.log("ActivityState-joson:" + json.toString());
                            if (code != null && code.equals("0")) {
                                // The fields are read from the top-level JSON, but only after the
                                // request has parsed at least one data entry.
                                if (event.data != null && event.data.size() > 0) {
                                    String activityId = json.getString("activityId");
                                    String activityName = json.getString("activityName");
                                    String activityUrl = json.getString("activityUrl");
                                    String activityState = json.getString("activityState");
                                    String deployState = json.getString("deployState");
                                    String drawDesc = json.getString("drawDesc");
                                    Logger.log("activityId:" + activityId + " ,activityUrl:" + activityUrl + " ," +
                                            "deployState:" + deployState);
                                    // Only a deployed activity is cached and made current, so only
                                    // it can be drawn; other states just preview the wheel image
                                    // when a URL is given.
                                    if (deployState.equals("1")) {
                                        foundNothingLayout.setVisibility(View.GONE);
                                        noInternetView.setVisibility(View.GONE);
                                        luckLayout.setVisibility(View.VISIBLE);

                                        currentActivityState = createActivityState(activityId, activityName,
                                                activityUrl, activityState, drawDesc);
                                        loadWheelImage(currentActivityState);
                                        // 保存数据
                                        stateManager.saveState(currentActivityState);
                                        rulesText.setText(drawDesc);

                                        activityDeployed = true;
                                    } else {
                                        if (!(activityUrl == null || activityUrl.equals(""))) {
                                            foundNothingLayout.setVisibility(View.GONE);
                                            noInternetView.setVisibility(View.GONE);
                                            luckLayout.setVisibility(View.VISIBLE);
                                            ActivityState state = createActivityState(activityId, activityName,
                                                    activityUrl, activityState, drawDesc);
                                            loadWheelImage(state);
                                        }
                                        Logger.log("getActivityState send deploy");
                                        // Message 3 then sets visibility from the database cache,
                                        // not from this response.
                                        if(uiHandler != null){
                                            uiHandler.sendEmptyMessage(updateViewMessage);
                                        }

                                    }
                                } else {
                                    Logger.log("getActivityState send size");
                                    if(uiHandler != null){
                                        uiHandler.sendEmptyMessage(updateViewMessage);
                                    }
                                }
                            } else {
                                Logger.log("ActivityState-server failed, code = " + code + " msg = "
                                        +
                                        msg);
                                if(uiHandler != null){
                                    uiHandler.sendEmptyMessage(updateViewMessage);
                                }
                            }
                        }
                        // Reached on every path that does not return early; the early returns stop
                        // the spinner themselves.
                        hideRefreshing();
                    }
                });
    }

    private void bindStartButton() {
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onStartClick();
            }
        });
    }

    /**
     * 开始旋转动画
     */
    private void startSpinAnimation() {
        // 360 / 8 = 45 degrees per sector, so the spin starts where the last stop on prizeIndex
        // left the wheel.
        currentRotation = 360 / sectorAngles.length * (sectorAngles.length - prizeIndex + 1);
        // 10,000 turns over 5,000,000 ms at a linear rate is two turns per second; in practice the
        // response cuts it short.
        wheelAnimation = new RotateAnimation(currentRotation, currentRotation + 360 * 10000, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        currentRotation += 360 * 10000;
        wheelAnimation.setDuration(5000 * 1000);
        wheelAnimation.setFillAfter(true);
        wheelAnimation.setInterpolator(this, android.R.anim.linear_interpolator);
        wheelAnimation.setAnimationListener(rollListener);
        mainWheel.startAnimation(wheelAnimation);
    }

    private void resetWheelToOrigin() {
        Logger.log("stopOrigin");
        // Five turns over 2.5 seconds from 0 with deceleration, ending at a multiple of 360
        // degrees.
        wheelAnimation = new RotateAnimation(0, 360 * 5, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        wheelAnimation.setDuration(2500);
        wheelAnimation.setFillAfter(true);
        wheelAnimation.setAnimationListener(rollListener);
        mainWheel.setAnimation(wheelAnimation);
        try {
            mainWheel.getAnimation().setInterpolator(this, android.R.anim.decelerate_interpolator);
        } catch (Exception e) {
            Logger.log("stopOrigin exception");
        }
    }

    /**
     * Guards against calls before initViews has assigned the layout.
     */
    private void hideRefreshing(){
        if(swipeRefreshLayout != null){
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    private void sendRefreshBroadcast() {
        Intent it = new Intent();
        it.setAction("REFRESH_SUGAR_ACTION");
        activity.sendBroadcast(it);
    }

    public void onStartClick() {
        if (NetworkUtils.isNetworkConnected(activity)) {
            // A draw needs a wheel drawable, no draw in progress and no refresh running, so the
            // state and count cannot change mid-draw.
            if (mainWheel.getDrawable() != null && !isRolling && !swipeRefreshLayout.isRefreshing()) {
                // While the daily-limit flag is set the wheel is not spun; the count is fetched
                // again, and a server limit below 10 clears the flag for the next tap.
                if (Utils.getPrefBoolean(appContext, "exceed_time", "exceed_time", false)) {
                    ToastUtils.showToastText(appContext,
                            activity.getResources().getString(R.string.activity_exceed_three_time),
                            Toast.LENGTH_SHORT);
                    fetchPrizeCount(true);
                } else {
                    actionWithActivityState();
                }

                // Runs on each accepted tap whatever the outcome, enabling draw push and asking
                // GameCenterService to reset the lottery push.
                Utils.setLuckyDrawPushEnabled(appContext, true);
                Intent service = new Intent(this, GameCenterService.class);
                service.setAction("action_to_push_lottery_reset");
                startService(service);
            }
        } else {
            ToastUtils.showToastText(appContext,
                    activity.getResources().getString(R.string.network_failed),
                    Toast.LENGTH_SHORT);
        }
    }

    /**
     * Created as the activity is built on the main thread, so the messages it handles run there.
     */
    private Handler uiHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Logger.log("handleMessage msg.what=" + msg.what);
            switch (msg.what) {
                case 0:
                    resetWheelToOrigin();
                    break;
                case 1:
                    rotateToSector(prizeIndex);
                    break;
                case 3:
                    if(luckyPanLayout != null){
                        List<ActivityState> activityListInDB = stateManager.getAllActivityStates();
                        // A cached activity keeps the wheel visible even without network; with no
                        // cache the choice is the empty layout when connected and the no-network
                        // view otherwise.
                        if (activityListInDB.size() > 0) { // 存在消息缓存 无网或者网络断开 显示活动内容
                            luckLayout.setVisibility(View.VISIBLE);
                            noInternetView.setVisibility(View.GONE);

                            noInternetView.setVisibility(View.GONE);
                        } else {
                            if (NetworkUtils.isNetworkConnected(activity)) {
                                foundNothingLayout.setVisibility(View.VISIBLE);
                                noInternetView.setVisibility(View.GONE);
                                luckLayout.setVisibility(View.GONE);
                            } else {
                                noInternetView.setVisibility(View.VISIBLE);
                                foundNothingLayout.setVisibility(View.GONE);
                                luckLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_discover_activity);

        // Below Android M the status bar is made transparent on Lollipop and later; from M on
        // Utils.setLowProfileMode is used instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                this.getWindow().setStatusBarColor(Color.TRANSPARENT);
            }
        } else {
            Utils.setLowProfileMode(this, false);
        }

        // Both contexts must be set before initViews and loadData, which use them right away.
        activity = this;
        appContext = getApplicationContext();

        stateManager = new ActivityStateManager(appContext);
        // The listener must exist before any wheel animation is built, since every animation
        // attaches it.
        rollListener = new RollAnimationListener();

        bindBackButton();

        // A stored limit date other than today's clears the flag, so the daily limit only lasts
        // for the day it was set.
        if (!Utils.getPrefString(activity, "exceed_time", "exceed_date", "20000000").equals(Utils
                .getDateStringOffset(0))) {
            // 不是今天的日期
            Utils.setPrefBoolean(activity, "exceed_time", "exceed_time", false);
        }

        // 进行初始化
        initViews();

        IntentFilter filter = new IntentFilter();
        filter.addAction("action_switch_account_success");
        registerReceiver(switchAccountReceiver, filter);

        // 获取信息
        loadData();
        fetchPrizeCount(true);
        // The fetches are asynchronous, so these resets take effect before any response uses the
        // wheel angle or prize index.
        currentRotation = 0;
        prizeIndex = 1;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling lets pending callbacks see the cancelled state instead of touching a finished
        // screen.
        if (prizeCountRequest != null) {
            prizeCountRequest.cancel();
            prizeCountRequest = null;
        }

        if (belongAreaRequest != null) {
            belongAreaRequest.cancel();
            belongAreaRequest = null;
        }
        if (activityStateRequest != null) {
            activityStateRequest.cancel();
            activityStateRequest = null;
        }

        if (uiHandler != null) {
            // Removing callbacks also drops the delayed fetch from loadData; nulling the field
            // makes the null-checked callbacks skip their messages.
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }

        if (switchAccountReceiver != null) {
            unregisterReceiver(switchAccountReceiver);
        }
    }
}
