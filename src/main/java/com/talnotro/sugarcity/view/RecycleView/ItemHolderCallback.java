/*
 * Single callback that receives a BackHandledFragment through onHolderReady.
 */
package com.talnotro.sugarcity.view.RecycleView;

import com.talnotro.sugarcity.view.fragment2.BackHandledFragment;

public interface ItemHolderCallback {
    void onHolderReady(BackHandledFragment holder);
}
