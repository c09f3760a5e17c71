package com.talnotro.sugarcity.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.m;
import android.support.v4.app.q;
import android.view.ViewGroup;

import java.util.List;

/**
 * Serves the caller's own fragment list. Each position always returns the same instance, and the
 * count follows the list's current size.
 */
public class FragmentListAdapter extends q {

    private List<Fragment> fragments;

    public FragmentListAdapter(m fm, List<Fragment> fragments1) {
	super(fm);
	fragments = fragments1;
    }

    // Fragments are kept alive; nothing is destroyed.
    @Override
    public void a(ViewGroup viewgroup, int i, Object obj) {
    }

    @Override
    public Fragment a(int i) {
	return (Fragment) fragments.get(i);
    }

    @Override
    public int b() {
	return fragments.size();
    }

}
