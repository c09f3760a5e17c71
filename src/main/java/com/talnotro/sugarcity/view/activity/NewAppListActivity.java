/*
 * Lists the apps of one category, given by the ID extra, in a paged list with pull-to-refresh.
 * Startup first fills the adapter from apps cached in the local database through category
 * relations, then asks the server for the first 20 apps, which replace that cache. Scrolling to
 * the last item while idle sends message 0 to pageHandler. pageHandler then loads 10 more apps per
 * page once the first load has moved page to 2 or more, and the loading flag keeps a second page
 * request from starting while one is pending. onNetworkStateChanged retries a failed load when the
 * connection returns, and onDestroy cancels requests and pending messages.
 */
package com.talnotro.sugarcity.view.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import ape.datacollect.action.ViewAction;
import ape.datacollect.view.ActionViewManager;

import com.talnotro.sugarcity.common.Logger;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.base.event.OnFinishSelectEvent;
import com.talnotro.sugarcity.base.event.OnFinishSelectEventListener;
import com.talnotro.sugarcity.common.task.TaskHandle;
import com.talnotro.sugarcity.common.utils.NetworkUtils;
import com.talnotro.sugarcity.common.utils.ToastUtils;
import com.talnotro.sugarcity.common.utils.Utils;
import com.talnotro.sugarcity.common.view.base.BaseActivity;
import com.talnotro.sugarcity.controller.ads.AdsIntentHelper;
import com.talnotro.sugarcity.database.greendao.manager.AppManager;
import com.talnotro.sugarcity.database.greendao.manager.RelationManager;
import com.talnotro.sugarcity.model.app.App;
import com.talnotro.sugarcity.model.app.Apps;
import com.talnotro.sugarcity.model.relation.Relation;
import com.talnotro.sugarcity.view.RecycleView.EmptyRecyclerView;
import com.talnotro.sugarcity.view.RecycleView.OnImageBindListener;
import com.talnotro.sugarcity.view.adapter.NewAppListRecyleAdapter;
import com.talnotro.sugarcity.view.widget.MyToolbar;

