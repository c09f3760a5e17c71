/*
 * Common header for every event. Each instance stamps its creation time, an action flag and an
 * optional country id, and exposes device and app details read once through a shared
 * HeadCollector. toString turns the object into JSON with fastjson, which walks the public
 * getters, so subclass getters add their fields to the same JSON object.
 */
package ape.datacollect.action;

import android.text.format.DateFormat;

import com.alibaba.fastjson.JSON;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DataHeader {

    public interface ActionFlag {
        public static final String OPEN = "play";
        public static final String INSTALL = "install";
        public static final String VIEW = "view";
        public static final String DOWNLOAD = "download";
        public static final String VERSION_UPDATE = "versionUpdate";
        public static final String LOGIN = "login";
        public static final String SEARCH = "search";
        public static final String ADS = "ads";
        public static final String COLUMN = "column";
    }

    private static SimpleDateFormat dateFormat = null;

    private String logTime;
    private String actionFlag = "";

    /**
     * Created when the class loads, so AppHolder.init must have stored the Application before any
     * action is built; HeadCollector reads its Context from there.
     */
    private static HeadCollector collector = HeadCollector.getInstance();

    private String countryId;

    public DataHeader() {
        super();
        logTime = logDate();
    }

    /**
     * Synchronized because the one shared SimpleDateFormat is not thread-safe. The result is a
     * 14-digit local-time string running from year down to second.
     */
    public static synchronized String logDate()
    {
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH);
        }

        return dateFormat.format(new Date());
    }

    /**
     * Formats in the device time zone, like logDate. Zero or negative times keep the constructor's
     * timestamp.
     */
    private void setLogTime(long logTime) {
        if (logTime > 0) {
            this.logTime = DateFormat.format("yyyyMMddHHmmss", logTime).toString();
        }
    }

    public String getActionFlag() {
        return actionFlag;
    }

    public String getCountryId() {
        return countryId;
    }

    public String getImei() {
        return collector.imei;
    }

    public String getLogTime() {
        return logTime;
    }

    public String getVersionCode() {
        return collector.versionCode;
    }

    public String getVersionName() {
        return collector.versionName;
    }

    protected String parserValue(String str) {
        if (str == null)
            return "";
        else
            return str;
    }

    protected void setActionFlag(String actionFlag) {
        this.actionFlag = parserValue(actionFlag);
    }

    public void setCountryId(String countryId) {
        this.countryId = parserValue(countryId);
    }

    public String toString() {
        return JSON.toJSONString(this);
    }
}
