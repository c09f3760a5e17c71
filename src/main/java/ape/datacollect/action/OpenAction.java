/*
 * Launch event record flagged "play". It carries a game channel id and a package name, plus fixed
 * getters whose values also show up as fields in the JSON.
 */
package ape.datacollect.action;

import java.util.Locale;

public class OpenAction extends BaseAction {

    private String gameChannelId = "";

    private String packagename = "";


    /**
     * 用途：启动类型
     */
    public OpenAction() {
        super();
        setActionFlag(ActionFlag.OPEN);
    }

    public String getApikey() {
        return "";
    }

    public String getGameChannelId() {
        return gameChannelId;
    }

    /**
     * Read when the JSON is built, not at construction. It returns the default locale's country
     * code, e.g. "US" for an en-US locale, or "" when the locale has no country.
     */
    public String getLangCountryId() {
        final Locale locale = Locale.getDefault();
        return locale.getCountry();
    }

    public String getPackagename() {
        return packagename;
    }

    public String getSdkVersionCode() {
        return "";
    }

    public String getSdkVersionName() {
        return "";
    }

    public void setGameChannelId(String gameChannelId) {
        this.gameChannelId = parserValue(gameChannelId);
    }

    public void setPackagename(String packagename) {
        this.packagename = parserValue(packagename);
    }
}
