/*
 * Shows the user's purchase history in a pull-to-refresh list, filtered by a category chosen from
 * a drop-down popup. onCreate builds the category entries, binds the views, then loads the
 * selected category. loadRecords fetches the first 20 records with the SDK session id and sends
 * the request again when the callback reports a refreshed session. When the list stops scrolling
 * at its end, a delayed Handler message calls loadMoreRecords for the next page of 10. pageIndex,
 * isLoadingMore and selectedIndex are shared by both request callbacks, the scroll listener and
 * the handler, and decide whether a next page is fetched and for which category.
 */
package com.talnotro.sugarcity.view.activity;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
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
import com.talnotro.loginsdk.GameSdk;
import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.common.Logger;
import com.talnotro.sugarcity.base.event.OnFinishSelectEvent;
import com.talnotro.sugarcity.base.event.OnFinishSelectEventListener;
import com.talnotro.sugarcity.common.task.TaskHandle;
import com.talnotro.sugarcity.common.utils.NetworkUtils;
import com.talnotro.sugarcity.common.utils.ToastUtils;
import com.talnotro.sugarcity.common.view.base.BaseToolbarActivity;
import com.talnotro.sugarcity.model.history.History;
import com.talnotro.sugarcity.model.purchaseHistory.PurchaseHistory;
import com.talnotro.sugarcity.model.purchaseHistory.PurchaseHistorys;
import com.talnotro.sugarcity.view.RecycleView.EmptyRecyclerView;
import com.talnotro.sugarcity.view.adapter.PurchaseHistoryRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is the click listener for the toolbar return button and the category title, and the
 * item listener for the popup's category list.
 */
