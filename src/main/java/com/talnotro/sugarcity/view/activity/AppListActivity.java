/*
 * Shows a list of apps for one theme ID passed in the intent, first from the local database and
 * then from the server, with pull-to-refresh and paging when the list is scrolled to its end.
 * onCreate reads the extras and builds the views, then either shows the ads container or calls
 * loadInitialApps, which shows cached apps and, when online, posts the first server load one
 * second later. themeStyle picks the category or featured endpoints throughout. The first load
 * asks for 20 items and sets page; later 10-item pages come through the handler's message 0,
 * guarded by the shared loading and hasLoaded flags.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnotro.sugarcity.common.Logger;
import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.base.event.OnFinishSelectEvent;
import com.talnotro.sugarcity.base.event.OnFinishSelectEventListener;
import com.talnotro.sugarcity.common.AppLog;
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
import com.talnotro.sugarcity.view.adapter.AppListAdapter;
import com.talnotro.sugarcity.view.widget.MyToolbar;

import ape.datacollect.view.ActionViewManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes itself to the adapter as item click listener, so taps on list rows arrive in onBindImage.
 */
public class AppListActivity extends BaseActivity implements OnImageBindListener {

	// ---------------------Controls---------------------
	private FrameLayout adsContainer;
	/**
	 * Only checked, never created here; when set and ads are shown, a lost connection only logs,
	 * and onDestroy detaches it from adsContainer.
	 */
	private View adView;

	// ---------------------Parameters---------------------
	private View noInternetView;
	private View emptyView;

	/**
	 * Set in onCreate; the application context below is what network checks, toasts, managers and
	 * Apps requests receive.
	 */
	private Context activity;
	private Context applicationContext;

	/**
	 * Request handles kept so onDestroy can cancel them; loadRequest holds the first 20-item load,
	 * loadPageRequest and loadMoreRequest the featured and category page loads.
	 */
	private TaskHandle loadRequest;
	private TaskHandle loadPageRequest;
	private TaskHandle extraRequest;
	private TaskHandle loadMoreRequest;

	/**
	 * Next server page to request at 10 items per page; it stays at 1 until a first load returns
	 * at least 20 items, and the handler ignores paging messages while it is below 2.
	 */
	private int page = 1;
	/**
	 * Updated in onScrolled; compared with the item count to detect that the end is visible, and a
	 * value above 10 lets a toolbar double tap jump to the top.
	 */
	private int lastVisiblePosition;
	private AppManager appManager;
	private RelationManager relationManager;
	/**
	 * True while a page request is pending or paging is blocked; the scroll listener starts a page
	 * only when it is false. First-load failures leave it true, page-load failures reset it so the
	 * next scroll retries.
	 */
	private boolean loading = false;
	/**
	 * Set once a first load returns data; after that a pull-to-refresh only stops the spinner and
	 * a reconnect resumes paging instead of reloading.
	 */
	private boolean hasLoaded = false;
	/**
	 * From the isShownAds extra; when true the list is hidden and onCreate starts no load.
	 */
	private boolean showAds;

	// ---------------------Views---------------------
	MyToolbar toolbar;
	SwipeRefreshLayout swipeRefreshLayout;
	MenuItem searchMenuItem;

	EmptyRecyclerView recyclerView;
	LinearLayoutManager layoutManager;
	AppListAdapter adapter;

	// ---------------------Details---------------------
	String themeId;
	String themeName;
	String topicUrl;
	private String topicNotes;
	int themeFrom;
	int themeStyle;

