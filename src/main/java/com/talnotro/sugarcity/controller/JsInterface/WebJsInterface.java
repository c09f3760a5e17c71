/*
 * Bridge object whose @JavascriptInterface methods are callable from a web page's JavaScript.
 * Calls from the page open native screens through the constructor's activity, send "WEB_ACTION"
 * broadcasts, file exposure reports, and return device info or download state as JSON strings.
 * JSON arguments are parsed with LoganSquare, and a parse IOException is thrown back to the
 * caller. The activity is used both to launch screens and to finish itself. LoadingCallback is
 * used only by hideLoading, and download status goes through the shared StatusQuery singleton.
 */
package com.talnotro.sugarcity.controller.JsInterface;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import ape.datacollect.action.AdsAction;
import ape.datacollect.action.DownloadAction;
import ape.datacollect.action.ViewAction;
import ape.datacollect.device.DeviceId;
import ape.game.download.DownloadManager;

import com.alibaba.fastjson.JSON;
import com.bluelinelabs.logansquare.LoganSquare;
import java.io.IOException;
import com.talnotro.sugarcity.common.AppLog;
import com.talnotro.sugarcity.common.utils.Utils;
import com.talnotro.sugarcity.controller.MyGames.MyGamesHelper;
import com.talnotro.sugarcity.controller.download.TaskBuilder;
import com.talnotro.sugarcity.controller.jump.ColumnJumper;
import com.talnotro.sugarcity.h5Model.Ads;
import com.talnotro.sugarcity.h5Model.App;
import com.talnotro.sugarcity.h5Model.Category;
import com.talnotro.sugarcity.h5Model.Column;
import com.talnotro.sugarcity.view.activity.AppListActivity;
import com.talnotro.sugarcity.view.activity.GameDetailsActivity;
import com.talnotro.sugarcity.view.activity.H5Activity;
import com.talnotro.sugarcity.view.activity.MainActivity;
import com.talnotro.sugarcity.view.activity.NewAppListActivity;
import com.talnotro.sugarcity.view.activity.PopularAppListActivity;
import com.talnotro.sugarcity.view.activity.SearchGameActivity;
import com.talnotro.sugarcity.view.activity.WebViewActivity;

import java.util.HashMap;
import java.util.Map;

public class WebJsInterface {

    private static final String TAG = WebJsInterface.class.getName();
    private LoadingCallback loadingCallback;
    private Activity activity;

    public WebJsInterface(Activity activity, LoadingCallback loadingCallback){
        this.activity = activity;
        this.loadingCallback = loadingCallback;
    }

    @JavascriptInterface
    public void hideLoading(){
        Log.i(TAG, "==<hideLoading>==");
        loadingCallback.hide();
    }

    @JavascriptInterface
    public void closeWebView() {
        Log.i(TAG,"payment[closeWebView]");
        activity.finish();
    }

    @JavascriptInterface
    public void goMeFragment() {
        AppLog.debug(TAG, "==goMeFragment==");
        Intent intent = new Intent();
        intent.setAction("WEB_ACTION");
        intent.putExtra("name_web_action", "WEB_GO_ME_ACTION");
        activity.sendBroadcast(intent);
        activity.finish();
    }

    @JavascriptInterface
    public void goDiscoverFragment() {
        AppLog.debug(TAG, "==goDiscoverFragment==");
        Intent intent = new Intent();
        intent.setAction("WEB_ACTION");
        intent.putExtra("name_web_action", "WEB_GO_DISCOVER_ACTION");
        activity.sendBroadcast(intent);
        activity.finish();
    }

    @JavascriptInterface
    public void goBannerDetail(String jsonString) throws IOException {
        AppLog.debug(TAG, "<goBannerDetail> jsonString:" + jsonString);
        Ads ads = LoganSquare.parse(jsonString, Ads.class);
        Intent adsIntent = buildAdsIntent(activity, ads);
        // A jump type that is unknown or unparsable leaves the intent with neither a component nor
        // an action, so nothing is launched.
        if (adsIntent.getComponent() != null || adsIntent.getAction() != null)
            activity.startActivity(adsIntent);
    }
    @JavascriptInterface
    public void goGameDetail(String jsonString) throws IOException {
        AppLog.debug(TAG, "<goGameDetail> jsonString:" + jsonString);
        App app = LoganSquare.parse(jsonString, App.class);
        if (app != null) {

            // When isGoogleObtained is true, details open only if the host is MainActivity; any
            // other host does nothing. Otherwise GameDetailsActivity starts with the app under
            // "appdeatails", a key the receiving screen must spell the same way.
            if (Utils.isGoogleObtained(activity, app)) {
                if (activity instanceof MainActivity)
                    ((MainActivity)activity).openAppDetails(app);
            } else {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("appdeatails", app);
                bundle.putInt("THEME_TYPE", 0);
                intent.putExtras(bundle);
                intent.setClass(activity, GameDetailsActivity.class);
                activity.startActivity(intent);
            }
        } else {
            // Reached when the JSON parses to null.
            Toast.makeText(activity, "information error", Toast.LENGTH_SHORT).show();
        }
    }

