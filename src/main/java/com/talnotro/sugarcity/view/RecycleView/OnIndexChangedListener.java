/*
 * Callback that receives a new index through onIndexChanged.
 */
package com.talnotro.sugarcity.view.RecycleView;

public interface OnIndexChangedListener {
    void onIndexChanged(int index);
}
