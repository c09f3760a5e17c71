/*
 * Holds the absolute URLs the app calls, each made by joining a relative path onto one of three
 * bases: apiBase for service calls, webBase for the cheats pages and smartBase for the lottery
 * page. The URLs are public static mutable fields, so callers get whatever value is current when
 * they read one. Field initializers build each URL once, at class initialization, from the
 * production bases. switchEnvironment then picks new bases by mode, rebuilds each URL from them
 * and passes the chosen base and debug settings to the GameSdk singleton.
 */
package com.talnotro.sugarcity.common.endpoints;

import com.talnotro.sugarcity.common.Logger;
import com.talnotro.loginsdk.GameSdk;

public class ApiEndpoints {

    /**
     * Private, so only switchEnvironment changes it; reassigning it does not by itself update any
     * URL already built from it.
     */
    private static String apiBase = "https://main.service.example/SugarCity/";
    private static String webBase = "https://main.service.example/";
    /**
     * Unlike the other two bases this one is public, so outside code can overwrite it, but that
     * does not rebuild lotteryUrl.
     */
    public static String smartBase = "https://main.service.example/Smart/";

    /**
     * Not built from any base; switchEnvironment resets it to this same value in both modes.
     */
    public static String gcTestHost = "http://qa.partner.example:5001";

    /**
     * Each base ends with a slash and each path starts without one, so plain concatenation gives a
     * well-formed URL: the production base ending in /SugarCity/ plus ads/getAdsInfo gives
     * .../SugarCity/ads/getAdsInfo.
     */
    public static String adsInfoUrl = apiBase + "ads/getAdsInfo";

    public static String appInfoUrl = apiBase + "ads/getAppInfo";
    public static String appListUrl = apiBase + "ads/getAppListInfo";

    public static String catalogApksUrl = apiBase + "api/catalog/getCatalogApks";
    public static String catalogsUrl = apiBase + "api/catalog/getCatalogs";

    public static String topSearchUrl = apiBase + "api/search/topSearch";
    public static String topSearchDistinctNameUrl = apiBase + "api/search/topSearchDistinctName";
    /**
     * The .do suffix is part of the path; nothing appends or strips it.
     */
    public static String updateUserInfoUrl = apiBase + "api/user/updateUserInfo.do";
    public static String uploadFileUrl = apiBase + "api/user/uploadFile.do";

    public static String activityStateUrl = apiBase + "activity/getActivityState";
    public static String activityResultUrl = apiBase + "activity/getActivityResult";
    public static String prizeCountOneDayUrl = apiBase + "activity/getPrizeCountOneDay";
    public static String giftOfGamelistUrl = apiBase + "activity/getGiftOfGamelist";
    public static String exchangeGamelistUrl = apiBase + "activity/getExchangeGamelist";

    public static String cashInfoUrl = apiBase + "api/cash/getCashInfo";

    public static String arrkiiAdInfoUrl = apiBase + "ads/getArrkiiAdInfo";

    public static String userPointsToExchangeUrl = apiBase + "api/points/userPointsToExchange";

    public static String pointsUrl = apiBase + "api/points/getPoints";
    public static String addPointsUrl = apiBase + "api/points/addPoints";

    public static String myGamesUrl = apiBase + "api/userManageGames/getMyGames";
    public static String uploadMyGamesUrl = apiBase + "api/userManageGames/uploadMyGames";
    public static String removeMyGamesUrl = apiBase + "api/userManageGames/removeMyGames";


    public static String userCashListUrl = apiBase + "api/cash/getUserCashList";

    public static String giftHistoryUrl = apiBase + "activity/getGiftHistory";
    public static String exchangeRecordListUrl = apiBase + "activity/getExchangeRecordlist";

