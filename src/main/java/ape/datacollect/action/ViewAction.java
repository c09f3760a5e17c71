/*
 * View event record flagged "view". It names the view type, the game id, channel id and package,
 * and the place in the app the event came from, using the codes in Type and ExposureLoc.
 */
package ape.datacollect.action;

/*
Type
exposure:曝光（包含LP下载，没有曝光不可以发，最好展示时间大于1s）
view  :点击GameDetail展示
gp    :打开google Play
 */
public class ViewAction extends BaseAction {

    /**
     * view 类型.
     * {@link Type#EXPOSURE}, {@link Type#GP}, {@link Type#VIEW}
     */
    private String viewType = "";
    private String gameId = "";
    private String gameChannelId = "";
    private String gamePackage = "";

    //位于app内的哪里发起的点击;-1：离线发现;-2 ：离线推荐 ;3：更多 ;4：新游排行;5：本周排行 ;6：新品首发;7：为你推荐 ;-3：first install ;600：搜热 ;700：sub_banner ;800：推荐更多 ;900：更新更多
    private String exposureLoc = "";

    /**
     * Every view event carries the flag "view" whatever viewType holds; the two are separate
     * fields.
     */
    public ViewAction() {
        super();
        setActionFlag(ActionFlag.VIEW);
    }

    public String getExposureLoc() {
        return exposureLoc;
    }

    public String getGameChannelId() {
        return gameChannelId;
    }

    public String getGameId() {
        return gameId;
    }

    public String getGamePackage() {
        return gamePackage;
    }

    public String getViewType() {
        return viewType;
    }

    /**
     * Takes an ExposureLoc code or another location code as text, e.g. ExposureLoc.DSCOVER stores
     * "-1"; null becomes "".
     */
    public void setExposureLoc(String exposureLoc) {
        this.exposureLoc = parserValue(exposureLoc);
    }

    public void setGameChannelId(String gameChannelId) {
        this.gameChannelId = parserValue(gameChannelId);
    }

    public void setGameId(String gameId) {
        this.gameId = parserValue(gameId);
    }

    public void setGamePackage(String gamePackage) {
        this.gamePackage = parserValue(gamePackage);
    }


    /**
     * Expected to be one of the Type strings, exposure, view or gp; anything else is stored
     * unchanged.
     */
    public void setViewType(String viewType) {
        this.viewType = parserValue(viewType);
    }

    /**
     * 位于app内的哪里发起的点击
     */
    public interface ExposureLoc {
        /**
         * -1：离线发现
         */
        public static final String DSCOVER = "-1";

        /**
         * -2 ：离线推荐
         */
        public static final String RECOMMEND_SHORT = "-2";

        /**
         * -3：first install
         */
        public static final String RECOMMEND_INSTALL = "-3";

        /**
         * 700：sub_banner
         */
        public static final String TOPSEARCH = "700";
    }

    /**
     * view 类型.
     */
    public interface Type {
        /**
         * 曝光（包含LP下载，没有曝光不可以发，最好展示时间大于1s）
         */
        public static final String EXPOSURE = "exposure";

        /**
         * view  :点击GameDetail展示
         */
        public static final String VIEW = "view";

        /**
         * 打开google Play
         */
        public static final String GP = "gp";
    }
}
