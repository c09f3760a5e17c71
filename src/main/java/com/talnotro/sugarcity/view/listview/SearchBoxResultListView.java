package com.talnotro.sugarcity.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.talnotro.sugarcity.base.event.OnFinishSelectEvent;
import com.talnotro.sugarcity.base.event.OnFinishSelectEventListener;
import com.talnotro.sugarcity.controller.callback.ResultCallback;
import com.talnotro.sugarcity.model.app.App;
import com.talnotro.sugarcity.model.app.Apps;
import com.talnotro.sugarcity.view.activity.SearchGameActivity;
import com.talnotro.sugarcity.view.adapter.SearchResultListAdapter;

/**
 * The games matching the text typed in the search box, listed under it while typing. An empty
 * answer is reported to the callback as message 1 (no result).
 */
public class SearchBoxResultListView extends ListView {

    private static final int RESULT_ROWS = 10;

    public SearchBoxResultListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup() {
        setAdapter(new SearchResultListAdapter(getContext()));
    }

    public void search(String keyword, final ResultCallback callback) {
        final Apps result = new Apps(getContext(), App.class);
        result.searchTopApps(keyword, 1, RESULT_ROWS, 0, new OnFinishSelectEventListener() {
            @Override
            public void onFinishSelectEvent(OnFinishSelectEvent evt) {
                SearchResultListAdapter adapter = (SearchResultListAdapter) getAdapter();
                adapter.setObjects(result);
                adapter.notifyDataSetChanged();
                // the search screen shows the list, or its no-result text
                if (getContext() instanceof SearchGameActivity) {
                    ((SearchGameActivity) getContext()).updateResultVisibility(!result.isEmpty());
                }
                if (result.isEmpty() && callback != null) {
                    callback.onResult(1);
                }
            }
        });
    }
}
