/*
 * Holds a row of four clickable ShortCutView items. Each click forwards only the tapped view's id
 * to the OnItemRemovedListener, with no row position, and nothing is sent while no listener is
 * set.
 */
package com.talnotro.sugarcity.view.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.view.RecycleView.OnItemRemovedListener;
import com.talnotro.sugarcity.view.widget.ShortCutView;

public class ShortCutHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    ShortCutView shortCutView1;
    ShortCutView shortCutView2;
    ShortCutView shortCutView3;
    ShortCutView shortCutView4;

    /**
     * Null until setClickListener is called.
     */
    private OnItemRemovedListener clickListener;

    public ShortCutHolder(View v) {
        super(v);
        shortCutView1 = (ShortCutView)v.findViewById(R.id.cutview1);
        shortCutView1.setOnClickListener(this);
        shortCutView2 = (ShortCutView)v.findViewById(R.id.cutview2);
        shortCutView2.setOnClickListener(this);
        shortCutView3 = (ShortCutView)v.findViewById(R.id.cutview3);
        shortCutView3.setOnClickListener(this);
        shortCutView4 = (ShortCutView)v.findViewById(R.id.cutview4);
        shortCutView4.setOnClickListener(this);
    }

    public void setClickListener(OnItemRemovedListener ls) {
        clickListener = ls;
    }

    /**
     * The listener can tell the four views apart by id alone.
     */
    public void onClick(View v) {
        if(clickListener != null) {
            clickListener.onItemRemoved(v.getId());
        }
    }
}
