/*
 * Holds one row layout, found by id in the constructor. bind accepts the column list, position and
 * context but sets nothing, so the row shows the layout as inflated.
 */
package com.talnotro.sugarcity.view.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.model.column.CustomColumnList;

/**
 * 栏目－公共
 */
public class UnfoldHolder extends RecyclerView.ViewHolder {

    LinearLayout unfoldLayout;/*每一栏目的显示*/

    public UnfoldHolder(View v) {
        super(v);
        unfoldLayout = (LinearLayout) v.findViewById(R.id.unfold_main_layout);
    }

    public void bind(final CustomColumnList resultData,final int pos,final Context context) {


    }

}
