/*
 * Shows a paged list of points-change records for one of four record types, chosen by an intent
 * extra, with a drop-down popup that filters the list by category. Categories come from a local
 * database cache or, if that is empty, from built-in code and label tables, and they are fetched
 * again from the server when the saved timestamp for the type is old enough. Picking a category at
 * start, from the popup or by pull-to-refresh requests the first 20 records. Scrolling to the end
 * then posts a delayed message that fetches 10 more records per page. The shared histories list
 * holds the categories and their selected flags and is read by both the popup adapter and the
 * record adapter, and pending requests and messages are cancelled on destroy.
 */
package com.talnotro.sugarcity.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.talnotro.sugarcity.common.Logger;
import com.talnotro.loginsdk.GameSdk;
import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.base.event.OnFinishSelectEvent;
import com.talnotro.sugarcity.base.event.OnFinishSelectEventListener;
import com.talnotro.sugarcity.common.task.TaskHandle;
import com.talnotro.sugarcity.common.utils.NetworkUtils;
import com.talnotro.sugarcity.common.utils.ToastUtils;
import com.talnotro.sugarcity.common.utils.Utils;
import com.talnotro.sugarcity.common.view.base.BaseToolbarActivity;
import com.talnotro.sugarcity.database.greendao.manager.HistoryCategoryManager;
import com.talnotro.sugarcity.model.history.History;
import com.talnotro.sugarcity.model.history.Historys;
import com.talnotro.sugarcity.model.pointsList.PointsList;
import com.talnotro.sugarcity.model.pointsList.PointsLists;
import com.talnotro.sugarcity.view.RecycleView.EmptyRecyclerView;
import com.talnotro.sugarcity.view.adapter.HistoryRecordAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Each of the three listener roles is served by this activity itself: view clicks (toolbar back
 * and category title), popup list item clicks, and category reload requests coming from the record
 * adapter.
 */
public class HistoryRecordActivity extends BaseToolbarActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, HistoryRecordAdapter.CategoryRequestListener {

    private static String TAG = "HistoryRecordActivity";
    private BroadcastReceiver quitActionReceiver;
    private EmptyRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private PopupWindow categoryPopup;
    private HistoryRecordAdapter historyAdapter;
    private RelativeLayout titleCategoryLayout;
    private Context context;
    private Context applicationContext;
    private TextView categoryTitleView;
    private ImageView arrowIcon;
    private View emptyView, noInternetView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Next page number to request with a page size of 10. A full first page of 20 sets it to 3,
     * and each non-empty next page adds one.
     */
    private int pageIndex = 1;
    /**
     * Index of the last visible row, updated on every scroll, and compared with the adapter's item
     * count to detect that the list end was reached.
     */
    private int lastVisiblePosition;
    private boolean popupShowing = false;
    /**
     * Guards against starting a second next-page load. It is set when the list end is reached and
     * is cleared only by a full first page or by a next-page response that is non-empty, carries a
     * non-zero code or failed on the network.
     */
    private boolean loadingMore = false;
    /**
     * Category rows shared with both adapters. The selected flag on each row marks the active
     * filter, and index 0 is the first and default category.
     */
    private List<History> histories = new ArrayList<>();
    private HistoryCategoryManager categoryManager;
    /**
     * Set on the first flagged row that selectDefaultCategory finds and never cleared, so later
     * calls skip the index-0 fallback.
     */
    private boolean hasSelection = false;
    private int type, selectedPosition = 0;
    /**
     * selectedCategoryId is the filter last sent for the first page, with "99" already turned into
     * an empty string, and it is reused for later pages. typeCode is the server code for the
     * record type and is also the key of the category cache.
     */
    private String selectedCategoryId, typeCode;
    private long lastRefreshTime, currentTime;
    /**
     * Handles of the in-flight requests, kept so that they can be cancelled when a new first page
     * is requested or the activity is destroyed.
     */
    private TaskHandle firstPageRequest, nextPageRequest, categoryRequest;
    /**
     * Receives the delayed message posted when the list end is reached, and runs on the thread
     * that creates the activity.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Next pages are fetched only once a full first page has raised pageIndex to 3. After
            // a short first page, pageIndex stays at 1 and the message is ignored.
            if (pageIndex >= 2) {
                loadMoreRecords();
            }
        }
    };;


    /**
     * Registers at runtime for broadcasts with the QUIT_ACTION action. The receiver is
     * unregistered in onDestroy.
     */
    private void registerQuitActionReceiver() {
        IntentFilter quitIntentFilter = new IntentFilter("QUIT_ACTION");
        quitActionReceiver = new QuitReceiver();
        registerReceiver(quitActionReceiver, quitIntentFilter);
    }

