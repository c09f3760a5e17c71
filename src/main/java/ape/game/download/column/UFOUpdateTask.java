/*
 * Holds the description and progress of one app download: package, version, display name, sizes,
 * URI, save path, MD5, and pause and finish flags. Setting the package or the version rebuilds the
 * local file name, which also serves as the task's key, so the key reflects whichever of the two
 * has been set so far. checkDownloadedByFile can fill in the save path from a file already on
 * disk.
 */
package ape.game.download.column;

import android.text.TextUtils;

import ape.game.download.util.AppUtils;

import java.io.File;

public class UFOUpdateTask {

	private String appPackage;//app包名
	protected String version;//版本号
	protected String appName;//app名字
	private long appTotalSize;//文件大，根据后台数据传入大小
	private long appCurrentSize;//当前进度根据进度回到数据刷新
	/**
	 * Derived field that is never assigned directly; only buildFileName recomputes it from package
	 * and version.
	 */
	private String fileName;//本地下载app名字
	private String downloadUri;//下载链接
	private String savePath;//保存路径
	private boolean downloaded = false;//是否下载完成
	private boolean downloadPause = false;
	private String md5;

	public UFOUpdateTask() {
	}

	/**
	 * Copies through the setters, so fileName is rebuilt from the copied package and version
	 * rather than copied.
	 */
	public UFOUpdateTask(UFOUpdateTask appTask) {
		setAppPackage(appTask.getAppPackage());
		setVersion(appTask.getVersion());
		setAppName(appTask.getAppName());
		setAppTotalSize(appTask.getAppTotalSize());
		setAppCurrentSize(appTask.getAppCurrentSize());
		setDownloadUri(appTask.getDownloadUri());
		setSavePath(appTask.getSavePath());
		setDownloaded(appTask.isDownloaded());
		setDownloadPause(appTask.isDownloadPause());
		setMd5(appTask.getMd5());
	}

	private void buildFileName() {
		fileName = buildFileName(getAppPackage(), getVersion());
	}

	/**
	 * Joins the two parts as package + "_v" + version, so "com.foo" and "12" give "com.foo_v12".
	 * If either part is empty or null, the result falls back to the package alone, which may
	 * itself be null or empty.
	 */
	public static String buildFileName(String appPackage, String version) {
		String fileName = "";
		if (!TextUtils.isEmpty(appPackage) && !TextUtils.isEmpty(version)) {
			fileName = appPackage + "_v" + version;
		}
		if (TextUtils.isEmpty(fileName)) {
			fileName = appPackage;
		}
		return fileName;
	}

	/**
	 * Asks AppTask for the save path of this package and version. When a regular file exists
	 * there, that path is stored as savePath and true is returned, while the downloaded flag is
	 * left as it was.
	 */
	public boolean checkDownloadedByFile() {
		boolean downloaded = false;
		String apkPath = AppTask.buildSavePath(getAppPackage(), getVersion(), false);
		if (!TextUtils.isEmpty(apkPath)) {
			File apkFile = new File(apkPath);
			if (apkFile.exists() && apkFile.isFile()) {
				downloaded = true;
				setSavePath(apkPath);
			}
		}
		return downloaded;
	}

	public long getAppCurrentSize() {
		return appCurrentSize;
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

	public String getDownloadUri() {
		return downloadUri;
	}

	public String getFileName() {
		return fileName;
	}

	/**
	 * The key is the derived file name, so two tasks with the same package and version share a
	 * key.
	 */
	public String getKey() {
		return getFileName();
	}

	public String getMd5() {
		return md5;
	}

	public String getSavePath() {
		return savePath;
	}

	public String getVersion() {
		return version;
	}

	public boolean isDownloadPause() {
		return downloadPause;
	}

	public boolean isDownloaded() {
		return downloaded;
	}

	/**
	 * Only a non-empty, all-digit version is checked against the installed app, after parsing it
	 * as an int, and any other version, such as "1.2", yields false. A digit string past the int
	 * range makes Integer.parseInt throw NumberFormatException.
	 */
	public boolean isInstalled() {
		boolean installed = false;
		if (!TextUtils.isEmpty(getVersion()) && TextUtils.isDigitsOnly(getVersion())) {
			installed = AppUtils.isAppInstalledWithVersion(getAppPackage(), Integer.parseInt(getVersion()));
		}
		return installed;
	}

	public void setAppCurrentSize(long appCurrentSize) {
		this.appCurrentSize = appCurrentSize;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setAppPackage(String appPackage) {
		this.appPackage = appPackage;
		buildFileName();
	}

	public void setAppTotalSize(long appTotalSize) {
		this.appTotalSize = appTotalSize;
	}

	public void setDownloadPause(boolean downloadPause) {
		this.downloadPause = downloadPause;
	}

	public void setDownloadUri(String downloadUri) {
		this.downloadUri = downloadUri;
	}

	public void setDownloaded(boolean downloaded) {
		this.downloaded = downloaded;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	protected void setSavePath(String savePath) {
		this.savePath = savePath;
	}

	public void setVersion(String version) {
		this.version = version;
		buildFileName();
	}

}
