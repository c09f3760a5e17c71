/*
 * Pages a ViewPager through fragments registered as a class name plus an argument Bundle, creating
 * each instance only when the pager asks for it, with one title per position. instantiateItem
 * records the fragment the pager actually uses in a weak-reference map keyed by position, and
 * destroyItem clears that entry. This lets getCachedFragment hand back a live page without keeping
 * it from being garbage collected.
 */
package com.talnotro.sugarcity.view.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class TabFragmentAdapter extends FragmentPagerAdapter {

    private final Context context;
    private final SparseArray<WeakReference<Fragment>> fragmentRefs = new SparseArray<>();
    private final List<FragmentInfo> fragmentInfos = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    /**
     * title must not be null and needs an entry for every added fragment, since getPageTitle reads titles by
     * position.
     */
    public TabFragmentAdapter(Context context, FragmentManager fragmentmanager,
	    List<String> title) {
	super(fragmentmanager);
	this.context = context;
	if (titles != null) {
	    titles.clear();
	}
	titles.addAll(title);
    }

    @Override
    public Fragment getItem(int i) {
	FragmentInfo fragmentinfo = fragmentInfos.get(i);
	// Builds a fresh instance on every call; FragmentPagerAdapter calls this only when its manager
	// holds no fragment for the position.
	return Fragment.instantiate(context, fragmentinfo.className,
		fragmentinfo.arguments);
    }

    @Override
    public Object instantiateItem(ViewGroup viewgroup, int i) {
	// The superclass may return a fragment the manager already had, so the reference is refreshed
	// here rather than in getItem.
	Fragment fragment = (Fragment) super.instantiateItem(viewgroup, i);
	WeakReference<Fragment> weakreference = fragmentRefs.get(i);
	if (weakreference != null)
	    weakreference.clear();
	fragmentRefs.put(i, new WeakReference<>(fragment));
	return fragment;
    }

    @Override
    public void destroyItem(ViewGroup viewgroup, int i, Object obj) {
        super.destroyItem(viewgroup, i, obj);
	WeakReference<Fragment> weakreference = fragmentRefs.get(i);
	if (weakreference != null) {
	    weakreference.clear();
	}
    }
    public void addFragment(Class<? extends Fragment> fragmentClass, Bundle bundle) {
	FragmentInfo fragmentinfo = new FragmentInfo();
	fragmentinfo.className = fragmentClass.getName();
	fragmentinfo.arguments = bundle;
	int i = fragmentInfos.size();
	// Appends, so the new fragment's position equals the previous count, and its title is read
	// from that same index.
	fragmentInfos.add(i, fragmentinfo);
	notifyDataSetChanged();
    }

    @Override
    public int getCount() {
	return fragmentInfos.size();
    }
    
    @Override
    public CharSequence getPageTitle(int position) {  
	return titles.get(position);
    }  

    private static final class FragmentInfo {

	Bundle arguments;
	String className;

    }

    // Returns the still-referenced fragment at the position, or a new instance.
    public Fragment getCachedFragment(int i) {
	WeakReference<Fragment> weakreference = fragmentRefs.get(i);
	Fragment fragment;
	// If the page was never instantiated, or its reference was cleared or collected, the result is
	// a new instance that the pager is not showing.
	if (weakreference != null && weakreference.get() != null)
	    fragment = (Fragment) weakreference.get();
	else
	    fragment = getItem(i);
	return fragment;
    }
}