	/**
	 * Message 0 fetches the next page; callers remove pending 0 messages before posting, so
	 * several triggers collapse into one request. A Message carrying a Runnable, like the first
	 * load in loadInitialApps, runs that Runnable instead of reaching handleMessage.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Page 2 or more only happens after a full first load set page to 3, so earlier paging
			// messages do nothing.
			if (page >= 2) {
				if (themeStyle == 0) {
					loadNextCategoryPage();
				} else {
					loadNextFeaturedPage();
				}
			}
		};
	};

	@Override
	protected void onNetworkStateChanged(boolean connected) {
		if (!connected) {
			stopRefreshing();
			ToastUtils.showToastResource(applicationContext, R.string.network_failed,
					Toast.LENGTH_SHORT);

			// When ads are shown the list is hidden, so the lost connection is only logged.
			if (showAds && adView != null) {
				AppLog.debug("AppListActivity", "Network connection failed!");
			} else if (adapter != null) {
				adapter.setLoadingMode();
				// With the adapter in loading mode and a count of 1, the empty and no-internet
				// views are attached unless a refresh is still running; the same check follows
				// every load.
				if (adapter.getItemCount() == 1 && noInternetView != null
						&& emptyView != null) {
					if (!(swipeRefreshLayout.isRefreshing())) {
						recyclerView.attachLoadingViews(emptyView,
								noInternetView, 1);
					}
				}
			}
		} else {
			// On reconnect a list left in loading mode is retried: the first load again if nothing
			// has loaded yet, otherwise the next page after 3 seconds.
			if (adapter != null) {
				if (adapter.isLoadingMode()) {
					if (!hasLoaded) {
						if (themeStyle == 0) {
							loadCategoryApps(themeId);
						} else {
							loadFeaturedApps(themeId);
						}
					} else {
						if (handler != null) {
							handler.removeMessages(0);
							handler.sendEmptyMessageDelayed(0, 3000);
						}

					}
				}
				// The footer is hidden on every reconnect, whether or not a reload was started.
				adapter.hideFooter();
			}
		}
	}

	/**
	 * Requests 20 featured apps from page 1; on success it shows them, saves them to the local
	 * database and replaces the stored relations for the category, which is what loadRelatedApps
	 * reads on the next visit.
	 */
	private void loadFeaturedApps(final String categoryId) {
		loadRequest = new Apps(applicationContext, App.class).getFeaturedApks(categoryId, 1, 20,
				new OnFinishSelectEventListener() {
					@Override
					public void onFinishSelectEvent(OnFinishSelectEvent event) {
						if (!event.networkError) {
							if (event.code != null && event.code.equals("0")) {
								if (event.data != null) {
									page = 1;
									// A full 20-item result means more may follow: with 10-item
									// pages the first 20 items span pages 1 and 2, so page becomes
									// 1 + 2 = 3 and paging is unlocked. A shorter result leaves
									// page at 1, so the handler never pages.
									if (event.data.size() >= 20) {
										page = page + 2;
										loading = false;
										if (adapter != null) {
											adapter.setApps(event.data);
											appManager.saveAll(event.data);
											relationManager
													.replaceCategoryApps(
															event.data, categoryId);
										}

										// If the 20 items do not fill the screen, no scroll can
										// reach the end, so the next page is scheduled here after
										// 3 seconds.
										if (!recyclerView
												.canScrollVertically(1)) {
											loading = true;
											if (handler != null) {
												handler.removeMessages(0);
												handler.sendEmptyMessageDelayed(
														0, 3000);
											}
										}
									} else {
										if (adapter != null) {
											adapter.refreshApps(event.data);
											appManager.saveAll(event.data);
											relationManager
													.replaceCategoryApps(
															event.data, categoryId);
										}
									}
									hasLoaded = true;

								}
							} else {
								// server error
								loading = true;
								// With loading left true, scrolling cannot page; loading mode lets
								// a reconnect retry the first load because hasLoaded is still
								// false.
								adapter.setLoadingMode();
							}
						} else {
							Logger.log("network failed");
							loading = true;
							adapter.setLoadingMode();
						}
						// The spinner stops for every outcome before the empty-view check.
						stopRefreshing();

						if (adapter.getItemCount() == 1
								&& noInternetView != null && emptyView != null) {
							if (!(swipeRefreshLayout.isRefreshing())) {
								recyclerView.attachLoadingViews(emptyView,
										noInternetView, 1);
							}
						}
					}
				});
	}

