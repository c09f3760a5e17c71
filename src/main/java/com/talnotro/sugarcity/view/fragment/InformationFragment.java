/*
 * Hosts a ViewPager of news pages under a three-label tab bar. Only the headline page is always
 * present; the newsletter and ranks pages are added when a stored tab flag enables them. When
 * online, onCreateView first fetches the flag through fetchTabConfig and saves it before calling
 * setupTabs; when offline, it builds the pages at once from the stored flag. Tab clicks and page
 * swipes both go through highlightTab to color the selected label. The first time the fragment
 * becomes visible after its view is built, the headline page is told to refresh.
 */
package com.talnotro.sugarcity.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.base.event.OnFinishSelectEvent;
import com.talnotro.sugarcity.base.event.OnFinishSelectEventListener;
import com.talnotro.sugarcity.common.task.TaskHandle;
import com.talnotro.sugarcity.common.utils.NetworkUtils;
import com.talnotro.sugarcity.common.utils.Utils;
import com.talnotro.sugarcity.model.activity.Points;
import com.talnotro.sugarcity.view.adapter.FragmentListAdapter;
import com.talnotro.sugarcity.view.fragment2.HeadLineFragment;
import com.talnotro.sugarcity.view.fragment2.NewsLetterFragment;
import com.talnotro.sugarcity.view.fragment2.RanksFragment;
import com.talnotro.sugarcity.view.widget.MyViewPager;

import java.util.ArrayList;
import java.util.List;

