/*
 * Runs a game search screen: text typed into the SearchView is debounced through SearchHandler,
 * which later asks the result list view to search, while the content area swaps between a
 * hot-search fragment and a best-choice fragment built for the chosen keyword. The shared fields
 * queryText, resultHidden, needSearchText, collectEnabled and currentFragment carry state between
 * the text listener, the list click listeners, the handler and the visibility helpers. A
 * "search_no_result" broadcast resets the content to the hot-search fragment, and a "QUIT_ACTION"
 * broadcast finishes the activity. Search keywords are reported through SearchAction on pause and
 * on list clicks, gated by collectEnabled.
 */
package com.talnotro.sugarcity.view.activity;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import ape.datacollect.action.DownloadAction;
import ape.datacollect.action.SearchAction;

import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.common.utils.InputMethodUtils;
import com.talnotro.sugarcity.common.utils.LogUtils;
import com.talnotro.sugarcity.common.utils.NetworkUtils;
import com.talnotro.sugarcity.common.utils.Utils;
import com.talnotro.sugarcity.controller.MyGames.MyGamesHelper;
import com.talnotro.sugarcity.controller.callback.ResultCallback;
import com.talnotro.sugarcity.model.app.App;
import com.talnotro.sugarcity.view.RecycleView.ItemHolderCallback;
import com.talnotro.sugarcity.view.adapter.SearchResultListAdapter;
import com.talnotro.sugarcity.view.fragment.BestChoiceFragment;
import com.talnotro.sugarcity.view.fragment.SearchHotFragment;
import com.talnotro.sugarcity.view.fragment2.BackHandledFragment;
import com.talnotro.sugarcity.view.listview.SearchBoxResultListView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

/**
 * Acts as the query listener for the SearchView, as the ResultCallback that receives numeric
 * result codes, and as the ItemHolderCallback through which a fragment hands over its back-press
 * interceptor.
 */
