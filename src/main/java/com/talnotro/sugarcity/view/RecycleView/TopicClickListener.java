package com.talnotro.sugarcity.view.RecycleView;

/**
 * Notified with the id of the tapped view and the position of the topic row.
 */
public interface TopicClickListener {
    void onTopicClick(int viewId, int position);
}
