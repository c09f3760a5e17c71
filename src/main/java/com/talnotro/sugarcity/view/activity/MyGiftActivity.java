/*
 * Hosts the user's gift screen as two swipeable tabs, gift cards and game gifts, under a toolbar
 * whose navigation button acts as back. The tabs come from the MygiftsFragments enum: each
 * constant's ordinal picks its title and position, and a sliding tab strip is tied to the pager. A
 * "QUIT_ACTION" broadcast finishes the activity, and a new intent whose NOTIFICATION_ACTION extra
 * is "ENTER_ACTION" clears notifications through NotifyManager.
 */
package com.talnotro.sugarcity.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.controller.notify.NotifyManager;
import com.talnotro.sugarcity.view.adapter.TabPagerAdapter;
import com.talnotro.sugarcity.view.fragment.gift.GiftCardsFragment;
import com.talnotro.sugarcity.view.fragment.gift.GameGiftsFragment;
import com.talnotro.sugarcity.view.widget.indicator.MyPagerSlideingTabStripe;


public class MyGiftActivity extends android.support.v7.app.AppCompatActivity {
    private Context context;
    private Toolbar toolbar;
    private TabPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private BroadcastReceiver quitReceiver;
    private NotifyManager notifyManager;
    String notificationAction;

    /**
     * Declaration order sets tab order, and each ordinal indexes the titles array in
     * initViewPager, so a new constant needs a matching title there.
     */
    public enum MygiftsFragments {

        CARDS(GiftCardsFragment.class),
        GIFTS(GameGiftsFragment.class);

        private Class<? extends Fragment> fragmentClass;

        MygiftsFragments(Class<? extends Fragment> fragmentClass) {
            this.fragmentClass = fragmentClass;
        }

        public Class<? extends Fragment> getFragmentClass() {
            return fragmentClass;
        }

    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar_my_gift);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initViewPager() {
        // Indexed by enum ordinal: CARDS (0) gets gift_cards and GIFTS (1) gets gifts_of_games.
        int[] titles = {R.string.gift_cards, R.string.gifts_of_games};

        viewPager = (ViewPager) findViewById(R.id.fragment_my_gift_pager);
        // Tabs are added only when the adapter is first created, so another call doesn't duplicate
        // them.
        if (pagerAdapter == null) {
            pagerAdapter = new TabPagerAdapter(this, getSupportFragmentManager(), viewPager);
            for (MygiftsFragments fragment : MygiftsFragments.values()) {
                pagerAdapter.addTab(titles[fragment.ordinal()], fragment.getFragmentClass(), fragment.ordinal());
            }
        }
        viewPager.setAdapter(pagerAdapter);

        MyPagerSlideingTabStripe titleIndicator = (MyPagerSlideingTabStripe) findViewById(R.id.fragment_my_gift_pager_titles);
        titleIndicator.setViewPager(viewPager);

        // Always opens on the gift cards tab.
        viewPager.setCurrentItem(0);
    }

    /**
     * Paired with registerQuitReceiver in onCreate; the null check skips unregistering if
     * registration never happened.
     */
    private void unregisterQuitReceiver() {
        if (quitReceiver != null) {
            this.unregisterReceiver(quitReceiver);
        }
    }

    private void registerQuitReceiver() {
        IntentFilter filter = new IntentFilter("QUIT_ACTION");
        quitReceiver = new MyGiftQuitReceiver();
        this.registerReceiver(quitReceiver, filter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_my_gift);

        context = this;

        notifyManager = new NotifyManager(getApplicationContext());

        initToolbar();

        initViewPager();

        registerQuitReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterQuitReceiver();
    }

    /**
     * Only intents delivered to an existing instance are checked here; onCreate doesn't inspect
     * the intent that created the activity.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        notificationAction = intent.getStringExtra("NOTIFICATION_ACTION");
        if("ENTER_ACTION".equals(notificationAction)) {
            notifyManager.clearNotifications();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    protected class MyGiftQuitReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            MyGiftActivity.this.finish();
        }
    }
}
