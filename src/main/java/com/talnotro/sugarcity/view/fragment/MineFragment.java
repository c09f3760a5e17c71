/*
 * Renders the user's profile page: nickname and avatar, point and currency balances, a row of up
 * to four recent games, and a swipeable chart of magic history. Data comes from GameSdk user info,
 * the local user and magic databases, MyGameManager, and network requests whose callbacks write
 * straight into the views. The view tree is inflated once, cached in rootView, and bound before
 * any handler touches it. Refreshes arrive as refreshHandler messages posted from onResume and
 * from pull-to-refresh. Magic history is fetched in 30-day pages, newest first, then saved to the
 * database with today's date in prefs so later views read from disk. Login and account switching
 * each reset the user, the games and the magic state.
 */
package com.talnotro.sugarcity.view.fragment;

import com.talnotro.sugarcity.common.Logger;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.view.ContextThemeWrapper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import ape.game.download.util.AppUtils;

import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnotro.loginsdk.GameSdk;
import com.talnotro.loginsdk.open.ResultCallback;
import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.base.event.OnFinishSelectEvent;
import com.talnotro.sugarcity.base.event.OnFinishSelectEventListener;
import com.talnotro.sugarcity.common.AppLog;
import com.talnotro.sugarcity.common.endpoints.ApiEndpoints;
import com.talnotro.sugarcity.common.task.TaskHandle;
import com.talnotro.sugarcity.common.utils.DialogUtils;
import com.talnotro.sugarcity.common.utils.NetworkUtils;
import com.talnotro.sugarcity.common.utils.ToastUtils;
import com.talnotro.sugarcity.common.utils.Utils;
import com.talnotro.sugarcity.common.view.broadcast.NetworkAwareFragment;
import com.talnotro.sugarcity.controller.notify.NotifyManager;
import com.talnotro.sugarcity.database.greendao.manager.MagicManager;
import com.talnotro.sugarcity.database.greendao.manager.MyGameManager;
import com.talnotro.sugarcity.database.greendao.manager.UserManager;
import com.talnotro.sugarcity.model.activity.Points;
import com.talnotro.sugarcity.model.app.App;
import com.talnotro.sugarcity.model.app.MyGameApp;
import com.talnotro.sugarcity.model.user.UserAccount;
import com.talnotro.sugarcity.model.user.UserMagic;
import com.talnotro.sugarcity.model.user.UserMagicList;
import com.talnotro.sugarcity.model.user.UserMagics;
import com.talnotro.sugarcity.model.user.UserProfile;
import com.talnotro.sugarcity.model.userSuagrInfo.UserSugarInfo;
import com.talnotro.sugarcity.model.userSuagrInfo.UserSugarInfos;
import com.talnotro.sugarcity.view.activity.GameDetailsActivity;
import com.talnotro.sugarcity.view.activity.HelpFeedBackActivity;
import com.talnotro.sugarcity.view.activity.InviteFriendsActivity;
import com.talnotro.sugarcity.view.activity.MainActivity;
import com.talnotro.sugarcity.view.activity.MyGamesActivity;
import com.talnotro.sugarcity.view.activity.MyPointsActivity;
import com.talnotro.sugarcity.view.activity.MyProfileActivity;
import com.talnotro.sugarcity.view.activity.MySettingsActivity;
import com.talnotro.sugarcity.view.activity.SettingAboutActivity;
import com.talnotro.sugarcity.view.activity.SugarMagicActivity;
import com.talnotro.sugarcity.view.activity.WebViewActivity;
import com.talnotro.sugarcity.view.adapter.CuverAdapter;
import com.talnotro.sugarcity.view.widget.MySwipRefreshLayout;
import com.talnotro.sugarcity.view.widget.MyViewPager;
import com.talnotro.sugarcity.view.widget.guide.DensityUtils;
import com.talnotro.sugarcity.view.widget.guide.GuideBuilder;
import com.talnotro.sugarcity.view.widget.guide.GuideLauncher;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the magic pager's page-change listener and the click handler for every row on the
 * page, and receives the logout response through onFinish once it registers itself on userAccount
 * in onCreate.
 */
