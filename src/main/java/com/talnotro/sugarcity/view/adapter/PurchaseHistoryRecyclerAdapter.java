/*
 * Lists purchase records followed by one foot row whose progress bar shows while more pages may
 * load. setPurchases, addPurchases, appendPurchases and setPurchasesAtEnd change the list and the
 * shared footState. hideFootProgress and resetFootState toggle footHidden, and each of these
 * methods then refreshes the whole list. Each record row shows its description, pay type, time and
 * fee, with the fee rewritten as a plain decimal.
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
import com.talnotro.sugarcity.model.purchaseHistory.PurchaseHistory;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PurchaseHistoryRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;

    private List<PurchaseHistory> purchases = new ArrayList<>();
    private int footHidden = 0;
    /**
     * 0 while more pages may load and 1 when the list is complete; any nonzero value hides the
     * spinner, and resetFootState turns 2 into 0.
     */
    private int footState = 0;

    public PurchaseHistoryRecyclerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return purchases.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions before purchases.size() are records (type 0); the single position after them
        // is the foot (type 1).
        if (position < purchases.size()) {
            return 0;
        }
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == 0) {
            viewHolder = new PurchaseHistoryViewHolder(LayoutInflater.from(context).inflate(R.layout.purchase_record_item, viewGroup, false));
        } else if (viewType == 1) {
            viewHolder = new FootViewHolder(LayoutInflater.from(context).inflate(R.layout.homelist_foot_view, viewGroup, false));
        } else {
            throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PurchaseHistoryViewHolder) {
            PurchaseHistoryViewHolder viewHolder = (PurchaseHistoryViewHolder) holder;
            if (purchases != null && purchases.size() > 0) {
                PurchaseHistory purchase = purchases.get(position);

                // Each text is set only when its value is non-empty; an empty value leaves that
                // view unchanged.
                if (!TextUtils.isEmpty(purchase.getBody())) {
                    viewHolder.descView.setText(purchase.getBody());
                }
                if (!TextUtils.isEmpty(purchase.getPayType())) {
                    viewHolder.payTypeView.setText(purchase.getPayType());
                }
                if (!TextUtils.isEmpty(purchase.getPayTime())) {
                    viewHolder.timeView.setText(purchase.getPayTime());
                }

                if (!TextUtils.isEmpty(purchase.getFee())) {
                    String afterPrice = "";
                    try {
                        // Trailing zeros are dropped and the result is written without exponent
                        // notation, e.g. "12.50" shows as "12.5" and "100.00" as "100". A fee that
                        // BigDecimal cannot parse is shown as given.
                        afterPrice = new BigDecimal(purchase.getFee()).stripTrailingZeros().toPlainString();
                    } catch (Exception e) {
                        afterPrice = purchase.getFee();
                    }
                    viewHolder.feeView.setText(afterPrice);
                }
            }
        } else if (holder instanceof FootViewHolder) {
            final FootViewHolder vh = (FootViewHolder) holder;
            // With no records the spinner is hidden; otherwise it shows only in state 0 with
            // footHidden 0.
            if (purchases.size() == 0) {
                vh.progressBar.setVisibility(View.GONE);
            } else if (footState == 0) {
                //show loading indicator
                if (footHidden == 0) {
                    vh.progressBar.setVisibility(View.VISIBLE);
                } else {
                    vh.progressBar.setVisibility(View.GONE);
                }
            } else {
                //hide loading indicator
                vh.progressBar.setVisibility(View.GONE);
            }
        }
    }

    public void setPurchases(List<PurchaseHistory> purchases) {
        this.purchases.clear();
        if (purchases != null && purchases.size() > 0) {
            this.purchases.addAll(purchases);
        }
        footState = 0;
        notifyDataSetChanged();
    }

    /**
     * Adds records only when hasMoreData is true, but sets state 1 in both cases, which hides the
     * spinner until setPurchases or addPurchases sets 0.
     */
    public void appendPurchases(List<PurchaseHistory> purchases, boolean hasMoreData) {
        if (hasMoreData) {
            if (purchases != null && purchases.size() > 0) {
                this.purchases.addAll(purchases);
            }
        }
        footState = 1;
        notifyDataSetChanged();
    }

    public void resetFootState() {
        if (footState == 2) {
            footState = 0;
        }

        footHidden = 0;
        notifyDataSetChanged();
    }

    /**
     * Replaces the list and marks it complete in a single refresh.
     */
    public void setPurchasesAtEnd(List<PurchaseHistory> purchases) {
        this.purchases.clear();
        if (purchases != null && purchases.size() > 0) {
            this.purchases.addAll(purchases);
        }
        footState = 1;
        notifyDataSetChanged();
    }

    public void hideFootProgress() {
        footHidden = 1;
        notifyDataSetChanged();
    }


    public void addPurchases(List<PurchaseHistory> purchases) {
        if (purchases != null && purchases.size() > 0) {
            this.purchases.addAll(purchases);
        }
        footState = 0;
        notifyDataSetChanged();
    }

    /**
     * Moves to loading only from a state other than 1; a completed list stays as it is and is not
     * refreshed.
     */
    public void showLoadingFoot() {
        if (footState != 1) {
            footState = 0;
            notifyDataSetChanged();
        }
    }

    public class PurchaseHistoryViewHolder extends RecyclerView.ViewHolder {
        TextView descView, payTypeView, timeView, feeView;

        public PurchaseHistoryViewHolder(View itemView) {
            super(itemView);
            descView = (TextView) itemView.findViewById(R.id.purchase_item_desc);
            payTypeView = (TextView) itemView.findViewById(R.id.purchase_item_payType);
            timeView = (TextView) itemView.findViewById(R.id.purchase_item_time);
            feeView = (TextView) itemView.findViewById(R.id.purchase_item_fee);
        }
    }

    public class FootViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public FootViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.load_progress);
        }
    }
}