	/**
	 * Any themeType other than 0 or 1 keeps the layout's default spinner colors.
	 */
	private void updateRefreshColor(int themeType) {
		if (themeType == 0) {
			swipeRefreshLayout
					.setColorSchemeResources(R.color.tab_featured_color);
		} else if (themeType == 1) {
			swipeRefreshLayout
					.setColorSchemeResources(R.color.tab_category_color);
		}

	}

	/**
	 * Fills the list only from the local database: relations stored for departId give app IDs,
	 * each resolved through appManager, and IDs with no stored app are skipped. No server request
	 * is made here.
	 */
	private void loadRelatedApps(String departId) {
		if (departId != null) {
			List<Relation> relations = relationManager.getByCategory(departId);
			List<App> apps = new ArrayList<App>();
			if (relations != null && relations.size() > 0) {
				for (Relation relation : relations) {
					App app = appManager.getAppByAppId(relation.getAppID());
					if (app != null) {
						apps.add(app);
					}

				}
			}

			if (apps != null && apps.size() != 0) {
				// Fewer than 10 cached apps with themeFrom 0 shows the spinner while the server
				// load follows; 10 or more cached apps go through setApps, fewer through
				// refreshApps.
				if (apps != null && apps.size() < 10 && themeFrom == 0) {
					startRefreshing();
				}

				if (adapter != null) {
					if (apps.size() >= 10) {
						adapter.setApps(apps);
					} else {
						adapter.refreshApps(apps);
					}
				}
			} else if (NetworkUtils.isNetworkConnected(applicationContext)) {
				// Nothing cached but online: only the spinner is shown, since loadInitialApps
				// posts the server load.
				startRefreshing();
			} else {
				// Offline with nothing cached, so the empty or no-internet views are attached.
				if (adapter.getItemCount() == 1 && noInternetView != null
						&& emptyView != null) {
					if (!(swipeRefreshLayout.isRefreshing())) {
						recyclerView.attachLoadingViews(emptyView,
								noInternetView, 1);
					}

				}
			}

		}
	}

	/**
	 * Same flow as loadFeaturedApps against the category endpoint, except that a full result does
	 * not schedule a page load when the list cannot scroll.
	 */
	private void loadCategoryApps(final String categoryId) {
		loadRequest = new Apps(applicationContext, App.class).getCategoryApps(categoryId, 1, 20,
				new OnFinishSelectEventListener() {
					@Override
					public void onFinishSelectEvent(OnFinishSelectEvent event) {
						if (!event.networkError) {
							if (event.code != null && event.code.equals("0")) {
								if (event.data != null) {
									page = 1;
									if (event.data.size() >= 20) {
										page = page + 2;
										loading = false;
										if (adapter != null) {
											adapter.setApps(event.data);
											appManager.saveAll(event.data);
											relationManager
													.replaceCategoryApps(
															event.data, categoryId);
										}
									} else {
										if (adapter != null) {
											adapter.refreshApps(event.data);
											appManager.saveAll(event.data);
											relationManager
													.replaceCategoryApps(
															event.data, categoryId);
										}
									}
									hasLoaded = true;

								}
							} else {
								loading = true;
								adapter.setLoadingMode();
							}
						} else {
							Logger.log("network failed");
							loading = true;
							adapter.setLoadingMode();
						}
						stopRefreshing();

						if (adapter.getItemCount() == 1
								&& noInternetView != null && emptyView != null) {
							if (!(swipeRefreshLayout.isRefreshing())) {
								recyclerView.attachLoadingViews(emptyView,
										noInternetView, 1);
							}

						}
					}
				});

	}

	private void loadInitialApps() {
		// Without a theme ID nothing is loaded at all.
		if (themeId != null) {
			loadRelatedApps(themeId);
			// The server load waits one second after the cached list is shown; offline, only
			// cached data appears.
			if (NetworkUtils.isNetworkConnected(applicationContext)) {
				Message firstLoad = Message.obtain(handler, new Runnable() {

					@Override
					public void run() {
						if (themeStyle == 0) {
							loadCategoryApps(themeId);
						} else {
							loadFeaturedApps(themeId);
						}
					}
				});
				// Not 0, so that the paging code's removeMessages(0) leaves it.
				firstLoad.what = 1;
				handler.sendMessageDelayed(firstLoad, 1000);

			}
		}
	}