    public static String giftPushInfoUrl = apiBase + "ads/getGiftPushInfo";
    public static String columnPagesUrl = apiBase + "api/column/getColumnPageslist";
    public static String newColumnPagesUrl = apiBase + "api/column/getNewColumnPageslist";
    public static String featureApksUrl = apiBase + "api/feature/getFeatureAPKs";
    public static String appsByCreatorUrl = apiBase + "ads/getAppsInfoByCreator";
    public static String recommendGameInfosUrl = apiBase + "ads/getRecommendGameInfos";

    public static String supportRegionUrl = apiBase + "api/common/loadSupportRegion";

    public static String checkPasswordUrl = apiBase + "api/user/checkClientUserPassword";

    public static String userTokenInfoUrl = apiBase + "api/user/getUserTokenInfo";

    public static String exchangeUrl = apiBase + "sugar/exchange";
    public static String pointsChangeListUrl = apiBase + "api/points/getPointsChangeList";
    public static String magicValueUrl = apiBase + "api/user/loadMagicValue";
    public static String widgetAdSourceUrl = apiBase + "ads/loadWidgetAdSource";

    public static String userSugarInfoUrl = apiBase + "sugar/getUserSugarInfo";
    public static String applyPointUrl = apiBase + "sugar/applyPoint";
    public static String applyProductPointUrl = apiBase + "sugar/applyProductPoint";
    public static String shareCodeUrl = apiBase + "api/user/loadShareCode";
    public static String loadSugarUrl = apiBase + "api/points/loadSugar";
    public static String rewardSugarUrl = apiBase + "api/points/rewardSugar";
    public static String top10SugarInfoUrl = apiBase + "sugar/getTop10SugarInfo";
    public static String queryPointInfoUrl = apiBase + "sugar/queryPointInfo";

    public static String loadConfigUrl = apiBase + "config/loadConfig";

    public static String bindingTokenUrl = apiBase + "api/currency/bindingToken";
    public static String sugarTransToOtherUrl = apiBase + "api/currency/sugarTransToOther";
    public static String currencyTransferUrl = apiBase + "api/currency/currencyTransfer";
    public static String etfOrEthTransUrl = apiBase + "api/currency/etfOrEthTrans";
    public static String serviceChargeUrl = apiBase + "api/currency/getServiceCharge";

    public static String idCardCheckTimesUrl = apiBase + "api/user/userIdCardCheckTimes";
    public static String supplementIdCardUrl = apiBase + "api/user/supplementUserIdCard";
    public static String loopAdsUrl = apiBase + "ads/loadLoopAds";
    public static String findApplyRecordUrl = apiBase + "sugar/findApplyRecord";
    public static String findApplyRecordCountUrl = apiBase + "sugar/findApplyRecordCount";
    public static String applyCouponUrl = apiBase + "sugar/applyCoupon";

    public static String logoutUrl = apiBase + "api/user/logout";
    public static String shopV2Url = apiBase + "sugar/v2/shop";
    public static String autoRemindUrl = apiBase + "api/user/autoRemind";

    /**
     * webBase has no SugarCity segment, so this page sits directly under the host root, as
     * .../cheats/index2.html.
     */
    public static String cheatsIndex2Url = webBase + "cheats/index2.html";
    /**
     * These four share the page index.html and differ only in the fragment after #, which by the
     * URL standard stays on the client and is not sent in an HTTP request.
     */
    public static String cheatsMlUrl = webBase + "cheats/index.html#ml";
    public static String cheatsGlUrl = webBase + "cheats/index.html#gl";
    public static String cheatsYqlUrl = webBase + "cheats/index.html#yql";
    public static String cheatsHdtgUrl = webBase + "cheats/index.html#hdtg";
    /**
     * Built from apiBase even though it sits among the webBase pages; switchEnvironment also
     * rebuilds it from apiBase.
     */
    public static String shopUrl = apiBase + "sugar/shop";
    public static String newsListUrl = apiBase + "news/queryNewsInfolist";
    /**
     * The trailing "#/" makes the fragment a single slash, giving .../Smart/lottery/#/.
     */
    public static String lotteryUrl = smartBase + "lottery/#/";
    public static String alipayWexinRecordUrl = apiBase + "method/getUserAlipayAndWexinRecord";
    public static String newsInfosUrl = apiBase + "news/queryNewsInfos";