public class SearchGameActivity extends AppCompatActivity implements SearchView.OnQueryTextListener,
        ResultCallback, ItemHolderCallback {

    private static final String TAG = SearchGameActivity.class.getSimpleName();

    //输入停顿后再发起搜索的延迟时间
    private static long SEARCH_DELAY_MS = 500;

    private SearchBoxResultListView resultListView;

    private TextView noResultView;

    private RelativeLayout loadingView;

    private SearchView searchView;

    /**
     * While true, updateResultVisibility leaves the result list and no-result views untouched, so
     * results arriving after the user has picked a keyword or cleared the text do not pop back up.
     */
    private boolean resultHidden = true;

    private SearchHandler searchHandler;

    /**
     * Always stored trimmed; SearchHandler reads it when the delayed message fires, so the search
     * uses the latest text rather than the text at scheduling time.
     */
    private String queryText = "";

    /**
     * Tracks the fragment currently shown in R.id.search_content; showFragment hides this one
     * before showing the next, so it must never be null once onCreate has run.
     */
    private Fragment currentFragment;

    //是否需要搜索此关键词
    private boolean needSearchText = true;

    private View searchPlate;

    private Dialog gameDialog;

    private Dialog secondaryDialog;

    /**
     * Starts true so the first keyword can be reported; collectSearch returns early while this is
     * false.
     */
    private boolean collectEnabled = true;

    //主题类型
    int themeType;

    /**
     * Set by a fragment through onHolderReady; onBackPressed asks it first before running the
     * default back behaviour.
     */
    private BackHandledFragment backPressInterceptor;


    private BroadcastReceiver quitReceiver;
    //当前上下文
    private Context context;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        //读取主题类型
        Intent intent = getIntent();
        // Defaults to 0 when the starting intent carries no THEME_TYPE extra; the value is passed
        // on to every fragment created here.
        themeType = intent.getIntExtra("THEME_TYPE", 0);
        setContentView(R.layout.search_game_main);
        context = this;
        initViews();
        SearchHotFragment searchHotFragment = new SearchHotFragment();
        currentFragment = searchHotFragment;
        Bundle args = new Bundle();
        args.putInt("themeType", themeType);
        searchHotFragment.setArguments(args);
        // replace is used only for the first fragment; later swaps go through showFragment, which
        // hides and adds instead.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.search_content, searchHotFragment).commit();
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerReceiver(noResultReceiver, new IntentFilter("search_no_result"));
        registerQuitReceiver();
    }

    //监听接收器
    private BroadcastReceiver noResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //无搜索结果，显示热门搜索
            Bundle args = new Bundle();
            args.putInt("themeType", themeType);
            SearchHotFragment searchHotFragment = new SearchHotFragment();
            searchHotFragment.setArguments(args);
            // showFragment already assigns currentFragment, so the assignment after it sets the
            // same value again.
            showFragment(searchHotFragment);
            currentFragment = searchHotFragment;
        }
    };

    //展示碎片
    private void showFragment(Fragment to) {
        LogUtils.logInfo(TAG, "showFragment current:" + currentFragment.getClass().getSimpleName() + " ,to:" + to.getClass().getSimpleName() + " ,to.isAdd:" + to.isAdded());
        // Passing the instance already shown does nothing; callers always pass a newly created
        // fragment, so a swap takes place each time.
        if (currentFragment != to) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // The hide must be queued before currentFragment is reassigned, otherwise the old
            // fragment could no longer be reached to hide it.
            transaction.hide(currentFragment);
            currentFragment = to;
            // Hidden fragments are never removed here, so each swap leaves the previous instance
            // attached to the container but hidden.
            if (!to.isAdded()) {
                transaction.add(R.id.search_content, to).show(to).commit();
            } else {
                transaction.show(to).commit();
            }
        }
    }

    //隐藏搜索键盘
    private void hideKeyboard(SearchView searchView) {

        if (searchView != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            //输入法钉点这个搜索控件，隐藏输入法
            imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
        }
    }

    //初始化视图
    private void initViews() {
        LinearLayout querYBack = (LinearLayout)findViewById(R.id.toolbar_return_ll);
        querYBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        resultListView = (SearchBoxResultListView)findViewById(R.id.search_result_list);
        resultListView.setup();

        noResultView = (TextView) findViewById(R.id.tv_no_result);
        loadingView = (RelativeLayout) findViewById(R.id.key_word_loading);
        searchView = (SearchView) findViewById(R.id.search_view);
        searchHandler = new SearchHandler(this);
        // Expands the view into its editable state; focus is cleared now and requested again near
        // the end of this method, outside monkey runs.
        searchView.onActionViewExpanded();
        searchView.clearFocus();
        try{
            if (searchView == null) {
                return;
            }
            // Looks up the platform's magnifier icon by its resource name so it can be given the
            // app's own icon.
            int id = searchView.getContext().getResources().getIdentifier("android:id/search_mag_icon", null, null);
            ImageView imgView = (ImageView) searchView.findViewById(id);
            imgView.setImageResource(R.drawable.ic_action_action_search);
            searchView.setIconifiedByDefault(false);
            Class<?> argClass = searchView.getClass();
            //指定某个私有属性
            Field ownField = argClass.getDeclaredField("mSearchSrcTextView");
            //setAccessible(true)暴力反射，只要写了这个，权限检查肯定就不会有问题
            ownField.setAccessible(true);
            AutoCompleteTextView editText = null;
            editText = (AutoCompleteTextView) ownField.get(searchView);
            // ActivityManager.isUserAMonkey is true during a UI exerciser run; then the text field
            // is disabled instead of being set up for input.
            if (!ActivityManager.isUserAMonkey()) {
                editText.clearFocus();
                editText.setLongClickable(true);
                editText.setTextColor(Color.BLACK);
                // Limits the query to 100 characters.
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
                // Stops the IME from switching to its fullscreen extract editor, for example in
                // landscape.
                editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
                editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        LogUtils.logInfo(TAG, "onEditorAction: actionId:" + actionId);
                        // actionId 0 is EditorInfo.IME_NULL, which is what an Enter key press
                        // reports; a blank query is ignored.
                        if (actionId == 0) {
                            if (searchView != null) {
                                if(!searchView.getQuery().toString().trim().equals("")) {
                                    LogUtils.logInfo(TAG, "onEditorAction-actionId==0, getQuery:" + searchView.getQuery().toString().trim());
                                    // Marks results as hidden so a debounced search that finishes
                                    // later cannot show the list over the best-choice fragment.
                                    resultHidden = true;
                                    hideKeyboard(searchView);
                                    //点击键盘搜索,对热词的点击事件
                                    Bundle args = new Bundle();
                                    args.putString("key_word", searchView.getQuery().toString().trim());
                                    args.putInt("themeType", themeType);
                                    BestChoiceFragment bestChoiceFragment = new BestChoiceFragment();
                                    bestChoiceFragment.setArguments(args);
                                    showFragment(bestChoiceFragment);
                                    currentFragment = bestChoiceFragment;

                                    loadingView.setVisibility(View.GONE);
                                    resultListView.setVisibility(View.GONE);
                                    noResultView.setVisibility(View.GONE);
                                }
                                // Returning false lets the default editor action handling still
                                // run.
                                return false;
                            }
                        }
                        return false;
                    }
                });
            } else if (editText != null) {
                editText.setEnabled(false);
            }
            Field mSearchPlate = argClass.getDeclaredField("mSearchPlate");
            mSearchPlate.setAccessible(true);
            searchPlate = (View) mSearchPlate.get(searchView);
            searchPlate.setBackground(context.getResources().getDrawable(R.drawable.bg_cursor_search));

            Field mCloseButtonField = argClass.getDeclaredField("mCloseButton");
            mCloseButtonField.setAccessible(true);
            ImageView mCloseButton = (ImageView) mCloseButtonField.get(searchView);
            // Replaces the platform close behaviour: the query is cleared and the keyboard hidden,
            // but the view is not collapsed.
            mCloseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (searchView != null) {
                        searchView.setQuery("", false);
                        hideKeyboard(searchView);
                    }
                }
            });

            //设置光标颜色
            Object obj = ownField.get(searchView);
            // Walks three superclasses up from the text field's class to reach the class declaring
            // mCursorDrawableRes; this depends on that exact class hierarchy, and a mismatch ends
            // in the catch block.
            Field mCursorField = obj.getClass().getSuperclass().getSuperclass().getSuperclass().getDeclaredField("mCursorDrawableRes");
            mCursorField.setAccessible(true);
            mCursorField.set(ownField.get(searchView), R.drawable.cursor_search);
        } catch (Exception e) {
            LogUtils.logInfo(TAG, e.toString());
            e.printStackTrace();
        }

        searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // The query listener is registered only outside monkey runs, so onQueryTextChange and the
        // debounced search never fire during such runs.
        if (!ActivityManager.isUserAMonkey()) {
            searchView.requestFocus();
            searchView.setOnQueryTextListener(this);
        }
        // listen if search view is closed
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                LogUtils.logInfo(TAG, "onClose");
                // Returning true consumes the close event, so the view neither clears nor
                // collapses itself.
                return true;
            }
        });

    }

    //隐藏加载条
    private void hideLoading() {
        // Acts only if at least one of the three views is not already GONE, which avoids redundant
        // log lines on repeated calls.
        if (loadingView.getVisibility() != View.GONE ||
                resultListView.getVisibility() != View.GONE ||
                noResultView.getVisibility() != View.GONE) {
            LogUtils.logInfo(TAG, "hideLoading");
            loadingView.setVisibility(View.GONE);
            resultListView.setVisibility(View.GONE);
            noResultView.setVisibility(View.GONE);
        }
    }

    //显示加载条
    private void showLoading() {
        // Showing the loading view always hides the list and no-result view, so exactly one of the
        // three is visible afterwards.
        if (loadingView.getVisibility() != View.VISIBLE) {
            LogUtils.logInfo(TAG, "show loading");
            loadingView.setVisibility(View.VISIBLE);
            noResultView.setVisibility(View.GONE);
            resultListView.setVisibility(View.GONE);
        }
    }

    //注销广播
    private void unregisterQuitReceiver() {
        // Guards against unregistering when registerQuitReceiver never ran.
        if(quitReceiver != null) {
            unregisterReceiver(quitReceiver);
        }
    }

    //注册一个广播
    private void registerQuitReceiver(){
        //泛型广播，当有quit时，调用QuitReceiver
        IntentFilter filter = new IntentFilter("QUIT_ACTION");
        quitReceiver = new QuitReceiver();
        registerReceiver(quitReceiver,filter);
    }

    // display messages on ui
    @Override
    public void onResult(int message) {
        LogUtils.logInfo(TAG, "showMessage: message:" + message);
        // Only code 1 changes the UI, by showing the no-result text; any other code is just
        // logged.
        switch (message) {
            case 1:
                noResultView.setVisibility(View.VISIBLE);
                break;
        }
    }

    // 搜索收集
    public void collectSearch(SearchView sv) {
        if (sv == null) {
            LogUtils.logInfo(TAG, "collectSearch(), view is null, return.");
            return;
        }
        // Once a keyword has been reported, further calls do nothing until collection is enabled
        // again.
        if (!isCollectEnabled()) {
            LogUtils.logInfo(
                    TAG, "collectSearch(), already collect, no need collect again, return");
            return;
        }

        CharSequence searchText = sv.getQuery();
        if (searchText == null || searchText.length() == 0) {
            LogUtils.logInfo(TAG, "collectSearch(), search text is empty, return.");
            return;
        }
        LogUtils.logDebug(TAG, "collectSearch(), search key word is [" + searchText + "]");
        // The report carries the current query text and the country read by Utils.getSavedCountry.
        SearchAction action = new SearchAction();
        action.setSearchKeyword(searchText.toString());
        action.setCountryId(Utils.getSavedCountry(context));
        action.sendAction();
    }

    //打开游戏商店
    public void openGameStore(final App app) {
        final String strUri = "market://details?id=" + app.getPackageName();
        //非合作渠道
        if (!Utils.isPartnerChannel(context)) {
            Utils.onAppItemClick(context, app);
            return;
        }
        if (ActivityManager.isUserAMonkey()) return;
        // When this stored preference is true the store link opens directly; otherwise a
        // confirmation dialog is shown first.
        if (Utils.getPrefBoolean(context, "UFOGAMES", "CONFIG_NEVER_GP_DIALOG_SHOW", false)) {
            Utils.onPackageAppClick(context, strUri, app);
        } else {
            // Any dialog still showing is dismissed before a new one replaces the reference, so at
            // most one remains open.
            if ( gameDialog != null && gameDialog.isShowing() ) {
                gameDialog.dismiss();
                gameDialog = null;
            }
            gameDialog = MyGamesHelper.createGooglePlayDialog(this, new MyGamesHelper.GoogleDialogCallback() {
                @Override
                public void onPositiveClick() {
                    if (!ActivityManager.isUserAMonkey()) Utils.onPackageAppClick(context, strUri, app);
                }
            });
            gameDialog.show();
        }
    }

    @Override
    public void onHolderReady(BackHandledFragment backPressInterceptor) {
        this.backPressInterceptor = backPressInterceptor;
    }

    //更新结果显示
    public void updateResultVisibility(boolean visible) {
        // The loading view is always hidden; the list or no-result view is switched only while
        // resultHidden is false. Example: after an item click sets resultHidden, a late call with
        // true hides loading but leaves the list GONE.
        loadingView.setVisibility(View.GONE);
        if (visible) {
            if (!resultHidden) {
                resultListView.setVisibility(View.VISIBLE);
                noResultView.setVisibility(View.GONE);
            }
        } else {
            if (!resultHidden) {
                noResultView.setVisibility(View.VISIBLE);
                resultListView.setVisibility(View.GONE);
            }
        }
    }

    //设置集合使能
    public void setCollectEnabled(boolean enabled) {
        collectEnabled = enabled;
    }

    //集合可用
    public boolean isCollectEnabled() {
        return collectEnabled;
    }

    //取消游戏对话框
    public void dismissGameDialog() {
        // Unlike openGameStore, this keeps the reference after dismissing.
        if (gameDialog != null && gameDialog.isShowing()) {
            gameDialog.dismiss();
        }
    }

    //取消二次对话框
    public void dismissSecondaryDialog() {
        if (secondaryDialog != null && secondaryDialog.isShowing()) {
            secondaryDialog.dismiss();
        }
    }

    //按返回键
    @Override
    public void onBackPressed() {
        // The default back action runs when no interceptor is set or when its
        // registerConnectivityReceiver() returns true; a false return means the fragment consumed
        // the press.
        if (backPressInterceptor == null || backPressInterceptor.registerConnectivityReceiver()) {
            super.onBackPressed();

            Log.d(TAG, "getSupportFragmentManager().getBackStackEntryCount():"+getSupportFragmentManager().getBackStackEntryCount());
            if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            }
        }
    }

    //销毁时释放资源
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (searchHandler != null) {
            // Drops any pending debounced search so the handler does not call into a destroyed
            // activity.
            searchHandler.removeCallbacksAndMessages(null);
        }
        dismissGameDialog();
        dismissSecondaryDialog();
        unregisterReceiver(noResultReceiver);
        unregisterQuitReceiver();
        InputMethodUtils.clearInputMethodReferences(this);
        // Later callbacks check searchView for null before using it.
        searchView = null;
        if(ActivityManager.isUserAMonkey())
            System.gc();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //离开页面时收集本次搜索
        collectSearch(searchView);
        setCollectEnabled(false);
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Trimmed so that whitespace-only input counts as empty and the handler never searches for
        // surrounding spaces.
        queryText = newText.trim();
        LogUtils.logInfo(TAG, "onQueryTextChange-newText:" + newText + " ,term len:" + newText.length() +
                " key:" + queryText + " ,ken len:" + queryText.length() + " ,needSearchText:" + needSearchText);

        // The check is by class name; any other fragment is replaced by a new hot-search fragment
        // as soon as the text changes.
        if (!currentFragment.getClass().getSimpleName().equals(
                SearchHotFragment.class.getSimpleName())) {

            Bundle args = new Bundle();
            args.putInt("themeType", themeType);
            SearchHotFragment searchHotFragment = new SearchHotFragment();
            searchHotFragment.setArguments(args);
            needSearchText = true;
            showFragment(searchHotFragment);
            currentFragment = searchHotFragment;
        }

        // Clearing the text hides results and loading and marks them hidden, so a search still in
        // flight cannot show them again.
        if (queryText.length() == 0) {
            resultHidden = true;
            hideLoading();
        } else {
            if (queryText.length() >= 1 &&
                    needSearchText && NetworkUtils.isNetworkConnected(context)) {
                resultHidden = false;
                //延迟时间能有效的控制网络状况
                if (searchHandler != null) {
                    // Debounce: each change removes the pending message before scheduling a new
                    // one. Example: typing "a", "ab", "abc" less than 500 ms apart sends one
                    // search, 500 ms after "abc", for "abc".
                    searchHandler.removeMessages(0);
                    searchHandler.sendEmptyMessageDelayed(0, SEARCH_DELAY_MS);
                    showLoading();
                }
            }
            // needSearchText only suppresses the single change triggered by an item click, so it
            // is restored right after being checked.
            needSearchText = true;
            // Every non-empty change re-arms collection. collectSearch then reports at most once
            // until collection is disabled again by onPause, a hot-word click or an item click.
            setCollectEnabled(true);
            // 点击热词后的 点击事件
            ((SearchResultListAdapter) resultListView.getAdapter()).setOnAddClickListener(new SearchResultListAdapter.OnAddClickListener() {
                @Override
                public void onAddClick(int index) {
                    String hotWords = ((App) ((SearchResultListAdapter) resultListView.getAdapter()).getObjects().get(index)).getName();
                    LogUtils.logInfo(TAG, "onAddHotClick-hotWords:" + hotWords);
                    if (searchView != null) {
                        // This setQuery fires onQueryTextChange, which starts a new debounced
                        // search for the hot word.
                        searchView.setQuery(hotWords, false);
                    }
                    //收集搜索词
                    collectSearch(searchView);
                    setCollectEnabled(false);
                }
            });
            // 点击搜索结果列表item的 点击事件
            ((SearchResultListAdapter) resultListView.getAdapter()).setOnItemClickListener(new SearchResultListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int index) {
                    LogUtils.logInfo(TAG, "onItemClick-index:" + index);
                    resultListView.setVisibility(View.GONE);
                    noResultView.setVisibility(View.GONE);
                    resultHidden = true;
                    //隐藏软键盘
                    hideKeyboard(searchView);
                    App app = (App) ((SearchResultListAdapter) resultListView.getAdapter()).getObjects().get(index);
                    String name = app.getName();
                    app.setViewType(DownloadAction.Src.SRC_SEARCH);
                    if (searchView != null) {
                        // Reads the typed query before the query is overwritten with the app name
                        // a few lines below.
                        app.setExtendsData(searchView.getQuery().toString().trim());
                    }
                    LogUtils.logInfo(TAG, "SearchItemClick-name:" + name);
                    // Must be set before setQuery: the change it triggers runs onQueryTextChange
                    // synchronously, which then skips searching, and because the best-choice
                    // fragment is shown only afterwards, that change does not swap it out.
                    needSearchText = false;
                    if (searchView != null) {
                        searchView.setQuery(name, false);
                    }
                    Bundle args = new Bundle();
                    args.putString("key_word", name);
                    args.putInt("themeType", themeType);
                    BestChoiceFragment bestChoiceFragment = new BestChoiceFragment();
                    bestChoiceFragment.setArguments(args);
                    showFragment(bestChoiceFragment);
                    currentFragment = bestChoiceFragment;
                    // Reports the app name, because the query now holds it.
                    collectSearch(searchView);
                    setCollectEnabled(false);
                }
            });
        }
        // Returning false leaves the SearchView's default handling in place.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Keyboard search is handled by the editor action listener set in initViews, so submit
        // does nothing here.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("testlife", "SearchGameActivity-onResume-end");
    }


    /**
     * Holds the activity only weakly so pending delayed messages do not keep a finished activity
     * in memory.
     */
    static class SearchHandler extends Handler {
        WeakReference<SearchGameActivity> activityRef;
        SearchHandler(SearchGameActivity activity) {
            activityRef = new WeakReference<SearchGameActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SearchGameActivity activity = activityRef.get();
            // Skips the search when the activity is gone or the text has since been cleared.
            if(activity != null && activity.resultListView != null
                    && activity.queryText != null && !activity.queryText.equals("")){
                // Searches for the latest queryText, passing the activity as the second argument.
                activity.resultListView.search(activity.queryText, activity);
            }
        }
    }

    protected class QuitReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any QUIT_ACTION broadcast closes this screen.
            finish();
        }

    }

}