public class InformationFragment extends Fragment implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private Context activity;
    private Context appContext;

    private View rootView;
    private LinearLayout tabBar;
    private TextView headlineTab;
    private TextView newsletterTab;
    private TextView quotesTab;

    private List<Fragment> fragments;
    private MyViewPager viewPager;
    private FragmentListAdapter pagerAdapter;

    private TaskHandle configTask;
    private HeadLineFragment headlineFragment;

    private final String tag = getClass().getName();
    /**
     * Set in onCreateView and cleared by the first visible hint afterwards, so the headline
     * refresh happens once per view creation.
     */
    private boolean pendingLoad = false;
    /**
     * Starts true and keeps its last value when the stored flag is neither "0" nor "1".
     */
    private boolean tabsEnabled = true;

    private void initViews() {
        tabBar = (LinearLayout) rootView.findViewById(R.id.information_title);
        viewPager = (MyViewPager) rootView.findViewById(R.id.app_view_pager);

        headlineTab = (TextView) rootView.findViewById(R.id.information_headline_tv);
        newsletterTab = (TextView) rootView.findViewById(R.id.information_newsletter_tv);
        quotesTab = (TextView) rootView.findViewById(R.id.information_quotes_tv);

        headlineTab.setOnClickListener(this);
        newsletterTab.setOnClickListener(this);
        quotesTab.setOnClickListener(this);

        // The status bar spacer is resized to the status bar height. Its layout params must be
        // LinearLayout params or the cast throws.
        View view = rootView.findViewById(R.id.status_bar_view);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.height = Utils.getStatusBarHeight(activity);
        view.setLayoutParams(params);
    }

    private void setupTabs() {
        // Reads the flag saved by fetchTabConfig, defaulting to "0". A flag of "0" hides the extra
        // tabs, leaving only the headline page, and "1" shows them.
        String flag = Utils.getPrefString(activity, "UFOGAMES", "TAB_FLAG", "0");
        if ("0".equals(flag)) {
            tabsEnabled = false;
        } else if ("1".equals(flag)) {
            tabsEnabled = true;
        }

        fragments = new ArrayList<>();

        headlineFragment = new HeadLineFragment();
        fragments.add(headlineFragment); // headline tab

        if (tabsEnabled) {
            NewsLetterFragment newsLetterFragment = new NewsLetterFragment();
            fragments.add(newsLetterFragment); // news letter tab

            RanksFragment ranksFragment = new RanksFragment();
            fragments.add(ranksFragment); // quotes tab
        }

        // The order of the fragments list sets page positions (0 headline, 1 newsletter, 2 ranks),
        // which highlightTab and onClick rely on.
        pagerAdapter = new FragmentListAdapter(getChildFragmentManager(), fragments) ;
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
        viewPager.setCurrentItem(0);
        if (tabsEnabled) {
            // With all three pages, a limit of 2 keeps every page alive. With the bar hidden, only
            // the headline page exists.
            viewPager.setOffscreenPageLimit(2);
            tabBar.setVisibility(View.VISIBLE);
        } else {
            viewPager.setOffscreenPageLimit(0);
            tabBar.setVisibility(View.GONE);
        }
        // Marks the headline label as selected to match page 0.
        headlineTab.setTextColor(activity.getResources().getColor(R.color.colorNewAccent));
    }

    private void highlightTab(int position) {
        // Colors the label at position with the accent and the other two with the plain text
        // color. Positions other than 0, 1 and 2 change nothing.
        if (position == 0) {
            headlineTab.setTextColor(activity.getResources().getColor(R.color.colorNewAccent));
            newsletterTab.setTextColor(activity.getResources().getColor(R.color.theme_topic_singleimage_detail_text_color));
            quotesTab.setTextColor(activity.getResources().getColor(R.color.theme_topic_singleimage_detail_text_color));
        } else if (position == 1) {
            headlineTab.setTextColor(activity.getResources().getColor(R.color.theme_topic_singleimage_detail_text_color));
            newsletterTab.setTextColor(activity.getResources().getColor(R.color.colorNewAccent));
            quotesTab.setTextColor(activity.getResources().getColor(R.color.theme_topic_singleimage_detail_text_color));
        } else if (position == 2) {
            headlineTab.setTextColor(activity.getResources().getColor(R.color.theme_topic_singleimage_detail_text_color));
            newsletterTab.setTextColor(activity.getResources().getColor(R.color.theme_topic_singleimage_detail_text_color));
            quotesTab.setTextColor(activity.getResources().getColor(R.color.colorNewAccent));
        }
    }

    public void fetchTabConfig() {
        // Fetches the "COMMON_CONFIG" value "02". On code "0" with non-empty data, it stores that
        // data as the tab flag before building the pages. Every reply ends in exactly one
        // setupTabs call, which uses whatever flag is stored; this includes a reply that is not
        // JSON or that parses to null. The pages are built only when the reply arrives, after
        // onCreateView has returned.
        Points points = new Points(appContext, Integer.class);
        configTask = points.loadConfig("COMMON_CONFIG", "02", new OnFinishSelectEventListener() {

            @Override
            public void onFinishSelectEvent(OnFinishSelectEvent event) {

                JSONObject jsonObj;
                try {
                    jsonObj = com.alibaba.fastjson.JSONObject.parseObject(event.xml);
                    if (jsonObj == null) {
                        setupTabs();
                        return;
                    }
                } catch (Exception e) {
                    setupTabs();
                    return;
                }
                String code = jsonObj.getString("code");
                if (code != null && code.equals("0")) {
                    String configString = jsonObj.getString("data");
                    Log.d(tag, "<getInformationTab> flag:" + configString);
                    if (!TextUtils.isEmpty(configString)) {
                        Utils.setPrefString(appContext, "UFOGAMES", "TAB_FLAG", configString);
                        setupTabs();
                    } else {
                        setupTabs();
                    }
                } else {
                    setupTabs();
                }
            }
        });
    }

    @Override
    public void onPageScrollStateChanged(int position) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        highlightTab(position);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onClick(View v) {
        // The label is colored immediately, then the pager is moved. When the page actually
        // changes, the pager also reports it through onPageSelected.
        switch (v.getId()) {
        case R.id.information_headline_tv:
            highlightTab(0);
            if (null != viewPager) {
                viewPager.setCurrentItem(0);
            }
            break;
        case R.id.information_newsletter_tv:
            highlightTab(1);
            if (null != viewPager) {
                viewPager.setCurrentItem(1);
            }
            break;
        case R.id.information_quotes_tv:
            highlightTab(2);
            if (null != viewPager) {
                viewPager.setCurrentItem(2);
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        appContext = getActivity().getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_information, container, false);
        initViews();

        // Only the network check decides between fetching the flag and using the stored one;
        // pendingLoad is set either way.
        if (NetworkUtils.isNetworkConnected(appContext)) {
            fetchTabConfig();
        } else {
            setupTabs();
        }
        pendingLoad = true;
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the pending config request, if any, and clears the handle.
        if (configTask != null) {
            configTask.cancel();
            configTask = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // headlineFragment is created in setupTabs, which may still be waiting for the config
        // reply. If it is null here, the flag is cleared anyway and no refresh is made.
        if (pendingLoad && visible) {
            pendingLoad = false;
            if (headlineFragment != null) {
                headlineFragment.refresh();
            }
        }
    }

}
