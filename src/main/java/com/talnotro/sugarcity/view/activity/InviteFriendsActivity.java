/*
 * Shows the user's invite code, remaining invite uses and reward tip, and lets them share an
 * invite message through another app. Each onResume first fills the views from values cached in
 * the "UFOGAMES" preferences (initViews), then starts two server requests. loadInviteCode
 * refreshes the code and counts. loadInviteAwards fetches one config value and then chains into
 * loadSugarRewards, which fills the tip with both values. Every successful response is written
 * back to the same preferences, so the next initViews shows it before the network answers.
 * Real-name validation in GameSdk decides whether the code is shown, sharing is enabled and the
 * counts appear.
 */
package com.talnotro.sugarcity.view.activity;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.talnotro.loginsdk.GameSdk;
import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.base.event.OnFinishSelectEvent;
import com.talnotro.sugarcity.base.event.OnFinishSelectEventListener;
import com.talnotro.sugarcity.common.endpoints.ApiEndpoints;
import com.talnotro.sugarcity.common.task.TaskHandle;
import com.talnotro.sugarcity.common.utils.NetworkUtils;
import com.talnotro.sugarcity.common.utils.Utils;
import com.talnotro.sugarcity.common.view.base.BaseActivity;
import com.talnotro.sugarcity.model.activity.Points;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class InviteFriendsActivity extends BaseActivity
        implements SwipeRefreshLayout.OnRefreshListener , View.OnClickListener {

    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set true after the first invite-code response with code "0" and never reset in this class,
     * so pull-to-refresh only sends a request until one load has succeeded.
     */
    private boolean inviteCodeLoaded=false;
    private TextView userInviteCodeView;
    private TextView downloadAddressView;
    private TextView cheatsView;
    private TextView remainingTimesView;
    private TextView awardsTipsView;
    private TextView inviteFlagView;
    private Context activityContext;
    /**
     * Handle for the config requests; loadInviteAwards cancels it before reuse, and
     * loadSugarRewards then overwrites it from inside that request's callback.
     */
    private TaskHandle sugarRequest;
    private TaskHandle inviteCodeRequest;
    /**
     * Replaced from GameSdk user info on every share click and added to a fixed base to build the
     * number in the invite text; 1200 only applies if that lookup never ran.
     */
    private long serverOffset = 1200;
    /**
     * Assigned in onCreate and placed after the download-address label in the shared text.
     */
    private String shareUrl;
    private Context applicationContext;


    /**
     * Preferred share targets, highest priority first; prioritizeIntents moves matching chooser
     * entries to the front in this order. The repeated last entry finds nothing on its second
     * pass, because the first pass already removed its matches.
     */
    private static final String[] shareAppPackages = new String[] {
            "com.android.mms",              //MMS短信
            "com.facebook.orca",            //Messager
            "com.whatsapp",                 //WhatsApp
            "com.skype.raider",             //skype
            "com.skype.rover",              //skype
            "app.zenly.locator",            //zenly
            "com.tencent.mm",               //微信
            "xxx.dm",
            "com.twitter.android",          //twitter
            "com.android.email",            //email
            "jp.naver.line.android",        //Line
            "com.facebook.katana",          //facebook
            "com.google.android.gm",        //  Gmail
            "com.google.android.talk",      //G HangoutS;
            "com.instagram.android",        //instagram
            "com.linkedin.android",         //领英
            "com.linkedin.android"          //领英
    };

    /**
     * lst and intents are parallel lists: lst[i] is the package of intents[i]. Matches are removed
     * from both, so both arguments are changed. Preferred intents come first in array order,
     * followed by the unmatched ones in query order. Example: lst [x, com.whatsapp,
     * com.android.mms] with intents [X, W, M] gives [M, W, X], because MMS comes before WhatsApp
     * in the array.
     */
    private List<Intent> prioritizeIntents(List<String> lst, List<Intent> intents) {
        List<Intent> rtlist=new ArrayList<>();
        List<String> shareAppList  = Arrays.asList(shareAppPackages);
        Intent item;
        for(int i = 0; i < shareAppList.size(); i  ++) {
            String app = shareAppList.get(i);
            // A while rather than an if, because one package can expose several share activities,
            // and each one appears as its own entry in lst.
            while(lst.contains(app)) {
                int j = lst.indexOf(app);
                if(j >= 0 && lst.size() > j && intents.size() > j) {
                    lst.remove(j);
                    item = intents.remove(j);
                    rtlist.add(item);
                }
            }
        }
        rtlist.addAll(intents);

        return rtlist;
    }

    /**
     * Requests config "SUGAR"/"01". On code "0" it caches the data under INVITE_FRIENDS_SUGAR and
     * rewrites the tip from it and the awards value passed in by loadInviteAwards. Unparsable
     * JSON, a null object or any other code returns quietly, so the tip keeps the cached text from
     * initViews.
     */
    private void loadSugarRewards(final String awards){
        sugarRequest = new Points(applicationContext,Integer.class).loadConfig("SUGAR", "01",
                new OnFinishSelectEventListener() {
                    @Override
                    public void onFinishSelectEvent(OnFinishSelectEvent ev) {
                        String resultJson = ev.xml;
                        JSONObject resultObject;
                        try{
                            resultObject = JSONObject.parseObject(resultJson);
                            if(resultObject == null) return;
                        }catch(Exception e){
                            return;
                        }

                        String resultCode = resultObject.getString("code");
                        String rewardsData;
                        if(resultCode != null && resultCode.equals("0")){
                            rewardsData = resultObject.getString("data");
                            Utils.setPrefString(activityContext,"UFOGAMES","INVITE_FRIENDS_SUGAR",rewardsData);
                            String awardString = activityContext.getResources().getText(R.string.invite_awards).toString();
                            // Placeholder order matches initViews: the sugar value first, then the
                            // award value.
                            awardsTipsView.setText(String.format(awardString,rewardsData,awards));
                        }
                    }
                });
    }

    /**
     * Builds one explicit ACTION_SEND text/plain intent per activity that can receive text, each
     * carrying shareText and pinned to that package and class. It orders them with
     * prioritizeIntents and opens a chooser. If no activity matches, nothing is shown at all.
     */
    private void shareInviteText(String shareText) {
        List<ResolveInfo> resInfo;
        Intent shareSendIntent = new Intent(Intent.ACTION_SEND);
        shareSendIntent.setType("text/plain");

        // 获取可以发送文本的activity组件信息
        resInfo = getPackageManager().queryIntentActivities(
                shareSendIntent,
                PackageManager.MATCH_DEFAULT_ONLY);

        if (!resInfo.isEmpty()) {
            List<Intent> targetedShareIntents = new ArrayList();
            List<String> lst = new ArrayList<String>();
            for (ResolveInfo info : resInfo) {
                final Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                final ActivityInfo ai = info.activityInfo;
                intent.putExtra(Intent.EXTRA_TEXT, shareText);
                intent.setPackage(ai.packageName);
                // Kept index-aligned with targetedShareIntents, because prioritizeIntents relies
                // on matching positions.
                lst.add(ai.packageName);
                intent.setClassName(ai.packageName, ai.name);
                targetedShareIntents.add(intent);
            }
            Intent chooserIntent = null;
            targetedShareIntents = prioritizeIntents(lst, targetedShareIntents);

            if (Build.VERSION.SDK_INT < 23) {
                // Below API 23 the last target becomes the chooser's main intent
                if(targetedShareIntents.size() > 0) {
                    // Removing the last entry means the main intent is not listed a second time in
                    // EXTRA_INITIAL_INTENTS below.
                    chooserIntent = Intent.createChooser(targetedShareIntents.remove(targetedShareIntents.size()-1),
                            activityContext.getString(R.string.share_list));
                }
            } else {
                // From API 23 the target is an empty Intent, so the ordered explicit intents in
                // EXTRA_INITIAL_INTENTS supply the entries.
                chooserIntent = Intent.createChooser(new Intent(),
                        activityContext.getString(R.string.share_list));
            }
            if(chooserIntent != null) {
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
                try{
                    startActivity(chooserIntent);
                }catch (ActivityNotFoundException e) {
                    Toast.makeText(this, "Can't find share component to share", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Fetches the invite code, remaining uses and total invites for the current GameSdk session,
     * caches all three and updates the views. The request sends whatever getSid returns.
     */
    private void loadInviteCode() {
        // Cancels an earlier request so that repeated onResume calls, or the sid-refresh retry,
        // leave only one request in flight.
        if ( inviteCodeRequest != null ) {
            inviteCodeRequest.cancel();
        }
        inviteCodeRequest = new Points(applicationContext,Integer.class).loadShareCode(GameSdk.getInstance().getSid(),
                new OnFinishSelectEventListener() {
                    @Override
                    public void onFinishSelectEvent(OnFinishSelectEvent ev) {
                        // The spinner is cleared on every response. A network error then does
                        // nothing more, and the views keep their cached values.
                        hideRefresh();
                        if(ev.networkError) {
                        } else if(ev.sidExpired) { //isSidRefresh
                            // Retries only when the SDK reports that the sid was refreshed; any
                            // other expired-sid outcome just returns without updating the views.
                            if("refresh sid success".equals(ev.message)) {
                                loadInviteCode();
                            }
                            Log.d("getInviteCode","isSidRefresh true,return");
                            return;
                        } else {
                            JSONObject resultObject;
                            try{
                                resultObject = JSONObject.parseObject(ev.xml);
                                if(resultObject == null) return;
                            }catch(Exception e){
                                return;
                            }

                            String resultCode = resultObject.getString("code");
                            if(resultCode != null && resultCode.equals("0")) {
                                // Set before "datas" is inspected, so a code-"0" reply with no
                                // usable data still stops onRefresh from reloading.
                                inviteCodeLoaded = true;
                                JSONArray resultArray = resultObject.getJSONArray("datas");
                                if(resultArray != null){
                                    JSONArray jsonArray = JSON.parseArray(resultArray.toJSONString());
                                    if (jsonArray != null){
                                        try{

                                            // All three values are read before any is cached. A
                                            // missing key throws on toString and is caught below,
                                            // so the preferences and views are left untouched
                                            // rather than partly updated.
                                            String userInviteCode = jsonArray.getJSONObject(0).get("MY_INVITE_CODE").toString();
                                            String remainingTimes = jsonArray.getJSONObject(0).get("USE_CNT").toString();
                                            String totalInvite = jsonArray.getJSONObject(0).get("totalInvite").toString();
                                            Utils.setPrefString(activityContext, "UFOGAMES", "MY_INVITE_CODE", userInviteCode);
                                            Utils.setPrefString(activityContext, "UFOGAMES", "USE_CNT", remainingTimes);
                                            Utils.setPrefString(activityContext, "UFOGAMES", "TOTAL_INVITE", totalInvite);


                                            // The code is cached regardless, but it is displayed
                                            // only when non-empty and the user is validated;
                                            // otherwise the placeholder is shown.
                                            if (!TextUtils.isEmpty(userInviteCode) && GameSdk.getInstance().isRealNameValidation(activityContext))
                                                userInviteCodeView.setText(userInviteCode);
                                            else
                                                userInviteCodeView.setText("??????");
                                            Log.d("getInviteCode","total invite "+totalInvite);
                                            if (GameSdk.getInstance().isRealNameValidation(activityContext)) {

                                                // Same threshold of 100 as initViews. For example,
                                                // totalInvite "120" shows remain_success_time with
                                                // 120 and hides the tips, while "37" shows
                                                // remain_times with USE_CNT. A non-numeric value
                                                // throws and lands in the catch below.
                                                if (!TextUtils.isEmpty(totalInvite) && Integer.parseInt(totalInvite) >= 100) {
                                                    String successTime=activityContext.getResources().getText(R.string.remain_success_time).toString();
                                                    remainingTimesView.setText(String.format(successTime,totalInvite));
                                                    awardsTipsView.setVisibility(View.GONE);
                                                    inviteFlagView.setVisibility(View.GONE);

                                                }else {

                                                    String remainingTime=activityContext.getResources().getText(R.string.remain_times).toString();
                                                    remainingTimesView.setText(String.format(remainingTime,remainingTimes));
                                                    awardsTipsView.setVisibility(View.VISIBLE);
                                                    inviteFlagView.setVisibility(View.VISIBLE);

                                                }
                                            } else {
                                                // Only the text and visibility are set here; the
                                                // highlight color and the authentication click
                                                // listener for this state come from initViews.
                                                remainingTimesView.setText(activityContext.getResources().getText(R.string.need_realname_author));
                                                awardsTipsView.setVisibility(View.GONE);
                                                inviteFlagView.setVisibility(View.GONE);

                                            }
                                        }catch (Exception e){
                                            Log.d("getInviteCode","get failed");
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Requests config "GUO_RATIO"/"02", caches the data under INVITE_FRIENDS_AWARED, then passes
     * it to loadSugarRewards. The tip is therefore refreshed only when both requests succeed, and
     * the second request starts only after the first has returned.
     */
    private void loadInviteAwards() {

        if ( sugarRequest != null ) {
            sugarRequest.cancel();
        }
        sugarRequest = new Points(applicationContext,Integer.class).loadConfig("GUO_RATIO", "02",
                new OnFinishSelectEventListener() {
                    @Override
                    public void onFinishSelectEvent(OnFinishSelectEvent ev) {
                        String resultJson = ev.xml;
                        JSONObject resultObject;
                        try{
                            resultObject = JSONObject.parseObject(resultJson);
                            if(resultObject == null) return;
                        }catch(Exception e){
                            return;
                        }

                        String resultCode = resultObject.getString("code");
                        String rewardsData;
                        if(resultCode != null && resultCode.equals("0")){
                            rewardsData = resultObject.getString("data");
                            Utils.setPrefString(activityContext,"UFOGAMES","INVITE_FRIENDS_AWARED",rewardsData);
                            loadSugarRewards(rewardsData);
                        }
                    }
                });
    }

    /**
     * Runs on every onResume, on views inflated once in onCreate. It binds listeners and shows
     * cached preference values: the tip defaults to award "1" and sugar "0.5", and the code and
     * counts default to empty strings until a load has succeeded.
     */
    private void initViews(){

        swipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.invite_friends_swipe);
        swipeRefreshLayout.setColorSchemeResources(R.color.tab_featured_color);
        swipeRefreshLayout.setOnRefreshListener(this);

        TextView shareTextView = (TextView)findViewById(R.id.share_tv);
        shareTextView.setOnClickListener(this);



        userInviteCodeView = (TextView)findViewById(R.id.user_invite_code_tv);
        String userInviteCode = Utils.getPrefString(activityContext, "UFOGAMES", "MY_INVITE_CODE", "");
        if(GameSdk.getInstance().isRealNameValidation(activityContext)) {

            userInviteCodeView.setText(userInviteCode);
            // setClickable must come after setOnClickListener, because attaching a listener makes
            // a view clickable; in the other branch the reverse order would re-enable the disabled
            // share button.
            shareTextView.setClickable(true);
            shareTextView.setBackground(activityContext.getResources().getDrawable(R.drawable.turnout_token_bg));

        }else {

            userInviteCodeView.setText("??????");
            shareTextView.setClickable(false);
            shareTextView.setBackground(activityContext.getResources().getDrawable(R.drawable.turnout_token_bg_disadble));

        }


        downloadAddressView = (TextView)findViewById(R.id.download_address_tv);
        downloadAddressView.setOnClickListener(this);

        cheatsView = (TextView)findViewById(R.id.invite_cheats);
        cheatsView.setOnClickListener(this);
        // Adds the underline flag to the existing paint flags.
        cheatsView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);


        awardsTipsView = (TextView)findViewById(R.id.user_invite_tips_tv);
        inviteFlagView=(TextView)findViewById(R.id.invite_flag);
        String awards = Utils.getPrefString(activityContext, "UFOGAMES", "INVITE_FRIENDS_AWARED", "1");
        String rewards = Utils.getPrefString(activityContext, "UFOGAMES", "INVITE_FRIENDS_SUGAR", "0.5");
        awardsTipsView.setText(String.format(activityContext.getResources().getText(R.string.invite_awards).toString(),rewards,awards));

        remainingTimesView = (TextView)findViewById(R.id.user_remaining_times_tv);
        String remainingTimes = Utils.getPrefString(activityContext, "UFOGAMES", "USE_CNT", "");
        String userTotalInvite=Utils.getPrefString(activityContext, "UFOGAMES", "TOTAL_INVITE", "");

        if (GameSdk.getInstance().isRealNameValidation(activityContext)) {

            remainingTimesView.setTextColor(0x66000000);
            // Views survive across onResume, so this also disables the authentication listener
            // that an earlier non-validated pass may have attached.
            remainingTimesView.setClickable(false);
            // Same threshold as loadInviteCode, applied to the cached total, so the screen looks
            // the same before and after the network reply.
            if (!TextUtils.isEmpty(userTotalInvite) && Integer.parseInt(userTotalInvite) >= 100) {
                String successTime=activityContext.getResources().getText(R.string.remain_success_time).toString();
                remainingTimesView.setText(String.format(successTime,userTotalInvite));
                awardsTipsView.setVisibility(View.GONE);
                inviteFlagView.setVisibility(View.GONE);

            }else {

                String remainingTime=activityContext.getResources().getText(R.string.remain_times).toString();
                remainingTimesView.setText(String.format(remainingTime,remainingTimes));
                awardsTipsView.setVisibility(View.VISIBLE);
                inviteFlagView.setVisibility(View.VISIBLE);

            }
      } else {

            remainingTimesView.setText(activityContext.getResources().getText(R.string.need_realname_author));
            remainingTimesView.setTextColor(0xFFD7226A);
            remainingTimesView.setClickable(true);
            awardsTipsView.setVisibility(View.GONE);
            inviteFlagView.setVisibility(View.GONE);
            // Tapping the notice opens AuthenticationActivity; when the user returns, onResume
            // runs initViews again and re-evaluates validation.
            remainingTimesView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Skips navigation while the UI exerciser monkey is driving the app.
                    if (!ActivityManager.isUserAMonkey()) {
                        Intent intent = new Intent(InviteFriendsActivity.this, AuthenticationActivity.class);
                        startActivity(intent);
                    }
                }
            });

        }
    }

    /**
     * Called once from onCreate; the return panel is handled in onClick.
     */
    private void initToolbar() {
        LinearLayout mToolbarPanel = (LinearLayout) this.findViewById(R.id.toolbar_return_ll);
        mToolbarPanel.setOnClickListener(this);

        TextView mTitleView = (TextView) findViewById(R.id.toolbar_title_tv);
        mTitleView.setText(R.string.invite_friends_title);
    }

    private void hideRefresh(){
        if ( swipeRefreshLayout != null ) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    private void showRefresh(){
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(true);
        }
    }

    /**
     * Shows the spinner first. It is hidden at once when offline or already loaded, and otherwise
     * by the loadInviteCode callback.
     */
    @Override
    public void onRefresh() {
        showRefresh();
        if ( NetworkUtils.isNetworkConnected(applicationContext) ) {
            if ( inviteCodeLoaded){
                hideRefresh();
            } else {
                loadInviteCode();
            }
        } else {
            hideRefresh();
        }
    }

    @Override
    protected void onNetworkStateChanged(boolean isConnected) {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.toolbar_return_ll: {
                this.finish();
                break;
            }
            case R.id.share_tv:{

                // The shared text is: invite_info formatted with base plus offset (with the
                // default offset, 15800 + 1200 gives "17000"), then the download label and
                // shareUrl, then the code label and the displayed code, joined with CRLF.
                long defaultServerTime=15800;

                    serverOffset=GameSdk.getInstance().getUserInfo(activityContext).getOffset();


                String url=String.valueOf(defaultServerTime+serverOffset);
                String tip=String.format(getResources().getString(R.string.invite_info),url);
                StringBuilder partTwo=new StringBuilder(tip).append("\r\n");
                StringBuilder partFour=new StringBuilder(getResources().getString(R.string.share_text_code));
                // Takes the code from the view rather than from preferences, so it matches what
                // the user sees.
                partFour=partFour.append(userInviteCodeView.getText());
                StringBuilder partThree=new StringBuilder(getResources().getString(R.string.share_text_download_addr));
                partThree=partThree.append(shareUrl);
                partTwo=partTwo.append(partThree).append("\r\n").append(partFour);
                shareInviteText(partTwo.toString());
                break;
            }
            case R.id.download_address_tv:{
                // Opens the download page in a browser app; if no app can handle it, the exception
                // becomes a toast.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                String url = "https://app.example/share/";
                intent.setData(Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(applicationContext,R.string.no_weblink_apps_tips, Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case R.id.invite_cheats:{
                // Opens WebViewActivity with a title and URL extra. With no break, control
                // continues into default, which does nothing.
                if (!ActivityManager.isUserAMonkey()) {
                    Intent intent = new Intent();
                    intent.putExtra("extra_name", activityContext.getResources().getString(R.string.home_top_info_secret));
                    intent.putExtra("extra_url", ApiEndpoints.cheatsYqlUrl);
                    intent.setClass(activityContext, WebViewActivity.class);
                    activityContext.startActivity(intent);
                }
            }
            default:break;
        }
    }

    /**
     * Only inflates the layout, stores both contexts, sets shareUrl and sets up the toolbar. Views
     * and requests are handled in onResume, so every return to the screen reloads.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityContext = this;
        this.applicationContext = this.getApplicationContext();
        setContentView(R.layout.activity_invite_friends);

        shareUrl=("https://app.example/share/index.html");
        this.initToolbar();
    }

    /**
     * Cancels both pending requests and drops their handles.
     */
    @Override
    public void onDestroy(){
        super.onDestroy();

        if ( sugarRequest != null ) {
            sugarRequest.cancel();
            sugarRequest = null;
        }
        if ( inviteCodeRequest != null ) {
            inviteCodeRequest.cancel();
            inviteCodeRequest = null;
        }
    }

    @Override
    public void onResume(){
        super.onResume();

        // Must run before the loads, because their callbacks write to view fields that initViews
        // assigns.
        initViews();

        loadInviteCode();

        loadInviteAwards();
    }

}
