/*
 * Lists points history records in a RecyclerView with a trailing footer row that holds a progress
 * bar. getItemViewType gives type 0 to each record and type 1 to the last position.
 * onBindViewHolder takes each record's title from the categories list, falls back to fixed strings
 * by cntType, and asks CategoryRequestListener once to load categories. The setters fill or
 * replace points and categories and set loadState, which together with footerState decides whether
 * the footer spinner shows; each setter ends with notifyDataSetChanged.
 */
package com.talnotro.sugarcity.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.model.history.History;
import com.talnotro.sugarcity.model.pointsList.PointsList;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class HistoryRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private static String logTag = "HistoryRecordRecyleAdapter";
    /**
     * Records in display order; position n binds points.get(n).
     */
    private List<PointsList> points = new ArrayList<>();
    /**
     * Matched by id against each record's type to find its title.
     */
    private List<History> categories = new ArrayList<>();
    private String requestKey;
    /**
     * With loadState 0, a value of 0 shows the spinner; hideFooter sets 1 and showFooter sets 0.
     */
    private int footerState = 0;
    /**
     * 0 allows the spinner; 1, set by addPoints and setPointsAndCategoriesLoaded, hides it;
     * showFooter turns 2 back into 0.
     */
    private int loadState = 0;
    /**
     * Set after the first category request and cleared by none of these methods, so loadCategories
     * runs at most once per adapter.
     */
    private boolean categoryRequested = false;
    /**
     * Must be set before any record whose type matches no category is bound, since it is called
     * without a null check.
     */
    private CategoryRequestListener categoryListener;

    public HistoryRecordAdapter(Context context, String requestKey) {
        this.context = context;
        this.requestKey = requestKey;
    }

    public void setCategoryListener(CategoryRequestListener categoryListener) {
        this.categoryListener = categoryListener;
    }

    /**
     * Receives the requestKey given to the constructor when an unmatched type is bound.
     */
    public interface CategoryRequestListener {
        void loadCategories(String requestKey);
    }


    public class HistoryViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView amount;
        TextView time;
        TextView info;

        public HistoryViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.item_history_title);
            amount = (TextView) view.findViewById(R.id.item_history_sugar);
            time = (TextView) view.findViewById(R.id.item_history_time);
            info = (TextView) view.findViewById(R.id.item_history_info);
        }
    }

    public class HistoryFooterViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public HistoryFooterViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.load_progress);
        }
    }

    @Override
    public int getItemCount() {
        // One footer follows the records: 4 records give 5 rows, with the footer at position 4.
        return this.points.size() + 1;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof HistoryViewHolder) {
            HistoryViewHolder historyViewHolder = (HistoryViewHolder) holder;
            if (this.points != null && this.points.size() > 0) {
                // Record rows occur only at positions below points.size(), so this index is in
                // range.
                PointsList pointsItem = this.points.get(position);

                if (pointsItem.getType() != null) {
                    Boolean itemStatus = false;
                    // The loop continues after a match, so if several categories share an id, the
                    // last one sets the title.
                    for (int i = 0; i < categories.size(); i++) {
                        if (categories.get(i).getId().equals(pointsItem.getType())) {
                            // got category name, set it
                            historyViewHolder.title.setText(categories.get(i).getText());
                            itemStatus = true;
                        }
                    }

                    if (!itemStatus) {
                        // can not found in list, get it by cntType
                        switch (pointsItem.getCntType() == null ? "" : pointsItem.getCntType()) {
                            case "00":
                                historyViewHolder.title.setText(R.string.category_type_sugar_add);
                                break;
                            case "10":
                                historyViewHolder.title.setText(R.string.category_type_energy_add);
                                break;
                            case "20":
                                historyViewHolder.title.setText(R.string.category_type_etf_add);
                                break;
                            case "30":
                                historyViewHolder.title.setText(R.string.category_type_eth_add);
                                break;
                            case "01":
                                historyViewHolder.title.setText(R.string.category_type_sugar_consumption);
                                break;
                            case "11":
                                historyViewHolder.title.setText(R.string.category_type_energy_consumption);
                                break;
                            case "21":
                                historyViewHolder.title.setText(R.string.category_type_etf_consumption);
                                break;
                            case "31":
                                historyViewHolder.title.setText(R.string.category_type_eth_consumption);
                            default:
                                break;
                        }
                        if (!categoryRequested) {
                            this.categoryListener.loadCategories(requestKey);
                            categoryRequested = true;
                        }
                    }

                } else {
                    // A record with no type gets the title for all categories.
                    historyViewHolder.title.setText(R.string.history_category_title_all);
                }

                // Amount, time and info are bound only when cntType is non-null; otherwise they
                // are cleared.
                if (pointsItem.getCntType() != null) {
                    String symbol = "";

                    // Codes ending in 0 get a plus sign and those ending in 1 a minus sign; any
                    // other code gets none.
                    if ("00".equals(pointsItem.getCntType()) || "10".equals(pointsItem.getCntType())
                            || "20".equals(pointsItem.getCntType()) || "30".equals(pointsItem.getCntType())) {
                        symbol = "+";
                    } else if ("01".equals(pointsItem.getCntType()) || "11".equals(pointsItem.getCntType())
                            || "21".equals(pointsItem.getCntType()) || "31".equals(pointsItem.getCntType())) {
                        symbol = "-";
                    }

                    if (pointsItem.getCnt() != null) {
                        String amount = pointsItem.getCnt();
                        // cnt must be a decimal string, since new BigDecimal throws on anything
                        // else; with trailing zeros dropped, "12.500" shows as 12.5 and "100.00"
                        // as 100 through toPlainString.
                        BigDecimal decimal = new BigDecimal(amount).stripTrailingZeros();
                        // A zero with scale, such as 0.000, is replaced by plain ZERO so that it
                        // prints "0"; with cntType "01" the row reads "-0".
                        if (decimal.compareTo(BigDecimal.ZERO) == 0) {
                            decimal = BigDecimal.ZERO;
                        }
                        String amountSign = symbol + decimal.toPlainString();
                        historyViewHolder.amount.setText(amountSign);
                    }

                    if (pointsItem.getCreateTime() != null) {
                        historyViewHolder.time.setText(pointsItem.getCreateTime());
                    }

                    // Info shows the first non-empty value among order id, phone and coupon code,
                    // and is hidden when all are empty.
                    if (!TextUtils.isEmpty(pointsItem.getOrderId())) {
                        historyViewHolder.info.setVisibility(View.VISIBLE);
                        historyViewHolder.info.setText(pointsItem.getOrderId());
                    } else if (!TextUtils.isEmpty(pointsItem.getPhone())) {
                        historyViewHolder.info.setVisibility(View.VISIBLE);
                        historyViewHolder.info.setText(pointsItem.getPhone());
                    } else if (!TextUtils.isEmpty(pointsItem.getCouponCode())) {
                        historyViewHolder.info.setVisibility(View.VISIBLE);
                        historyViewHolder.info.setText(pointsItem.getCouponCode());
                    } else {
                        historyViewHolder.info.setVisibility(View.GONE);
                    }
                } else {
                    historyViewHolder.amount.setText("");
                    historyViewHolder.time.setText("");
                    historyViewHolder.info.setVisibility(View.GONE);
                }
            }
        } else if (holder instanceof HistoryFooterViewHolder) {
            HistoryFooterViewHolder historyFooterViewHolder = (HistoryFooterViewHolder) holder;

            // An empty list always hides the spinner.
            if (this.points.size() == 0) {
                historyFooterViewHolder.progressBar.setVisibility(View.GONE);
            } else {
                // The spinner shows only when loadState is 0 and footerState is 0.
                if (this.loadState == 0) {
                    if (this.footerState == 0) {
                        historyFooterViewHolder.progressBar.setVisibility(View.VISIBLE);
                    }else {
                        historyFooterViewHolder.progressBar.setVisibility(View.GONE);
                    }
                } else {
                    historyFooterViewHolder.progressBar.setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * 创建列表项
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // Type 0 is a record and 1 the footer, matching getItemViewType; any other type throws.
        if (type == 0) {
            HistoryViewHolder historyViewHolder = new HistoryViewHolder(LayoutInflater.from(this.context).inflate(R.layout.historylist_item, parent, false));
            return historyViewHolder;
        } else if (type == 1) {
            HistoryFooterViewHolder historyFooterViewHolder = new HistoryFooterViewHolder(LayoutInflater.from(this.context).inflate(R.layout.homelist_foot_view, parent, false));
            return historyFooterViewHolder;
        }
        throw new RuntimeException("there is no type that matches the type " + type + " + make sure your using types correctly");
    }

    @Override
    public int getItemViewType(int position) {
        // For example, with 4 records, positions 0 to 3 are records and 4 is the footer.
        if (position < this.points.size()) {
            return 0;
        }
        return 1;
    }

    /**
     * Appends to the existing records without clearing them or the categories, and sets loadState
     * 0.
     */
    public void setPoints(List<PointsList> points) {
        if (points != null && points.size() > 0) {
            this.points.addAll(points);
        }
        this.loadState = 0;
        notifyDataSetChanged();
    }

    /**
     * Replaces both lists and sets loadState 0 so the spinner can show.
     */
    public void setPointsAndCategories(List<PointsList> points, List<History> categories) {
        this.points.clear();
        this.categories.clear();

        if (points != null && points.size() > 0) {
            this.points.addAll(points);
        }
        if (categories != null && categories.size() > 0) {
            this.categories.addAll(categories);
        }
        this.loadState = 0;
        notifyDataSetChanged();
    }

    /**
     * Appends only when loadMoreState is true and points is non-empty, but always sets loadState
     * 1, hiding the spinner.
     */
    public void addPoints(List<PointsList> points, boolean loadMoreState) {
        if (loadMoreState && points != null && points.size() > 0) {
            this.points.addAll(points);
        }
        this.loadState = 1;
        notifyDataSetChanged();
    }

    /**
     * footerState 1 hides the spinner regardless of loadState.
     */
    public void hideFooter() {
        this.footerState = 1;
        notifyDataSetChanged();
    }

    /**
     * Sets loadState 0 only when it is not already 1, so state 1 is kept.
     */
    public void resetLoadState() {
        if (this.loadState != 1) {
            this.loadState = 0;
            notifyDataSetChanged();
        }
    }

    /**
     * Turns loadState 2 into 0 and sets footerState 0, so the spinner shows when loadState is then
     * 0.
     */
    public void showFooter() {
        if (this.loadState == 2) {
            this.loadState = 0;
        }
        this.footerState = 0;
        notifyDataSetChanged();
    }

    /**
     * Same replacement as setPointsAndCategories, but loadState 1 leaves the spinner hidden.
     */
    public void setPointsAndCategoriesLoaded(List<PointsList> data, List<History> categories) {
        this.points.clear();
        this.categories.clear();

        if (data != null && data.size() > 0) {
            this.points.addAll(data);
        }
        if (categories != null && categories.size() > 0) {
            this.categories.addAll(categories);
        }
        this.loadState = 1;
        notifyDataSetChanged();
    }
}
