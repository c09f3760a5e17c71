/*
 * Backs a list of search results held in the base adapter's object list, showing each App by name.
 * Rows are recycled by keeping an AppViewHolder in the row view's tag. Each row has two tap areas:
 * the add area reports the position to the OnAddClickListener, and the detail area reports it to
 * the OnItemClickListener. Both listeners are set through their setters before rows are tapped.
 */
package com.talnotro.sugarcity.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.base.adapter.BaseObjectsViewAdapter;
import com.talnotro.sugarcity.model.app.App;

/**
 * 搜索结果列表适配器
 */
public class SearchResultListAdapter extends BaseObjectsViewAdapter {

    private Context context;
    private OnAddClickListener addClickListener;
    private OnItemClickListener itemClickListener;

    public SearchResultListAdapter(Context context) {
        super(context);
        this.context = context;
    }

    public void setOnAddClickListener(OnAddClickListener addClickListener) {
        this.addClickListener = addClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AppViewHolder appViewHolder;

        // A new row is inflated and its views are looked up only once. After that, the holder from
        // the tag is reused for recycled rows.
        if (convertView == null){
            convertView = LinearLayout.inflate(context, R.layout.search_list_app_item, null);
            appViewHolder = new AppViewHolder();
            appViewHolder.detailLayout = (RelativeLayout)convertView.findViewById(R.id.app_search_detail);
            appViewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_search_appname);
            appViewHolder.addIcon = (ImageView)convertView.findViewById(R.id.iv_add);
            appViewHolder.addKeyLayout = (RelativeLayout)convertView.findViewById(R.id.add_key_layout);
            convertView.setTag(appViewHolder);
        } else {
            appViewHolder = (AppViewHolder) convertView.getTag();
        }

        // Every object in the base list must be an App, or this cast throws.
        App app = (App) getObjects().get(position);
        appViewHolder.nameText.setText(app.getName());
        // New listeners are attached on every bind and capture this call's final position, so a
        // recycled row always reports its current position.
        appViewHolder.addKeyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addClickListener.onAddClick(position);
            }
        });

        appViewHolder.detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The position is checked against the list's size at tap time, because the
                    // list may have shrunk since the row was bound. Any exception from the
                    // listener is printed rather than thrown.
                    if (position < getObjects().size()) {
                        itemClickListener.onItemClick(position);
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        return convertView;
    }

    static class AppViewHolder {
        RelativeLayout detailLayout;
        TextView nameText;
        ImageView addIcon;
        RelativeLayout addKeyLayout;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnAddClickListener {
        void onAddClick(int position);
    }
}
