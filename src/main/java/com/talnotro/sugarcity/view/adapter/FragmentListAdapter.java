/*
 * Pages a ViewPager through a caller-supplied list of fragments: position i shows
 * fragments.get(i), and the page count is the list size.
 */
package com.talnotro.sugarcity.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public class FragmentListAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public FragmentListAdapter(FragmentManager fm, List<Fragment> fragments) {
	super(fm);
	// The list is held by reference, not copied, so later changes by the caller change what
	// getItem and getCount return.
	this.fragments = fragments;
    }

    // Fragments are kept alive; nothing is destroyed.
    @Override
    public void destroyItem(ViewGroup viewgroup, int i, Object obj) {
    }

    @Override
    public Fragment getItem(int i) {
	return fragments.get(i);
    }

    @Override
    public int getCount() {
	return fragments.size();
    }

}
