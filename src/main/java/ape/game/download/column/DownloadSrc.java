/*
 * Stores, for each download key, where the download was started from (one of the SRC_ constants,
 * view by default) and any search words, as a row of table_download_src. The static getDownloadSrc
 * looks a row up; save and update write this instance through the shared AppTaskDb helper and log
 * the call.
 */
package ape.game.download.column;

import ape.game.download.DownloadLog;
import ape.game.download.store.AppTaskDb;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = DownloadSrc.NAME)
public class DownloadSrc {

    public static final String SRC_VIEW = "view";
    public static final String SRC_SEARCH = "search";
    public static final String SRC_ADS = "ads";
    public static final String NAME = "table_download_src";
    private static final String TAG = "DownloadSrc";

    public interface Columns {
        String _ID = "id_key";
        String DOWNLOAD_SRC = "download_src";
        String SEARCH_WORDS = "search_words";
    }


    @Column(name = Columns.DOWNLOAD_SRC)
    protected String downloadSrc = SRC_VIEW;
    @Column(name = Columns._ID, isId = true)
    protected String id;
    @Column(name = Columns.SEARCH_WORDS)
    protected String searchWords;
    private AppTaskDb dbHelper;

    {
        // The instance initializer runs for every constructor, so each object holds the helper
        // before save or update is called.
        dbHelper = AppTaskDb.getInstance();
    }

    public DownloadSrc() {
    }


    public static DownloadSrc getDownloadSrc(String key) {
        return AppTaskDb.getInstance().findSrcByKey(key);
    }

    public String getDownloadSrc() {
        return downloadSrc;
    }

    public String getId() {
        return id;
    }

    public String getSearchWords() {
        return searchWords;
    }

    public void save() {
        dbHelper.saveSrc(this);
        DownloadLog.info(TAG, "DownloadSrc -> save()");
    }

    public void setDownloadSrc(String srcType) {
        this.downloadSrc = srcType;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSearchWords(String searchWords) {
        this.searchWords = searchWords;
    }

    /**
     * Writes only the source and search-words columns; the id column is left untouched.
     */
    public void update() {
        dbHelper.updateSrc(this, Columns.DOWNLOAD_SRC, Columns.SEARCH_WORDS);
        DownloadLog.info(TAG, "DownloadSrc -> update()");
    }

}