	/**
	 * Must run before any load, since the load callbacks and network handling use adapter,
	 * recyclerView and swipeRefreshLayout.
	 */
	private void initViews() {
		toolbar = (MyToolbar) findViewById(R.id.toolbar_view);
		((TextView) this.findViewById(R.id.toolbar_title_tv))
				.setText(themeName);

		((ImageView) this.findViewById(R.id.toolbar_return_iv))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});
		inflateSearchMenu(toolbar);
		searchMenuItem = toolbar.getMenu().findItem(
				com.talnotro.sugarcity.R.id.action_search);
		toolbar.setOnMenuItemClickListener(this);
		// A double tap on the toolbar calls registerNetworkReceiver, which scrolls back to the
		// top.
		toolbar.setOnDoubleClickListener(new MyToolbar.OnDoubleClickListener() {
			@Override
			public void onDoubleClick(View view) {
				registerNetworkReceiver();
			}
		});

		adsContainer = (FrameLayout) findViewById(R.id.ads_container);

		recyclerView = (EmptyRecyclerView) findViewById(R.id.applist_listview);
		layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);

		emptyView = findViewById(R.id.list_empty_view);
		noInternetView = findViewById(R.id.list_empty_no_internet_view);

		// Relies on themeStyle, topicUrl and topicNotes, which onCreate reads from the intent
		// before calling this.
		adapter = new AppListAdapter(this, themeStyle,topicUrl,topicNotes);
		adapter.setItemClickListener(this);

		recyclerView.setAdapter(adapter);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
		updateRefreshColor(themeType);

		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				if (NetworkUtils.isNetworkConnected(applicationContext)) {
					// Once a first load has returned data, pulling does not reload; the spinner is
					// just dismissed.
					if (hasLoaded) {
						swipeRefreshLayout.setRefreshing(false);
						return;
					}

					if (themeId != null) {
						recyclerView.setEmptyViews(emptyView, noInternetView);
						if (themeStyle == 0) {
							loadCategoryApps(themeId);
						} else {
							loadFeaturedApps(themeId);
						}
					}
				} else {
					stopRefreshing();
					ToastUtils.showToastResource(applicationContext,
							R.string.network_failed, Toast.LENGTH_SHORT);
				}

				// Reached after starting a load or after an offline refusal; the hasLoaded path
				// returns before it.
				if (adapter.getItemCount() == 1 && noInternetView != null
						&& emptyView != null) {
					if (!(swipeRefreshLayout.isRefreshing())) {
						recyclerView.attachLoadingViews(emptyView,
								noInternetView, 1);
					}
				}
			}
		});
		recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);

				if (NetworkUtils.isNetworkConnected(applicationContext)) {
					// Paging starts when scrolling stops with the last item visible, for example
					// 31 items and lastVisiblePosition 30; loading blocks a second request until
					// the current one ends, and the 200 ms message still passes the handler's page
					// check.
					if (newState == RecyclerView.SCROLL_STATE_IDLE
							&& lastVisiblePosition + 1 == adapter
									.getItemCount()) {
						if (!loading) {
							loading = true;
							adapter.resetMode();
							if (handler != null) {
								handler.removeMessages(0);
								handler.sendEmptyMessageDelayed(0, 200);
							}

						}
					}
				}

				// Image loading is paused while the list is dragged or flinging and resumed when
				// it comes to rest.
				switch (newState) {
				case RecyclerView.SCROLL_STATE_IDLE:
					// resume load image
					if (Fresco.getImagePipeline().isPaused()) {
						Fresco.getImagePipeline().resume();
					}
					break;
				case RecyclerView.SCROLL_STATE_DRAGGING:
				case RecyclerView.SCROLL_STATE_SETTLING:
					// pause load image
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
				// Read on every scroll, so onScrollStateChanged sees the final position once the
				// list stops.
				lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
			}
		});
	}

	/**
	 * Fetches the current page of 10 featured apps; page advances only on a non-empty result.
	 */
	private void loadNextFeaturedPage() {
		Logger.log("==page==" + page);
		if (themeId != null) {

			loadPageRequest = new Apps(applicationContext, App.class).getFeaturedApks(themeId, page,
					10, new OnFinishSelectEventListener() {
						@Override
						public void onFinishSelectEvent(OnFinishSelectEvent event) {
							if (!event.networkError) {
								if (event.code != null && event.code.equals("0")) {
									if (event.data != null && event.data.size() > 0) {
										page += 1;
										loading = false;
										appManager.saveAll(event.data);

										// A full 10-item page goes through prependApps and leaves
										// more pages to fetch; a shorter result goes through
										// addApps with true.
										if (event.data.size() < 10) {
											// pagination is done loading data
											adapter.addApps(event.data, true);
										} else {
											adapter.prependApps(event.data);
										}
									} else {
										// An empty or null result does not advance page or reset
										// loading, so after a scroll-triggered request scroll
										// paging stays blocked.
										adapter.addApps(event.data, true);
									}
								} else {
									// Errors reset loading, so the next scroll to the end retries
									// the same page.
									loading = false;
									adapter.setLoadingMode();

								}
							} else {
								Logger.log("network failed");
								loading = false;
								adapter.setLoadingMode();

							}

						}
					});

		}
	}

	/**
	 * Stores its handle in loadMoreRequest rather than loadPageRequest; onDestroy cancels both.
	 */
	private void loadNextCategoryPage() {
		Logger.log("==page==" + page);
		if (themeId != null) {

			// Works the same way as loadNextFeaturedPage, but for category apps.
			loadMoreRequest = new Apps(applicationContext, App.class).getCategoryApps(themeId, page,
					10, new OnFinishSelectEventListener() {
						@Override
						public void onFinishSelectEvent(OnFinishSelectEvent event) {
							if (!event.networkError) {
								if (event.code != null && event.code.equals("0")) {
									if (event.data != null && event.data.size() > 0) {
										page += 1;
										loading = false;
										appManager.saveAll(event.data);

										if (event.data.size() < 10) {
											// pagination is done loading data
											adapter.addApps(event.data, true);
										} else {
											adapter.prependApps(event.data);
										}
									} else {
										adapter.addApps(event.data, true);
									}
								} else {
									loading = false;
									adapter.setLoadingMode();

								}
							} else {
								Logger.log("network failed");
								loading = false;
								adapter.setLoadingMode();

							}

						}
					});

		}
	}

	private void stopRefreshing() {
		if (swipeRefreshLayout != null) {
			swipeRefreshLayout.setRefreshing(false);
		}
	}

	/**
	 * The spinner is shown only when online, so offline callers never start it.
	 */
	private void startRefreshing() {
		if (swipeRefreshLayout != null) {
			if (NetworkUtils.isNetworkConnected(applicationContext)) {
				swipeRefreshLayout.setRefreshing(true);
			}
		}
	}

	/**
	 * Every back press, including the toolbar's back button, returns RESULT_OK to the caller.
	 */
	@Override
	public void onBackPressed() {
		setResult(RESULT_OK);
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		themeId = getIntent().getStringExtra("ID");
		themeName = getIntent().getStringExtra("NAME");
		// Missing extras give themeFrom -1 and themeStyle 1, so without THEME_STYLE the featured
		// endpoints are used.
		themeFrom = getIntent().getIntExtra("THEME_FROM", -1);
		themeStyle = getIntent().getIntExtra("THEME_STYLE", 1);
		topicUrl =getIntent().getStringExtra("THEME_TOPIC_URL");
		topicNotes = getIntent().getStringExtra("THEME_TOPIC_NOTES");
		showAds = getIntent().getBooleanExtra("isShownAds", false);

		setContentView(R.layout.activity_applist_main);

		AdsIntentHelper.trackAdsClick(getIntent(), this);

		activity = this;
		applicationContext = activity.getApplicationContext();
		// Managers and views exist before any load, since loadInitialApps and its callbacks use
		// both.
		appManager = new AppManager(applicationContext);
		relationManager = new RelationManager(applicationContext);
		initViews();

		// In ads mode the list is hidden and loadInitialApps is never called, so only the spinner
		// shows.
		if (showAds) {
			startRefreshing();

			recyclerView.setVisibility(View.GONE);
			adsContainer.setVisibility(View.VISIBLE);
			if (!ActivityManager.isUserAMonkey()) {
			}

		} else {
			adsContainer.setVisibility(View.GONE);
			recyclerView.setVisibility(View.VISIBLE);
			loadInitialApps();
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopRefreshing();

		// Each request handle is cancelled through its TaskHandle and its field cleared.
		if (loadRequest != null) {
			loadRequest.cancel();
			loadRequest = null;
		}

		if (loadPageRequest != null) {
			loadPageRequest.cancel();
			loadPageRequest = null;
		}

		if (extraRequest != null) {
			extraRequest.cancel();
			extraRequest = null;
		}
		
		if(loadMoreRequest!=null){
			loadMoreRequest.cancel();
			loadMoreRequest = null;
		}
		
		if (handler != null) {
			// Passing null removes every pending message and Runnable, including the delayed first
			// load and page messages.
			handler.removeCallbacksAndMessages(null);
		}

		if (adsContainer != null && adView != null) {
			adsContainer.removeView(adView);
		}

		if (ActivityManager.isUserAMonkey()) {
			System.gc();
		}
	}

	/**
	 * Scrolls the list back to the top once the last visible position is beyond 10; shorter
	 * scrolls are left as they are.
	 */
	public void registerNetworkReceiver() {
		if (recyclerView != null && lastVisiblePosition > 10) {
			recyclerView.scrollToPosition(0);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		stopRefreshing();
		// ActionViewManager stays registered only between onResume and onPause.
		ActionViewManager.unregister(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		ActionViewManager.register(this);
		if (adapter != null) {
			// Rebinds every row when the screen returns to the foreground.
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Handles a tap on a list row: an app for which Utils.isGoogleObtained holds is downloaded
	 * directly, otherwise GameDetailsActivity opens with the app and themeType.
	 */
	@Override
	public void onBindImage(SimpleDraweeView imageView, final int position) {
		final int size = adapter.getApps().size();
		// In themeStyle 0 adapter positions run one ahead of the app list, so position 3 reads
		// apps index 2; other styles use the position as it is.
		if (themeStyle == 0) {
			if (size >= position && size > 0) {
				App app = adapter.getApps().get(position - 1);
				if (app != null) {
					if (Utils.isGoogleObtained(applicationContext, app)) {
						downloadGame(app);
					} else {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putSerializable("appdeatails", app);
						bundle.putInt("THEME_TYPE",
								themeType);
						intent.putExtras(bundle);
						intent.setClass(activity, GameDetailsActivity.class);
						activity.startActivity(intent);
					}

				} else {
					// A null entry in the app list only shows a short error toast.
					Toast.makeText(applicationContext, "information error",
							Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			if (size > position && size > 0) {
				App app = adapter.getApps().get(position);
				if (app != null) {
					if (Utils.isGoogleObtained(applicationContext, app)) {
						downloadGame(app);
					} else {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putSerializable("appdeatails", app);
						bundle.putInt("THEME_TYPE",
								themeType);
						intent.putExtras(bundle);
						intent.setClass(activity, GameDetailsActivity.class);
						activity.startActivity(intent);
					}

				} else {
					Toast.makeText(applicationContext, "information error",
							Toast.LENGTH_SHORT).show();
				}
			}
		}

	}
}
