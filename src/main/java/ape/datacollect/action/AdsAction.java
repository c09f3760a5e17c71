/*
 * Ad event record: an action flagged "ads" that carries the ad id, a click flag and where the ad
 * was shown, serialized together with the shared header when sent.
 */
package ape.datacollect.action;

public class AdsAction extends BaseAction {

    private String adsId = "";

    /**
     * Kept as a string, not a boolean, so it serializes as "true" unless a setter replaces it; a
     * null passed to the setter becomes an empty string.
     */
    private String isClick = "true";

    //位于 1、首页启动时弹出（开屏）;2、首页底部banner广告;3、首页下拉区域推荐的游戏;4、Feature;5、全屏广告;6、推荐列表;
    private String exposureLoc = "";

    public AdsAction(){
        super();
        setActionFlag(ActionFlag.ADS);
    }

    public AdsAction(String adsId){
        super();
        setAdsId(adsId);
        setActionFlag(ActionFlag.ADS);
    }


    public String getAdsId() {
        return adsId;
    }

    public String getExposureLoc() {
        return exposureLoc;
    }

    public String getIsClick() {
        return isClick;
    }

    public void setAdsId(String adsId) {
        this.adsId = parserValue(adsId);
    }

    /**
     * Expects one of the AdsLoc codes, e.g. AdsLoc.BANNER stores "2"; any other string is stored
     * as given.
     */
    public void setExposureLoc(String exposureLoc) {
        this.exposureLoc = parserValue(exposureLoc);
    }

    public void setIsClick(String isClick) {
        this.isClick = parserValue(isClick);
    }


    public interface AdsLoc {
        /***
         * 首页启动时弹出（开屏）
         */
        public static final String SPLASH = "1";

        /***
         * 首页底部banner广告
         */
        public static final String BANNER = "2";

        /***
         * 首页下拉区域推荐的游戏
         */
        public static final String PUSH = "3";

        /***
         * Feature
         */
        public static final String FEATURE = "4";

        /***
         * 全屏广告
         */
        public static final String FULLSCREEN = "5";

        /***
         * 推荐列表
         */
        public static final String RECOMMEND = "6";
    }

}
