/*
 * Runs a home screen fragment that shows the user's sugar, fruit and magic values, a top-10
 * ranking list, a sugar-collecting effect view, a scrolling notice and a lottery entry. Each
 * section is filled by an asynchronous request, and its callback updates the views when it
 * completes. User info, sugars and sugar infos each set a loaded flag. The pull-to-refresh
 * indicator stops once all three flags are set, or on a network or server failure in any of them.
 * A request whose session expired but was refreshed reissues itself. Views are bound in
 * onCreateView, the refresh broadcast receiver lives from onCreate to onDestroy, and onDestroy
 * cancels the stored request handles.
 */
package com.talnotro.sugarcity.view.fragment;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talnotro.sugarcity.common.Logger;
import com.alibaba.fastjson.JSONObject;
import com.talnotro.loginsdk.GameSdk;
import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.base.event.OnFinishSelectEvent;
import com.talnotro.sugarcity.base.event.OnFinishSelectEventListener;
import com.talnotro.sugarcity.common.endpoints.ApiEndpoints;
import com.talnotro.sugarcity.common.task.TaskHandle;
import com.talnotro.sugarcity.common.utils.NetworkUtils;
import com.talnotro.sugarcity.common.utils.ToastUtils;
import com.talnotro.sugarcity.common.utils.Utils;
import com.talnotro.sugarcity.common.view.broadcast.NetworkAwareFragment;
import com.talnotro.sugarcity.controller.permission.PermissionUtils;
import com.talnotro.sugarcity.database.greendao.manager.LoopAdsManager;
import com.talnotro.sugarcity.model.activity.Points;
import com.talnotro.sugarcity.model.ad.LoopAds;
import com.talnotro.sugarcity.model.ad.LoopAdses;
import com.talnotro.sugarcity.model.sugar.Sugar;
import com.talnotro.sugarcity.model.sugar.Sugars;
import com.talnotro.sugarcity.model.sugarinfo.SugarInfo;
import com.talnotro.sugarcity.model.sugarinfo.SugarInfos;
import com.talnotro.sugarcity.model.userSuagrInfo.UserSugarInfo;
import com.talnotro.sugarcity.model.userSuagrInfo.UserSugarInfos;
import com.talnotro.sugarcity.view.MyMarqueeView;
import com.talnotro.sugarcity.view.RecycleView.EmptyRecyclerView;
import com.talnotro.sugarcity.view.RecycleView.OnSizeChangedListener;
import com.talnotro.sugarcity.view.activity.AuthenticationActivity;
import com.talnotro.sugarcity.view.activity.ExChangeActivity;
import com.talnotro.sugarcity.view.activity.InviteFriendsActivity;
import com.talnotro.sugarcity.view.activity.LotteryWebViewActivity;
import com.talnotro.sugarcity.view.activity.MainActivity;
import com.talnotro.sugarcity.view.activity.MiningWebActivity;
import com.talnotro.sugarcity.view.activity.MyPointsActivity;
import com.talnotro.sugarcity.view.activity.SugarMagicActivity;
import com.talnotro.sugarcity.view.activity.WebViewActivity;
import com.talnotro.sugarcity.view.adapter.RankInfoRecyleAdapter;
import com.talnotro.sugarcity.view.widget.SugarGetEffectView;
import com.talnotro.sugarcity.view.widget.guide.DensityUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Implements three callbacks: onClick for the header and button taps, onSizeChanged for the
 * ranking list's mode switch, and onStatusChanged for the effect view's collect status.
 */
