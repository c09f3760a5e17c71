package com.talnotro.sugarcity.view.RecycleView;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Notified with the icon and the position of the list item that was tapped.
 */
public interface OnItemClickListener3 {
    void onItemClick(SimpleDraweeView view, int position);
}
