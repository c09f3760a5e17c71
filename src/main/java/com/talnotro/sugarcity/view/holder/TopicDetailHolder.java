/*
 * Shows a topic row with a title, a normal-size image and editor notes that can be folded to two
 * lines. bind resets the fold state, lets the notes lay out at full length, and then checks the
 * laid-out line count to decide whether the expand toggle appears. The toggle and the notes text
 * share the expanded flag through two click listeners set on each bind. Only the image reports
 * clicks, with its id and the 1-based row, to the OnRangeUpdateListener.
 */
package com.talnotro.sugarcity.view.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.model.column.CustomColumnList;
import com.talnotro.sugarcity.view.RecycleView.OnRangeUpdateListener;

/**
 * 主题：图片－简介
 */
public class TopicDetailHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

    TextView titleView;
    SimpleDraweeView topicImage;
    TextView detailText;
    LinearLayout detailLayout;
    ImageView expandIcon;

    int position;
    private OnRangeUpdateListener clickListener;
    /**
     * Read and written by both click listeners set in bind, and reset to false on every bind.
     */
    private boolean expanded = false;

    public TopicDetailHolder(View v) {
        super(v);
        titleView = (TextView)v.findViewById(R.id.title);
        topicImage = (SimpleDraweeView)v.findViewById(R.id.iv_topic);
        topicImage.setOnClickListener(this);

        detailText = (TextView) v.findViewById(R.id.tv_detail);
        detailLayout = (LinearLayout) v.findViewById(R.id.detail_ll);
        expandIcon = (ImageView) v.findViewById(R.id.text_more_expand);
    }

    public void bind(CustomColumnList resultData,int pos,Context context) {
        //行数
        position = pos+1;
        //标题+图片+简介+按钮
        topicImage.setImageURI(resultData.get(pos).getImgNormal());
        titleView.setText(resultData.get(pos).getName());
        detailText.setText(resultData.get(pos).getEditorNotes());
        // The flag and the expand icon are reset here, so a recycled row never starts in the
        // folded-open state of a previous topic.
        expanded = false;
        expandIcon.setImageResource(R.drawable.feature_text_more_expand);
        // As inflated: no line limit, so that the line count below sees the whole note.
        detailText.setMaxLines(Integer.MAX_VALUE);
        detailText.setEllipsize(null);
        // The toggle stays hidden until the posted check finds more than two lines.
        detailLayout.setVisibility(View.GONE);
        //增加按钮功能
        detailText.post(new Runnable() {
            @Override
            public void run() {
                // Posting defers this check until after layout, when getLineCount reflects the
                // text; before layout it returns 0.
                if(detailText.getLineCount() > 2){
                    detailLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        // Reassigned on every bind, replacing the previous listener. With expanded false, a tap
        // opens up to 200 lines and shows the close icon; with expanded true, it folds the notes
        // to two lines ending in an ellipsis.
        detailLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (expanded) {
                    expanded = false;
                    expandIcon.setImageResource(R.drawable.feature_text_more_expand);
                    detailText.setMaxLines(2);
                    detailText.setEllipsize(TextUtils.TruncateAt.END);
                } else {
                    expanded = true;
                    expandIcon.setImageResource(R.drawable.feature_text_more_close);
                    detailText.setEllipsize(null);
                    detailText.setMaxLines(200);
                }
            }
        });
        // Tapping the notes only folds them; it does nothing while expanded is false.
        detailText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (expanded) {
                    expanded = false;
                    expandIcon.setImageResource(R.drawable.feature_text_more_expand);
                    detailText.setMaxLines(2);
                    detailText.setEllipsize(TextUtils.TruncateAt.END);
                }
            }
        });
    }


    public void setClickListener(OnRangeUpdateListener ls) {
        clickListener = ls;
    }

    /**
     * Only topicImage registers this holder, so the id passed on is always the image's.
     */
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onRangeUpdated(v.getId(),this.position);
        }
    }

}