public class SugarInfoFragment extends NetworkAwareFragment
        implements View.OnClickListener, OnSizeChangedListener, SugarGetEffectView.CollectStatusCallback {

    private TextView sugarValueView;
    private TextView fruitValueView;
    private TextView magicValueView;
    private LinearLayout layoutSugar;
    private LinearLayout layoutMagic;
    private LinearLayout layoutLottery;
    private RelativeLayout fruitLayout;

    private EmptyRecyclerView rankListView;
    private LinearLayoutManager layoutManager;
    private RankInfoRecyleAdapter rankAdapter;
    private LinearLayout secretLayout;
    /**
     * Static, so the field is shared by every instance of this fragment. onDestroy recycles its
     * bitmaps and sets it back to null, so every use checks for null first.
     */
    private static SugarGetEffectView effectView;
    private LinearLayout notiLayout; //公告
    /**
     * Notice shown in the marquee. loadLoopAds sets it from the server, and
     * unregisterConnectivityReceiver sets it from the local cache only while it is still null. The
     * marquee click listeners read this field at tap time, not when they are attached.
     */
    private LoopAds loopAds;
    private MyMarqueeView marqueeView;
    private RefreshReceiver receiver;

    private SwipeRefreshLayout refreshLayout;
    private LinearLayout topLayout;

    private Context context;
    private Context appContext;

    /**
     * Each handle holds the latest request of its kind so onDestroy can cancel it. Starting a new
     * request overwrites the handle, so only the most recent one is cancelled.
     */
    private TaskHandle pointsRequest;
    private TaskHandle userInfoRequest;
    private TaskHandle sugarsRequest;
    private TaskHandle sugarInfosRequest;
    private TaskHandle collectRequest;
    private TaskHandle loopAdsRequest;

    /**
     * Point strings from the last non-empty sugars load. collectSugars uses them to put the effect
     * view back after a failed collect. The field stays null until a load returns data.
     */
    private List<String> mSugarPoints;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The three flags gate hideRefresh in the load callbacks. Nothing in this class sets any of
     * them back to false, so after the first success each section is skipped by a later
     * pull-to-refresh.
     */
    private boolean userInfoLoaded = false;
    private boolean sugarsLoaded = false;
    private boolean sugarInfosLoaded = false;
    /**
     * Set only when the lottery config answers with code "0". It is not part of the check that
     * hides the refresh indicator.
     */
    private boolean lotteryLoaded = false;
    /**
     * Ranking mode passed to the adapter. loadSugarInfos sets it to the inverse of its refresh
     * argument, and only when data arrives.
     */
    private boolean sugarMode = true;
    /**
     * Gates the auto_mine button. It is set by registerConnectivityReceiver or by a user-info
     * response that carries data.
     */
    private boolean miningEnabled = false;

    /**
     * Last value given to setUserVisibleHint. onResume reads it so the effect view reappears only
     * when this page is the one in view.
     */
    private boolean visibleToUser = false;
    private View rootView;

    /**
     * Only enables the mining button. No receiver is registered here.
     */
    public void registerConnectivityReceiver() {
        miningEnabled = true;
    }

    /**
     * Blanks the three value texts and, if the network is up, spins the indicator and starts the
     * user info, sugars, ranking, notice and lottery loads. registerTableClearReceiver is the call
     * that fetches user info.
     */
    public void unregisterConnectivityReceiver() {
        if (sugarValueView != null) {
            sugarValueView.setText("");
        }
        if (fruitValueView != null) {
            fruitValueView.setText("");
        }
        if (magicValueView != null) {
            magicValueView.setText("");
        }
        // The indicator is turned on here, so it stays on until the three tracked loads finish or
        // one of them fails.
        if (NetworkUtils.isNetworkConnected(appContext)) {
            refreshLayout.setEnabled(true);
            refreshLayout.setRefreshing(true);
            registerTableClearReceiver();
            loadSugars();
            loadSugarInfos(sugarMode);
            loadLoopAds();
            loadLotteryTime();
        }
        // Shows the cached notice whether or not the network is up, unless a notice is already set.
        // The read runs through the DAO's runnable, and the field and UI work are posted back to
        // the main looper.
        if (appContext != null && context != null) {
            // greenDAO's async session runs the runnable in a transaction off the main thread,
            // which is why the cached read is handed back through a main-looper Handler before any
            // view is touched.
            LoopAdsManager.getInstance(appContext).getDao().getSession().startAsyncSession().runInTx(new Runnable() {
                @Override
                public void run() {
                    final LoopAds cached = LoopAdsManager.getInstance(appContext).getLoopAds();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (loopAds == null) {
                                loopAds = cached;
                            }
                            if (loopAds != null && notiLayout != null && marqueeView != null) {
                                notiLayout.setVisibility(View.VISIBLE);
                                marqueeView.start(loopAds.getContent());
                                marqueeView.setOnItemClickListener(new MyMarqueeView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(int position, TextView textView) {
                                        // Only jump type "1" opens a page. Any other type makes
                                        // the tap do nothing, and so does a run under the monkey
                                        // test tool.
                                        if ("1".equals(loopAds.getJumpType()) && !ActivityManager.isUserAMonkey()) {
                                            Intent intent = new Intent();
                                            intent.putExtra("extra_name", loopAds.getAdsName());
                                            intent.putExtra("extra_url", loopAds.getJumpUrl());
                                            intent.putExtra("extra_column", true);
                                            intent.setClass(context, WebViewActivity.class);
                                            context.startActivity(intent);
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Loads the top-10 ranking. The refresh argument picks the mode sent to the server. On a
     * non-empty result, sugarMode becomes !refresh, so passing the current sugarMode flips the
     * mode once data arrives. An empty result keeps the old mode and list but still counts as
     * loaded.
     */
    private void loadSugarInfos(final boolean refresh) {
        sugarInfosRequest = new SugarInfos(appContext, SugarInfo.class).loadTop10SugarInfos(refresh, new OnFinishSelectEventListener() {
            @Override
            public void onFinishSelectEvent(OnFinishSelectEvent event) {
                if (!event.networkError) { // network success
                    // A refreshed session reissues the same request with the same argument. Any
                    // other expired-session message ends the callback without changing the
                    // indicator.
                    if (event.sidExpired) { // server failed, but reauthenticate success
                        if ("refresh sid success".equals(event.message)) {
                            loadSugarInfos(refresh);
                        }
                    } else {
                        if (event.code != null && event.code.equals("0")) { // server success
                            if (event.data != null && event.data.size() > 0) {
                                // Example: with sugarMode true, loadSugarInfos(true) returns rows,
                                // sugarMode becomes false, and the adapter draws the rows in the
                                // non-sugar mode.
                                sugarMode = !refresh; // update mode status
                                rankAdapter.setData(event.data, sugarMode);
                                rankListView.setVisibility(View.VISIBLE);
                            }
                            sugarInfosLoaded = true;
                            if (userInfoLoaded && sugarInfosLoaded && sugarsLoaded) {
                                hideRefresh();
                            }
                        } else {
                            hideRefresh();
                            Logger.debug("server failed, code = " + event.code + " msg = " + event.message);
                        }
                    }
                } else {
                    Logger.debug("network failed");
                    hideRefresh();
                }
            }
        });
    }

    /**
     * Binds the views and click listeners. It runs on every onCreateView, including when the
     * inflated rootView is reused, so the lookups are repeated on the same views.
     */
    private void initViews(View view) {
        effectView = (SugarGetEffectView) view.findViewById(R.id.sugarEffectView);
        effectView.setCollectStatusCallback(this);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        // Only on API 19 and 20 is the refresh layout pushed down, by the status bar height plus
        // 10dp converted to pixels.
        if (Build.VERSION.SDK_INT < 21 && Build.VERSION.SDK_INT >= 19) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) refreshLayout.getLayoutParams();
            layoutParams.setMargins(0, Utils.getStatusBarHeight(appContext) + DensityUtils.dp2px(context, 10), 0, 0);
        }
        topLayout = (LinearLayout) view.findViewById(R.id.top_layout);
        sugarValueView = (TextView) view.findViewById(R.id.info_sugar_value);
        fruitLayout = (RelativeLayout) view.findViewById(R.id.layout_fruit);
        fruitLayout.setOnClickListener(this);
        layoutSugar = (LinearLayout) view.findViewById(R.id.layout_sugar);
        layoutSugar.setOnClickListener(this);
        layoutMagic = (LinearLayout) view.findViewById(R.id.layout_magic);
        layoutMagic.setOnClickListener(this);
        layoutLottery = (LinearLayout) view.findViewById(R.id.lottery_ll);
        layoutLottery.setOnClickListener(this);
        fruitValueView = (TextView) view.findViewById(R.id.info_fruit_value);
        magicValueView = (TextView) view.findViewById(R.id.info_magic_value);
        secretLayout = (LinearLayout) view.findViewById(R.id.layout_secret);

        view.findViewById(R.id.get_fruit).setOnClickListener(this);
        view.findViewById(R.id.auto_mine).setOnClickListener(this);
        view.findViewById(R.id.btn_sugar_secret).setOnClickListener(this);
        view.findViewById(R.id.layout_secret).setOnClickListener(this);

        notiLayout = (LinearLayout) view.findViewById(R.id.noti_layout);
        marqueeView = (MyMarqueeView) view.findViewById(R.id.mv_bar1);
    }

    /**
     * The list starts hidden. loadSugarInfos shows it only after a non-empty ranking arrives.
     * Nested scrolling is off and fixed size is set, so it scrolls with its parent instead of on
     * its own.
     */
    private void initRankList(View view) {
        rankListView = (EmptyRecyclerView) view.findViewById(R.id.rank_listview);
        rankListView.setVisibility(View.GONE);
        rankListView.setHasFixedSize(true);
        rankListView.setNestedScrollingEnabled(false);
        layoutManager = new LinearLayoutManager(context);
        // 1 is LinearLayoutManager.VERTICAL.
        layoutManager.setOrientation(1);
        rankListView.setLayoutManager(layoutManager);
        rankAdapter = new RankInfoRecyleAdapter(context);
        rankListView.setAdapter(rankAdapter);
        // Hands this fragment to the adapter as its rank listener.
        rankAdapter.setOnRankClickListener(this);
    }

    /**
     * The top layout must be sized before the layout listener runs, because the listener reads the
     * x positions produced by the next layout pass.
     */
    private void initAll() {
        setupTopLayout();
        setupRefresh();
        setupLayoutListener();
    }

    private void setupTopLayout() {
        ViewGroup.LayoutParams layoutParams = topLayout.getLayoutParams();
        // Height follows screen width. Example: a width of 1080 px gives 1080 / 0.739726 ≈
        // 1460.00005, truncated to 1460 px.
        layoutParams.height = (int) (getResources().getDisplayMetrics().widthPixels / 0.739726f);
        topLayout.setLayoutParams(layoutParams);
        topLayout.setBackgroundResource(R.drawable.home_top_bg);
    }

    /**
     * On a pull, it stops at once with a toast when offline. Otherwise it reissues only the loads
     * whose flag is still false, lottery included. If every tracked flag is already true, the
     * spinner is hidden right away.
     */
    private void setupRefresh() {
        refreshLayout.setColorSchemeResources(R.color.colorMeNewPrimary);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!NetworkUtils.isNetworkConnected(context)) {
                    hideRefresh();
                    ToastUtils.showToastResource(appContext, R.string.network_failed, Toast.LENGTH_SHORT);
                    return;
                }
                // The indicator hides at once when user info, sugars and sugar infos are already
                // loaded. Otherwise it keeps spinning. Only the missing sections are requested again.
                if (sugarInfosLoaded && sugarsLoaded && userInfoLoaded) {
                    hideRefresh();
                }
                if (!sugarInfosLoaded) {
                    loadSugarInfos(sugarMode);
                }
                if (!userInfoLoaded) {
                    registerTableClearReceiver();
                }
                if (!sugarsLoaded) {
                    loadSugars();
                }
                if (!lotteryLoaded) {
                    loadLotteryTime();
                }
            }
        });
    }

    /**
     * Aligns the sugar and fruit values to the same x as the magic value after the first layout
     * pass.
     */
    private void setupLayoutListener() {
        magicValueView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed on the first call so the margin shift is applied once, even though
                // setLayoutParams below triggers another layout.
                magicValueView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                float magic = magicValueView.getX();
                float sugar = sugarValueView.getX();
                float ener = fruitValueView.getX();

                // Skips the shift when any view still reports x of 0 or less, for example when no
                // real layout has happened yet.
                if (magic > 0 && sugar > 0 && ener > 0) {
                    RelativeLayout.LayoutParams sugarParams = (RelativeLayout.LayoutParams) sugarValueView.getLayoutParams();
                    // Example: magic x 300, sugar x 100 and an existing start margin of 20 give a
                    // new margin of 300 − 100 + 20 = 220, which moves the sugar value 200 px right
                    // so it lines up with the magic value.
                    sugarParams.setMarginStart((int) (magic - sugar + sugarParams.getMarginStart()));
                    sugarValueView.setLayoutParams(sugarParams);

                    RelativeLayout.LayoutParams fruitParams = (RelativeLayout.LayoutParams) fruitValueView.getLayoutParams();
                    fruitParams.setMarginStart((int) (magic - ener + fruitParams.getMarginStart()));
                    fruitValueView.setLayoutParams(fruitParams);
                }
            }
        });
    }

    /**
     * Reads the lottery window from a config call. The callback parses the raw response body as
     * JSON itself and does not use the event's code fields. A parse failure or a null result
     * returns quietly and leaves lotteryLoaded false.
     */
    private void loadLotteryTime() {
        pointsRequest = new Points(appContext, Integer.class).loadConfig("DRAW", "01", new OnFinishSelectEventListener() {
            @Override
            public void onFinishSelectEvent(OnFinishSelectEvent event) {
                JSONObject respJson;
                try {
                    respJson = JSONObject.parseObject(event.xml);
                    if (respJson == null) return;
                } catch (Exception e) {
                    return;
                }
                String returnCode = respJson.getString("code");
                if (returnCode != null && returnCode.equals("0")) {
                    String time = respJson.getString("data");
                    Log.d("SugarInfoMainFragment", "<getLotteryTimeLimit> time is:" + time);
                    if (!TextUtils.isEmpty(time)) {
                        // The data is expected as two yyyy-MM-dd values joined by " - ". An empty
                        // data string leaves the entry's visibility unchanged but still marks the
                        // lottery as loaded.
                        String[] tempTime = time.split(" - ");
                        long start = Utils.parseDate(tempTime[0], "yyyy-MM-dd");
                        long end = Utils.parseDate(tempTime[1], "yyyy-MM-dd");
                        long now = System.currentTimeMillis();
                        // Adding one day to the parsed end lets the end day itself count. The
                        // entry is shown from start until 24 hours after the end value, and is
                        // INVISIBLE outside that window, so it keeps its space in the layout.
                        if (now >= start && now < end + TimeUnit.DAYS.toMillis(1)) {
                            layoutLottery.setVisibility(View.VISIBLE);
                        } else {
                            layoutLottery.setVisibility(View.INVISIBLE);
                        }
                    }
                    lotteryLoaded = true;
                }
            }
        });
    }

    /**
     * Loads the collectable sugars. Each item's point string goes into a list that drives the
     * effect view. An empty result puts the effect view into its waiting state instead. Either
     * outcome counts as loaded for the refresh indicator.
     */
    private void loadSugars() {
        sugarsRequest = new Sugars(appContext, Sugar.class).loadSugars(new OnFinishSelectEventListener() {
            @Override
            public void onFinishSelectEvent(OnFinishSelectEvent event) {
                if (!event.networkError) { // network success
                    if (event.sidExpired) { // server failed, but reauthenticate success
                        if ("refresh sid success".equals(event.message)) {
                            loadSugars();
                        }
                    } else {
                        if (event.code != null && event.code.equals("0")) { // server success
                            if (event.data != null && event.data.size() > 0) {
                                List<String> sugarPoints = new ArrayList<>();
                                for (int i = 0; i < event.data.size(); i++) {
                                    Sugar sugar = (Sugar) event.data.get(i);
                                    sugarPoints.add(sugar.getPoint());
                                }
                                // Saved so a failed collect can put the same bubbles back.
                                mSugarPoints = sugarPoints;
                                if (effectView != null) {
                                    effectView.setSugarEffectStatus(sugarPoints);
                                }
                            } else {
                                if (effectView != null) {
                                    effectView.setCollectWait();
                                }
                            }
                            sugarsLoaded = true;
                            if (userInfoLoaded && sugarInfosLoaded && sugarsLoaded) {
                                hideRefresh();
                            }
                        } else {
                            hideRefresh();
                            Log.d("getSugars", "server failed, code = " + event.code + " msg = " + event.message);
                        }
                    }
                } else {
                    hideRefresh();
                    Log.d("getSugars", "network failed");
                }
            }
        });
    }

    /**
     * Called after the effect view reports CollectFinish. On success with data, the first item's
     * point becomes the shown sugar total and the effect view is reset. An empty result, a server
     * error or a network error all restore the previous bubbles from mSugarPoints and show a
     * failure toast. None of these paths touches the refresh indicator.
     */
    private void collectSugars() {
        collectRequest = new Sugars(appContext, Sugar.class).rewardSugars(new OnFinishSelectEventListener() {
            @Override
            public void onFinishSelectEvent(OnFinishSelectEvent event) {
                if (!event.networkError) { // network success
                    if (event.sidExpired) { // server failed, but reauthenticate success
                        if ("refresh sid success".equals(event.message)) {
                            collectSugars();
                        }
                    } else {
                        if (event.code != null && event.code.equals("0")) { // server success
                            if (event.data != null && event.data.size() > 0) {
                                Sugar sugar = (Sugar) event.data.get(0);
                                if (sugarValueView != null) {
                                    sugarValueView.setText(sugar.getPoint());
                                }
                                if (effectView != null) {
                                    effectView.resetCollect();
                                }
                            } else {
                                if (effectView != null) {
                                    effectView.setSugarEffectStatus(mSugarPoints);
                                    Toast.makeText(getActivity(), R.string.sugar_collect_fail, Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            Logger.debug("server failed, code = " + event.code + " msg = " + event.message);
                            if (effectView != null) {
                                effectView.setSugarEffectStatus(mSugarPoints);
                                Toast.makeText(getActivity(), R.string.sugar_collect_fail, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } else {
                    Logger.debug("network failed");
                    if (effectView != null) {
                        effectView.setSugarEffectStatus(mSugarPoints);
                        Toast.makeText(getActivity(), R.string.sugar_collect_fail, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Fetches the notice. On success with data, the first item is shown and the click listener is
     * attached. The local cache is then replaced by deleting all stored rows and saving this one
     * in a background transaction, so at most this notice is left in the cache. An empty result
     * hides the notice bar. A server or network failure leaves the bar and the field as they are.
     */
    private void loadLoopAds() {
        loopAdsRequest = new LoopAdses(appContext, LoopAds.class).getLoopAds(new OnFinishSelectEventListener() {
            @Override
            public void onFinishSelectEvent(OnFinishSelectEvent event) {
                if (!event.networkError) {
                    if (event.code != null && event.code.equals("0")) {
                        if (event.data != null && event.data.size() > 0) {
                            loopAds = (LoopAds) event.data.get(0);
                            if (loopAds != null && notiLayout != null && marqueeView != null) {
                                notiLayout.setVisibility(View.VISIBLE);
                                marqueeView.start(loopAds.getContent());
                                marqueeView.setOnItemClickListener(new MyMarqueeView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(int position, TextView textView) {
                                        if ("1".equals(loopAds.getJumpType()) && !ActivityManager.isUserAMonkey()) {
                                            Intent intent = new Intent();
                                            intent.putExtra("extra_name", loopAds.getAdsName());
                                            intent.putExtra("extra_url", loopAds.getJumpUrl());
                                            intent.putExtra("extra_column", true);
                                            intent.setClass(context, WebViewActivity.class);
                                            context.startActivity(intent);
                                        }
                                    }
                                });
                                if (appContext != null) {
                                    LoopAdsManager.getInstance(appContext).getDao().getSession().startAsyncSession().runInTx(new Runnable() {
                                        @Override
                                        public void run() {
                                            LoopAdsManager.getInstance(appContext).deleteAll();
                                            LoopAdsManager.getInstance(appContext).saveLoopAds(loopAds);
                                        }
                                    });
                                }
                            }
                        } else {
                            if (notiLayout != null) {
                                notiLayout.setVisibility(View.INVISIBLE);
                            }
                        }
                    } else {
                        Log.d("getLoopAds", "server failed, code = " + event.code + " msg = " + event.message);
                    }
                } else {
                    Log.d("getLoopAds", "network failed");
                }
            }
        });
    }

    /**
     * Despite its name, this fetches user info and fills the sugar, fruit and magic values. It is
     * the one reload path used by unregisterConnectivityReceiver, pull-to-refresh,
     * setUserVisibleHint, RefreshReceiver, and its own retry after a session refresh.
     */
    public void registerTableClearReceiver() {
        userInfoRequest = new UserSugarInfos(appContext, UserSugarInfo.class).requestUserInfo(new OnFinishSelectEventListener() {
            @Override
            public void onFinishSelectEvent(OnFinishSelectEvent event) {
                if (!event.networkError) { // network success
                    if (event.sidExpired) { // server failed, but reauthenticate success
                        if ("refresh sid success".equals(event.message)) {
                            registerTableClearReceiver();
                        }
                    } else {
                        if (event.code != null && event.code.equals("0")) { // server success
                            if (event.data != null && event.data.size() > 0) {
                                UserSugarInfo info = (UserSugarInfo) event.data.get(0);
                                if (info != null) {
                                    if (sugarValueView != null) {
                                        sugarValueView.setText(info.getSugar());
                                    }
                                    if (fruitValueView != null) {
                                        fruitValueView.setText(info.getGuoRadio());
                                    }
                                    if (magicValueView != null) {
                                        magicValueView.setText(info.getMagicRatio());
                                    }
                                }
                                if (getActivity() != null) {
                                    // Rounds the magic ratio string to three decimals, half up,
                                    // for the tab label. For example "0.12345" becomes "0.123" and
                                    // "1.2" becomes "1.200". toPlainString keeps the result out of
                                    // exponent form. The cast requires the host activity to be
                                    // MainActivity.
                                    String magicRatio = new BigDecimal(info.getMagicRatio())
                                            .setScale(3, BigDecimal.ROUND_HALF_UP).toPlainString();
                                    ((MainActivity) getActivity()).updateMeTab(magicRatio);
                                }
                                // A response with data also unlocks the auto_mine button.
                                miningEnabled = true;
                            }
                            userInfoLoaded = true;
                            if (userInfoLoaded && sugarInfosLoaded && sugarsLoaded) {
                                hideRefresh();
                            }
                        } else {
                            Logger.debug("server failed, code = " + event.code + " msg = " + event.message);
                            hideRefresh();
                        }
                    }
                } else {
                    hideRefresh();
                    Logger.debug("network failed");
                }
            }
        });
    }

    /**
     * Null check because callbacks and lifecycle methods can run before onCreateView binds the
     * layout.
     */
    private void hideRefresh() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Does nothing in this fragment.
     */
    @Override
    protected void onTableClear() {
    }

    /**
     * Registered on the host activity context in onCreate and removed in onDestroy, so broadcasts
     * reach the fragment over its whole lifetime, even without a view.
     */
    private void registerRefreshReceiver() {
        IntentFilter i = new IntentFilter();
        i.addAction("REFRESH_SUGAR_ACTION");
        receiver = new RefreshReceiver();
        context.registerReceiver(receiver, i);
    }

    private void unregisterRefreshReceiver() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }

    /**
     * auth
     */
    private void gotoAuthentication() {
        // Skipped when the UI is driven by the monkey test tool. The same check guards the other
        // screens opened from here.
        if (!ActivityManager.isUserAMonkey()) {
            Intent i = new Intent(context, AuthenticationActivity.class);
            startActivity(i);
        }
    }

    /**
     * Reloads the ranking only when the tapped header switches mode at position 1. Example:
     * guo_raido while sugarMode is true calls loadSugarInfos(true), which sets sugarMode to false
     * on data, so a second tap on guo_raido does nothing until sugar_txt switches it back.
     */
    @Override
    public void onSizeChanged(int id, int position) {
        switch (id) {
            case R.id.guo_raido:
                if (position == 1 && sugarMode) {
                    loadSugarInfos(sugarMode);
                }
                break;
            case R.id.sugar_txt:
                if (position == 1 && !sugarMode) {
                    loadSugarInfos(sugarMode);
                }
                break;
        }
    }

    /**
     * Only CollectFinish matters. Posting to the main handler runs collectSugars after the effect
     * view's callback has returned, not inside it.
     */
    @Override
    public void onStatusChanged(SugarGetEffectView.SugarEffectStatus status) {
        if (status == SugarGetEffectView.SugarEffectStatus.CollectFinish) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    collectSugars();
                }
            });
        }
    }

    /**
     * Only a lost connection acts here, by stopping the spinner and showing a toast. Regaining the
     * connection does not reload anything in this method.
     */
    @Override
    protected void onConnectivityChanged(boolean connected) {
        if (!connected) {
            hideRefresh();
            ToastUtils.showToastResource(appContext, R.string.network_failed, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_sugar:
                Intent pointsIntent = new Intent();
                pointsIntent.putExtra("TYPE_TURNOUT", 0);
                // The currently displayed text is passed on, so the value shown before the last
                // user-info load travels with the intent.
                pointsIntent.putExtra("user_points", sugarValueView.getText());
                pointsIntent.putExtra("isRefreshPoints", true);
                pointsIntent.setClass(context, MyPointsActivity.class);
                context.startActivity(pointsIntent);
                break;
            case R.id.btn_sugar_secret:
                // Exchange requires real-name validation through the login SDK. Without it, the
                // authentication screen opens instead and the exchange screen is not started.
                if (!GameSdk.getInstance().isRealNameValidation(context)) {
                    gotoAuthentication();
                    return;
                }
                Intent exchangeIntent = new Intent();
                exchangeIntent.putExtra("user_points", sugarValueView.getText());
                exchangeIntent.putExtra("isFromMainFragment", true);
                exchangeIntent.setClass(context, ExChangeActivity.class);
                startActivity(exchangeIntent);
                break;
            case R.id.layout_fruit:
                Intent intent = new Intent();
                intent.setClass(context,SugarMagicActivity.class);
                context.startActivity(intent);
                break;
            case R.id.layout_magic:
                Intent webActionIntent = new Intent();
                // Asks another component to switch pages by broadcast instead of starting an
                // activity. The receiver of "WEB_ACTION" is not in this class.
                webActionIntent.setAction("WEB_ACTION");
                webActionIntent.putExtra("name_web_action", "WEB_GO_ME_ACTION");
                context.sendBroadcast(webActionIntent);
                break;
            case R.id.layout_secret:
                if (!ActivityManager.isUserAMonkey()) {
                    Intent i = new Intent();
                    i.putExtra("extra_name", context.getResources().getString(R.string.home_top_info_secret));
                    i.putExtra("extra_url", ApiEndpoints.cheatsIndex2Url);
                    i.setClass(context, WebViewActivity.class);
                    context.startActivity(i);
                }
                break;
            case R.id.lottery_ll:
                Intent lotteryIntent = new Intent();
                lotteryIntent.setClass(context, LotteryWebViewActivity.class);
                lotteryIntent.putExtra("extra_url", ApiEndpoints.lotteryUrl);
                lotteryIntent.putExtra("extra_name", context.getResources().getString(R.string.lottery_title_main));
                lotteryIntent.putExtra("extra_column", true);
                startActivity(lotteryIntent);
                break;
            case R.id.get_fruit:
                Intent inviteIntent = new Intent();
                inviteIntent.setClass(context, InviteFriendsActivity.class);
                startActivity(inviteIntent);
                break;
            case R.id.auto_mine:
                // Blocked until mining is enabled and while refreshLayout.isRefreshing() returns true.
                if (!miningEnabled || refreshLayout.isRefreshing()) {
                    Toast.makeText(context,
                            context.getResources().getString(R.string.click_mine_tips),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!ActivityManager.isUserAMonkey()) {
                    // From Android M on, a denied phone permission triggers a runtime request with
                    // request code 4 instead of opening mining. The user has to tap again after
                    // granting it. Older versions open mining directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (PermissionUtils.isPhoneDenied(appContext)) {
                            PermissionUtils.requestPermissions(getActivity(), 4);
                        } else {
                            Intent miningIntent = new Intent();
                            miningIntent.setClass(context, MiningWebActivity.class);
                            context.startActivity(miningIntent);
                        }
                    } else {
                        Intent miningIntent = new Intent();
                        miningIntent.setClass(context, MiningWebActivity.class);
                        context.startActivity(miningIntent);
                    }
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context is the host activity, used for starting activities and the receiver. appContext
        // is used for requests, the database and toasts, so long-running work does not hold on to
        // the activity.
        context = getActivity();
        appContext = context.getApplicationContext();
        registerRefreshReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept across view recreation and inflated with the MeTheme style
        // only the first time.
        if (rootView == null) {
            ContextThemeWrapper styleContext = new ContextThemeWrapper(getActivity(), R.style.MeTheme);
            LayoutInflater styleInflater = inflater.cloneInContext(styleContext);
            rootView = styleInflater.inflate(R.layout.sugar_info_fragment_layout, container, false);
        }
        initViews(rootView);
        initAll();
        initRankList(rootView);
        // A reused rootView may still be attached to its old container. Android refuses to add a
        // view that already has a parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Recycling the bitmaps and clearing the static field keeps the shared effect view from
        // outliving this fragment.
        if (effectView != null) {
            effectView.recycleBitmaps();
            effectView = null;
        }
        // Cancelling each pending request keeps its callback from reaching views after
        // destruction. Each handle is nulled so a second cancel cannot happen.
        if (userInfoRequest != null) {
            userInfoRequest.cancel();
            userInfoRequest = null;
        }
        if (sugarsRequest != null) {
            sugarsRequest.cancel();
            sugarsRequest = null;
        }
        if (sugarInfosRequest != null) {
            sugarInfosRequest.cancel();
            sugarInfosRequest = null;
        }
        if (collectRequest != null) {
            collectRequest.cancel();
            collectRequest = null;
        }
        if (loopAdsRequest != null) {
            loopAdsRequest.cancel();
            loopAdsRequest = null;
        }
        if (pointsRequest != null) {
            pointsRequest.cancel();
            pointsRequest = null;
        }
        unregisterRefreshReceiver();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The effect view is hidden on pause and shown again only by onResume or
        // setUserVisibleHint. A pause also stops any running refresh spinner.
        if (effectView != null) {
            effectView.setVisibility(View.INVISIBLE);
        }
        hideRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the effect view only if this page is the visible one and onPause hid it.
        if (visibleToUser && effectView != null && effectView.getVisibility() == View.INVISIBLE) {
            effectView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The marquee flips only between onStart and onStop, so it does not animate while the
        // fragment is not visible.
        if (marqueeView != null) {
            marqueeView.startFlipping();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (marqueeView != null) {
            marqueeView.stopFlipping();
        }
    }

    /**
     * Each time the page becomes visible and the network is up, user info is fetched again.
     * Leaving the page only hides the effect view.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Log.d("tester", "setUserVisibleHint " + isVisibleToUser);
        Log.d("tester", "mEffectView " + effectView);
        if (isVisibleToUser) {
            if (effectView != null) {
                effectView.setVisibility(View.VISIBLE);
                Log.d("tester", "mEffectView.setVisibility(View.VISIBLE);");
            }
            if (NetworkUtils.isNetworkConnected(appContext)) {
                registerTableClearReceiver();
            }
        } else {
            if (effectView != null) {
                effectView.setVisibility(View.INVISIBLE);
                Log.d("tester", "mEffectView.setVisibility(View.INVISIBLE);");
            }
        }
        visibleToUser = isVisibleToUser;
    }

    /**
     * Inner class, so onReceive can call the fragment's user-info reload directly. Actions other
     * than "REFRESH_SUGAR_ACTION" fall through with no effect.
     */
    protected class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("REFRESH", "===user====" + intent.getAction());
            switch (intent.getAction()) {
                case "REFRESH_SUGAR_ACTION":
                    registerTableClearReceiver();
                    break;
            }
        }

    }

}
