/*
 * Represents one APK download as a row of table_app, keyed by a file name built from the package
 * and version. It persists its own changes through the shared AppTaskDb helper. Most setters
 * change only memory; setDownloadPause and setDownloaded (by default) and setAndSaveFlag also
 * write just their own column, and updateToDatabase saves a whole copy. Setting the package or
 * version rebuilds the key and the .apk and .apk.tmp names, and the static path builders locate
 * the finished or partial file on disk. The installation checks compare the installed version code
 * with the numeric version string.
 */
package ape.game.download.column;

import android.text.TextUtils;

import ape.game.download.DownloadManager;
import ape.game.download.DownloadPath;
import ape.game.download.R;
import ape.game.download.store.AppTaskDb;
import ape.game.download.util.AppUtils;
import ape.game.download.util.OsUtils;

import java.io.File;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 基本的App数据,一个AppTask对应一个APK，保存在本地数据库
 */
@Table(name = AppTask.NAME)
public class AppTask {
    public interface Columns {
        String TIME_CREATE = "time_create";
        String FILE_NAME = "file_name";//ID
        String APP_TYPE = "app_type";
        String PACKAGE = "package";
        String APP_CHANNEL_ID = "app_channel_id";
        String MD5 = "md5";
        String VERSION = "version";
        String APP_SIZE_CURRENT = "current_size";
        String APP_SIZE_TOTAL = "total_size";
        String APP_NAME = "name";
        String APP_ID = "app_id";
        String DOWNLOADED = "downloaded";
        String TIME_DOWNLOADED = "time_downloaded";//下载完成的时间
        String TIME_INSTALLED = "time_installed";//安装完成的时间
        String TIME_UNINSTALL = "time_uninstall";//卸载时间
        String DOWNLOAD_WHEN_DATA_CONN = "download_when_data_conn";
        String PAUSE = "pause";
        String URI = "uri";
        String SAVE_PATH = "save_path";//文件存储路径
        String FLAG = "flag";//下载任务的标记，下载中，出错等等
        String HASUPLOAD = "has_upload";//是否上传过
        String COUNTRY_ID = "country_id";//国家标记
    }
    public static long FLAG_DOWNLOAD_ERROR = 1 << 0;//下载出错
    public static long FLAG_DOWNLOAD_CONTINUE = 1 << 1;//断点续传
    /**
     * Equals 15 (bits 0 through 3), so it also contains FLAG_DOWNLOAD_ERROR and
     * FLAG_DOWNLOAD_CONTINUE; a test such as (flag & FLAG_DOWNLOAD) != 0 matches either of them.
     */
    public static long FLAG_DOWNLOAD = (1 << 0)|(1 << 1)|(1 << 2)|(1<<3);//正在下载
    public static final String NAME = "table_app";
    public static final int tagKey = R.id.tag_app_task;

    @Column(name = Columns.APP_TYPE)
    private String appType;
    @Column(name = Columns.COUNTRY_ID)
    private String countryId;
    @Column(name = Columns.PACKAGE)
    private String appPackage;
    @Column(name = Columns.VERSION)
    protected String version;
    /**
     * Primary key of the table. It is never set directly but rebuilt by buildFileName whenever the
     * package or version changes, e.g. com.x.y and 12 give com.x.y_v12.
     */
    @Column(name = Columns.FILE_NAME, isId = true)
    private String fileName;
    @Column(name = Columns.TIME_CREATE)
    private long timeCreate;
    @Column(name = Columns.APP_NAME)
    protected String appName;
    @Column(name = Columns.APP_SIZE_CURRENT)
    private long appCurrentSize;
    @Column(name = Columns.APP_SIZE_TOTAL)
    private long appTotalSize;
    @Column(name = Columns.DOWNLOADED)
    private boolean downloaded = false;
    @Column(name = Columns.HASUPLOAD)
    private boolean hasUpload = false;
    @Column(name = Columns.MD5)
    private String md5;
    @Column(name = Columns.TIME_DOWNLOADED)
    private long timeDownloaded;
    @Column(name = Columns.TIME_INSTALLED)
    private long timeInstalled;
    @Column(name = Columns.TIME_UNINSTALL)
    private long timeUninstall;
    @Column(name = Columns.DOWNLOAD_WHEN_DATA_CONN)
    private boolean downloadWhenDataConn = false; // 是否允许用流量下载
    @Column(name = Columns.PAUSE)
    private boolean downloadPause = false; // 是否暂停;
    @Column(name = Columns.APP_ID)
    private String appId;
    @Column(name = Columns.APP_CHANNEL_ID)
    private String appChannelId;
    @Column(name = Columns.URI)
    private String downloadUri;
    @Column(name = Columns.SAVE_PATH)
    private String savePath;
    /**
     * Bit set made of the FLAG_ values; setAndSaveFlag is the way to change it and persist it in
     * one call.
     */
    @Column(name = Columns.FLAG)
    private long flag = 0;
    private String fileWholeName = "";     //文件名，带后缀的文件名字 appPackage_v0_9.apk
    private String tempFileWholeName = "";  //文件名，带后缀的文件名字 appPackage_v0_9.apk.tmp
    private boolean inDownloadTask = false;
    private AppTaskDb dbHelper;
    
