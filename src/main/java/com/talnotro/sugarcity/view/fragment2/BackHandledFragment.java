/*
 * Base fragment for pages whose host activity must implement ItemHolderCallback. onCreate checks
 * the activity and keeps it as backHandler, and every onStart hands this fragment to
 * onHolderReady.
 */
package com.talnotro.sugarcity.view.fragment2;

import android.os.Bundle;

import com.talnotro.sugarcity.common.view.broadcast.NetworkAwareFragment;
import com.talnotro.sugarcity.view.RecycleView.ItemHolderCallback;

public abstract class BackHandledFragment extends NetworkAwareFragment {
    protected ItemHolderCallback backHandler;

    public abstract boolean registerConnectivityReceiver();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fails fast when the host activity is of any other type.
        if (!(getActivity() instanceof ItemHolderCallback)) {
            throw new ClassCastException("Activity must implement BackHandledInterface");
        } else {
            this.backHandler = (ItemHolderCallback) getActivity();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        backHandler.onHolderReady(this);
    }
}
