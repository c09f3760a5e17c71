/*
 * Hosts a tabbed pager of game lists and shows the free external storage in gigabytes. It also
 * keeps a games list that fragments read and change through getGames, setGames and removeGame. The
 * starting tab comes from the "extra_tab" extra, and can change later through an
 * ACTION_SHOW_DOWNLOAD broadcast or Utils.cacheVersion on resume. If reading free space throws,
 * storage permission is requested, and the result handler either re-reads the space or explains
 * the denial. openStorePage sends a game either to Utils.onAppItemClick or to its market link,
 * sometimes after a confirmation dialog, and a QUIT_ACTION broadcast finishes the activity.
 */
package com.talnotro.sugarcity.view.activity;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.common.Logger;
import com.talnotro.sugarcity.common.utils.Utils;
import com.talnotro.sugarcity.controller.MyGames.GameUpload;
import com.talnotro.sugarcity.controller.MyGames.MyGamesHelper;
import com.talnotro.sugarcity.controller.permission.PermissionUtils;
import com.talnotro.sugarcity.model.app.App;
import com.talnotro.sugarcity.model.app.MyGameApp;
import com.talnotro.sugarcity.view.adapter.TabFragmentAdapter;
import com.talnotro.sugarcity.view.dialog.AllowPermissionDialog;
import com.talnotro.sugarcity.view.fragment2.MyGamesFragment;
import com.talnotro.sugarcity.view.fragment2.MyGamesFragment2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyGamesActivity extends AppCompatActivity
{
	/**
	 * The same code is used to check the permission group, to request it, and to match the reply
	 * in onRequestPermissionsResult.
	 */
	private static final int REQUEST_CODE_ASK_PERMISSIONS = 2;
	private final String tag = getClass().getSimpleName();

	private Context context;

	private TextView freeSpaceView;

	private BroadcastReceiver quitReceiver;

	private TabFragmentAdapter pagerAdapter;

	private ViewPager viewPager;

	private Dialog gpDialog;
	/**
	 * 0 selects the installed page and 1 the unfinished page; no other value is assigned.
	 */
	private int currentTab = 0;

	/**
	 * getGames returns this same list object, and setGames refills it in place, so a reference
	 * held by a fragment sees later changes.
	 */
	private List<App> games = new ArrayList<App>();

	public Dialog dialog;

	/**
	 * The adapter adds fragments in values() order, so INSTALL becomes page 0 and UNFINISH page 1;
	 * reordering the constants moves the pages.
	 */
	public enum MygamesFragments
	{
		INSTALL(MyGamesFragment.class), UNFINISH(MyGamesFragment2.class);

		private Class<? extends Fragment> fragmentClass;

		MygamesFragments(Class<? extends Fragment> fragmentClas)
		{
			this.fragmentClass = fragmentClas;
		}

		public Class<? extends Fragment> getFragmentClass()
		{
			return fragmentClass;
		}

	}

	private final BroadcastReceiver downloadReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if ("com.ufo.games.ACTION_SHOW_DOWNLOAD".equals(intent.getAction()))
			{
				String tab = intent.getStringExtra("extra_tab");
				// Any tab value other than "unfinished", including null, selects page 0.
				if ("unfinished".equals(tab))
				{
					currentTab = 1;
				}
				else
				{
					currentTab = 0;
				}
				if (null != viewPager)
				{
					viewPager.setCurrentItem(currentTab);
				}
				Logger.info("mReceiver.onReceive(), tab=" + tab);
			}
		}
	};
	private Button updateAllButton;

	private void initToolbar()
	{
		LinearLayout closeLl = (LinearLayout) findViewById(R.id.toolbar_return_ll);
		closeLl.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		TextView toolbarTitleTv = (TextView) findViewById(R.id.toolbar_title_tv);
		toolbarTitleTv.setText(R.string.my_games);
	}

	/**
	 * Must run before initTabs, because initTabs sets the visibility of updateAllButton, which is
	 * found here.
	 */
	private void initStorageViews()
	{
		freeSpaceView = (TextView) findViewById(R.id.free_apce);
		updateAllButton = (Button) findViewById(R.id.update_all);
		if (updateAllButton != null)
		{
			updateAllButton.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// Works only when the current page's fragment is already cached by the adapter
					// and is a MyGamesFragment; otherwise the click does nothing.
					Fragment cachedFragment = pagerAdapter.getCachedFragment(viewPager.getCurrentItem());
					if (cachedFragment != null && cachedFragment instanceof MyGamesFragment)
					{
						MyGamesFragment myFragment = (MyGamesFragment) cachedFragment;
						myFragment.initViews();
					}
				}
			});
		}
		updateFreeSpace();
	}

	private void updateFreeSpace()
	{
		try
		{
			File storageDir = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(storageDir.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			// The long product is formed before the float division. For example, 4096-byte blocks
			// × 2,621,440 free blocks = 10,737,418,240 bytes, and dividing by 1024 three times
			// gives "10.00GB".
			float free = (blockSize * availableBlocks) / 1024f / 1024f / 1024f;
			String freeGbString = String.format("%.2f", free);
			freeSpaceView.setText(freeGbString + "GB");
		}
		catch (Exception e)
		{
			// Any failure while reading storage is treated as a possible permission problem, but a
			// request is made only if the group is reported denied.
			if (PermissionUtils.isGroupDenied(getApplicationContext(), REQUEST_CODE_ASK_PERMISSIONS))
			{
				PermissionUtils.requestPermissions(MyGamesActivity.this, REQUEST_CODE_ASK_PERMISSIONS);
			}
		}
	}

	private boolean isStoragePermanentlyDenied()
	{
		boolean writeDenied = PermissionUtils.isPermanentlyDenied(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		boolean readDenied = PermissionUtils.isPermanentlyDenied(this, Manifest.permission.READ_EXTERNAL_STORAGE);
		// True if either the read or the write permission is permanently denied.
		return writeDenied || readDenied;
	}

	private void unregisterQuitReceiver()
	{
		if (quitReceiver != null)
		{
			unregisterReceiver(quitReceiver);
		}
	}

	private void registerQuitReceiver()
	{
		IntentFilter filter = new IntentFilter();
		filter.addAction("QUIT_ACTION");
		quitReceiver = new ExitReceiver();
		registerReceiver(quitReceiver, filter);
	}

	protected class ExitReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			MyGamesActivity.this.finish();
		}
	}

	public void removeGame(App gameapp)
	{
		if (null != games)
		{
			games.remove(gameapp);
		}
	}

	public void setGames(List<MyGameApp> temps)
	{
		if (null != games)
		{
			games.clear();
			games.addAll(temps);
		}
	}

	public void openStorePage(final App gameapp)
	{
		final String androidMarketUrl = "market://details?id=" + gameapp.getPackageName();
		if (!Utils.isMarketChannel(context))
		{
			Utils.onAppItemClick(context, gameapp);
		}
		else
		{
			// Under a monkey test, nothing is opened.
			if (ActivityManager.isUserAMonkey())
			{
				return;
			}
			boolean neverShow = Utils.getPrefBoolean(context, "UFOGAMES", "CONFIG_NEVER_GP_DIALOG_SHOW", false);
			if (neverShow)
			{
				Utils.onPackageAppClick(context, androidMarketUrl, gameapp);
			}
			else
			{
				// Any dialog already showing is closed before a new one is built, so only one
				// confirmation dialog is open at a time.
				if (null != gpDialog && gpDialog.isShowing())
				{
					gpDialog.dismiss();
					gpDialog = null;
				}

				gpDialog = MyGamesHelper.createGooglePlayDialog(MyGamesActivity.this, new MyGamesHelper.GoogleDialogCallback()
				{
					@Override
					public void onPositiveClick()
					{
						if (!ActivityManager.isUserAMonkey())
						{
							Utils.onPackageAppClick(context, androidMarketUrl, gameapp);
						}
					}
				});
				gpDialog.show();
			}
		}
	}

	public List<App> getGames()
	{
		return games;
	}

	public void initTabs()
	{
		List<String> tabTitles = new ArrayList<String>();
		tabTitles.add(getString(R.string.my_install));
		tabTitles.add(getString(R.string.my_unfinished));
		tabTitles.add(getString(R.string.short_tap2play));

		// The adapter and its fragment list are created only once; later calls reuse them and
		// attach them to the pager again.
		if (pagerAdapter == null)
		{
			pagerAdapter = new TabFragmentAdapter(MyGamesActivity.this, getSupportFragmentManager(), tabTitles);
			for (MygamesFragments fragment : MygamesFragments.values())
			{
				pagerAdapter.addFragment(fragment.getFragmentClass(), null);
			}
		}

		viewPager = (ViewPager) findViewById(R.id.fragment_home_phone_pager);
		// Keeps up to two pages on each side alive, so switching tabs does not rebuild their
		// fragments.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(pagerAdapter);

		viewPager.setCurrentItem(currentTab);
		if (currentTab == 0)
		{
			updateAllButton.setVisibility(View.VISIBLE);
		}
		else
		{
			updateAllButton.setVisibility(View.GONE);
		}

		final TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
		tabLayout.setTabMode(TabLayout.MODE_FIXED);
		tabLayout.setupWithViewPager(viewPager);
		// Selecting a tab shows the update-all button only on page 0 and moves the pager to that
		// tab.
		tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
		{
			@Override
			public void onTabSelected(TabLayout.Tab tab)
			{

				int position = tab.getPosition();
				if (position == 0)
				{
					updateAllButton.setVisibility(View.VISIBLE);
				}
				else
				{
					updateAllButton.setVisibility(View.GONE);
				}
				viewPager.setCurrentItem(tab.getPosition());
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab)
			{
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab)
			{
			}
		});

	}

	public void dismissGpDialog()
	{
		if (null != gpDialog && gpDialog.isShowing())
		{
			gpDialog.dismiss();
		}
	}

	public void dismissDialog()
	{
		if (null != dialog && dialog.isShowing())
		{
			dialog.dismiss();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_my_games);
		context = this;
		Intent in = getIntent();
		if (null != in)
		{
			String tab = in.getStringExtra("extra_tab");
			// Read before initTabs, so the pager opens on the requested page.
			if ("unfinished".equals(tab))
			{
				currentTab = 1;
			}
		}
		initStorageViews();
		initToolbar();
		initTabs();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.ufo.games.ACTION_SHOW_DOWNLOAD");
		Utils.registerReceiverSafe(this, downloadReceiver, filter, null, null);
		registerQuitReceiver();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		Utils.unregisterReceiverSafe(this, downloadReceiver);
		unregisterQuitReceiver();
		dismissGpDialog();
		dismissDialog();
		// An explicit System.gc runs only during monkey testing.
		if (ActivityManager.isUserAMonkey())
		{
			System.gc();
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	/**
	 * Callback received when a permissions request has been completed.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		switch (requestCode)
		{
			case REQUEST_CODE_ASK_PERMISSIONS:
			{

				// If storage permission is refused, a settings dialog is shown only for a
				// permanent denial; otherwise the free-space text is cleared. If it is granted,
				// the space is read again.
				if (!PermissionUtils.allGranted(grantResults))
				{
					if (isStoragePermanentlyDenied())
					{
						AllowPermissionDialog alertDialog = new AllowPermissionDialog(this,
								PermissionUtils.getPermissionGroupIcon(this, Manifest.permission_group.STORAGE), R.string.set_write_permission);
						alertDialog.show();
					}
					else
					{

						freeSpaceView.setText("");
					}
				}
				else
				{
					updateFreeSpace();
				}
				break;
			}
			default:
				break;
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// cacheVersion 0 forces page 0 and 1 forces page 1, and it is then set to 2 so the switch
		// happens only once. For example, a value of 1 shows the unfinished page on this resume,
		// and later resumes keep whatever page is current.
		if (Utils.cacheVersion == 0)
		{
			viewPager.setCurrentItem(0);
			updateAllButton.setVisibility(View.VISIBLE);
		}
		else if (Utils.cacheVersion == 1)
		{
			viewPager.setCurrentItem(1);
			updateAllButton.setVisibility(View.GONE);
		}
		Utils.cacheVersion = 2;
		if (ActivityManager.isUserAMonkey())
		{
			return;
		}
		// Failed uploads are retried on each resume, except during monkey testing.
		GameUpload.getInstance().retryFailedUploadsIfDue();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}
}
