/*
 * Shows the gifts offered for one game, which arrives in the launching intent, under a header card
 * for that game, and lets the user page through the gifts and exchange one for points. onCreate
 * reads the theme and the game, initViews wires the toolbar, header, pull-to-refresh and list, and
 * loadGifts fetches the first page. Reaching the bottom of the list posts message 2 to the
 * handler, which calls loadMore for later pages. The handler is the shared hub: request callbacks
 * and dialogs post message codes to it to hide the footer, reset the loading flag, start an
 * exchange or store a received code. onDestroy cancels pending requests and nulls the handler, so
 * every post first checks it for null.
 */
package com.talnotro.sugarcity.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import ape.game.download.model.DownloadTaskManager;
import ape.game.download.status.Stats;
import ape.game.download.widget.DownloadCircleView;

import com.talnotro.sugarcity.common.Logger;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.backends.pipeline.Fresco;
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
import com.talnotro.sugarcity.view.RecycleView.EmptyRecyclerView;
import com.talnotro.sugarcity.view.adapter.GiftsOfGameListRecyleAdapter;

public class GiftsOfGameActivity extends BaseActivity implements GiftsOfGameListRecyleAdapter.PointsClickListener, GiftsOfGameListRecyleAdapter.ItemClickListener {

	private static final String TAG = GiftsOfGameActivity.class.getSimpleName();

	private Context context;
	private Context appContext;
	private EmptyRecyclerView recyclerView;
	private SwipeRefreshLayout refreshLayout;

	private LinearLayoutManager layoutManager;

	private View emptyView;
	private View noInternetView;
	private MenuItem searchMenuItem;

	private Toolbar toolbar;

	/**
	 * Updated on every scroll event and compared with the item count to decide when the list
	 * bottom is reached.
	 */
	private int lastVisibleItem;
	/**
	 * Set by loadGifts after any response with code "0"; once true, pull-to-refresh only stops the
	 * spinner.
	 */
	private boolean allLoaded = false;
	/**
	 * One-based number of the next page to request, 10 rows per page; it advances only after a
	 * page with rows arrives.
	 */
	private int page = 1;
	/**
	 * Blocks a second load-more while one is pending; the scroll listener sets it, and a
	 * successful page or handler messages 1 and 3 clear it.
	 */
	private boolean loading = false;

	private GiftsOfGameListRecyleAdapter adapter;

	// 详情的APP对象
	private App app;
	private SimpleDraweeView iconView;
	private TextView appNameView;
	private TextView downloadTimesView;
	private TextView appSizeView;
	private DownloadCircleView installButton;
	/**
	 * Holds the download task for the header game; it also goes to the task dialog when the game
	 * is not yet installed.
	 */
	private TaskBuilder taskBuilder;

	// request请求模块
	private TaskHandle giftsRequest;
	/**
	 * The three request handles are kept only so onDestroy can cancel whatever is still in flight.
	 */
	private TaskHandle loadMoreRequest;
	private TaskHandle exchangeRequest;

	/**
	 * Row opened in the detail screen; onActivityResult writes the returned code back into this
	 * row.
	 */
	private int clickedPosition = 0;
	/**
	 * Set together with selectedGift by onPointsClick and read later by handler messages 4 and 5,
	 * after the confirm dialog.
	 */
	private int selectedPosition = 0;
	private GiftGame selectedGift;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Falls back to theme 2 when the extra is missing; the theme is applied before
		// setContentView so the layout inflates with that style.
		themeType = getIntent().getIntExtra("THEME_TYPE", 2);
		applyTheme(themeType);

		setContentView(R.layout.gifts_of_game_layout);

		context = this;
		appContext = context.getApplicationContext();

		// 获取App数据
		app = (App) getIntent().getSerializableExtra("appdeatails");

		// initViews reads the game for the toolbar title and header, so the intent must carry it.
		initViews();