    @JavascriptInterface
    public void goColDetail(String jsonString) throws IOException {
        AppLog.debug(TAG, "<goDetail> jsonString:" + jsonString);
        Column column = LoganSquare.parse(jsonString, Column.class);
        Intent colIntent = ColumnJumper.createJumpIntent(activity, column);
        // Same launch guard as goBannerDetail: ColumnJumper may return an intent with no target,
        // and such an intent is skipped.
        if (colIntent.getComponent() != null || colIntent.getAction() != null)
            activity.startActivity(colIntent);
    }

    @JavascriptInterface
    public void goQuickEntry(String jsonString) throws IOException {
        AppLog.debug(TAG, "<goQuickEntry> jsonString:" + jsonString);
        // Passes the parsed category to startCategoryShortcut, which reads its name and needs it
        // to be non-null.
        Category category = LoganSquare.parse(jsonString, Category.class);
        startCategoryShortcut(category);
    }

    @JavascriptInterface
    public void goMoreGame(String categoryId,String categoryName) {
        AppLog.debug(TAG, "<goMoreGame> categoryId:" + categoryId + "  categoryName:" + categoryName);
        // Opens AppListActivity with the same extra keys that buildAdsIntent's jump type 3 uses,
        // plus THEME_FROM 0.
        Bundle bundle = new Bundle();
        bundle.putString("ID", categoryId);
        bundle.putString("NAME", categoryName);
        bundle.putInt("THEME_FROM", 0);
        bundle.putInt("THEME_TYPE", 0);
        bundle.putInt("THEME_STYLE", 1);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(activity, AppListActivity.class);
        activity.startActivity(intent);
    }

    @JavascriptInterface
    public void goMyGame() {
        AppLog.debug(TAG, "<goMyGame> begin");
        // MyGamesHelper picks the destination from install state.
        MyGamesHelper.navigateByInstallState(activity);
    }

    @JavascriptInterface
    public void goSearchGame() {
        AppLog.debug(TAG, "<goSearchGame> begin");
        Intent intent = new Intent(activity, SearchGameActivity.class);
        activity.startActivity(intent);
    }

    @JavascriptInterface
    public void sendGameReports(String appId, String categoryId, String packageName) {
        Log.i(TAG, "<sendGameReports> appId:" + appId);
        Log.i(TAG, "<sendGameReports> categoryId:" + categoryId);
        Log.i(TAG, "<sendGameReports> packageName:" + packageName);

        // Files an "exposure" view report for one game, tagged with the saved country from the
        // application context.
        ViewAction action = new ViewAction();
        action.setGameId(appId);
        action.setGameChannelId(categoryId);
        action.setGamePackage(packageName);
        action.setViewType("exposure");
        action.setCountryId(Utils.getSavedCountry(DownloadManager.getApplicationContext()));
        action.sendAction();
    }

    @JavascriptInterface
    public void sendAdsReports(String adsId) {
        Log.i(TAG, "<sendAdsReports> adsId:" + adsId);
        AdsAction action = new AdsAction(adsId);
        // Reports an exposure, not a click, at location "2", the same location value
        // buildAdsIntent puts in "ads_location".
        action.setIsClick(Boolean.FALSE.toString());
        action.setCountryId(Utils.getSavedCountry(DownloadManager.getApplicationContext()));
        action.setExposureLoc("2");
        action.sendAction();
    }

    @JavascriptInterface
    public void setCache(String jsonString) {
        // Only logs the JSON; nothing is stored.
        AppLog.debug(TAG, "<setCache> jsonString:" + jsonString);
    }

    @JavascriptInterface
    public String getDeviceInfo() {
        Map<String, String> map = new HashMap<String, String>();
        String imei = DeviceId.getImei(activity.getApplicationContext());
        String model = Utils.getDeviceModel();
        String vendor = Utils.getInstallSource(activity.getApplicationContext());

        // TextUtils.isEmpty is true for null too, so missing values drop their key; with no IMEI
        // the result is just {"model":…,"vendor":…}.
        if (!TextUtils.isEmpty(imei))
            map.put("imei", imei);
        if (!TextUtils.isEmpty(model))
            map.put("model", model);
        if (!TextUtils.isEmpty(vendor))
            map.put("vendor", vendor);

        Log.d(TAG, "getDeviceInfo===>" + JSON.toJSONString(map));
        // The map is serialized a second time for the return value, so the logged and returned
        // strings match.
        return JSON.toJSONString(map);
    }

