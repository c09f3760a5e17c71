/*
 * Callback that reports the position of a selected item.
 */
package com.talnotro.sugarcity.view.RecycleView;

public interface OnItemSelectedListener {
    void onItemSelected(int position);
}
