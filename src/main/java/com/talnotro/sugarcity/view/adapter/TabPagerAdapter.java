/*
 * Supplies a ViewPager with one fragment per added tab; each fragment is created lazily from its
 * class and then kept for reuse. The constructor installs the adapter on the given ViewPager, and
 * addTab and clearTabs change the tab list and redraw. getItem builds the fragment on first use or
 * returns the cached one, and getPageTitle resolves each title from its string resource.
 */
package com.talnotro.sugarcity.view.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import java.util.ArrayList;

public class TabPagerAdapter extends FragmentPagerAdapter {

    private Context context;
    private ArrayList<TabInfo> tabs = new ArrayList<>();
    private ViewPager viewPager;

    public TabPagerAdapter(Context context, FragmentManager fragmentManager, ViewPager viewPager) {
        super(fragmentManager);
        this.context = context;
        this.viewPager = viewPager;
        // Registers this adapter with the pager while the tab list is still empty; tabs added
        // later appear through notifyDataSetChanged.
        this.viewPager.setAdapter(this);
        tabs.clear();
    }

    @Override
    public Fragment getItem(int position) {
        TabInfo tabInfo = tabs.get(position);

        // Created once per TabInfo and cached, so later calls return the same instance, whose args
        // hold tab_position.
        if (tabInfo.fragment == null) {
            tabInfo.fragment = Fragment.instantiate(context, tabInfo.tabClass.getName(), tabInfo.args);
        }
        return tabInfo.fragment;
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    /**
     * index goes into the fragment arguments under tab_position, independent of the tab's place in
     * the list.
     */
    public void addTab(int resId, Class<?> tabClass, int index) {
        TabInfo tabInfo = new TabInfo(resId, tabClass, index);
        tabs.add(tabInfo);
        notifyDataSetChanged();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).getTitle();
    }

    /**
     * Skipping the superclass call means FragmentPagerAdapter never detaches these fragments when
     * they leave the offscreen range.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // pages are kept instead of being destroyed
    }

    final class TabInfo {
        private final Class<?> tabClass;
        private final Bundle args;
        private int titleResId;
        private Fragment fragment;

        TabInfo(int titleResId, Class<?> tabClass, int index) {
            this.titleResId = titleResId;
            this.tabClass = tabClass;
            this.args = new Bundle();
            args.putInt("tab_position", index);
        }

        /**
         * Looked up from the resource through context on each call.
         */
        public String getTitle() {
            return context.getString(titleResId);
        }
    }

    /**
     * Drops the tabs together with their cached fragment references.
     */
    public void clearTabs() {
        tabs.clear();
        notifyDataSetChanged();
    }
}