public class PurchaseHistoryRecordActivity extends BaseToolbarActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Context appContext;
    private Context activityContext;

    /**
     * These are handles of the latest first-page request and the latest paging request, kept so
     * onDestroy can cancel them. Each new request replaces its handle without cancelling the
     * earlier one.
     */
    private TaskHandle refreshRequest;
    private TaskHandle loadMoreRequest;

    private static String TAG = "PurchaseHistoryRecordActivity";

    private EmptyRecyclerView recordList;
    private SwipeRefreshLayout swipeRefreshLayout;

    private View emptyView;
    private View noInternetView;

    private LinearLayoutManager layoutManager;
    private PurchaseHistoryRecyclerAdapter recordAdapter;

    private RelativeLayout titleCategoryLayout;
    private ImageView selectCheckbox;
    private TextView categoryTitle;
    private PopupWindow categoryPopup;

    /**
     * This is the next page number for loadMoreRecords, counted in pages of 10. loadRecords sets
     * it to 3 after a full response of 20 and otherwise leaves it at 1. The handler only pages
     * when it is at least 2.
     */
    private int pageIndex = 1;
    /**
     * It is set when an end-of-list scroll starts a page load, and blocks further loads. It is
     * cleared only by a non-empty paging response or by a first response of 20 or more.
     */
    private boolean isLoadingMore = false;
    private boolean isPopupShowing = false;
    /**
     * These are the popup entries; an entry's position in this list is also its request type and
     * its selectedIndex value.
     */
    private List<History> categories = new ArrayList<History>();

    private boolean hasSelection = false;

    private int selectedIndex = 0;

    /**
     * It is updated only in onScrolled, so it stays 0 until the list has been scrolled.
     */
    private int lastVisiblePosition;

    /**
     * Fetches page 1 with size 20 for the given type and replaces the list. type is final because
     * the callback reuses it to retry.
     */
    private void loadRecords(final int type) {
        Log.d(TAG, "type===>" + type);
        refreshRequest = new PurchaseHistorys(appContext, PurchaseHistory.class)
                .loadPurchaseHistory(GameSdk.getInstance().getSid(), type, 1, 20, new OnFinishSelectEventListener() {
                    @Override
                    public void onFinishSelectEvent(OnFinishSelectEvent evt) {
                        Log.d(TAG, "getPointsChangeList code:" + evt.code);
                        if (!evt.networkError) {
                            if (evt.sidExpired) {
                                // If the SDK has refreshed an expired session, the same request is
                                // sent again with the new sid. Any other sidExpired message ends
                                // the refresh and leaves the list unchanged.
                                if ("refresh sid success".equals(evt.message)) {
                                    loadRecords(type);
                                    return;
                                } else {
                                    stopRefreshing();
                                    if (recordAdapter != null && recordAdapter.getItemCount() == 1 && noInternetView != null && emptyView != null && !swipeRefreshLayout.isRefreshing())
                                        recordList.attachLoadingViews(emptyView, noInternetView, 1);
                                    return;
                                }
                            } else if (evt.code != null && evt.code.equals("0")) {
                                if (evt.data != null) {
                                    pageIndex = 1;
                                    // A full response means more records may exist. With 20
                                    // records, pageIndex goes from 1 to 3, so the next load asks
                                    // for page 3 of size 10, which is records 21 to 30.
                                    if (((List) evt.data).size() >= 20) {
                                        // the first request fetched 20 records, i.e. two pages of 10
                                        pageIndex += 2;
                                        isLoadingMore = false;
                                        if (recordAdapter != null)
                                            recordAdapter.setPurchases((List) evt.data);
                                    } else {
                                        // With fewer than 20 records, pageIndex stays 1, so the
                                        // handler never pages for this category.
                                        if (recordAdapter != null)
                                            recordAdapter.setPurchasesAtEnd((List) evt.data);
                                    }
                                }
                            }
                        } else {
                            Log.d(TAG, "onNetworkConnection failed");
                            // A transport failure clears the adapter by passing it a null list.
                            recordAdapter.setPurchases((List<PurchaseHistory>) null);
                        }
                        // This runs after success, after a non-zero code and after a transport
                        // failure. If the adapter reports exactly one item and no refresh is
                        // running, the empty and no-network views are attached.
                        stopRefreshing();
                        if (recordAdapter != null && recordAdapter.getItemCount() == 1 && noInternetView != null && emptyView != null && !swipeRefreshLayout.isRefreshing())
                            recordList.attachLoadingViews(emptyView, noInternetView, 1);
                    }
                });
    }

    /**
     * Turns each {id, label} row into a History entry. The numeric ID is the row index, id and
     * text come from the row, and only row 0 starts selected. Entries are appended to categories
     * rather than replacing them.
     */
    private void addCategories(String[][] data) {
        List<History> list = new ArrayList<History>();
        for (int i = 0; i < data.length; i++) {
            History text = new History();
            text.setID((long) i);
            text.setId(data[i][0]);
            text.setText(data[i][1]);
            if (i == 0) {
                text.setIsSelected(true);
            } else {
                text.setIsSelected(false);
            }
            list.add(text);
        }
        categories.addAll(list);
    }

    /**
     * Loads records for the selected category and shows its label. The category's position in the
     * list is sent as the request type. The ids from getPurchaseCategories equal those positions.
     * Falls back to entry 0 if nothing is selected. hasSelection is never reset once set.
     */
    private void loadSelectedCategory() {
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).getIsSelected()) {
                hasSelection = true;
                selectedIndex = i;
                loadRecords(i);
                categoryTitle.setText(categories.get(i).getText());
            }
        }
        // categories.get(0) needs a non-empty list; getPurchaseCategories supplies four rows.
        if (!hasSelection) {
            loadRecords(0);
            selectedIndex = 0;
            categories.get(0).setIsSelected(true);
            categoryTitle.setText(categories.get(0).getText());
        }
    }

    /**
     * Row order fixes the request type sent for each label, because positions, not the id strings,
     * are sent.
     */
    private String[][] getPurchaseCategories() {
        String[][] catestr = {{"0", getResources().getString(R.string.all_record_energy_type)},
                {"1", getResources().getString(R.string.purchase_history_title_apliay)},
                {"2", getResources().getString(R.string.purchase_history_title_weixin)},
                {"3", getResources().getString(R.string.purchase_history_title_sugar)}};
        return catestr;
    }

    private void initToolbar() {
        ((LinearLayout) findViewById(R.id.toolbar_return_ll)).setOnClickListener(this);
        ((TextView) findViewById(R.id.toolbar_title_tv)).setText(R.string.history_record_title);
    }

    /**
     * Binds the list, adapter, refresh and scroll handling. Must run before
     * loadSelectedCategory, which uses categoryTitle, and whose callback uses recordAdapter
     * and swipeRefreshLayout.
     */
    private void initViews() {
        titleCategoryLayout = (RelativeLayout) findViewById(R.id.title_category);
        titleCategoryLayout.setOnClickListener(this);

        selectCheckbox = (ImageView) findViewById(R.id.select_checkbox);

        recordList = (EmptyRecyclerView) findViewById(R.id.history_record_list);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recordList.setLayoutManager(layoutManager);

        recordAdapter = new PurchaseHistoryRecyclerAdapter(activityContext);
        recordList.setAdapter(recordAdapter);

        categoryTitle = (TextView) findViewById(R.id.category_title_tv);

        emptyView = findViewById(R.id.list_empty_view);
        noInternetView = findViewById(R.id.list_empty_no_internet_view);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        // A pull posts the reload through the handler. Without network it turns off the spinner
        // and shows a toast instead.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (handler != null)
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // With network, the empty views are registered and the currently
                            // selected category is reloaded from page 1.
                            if (NetworkUtils.isNetworkConnected(activityContext)) {
                                recordList.setEmptyViews(emptyView, noInternetView);

                                loadSelectedCategory();
                            } else {
                                stopRefreshing();
                                ToastUtils.showToastResource(appContext, R.string.network_failed, Toast.LENGTH_SHORT);
                            }
                            // This check runs right after the request is sent, so while online the
                            // spinner is normally still on and nothing is attached. In practice it
                            // attaches the empty views in the offline branch.
                            if (recordAdapter.getItemCount() == 1 && noInternetView != null && emptyView != null && !swipeRefreshLayout.isRefreshing())
                                recordList.attachLoadingViews(emptyView, noInternetView, 1);
                        }
                    });
            }
        });

        recordList.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (NetworkUtils.isNetworkConnected(appContext)) {
                    // A page load starts only when the list comes to rest with its last adapter
                    // item visible. With 21 items, lastVisiblePosition 20 gives 20 + 1 == 21.
                    // AbsListView's idle value 0 equals RecyclerView's idle state.
                    if (newState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                            && lastVisiblePosition + 1 == recordAdapter.getItemCount()) {
                        if (!isLoadingMore) {
                            isLoadingMore = true;
                            // The footer appears now, but the request is sent 200 ms later through
                            // the handler, which also checks pageIndex.
                            recordAdapter.showLoadingFoot();
                            if (handler != null)
                                handler.sendEmptyMessageDelayed(0, 200);
                        }
                    }
                }

                // Image loading pauses while the list is dragged or settling and resumes when it
                // stops. AbsListView's touch-scroll (1) and fling (2) values equal RecyclerView's
                // dragging and settling states.
                switch (newState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        if (Fresco.getImagePipeline().isPaused()) {
                            Fresco.getImagePipeline().resume();
                        }
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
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
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            }
        });
    }

    /**
     * Any message triggers a page load if the last first-page request returned at least 20
     * records; otherwise the message is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (pageIndex >= 2)
                loadMoreRecords();
        }
    };

    /**
     * Requests page pageIndex, with 10 records per page, for the category at selectedIndex.
     */
    private void loadMoreRecords() {
        loadMoreRequest = new PurchaseHistorys(appContext, PurchaseHistory.class)
                .loadPurchaseHistory(GameSdk.getInstance().getSid(), selectedIndex, pageIndex, 10, new OnFinishSelectEventListener() {
                    @Override
                    public void onFinishSelectEvent(OnFinishSelectEvent evt) {
                        if (!evt.networkError) {
                            if (evt.code != null && evt.code.equals("0")) {
                                if (evt.data != null && ((List) evt.data).size() > 0) {
                                    // Example: if page 3 returns 10 records, they are added and
                                    // pageIndex becomes 4. If it returns 4 records, they go
                                    // through appendPurchases with true, and pageIndex still
                                    // becomes 4 and the flag is cleared.
                                    pageIndex++;
                                    isLoadingMore = false;
                                    if (((List) evt.data).size() < 10) {
                                        recordAdapter.appendPurchases((List) evt.data, true);
                                    } else {
                                        recordAdapter.addPurchases((List) evt.data);
                                    }
                                } else {
                                    // An empty or null page also goes through appendPurchases, but
                                    // pageIndex and isLoadingMore stay unchanged. The flag stays
                                    // set, so later scrolls to the bottom send no request.
                                    recordAdapter.appendPurchases((List) evt.data, true);
                                }
                            }
                        } else {
                            Logger.debug("network failed");
                        }
                    }
                });
    }

    /**
     * Tolerates a null swipeRefreshLayout, as happens before initViews has run.
     */
    private void stopRefreshing() {
        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Builds a new popup on each open, listing categories with their current selection; the
     * activity handles item clicks.
     */
    private void showCategoryPopup() {
        View popupWindow_view = LayoutInflater.from(activityContext).inflate(R.layout.popup_window_layout, null);
        categoryPopup = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        categoryPopup.setContentView(popupWindow_view);
        // Outside touches are enabled together with a transparent background drawable, so taps
        // outside the focusable popup close it.
        categoryPopup.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable();
        categoryPopup.setBackgroundDrawable(dw);

        // Every way the popup closes, including outside taps and item clicks, ends here and resets
        // the flag and the icon.
        categoryPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                isPopupShowing = false;
                selectCheckbox.setImageResource(R.drawable.select_stop);
            }
        });

        ListView category_list = (ListView) popupWindow_view.findViewById(R.id.pupop_window_rlv);
        CategoryAdapter cagetoryAdapter = new CategoryAdapter();
        // The adapter holds categories itself rather than a copy, so it shows the selection flags
        // last set by onItemClick.
        cagetoryAdapter.setItems(categories);
        category_list.setAdapter(cagetoryAdapter);
        cagetoryAdapter.notifyDataSetChanged();
        category_list.setOnItemClickListener(this);
        categoryPopup.showAsDropDown(titleCategoryLayout);
    }

    @Override
    protected void onNetworkStateChanged(boolean state) {
        // When the network is lost, the spinner stops, a toast is shown, the footer progress is
        // hidden and the empty views are attached if only one item remains. When the network
        // returns, the footer is reset.
        if (!state) { // network connect failed
            stopRefreshing();
            ToastUtils.showToastResource(appContext, R.string.network_failed, Toast.LENGTH_SHORT);
            if (recordAdapter != null) {
                recordAdapter.hideFootProgress();

                if (recordAdapter.getItemCount() == 1 && noInternetView != null && emptyView != null && !swipeRefreshLayout.isRefreshing())
                    recordList.attachLoadingViews(emptyView, noInternetView, 1);
            }
        } else {
            if (recordAdapter != null) {
                recordAdapter.resetFootState();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_category:
                // A second tap closes an open popup; otherwise a new popup is built and shown.
                if (isPopupShowing && categoryPopup != null) {
                    isPopupShowing = false;
                    selectCheckbox.setImageResource(R.drawable.select_stop);
                    categoryPopup.dismiss();
                } else {
                    isPopupShowing = true;
                    selectCheckbox.setImageResource(R.drawable.select_start);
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

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onCreate(Bundle savedinstancestate) {
        super.onCreate(savedinstancestate);
        setContentView(R.layout.layout_history_record);
        activityContext = this;
        appContext = getApplicationContext();

        initToolbar();
        addCategories(getPurchaseCategories());
        initViews();
        loadSelectedCategory();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the most recent request of each kind is cancelled, then its handle is dropped.
        if (refreshRequest != null) {
            refreshRequest.cancel();
            refreshRequest = null;
        }
        if (loadMoreRequest != null) {
            loadMoreRequest.cancel();
            loadMoreRequest = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int postion, long l) {
        if (NetworkUtils.isNetworkConnected(activityContext)) {
            for (int i = 0; i < categories.size(); i++) {
                if (postion == i) {
                    categories.get(i).setIsSelected(true);
                } else {
                    categories.get(i).setIsSelected(false);
                }
            }
            selectedIndex = postion;
            categoryTitle.setText(categories.get(postion).getText());
            loadRecords(postion);
        } else {
            ToastUtils.showToastResource(appContext, R.string.network_failed, Toast.LENGTH_SHORT);
        }
        categoryPopup.dismiss();
    }

    /**
     * Adapter for the popup list over the shared categories list; each item id is its position.
     */
    private class CategoryAdapter extends BaseAdapter {
        private List<History> items;

        /**
         * Keeps the given list by reference; any list held before is cleared first.
         */
        public void setItems(List<History> itemlist) {
            if (items != null)
                this.items.clear();

            this.items = itemlist;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            History category = new History();
            ViewHolder viewHolder = null;
            // A row is inflated only when no recycled view is given, and its child views are
            // cached in a ViewHolder tag.
            if (view == null) {
                view = (View) LayoutInflater.from(activityContext).inflate(R.layout.popup_winow_item, viewGroup, false);
                viewHolder = new ViewHolder();
                viewHolder.nameView = (TextView) view.findViewById(R.id.item_name);
                viewHolder.selectedIcon = (ImageView) view.findViewById(R.id.item_selected);
                viewHolder.itemLayout = (RelativeLayout) view.findViewById(R.id.item_rl);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            category = (History) items.get(i);
            // A null label leaves the recycled row's previous text in place.
            if (category.getText() != null) {
                viewHolder.nameView.setText(category.getText());
            }
            // The selection icon is shown only for the selected entry and set to GONE otherwise,
            // so recycled rows do not keep an old state.
            if (category.getIsSelected()) {
                viewHolder.selectedIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.selectedIcon.setVisibility(View.GONE);
            }
            return view;
        }

        class ViewHolder {
            TextView nameView;
            ImageView selectedIcon;
            RelativeLayout itemLayout;
        }
    }
}