    /**
     * Every constructor, including the copy constructor through this(), binds the shared AppTaskDb
     * instance used by the save, update and delete methods.
     */
    public AppTask() {
        super();
        dbHelper = AppTaskDb.getInstance();
    }
    
    /**
     * Reads the version code recorded for the package through AppUtils and reports installed when
     * it is at least this task's version. isNumeric runs first, so a non-numeric version returns
     * false instead of reaching parseInt; e.g. recorded 12 with version "10" gives true, and
     * version "1.0" gives false.
     */
    public boolean appInstalled(){
    	int installVersionCode = AppUtils.getVersionCodeFromDb(DownloadManager.getApplicationContext(), this.getAppPackage());
    	return OsUtils.isNumeric(this.getVersion()) && installVersionCode >= Integer.parseInt(this.getVersion());		
    }

    /**
     * Looks for the partial .apk.tmp file at the path rebuilt from package and version, not at the
     * stored savePath field.
     */
    public boolean checkDownloadTempFile() {
        File file = new File(AppTask.buildSavePath(getAppPackage(), getVersion(), true));
        return file.isFile();
    }

    /**
     * Same check for the finished .apk file.
     */
    public boolean checkDownloadedByFile() {
        File file = new File(AppTask.buildSavePath(getAppPackage(), getVersion(), false));
        return file.isFile();
    }
    
    public String getAppChannelId() {
        return appChannelId;
    }

