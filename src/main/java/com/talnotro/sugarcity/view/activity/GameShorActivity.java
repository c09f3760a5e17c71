/*
 * Shows a shortcut panel with a featured app header, a three-column grid of apps and the user's
 * points, and switches to an empty or no-network view when none of these has anything to show. On
 * create it first shows the featured and grid entries cached in ShortCutAppManager, then, if
 * online, starts four requests one second later. The featured-app response replaces the cached
 * header entry. The common-apps and installed-games responses each post message 0 to
 * resultHandler, which builds the grid only once both have arrived. Every callback ends in
 * finishRefresh, which stops the spinner and picks the visible view. A pull-to-refresh reissues
 * only the requests whose loaded flag is still false, and onDestroy cancels whatever is in flight.
 */
package com.talnotro.sugarcity.view.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import ape.datacollect.action.AdsAction;
import ape.datacollect.action.DownloadAction;
import ape.datacollect.action.ViewAction;
import ape.datacollect.view.ActionViewManager;
import ape.game.download.widget.DownloadCircleView;

import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnotro.loginsdk.GameSdk;
import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.common.Logger;
import com.talnotro.sugarcity.base.event.OnFinishSelectEvent;
import com.talnotro.sugarcity.base.event.OnFinishSelectEventListener;
import com.talnotro.sugarcity.common.configs.Constant;
import com.talnotro.sugarcity.common.task.TaskHandle;
import com.talnotro.sugarcity.common.utils.NetworkUtils;
import com.talnotro.sugarcity.common.utils.ToastUtils;
import com.talnotro.sugarcity.common.utils.Utils;
import com.talnotro.sugarcity.common.view.base.BaseActivity;
import com.talnotro.sugarcity.controller.download.TaskBuilder;
import com.talnotro.sugarcity.database.greendao.manager.ShortCutAppManager;
import com.talnotro.sugarcity.model.activity.Points;
import com.talnotro.sugarcity.model.app.App;
import com.talnotro.sugarcity.model.app.CustomShortAppList;
import com.talnotro.sugarcity.model.app.MyGameApp;
import com.talnotro.sugarcity.model.app.MyGameApps;
import com.talnotro.sugarcity.model.app.ShortCutApp;
import com.talnotro.sugarcity.model.app.ShortCutApps;
import com.talnotro.sugarcity.view.RecycleView.CommonRecyclerView;
import com.talnotro.sugarcity.view.RecycleView.OnItemClickListener2;
import com.talnotro.sugarcity.view.adapter.FloatRecommendRecyleAdapter;

import java.util.ArrayList;
import java.util.List;

