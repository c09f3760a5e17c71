package com.talnotro.sugarcity.view.RecycleView;

/**
 * Taps on the category shortcuts: a category grid reports the position and its grid tag ("0" all,
 * "1" top); a shortcut row reports the id of the tapped view.
 */
public interface ShortcutClickListener {
    void onItemClick(int position, String tag);

    void onShortcutClick(int viewId);
}