public class MineFragment extends NetworkAwareFragment
        implements ViewPager.OnPageChangeListener, View.OnClickListener, UserAccount.OnFinishGetListener {

    /**
     * Both managers are created in onCreate from the application and activity contexts; callers
     * still null-check them before clearing or saving users and games.
     */
    MyGameManager myGameManager;
    UserManager userManager;
    private NotifyManager notifyManager;

    private Context activityContext;
    private Context appContext;

    /**
     * Log tag for the login path in unregisterTableClearReceiver.
     */
    private static final String TAG_GAME = "gameLogin";

    private View rootView;

    /**
     * Local avatar file under the app's external files directory. refreshUserInfo shows it instead
     * of the remote URL while Utils.testEnabled is set.
     */
    private File headPhotoFile;
    private MySwipRefreshLayout refreshLayout;
    private LinearLayout myGamesLayout;//查看全部游戏
    private LinearLayout recentGamesLayout;//最近游戏
    private LinearLayout gamesMoreLayout;
    private TextView pointsView;
    private TextView totalPointsView;
    private TextView nicknameView;//用户呢称
    private SimpleDraweeView avatarView;//用户头像
    private RelativeLayout switchAccountLayout;
    private RelativeLayout contentLayout;

    /**
     * Four parallel slots, icon and play button at the same index, filled in
     * unregisterConnectivityReceiver and driven by showRecentGames; the length matches
     * GAMES_MAX_COUNT.
     */
    SimpleDraweeView[] gameImages = new SimpleDraweeView[4];
    ImageView[] gamePlayButtons = new ImageView[4];

    /**
     * Raw point strings from the last successful points response; they stay null until loadPoints
     * or addPoints succeeds, and onClick forwards them to MyPointsActivity as they are.
     */
    private String newPoints = null;
    private String points = null;
    private String usablePoints = null;//可用积分值
    private static final int GAMES_MAX_COUNT = 4;
    /**
     * Set only by a successful login or account switch. It gates the network refresh in
     * refreshHandler message 1 and the delayed message 0 posted in onResume.
     */
    private boolean loggedIn = false;

    /**
     * Holds the previous user's nickname, captured just before an account switch; loginCallback
     * compares it with the SDK user id to decide whether to raise Utils.debugEnabled.
     */
    private String lastUserId = null;

    /**
     * Handles for in-flight requests. Each is replaced on every new request and cancelled and
     * nulled in onDetach, so callbacks stop after the fragment leaves its activity.
     */
    private TaskHandle pointsRequest;
    private TaskHandle sugarInfoRequest;
    private TaskHandle addPointsRequest;
    private TaskHandle magicRequest;

    private SharedPreferences guidePrefs;
    /**
     * Main-thread copy of the merged installed and not-installed game list; only
     * recentGamesHandler replaces its contents.
     */
    private List<App> recentApps = new ArrayList<>();
    private MyViewPager curveViewPager;
    /**
     * Pages currently in the magic chart adapter, oldest first and newest last, with
     * placeholderPage optionally at index 0 as a swipe target.
     */
    private List<UserMagicList> magicPages = new ArrayList<>();
    /**
     * Scratch list used only inside addMagicPage to hold the existing pages while the list is
     * rebuilt.
     */
    private List<UserMagicList> cachedMagicPages = new ArrayList<>();
    /**
     * A page of 30 zero-valued entries, filled in onCreate, shown before any history arrives and
     * kept at the left end while older pages remain.
     */
    private UserMagicList placeholderPage = new UserMagicList();
    private TextView myMoView;
    /**
     * Number of history pages fetched since the last reset; it doubles as the offset for the next
     * request, at 30 days per page, and caps fetching at 6.
     */
    private int loadedPageCount = 0;
    /**
     * allMagicLoaded stops further paging once history is complete or was read from the database;
     * magicLoading blocks a second request while one is in flight.
     */
    private boolean allMagicLoaded = false;
    private boolean magicLoading = false;

    private UserAccount userAccount;
    private View aboutDot;
    private TextView fruitPointsView;

    /**
     * Time of the last accepted switch-account click or password confirmation, used for the 1000
     * ms debounce in onClick.
     */
    private long lastSwitchClick = 0;

    private TextView ethPointsView;
    private TextView etfPointsView;
    /**
     * Balances last read in updateCurrencyViews, forwarded to MyPointsActivity when the eth or etf
     * row is tapped.
     */
    private String ethPoints;
    private String etfPoints;

    /**
     * Starts the activity from activityContext, so it works only after onCreate has run.
     */
    private void openActivity(Class cls) {
        Intent intent = new Intent(activityContext, cls);
        activityContext.startActivity(intent);
    }

    /**
     * Created without a looper argument, so it runs on the looper of the thread that constructs
     * the fragment. It takes the list built on the worker thread in loadRecentGames and applies it
     * to the views.
     */
    private Handler recentGamesHandler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (recentApps != null && msg.obj != null) {
                        recentApps.clear();
                        recentApps.addAll((List<App>) msg.obj);
                    }
                    // arg1 is 1 when at least one recent game is not installed; only then may
                    // showRecentGames open the sync dialog.
                    if (msg.arg1 == 1) {
                        showRecentGames(recentApps, true);
                    } else {
                        showRecentGames(recentApps, false);
                    }
                    break;
            }
        }
    };

    /**
     * Fills the four game slots in list order. Installed games get a play button that launches
     * them; other games get a clickable icon that leads to download or details. isChanged matters
     * only for the one-shot sync dialog at the end.
     */
    private void showRecentGames(List<App> apps, boolean isChanged) {
        for (int i = 0; i < GAMES_MAX_COUNT; i++) {
            // Slots past the end of the list are hidden. With 2 apps, slots 0 and 1 are filled and
            // slots 2 and 3 become GONE for both icon and button.
            if (apps.size() <= i) {
                gamePlayButtons[i].setVisibility(View.GONE);
                gameImages[i].setVisibility(View.GONE);
            } else {
                final App app = apps.get(i);
                if (app == null) {
                    gamePlayButtons[i].setVisibility(View.GONE);
                    gameImages[i].setVisibility(View.GONE);
                } else {
                    if (AppUtils.isAppInstalled(app.getPackageName())) {
                        gameImages[i].setVisibility(View.VISIBLE);
                        gameImages[i].setImageURI(app.getIconDownloadPath());
                        // The icon is disabled for installed games, so the play button is the only
                        // tap target in that slot.
                        gameImages[i].setEnabled(false);
                        gamePlayButtons[i].setVisibility(View.VISIBLE);
                        gamePlayButtons[i].setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent();
                                // Sends the open-games broadcast before launching the game's
                                // package.
                                intent.setAction("action.intent.open.games");
                                activityContext.sendBroadcast(intent);
                                Utils.startAppByPackage(activityContext, app.getPackageName());
                            }
                        });
                    } else {
                        gameImages[i].setVisibility(View.VISIBLE);
                        gamePlayButtons[i].setVisibility(View.GONE);
                        gameImages[i].setEnabled(true);
                        gameImages[i].setImageURI(app.getIconDownloadPath());
                        gameImages[i].setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // A process status of "04" shows the out-of-data dialog. Otherwise
                                // the Google Play dialog is shown when Utils.isGoogleObtained
                                // holds, and the details screen opens in the remaining case, with
                                // the app passed as a Serializable under "appdeatails".
                                if ("04".equals(app.getProcessStatus()))
                                    DialogUtils.showOutOfDataDialog(activityContext);
                                else if (Utils.isGoogleObtained(getActivity(), app)) {
                                    DialogUtils.showGooglePlayDialog(getActivity(), app);
                                } else {
                                    Intent intent = new Intent();
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("appdeatails", app);
                                    intent.putExtras(bundle);
                                    intent.setClass(activityContext, GameDetailsActivity.class);
                                    activityContext.startActivity(intent);
                                }
                            }
                        });
                    }
                }

            }
        }
        // Utils.debugEnabled is consumed here, cleared even when no dialog is shown, so the sync
        // dialog appears at most once per time the flag is raised.
        if (Utils.debugEnabled) {
            Utils.debugEnabled = false;
            if (isChanged && Utils.isActivityAlive(getActivity())) {
                DialogUtils.showSyncDialog(activityContext);
            }
        }
    }

    /**
     * Sorts the games off the main thread and hands the result back through recentGamesHandler,
     * because the view updates must happen on the handler's looper.
     */
    private void loadRecentGames(final List<MyGameApp> gamesDataList) {

        new Thread(
                new Runnable() {
                    public void run() {
                        synchronized (this) {
                            try {

                                // Each filter gets its own copy of the input list; the result puts
                                // installed games first, then the rest, in the order the filters
                                // return them.
                                List<App> installedRecentGameList = Utils.filterInstalled(appContext, new ArrayList<App>(gamesDataList));
                                List<App> uninstallRecentGameList = Utils.filterNotInstalled(appContext, new ArrayList<App>(gamesDataList));

                                List<App> newRecentApps = new ArrayList<>();
                                newRecentApps.addAll(installedRecentGameList);
                                newRecentApps.addAll(uninstallRecentGameList);

                                android.os.Message message = new android.os.Message();
                                message.what = 0;
                                message.obj = newRecentApps;
                                // arg1 records whether any game is not installed, so the handler
                                // can tell showRecentGames whether the list holds games that still
                                // need syncing.
                                if (uninstallRecentGameList == null || uninstallRecentGameList.size() <= 0) {
                                    message.arg1 = 0;
                                } else {
                                    message.arg1 = 1;
                                }

                                // The message carries the new list as obj, and the handler copies
                                // it into recentApps.
                                recentGamesHandler.sendMessage(message);


                            } catch (Exception e) {
                            }
                        }
                    }
                }
        ).start();

    }

    /**
     * Fetches one page of magic history for the date Utils.getDateStringOffset builds from
     * currentDay, where 0 is the newest page and -30 times the loaded page count reaches back
     * further. Results go to addMagicPage.
     */
    private void loadMagicHistory(int currentDay) {
        // The call is skipped when the stored save date equals today's string, because
        // addMagicPage stores today only after the full history has been saved to the database.
        if (Utils.getCurrentDayString().equals(Utils.getPrefString(activityContext, "SAVE_MAGIC_FILE", "SAVE_MAGIC_DATE", "20000000"))) {
            return;
        }

        // magicLoading is set before the request and cleared first thing in the callback, whatever
        // the outcome, so onPageScrollStateChanged can trigger the next page.
        magicLoading = true;
        String forDate = Utils.getDateStringOffset(currentDay);
        Log.d("getUserMagicHistory", "forDate = " + forDate);
        magicRequest = new UserMagics(appContext, UserMagic.class).fetchMagicHistory(forDate, new OnFinishSelectEventListener() {
            @Override
            public void onFinishSelectEvent(OnFinishSelectEvent event) {
                magicLoading = false;
                if (event.networkError) {
                    Log.d("getUserMagicHistory", "network failed");
                    return;
                }
                if (event.sidExpired) {
                    // When the session id was refreshed, the same page is requested again with the
                    // same offset. Any other expired-session outcome ends quietly.
                    if ("refresh sid success".equals(event.message)) {
                        loadMagicHistory(currentDay);
                    }
                    Log.d("getUserMagicHistory", "isSidRefresh true,return");
                    return;
                }

                if (event.code == null || !event.code.equals("0")) {
                    Log.d("getUserMagicHistory", "server failed");
                    return;
                }

                // Only a non-empty page reaches addMagicPage, which reads its first entry.
                if (event.data != null && event.data.size() > 0) {
                    addMagicPage(event.data);
                } else {
                    Log.d("getUserMagicHistory", "load data null");
                }
            }
        });
    }

    /**
     * Rebuilds the pager's page list around a newly fetched, older page. Layout after each call:
     * optional placeholder, new page, then every page loaded before it. When paging is finished,
     * it also writes the whole history to the database.
     */
    private void addMagicPage(List<UserMagic> pageData) {
        // Whole days since the account was created, using integer division by the milliseconds in
        // a day. An account created 45.5 days ago gives 45.
        int days = (int) ((System.currentTimeMillis() - GameSdk.getInstance().getUserInfo(activityContext).getCreateTime()) / 86400000L);
        int pageDay = Integer.parseInt(pageData.get(0).getFor_days());
        loadedPageCount++;

        int currentItem = curveViewPager.getCurrentItem();
        UserMagicList userMagicList = new UserMagicList(pageData);
        // The existing pages, minus the placeholder, are parked in cachedMagicPages so the new
        // page can be inserted before them.
        cachedMagicPages.clear();
        magicPages.remove(placeholderPage);
        if (magicPages.size() > 0) {
            cachedMagicPages.addAll(magicPages);
        }
        magicPages.clear();
        // The placeholder goes back in front only while fewer than 6 pages are loaded and pageDay
        // is greater than days. Shifting currentItem by one keeps the same page on screen after
        // the insert.
        if (loadedPageCount < 6 && pageDay > days) {
            magicPages.add(placeholderPage);
            // Trace: the list [placeholder, P0] with item 0 selected, after the user swiped onto
            // the placeholder, becomes [placeholder, P1, P0] with item 1 selected, so P1 is shown.
            currentItem = curveViewPager.getCurrentItem() + 1;
        }
        magicPages.add(userMagicList);
        if (cachedMagicPages.size() > 0) {
            magicPages.addAll(cachedMagicPages);
        }
        // A fresh adapter is set on every change instead of notifying the old one, and the
        // selection is restored right after.
        CuverAdapter cuverAdapter = new CuverAdapter(activityContext);
        cuverAdapter.setMagicGroups(magicPages);

        curveViewPager.setAdapter(cuverAdapter);
        curveViewPager.setCurrentItem(currentItem);

        // This is the same condition, inverted, that decided against the placeholder above, so a
        // finished list never starts with the placeholder.
        if (loadedPageCount == 6 || pageDay <= days) {//all data has been loaded
            allMagicLoaded = true;
            Utils.setPrefString(appContext, "SAVE_MAGIC_FILE", "SAVE_MAGIC_DATE", Utils.getCurrentDayString());
            // The old rows are cleared before each page is saved in its own async transaction.
            // Storing today's date means later views call loadMagicFromDb instead of the network.
            MagicManager.getInstance(appContext).deleteAll();
            for (int i = 0; i < magicPages.size(); i++) {
                final List<UserMagic> pageMagics = magicPages.get(i).getMagics();
                MagicManager.getInstance(appContext).getDao().getSession().startAsyncSession().runInTx(new Runnable() {
                    @Override
                    public void run() {
                        MagicManager.getInstance(appContext).saveMagics(pageMagics);
                    }
                });
            }
        } else {
            // Resets the save date to the read default, marking the history as not complete for
            // today.
            Utils.setPrefString(appContext, "SAVE_MAGIC_FILE", "SAVE_MAGIC_DATE", "20000000");
        }
    }

    /**
     * Handles the result of an SDK login or registration. Codes 0 and 1 count as success and 1
     * also means a new registration. On success it stores the user, resets sync and magic state,
     * reloads history from the first page and asks MainActivity to refresh its tabs; on any other
     * code it only shows a toast.
     */
    public ResultCallback<String> loginCallback = new ResultCallback<String>() {
        @Override
        public void onResult(int code, String msg) {

            if (code == 0 || code == 1) {
                Log.d("login", "login or register success");
                Utils.setPrefBoolean(activityContext,
                        "UFOGAMES",
                        "PREF_FIRST_LAUNCH_NEW_VERSION",
                        false);
                Utils.testEnabled = false;
                Utils.setAutoUpdateEnabled(true);
                Utils.setPrefLong(appContext, "UFOGAMES", "last_sync_time", 0L);

                // For a new registration the gift dialog is shown only when the SDK reports a
                // point value above zero, formatted into the register-success string.
                if (code == 1) {
                    String sco = GameSdk.getInstance().getUserInfo(activityContext).getPoint();
                    String msgSco = String.format(activityContext.getResources().getString(R.string.get_register_success), sco);
                    if (Float.parseFloat(sco) > 0) {
                        DialogUtils.showPurchaseTip(activityContext, getResources().getString(R.string.register_gift), msgSco);
                    }
                }

                // The saved user is replaced, not merged, so the local database holds only the
                // account that just logged in.
                if (userManager != null) {
                    userManager.clearUsers();
                    userManager.saveLoginUser(GameSdk.getInstance().getUserInfo(activityContext));
                }

                if (myGameManager != null) {
                    myGameManager.clearUnfinished();
                }

                // loggedIn is set only when the network is up at this moment; offline, the login
                // still counts locally but refreshHandler will not fetch points until a later
                // login sets the flag.
                if (NetworkUtils.isNetworkConnected(activityContext)) {
                    loggedIn = true;
                    getActivity().sendBroadcast(new Intent("action_switch_account_success"));
                    String countryCode = GameSdk.getInstance().getUserInfo(getActivity()).getCountry();
                    if (countryCode != null && !countryCode.equals("")) {
                        Utils.saveCountry(activityContext, countryCode);
                    }
                } else {
                    Toast.makeText(activityContext,
                            activityContext.getString(R.string.no_data),
                            Toast.LENGTH_SHORT).show();
                }

                // The sync dialog is armed only when a previous user was recorded and differs from
                // the user now logged in; showRecentGames consumes the flag.
                if (lastUserId != null && !lastUserId.equals(GameSdk.getInstance().getUserId(activityContext))) {
                    Utils.debugEnabled = true;
                }

                if (switchAccountLayout != null) {
                    switchAccountLayout.setVisibility(View.VISIBLE);
                }

                // Cached magic rows belong to the previous account, so they are deleted
                // asynchronously and the save date is reset, which allows loadMagicHistory to run.
                MagicManager.getInstance(appContext).getDao().getSession().startAsyncSession().runInTx(new Runnable() {
                    @Override
                    public void run() {
                        MagicManager.getInstance(appContext).deleteAll();
                    }
                });

                Utils.setPrefString(appContext, "SAVE_MAGIC_FILE", "SAVE_MAGIC_DATE", "20000000");

                // The pager goes back to the placeholder alone with the page count at zero, so the
                // fetch below starts from offset 0 and addMagicPage rebuilds from scratch.
                allMagicLoaded = false;
                magicPages.clear();
                magicPages.add(placeholderPage);
                loadedPageCount = 0;
                CuverAdapter cuverAdapter = new CuverAdapter(activityContext);
                cuverAdapter.setMagicGroups(magicPages);
                curveViewPager.setAdapter(cuverAdapter);

                loadMagicHistory(0);

                if (getActivity() != null) {
                    ((MainActivity) getActivity()).refreshSugarInfoTab();
                    ((MainActivity) getActivity()).refreshSugarcityTab();
                    ((MainActivity) getActivity()).loadHomeTab();
                }
            } else {
                Toast.makeText(activityContext,
                        activityContext.getString(R.string.no_data),
                        Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Runs after the user confirms a password and the SDK switches account. It clears everything
     * tied to the old account, such as the cached avatar, games, points, recent H5 flag and magic
     * history, and then reloads for the new one. The steps match loginCallback, plus the clearing
     * of the visible profile.
     */
    private ResultCallback<String> switchAccountCallback = new ResultCallback<String>() {
        @Override
        public void onResult(int code, String msg) {
            if (code == 0 || code == 1) {
                Utils.testEnabled = false;
                if (NetworkUtils.isNetworkConnected(activityContext)) {
                    refreshLayout.setRefreshing(true);
                }
                loggedIn = true;

                if (myGameManager != null) {
                    myGameManager.clearUnfinished();
                }
                // The previous profile is read before the user table is cleared, so its avatar URL
                // is still known for cache eviction.
                UserProfile prevUserProfile = null;
                if (userManager != null) {
                    prevUserProfile = userManager.loadUser();

                    userManager.clearUsers();
                    userManager.saveLoginUser(GameSdk.getInstance().getUserInfo(activityContext));
                }

                // The avatar URL is stored in the profile's birthday field (refreshUserInfo reads
                // it the same way); it is evicted from Fresco's image cache and the view is
                // blanked so the old picture cannot reappear.
                if (prevUserProfile != null && prevUserProfile.getBirthday() != null) {
                    Fresco.getImagePipeline().evictFromCache(Uri.parse(prevUserProfile.getBirthday()));
                    if (avatarView != null) {
                        avatarView.setImageURI(Uri.parse(""));
                    }
                }
                // Passing null hides the recent-games section until loadMyGames below returns the
                // new account's games.
                showMyGames(null);

                // Both point views are hidden and points cleared, so MyPointsActivity never
                // receives the old account's total.
                pointsView.setVisibility(View.GONE);
                totalPointsView.setVisibility(View.GONE);
                points = null;

                Utils.setPrefBoolean(
                        appContext,
                        "exceed_time", "exceed_time", false
                );

                // The cleared last_sync_time and the loadMyGames call run together, so the new
                // account's games are synced without reusing the old timestamp.
                refreshUserInfo();
                Utils.setPrefLong(appContext, "UFOGAMES", "last_sync_time", 0L);
                loadMyGames();//user switched

                getActivity().sendBroadcast(new Intent("action_switch_account_success"));
                String countryCode = GameSdk.getInstance().getUserInfo(getActivity()).getCountry();
                if (countryCode != null && !countryCode.equals("")) {
                    Utils.saveCountry(activityContext, countryCode);
                }
                clearRecentH5();

                // Same magic reset as in loginCallback; the MO text is also cleared because it
                // showed the old account's value.
                MagicManager.getInstance(appContext).getDao().getSession().startAsyncSession().runInTx(new Runnable() {
                    @Override
                    public void run() {
                        MagicManager.getInstance(appContext).deleteAll();
                    }
                });

                Utils.setPrefString(appContext, "SAVE_MAGIC_FILE", "SAVE_MAGIC_DATE", "20000000");

                allMagicLoaded = false;
                magicPages.clear();
                magicPages.add(placeholderPage);
                loadedPageCount = 0;
                CuverAdapter cuverAdapter = new CuverAdapter(activityContext);
                cuverAdapter.setMagicGroups(magicPages);
                curveViewPager.setAdapter(cuverAdapter);

                loadMagicHistory(0);

                setMyMoText("");

                if (getActivity() != null) {
                    ((MainActivity) getActivity()).refreshSugarInfoTab();
                    ((MainActivity) getActivity()).refreshSugarcityTab();
                    ((MainActivity) getActivity()).loadHomeTab();
                }
            } else {
                Toast.makeText(activityContext,
                        activityContext.getString(R.string.switch_failed),
                        Toast.LENGTH_SHORT).show();
            }

        }
    };

    /**
     * Message 0 reloads profile and games. Message 1 updates the new-version dot and, when logged
     * in and online, refreshes points, sugar info and currency. onResume and pull-to-refresh post
     * them; onPause and onDestroy drop pending ones.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                //refresh user info
                refreshUserInfo();
                loadMyGames();
            } else if (msg.what == 1) {
                // LastVersion is stored as a string version code. The dot shows only when it is
                // non-empty and greater than the running app's version code; otherwise both the
                // local dot and MainActivity's dot are hidden.
                String lastVersion =
                        Utils.getPrefString(activityContext, "AutoUpdate", "LastVersion", "");

                if (lastVersion != null && !lastVersion.equals("") &&
                        Utils.getAppVersionCode() < Integer.parseInt(lastVersion)) {
                    aboutDot.setVisibility(View.VISIBLE);
                    MainActivity mainActivity = (MainActivity) getActivity();
                    if (mainActivity != null) {
                        mainActivity.setMeDotVisible(true);
                    }
                } else {
                    aboutDot.setVisibility(View.GONE);
                    MainActivity mainActivity = (MainActivity) getActivity();
                    if (mainActivity != null) {
                        mainActivity.setMeDotVisible(false);
                    }
                }
                // Only this message triggers loginThenRefreshCurrency, so balances are refreshed
                // at most once per resume.
                if (loggedIn && NetworkUtils.isNetworkConnected(activityContext)) {
                    loadPoints();
                    loadSugarInfo();
                    loginThenRefreshCurrency();
                }
            }
        }
    };

    /**
     * First step of switching account: a confirm dialog whose positive button opens the password
     * dialog; cancel just closes it.
     */
    private void showLogoutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getResources().getString(R.string.logout_tips_title))
                .setMessage(
                        getResources().getString(R.string.logout_tips_content)
                ).setPositiveButton(getResources().getString(R.string.dialog_select),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        showPasswordDialog();
                    }
                }).setNegativeButton(getResources().getString(R.string.dialog_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Second step: the typed password is checked against the SDK user before logout and
     * switchAccount run; a wrong password keeps the dialog open.
     */
    private void showPasswordDialog() {
        View view = LayoutInflater.from(activityContext).inflate(R.layout.layout_checkpwd_edit, null);
        final EditText input = (EditText) view.findViewById(R.id.et);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(activityContext.getResources().getString(R.string.input_account_password))
                .setView(view)
                .setPositiveButton(getResources().getString(R.string.dialog_select), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).setNegativeButton(getResources().getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = builder.create();
        // Touching outside does not cancel, so the dialog closes only through cancel or a matching
        // password.
        alertDialog.setCanceledOnTouchOutside(false);

        alertDialog.show();
        // 校验密码前不让确定按钮自动关闭对话框
        Button button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // The listener is attached to the button after show(), because getButton returns null
        // until the dialog has been shown.
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Empty input is still hashed, so an empty field is compared like any other
                // password.
                String password = "";
                if (input.getText() != null) {
                    password = input.getText().toString();
                }

                password = Utils.md5(password);

                // A visitor's profile has no password until its next login: nothing matches then.
                String mPassword = GameSdk.getInstance().getUserInfo(activityContext).getPassword();
                // Comparison is between MD5 digests, with the SDK holding the stored hash.
                if (password.equals(mPassword)) {
                    // The outgoing nickname is saved before switching so loginCallback can later
                    // tell whether the account changed.
                    if (userManager.loadUser() != null) {
                        lastUserId = userManager.loadUser().getNickname();
                    }
                    // The logout response comes back through onFinish, which clears the stored
                    // token on success.
                    if (userAccount != null)
                        userAccount.userLogout(getContext(), GameSdk.getInstance().getSid());
                    GameSdk.getInstance().switchAccount(getActivity(), switchAccountCallback);
                    // Recording the time here extends the 1000 ms switch-account debounce to the
                    // moment the switch actually started.
                    lastSwitchClick = System.currentTimeMillis();

                    alertDialog.dismiss();
                } else {
                    Toast.makeText(activityContext, activityContext.getResources().getString(R.string.password_error),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Rebuilds the magic chart from saved rows instead of the network; called from view setup only
     * when today's save date shows the history was completed. The read runs in an async
     * transaction and the adapter update is posted to the main looper.
     */
    private void loadMagicFromDb() {
        MagicManager.getInstance(appContext).getDao().getSession().startAsyncSession().runInTx(new Runnable() {
            @Override
            public void run() {
                List<UserMagic> magics = MagicManager.getInstance(appContext).getAllMagics();
                if (magics != null && magics.size() > 0) {
                    allMagicLoaded = true;
                    magicPages.clear();

                    // Pages are built from full groups of 30 in saved order. For example, 90 rows
                    // give total 3 and sublists 0–30, 30–60 and 60–90.
                    final int total = magics.size() / 30;
                    Log.d("getUserMagicHistory", "size = " + magics.size() + " ,total = " + total);
                    for (int i = 0; i < total; i++) {
                        int toIndex = (i + 1) * 30;
                        List<UserMagic> list = magics.subList(i * 30, toIndex);
                        magicPages.add(new UserMagicList(list));
                    }
                    // 运行在UI线程中
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // The last page, the newest one, is selected, matching the layout
                            // addMagicPage produces.
                            CuverAdapter cuverAdapter = new CuverAdapter(activityContext);
                            cuverAdapter.setMagicGroups(magicPages);
                            curveViewPager.setAdapter(cuverAdapter);
                            curveViewPager.setCurrentItem(magicPages.size() - 1);
                        }
                    });

                }
            }
        });
    }

    /**
     * Shows the saved profile's name and avatar. With no saved profile the name is blanked.
     */
    private void refreshUserInfo() {
        UserProfile userProfile = null;
        if (userManager != null) {
            userProfile = userManager.loadUser();
        }

        if (userProfile == null) {
            nicknameView.setText("");
        } else {
            // The masked province value is shown only when the mobile field is empty and the
            // province is not; in every other case the mobile value is shown, even when empty.
            if (TextUtils.isEmpty(userProfile.getMobile()) && !TextUtils.isEmpty(userProfile.getProvince())) {
                if (nicknameView != null)
                    nicknameView.setText(Utils.maskPhone(userProfile.getProvince()));
            } else {
                if (nicknameView != null) nicknameView.setText(userProfile.getMobile());
            }
            // While Utils.testEnabled is set the local head.jpg is shown; otherwise the URL from
            // getBirthday is loaded, and a null URL leaves the current image in place.
            if (Utils.testEnabled) {
                avatarView.setImageURI(Uri.fromFile(headPhotoFile));
            } else if (userProfile != null) {
                String newHeadphotoUrl = userProfile.getBirthday();
                if (newHeadphotoUrl != null) {
                    avatarView.setImageURI(newHeadphotoUrl);

                    Log.d("HEADPHOTO", "url = " + newHeadphotoUrl);

                }
            }

        }
    }

    /**
     * Reads etf and eth from the SDK's current user info and shows them via Utils.trimAmount.
     * Without a context or user info both views show "0" and the stored balances keep their
     * previous values.
     */
    private void updateCurrencyViews() {
        if (activityContext != null &&
                GameSdk.getInstance().getUserInfo(activityContext) != null) {
            etfPoints = GameSdk.getInstance().getUserInfo(activityContext).getEtf();
            etfPointsView.setText(Utils.trimAmount(etfPoints));
            ethPoints = GameSdk.getInstance().getUserInfo(activityContext).getEth();
            ethPointsView.setText(Utils.trimAmount(ethPoints));
        } else {
            etfPointsView.setText("0");
            ethPointsView.setText("0");
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    /**
     * Null-safe because it may be called before the views are bound.
     */
    public void setMyMoText(String moText) {
        if (myMoView != null)
            myMoView.setText(moText);
    }

    // 翻页停下后继续加载更早的魔力记录
    @Override
    public void onPageScrollStateChanged(int state) {
        // Loads the next older page only once a swipe has fully settled, history is incomplete, no
        // request is running and at least one page exists. The very first page comes from the
        // login paths instead.
        if (!allMagicLoaded && !magicLoading && state == ViewPager.SCROLL_STATE_IDLE) {
            Log.d("getUserMagicHistory", "mTotalNum = " + loadedPageCount);
            if (loadedPageCount > 0) {
                // After 2 pages the offset is -60, asking for the 30 days before those already
                // shown.
                loadMagicHistory(-loadedPageCount * 30);
            }
        }
    }

    /**
     * Receives the logout response started in showPasswordDialog. Empty or unparsable bodies are
     * ignored.
     */
    @Override
    public void onFinish(String tag, String method, String xml, Boolean isSidRefresh) {
        JSONObject result;
        if (xml == null || xml.length() == 0) {
            Log.d("SettingMainFragment", "data is null");
            return;
        }

        try {
            result = JSONObject.parseObject(xml);
            if (null == result) {
                return;
            }
        } catch (Exception e) {
            return;
        }

        String code = result.getString("code");

        // Only code "0" clears the stored user token in prefs; any other outcome is logged.
        if (code != null && "0".equals(code)) {
            Log.i("SettingMainFragment", "logout success");
            Utils.setPrefString(appContext, "UFOGAMES", "USER_TOKEN_INFO", null);
        } else {
            Log.i("SettingMainFragment", "logout fail");
        }
    }

    /**
     * Clears the RECENT_NOT_NULL flag in the RECENT_H5 prefs so the previous account's recent H5
     * entries are treated as absent.
     */
    private void clearRecentH5() {
        SharedPreferences sharedPref =
                appContext.getSharedPreferences(
                        "RECENT_H5",
                        Context.MODE_PRIVATE
                );
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("RECENT_NOT_NULL", false);
        editor.apply();
    }

    //重新登陆后并更新信息
    private void loginThenRefreshCurrency() {
        // Logs in again through the SDK and, on code 0, shows the balances from the refreshed user
        // info; failures are only logged.
        GameSdk.getInstance().login(getActivity(), new ResultCallback<String>() {
            @Override
            public void onResult(int code, String msg) {
                if (code == 0) {
                    Log.d("refreshEthAndEtfInfo", "log in success !");
                    updateCurrencyViews();
                } else {
                    Log.d("refreshEthAndEtfInfo", "log in failed ! code = " + code + " Msg = " + msg);
                }
            }
        });
    }

    //handle device connectivity status
    @Override
    protected void onConnectivityChanged(boolean connected) {

        // When offline, the pull-to-refresh spinner is stopped and a toast is shown.
        if (!connected) {
            stopRefreshing();
            ToastUtils.showToastResource(activityContext.getApplicationContext(),
                    R.string.network_failed, Toast.LENGTH_SHORT);
        } else {
            if (!loggedIn) {
            }
        }
    }

    private void stopRefreshing() {
        if (refreshLayout != null)
            refreshLayout.setRefreshing(false);
    }

    @Override
    protected void onTableClear() {
    }

    /**
     * Prepares state that does not need views: the placeholder page, contexts, managers and the
     * logout listener. Runs before onCreateView, which relies on these fields.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 30 entries with an empty day and value "0", the same page size as each history request
        // and each database page.
        List<UserMagic> list = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            UserMagic userMagic = new UserMagic();
            userMagic.setFor_days("");
            userMagic.setMagic_value("0");
            list.add(userMagic);
        }
        placeholderPage.setMagics(list);

        // The application context is used for managers, prefs and requests that outlive the
        // screen; the activity context is used for dialogs and starting activities.
        activityContext = getActivity();
        appContext = activityContext.getApplicationContext();
        myGameManager = new MyGameManager(appContext);
        userManager = new UserManager(activityContext);
        notifyManager = new NotifyManager(activityContext);
        userAccount = new UserAccount(activityContext);
        // Registers this fragment so the logout result reaches onFinish.
        userAccount.setOnFinishGet(this);

        guidePrefs = activityContext.getSharedPreferences("newbie_guide", Context.MODE_PRIVATE);
        Utils.setAutoUpdateEnabled(true);
        headPhotoFile = new File(
                activityContext.getExternalFilesDir(null) + "/head.jpg"
        );
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState
    ) {
        // The layout is inflated only once per fragment instance, themed with MeTheme through a
        // cloned inflater, and bound immediately; later calls reuse the same tree.
        if (rootView == null) {
            // Inflate the layout for this fragment
            Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.MeTheme);
            // clone the inflater using the ContextThemeWrapper
            LayoutInflater localInflater = inflater.cloneInContext(contextThemeWrapper);
            rootView = localInflater.inflate(R.layout.setting_fragment_layout, container, false);
            registerConnectivityReceiver();
        }
        // A cached view still attached to its old container is detached first, since adding a view
        // that already has a parent throws IllegalStateException.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (refreshHandler != null)
            refreshHandler.removeCallbacksAndMessages(null);
        if (recentGamesHandler != null)
            recentGamesHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Each pending request is cancelled and its handle cleared, so no callback updates this
        // fragment after it leaves its activity.
        if (pointsRequest != null) {
            pointsRequest.cancel();
            pointsRequest = null;
        }
        if (sugarInfoRequest != null) {
            sugarInfoRequest.cancel();
            sugarInfoRequest = null;
        }
        if (addPointsRequest != null) {
            addPointsRequest.cancel();
            addPointsRequest = null;
        }
        if (magicRequest != null) {
            magicRequest.cancel();
            magicRequest = null;
        }
    }

    /**
     * Binds the top section of the cached layout, sets click listeners to this fragment, sets up
     * the magic pager and pull-to-refresh, and reads saved history. Called once from onCreateView,
     * right after inflation.
     */
    public void registerConnectivityReceiver() {

        nicknameView = (TextView) rootView.findViewById(R.id.gamer_nickname);
        nicknameView.setOnClickListener(this);

        gamesMoreLayout = (LinearLayout) rootView.findViewById(R.id.games_more);
        gamesMoreLayout.setOnClickListener(this);
        myGamesLayout = (LinearLayout) rootView.findViewById(R.id.my_games);
        myGamesLayout.setOnClickListener(this);
        // The "my games" row stays clickable and the "more" row hidden until showMyGames finds
        // games.
        myGamesLayout.setEnabled(true);
        gamesMoreLayout.setVisibility(View.GONE);

        myMoView = (TextView) rootView.findViewById(R.id.my_mo);

        ImageView magicRules = (ImageView) rootView.findViewById(R.id.magic_rules);
        magicRules.setOnClickListener(this);

        RelativeLayout mySetting = (RelativeLayout) rootView.findViewById(R.id.my_setting);
        mySetting.setOnClickListener(this);
        RelativeLayout myAbout = (RelativeLayout) rootView.findViewById(R.id.my_about);
        myAbout.setOnClickListener(this);
        RelativeLayout myPoints = (RelativeLayout) rootView.findViewById(R.id.my_points);
        myPoints.setOnClickListener(this);
        RelativeLayout myEth = (RelativeLayout) rootView.findViewById(R.id.user_eth_rl);
        myEth.setOnClickListener(this);
        RelativeLayout myEtf = (RelativeLayout) rootView.findViewById(R.id.user_etf_rl);
        myEtf.setOnClickListener(this);
        RelativeLayout myFruit = (RelativeLayout) rootView.findViewById(R.id.my_fruit);
        myFruit.setOnClickListener(this);
        RelativeLayout myInvite = (RelativeLayout) rootView.findViewById(R.id.invite_friends_rl);
        myInvite.setOnClickListener(this);
        RelativeLayout myService = (RelativeLayout) rootView.findViewById(R.id.online_service);
        myService.setOnClickListener(this);

        switchAccountLayout = (RelativeLayout) rootView.findViewById(R.id.switch_account);
        switchAccountLayout.setOnClickListener(this);


        contentLayout = (RelativeLayout) rootView.findViewById(R.id.tv_content);
        RelativeLayout helpFeedback = (RelativeLayout) rootView.findViewById(R.id.help_feedback);
        helpFeedback.setOnClickListener(this);

        curveViewPager = (MyViewPager) rootView.findViewById(R.id.curve_viewpager);
        CuverAdapter cuverAdapter = new CuverAdapter(activityContext);
        // The pager starts with only the placeholder so it has a page before any history arrives.
        magicPages.add(placeholderPage);
        cuverAdapter.setMagicGroups(magicPages);
        curveViewPager.setAdapter(cuverAdapter);
        curveViewPager.setOnPageChangeListener(this);
        // Six offscreen pages matches the cap of six history pages in addMagicPage.
        curveViewPager.setOffscreenPageLimit(6);

        pointsView = (TextView) rootView.findViewById(R.id.points);
        pointsView.setVisibility(View.GONE);
        totalPointsView = (TextView) rootView.findViewById(R.id.totalpoints);
        totalPointsView.setVisibility(View.GONE);
        pointsView.setOnClickListener(this);

        avatarView = (SimpleDraweeView) rootView.findViewById(R.id.gamer_image);
        avatarView.setOnClickListener(this);

        aboutDot = rootView.findViewById(R.id.about_dot);

        ethPointsView = (TextView) rootView.findViewById(R.id.user_eth_tv);
        etfPointsView = (TextView) rootView.findViewById(R.id.user_etf_tv);
        fruitPointsView = (TextView) rootView.findViewById(R.id.my_fruit_points);
        // A save date equal to today means the complete history is in the database, so it is read
        // from there.
        if (Utils.getCurrentDayString().equals(Utils.getPrefString(activityContext, "SAVE_MAGIC_FILE", "SAVE_MAGIC_DATE", "20000000"))) {
            loadMagicFromDb();
        }

        refreshUserInfo();

        // Binds the recent-games section and its four slot arrays; this must happen before
        // showRecentGames or showMyGames run.
        unregisterConnectivityReceiver();


        refreshLayout = (MySwipRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        // Only on KitKat-level devices below Lollipop, the refresh layout is pushed down by the
        // status bar height plus 10 dp.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            RelativeLayout.LayoutParams flp = (RelativeLayout.LayoutParams) refreshLayout.getLayoutParams();
            flp.setMargins(0, Utils.getStatusBarHeight(appContext) + DensityUtils.dp2px(activityContext, 10), 0, 0);
        }
        refreshLayout.setColorSchemeResources(R.color.colorMeNewPrimary);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // The refresh work is posted to a handler instead of running inside the callback.
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (NetworkUtils.isNetworkConnected(activityContext)) {
                            loadPoints();
                            loadSugarInfo();

                            if (refreshHandler != null) {
                                // Any pending message 0 is replaced, so a pull during a queued
                                // refresh reloads profile and games only once.
                                refreshHandler.removeMessages(0);
                                refreshHandler.sendEmptyMessage(0);
                            }

                            Log.d("getUserMagicHistory", "isLoadCompleted = " + allMagicLoaded);
                            // Incomplete history continues from the next older offset, not from
                            // the first page.
                            if (!allMagicLoaded) {
                                loadMagicHistory(0-loadedPageCount*30);
                            }
                        } else {
                            stopRefreshing();
                            ToastUtils.showToastResource(appContext,
                                    R.string.network_failed, Toast.LENGTH_SHORT);

                        }
                    }
                });
            }
        });

    }

    /**
     * Binds the recent-games container, hidden by default, and the four icon and play-button views
     * in slot order 1 to 4.
     */
    public void unregisterConnectivityReceiver() {

        recentGamesLayout = (LinearLayout) rootView.findViewById(R.id.recent_games);
        recentGamesLayout.setVisibility(View.GONE);

        gameImages[0] = (SimpleDraweeView) rootView.findViewById(R.id.games_image1);
        gameImages[1] = (SimpleDraweeView) rootView.findViewById(R.id.games_image2);
        gameImages[2] = (SimpleDraweeView) rootView.findViewById(R.id.games_image3);
        gameImages[3] = (SimpleDraweeView) rootView.findViewById(R.id.games_image4);

        gamePlayButtons[0] = (ImageView) rootView.findViewById(R.id.games_play1);
        gamePlayButtons[1] = (ImageView) rootView.findViewById(R.id.games_play2);
        gamePlayButtons[2] = (ImageView) rootView.findViewById(R.id.games_play3);
        gamePlayButtons[3] = (ImageView) rootView.findViewById(R.id.games_play4);

    }

    /**
     * Shows guide step 4 pointing at contentLayout, but only while the fragment is added and
     * GuideLauncher.hasShown returns true for step 4.
     */
    public void registerTableClearReceiver() {
        if (!isAdded() || appContext == null) return;

        if (!GuideLauncher.hasShown(appContext, 4)) return;
        new GuideLauncher(getActivity(), 4).addTarget(contentLayout, 2)
                .showWithListener(1500, new GuideBuilder.GuideListener() {
                    @Override
                    public void onShow() {
                    }

                    @Override
                    public void onDismiss() {
                        // A normal dismiss opens MyPointsActivity, broadcasts GUIDE_FINISH_ACTION
                        // and stores newbie_guide4 as false; a permanent dismiss only broadcasts.
                        openActivity(MyPointsActivity.class);
                        Intent intent = new Intent();
                        intent.setAction("GUIDE_FINISH_ACTION");
                        activityContext.sendBroadcast(intent);
                        SharedPreferences.Editor editor = guidePrefs.edit();
                        editor.putBoolean("newbie_guide4", false);
                        editor.apply();
                    }

                    @Override
                    public void onPermanentDismiss() {
                        Intent intent = new Intent();
                        intent.setAction("GUIDE_FINISH_ACTION");
                        activityContext.sendBroadcast(intent);
                    }
                });

    }

    /**
     * Logs in through the SDK and, on code 0, refreshes MainActivity's tabs, replaces the saved
     * user and reloads points, sugar info, profile, games, the first magic page and currency; any
     * other code clears loggedIn.
     */
    public void unregisterTableClearReceiver() {
        GameSdk.getInstance().login(getActivity(), new ResultCallback<String>() {
            @Override
            public void onResult(int code, String msg) {
                if (code == 0) {

                    if (getActivity() != null) {
                        Log.d("gameLogin", "getActivity is not null");
                        ((MainActivity) getActivity()).refreshSugarInfoTab();
                        ((MainActivity) getActivity()).refreshSugarcityTab();
                        ((MainActivity) getActivity()).loadHomeTab();
                    }

                    Utils.setPrefBoolean(
                            activityContext,
                            "UFOGAMES",
                            "PREF_FIRST_LAUNCH_NEW_VERSION",
                            false
                    );
                    Utils.testEnabled = false;
                    Log.d(TAG_GAME, "log in success !");
                    loggedIn = true;
                    if (userManager != null) {
                        userManager.clearUsers();
                        userManager.saveLoginUser(GameSdk.getInstance().getUserInfo(activityContext));
                    }
                    // Points and sugar info need the network; the rest runs regardless.
                    if (NetworkUtils.isNetworkConnected(activityContext)) {
                        loadPoints();
                        loadSugarInfo();
                    }
                    refreshUserInfo();
                    loadMyGames();

                    // Requests the newest page; the call is skipped when today's history is
                    // already saved.
                    loadMagicHistory(0);

                    updateCurrencyViews();
                } else {
                    Log.d(TAG_GAME, "log in failed ! code = " + code + " Msg = " + msg);
                    loggedIn = false;
                }
            }
        });
    }

    /**
     * Syncs the user's games through MyGameManager and shows them. When GuideLauncher.shouldShow
     * holds for step 4 no sync runs and only the auto-update flag is set, which makes onResume
     * post message 0 once loggedIn is set.
     */
    public void loadMyGames() {
        if (GuideLauncher.shouldShow(appContext, 4)) {
            Utils.setAutoUpdateEnabled(true);
        } else {

            Log.d("getMyGames", "get Recent games");
            if (myGameManager != null) {
                myGameManager.syncGames(new MyGameManager.MyGameLoadListener() {
                    @Override
                    public void onLoaded(boolean success, List<MyGameApp> gamesDataList) {
                        Log.d("getMyGames", "onSuccess");
                        // Any sync result ends the pull-to-refresh spinner; the list is shown only
                        // on success with a non-null list.
                        stopRefreshing();
                        if (success && gamesDataList != null) {
                            showMyGames(gamesDataList);
                        }
                    }
                });
            }
        }
    }

    //加载糖积分信息
    public void loadSugarInfo() {
        // Loads sugar info and shows the first record's getGuoRadio value in the fruit row. It
        // retries once per successful session-id refresh; other failures are only logged.
        sugarInfoRequest = new UserSugarInfos(appContext, UserSugarInfo.class).requestUserInfo(new OnFinishSelectEventListener() {
            @Override
            public void onFinishSelectEvent(OnFinishSelectEvent event) {
                if (!event.networkError) {
                    if (event.sidExpired) {
                        if ("refresh sid success".equals(event.message)) {
                            loadSugarInfo();
                        }
                    } else {
                        if (event.code != null && event.code.equals("0")) {
                            if (event.data != null && event.data.size() > 0) {
                                UserSugarInfo userSugarInfo = (UserSugarInfo) event.data.get(0);
                                if (userSugarInfo != null) {
                                    if (fruitPointsView != null)
                                        fruitPointsView.setText(userSugarInfo.getGuoRadio());
                                }
                            }
                        } else {
                            Logger.debug("server failed, code = " + event.code + " msg = " + event.message);
                        }
                    }
                } else {
                    Logger.debug("network failed");
                }
            }
        });
    }

    /**
     * Fetches point totals with the current SDK session id and stores newPoints, points and
     * usablePoints from the JSON reply; the total is shown formatted by Utils.trimAmount. It
     * retries after a successful session-id refresh.
     */
    public void loadPoints() {
        pointsRequest = new Points(appContext, Integer.class).getPoints(GameSdk.getInstance().getSid(), "0", "0", new OnFinishSelectEventListener() {

            @Override
            public void onFinishSelectEvent(OnFinishSelectEvent event) {
                if (!event.networkError) {
                    if (event.sidExpired) {
                        if ("refresh sid success".equals(event.message)) {
                            loadPoints();
                        }
                        Log.d("getPoints", "isSidRefresh true,return");
                    } else {
                        Log.d("getPoints", "event.mXml = " + event.xml);
                        JSONObject result;
                        try {
                            result = JSONObject.parseObject(event.xml);
                            if (null == result) {
                                return;
                            }
                        } catch (Exception e) {
                            return;
                        }
                        String code = result.getString("code");
                        if (code != null && code.equals("0")) {
                            // Values are stored only while attached to an activity, so late
                            // replies after detaching leave the fields unchanged.
                            if (getActivity() != null) {
                                newPoints = result.getString("newPoints");
                                points = result.getString("points");
                                usablePoints = result.getString("usablePoints");
                                if (totalPointsView != null) {
                                    totalPointsView.setVisibility(View.VISIBLE);
                                    String totalStr = Utils.trimAmount(points);
                                    totalPointsView.setText(totalStr);
                                }
                            }

                        } else {
                            Log.d("getPoints", "getPoint server failed!");
                        }

                    }
                } else {
                    Log.d("getPoints", "getPoint netWork failed!");
                }
            }
        });
    }

    /**
     * 刷新积分信息
     */
    public void refreshPointsInfo() {
        // Refreshes points and sugar info and asks MainActivity to reload its home tab; called
        // whenever the fragment becomes visible.
        AppLog.verbose("SettingMainFragment", "==<getPointsInfo>==");
        loadPoints();
        loadSugarInfo();
        if (getActivity() != null) {
            ((MainActivity) getActivity()).reloadHomeTab();
        }
    }

    /**
     * A non-empty list shows the recent section and the "more" row, disables the "my games" row
     * and starts sorting the games in loadRecentGames; null or empty hides both and re-enables the
     * row.
     */
    public void showMyGames(List<MyGameApp> appsInDb) {
        if (appsInDb != null && appsInDb.size() != 0) {
            recentGamesLayout.setVisibility(View.VISIBLE);
            gamesMoreLayout.setVisibility(View.VISIBLE);
            // A disabled view does not deliver clicks, so only the "more" row opens
            // MyGamesActivity while games are shown.
            myGamesLayout.setEnabled(false);
            loadRecentGames(appsInDb);
        } else {
            Logger.debug("gamesDataList == null");
            recentGamesLayout.setVisibility(View.GONE);
            gamesMoreLayout.setVisibility(View.GONE);
            myGamesLayout.setEnabled(true);
        }
    }

    /**
     * 联网加分，修改积分值
     */
    public void addPoints() {
        // Adds points through the network and updates the totals. The spinner shows only when
        // online and is stopped on every path that reaches the end.
        if (NetworkUtils.isNetworkConnected(appContext)) {
            refreshLayout.setRefreshing(true);
        }
        addPointsRequest = new Points(appContext, Integer.class).addPointsById(GameSdk.getInstance().getSid(), "1", "0", new OnFinishSelectEventListener() {
            @Override
            public void onFinishSelectEvent(OnFinishSelectEvent event) {

                if (!event.networkError) {
                    // A successful session-id refresh retries the whole request; otherwise the
                    // spinner stops and the call ends.
                    if (event.sidExpired) {
                        if ("refresh sid success".equals(event.message)) {
                            addPoints();
                        } else {
                            stopRefreshing();
                        }
                        Log.d("addPoints", "refresh sid error,return");
                        return;
                    }

                    Log.d("addPoints", "return xml is " + event.xml);

                    JSONObject result;
                    try {
                        result = JSONObject.parseObject(event.xml);
                        if (null == result) {
                            stopRefreshing();
                            return;
                        }
                    } catch (Exception e) {
                        stopRefreshing();
                        return;
                    }
                    String code = result.getString("code");
                    if (code != null && code.equals("0")) {
                        // A reply that arrives after the views or activity are gone is dropped
                        // before anything is touched.
                        if (pointsView == null || getActivity() == null) {
                            return;
                        }

                        // The common notification is cancelled once points are granted.
                        notifyManager.cancelCommonNotification();

                        newPoints = result.getString("newPoints");
                        points = result.getString("points");
                        Logger.debug("mNewPoints = " + newPoints);
                        pointsView.setVisibility(View.GONE);
                        totalPointsView.setVisibility(View.VISIBLE);

                        String totalPoints = Utils.trimAmount(points);
                        totalPointsView.setText(totalPoints);

                    } else {
                        Log.d("addPoints", "addPoint server failed!");
                    }

                } else {
                    Log.d("addPoints", "addPoint netWork failed!");
                }
                // Reached after success, server failure or network failure, so the spinner stops
                // in each of those cases.
                stopRefreshing();
            }
        });

    }

    /**
     * Routes each row tap to its screen or action; several entries do nothing while
     * ActivityManager.isUserAMonkey reports an automated monkey run.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.magic_rules: {
                // Opens the rules web page with the cheatsMlUrl endpoint and the localized title.
                boolean isYonghu = ActivityManager.isUserAMonkey();//判断是否是监控模式如Monkey
                if (!isYonghu) {
                    Intent intent = new Intent();
                    intent.putExtra("extra_name", activityContext.getResources().getString(R.string.home_top_info_secret));
                    intent.putExtra("extra_url", ApiEndpoints.cheatsMlUrl);
                    intent.setClass(activityContext, WebViewActivity.class);
                    activityContext.startActivity(intent);
                }
            }
            break;
            case R.id.gamer_nickname:
            case R.id.gamer_image:
                boolean isYonghu = ActivityManager.isUserAMonkey();//判断是否是监控模式如Monkey
                if (!isYonghu) {
                    // The profile screen opens only for a registered SDK user and also sets the
                    // auto-update flag, so the next onResume reloads profile and games.
                    if (GameSdk.getInstance().isUserRegister(activityContext)) {
                        Utils.setAutoUpdateEnabled(true);
                        openActivity(MyProfileActivity.class);
                    }
                }
                break;
            case R.id.my_games:
            case R.id.games_more:
                openActivity(MyGamesActivity.class);
                break;
            case R.id.my_points: {
                Intent intent = new Intent();
                intent.putExtra("TYPE_TURNOUT", 0);
                // points and usablePoints are passed as they are, null until loadPoints has
                // succeeded; TYPE_TURNOUT is 0 here, 1 for eth and 2 for etf.
                intent.putExtra("user_points", points);
                intent.putExtra("usablePoints", usablePoints);
                intent.setClass(activityContext, MyPointsActivity.class);
                startActivity(intent);
            }
            break;
            // Tapping the points view adds points through addPoints.
            case R.id.points:
                addPoints();
                break;
            case R.id.user_eth_rl:
                Intent intent = new Intent();
                intent.putExtra("TYPE_TURNOUT", 1);
                intent.putExtra("user_points", ethPoints);
                intent.setClass(activityContext, MyPointsActivity.class);
                startActivity(intent);
                break;
            case R.id.user_etf_rl:
                Intent etfIntent = new Intent();
                etfIntent.putExtra("TYPE_TURNOUT", 2);
                etfIntent.putExtra("user_points", etfPoints);
                etfIntent.setClass(activityContext, MyPointsActivity.class);
                startActivity(etfIntent);
                break;
            case R.id.my_fruit:
                Intent magicIntent = new Intent();
                magicIntent.setClass(activityContext, SugarMagicActivity.class);
                activityContext.startActivity(magicIntent);
                break;
            case R.id.invite_friends_rl:
                startActivity(new Intent(activityContext, InviteFriendsActivity.class));
                break;
            case R.id.my_setting:
                openActivity(MySettingsActivity.class);
                break;
            case R.id.online_service:
                // The chat id comes from prefs; the chat URI is started only when
                // Utils.hasQqInstalled holds and some activity can resolve the intent, and
                // otherwise a tip toast is shown.
                String serverQQ = Utils.getPrefString(appContext, "UFOGAMES", "SERVER_QQ", "123456789");
                if (Utils.hasQqInstalled(activityContext)) {
                    String uri = "mqqwpa://im/chat?chat_type=wpa&uin=" + serverQQ;
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                    if (Utils.isIntentResolvable(activityContext, i))
                        startActivity(i);
                } else {
                    Toast.makeText(appContext, activityContext.getResources().getString(R.string.online_service_tips), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.help_feedback:
                boolean testModel = ActivityManager.isUserAMonkey();//判断是否是监控模式如Monkey
                if (!testModel) {
                    openActivity(HelpFeedBackActivity.class);
                }
                break;
            case R.id.my_about: {
                openActivity(SettingAboutActivity.class);
            }
            break;
            case R.id.switch_account:
                // Taps within 1000 ms of the last accepted one are ignored. A tap at 5000 ms
                // accepted, then one at 5600 ms, gives a difference of 600, which is not above
                // 1000, so the second is dropped.
                if (System.currentTimeMillis() - lastSwitchClick > 1000) {
                    boolean userTest = ActivityManager.isUserAMonkey();//判断是否是监控模式如Monkey

                    if (!userTest) {
                        showLogoutDialog();
                        lastSwitchClick = System.currentTimeMillis();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Each time the page becomes visible, balances are refreshed through a fresh login and the
     * points and home tab are reloaded.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            loginThenRefreshCurrency();
            refreshPointsInfo();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // All pending refresh messages are dropped, so none touch the views while the fragment is
        // paused.
        if (refreshHandler != null)
            refreshHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Message 1 is always rescheduled 400 ms after resume, replacing any pending one, so quick
        // resumes lead to a single update.
        if (refreshHandler != null) {
            refreshHandler.removeMessages(1);
            refreshHandler.sendEmptyMessageDelayed(1, 400);
        }

        // The auto-update flag is consumed here: it schedules one profile-and-games refresh when
        // logged in and is then cleared, whether or not a refresh was posted.
        if (Utils.isAutoUpdateEnabled()) {
            if (loggedIn && refreshHandler != null) {
                refreshHandler.removeMessages(0);
                refreshHandler.sendEmptyMessageDelayed(0, 400);
            }
            Utils.setAutoUpdateEnabled(false);
        }

    }
}
