/*
 * Download event record flagged "download". It records where the download started, whether it is a
 * new download or an update, its stage, the game and channel ids, extra data and an isWifiAuto
 * flag. Each string setter turns null into "", so these fields never hold null.
 */
package ape.datacollect.action;

public class DownloadAction extends BaseAction {

    public void setGameChannelId(String gameChannelId) {
        this.gameChannelId = parserValue(gameChannelId);
    }

    public interface Resource{
        public static final String ADS = "ads";
        public static final String SEARCH = "search";
        public static final String TOP_SEARCH = "topSearch";
        public static final String DISCOVER = "discover";
        public static final String VIEW = "view";
    }
    public interface Status {
        public static final String BEGIN = "begin";
        public static final String END = "end";
    }
    public interface Type {
        public static final String DOWNLOAD = "download";
        public static final String UPDATE = "update";
    }

    public enum Src{ SRC_ADS, SRC_SEARCH, SRC_TOP_SEARCH, SRC_DISCOVER }

    //1.推荐；2.搜索；3.排行版；4.发现;5.view下载;
    private String downloadResource = Resource.VIEW;
    //    1.下载；2.更新；
    private String downloadType = Type.DOWNLOAD;
    //    1.开始；2.完成；
    private String downloadStatus = Status.BEGIN;

    private String gameId = "";

    private String gameChannelId = "";

    private String extendsData = "";

    /**
     * Plain boolean, unlike the text fields, and false until set.
     */
    private boolean isWifiAuto = false;


    public DownloadAction() {
        super();
        setActionFlag(ActionFlag.DOWNLOAD);
    }


    public String getDownloadResource() {
        return downloadResource;
    }

    public String getDownloadStatus() {
        return downloadStatus;
    }

    public String getDownloadType() {
        return downloadType;
    }

    public String getExtendsData() {
        return extendsData;
    }

    public String getGameChannelId() {
        return gameChannelId;
    }

    public String getGameId() {
        return gameId;
    }

    public boolean isWifiAuto() {
        return isWifiAuto;
    }

    /**
     * Meant for a Resource value, e.g. Resource.SEARCH stores "search"; the value stays
     * Resource.VIEW when never set.
     */
    public void setDownloadResource(String downloadResource) {
        this.downloadResource = parserValue(downloadResource);
    }

    /**
     * Takes Status.BEGIN or Status.END. A new action starts at BEGIN, so a finished download needs
     * setDownloadStatus(Status.END) before sending.
     */
    public void setDownloadStatus(String downloadStatus) {
        this.downloadStatus = parserValue(downloadStatus);
    }

    /**
     * Takes Type.DOWNLOAD or Type.UPDATE, with DOWNLOAD as the starting value.
     */
    public void setDownloadType(String downloadType) {
        this.downloadType = parserValue(downloadType);
    }

    public void setExtendsData(String extendsData) {
        this.extendsData = parserValue(extendsData);
    }

    public void setGameId(String gameId) {
        this.gameId = parserValue(gameId);
    }

    public void setWifiAuto(boolean isWifiAuto) {
        this.isWifiAuto = isWifiAuto;
    }
}