import java.util.ArrayList;
import java.util.List;

 public class NewAppListActivity extends BaseActivity implements OnImageBindListener {
	MyToolbar toolbar;
	SwipeRefreshLayout swipeRefresh;
	MenuItem searchItem;
	EmptyRecyclerView recyclerView;
	LinearLayoutManager layoutManager;
	NewAppListRecyleAdapter adapter;
	String appId;
	String title;
	private Context activity;
	private int themeStyle;
	private Context appContext;
	private int lastVisiblePosition;
	private AppManager appManager;
	private RelationManager relationManager;
	private final String tag = getClass().getSimpleName();
	/**
	 * Next page number for loadNextPage; stays 1 until a first load returns 20 or more apps, which
	 * moves it to 3.
	 */
	private int page = 1;
	/**
	 * While true, reaching the end of the list starts no page request. It is set when a page
	 * request starts, after a short first load or after a first-load error, and cleared when a
	 * full first page arrives or a page request returns apps or fails.
	 */
	private boolean loading = false;
	private TaskHandle appListRequest;
	private TaskHandle pageRequest;
	private View emptyView;// 主界面的加载的view
	private View noInternetView;
	private FrameLayout adsContainer;
	/**
	 * From the isShownAds extra; when true the list is hidden and no data is loaded.
	 */
	private boolean showAds;
	private View adView;
	ViewAction viewAction = new ViewAction();
	/**
	 * Set once a first load returns code 0 with data. After that, pull-to-refresh only stops the
	 * spinner, and a regained connection retries paging instead of the first load.
	 */
	private boolean hasLoaded = false;

	private void loadAppList(final String category) {
		// Requests page 1 with 20 apps; the handle is kept so onDestroy can cancel it.
		appListRequest = new Apps(appContext, App.class).getCategoryApps(category, 1, 20, new OnFinishSelectEventListener() {
			@Override
			public void onFinishSelectEvent(OnFinishSelectEvent data) {
				if (!data.networkError) {
					if (data.code == null || !data.code.equals("0")) {
						// Server error
						loading = true;
						// loading stays true after this error, so scrolling cannot page past a
						// missing first page; pull-to-refresh or a regained connection retries the
						// first load instead.
						adapter.setFootError();
					} else {
						if (data.data != null) {
							page = 1;
							if (data.data.size() >= 20) {
								// 20 apps fill two pages of the 10-app size that loadNextPage
								// uses, so page goes from 1 to 3 and the next 10-app request asks
								// for page 3.
								page++;
								page++;
								loading = false;
								if (adapter != null) {
									adapter.setApps(data.data);
									appManager.saveAll(data.data);
									// The server result replaces the category's relations and is
									// saved to the app table, so the next startup shows it from
									// the database.
									relationManager.replaceCategoryApps(data.data, category);
								}
							} else {
								// Fewer than 20 apps means no further pages: loading stays true
								// and page stays 1, so neither the scroll listener nor pageHandler
								// asks for more.
								loading = true;
								if (adapter != null) {
									adapter.setAppsAtEnd(data.data);
									appManager.saveAll(data.data);
									relationManager.replaceCategoryApps(data.data, category);
								}
							}
							hasLoaded = true;
						}
					}

				} else {
					// netowrk error
					loading = true;
					adapter.setFootError();
					Logger.info("network failed");
				}

				hideRefresh();
				// A count of 1 attaches the empty and no-internet views to the list.
				if (adapter.getItemCount() == 1) {
					// 控制加载失败和空界面显示状态
					if (emptyView != null && noInternetView != null) {
						// 没有正在下拉刷新，才可以显示
						if (!swipeRefresh.isRefreshing()) {
							recyclerView.attachLoadingViews(emptyView, noInternetView, 1);
						}
					}
				}
			}
		});
	}

	/**
	 * Relations whose app is missing from the local table are skipped, so the list can be shorter
	 * than the relation count.
	 */
	private void loadAppsFromRelations(String category) {
		if (category != null) {
			List<Relation> relations = relationManager.getByCategory(category);
			List<App> apps = new ArrayList<App>();
			if (relations != null && relations.size() > 0) {
				for (Relation rel : relations) {
					App app = appManager.getAppByAppId(rel.getAppID());
					if (app != null) {
						apps.add(app);
					}
				}
			}

			if (apps != null) {
				if (apps == null || apps.size() == 0) {
					// With nothing cached, the spinner is started only when online, since only
					// then is the delayed server load scheduled to end it.
					if (NetworkUtils.isNetworkConnected(appContext)) {
						swipeRefresh.setRefreshing(true);
					}
				} else {
					hideRefresh();
					if (adapter != null) {
						// 如果第一次加载不足10，会直接显示没有更多的foot
						if (apps.size() >= 10) {
							adapter.setApps(apps);
						} else {
							adapter.setAppsAtEnd(apps);
						}
					}
				}
			}
		}
	}

	/**
	 * 首先加载数据库的资源，延迟1秒，从服务器请求最新的数据
	 */
	private void loadInitialData() {
		if (appId != null) {
			loadAppsFromRelations(appId);
			if (NetworkUtils.isNetworkConnected(appContext)) {
				// The Runnable becomes the message callback, so the Handler runs it directly and
				// never passes it to handleMessage, which skips the page check there.
				Message firstLoad = Message.obtain(pageHandler, new Runnable() {
					@Override
					public void run() {
						loadAppList(appId);
					}
				});
				// Not 0, so that the paging code's removeMessages(0) leaves it.
				firstLoad.what = 1;
				pageHandler.sendMessageDelayed(firstLoad, 1000);
			}
		}
	}

	private void initViews() {
		toolbar = (MyToolbar) findViewById(R.id.toolbar_view);
		toolbar.setTitle(title);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		inflateSearchMenu(toolbar);
		searchItem = toolbar.getMenu().findItem(R.id.action_search);
		toolbar.setOnMenuItemClickListener(this);
		toolbar.setOnDoubleClickListener(new MyToolbar.OnDoubleClickListener() {
			@Override
			public void onDoubleClick(View view) {
				scrollToTop();
			}
		});

		adsContainer = (FrameLayout) findViewById(R.id.ads_container);
		recyclerView = (EmptyRecyclerView) findViewById(R.id.applist_listview);

		layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);

        /* 空数据界面 */
		// 数据加载异常页
		emptyView = findViewById(R.id.list_empty_view);
		// 网络异常页
		noInternetView = findViewById(R.id.list_empty_no_internet_view);

		adapter = new NewAppListRecyleAdapter(this);
		adapter.setItemClickListener(this);
		recyclerView.setAdapter(adapter);


		swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
		swipeRefresh.setColorSchemeResources(R.color.colorPrimary);
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (NetworkUtils.isNetworkConnected(appContext)) {
					// Pull-to-refresh fetches again only while no first load has succeeded; once
					// hasLoaded is set it stops the spinner and returns, skipping the empty-view
					// check below.
					if (!hasLoaded) {
						if (appId != null) {
							loadAppList(appId);
						}
					} else {
						swipeRefresh.setRefreshing(false);
						return;
					}
				} else {
					hideRefresh();
					ToastUtils.showToastResource(appContext, R.string.network_failed, Toast.LENGTH_SHORT);
				}
				// 控制加载失败和空界面显示状态
				if (adapter.getItemCount() == 1) {
					if (emptyView != null && noInternetView != null) {
						// 没有正在下拉刷新，才可以显示
						if (!swipeRefresh.isRefreshing()) {
							recyclerView.attachLoadingViews(emptyView, noInternetView, 1);
						}
					}
				}

			}
		});
		recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int scrollState) {
				super.onScrollStateChanged(recyclerView, scrollState);
				if (NetworkUtils.isNetworkConnected(appContext) && scrollState == RecyclerView.SCROLL_STATE_IDLE
						&& (lastVisiblePosition + 1) == adapter.getItemCount() && !loading) {
					loading = true;
					adapter.showLoadingFoot();
					if (pageHandler != null) {

						// Removing any pending message 0 before sending a new one keeps at most
						// one page load queued.
						pageHandler.removeMessages(0);
						pageHandler.sendEmptyMessageDelayed(0, 200);
					}
				}
				switch (scrollState) {
					case RecyclerView.SCROLL_STATE_IDLE:
						// Image loading is paused while the list is dragged or settling and
						// resumed once it is idle.
						if (Fresco.getImagePipeline().isPaused()) {
							Fresco.getImagePipeline().resume();
						}
						break;

					case RecyclerView.SCROLL_STATE_SETTLING:
					case RecyclerView.SCROLL_STATE_DRAGGING:
						if (!Fresco.getImagePipeline().isPaused()) {
							Fresco.getImagePipeline().pause();
						}
						break;
					default:
						break;
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// Feeds the end-of-list check above and scrollToTop.
				lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
			}
		});

	}

	/**
	 * Only the what=0 paging messages reach handleMessage. page >= 2 holds only after a full first
	 * page of 20, so paging cannot run before that.
	 */
	private Handler pageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (page >= 2) {
				loadNextPage();
			}
		}
	};

	private void loadNextPage() {
		Logger.info("==page==" + page);
		if (appId != null) {
			// Asks for 10 apps at the current page; each call overwrites the handle, which
			// onDestroy cancels.
			pageRequest = new Apps(appContext, App.class).getCategoryApps(appId, page, 10,
					new OnFinishSelectEventListener() {
						@Override
						public void onFinishSelectEvent(OnFinishSelectEvent data) {
							if (!data.networkError) {
								// On a server or network error page is not advanced and loading is
								// cleared, so the next scroll to the end asks for the same page
								// again.
								if (data.code == null || !data.code.equals("0")) {
									// Server error
									loading = false;
									adapter.setFootError();
								} else {
									if (null != data.data && data.data.size() > 0) {
										// Only a non-empty reply advances page. Fewer than 10 apps
										// go to appendApps with true and a full 10 go to addApps.
										// The apps are saved to the app table but not to the
										// category relations, so the cached list on the next start
										// holds only the first load.
										page++;
										loading = false;
										appManager.saveAll(data.data);
										if (data.data.size() < 10) {
											adapter.appendApps(data.data, true);
										} else {
											adapter.addApps(data.data);
										}
									} else {
										// An empty or null reply changes neither page nor loading,
										// so loading stays true and scrolling requests no further
										// pages.
										adapter.appendApps(data.data, true);
									}

								}

							} else {
								// netowrk error
								loading = false;
								adapter.setFootError();
								Logger.info("network failed");
							}
						}
					});
		}
	}

	private void hideRefresh() {
		if (swipeRefresh != null) {
			swipeRefresh.setRefreshing(false);
		}
	}

	public void scrollToTop() {
		// Jumps only when lastVisiblePosition is above 5, that is once more than the first six
		// rows have been reached.
		if (recyclerView != null && lastVisiblePosition > 5) {
			recyclerView.scrollToPosition(0);
		}
	}

	@Override
	protected void onNetworkStateChanged(boolean isConnected) {
		if (!isConnected) {
			hideRefresh();
			ToastUtils.showToastResource(appContext, R.string.network_failed, Toast.LENGTH_SHORT);
			// While offline, the footer progress and empty-view handling run only when no ad view
			// is shown.
			if (!showAds || adView == null) {
				if (adapter != null) {
					adapter.hideFootProgress();
					if (adapter.getItemCount() == 1) {
						if (emptyView != null && noInternetView != null) {
							// 没有正在下拉刷新，才可以显示
							if (!swipeRefresh.isRefreshing()) {
								recyclerView.attachLoadingViews(emptyView, noInternetView, 1);
							}
						}
					}
				}
			}
		} else if (adapter != null) {
			// A regained connection retries only after a failed request. It reruns the first load
			// if none has succeeded, and otherwise loads the next page after 3 seconds, replacing
			// any queued page message.
			if (adapter.isFootError()) {
				if (!hasLoaded) {
					loadAppList(appId);
				} else {
					if (pageHandler != null) {
						pageHandler.removeMessages(0);
						pageHandler.sendEmptyMessageDelayed(0, 3000);
					}
				}
			}
			adapter.resetFootState();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_htmllist_main);

		appId = this.getIntent().getStringExtra("ID");
		title = this.getIntent().getStringExtra("NAME");
		// THEME_STYLE defaults to 1; onBindImage treats 0 as a list whose positions are offset by
		// one.
		themeStyle = this.getIntent().getIntExtra("THEME_STYLE", 1);
		showAds = this.getIntent().getBooleanExtra("isShownAds", false);
		AdsIntentHelper.trackAdsClick(getIntent(), this);

		activity = this;
		appContext = activity.getApplicationContext();
		appManager = new AppManager(appContext);
		relationManager = new RelationManager(appContext);

		initViews();

		// In ad mode nothing is loaded: the spinner starts and the list is hidden while the ad
		// container shows.
		if (showAds) {
			swipeRefresh.setRefreshing(true);
			recyclerView.setVisibility(View.GONE);
			adsContainer.setVisibility(View.VISIBLE);
			if (!ActivityManager.isUserAMonkey()) {
			}
		} else {
			adsContainer.setVisibility(View.GONE);
			recyclerView.setVisibility(View.VISIBLE);
			loadInitialData();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		hideRefresh();
		if (appListRequest != null) {
			appListRequest.cancel();
			appListRequest = null;
		}
		if (pageRequest != null) {
			pageRequest.cancel();
			pageRequest = null;
		}
		// Set to null after its messages are removed; the scroll listener and
		// onNetworkStateChanged check for null before posting.
		if (pageHandler != null) {
			pageHandler.removeCallbacksAndMessages(null);
			pageHandler = null;
		}
		if (adsContainer != null && adView != null) {
			adsContainer.removeView(adView);
		}
		// Forces a collection only when the UI is driven by the monkey test tool.
		if (ActivityManager.isUserAMonkey()) {
			System.gc();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		hideRefresh();
		// Paired with the register call in onResume, so registration lasts only while the activity
		// is in the foreground.
		ActionViewManager.unregister(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		ActionViewManager.register(this);
	}

	@Override
	public void onBindImage(SimpleDraweeView imageView, int position) {
		int listsize = adapter.getApps().size();
		if (themeStyle == 0) {
			// With themeStyle 0 the list index is position - 1, so position 3 maps to index 2, and
			// a position equal to the list size is still accepted.
			if (listsize < position || listsize <= 0) {
				return;
			}

			App application = (App) adapter.getApps().get(position - 1);
			if (application != null) {
				// Apps for which Utils.isGoogleObtained returns true go straight to downloadGame;
				// others open GameDetailsActivity with the app under appdeatails and themeType
				// under THEME_TYPE.
				if (Utils.isGoogleObtained(appContext, application)) {
					downloadGame(application);
				} else {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("appdeatails", application);
					bundle.putInt("THEME_TYPE", themeType);
					intent.putExtras(bundle);
					intent.setClass(appContext, GameDetailsActivity.class);
					activity.startActivity(intent);
				}
			} else {
				Toast.makeText(activity, "information error", Toast.LENGTH_SHORT).show();
			}
		} else {
			// Other styles use position as the index directly, so it must be below the list size.
			if (listsize <= position || listsize <= 0) {
				return;
			}

			App application = (App) adapter.getApps().get(position);
			if (application != null) {
				if (Utils.isGoogleObtained(appContext, application)) {
					downloadGame(application);
				} else {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("appdeatails", application);
					bundle.putInt("THEME_TYPE", themeType);
					intent.putExtras(bundle);
					intent.setClass(appContext, GameDetailsActivity.class);
					activity.startActivity(intent);
				}
			} else {
				Toast.makeText(appContext, "information error", Toast.LENGTH_SHORT).show();
			}
		}
	}

}