public class GameShorActivity extends BaseActivity
    implements View.OnClickListener, OnItemClickListener2 {

  private SwipeRefreshLayout swipeRefresh;
  private SimpleDraweeView iconImage;
  private TextView nameText;
  private TextView detailText;
  private DownloadCircleView installButton;
  private TextView pointsText;
  private TextView pointsActionView;
  private TextView moreButton;
  private CommonRecyclerView recommendList;
  private FloatRecommendRecyleAdapter recommendAdapter;
  private LinearLayout contentLayout;
  private LinearLayout emptyLayout;
  private View noInternetView;

  private ShortCutAppManager shortCutManager;

  private TaskBuilder taskBuilder;
  /**
   * Each flag becomes true only after its request returns code "0" with usable data. Once all four
   * are true, a pull-to-refresh just stops the spinner and sends no requests.
   */
  private boolean recommendLoaded = false;
  private boolean commonLoaded = false;
  private boolean gamesLoaded = false;
  private boolean pointsLoaded = false;

  /**
   * Header app, taken from the cache in loadCachedData or from the first item of a recommend
   * response; while it is non-null, updateEmptyState keeps the content view visible.
   */
  private ShortCutApp featuredApp;
  /**
   * Merged grid list, rebuilt from gameApps and commonApps each time resultHandler runs.
   */
  private CustomShortAppList customAppList = new CustomShortAppList();
  private List<ShortCutApp> commonApps = new ArrayList<>();
  private List<ShortCutApp> gameApps = new ArrayList<>();
  /**
   * One instance is reused for every exposure report, so each call overwrites the fields left by
   * the previous one.
   */
  private ViewAction viewAction = new ViewAction();

  /**
   * Handles are kept so onDestroy can cancel requests still in flight; each load call overwrites
   * its handle with the newest request.
   */
  private TaskHandle recommendRequest;
  private TaskHandle commonRequest;
  private TaskHandle gamesRequest;
  private TaskHandle pointsRequest;

  /**
   * Keys under which the cache stores the featured entry and the grid entries.
   */
  public String typeRecommend = "TYPE_RECOMMEND";
  public String typeCommon = "TYPE_COMMON";

  /**
   * 上下文
   */
  private Context activityContext;
  private Context appContext;
  /**
   * Used to post Runnables: the delayed first load and the pull-to-refresh work. onDestroy clears
   * its queue so a pending load cannot run after the activity is gone.
   */
  private Handler refreshHandler = new Handler() {

    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case 0:

          break;
      }
    }
  };
  /**
   * Message 0 comes from both loadCommon and loadGames. The first arrival does nothing because one
   * flag is still false; the second builds the grid. Any later message rebuilds it again from the
   * current lists.
   */
  private Handler resultHandler = new Handler() {
    @Override
    public void handleMessage(final Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        case 0:
          if (commonLoaded && gamesLoaded) {
            customAppList.clearAll();
            // gameApps can be null here, because filterInstalled returns null when the games
            // response is empty.
            if (gameApps != null && gameApps.size() > 0) {
              // Only the first installed game is added, and it goes ahead of the common apps. With
              // games [A, B] and common [C, D], the list starts with A, followed by whatever
              // addAllApps keeps of C and D.
              customAppList.addIfAbsent(gameApps.get(0).getAppId(), gameApps.get(0));
            }
            if (commonApps != null && commonApps.size() > 0) {
              customAppList.addAllApps(commonApps);
            }
            if (recommendAdapter != null) {
              // The common cache is wiped and rewritten with the merged list, so the next
              // loadCachedData shows this grid.
              shortCutManager.deleteByType(typeCommon);
              for (int i = 0; i < customAppList.size(); i++) {
                ShortCutApp app = (ShortCutApp) customAppList.get(i);
                app.setShortCutType(typeCommon);
                shortCutManager.save(app,typeCommon);
              }
              recommendAdapter.setItems(customAppList);
            }
            for (int i = 0; i < customAppList.size(); i++) {
              // Only positions 0 to 2 are reported, which is the first row of the three-column
              // grid.
              if (i < 3) {
                reportGiftExposure((App) customAppList.get(i));
              }
            }
          }
          break;
      }
    }
  };

  /**
   * Fills the header and binds the install button to a download task for this app. Each bind also
   * counts as one ad exposure through reportShowAd. A package size that is not numeric makes
   * Double.valueOf throw; the exception is caught, and the detail text keeps its previous value.
   */
  private void bindApp(ShortCutApp app) {
    if (app != null) {
      iconImage.setImageURI(app.getIconUrl());
      nameText.setText(app.getName());
      try {
        detailText.setText(
            app.getCategoryName() + " | "
                + Utils.formatFileSize(Double.valueOf(app.getPackageSize())));
      } catch (Exception e) {
        e.printStackTrace();
      }
      // A fresh TaskBuilder replaces the previous one, so the circle view follows the most
      // recently bound app.
      taskBuilder = new TaskBuilder(this);
      taskBuilder.buildDownloadTask(app);
      taskBuilder.bindCircleView(installButton);
      reportShowAd(app);
    }
  }

  private void setPoints(String points) {
    pointsText.setText(points);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.float_game_short_layout);

    activityContext = this;
    appContext = activityContext.getApplicationContext();
    shortCutManager = new ShortCutAppManager(appContext);
    swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
    swipeRefresh.setColorSchemeResources(R.color.tab_featured_color);
    // Posted so the spinner is switched on after layout, and only when a network is available.
    swipeRefresh.post(new Runnable() {
      @Override
      public void run() {
        if (NetworkUtils.isNetworkConnected(appContext)) {
          swipeRefresh.setRefreshing(true);
        }
      }
    });
    swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

      @Override
      public void onRefresh() {
        if (refreshHandler != null) {
          refreshHandler.post(new Runnable() {
            @Override
            public void run() {
              if (NetworkUtils.isNetworkConnected(activityContext)) {
                // Only requests whose flag is still false are reissued. Their callbacks call
                // finishRefresh, which clears the spinner started by the pull.
                if (recommendLoaded && commonLoaded && pointsLoaded && gamesLoaded) {
                  swipeRefresh.setRefreshing(false);
                  return;
                } else {
                  if (!recommendLoaded) {
                    loadRecommend();
                  }
                  if (!commonLoaded) {
                    loadCommon();
                  }
                  if (!gamesLoaded) {
                    loadGames();
                  }
                  if (!pointsLoaded) {
                    loadPoints();
                  }
                }
              } else {
                // When offline, the spinner is stopped first so that updateEmptyState can swap in
                // the no-network view.
                finishRefresh();
                ToastUtils.showToastResource(appContext, R.string.network_failed, Toast.LENGTH_SHORT);
              }
              // While the spinner is still on, this keeps the content visible; the empty views can
              // appear only once finishRefresh has cleared it.
              updateEmptyState();
            }
          });
        }
      }
    });
    iconImage = (SimpleDraweeView) findViewById(R.id.appdetails_image);
    iconImage.setOnClickListener(this);
    nameText = (TextView) findViewById(R.id.app_name);
    detailText = (TextView) findViewById(R.id.app_detail);
    installButton = (DownloadCircleView) findViewById(R.id.install_btn);
    moreButton = (TextView) findViewById(R.id.recommand_more);
    moreButton.setOnClickListener(this);
    recommendList = (CommonRecyclerView) findViewById(R.id.recommand);
    recommendList.setHasFixedSize(true);
    recommendList.setLayoutManager(new GridLayoutManager(activityContext, 3));
    recommendAdapter = new FloatRecommendRecyleAdapter(activityContext);
    recommendAdapter.setOnItemClickListener(GameShorActivity.this);
    recommendList.setAdapter(recommendAdapter);
    pointsText = (TextView) findViewById(R.id.point);
    pointsActionView = (TextView) findViewById(R.id.points_action);
    pointsActionView.setOnClickListener(this);
    contentLayout = (LinearLayout) this.findViewById(R.id.layout_view);
    emptyLayout = (LinearLayout) this.findViewById(R.id.list_empty_view);
    noInternetView = this.findViewById(R.id.list_empty_no_internet_view);

    // Runs last because the cached data is bound into the views and adapter looked up above.
    loadData();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (recommendRequest != null) {
      recommendRequest.cancel();
      recommendRequest = null;
    }
    if (commonRequest != null) {
      commonRequest.cancel();
      commonRequest = null;
    }
    if (gamesRequest != null) {
      gamesRequest.cancel();
      gamesRequest = null;
    }
    if (pointsRequest != null) {
      pointsRequest.cancel();
      pointsRequest = null;
    }
    if (refreshHandler != null) {
      refreshHandler.removeCallbacksAndMessages(null);
    }
    if (resultHandler != null) {
      resultHandler.removeCallbacksAndMessages(null);
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Stops the spinner when the screen leaves the foreground; the ActionViewManager registration
    // is paired with the register call in onResume.
    finishRefresh();
    ActionViewManager.unregister(this);
  }

  @Override
  public void onResume() {
    super.onResume();
    ActionViewManager.register(this);
  }

  /**
   * When Utils.isGooglePlayAvailable returns false, the app is only shown in the header, which
   * needs the cast to ShortCutApp. Otherwise the app is passed as a serialized extra to
   * HomeActivity, with FLAG_ACTIVITY_CLEAR_TOP, so a running HomeActivity is brought forward and
   * the activities above it are closed.
   */
  private void openDetails(App app) {
    if (!Utils.isGooglePlayAvailable(activityContext, app.getPackageName(), app.getIsGoogleObtain())) {
      bindApp((ShortCutApp)app);
    } else {
      app.setViewType(DownloadAction.Src.SRC_ADS);
      Intent intent = new Intent("START_DETAILS_FROM_SHORT");
      Bundle bundle = new Bundle();
      bundle.putSerializable("app", app);
      intent.putExtras(bundle);
      intent.setClass(activityContext, HomeActivity.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      startActivity(intent);
    }
  }

  private void reportShowAd(App app) {
    // reportShowAd and reportClickAd differ only in the isClick flag; both use exposure location
    // "6".
    AdsAction adsInfo = new AdsAction(app.getAdsid());
    adsInfo.setIsClick(Boolean.FALSE.toString());
    adsInfo.setExposureLoc("6");
    adsInfo.setCountryId(Utils.getCountryId(activityContext));
    adsInfo.sendAction();
  }

  private void reportClickAd(App app) {
    AdsAction adsInfo = new AdsAction(app.getAdsid());
    adsInfo.setIsClick(Boolean.TRUE.toString());
    adsInfo.setExposureLoc("6");
    adsInfo.setCountryId(Utils.getCountryId(activityContext));
    adsInfo.sendAction();
  }

  /**
   * The fields are set inside try, and sendAction runs in finally. If app is null or a setter
   * throws, the action is still sent with whatever fields it last held.
   */
  private void reportGiftExposure(App app) {
    Logger.log("collectGiftAppsExposure");
    try {
      try {
        if (app != null) {
          viewAction.setGameChannelId(app.getCategoryId());
          viewAction.setGamePackage(app.getPackageName());
          viewAction.setViewType("exposure");
          viewAction.setExposureLoc("-2");
          viewAction.setGameId(app.getAppId());
          viewAction.setCountryId(Utils.getCountryId(activityContext));
          Logger.log("channelId:" + app.getCategoryId()
              + " ,gameId:" + app.getAppId()
              + " ,viewType:" + viewAction.getViewType()
              + " ,loc:" + viewAction.getExposureLoc()
          );
        }
      } catch (Exception e) {
        Logger.log("set gift viewAction exception");
      }
    } finally {
      if (viewAction != null) {
        viewAction.sendAction();
      }
    }
  }

  private void loadData() {
    // Cached entries appear at once; the network requests follow one second later, and only if a
    // network is available.
    loadCachedData();
    if (NetworkUtils.isNetworkConnected(appContext)) {
      refreshHandler.postDelayed(new Runnable() {
        @Override
        public void run() {
          loadRecommend();
          loadCommon();
          loadGames();
          loadPoints();
        }
      }, 1000);
    }
  }

  private void loadCachedData() {
    // The local commonApps below shadows the field, so reading the cache leaves the field empty
    // until loadCommon fills it.
    List<ShortCutApp> recommendApps = shortCutManager.getByType(typeRecommend);
    if (recommendApps != null && recommendApps.size() > 0) {
      featuredApp = recommendApps.get(0);
      bindApp(featuredApp);
    }
    List<ShortCutApp> commonApps = shortCutManager.getByType(typeCommon);
    if (recommendAdapter != null) {
      recommendAdapter.setItems(commonApps);
    }
  }

  /**
   * Success needs no network error, code "0" and a non-empty list, and only the first item is
   * used. An empty list leaves recommendLoaded false, so the next pull-to-refresh asks again.
   */
  private void loadRecommend() {
    recommendRequest = new ShortCutApps(appContext, ShortCutApp.class).requestRecommendGames(
        Constant.AppType.RECOMMEND, new OnFinishSelectEventListener() {

          @Override
          public void onFinishSelectEvent(OnFinishSelectEvent event) {
            if (!event.networkError) {
              if (event.code != null && event.code.equals("0")) {
                if (event.data != null && event.data.size() > 0) {
                  shortCutManager.deleteByType(typeRecommend);
                  featuredApp = (ShortCutApp) event.data.get(0);
                  featuredApp.setShortCutType(typeRecommend);
                  shortCutManager.save(featuredApp,typeRecommend);
                  bindApp(featuredApp);
                  recommendLoaded = true;
                }
              }
            } else {
              Logger.log("network failed");
            }
            finishRefresh();
          }
        });
  }

  /**
   * A non-null but empty list still counts as loaded, so the grid can be built from the installed
   * games alone.
   */
  private void loadCommon() {
    commonRequest = new ShortCutApps(appContext, ShortCutApp.class).requestRecommendGames(
        Constant.AppType.COMMON, new OnFinishSelectEventListener() {

          @Override
          public void onFinishSelectEvent(OnFinishSelectEvent event) {
            if (!event.networkError) {
              if (event.code != null && event.code.equals("0")) {
                if (event.data != null) {
                  commonApps.clear();
                  commonLoaded = true;
                  commonApps.addAll(event.data);
                  Message resultMsg = new Message();
                  resultMsg.what = 0;
                  resultHandler.sendMessage(resultMsg);
                }
              }
            } else {
              Logger.log("network failed");
            }
            finishRefresh();
          }
        });
  }

  /**
   * The response is cut down to apps already installed on the device before it reaches the grid
   * merge.
   */
  private void loadGames() {
    gamesRequest = new MyGameApps(appContext, MyGameApp.class).queryMyApps(0, 1, 50,
        new OnFinishSelectEventListener() {

          @Override
          public void onFinishSelectEvent(OnFinishSelectEvent event) {
            if (!event.networkError) {
              if (event.code != null && event.code.equals("0")) {
                if (event.data != null) {
                  gameApps.clear();
                  // The filtered list replaces gameApps outright; it is null when the response
                  // list was empty.
                  gameApps = (List<ShortCutApp>) (List) filterInstalled(event.data);
                  gamesLoaded = true;
                  Message resultMsg = new Message();
                  resultMsg.what = 0;
                  resultHandler.sendMessage(resultMsg);
                }
              }
            } else {
              Logger.log("network failed");
            }
            finishRefresh();
          }
        });
  }

  /**
   * Each request callback ends here whatever the outcome, so the spinner stops after the first
   * response, not after the last.
   */
  private void finishRefresh() {
    if (swipeRefresh != null) {
      swipeRefresh.setRefreshing(false);
    }
    updateEmptyState();
  }

  /**
   * The empty or no-network view replaces the content only when there are no grid items, no
   * featured app and no points, and swipeRefresh.isRefreshing() is false.
   */
  private void updateEmptyState() {
    if (recommendAdapter.getItems().size() == 0
        && featuredApp == null && !pointsLoaded
        && swipeRefresh != null && !swipeRefresh.isRefreshing()) {
      if (NetworkUtils.isNetworkConnected(activityContext)) {
        // 有网络
        if (emptyLayout != null) {
          emptyLayout.setVisibility(View.VISIBLE);
        }
        if (noInternetView != null) {
          noInternetView.setVisibility(View.GONE);
        }
      } else {
        if (emptyLayout != null) {
          emptyLayout.setVisibility(View.GONE);
        }
        if (noInternetView != null) {
          noInternetView.setVisibility(View.VISIBLE);
        }
      }

      if (contentLayout != null) {
        contentLayout.setVisibility(View.GONE);
      }
    } else {
      if (emptyLayout != null) {
        emptyLayout.setVisibility(View.GONE);
      }
      if (noInternetView != null) {
        noInternetView.setVisibility(View.GONE);
      }
      if (contentLayout != null) {
        contentLayout.setVisibility(View.VISIBLE);
      }
    }
  }

  /**
   * 启动home activity
   */
  private void launchHome() {

    // Starts HomeActivity by explicit component name as a launcher intent, using NEW_TASK and
    // RESET_TASK_IF_NEEDED; the recommand_more click then finishes this activity.
    Intent intent = new Intent(Intent.ACTION_MAIN);

    ComponentName cn = new ComponentName(getPackageName(),
        "com.talnotro.sugarcity.view.activity.HomeActivity");

    intent.setComponent(cn);

    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

    intent.addCategory(Intent.CATEGORY_LAUNCHER);

    startActivity(intent);
  }

  /**
   * 过滤已经安装的apps
   */
  public List<App> filterInstalled(List<MyGameApp> apps) {
    List<App> recommendApps = new ArrayList<App>();
    // Returns null, not an empty list, for null or empty input. If no listed package is installed,
    // the result is an empty list.
    if (apps == null || apps.size() == 0) {
      return null;
    } else {
      for (App app : apps) {
        if (Utils.isPackageInstalled(activityContext, app.getPackageName())) {
          recommendApps.add(app);
        }
      }
    }
    return recommendApps;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.appdetails_image:
        // An installed featured app is launched directly; otherwise its details are opened. The ad
        // click is reported in both cases.
        if (featuredApp != null) {
          if (Utils.isPackageInstalled(activityContext, featuredApp.getPackageName())) {
            ape.game.download.util.AppUtils.startApplication(activityContext, featuredApp.getPackageName());
          } else {
            openDetails(featuredApp);
          }
          reportClickAd(featuredApp);
        }
        break;
      case R.id.recommand_more:
        launchHome();
        finish();
        break;
      case R.id.points_action:
        startActivity(new Intent(activityContext,GiftsMoreCardActivity.class));
        break;
      default:
        break;
    }
  }

  /**
   * A sessionExpired result retries only when the message reports a successful sid refresh.
   * Otherwise, like an unparseable response, it calls finishRefresh and returns.
   */
  public void loadPoints() {
    // The sid comes from GameSdk. After a successful sid refresh, the method calls itself, which
    // issues a new request and replaces pointsRequest.
    pointsRequest = new Points(appContext, Integer.class).getPoints(
        GameSdk.getInstance().getSid(),
        "0", "0", new OnFinishSelectEventListener() {

          @Override
          public void onFinishSelectEvent(OnFinishSelectEvent event) {
            if (!event.networkError) {
              // 处理不成功逻辑
              if (event.sidExpired) {
                if ("refresh sid success".equals(event.message)) {
                  loadPoints();
                } else {
                  finishRefresh();
                }
                return;
              }
              JSONObject jsonObj = null;
              try {
                // The raw response in event.xml is parsed as JSON; the points value is read as a
                // string and shown as it is.
                jsonObj = JSONObject.parseObject(event.xml);
                if (jsonObj == null) {
                  finishRefresh();
                  return;
                }
              } catch (Exception e) {
                finishRefresh();
                return;
              }
              String code = jsonObj.getString("code");
              if (code != null && code.equals("0")) {
                String points = jsonObj.getString("points");
                setPoints(points);
                // Set only when code is "0"; a server or network failure leaves it false, so the
                // next pull-to-refresh retries.
                pointsLoaded = true;
              } else {
                Logger.log("getPoint server failed!");
              }
            } else {
              Logger.log("getPoint netWork failed!");
            }
            finishRefresh();
          }
        });
  }

  @Override
  public void onItemClick(int position) {
    int size = recommendAdapter.getItems().size();
    // Guards against a click on a position the adapter no longer holds after a rebuild.
    if (size > position) {
      if (size > 0) {
        App app = (App) recommendAdapter.getItems().get(position);
        if (app != null) {
          try {
            boolean isInstalled = Utils.isPackageInstalled(activityContext,
                app.getPackageName());
            if (isInstalled) {
              ape.game.download.util.AppUtils.startApplication(activityContext, app.getPackageName());
            } else {
              openDetails(app);
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
    }
  }

  @Override
  protected void onNetworkStateChanged(boolean flag) {
    // Only the loss of the network is handled: the spinner stops and a toast is shown. Regaining
    // the network does not start any loading here.
    if (!flag) {
      finishRefresh();
      ToastUtils.showToastResource(appContext,R.string.network_failed,Toast.LENGTH_SHORT);
    }
  }
}