    private void stopRefreshing() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Builds a new focusable popup on every call and drops it below the category title bar. Its
     * list is bound to the shared histories list, so the check marks follow the selected flags as
     * they are at that moment.
     */
    private void showCategoryPopup() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_window_layout, null);
        categoryPopup = new PopupWindow(contentView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, true);
        categoryPopup.setContentView(contentView);
        categoryPopup.setOutsideTouchable(true);
        // An empty ColorDrawable is set as the popup background together with outside-touchable,
        // so that touches outside the popup can dismiss it.
        ColorDrawable categoryAlertColor = new ColorDrawable();
        categoryPopup.setBackgroundDrawable(categoryAlertColor);
        // Dismissal by an outside touch or by an item click resets the toggle flag and the arrow,
        // which keeps onClick's open and close toggle in step with the popup.
        categoryPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                popupShowing = false;
                arrowIcon.setImageResource(R.drawable.select_stop);
            }
        });

        ListView pupopWindowRlv = (ListView) contentView.findViewById(R.id.pupop_window_rlv);
        CategoryPopupAdapter categoryPopupAdapter = new CategoryPopupAdapter();
        categoryPopupAdapter.setItems(histories);
        pupopWindowRlv.setAdapter(categoryPopupAdapter);
        categoryPopupAdapter.notifyDataSetChanged();
        pupopWindowRlv.setOnItemClickListener(this);

        categoryPopup.showAsDropDown(titleCategoryLayout);
    }

    /**
     * Fills histories from the built-in table for the type: 0 sugar, 1 ETH, 2 ETF and 3 energy.
     * Any other type adds nothing.
     */
    private void populateCategories(int type) {
        switch (type) {
            case 0:
                addCategories(getSugarTypes());
                break;
            case 1:
                addCategories(getEthCategories());
                break;
            case 2:
                addCategories(getEtfCategories());
                break;
            case 3:
                addCategories(getEnergyTypes());
                break;
            default:
                break;
        }

    }

    /**
     * Appends one row per table entry. The numeric ID is the row index, the id is the code in
     * column 0, the text is the label in column 1, and only the first row is flagged selected. The
     * existing rows are not cleared first.
     */
    private void addCategories(String[][] category) {
        List<History> list = new ArrayList<>();
        for (int i = 0; i < category.length; i++) {
            History item = new History();
            item.setID((long) i);
            item.setId(category[i][0]);
            item.setText(category[i][1]);
            if (i == 0) {
                item.setIsSelected(true);
            } else {
                item.setIsSelected(false);
            }
            list.add(item);
        }
        histories.addAll(list);
    }

    /**
     * Requests page 1 with 20 records for the category at position, cancelling any earlier
     * first-page request so that only the latest category's result reaches the adapter.
     */
    private void loadCategoryRecords(final int position) {
        String trnsType = histories.get(position).getId();
        // "99" stands for all records and is sent as an empty filter
        if ("99".equals(trnsType)) {
            trnsType = "";
        }
        selectedCategoryId = trnsType;
        if (firstPageRequest != null) {
            firstPageRequest.cancel();
        }
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(true);
        }

        // Arguments in order: session id, category filter, an empty string, type code, page 1 and
        // page size 20.
        firstPageRequest = new PointsLists<PointsList>(applicationContext, PointsList.class).getPointsChangeList
                (GameSdk.getInstance().getSid(),
                        trnsType,
                        "",
                        typeCode,
                        1,
                        20,
                        new OnFinishSelectEventListener() {

                            @Override
                            public void onFinishSelectEvent(OnFinishSelectEvent event) {
                                Log.d(TAG, "getPointsChangeList code:" + event.code);
                                if (!event.networkError) {
                                    if (event.sidExpired) {
                                        // When the session had expired but was refreshed, the same
                                        // position is requested again from scratch. Any other
                                        // sid-expired outcome ends the spinner and returns.
                                        if ("refresh sid success".equals(event.message)) {
                                            loadCategoryRecords(position);
                                            return;
                                        } else {
                                            stopRefreshing();
                                            if (historyAdapter != null && historyAdapter.getItemCount() == 1) {
                                                if (noInternetView != null && emptyView != null && !refreshLayout.isRefreshing()) {
                                                    recyclerView.attachLoadingViews(emptyView, noInternetView, 1);
                                                }
                                            }
                                            return;
                                        }
                                    } else if (event.code != null && event.code.equals("0")) {
                                        if (event.data != null) {
                                            pageIndex = 1;
                                            // Example: a response of 20 rows gives pageIndex = 1 +
                                            // 2 = 3, so the next page is page 3 of size 10, which
                                            // holds rows 21 to 30. A response of 13 rows keeps
                                            // pageIndex at 1 and hands the rows over as fully
                                            // loaded.
                                            if (event.data.size() >= 20) {
                                                // the first page holds 20 records, i.e. two pages of 10
                                                pageIndex += 2;
                                                loadingMore = false;
                                                if (historyAdapter != null) {
                                                    historyAdapter.setPointsAndCategories((ArrayList<PointsList>) event.data,
                                                            histories);
                                                }
                                            } else {
                                                if (historyAdapter != null) {
                                                    historyAdapter.setPointsAndCategoriesLoaded((ArrayList<PointsList>) event.data,
                                                            histories);
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    Log.d(TAG, "onNetworkConnection failed");
                                    // On a network failure the adapter is given null rows together
                                    // with the categories.
                                    historyAdapter.setPointsAndCategories((ArrayList<PointsList>) null, histories);
                                }
                                // Runs after every path except the sid-expired ones. When the
                                // adapter reports exactly one item and refreshing has stopped, the
                                // empty and no-internet views are attached.
                                stopRefreshing();
                                if (historyAdapter != null && historyAdapter.getItemCount() == 1) {
                                    if (noInternetView != null && emptyView != null && !refreshLayout.isRefreshing()) {
                                        recyclerView.attachLoadingViews(emptyView, noInternetView, 1);
                                    }
                                }
                            }
                        });
    }

    /**
     * Fetches the category list for the given type code. Only a non-empty successful response
     * replaces the in-memory list and the database cache and stamps the refresh time, so a failure
     * or an empty reply keeps the old categories and the old timestamp.
     */
    private void loadHistoryCategories(String type) {
        categoryRequest = new Historys<History>(applicationContext, History.class).getHistoryCategories(type, new OnFinishSelectEventListener() {
            @Override
            public void onFinishSelectEvent(OnFinishSelectEvent event) {
                if (!event.networkError) {
                    if (event.data != null && event.data.size() > 0) {
                        // Pull-to-refresh stays on once a non-empty category list arrives
                        // from the server.
                        refreshLayout.setEnabled(true);
                        histories.clear();
                        // The cache rows are deleted and written under the typeCode field, not
                        // under the argument, so both must match for the cache to stay consistent.
                        categoryManager.deleteByType(typeCode);
                        histories.addAll((List<History>) event.data);
                        // The server rows come without a chosen default, so the first row is
                        // flagged when nothing other than index 0 was picked.
                        if (selectedPosition == 0 && histories.get(0) != null) {
                            histories.get(0).setIsSelected(true);
                        }
                        categoryManager.saveAllWithType(histories, typeCode);
                        saveRefreshTime();
                    }
                }

            }
        });
    }

    /**
     * Each type reads its own preference key, and a missing key reads as 0. The elapsed time from
     * 0 is then far past the limit, so the first visit always triggers a fetch.
     */
    private void checkRefreshInterval() {
        // categories are fetched again from the server once a week
        switch (type) {
            case 0:
                lastRefreshTime = Utils.getPrefLong(applicationContext, "UFOGAMES", "LAST_REFRESH_HISTORY_CATEGORY_SUGAR_TIME", 0L);
                currentTime = System.currentTimeMillis();
                // 604800000 ms = 7 days × 24 h × 60 min × 60 s × 1000 ms.
                if (currentTime - lastRefreshTime >= 604800000L) {
                    loadHistoryCategories(typeCode);
                }
                break;
            case 1:
                lastRefreshTime = Utils.getPrefLong(applicationContext, "UFOGAMES", "LAST_REFRESH_HISTORY_CATEGORY_ETH_TIME", 0L);
                currentTime = System.currentTimeMillis();
                if (currentTime - lastRefreshTime >= 604800000L) {
                    loadHistoryCategories(typeCode);
                }
                break;
            case 2:
                lastRefreshTime = Utils.getPrefLong(applicationContext, "UFOGAMES", "LAST_REFRESH_HISTORY_CATEGORY_ETF_TIME", 0L);
                currentTime = System.currentTimeMillis();
                if (currentTime - lastRefreshTime >= 604800000L) {
                    loadHistoryCategories(typeCode);
                }
                break;
            case 3:
                lastRefreshTime = Utils.getPrefLong(applicationContext, "UFOGAMES", "LAST_REFRESH_HISTORY_CATEGORY_ENERGY_TIME", 0L);
                currentTime = System.currentTimeMillis();
                if (currentTime - lastRefreshTime >= 604800000L) {
                    loadHistoryCategories(typeCode);
                }
                break;
            default:
                break;
        }
    }

    private void initToolbar() {
        LinearLayout returnBtnLayout = (LinearLayout) findViewById(R.id.toolbar_return_ll);
        returnBtnLayout.setOnClickListener(this);

        TextView titleBarHint = (TextView) findViewById(R.id.toolbar_title_tv);
        titleBarHint.setText(R.string.history_record_title);
    }

    /**
     * The record adapter is built with typeCode, so onCreate must set typeCode before calling this
     * method.
     */
    private void initViews() {
        titleCategoryLayout = (RelativeLayout) findViewById(R.id.title_category);
        titleCategoryLayout.setOnClickListener(this);
        arrowIcon = (ImageView) findViewById(R.id.select_checkbox);

        recyclerView = (EmptyRecyclerView) findViewById(R.id.history_record_list);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        historyAdapter = new HistoryRecordAdapter(context, typeCode);
        recyclerView.setAdapter(historyAdapter);
        historyAdapter.setCategoryListener(this);
        categoryTitleView = (TextView) findViewById(R.id.category_title_tv);

        emptyView = findViewById(R.id.list_empty_view);

        noInternetView = findViewById(R.id.list_empty_no_internet_view);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        // Pull-to-refresh posts its work to the handler. Online, it restores the empty views and
        // reloads the selected category. Offline, it stops the spinner and shows a toast.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                if (handler != null) {
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            if (NetworkUtils.isNetworkConnected(context)) {
                                recyclerView.setEmptyViews(emptyView, noInternetView);
                                selectDefaultCategory();
                            } else {
                                stopRefreshing();
                                ToastUtils.showToastResource(applicationContext, R.string.network_failed, Toast.LENGTH_SHORT);
                            }
                            if (historyAdapter.getItemCount() == 1) {
                                if (noInternetView != null && emptyView != null && !refreshLayout.isRefreshing()) {
                                    recyclerView.attachLoadingViews(emptyView, noInternetView, 1);
                                }
                            }
                        }
                    });
                }
            }
        });

        // Reaching the last row while idle and online marks a load as in progress, resets the
        // adapter's load state and posts a message after a 200 ms delay, which is handled by the
        // handler field.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (NetworkUtils.isNetworkConnected(applicationContext)) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                            (lastVisiblePosition + 1) == historyAdapter.getItemCount() && !loadingMore) {
                        loadingMore = true;
                        historyAdapter.resetLoadState();
                        if (handler != null) {
                            handler.sendEmptyMessageDelayed(0, 200);
                        }
                    }
                }
                // Fresco's image pipeline is paused while the list is dragged or flinging and
                // resumed once the list is idle, so images are only decoded when scrolling stops.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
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
                // Kept up to date on every scroll so that onScrollStateChanged can compare it with
                // the item count when scrolling stops.
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            }
        });
    }

    /**
     * Replaces the histories reference with the cached rows for typeCode. The built-in table is
     * used only when the cache is empty.
     */
    private void loadCachedHistories() {
        histories = categoryManager.getHistoryByType(typeCode);
        if (histories.size() <= 0) {
            populateCategories(type);
        }
    }

    /**
     * Each row is a code and a localized label. Row 0 with "99" is the "all records" entry.
     */
    private String[][] getEnergyTypes() {
        return new String[][]{
                {"99", getResources().getString(R.string.all_record_energy_type)},
                {"00", getResources().getString(R.string.register_energy_type)},
                {"30", getResources().getString(R.string.invite_friends_energy_type)},
                {"31", getResources().getString(R.string.daily_login_energy_type)},
                {"32", getResources().getString(R.string.buy_phone_energy_type)},
                {"33", getResources().getString(R.string.buy_common_phone_energy_type)},
                {"34", getResources().getString(R.string.buy_accessories_energy_type)}
        };
    }

    private String[][] getSugarTypes() {
        return new String[][]{{"99", getResources().getString(R.string.all_record_sugar_type)},
                {"00", getResources().getString(R.string.register_sugar_type)},
                {"03", getResources().getString(R.string.install_sugar_type)},
                {"20", getResources().getString(R.string.sugar_turn_sugar_type)},
                {"21", getResources().getString(R.string.buy_phone_sugar_type)},
                {"22", getResources().getString(R.string.award_sugar_type)},
                {"23", getResources().getString(R.string.administrator_add_sugar_type)},
                {"24", getResources().getString(R.string.achieve_sugar_type)},
                {"13", getResources().getString(R.string.invite_friends_register_sugar_type)},
                {"14", getResources().getString(R.string.write_invite_code_register_type)},
                {"25", getResources().getString(R.string.converting_between_accounts_sugar_type)},
                {"26", getResources().getString(R.string.mole_consumption_sugar_type)},
                {"27", getResources().getString(R.string.invitation_chain_gift_type)},
                {"28", getResources().getString(R.string.buy_phone_rewards_sugar_type)},
                {"28", getResources().getString(R.string.buy_accessories_sugar_type)}
        };
    }

    private String[][] getEthCategories() {
        return new String[][]{
                {"99", getResources().getString(R.string.history_category_eth_all)},
                {"50", getResources().getString(R.string.history_category_mine_eth_all)},
                {"51", getResources().getString(R.string.history_category_reviewing_eth_all)},
                {"52", getResources().getString(R.string.history_category_reviewed_eth_all)},
                {"53", getResources().getString(R.string.history_category_unreview_eth_all)}
        };
    }

    private String[][] getEtfCategories() {
        return new String[][]{
                {"99", getResources().getString(R.string.history_category_etf_all)},
                {"70", getResources().getString(R.string.history_category_mine_etf_all)},
                {"71", getResources().getString(R.string.history_category_reviewing_etf_all)},
                {"72", getResources().getString(R.string.history_category_reviewed_etf_all)},
                {"73", getResources().getString(R.string.history_category_unreview_etf_all)}
        };
    }

    /**
     * Every flagged row triggers a first-page load. Because each load cancels the previous
     * request, the last flagged row is the one whose records are shown. Without any flagged row,
     * index 0 is flagged and loaded, which needs at least one category in histories.
     */
    private void selectDefaultCategory() {
        for (int i = 0; i < histories.size(); i++) {
            if (histories.get(i).getIsSelected()) {
                hasSelection = true;
                selectedPosition = i;
                loadCategoryRecords(i);
                categoryTitleView.setText(histories.get(i).getText());
            }
        }

        if (!hasSelection) {
            loadCategoryRecords(0);
            selectedPosition = 0;
            histories.get(0).setIsSelected(true);
            categoryTitleView.setText(histories.get(0).getText());
        }
    }

    /**
     * Writes the current time under the preference key for the type, the same key that
     * checkRefreshInterval reads.
     */
    private void saveRefreshTime() {
        switch (type) {
            case 0:
                Utils.setPrefLong(applicationContext, "UFOGAMES", "LAST_REFRESH_HISTORY_CATEGORY_SUGAR_TIME", System.currentTimeMillis());
                break;
            case 1:
                Utils.setPrefLong(applicationContext, "UFOGAMES", "LAST_REFRESH_HISTORY_CATEGORY_ETH_TIME", System.currentTimeMillis());
                break;
            case 2:
                Utils.setPrefLong(applicationContext, "UFOGAMES", "LAST_REFRESH_HISTORY_CATEGORY_ETF_TIME", System.currentTimeMillis());
                break;
            case 3:
                Utils.setPrefLong(applicationContext, "UFOGAMES", "LAST_REFRESH_HISTORY_CATEGORY_ENERGY_TIME", System.currentTimeMillis());
                break;
            default:
                break;
        }
    }

    /**
     * Requests page pageIndex with 10 records, using the filter of the current first page. A
     * non-empty page advances pageIndex and clears loadingMore, and a page of fewer than 10 rows
     * is passed to addPoints with true. An empty or null reply also goes to addPoints with true
     * but leaves loadingMore set, so no more pages are requested until the next full first page.
     */
    private void loadMoreRecords() {
        nextPageRequest = new PointsLists<PointsList>(applicationContext, PointsList.class).getPointsChangeList
                (GameSdk.getInstance().getSid(),
                        selectedCategoryId,
                        "",
                        typeCode,
                        pageIndex,
                        10,
                        new OnFinishSelectEventListener() {

                            @Override
                            public void onFinishSelectEvent(OnFinishSelectEvent event) {
                                if (!event.networkError) {
                                    if (event.code != null && event.code.equals("0")) {
                                        if (event.data != null && event.data.size() > 0) {
                                            pageIndex++;
                                            loadingMore = false;
                                            if (event.data.size() < 10) {
                                                historyAdapter.addPoints((ArrayList<PointsList>) event.data, true);
                                            } else {
                                                historyAdapter.setPoints((ArrayList<PointsList>) event.data);
                                            }
                                        } else {
                                            historyAdapter.addPoints((ArrayList<PointsList>) event.data, true);
                                        }
                                    } else {
                                        loadingMore = false;
                                    }
                                } else {
                                    loadingMore = false;
                                    Logger.log("network failed");
                                }
                            }
                        });
    }

    private void unregisterQuitActionReceiver() {
        if (quitActionReceiver != null) {
            unregisterReceiver(quitActionReceiver);
        }
    }


    /**
     * The steps run in this order: the type comes from the TYPE_TURNOUT extra (default 0), the
     * type is mapped to its code, the views are set up with that code, the refresh check may start
     * a server fetch, and the cached or built-in categories are loaded and the default category is
     * requested.
     */
    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.layout_history_record);
        context = this;
        applicationContext = getApplicationContext();
        type = getIntent().getIntExtra("TYPE_TURNOUT", 0);
        categoryManager = new HistoryCategoryManager(applicationContext);
        initToolbar();
        switch (type) {
            case 0:
                typeCode = "00";
                break;
            case 1:
                typeCode = "03";
                break;
            case 2:
                typeCode = "02";
                break;
            case 3:
                typeCode = "01";
                break;
            default:
                typeCode = "00";
                break;
        }
        initViews();
        registerQuitActionReceiver();
        checkRefreshInterval();
        loadCachedHistories();
        selectDefaultCategory();
    }

    /**
     * Cancels all three requests and clears the handler's queue before dropping it, so no callback
     * or delayed page load reaches this activity after it is destroyed. The null handler also
     * makes the pull-to-refresh and scroll paths skip posting.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterQuitActionReceiver();
        if (firstPageRequest != null) {
            firstPageRequest.cancel();
            firstPageRequest = null;
        }
        if (nextPageRequest != null) {
            nextPageRequest.cancel();
            nextPageRequest = null;
        }
        if (categoryRequest != null) {
            categoryRequest.cancel();
            categoryRequest = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {

        if (NetworkUtils.isNetworkConnected(context)) {
            for (int i = 0; i < histories.size(); i++) {
                if (paramInt == i) {
                    histories.get(i).setIsSelected(true);
                } else {
                    histories.get(i).setIsSelected(false);
                }
            }
            selectedPosition = paramInt;
            categoryTitleView.setText(histories.get(paramInt).getText());
            loadCategoryRecords(paramInt);

        } else {
            ToastUtils.showToastResource(applicationContext,R.string.network_failed,Toast.LENGTH_SHORT);
        }
        categoryPopup.dismiss();
    }

    @Override
    public void loadCategories(String typeCode) {
        loadHistoryCategories(typeCode);
    }

    @Override
    protected void onNetworkStateChanged(boolean isConnected) {

        if (!isConnected) {
            stopRefreshing();
            ToastUtils.showToastResource(applicationContext,R.string.network_failed,Toast.LENGTH_SHORT);
            if (historyAdapter != null) {
                historyAdapter.hideFooter();
                if (historyAdapter.getItemCount() == 1) {
                    if (noInternetView != null && emptyView != null && !refreshLayout.isRefreshing()) {
                        recyclerView.attachLoadingViews(emptyView, noInternetView, 1);
                    }
                }
            }
        } else {
            if (historyAdapter != null) {
                historyAdapter.showFooter();
            }
        }
    }

    @Override
    public void onClick(View paramView) {
        switch (paramView.getId()) {
            case R.id.title_category:
                if (popupShowing && categoryPopup != null) {
                    popupShowing = false;
                    arrowIcon.setImageResource(R.drawable.select_stop);
                    categoryPopup.dismiss();
                } else {
                    popupShowing = true;
                    arrowIcon.setImageResource(R.drawable.select_start);
                    showCategoryPopup();
                }
                break;
            case R.id.toolbar_return_ll:
                onBackPressed();
                break;
            default:
                break;
        }

    }

    /**
     * Finishes the activity when a QUIT_ACTION broadcast arrives.
     */
    protected class QuitReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    }

    /**
     * Binds the shared category rows to the popup list. Each row shows its label and a check icon
     * that is visible only when the row's selected flag is set.
     */
    private class CategoryPopupAdapter extends BaseAdapter {
        private List<History> items;

        /**
         * Any list already held is cleared in place before the new reference is stored, so passing
         * the list it already holds would empty that list. showCategoryPopup avoids this by
         * creating a new adapter for each popup.
         */
        public void setItems(List<History> items) {
            if (this.items != null) {
                this.items.clear();
            }
            this.items = items;
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Object getItem(int position) {
            return this.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the item id, which the row click receives as its last
            // argument.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CategoryItemHolder holder = null;
            History item = new History();
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.popup_winow_item, parent, false);
                holder = new CategoryItemHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.item_name);
                holder.selectedIcon = (ImageView) convertView.findViewById(R.id.item_selected);
                holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.item_rl);
                convertView.setTag(holder);
            } else {
                holder = (CategoryItemHolder) convertView.getTag();
            }
            item = items.get(position);
            if (item.getText() != null) {
                holder.nameView.setText(item.getText());
            }

            boolean isSelected = item.getIsSelected();
            if (isSelected) {
                holder.selectedIcon.setVisibility(View.VISIBLE);
            } else {
                holder.selectedIcon.setVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * Holds the views of one popup row so that findViewById runs only when the row is first
         * inflated.
         */
        class CategoryItemHolder {
            RelativeLayout itemLayout;
            TextView nameView;
            ImageView selectedIcon;
        }

    }

}