    @JavascriptInterface
    public void ToastMessage(String msg){
        Log.d(TAG, "ToastMessage===>" + msg);
        // Shows the page's text as a short native toast.
        Toast.makeText(activity,msg,Toast.LENGTH_SHORT).show();
    }

    @JavascriptInterface
    public void onGameClick(String jsonString) throws IOException {
        Log.i(TAG, "<onGameClick> jsonString:" + jsonString);
        App app = LoganSquare.parse(jsonString, App.class);
        if (app != null) {
            // Same Google check as goGameDetail. Otherwise the game is not opened: a TaskBuilder
            // builds a download task for it and performs its click action. A null parse result
            // does nothing.
            if (Utils.isGoogleObtained(activity, app)) {
                if (activity instanceof MainActivity)
                    ((MainActivity)activity).openAppDetails(app);
            } else {
                TaskBuilder builder = new TaskBuilder(activity);
                builder.buildDownloadTask(app);
                builder.onClick();
            }
        }
    }



    @JavascriptInterface
    public String getGameDownStatus(final String appId, final String pkgName){
        // Delegates to the singleton, so every bridge instance shares one 500 ms status cache.
        return StatusQuery.getInstance().getGameDownStatus(appId, pkgName);
    }

    /**
     * 根据广告的跳转类型构建跳转Intent
     */
    private Intent buildAdsIntent(Context ctx, Ads adsInfo) {
        // The ads id and location "2" are set before the switch, so they are present whatever the
        // jump type.
        Intent intent = new Intent();
        intent.putExtra("adsId", adsInfo.getAdsid());
        intent.putExtra("ads_location", "2");
        try {
            // A null or non-numeric jump type throws NumberFormatException, which the catch
            // swallows; the intent then has only extras and no target.
            switch (Integer.parseInt(adsInfo.getJumpType())) {
                case 1:
                    String openType = "WEBVIEW";
                    if ("WEBVIEW".equals(openType)) {
                        intent.setClass(ctx, WebViewActivity.class);
                        intent.putExtra("extra_url", adsInfo.getJumpPoint());
                        intent.putExtra("extra_name", adsInfo.getName());
                    } else {
                        Uri uri = Uri.parse(adsInfo.getJumpPoint());
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(uri);
                    }
                    break;
                case 2:
                    // Jump type 2 builds a minimal App holding only the id from jumpPoint, marked
                    // as coming from ads with the ads id as extra data, and flags the details
                    // screen as a banner jump.
                    App app = new App();
                    app.setAppId(adsInfo.getJumpPoint());
                    app.setViewType(DownloadAction.Src.SRC_ADS);
                    app.setExtendsData(adsInfo.getAdsid());

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("appdeatails", app);
                    bundle.putBoolean("isBannerJump", true);
                    bundle.putString("ads_location", "2");
                    intent.putExtras(bundle);
                    intent.setClass(ctx, GameDetailsActivity.class);
                    break;
                case 3:
                    // Jump type 3 treats jumpPoint as a category id and opens the app list with
                    // it.
                    String id = adsInfo.getJumpPoint();
                    String name = adsInfo.getName();
                    intent.setClass(ctx, AppListActivity.class);
                    intent.putExtra("ID", id);
                    intent.putExtra("NAME", name);
                    intent.putExtra("THEME_TYPE", 0);
                    intent.putExtra("THEME_STYLE", 1);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return intent;
    }

    public void startCategoryShortcut(final Category category) {
        Log.i(TAG, "<startShortCut> category:" + category.getName());
        Bundle bundle = new Bundle();
        bundle.putString("ID", category.getCatId());
        bundle.putString("NAME", category.getName());
        bundle.putInt("THEME_TYPE", 0);
        bundle.putInt("THEME_STYLE", 1);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        // gameType "01" wins over ordby: a category with gameType "01" and ordby 2 opens
        // H5Activity. Otherwise ordby 1 opens the new list, ordby 2 the popular list, and any
        // other value the general AppListActivity.
        if (category.getGameType() != null && category.getGameType().equals("01"))
            intent.setClass(activity, H5Activity.class);
        else if (category.getOrdby() == 1)
            intent.setClass(activity, NewAppListActivity.class);
        else if(category.getOrdby() == 2)
            intent.setClass(activity, PopularAppListActivity.class);
        else
            intent.setClass(activity, AppListActivity.class);
        activity.startActivity(intent);
    }

    /** The page hands its HTML over when it has loaded (the web screens' page client); it is logged. */
    @JavascriptInterface
    public void showSource(String html) {
        Log.d(TAG, "showSource: " + html);
    }
}