    public long getAppCurrentSize() {
        return appCurrentSize;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public long getAppTotalSize() {
        return appTotalSize;
    }
    
    public String getAppType() {
        return appType;
    }

    public String getCountryId() {
        return countryId;
    }

    public String getDownloadUri() {
        return downloadUri;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileWholeName() {
        return fileWholeName;
    }

    public long getFlag(){
        return this.flag;
    }

    /**
     * The key is the id column, so two tasks with the same package and version share it.
     */
    public String getKey() {
        return getFileName();
    }

    public String getMd5(){
        return this.md5;
    }

    public String getSavePath() {
        return savePath;
    }

    public String getTempFileWholeName() {
        return tempFileWholeName;
    }

    public long getTimeCreate() {
        return timeCreate;
    }

    public long getTimeDownloaded() {
        return this.timeDownloaded;
    }

    public long getTimeInstalled() {
        return this.timeInstalled;
    }

    public long getTimeUninstall() {
        return this.timeUninstall;
    }

    public String getVersion() {
        return version;
    }

    public boolean hasUpload() {
        return hasUpload;
    }

    public boolean isDownloadPause() {
        return downloadPause;
    }

    public boolean isDownloadWhenDataConn() {
        return downloadWhenDataConn;
    }

    public boolean isDownloaded() {
        return downloaded;
    }
    
    public boolean isInDownloadTask() {
        return inDownloadTask;
    }

    /**
     * Unlike appInstalled, this asks AppUtils.isAppInstalledWithVersion; a null or non-numeric
     * version makes parseInt throw, the exception is swallowed and the result is false.
     */
    public boolean isInstalled(){
        boolean ret = false;
        try{
            final int versionCode = Integer.parseInt(getVersion());
            ret = AppUtils.isAppInstalledWithVersion(getAppPackage(), versionCode);
        }catch(final Exception ex){
        }
        return ret;
    }

	/**
	 * Both removals hand a copy to the helper; this one goes through deleteTaskWithStats, while
	 * removeTaskFromDB goes through deleteTask.
	 */
	public boolean removeFromDB() {
		return dbHelper.deleteTaskWithStats(new AppTask(this));
	}

    public boolean removeTaskFromDB() {
        return dbHelper.deleteTask(new AppTask(this));
    }

    /**
     * Changes the flag and writes only the flag column.
     */
    public void setAndSaveFlag(long flag){
        this.setFlag(flag);
        this.updateColumns(Columns.FLAG);
    }

    public void setAppChannelId(String appChannelId) {
        this.appChannelId = appChannelId;
    }

    public void setAppCurrentSize(long appCurrentSize) {
        this.appCurrentSize = appCurrentSize;
    }
    
    public void setAppId(String appId) {
        this.appId = appId;
    }
    
    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * Rebuilds fileName and the derived file names, so the id follows the package.
     */
    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
        buildFileName();
    }
    
    public void setAppTotalSize(long appTotalSize) {
        this.appTotalSize = appTotalSize;
    }
    
    public void setAppType(String appType) {
        this.appType = appType;
    }
    
    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public void setDownloadPause(boolean downloadPause) {
        setDownloadPause(downloadPause, true);
    }

    /**
     * With refresh false only the field changes; the copy constructor relies on this to copy
     * without writing to the database.
     */
    public void setDownloadPause(boolean downloadPause, boolean refresh) {
        this.downloadPause = downloadPause;
        if (refresh) {
            updateColumns(Columns.PAUSE);
        }
    }

    public void setDownloadUri(String downloadUri) {
        this.downloadUri = downloadUri;
    }

    public void setDownloadWhenDataConn(boolean downloadWhenDataConn) {
    	this.downloadWhenDataConn = downloadWhenDataConn;
    }

    public void setDownloaded(boolean downloaded){
        setDownloaded(downloaded, true);
    }

    /**
     * With refresh true the column is written only when the value actually changes, so repeating
     * the same value costs no database write; in every other case only the field is set.
     */
    public void setDownloaded(boolean downloaded ,boolean refresh){
        if (refresh && this.isDownloaded() != downloaded) {
            this.downloaded = downloaded;
            updateColumns(Columns.DOWNLOADED);
        } else {
            this.downloaded = downloaded;
        }
    }

    public void setFlag(long flag) {
        this.flag = flag;
    }

    public void setInDownloadTask(boolean inDownloadTask){
        this.inDownloadTask = inDownloadTask;
    }

    public void setMd5(String md5){
        this.md5 = md5;
    }


    public void setTimeCreate(long timeCreate) {
        this.timeCreate = timeCreate;
    }

    public void setTimeDownloaded(long timeDownload) {
        this.timeDownloaded = timeDownload;
    }
    
    public void setTimeInstalled(long timeInstalled) {
        this.timeInstalled = timeInstalled;
    }
    
    public void setTimeUninstall(long timeUninstall) {
        this.timeUninstall = timeUninstall;
    }

    public void setUpload(boolean upload) {
        this.hasUpload = upload;
    }

    /**
     * Like setAppPackage, this rebuilds the id; the order of the two calls does not matter, since
     * after both the name is package_vversion.
     */
    public void setVersion(String version) {
        this.version = version;
        buildFileName();
    }

    /**
     * Writes only the named columns, taken from a fresh copy, so the helper never receives this
     * instance itself.
     */
    public final void updateColumns( String... columnName){
    	dbHelper.updateTask(new AppTask(this),columnName);
    }

    /**
     * Saves every mapped column of a copy through saveTask.
     */
    public final void updateToDatabase() {
        updateToDatabase(new AppTask(this));
    }

    public final void updateToDatabase(AppTask appTask) {
        dbHelper.saveTask(appTask);
    }


    /**
     * Joins the two as package_vversion when both are non-empty, and otherwise returns appPackage
     * unchanged, which may itself be empty or null. E.g. ("com.a", "3") gives "com.a_v3", and
     * ("com.a", "") gives "com.a".
     */
    public static String buildFileName(String appPackage, String version) {
        String fileName = "";
        if (!TextUtils.isEmpty(appPackage) && !TextUtils.isEmpty(version)) {
            fileName = appPackage + "_v" + version;
        }
        if (!TextUtils.isEmpty(fileName)) {
            return fileName;
        } else {
            return appPackage;
        }
    }

    private void buildFileName() {
        fileName = buildFileName(getAppPackage(), getVersion());
        // fileName is null only when appPackage is null; the whole and temp names then keep their
        // previous values.
        if(fileName!=null){
            fileWholeName = fileName.concat(".apk");
            tempFileWholeName = fileName.concat(".apk.tmp");
        }
    }

    /**
     * The file name is appended straight to the download directory with no separator, so
     * DownloadPath.getDownloadPath() must end with one; withTmp selects the temp name, e.g.
     * dir/com.a_v3.apk.tmp.
     */
    public static String buildSavePath(String appPackage, String version,
                                       boolean withTmp) {
        String fileName = buildFileName(appPackage, version);
        String savePath = DownloadPath.getDownloadPath() + fileName + ".apk";
        if (withTmp) {
            savePath = DownloadPath.getDownloadPath() + fileName + ".apk.tmp";
        }
        return savePath;
    }

    protected void setSavePath(String savePath) {
        this.savePath = savePath;
    }

	/**
	 * setAppPackage and setVersion rebuild the id and file names rather than copying them, and the
	 * refresh-false overloads keep the copy from touching the database.
	 */
	public AppTask(AppTask appTask) {
		this();
		setAppPackage(appTask.getAppPackage());
		setVersion(appTask.getVersion());
		setAppName(appTask.getAppName());
		setAppTotalSize(appTask.getAppTotalSize());
		setAppCurrentSize(appTask.getAppCurrentSize());
		setDownloadUri(appTask.getDownloadUri());
		setTimeCreate(appTask.getTimeCreate());
		setTimeDownloaded(appTask.getTimeDownloaded());
		setTimeInstalled(appTask.getTimeInstalled());
		setTimeUninstall(appTask.getTimeUninstall());
		setSavePath(appTask.getSavePath());
		setDownloaded(appTask.isDownloaded(),false);
		setDownloadWhenDataConn(appTask.isDownloadWhenDataConn());
		setDownloadPause(appTask.isDownloadPause(),false);
		setAppId(appTask.getAppId());
		setAppChannelId(appTask.getAppChannelId());
		setAppType(appTask.getAppType());
		setFlag(appTask.getFlag());
		setInDownloadTask(appTask.isInDownloadTask());
		setUpload(appTask.hasUpload());
		setCountryId(appTask.getCountryId());
		setMd5(appTask.getMd5());
	}
}