    /**
     * Only the exact string "TEST_MODE" selects test hosts; any other value, including a different
     * case, selects production, and a null mode throws NullPointerException at the first equals
     * call. URLs read before this runs keep the old host. A new endpoint needs both a field
     * initializer and a matching line here, or it keeps the production host after a switch to
     * test.
     */
    public static void switchEnvironment(String mode) {
        Logger.log("Mode = "+mode);
        // The bases must be set before the URL lines because each of those reads the current base.
        // Example: with TEST_MODE, pointsUrl becomes the test base ending in :8084/SugarCity/ plus
        // api/points/getPoints.
        apiBase = mode.equals("TEST_MODE") ? "http://test.service.example:8084/SugarCity/" :
                "https://main.service.example/SugarCity/";
        gcTestHost = "http://qa.partner.example:5001";
        webBase = mode.equals("TEST_MODE") ? "http://test.service.example:8084/" :
                "https://main.service.example/";
        smartBase = mode.equals("TEST_MODE") ? "http://test.service.example:8084/Smart/" :
                "https://main.service.example/Smart/";
        // The channel string is written out here and not read from smartBase, so both must be
        // changed together when hosts change.
        if (mode.equals("TEST_MODE")) {
            GameSdk.getInstance().setDebugMode(true);
            GameSdk.getInstance().setChannel("http://test.service.example:8084/Smart/");
        } else {
            GameSdk.getInstance().setDebugMode(false);
            GameSdk.getInstance().setChannel("https://main.service.example/Smart/");
        }
        // Runs after apiBase is reassigned, so GameSdk receives the base of the selected mode.
        GameSdk.getInstance().setBaseUrl(apiBase);
        shopUrl = apiBase + "sugar/shop";
        adsInfoUrl = apiBase + "ads/getAdsInfo";

        appInfoUrl = apiBase + "ads/getAppInfo";
        appListUrl = apiBase + "ads/getAppListInfo";

        catalogApksUrl = apiBase + "api/catalog/getCatalogApks";
        catalogsUrl = apiBase + "api/catalog/getCatalogs";

        topSearchUrl = apiBase + "api/search/topSearch";
        topSearchDistinctNameUrl = apiBase + "api/search/topSearchDistinctName";
        updateUserInfoUrl = apiBase + "api/user/updateUserInfo.do";
        uploadFileUrl = apiBase + "api/user/uploadFile.do";

        activityStateUrl = apiBase + "activity/getActivityState";
        activityResultUrl = apiBase + "activity/getActivityResult";
        prizeCountOneDayUrl = apiBase + "activity/getPrizeCountOneDay";
        giftOfGamelistUrl = apiBase + "activity/getGiftOfGamelist";
        exchangeGamelistUrl = apiBase + "activity/getExchangeGamelist";

        cashInfoUrl = apiBase + "api/cash/getCashInfo";

        userPointsToExchangeUrl = apiBase + "api/points/userPointsToExchange";

        pointsUrl = apiBase + "api/points/getPoints";
        addPointsUrl = apiBase + "api/points/addPoints";

        myGamesUrl = apiBase + "api/userManageGames/getMyGames";
        uploadMyGamesUrl = apiBase + "api/userManageGames/uploadMyGames";
        removeMyGamesUrl = apiBase + "api/userManageGames/removeMyGames";


        userCashListUrl = apiBase + "api/cash/getUserCashList";

        giftHistoryUrl = apiBase + "activity/getGiftHistory";
        exchangeRecordListUrl = apiBase + "activity/getExchangeRecordlist";

        giftPushInfoUrl = apiBase + "ads/getGiftPushInfo";
        columnPagesUrl  = apiBase + "api/column/getColumnPageslist";
        newColumnPagesUrl = apiBase + "api/column/getNewColumnPageslist";
        featureApksUrl = apiBase + "api/feature/getFeatureAPKs";
        appsByCreatorUrl = apiBase + "ads/getAppsInfoByCreator";
        recommendGameInfosUrl = apiBase + "ads/getRecommendGameInfos";

        supportRegionUrl = apiBase + "api/common/loadSupportRegion";

        // These lines do not follow the order of the field declarations, so check coverage by
        // field name, not by position.
        arrkiiAdInfoUrl = apiBase + "ads/getArrkiiAdInfo";
        widgetAdSourceUrl = apiBase + "ads/loadWidgetAdSource";

        checkPasswordUrl = apiBase + "api/user/checkClientUserPassword";

        userTokenInfoUrl = apiBase + "api/user/getUserTokenInfo";

        exchangeUrl = apiBase + "sugar/exchange";
        pointsChangeListUrl = apiBase + "api/points/getPointsChangeList";
        applyPointUrl = apiBase + "sugar/applyPoint";
        applyProductPointUrl = apiBase + "sugar/applyProductPoint";

        userSugarInfoUrl = apiBase + "sugar/getUserSugarInfo";
        shareCodeUrl = apiBase + "api/user/loadShareCode";
        loadSugarUrl  = apiBase + "api/points/loadSugar";
        rewardSugarUrl  = apiBase + "api/points/rewardSugar";
        top10SugarInfoUrl = apiBase + "sugar/getTop10SugarInfo";
        queryPointInfoUrl = apiBase + "sugar/queryPointInfo";

        loadConfigUrl = apiBase + "config/loadConfig";

        magicValueUrl = apiBase + "api/user/loadMagicValue";

        bindingTokenUrl = apiBase + "api/currency/bindingToken";
        sugarTransToOtherUrl = apiBase + "api/currency/sugarTransToOther";
        etfOrEthTransUrl = apiBase + "api/currency/etfOrEthTrans";
        serviceChargeUrl = apiBase + "api/currency/getServiceCharge";

        idCardCheckTimesUrl = apiBase + "api/user/userIdCardCheckTimes";
        supplementIdCardUrl = apiBase + "api/user/supplementUserIdCard";
        loopAdsUrl = apiBase + "ads/loadLoopAds";
        findApplyRecordUrl = apiBase + "sugar/findApplyRecord";
        findApplyRecordCountUrl = apiBase + "sugar/findApplyRecordCount";
        applyCouponUrl = apiBase + "sugar/applyCoupon";

        logoutUrl = apiBase + "api/user/logout";
        shopV2Url = apiBase + "sugar/v2/shop";
        autoRemindUrl = apiBase + "api/user/autoRemind";

        // Order among these lines does not matter, since each reads only the bases.
        currencyTransferUrl = apiBase + "api/currency/currencyTransfer";

        shopUrl = apiBase + "sugar/shop";
        newsListUrl = apiBase + "news/queryNewsInfolist";

        // In test mode this yields the test host with port 8084 followed directly by
        // /cheats/index2.html, with no SugarCity segment.
        cheatsIndex2Url = webBase + "cheats/index2.html";
        cheatsMlUrl = webBase + "cheats/index.html#ml";
        cheatsGlUrl = webBase + "cheats/index.html#gl";
        cheatsYqlUrl = webBase + "cheats/index.html#yql";
        cheatsHdtgUrl = webBase + "cheats/index.html#hdtg";
        // Reads smartBase, which was reassigned above, so it follows the mode too.
        lotteryUrl = smartBase + "lottery/#/";

        alipayWexinRecordUrl = apiBase + "method/getUserAlipayAndWexinRecord";
        newsInfosUrl = apiBase + "news/queryNewsInfos";
    }
}
