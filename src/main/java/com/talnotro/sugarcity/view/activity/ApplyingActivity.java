/*
 * Shows the applying records fetched from the server in a pull-to-refresh list. onCreate sets up
 * the toolbar and views, then loadIfOnline starts one request for page 1 with up to 1000 entries;
 * its callback fills HistoryApplyingAdapter, sets loaded and stops the spinner. An expired session
 * that was refreshed restarts the request, and once a load succeeds further pulls only stop the
 * spinner. Empty and no-internet views are attached only while the list holds no items and no
 * refresh runs.
 */
package com.talnotro.sugarcity.view.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.base.event.OnFinishSelectEvent;
import com.talnotro.sugarcity.base.event.OnFinishSelectEventListener;
import com.talnotro.sugarcity.common.task.TaskHandle;
import com.talnotro.sugarcity.common.utils.NetworkUtils;
import com.talnotro.sugarcity.common.utils.ToastUtils;
import com.talnotro.sugarcity.common.view.base.BaseToolbarActivity;
import com.talnotro.sugarcity.model.history.Applying;
import com.talnotro.sugarcity.model.history.Applyings;
import com.talnotro.sugarcity.view.RecycleView.EmptyRecyclerView;
import com.talnotro.sugarcity.view.adapter.HistoryApplyingAdapter;

public class ApplyingActivity extends BaseToolbarActivity {

	// ---------------------Constant---------------------
	private final String tag = this.getClass().getName();

	// ---------------------Controls---------------------

	private EmptyRecyclerView recyclerView;
	private SwipeRefreshLayout swipeRefreshLayout;
	private LinearLayoutManager layoutManager;
	private View emptyView;
	private View noInternetView;
	private HistoryApplyingAdapter adapter;

	// ---------------------Parameters---------------------
	private TaskHandle applyingsRequest;
	private Context context;

	/**
	 * Set after any successful response, even with null data; from then on onRefresh never
	 * reloads.
	 */
	private boolean loaded = false;

	private void setRefreshing(boolean refreshing) {
		if (swipeRefreshLayout != null) {
			swipeRefreshLayout.setRefreshing(refreshing);
		}
	}

	private void initToolbar() {
			((LinearLayout)findViewById(R.id.toolbar_return_ll)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			((TextView)findViewById(R.id.toolbar_title_tv)).setText(R.string.apply_history);
	}

	/**
	 * Must run before loadIfOnline, because the load callbacks use adapter,
	 * swipeRefreshLayout and the empty views.
	 */
	private void initViews() {
		recyclerView = (EmptyRecyclerView) findViewById(R.id.history_applying_list);
		layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);

		adapter = new HistoryApplyingAdapter(this);
		recyclerView.setAdapter(adapter);

		emptyView = findViewById(R.id.list_empty_view);
		noInternetView = findViewById(R.id.list_empty_no_internet_view);

		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
		swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);


		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (!NetworkUtils.isNetworkConnected(context)) {
					setRefreshing(false);
					ToastUtils.showToastResource(context, R.string.network_failed, Toast.LENGTH_SHORT);
				} else {
					if (loaded) {
						setRefreshing(false);
					} else {
						loadApplyings();
					}
				}

			}
		});
	}

	/**
	 * Offline at start no request is made; a later pull-to-refresh can load once the connection is
	 * back.
	 */
	private void loadIfOnline() {
		if (NetworkUtils.isNetworkConnected(context)) {
			setRefreshing(true);
			loadApplyings();
		}
	}

	private void loadApplyings() {

		applyingsRequest = new Applyings(context.getApplicationContext(),
				Applying.class).selectApplyings(1, 1000, new OnFinishSelectEventListener() {
			@Override
			public void onFinishSelectEvent(OnFinishSelectEvent event) {
				if (!event.networkError) {

					// A session refresh that reported success repeats the whole request; any other
					// expiry just stops the spinner, and the return skips the empty-view check.
					if (event.sidExpired) {
						if ("refresh sid success".equals(event.message)) {
							loadApplyings();
						} else {
							setRefreshing(false);
						}
						return;
					}

					if (event.code != null && event.code.equals("0")) {
						if (event.data != null && adapter != null) {
							adapter.setApplyings(event.data);

						}
						loaded = true;
					} else {
						Log.d(tag, "server failed!");
					}
				} else {
					Log.d(tag, "network failed!");
				}
				// Reached after both successes and failures, so the spinner stops before the empty
				// views are considered.
				setRefreshing(false);
				registerNetworkReceiver();
			}
		}

		);
	}

	// ---------------------LifeCycle---------------------
	@Override
	protected void onNetworkStateChanged(boolean connected) {
		// Only a lost connection is handled; reconnecting starts no load.
		if (!connected) {
			setRefreshing(false);
			ToastUtils.showToastResource(context, R.string.network_failed, Toast.LENGTH_SHORT);
			registerNetworkReceiver();
		}
	}

	/**
	 * Attaches the empty and no-internet views when the adapter holds no items and no refresh is
	 * in progress; it registers no receiver.
	 */
	public void registerNetworkReceiver() {
		if (adapter != null) {
			if (adapter.getItemCount() == 0 && noInternetView != null && emptyView != null) {
				if (!(swipeRefreshLayout.isRefreshing())) {
					recyclerView.attachLoadingViews(emptyView, noInternetView, 0);
				}
			}
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_applying_layout);
		context = this;
		initToolbar();
		initViews();
		loadIfOnline();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels the history request if it is still held when the screen is destroyed.
		if (applyingsRequest != null) {
			applyingsRequest.cancel();
			applyingsRequest = null;
		}
	}
}
