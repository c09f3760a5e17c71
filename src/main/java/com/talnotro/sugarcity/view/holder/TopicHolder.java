/*
 * Holds a topic row with a title and an image; clicks on the image reach the OnRangeUpdateListener
 * with the image's id and the position field. bind leaves every view unchanged, and nothing here
 * assigns position, so it stays 0.
 */
package com.talnotro.sugarcity.view.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.model.column.CustomColumnList;
import com.talnotro.sugarcity.view.RecycleView.OnRangeUpdateListener;

/**
 * 主题：只有图片
 */
public class TopicHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

    TextView titleView;
    SimpleDraweeView topicImage;


    int position;
    public OnRangeUpdateListener clickListener;

    public TopicHolder(View v) {
        super(v);
        titleView = (TextView)v.findViewById(R.id.title);
        topicImage = (SimpleDraweeView)v.findViewById(R.id.iv_topic);
        topicImage.setOnClickListener(this);

    }

    public void bind(CustomColumnList resultData,int pos) {

    }



    public void setClickListener(OnRangeUpdateListener ls) {
        clickListener = ls;
    }

    /**
     * No call is made while clickListener is null.
     */
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onRangeUpdated(v.getId(), this.position);
        }
    }

}
