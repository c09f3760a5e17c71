/*
 * Column event record flagged "column" that carries a column id, a click flag kept as text and an
 * exposure location code.
 */
package ape.datacollect.action;

public class ColumnAction extends BaseAction {

    private String columnId = "";

    private String isClick = "true";

    //位于 1.推荐列表;
    private String exposureLoc = "";

    public ColumnAction(){
        super();
        setActionFlag(ActionFlag.COLUMN);
    }

    public ColumnAction(String adsId){
        super();
        setAdsId(adsId);
        setActionFlag(ActionFlag.COLUMN);
    }


    public String getColumnId() {
        return columnId;
    }

    public String getExposureLoc() {
        return exposureLoc;
    }

    public String getIsClick() {
        return isClick;
    }

    /**
     * Stores into columnId; the one-argument constructor routes its argument here, and null
     * becomes an empty string.
     */
    public void setAdsId(String adsId) {
        this.columnId = parserValue(adsId);
    }

    /**
     * ColumnLoc lists one code, RECOMMEND as "1"; other strings are kept as given.
     */
    public void setExposureLoc(String exposureLoc) {
        this.exposureLoc = parserValue(exposureLoc);
    }

    public void setIsClick(String isClick) {
        this.isClick = parserValue(isClick);
    }


    public interface ColumnLoc {
        /***
         * 推荐列表
         */
        public static final String RECOMMEND = "1";
    }

}
