/*
 * Search event record flagged "search" that carries the search keyword; a null keyword is stored
 * as an empty string.
 */
package ape.datacollect.action;

public class SearchAction extends BaseAction {

    private String searchKeyword = "";

    public SearchAction(){
        super();
        setActionFlag(ActionFlag.SEARCH);
    }

    public String getSearchKeyword() {
        return searchKeyword;
    }

    /**
     * 用途：搜索
     */


    public void setSearchKeyword(String searchKeyword) {
        this.searchKeyword = parserValue(searchKeyword);
    }




}