		// Offline, no request is made; the list shows its empty or no-internet state instead.
		if (NetworkUtils.isNetworkConnected(context))
			loadGifts();
		else {
			updateEmptyState();
		}
	}

	private void initViews() {
		// 初始化无数据视图
		recyclerView = (EmptyRecyclerView) findViewById(R.id.giftslist_listview);
		emptyView = findViewById(R.id.list_empty_view);
		noInternetView = findViewById(R.id.list_empty_no_internet_view);
		recyclerView.attachEmptyViews(emptyView, noInternetView, 1);

		// 设置Toolbar
		toolbar = (Toolbar) findViewById(R.id.toolbar_view);
		applyToolbarColor(themeType);
		toolbar.setTitle(app.getName());
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		inflateSearchMenu(toolbar);
		searchMenuItem = toolbar.getMenu().findItem(R.id.action_search);
		toolbar.setOnMenuItemClickListener(this);

		// 初始化详情界面App模块
		bindAppInfo();

		// 初始化刷新控件
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
		refreshLayout.setColorSchemeResources(R.color.tab_discover_color);
		// Posted so it runs once the layout is attached; the spinner appears for the first load
		// only when a network is present.
		refreshLayout.post(new Runnable() {
			@Override
			public void run() {
				if (NetworkUtils.isNetworkConnected(context)) {
					refreshLayout.setRefreshing(true);
				}
			}
		});
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
            public void onRefresh() {
				// After onDestroy the handler is null, so a late refresh gesture does nothing.
				if (handler != null) {
					handler.post(new Runnable() {
						@Override
                        public void run() {
							if (NetworkUtils.isNetworkConnected(context)) {
								if (allLoaded) {
									stopRefreshing();
								} else {
									loadGifts();
								}

							} else {
								stopRefreshing();
								ToastUtils.showToastResource(appContext,R.string.network_failed, Toast.LENGTH_SHORT);
							}
						}
					});
				}
			}
		});

		layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);

		adapter = new GiftsOfGameListRecyleAdapter(this);
		adapter.setOnPointsClickListener(this);
		adapter.setOnItemClickListener(this);
		recyclerView.setAdapter(adapter);
		recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);

				if (NetworkUtils.isNetworkConnected(context)) {
					Logger.debug("newState:" + newState + " ,lastVisibleItem:"+ lastVisibleItem + " ,applistAdapter.getItemCount:"+ adapter.getItemCount() + " ,isloading:" + loading);
					// Example: with 10 items, a last visible index of 9 gives 9 + 1 == 10, so a
					// load starts when scrolling stops, unless one is already pending.
					if (newState == RecyclerView.SCROLL_STATE_IDLE
							&& lastVisibleItem + 1 == adapter.getItemCount()
							&& !loading) {
						loading = true;
						adapter.showFooter();
						if (handler != null) {
							handler.sendEmptyMessage(2);
						}
					}
				}

				// pause image loading while the list scrolls
				switch (newState) {
				case RecyclerView.SCROLL_STATE_IDLE:
					// The isPaused checks make each pause or resume call happen only when the
					// state actually changes.
					if (Fresco.getImagePipeline().isPaused()) {
						Fresco.getImagePipeline().resume();
					}
					break;
				case RecyclerView.SCROLL_STATE_DRAGGING:
				case RecyclerView.SCROLL_STATE_SETTLING:
					if (!Fresco.getImagePipeline().isPaused()) {
						Fresco.getImagePipeline().pause();
					}
					break;
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// findLastVisibleItemPosition is read here because onScrollStateChanged has no
				// position of its own.
				lastVisibleItem = layoutManager.findLastVisibleItemPosition();
			}
		});
	}

	/**
	 * Values 0 to 3 pick a style; any other value leaves the activity's default theme in place.
	 */
	private void applyTheme(int themeType) {
		if (themeType == 0) {
			setTheme(R.style.AppTheme);
		} else if (themeType == 1) {
			setTheme(R.style.CategoryActionBarTheme);
		} else if (themeType == 2) {
			setTheme(R.style.DiscoverActionBarTheme);
		} else if (themeType == 3) {
			setTheme(R.style.MeActionBarTheme);
		}
	}

	private void bindAppInfo() {
		iconView = (SimpleDraweeView) findViewById(R.id.iv_appicon);
		appNameView = (TextView) findViewById(R.id.tv_appname);
		downloadTimesView = (TextView) findViewById(R.id.tv_downloadtimes);
		appSizeView = (TextView) findViewById(R.id.tv_appsize);
		installButton = (DownloadCircleView) findViewById(R.id.app_install);

		iconView.setImageURI(app.getIconDownloadPath());
		iconView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An installed game is launched directly; otherwise its details screen opens with
				// the game and a location of "-1".
				if (Utils.isPackageInstalled(context, app.getPackageName())) {
					Utils.startAppByPackage(context, app.getPackageName());
				} else {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("appdeatails", app);
					bundle.putString("location", "-1");
					intent.putExtras(bundle);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setClass(context, GameDetailsActivity.class);
					context.startActivity(intent);
				}
			}
		});
		appNameView.setText(app.getName());
		// In a French locale commas become spaces, e.g. "1,234,567" shows as "1 234 567"; a null
		// count is skipped only in that branch.
		if (!Utils.isFrenchLocale(context)) {
			downloadTimesView.setText(app.getDownloadCount());
		} else {
			if (app.getDownloadCount() != null)
				downloadTimesView.setText(app.getDownloadCount().replace(",",
						" "));
		}

		// The size string is parsed as a double; a null or non-numeric size throws, and the field
		// is left blank.
		try {
			appSizeView.setText(Utils.formatFileSize(Double.valueOf(app
					.getPackageSize())));
		} catch (Exception e) {
			appSizeView.setText("");
		}

		// Builds the download task for this game and binds it to the install button so the button
		// follows that task.
		taskBuilder = new TaskBuilder(this);
		taskBuilder.buildDownloadTask(app);
		taskBuilder.bindCircleView(installButton);

		Logger.debug("initApp: versionCode:"+app.getVersionCode());
	}

	/**
	 * Uses the same 0 to 3 mapping as applyTheme; toolbar must already be assigned, so this runs
	 * after findViewById.
	 */
	private void applyToolbarColor(int themeType) {
		if (themeType == 0) {
			toolbar.setBackgroundColor(getResources().getColor(
					R.color.tab_featured_color));
		} else if (themeType == 1) {
			toolbar.setBackgroundColor(getResources().getColor(
					R.color.tab_category_color));
		} else if (themeType == 2) {
			toolbar.setBackgroundColor(getResources().getColor(
					R.color.tab_discover_color));
		} else if (themeType == 3) {
			toolbar.setBackgroundColor(getResources().getColor(
					R.color.tab_me_color));
		}
	}

	private void loadMore() {
		Logger.debug("loadMore: page:" + page);

		// Requests the current page with a size of 10. If the session expired and was refreshed,
		// the same page is requested again; other failures post message 1 to clear loading and the
		// footer.
		loadMoreRequest = new GiftGames(getApplicationContext(),GiftGame.class).getGiftsOfGame(app.getAppId(),GameSdk.getInstance().getSid(), page, 10, new OnFinishSelectEventListener() {
			@Override
			public void onFinishSelectEvent(OnFinishSelectEvent e) {
				if (!e.networkError) {
					if (e.sidExpired) {
						if ("refresh sid success".equals(e.message)) {
							loadMore();
						} else if (handler != null) {
							handler.sendEmptyMessage(1);
						}
					} else {// 非网络错误
						if (e.code != null && e.code.equals("0")) {
							if (e.data != null && e.data.size() > 0) {
								//成功了把loading改成false
								loading = false;
								page++;
								if (e.data.size() < 10) {
									adapter.addGifts(e.data,true);
								} else {
									adapter.addGifts(e.data, true);
								}
							} else {
								adapter.addGifts(e.data, true);
							}
						} else {
							Logger.debug("server failed, code = " + e.code+ " msg = " + e.message);
							if (handler != null)
								handler.sendEmptyMessage(1);
						}
					}
				} else {
					Logger.debug("network failed");
					if (handler != null)
						handler.sendEmptyMessage(1);
				}
			}
		});
	}

	private void updateEmptyState() {
		// Runs only once the views and adapter exist, and not while the refresh spinner is
		// showing.
		if (emptyView != null && noInternetView != null && adapter != null) {
			if (!refreshLayout.isRefreshing()) {
				recyclerView.attachLoadingViews(emptyView, noInternetView, 1);
			}
		}
	}

	private void stopRefreshing() {
		if (refreshLayout != null) {
			refreshLayout.setRefreshing(false);
		}
	}

	/**
	 * 获取游戏的礼品
	 */
	public void loadGifts() {
		// Requests the current page, usually page 1. On code "0" with rows, message 0 hides the
		// footer, the list is replaced and page advances; failures post message 1. A successful
		// session refresh retries and returns early, leaving the spinner running for the retry;
		// every other path ends by updating the empty state and stopping the spinner.
		Logger.debug("getGiftsOfGame,PAGE:"+page);

		giftsRequest = new GiftGames(getApplicationContext(),GiftGame.class).getGiftsOfGame(app.getAppId(),GameSdk.getInstance().getSid(), page, 10, new OnFinishSelectEventListener() {
			@Override
			public void onFinishSelectEvent(OnFinishSelectEvent e) {
				if (!e.networkError) {
					if (e.sidExpired) {
						if ("refresh sid success".equals(e.message)) {
							loadGifts();
							return;
						}
						stopRefreshing();
						return;
					} else {// 非网络错误
						if (e.code != null && e.code.equals("0")) {
							boolean mayHasData = (e.data != null&& e.data.size() > 0);
							if (mayHasData && adapter != null) {
								// 取消加载动画
								if (handler != null)
									handler.sendEmptyMessage(0);
								loading = false;
								page++;
								adapter.setGifts(e.data);
							}
							allLoaded = true;
						} else {
							Logger.debug("server failed, code = " + e.code+ " msg = " + e.message);
							if (handler != null)
								handler.sendEmptyMessage(1);
						}
					}
				} else {
					Logger.debug("network failed");
					if (handler != null)
						handler.sendEmptyMessage(1);
				}

				updateEmptyState();
				stopRefreshing();
			}
		});
	}

	/**
	 * 根据积分兑换礼品
	 *
	 * @param gift
	 */
	public void exchangeGift(final GiftGame gift) {
		// The progress shown by handler message 4 is dismissed as soon as any response arrives. A
		// refreshed session retries with the same gift. The JSON response carries code and
		// excCode: code "0" shows the exchange code, and any other code goes to handleExchangeCode
		// as an int. A null or non-numeric code makes parseInt throw, which is caught and only
		// printed.
		Logger.debug("getExchangeGiftByPoint- giftId:"+gift.getGiftId());

		exchangeRequest = new GiftGames(getApplicationContext(),GiftGame.class).exchangeGiftByPoint(GameSdk.getInstance().getSid(),gift.getGiftId(), new OnFinishSelectEventListener() {
			@Override
			public void onFinishSelectEvent(OnFinishSelectEvent e) {

				dismissProgress();

				if (!e.networkError) {
					if (e.sidExpired) {
						if ("refresh sid success".equals(e.message)) {
							exchangeGift(gift);
						}
					} else {// 非网络错误
						// 解析获取到code码
						JSONObject js = null;
						try {
							// The body arrives in the xml field but is parsed as JSON; unparsable
							// or null content ends the callback without any message.
							js = JSONObject.parseObject(e.xml);
							if (js == null)
								return;
						} catch (Exception ex) {
							Logger.debug("getExchangeGiftByPoint-parse object "
									+ "failed-xml: " + e.xml);
							return;
						}

						String code = js.getString("code");
						String codeValue = js.getString("excCode");
						try {
							if (code != null && code.equals("0")) {
								DialogUtils.showGiftCode(context, codeValue,app.getPackageName(),handler);
							} else {
								int c = Integer.parseInt(code);
								handleExchangeCode(c);
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				} else {
					ToastUtils.showToastResource(appContext,R.string.network_failed, Toast.LENGTH_SHORT);
					Logger.debug("getExchangeGiftByPoint-network failed");
				}

			}
		});
	}

	@Override
	protected void onNetworkStateChanged(boolean isNetworkConnected) {
		if (!isNetworkConnected) {
			stopRefreshing();
			dismissProgress();
			ToastUtils.showToastResource(appContext,R.string.network_failed, Toast.LENGTH_SHORT);
			updateEmptyState();
		}
	}

	@Override
	public void onPointsClick(int position) {
		Logger.debug("onRightClick");

		// The gift is captured now because the confirm dialog answers later through the handler.
		selectedPosition = position;
		selectedGift = (GiftGame) adapter.getGifts().get(position);

		// 先判断是否注册
		GameSdk loginManager = GameSdk.getInstance();
		String phone = loginManager.getUserInfo(context).getPhone();
		String email = loginManager.getUserInfo(context).getEmail();
		Logger.debug("onRightClick: phone:"+phone +" ,email:"+email );
		// A user with neither phone nor email is sent to register first; otherwise the game must
		// be installed before points can be spent.
		if (phone.equals("") && email.equals("")) {
			Logger.debug("onRightClick: start register");
			DialogUtils.showRegisterDialog(context);
		} else {
			// 先判断状态
			// A game that was never downloaded here has no task yet: it counts as not downloaded.
			ape.game.download.model.AppDownloadTask task = DownloadTaskManager.getInstance().findTask(app.getPackageName(),
					app.getVersionCode());
			Stats.ENUM taskStats = task == null ? Stats.ENUM.STATS_DOWNLOAD : task.getStats().getState();
			Logger.debug("onRightClick: taskStats:" + taskStats);
			// Any state other than installed opens the task dialog with the shared taskBuilder, so
			// downloads it starts drive the same install button.
			if (taskStats != Stats.ENUM.STATS_INSTALLED) {
				// 需要先下载应用
				DialogUtils.showTaskDialog(context, taskStats,taskBuilder, app.getAppId());
			} else {
				// 请求兑换礼品
				Logger.debug("onRightClick: showCostDialog ,point:"+ selectedGift.getGiftPoints());
				DialogUtils.showExchangeConfirm(context,selectedGift.getGiftPoints(), handler);
			}
		}
	}

	/**
	 * Codes not listed here produce no feedback. Code 1 shows a toast and refreshes the session,
	 * but the result is only logged, so the user has to retry. Codes 4 and 7 show the same
	 * condition tip.
	 */
	public void handleExchangeCode(int code) {
		switch (code) {
		case 1:
			Toast.makeText(context, R.string.sid_failed, Toast.LENGTH_SHORT).show();
			GameSdk.getInstance().refreshSid(context.getApplicationContext(),new ResultCallback<String>() {
				@Override
				public void onResult(int arg0, String arg1) {
					Logger.debug("GiftsOfGameActivity-refreshSid,i:"+ arg0 + " ,s:" + arg1);
				}
			});
			break;
		case 3:
			DialogUtils.showPurchaseTip(context, context.getString(R.string.gift_exchange), context.getString(R.string.gift_invite_code_tip));
			break;
		case 4:
			DialogUtils.showPurchaseTip(context, context.getString(R.string.gift_exchange), context.getString(R.string.gift_condition_tip));
			break;
		case 6:
			DialogUtils.showPurchaseTip(context, context.getString(R.string.gift_exchange), context.getString(R.string.gift_offline_tip));
			break;
		case 7:
			DialogUtils.showPurchaseTip(context, context.getString(R.string.gift_exchange), context.getString(R.string.gift_condition_tip));
			break;
		case 9:
			Toast.makeText(context, R.string.gift_used_for_test,Toast.LENGTH_SHORT).show();
			break;
		}
	}

	@Override
	public void onItemClick(int position) {
		clickedPosition = position;
		openGiftDetail(position);
	}

	/**
	 * Request code 1 starts the detail screen; its answer is handled in onActivityResult.
	 */
	private void openGiftDetail(int position) {
		GiftGame gift = (GiftGame) adapter.getGifts().get(position);
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("carddeatails", gift);
		bundle.putSerializable("appdeatails", app);
		intent.putExtras(bundle);
		intent.setClass(context, GiftGameDetailActivity.class);
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		try {
			Logger.debug("onActivityResult: resultCode:" + resultCode);
			// Only resultCode and data are checked, so any OK result with data writes its code
			// into the row at clickedPosition; errors such as an index out of range are caught and
			// printed.
			if (resultCode == RESULT_OK && data != null) {
				String code = data.getStringExtra("code");
				String giftId = data.getStringExtra("giftId");
				Logger.debug("onActivityResult: code:" + code + " ,giftId:"+ giftId);
				GiftGame gift = (GiftGame) adapter.getGifts().get(clickedPosition);
				gift.setGiftExcCode(code);
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Pending requests are cancelled so their callbacks do not touch this activity after it is
		// gone.
		stopRefreshing();

		if (giftsRequest != null) {
			giftsRequest.cancel();
			giftsRequest = null;
		}

		if (loadMoreRequest != null) {
			loadMoreRequest.cancel();
			loadMoreRequest = null;
		}

		if(exchangeRequest!=null){
			exchangeRequest.cancel();
			exchangeRequest = null;
		}

		// Pending messages are dropped and the field is nulled; the null checks elsewhere rely on
		// this.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// The spinner is stopped here so it is not left running while the screen is hidden.
		stopRefreshing();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Created in a field initializer, so it runs on the main thread that builds the activity;
	 * every message touches views or list state. Messages 1 and 3 do the same work.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			Logger.debug("handleMessage: what:"+msg.what);

			switch (msg.what) {
			case 0:
				adapter.hideFooter();
				break;
			case 1:
				loading = false;
				adapter.hideFooter();
				break;
			case 2:// load the next page
				// While page is still 1 the first page has not arrived, so loadGifts owns that
				// request and the scroll trigger is ignored.
				if (page >= 2) {
					loadMore();
				}
				break;
			case 3:
				loading = false;
				adapter.hideFooter();
				break;
			case 4:// exchange the selected gift
				showProgress(R.string.ufogame_login_wait);
				exchangeGift(selectedGift);
				break;
			case 5:// store the received exchange code
				String excCode = msg.getData().getString("excCode");
				// The code is written into the row picked in onPointsClick, not the one opened in
				// the detail screen.
				GiftGame gift = (GiftGame) adapter.getGifts().get(selectedPosition);
				gift.setGiftExcCode(excCode);
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}

		}
	};

}
