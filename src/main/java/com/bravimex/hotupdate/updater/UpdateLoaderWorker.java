/*
 * Downloads and stages a newer release. run reads the installed version.json from the request's
 * www directory and fetches the online version config into a temp file. It stops unless the online
 * version is positive and above the installed one. It then retargets the shared
 * UpdateFileStructure to the new version, empties its update directory, and downloads the zip with
 * its md5. Next it unpacks the zip into the new www directory and checks that every module page
 * exists. Each outcome is stored for getResult, and success also records the version as ready to
 * install in UpdatePrefs.
 */
package com.bravimex.hotupdate.updater;

import android.content.Context;

import com.bravimex.common.CommonLog;
import com.bravimex.common.archive.Archive;
import com.bravimex.common.archive.ZipArchive;
import com.bravimex.hotupdate.config.UpdatePrefs;
import com.bravimex.hotupdate.config.VersionConfig;
import com.bravimex.hotupdate.result.BaseResult;
import com.bravimex.hotupdate.result.ConfigResult;
import com.bravimex.hotupdate.result.NothingToUpdateResult;
import com.bravimex.hotupdate.result.SuccessResult;
import com.bravimex.hotupdate.download.DownloadResult;
import com.bravimex.hotupdate.download.FileDownloader;
import com.bravimex.hotupdate.model.ModuleSet;
import com.bravimex.hotupdate.model.ResultCode;
import com.bravimex.hotupdate.model.UpdateFileStructure;
import com.bravimex.hotupdate.storage.VersionStorage;
import com.bravimex.hotupdate.utils.FileHelper;
import com.bravimex.hotupdate.utils.FileUtils;
import com.bravimex.hotupdate.utils.PathUtils;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

public class UpdateLoaderWorker implements UpdateWorker {
    private static final String TAG = UpdateLoaderWorker.class.getName();

    private String url;
    private Context context;
    private VersionConfig currentConfig;
    private VersionStorage storage;
    private UpdateFileStructure versionPaths;
    private Map<String, String> headers;
    private BaseResult result;

    public UpdateLoaderWorker(Context context, UpdateDownloadRequest request) {
        this.context = context;
        url = request.getUrl();
        versionPaths = request.getVersionPaths();
        headers = request.getHeaders();
    }

    /**
     * The downloader is given the temp version file as its save path. Any error in the
     * DownloadResult gives null; otherwise its value is taken as a VersionConfig.
     */
    private VersionConfig downloadVersionConfig(String url) {
        CommonLog.log(TAG, "nthpower[downloadVersionConfig]start download version config");
        VersionConfigDownloader downloader = new VersionConfigDownloader(url, versionPaths.getTempVersionFile());
        DownloadResult downloadResult = downloader.execute();
        if (null != downloadResult.error) {
            CommonLog.log(TAG, "failed to download version config");
            return null;
        }

        return (VersionConfig) downloadResult.value;
    }

    /**
     * Records the new version as ready to install and the update as unfinished; InstallationWorker
     * later reads the ready-to-install version.
     */
    private void setSuccessResult(VersionConfig versionConfig) {
        UpdatePrefs.setReadyInstallVersion(context, versionConfig.getVersion());
        UpdatePrefs.setUpdateFinished(context, false);
        result = new SuccessResult(versionConfig);
    }

    private void setConfigResult(ResultCode resultCode, VersionConfig versionConfig) {
        result = new ConfigResult(resultCode, versionConfig);
    }

    /**
     * Succeeds only when the module set loaded from the unpacked www directory is non-empty and
     * every module's page file exists under that directory. Any exception yields false.
     */
    private boolean extractZip(UpdateFileStructure versionPaths) {
        CommonLog.log(TAG, "nthpower[extractZip]extract new release zip");
        try {
            Archive archive = new ZipArchive(versionPaths.getUpdateZipFile());
            if (archive.isValid()) {
                archive.extract(versionPaths.getWwwDir());
            }

            CommonLog.log(TAG, "nthpower[extractZip]copy new release version config");
            // Copies the staged version file to the www version file, which the load below then
            // reads from the www directory.
            FileUtils.copyFile(versionPaths.getUpdateVersionFile(), versionPaths.getWwwVersionFile());

            VersionStorage storage = new VersionStorage();
            VersionConfig config = (VersionConfig) storage.load(versionPaths.getWwwDir());

            ModuleSet modules = config.getModules();
            if (modules != null && modules.size() > 0) {
                Iterator<String> keys = modules.keySet().iterator();
                while (keys.hasNext()) {
                    String module = keys.next();
                    String page = modules.getModule(module);
                    // Each module's page is a path relative to the www directory; for example, a
                    // page value of index.html resolves to wwwDir/index.html.
                    String path = PathUtils.joinPaths(versionPaths.getWwwDir(), page);
                    File file = new File(path);
                    if (!file.exists()) {
                        CommonLog.logf(TAG, "nthpower[extractZip]the new version index page not found! module:%s, page:%s", module, page);
                        return false;
                    }
                }

                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Downloads the zip to the update zip file with the expected md5, then copies the temp version
     * config to the update version file. Any exception gives false.
     */
    private boolean downloadNewZip(String url, String md5) {
        try {
            CommonLog.log(TAG, "nthpower[downloadNewZip]start download new version zip");
            FileDownloader.downloadFile(url, versionPaths.getUpdateZipFile(), md5, null);
            FileHelper.copyRecursively(versionPaths.getTempVersionFile(), versionPaths.getUpdateVersionFile());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private void setNothingToUpdateResult(VersionConfig onlineConfig) {
        result = new NothingToUpdateResult(onlineConfig);
    }

    /**
     * Deletes the directory and recreates it empty, so no files from an earlier attempt at this
     * version remain.
     */
    private void cleanDir(String dir) {
        FileHelper.deleteFileOrDir(dir);
        FileHelper.ensureDirectory(dir);
    }

    /**
     * Reads version.json from the www directory of the requested version. Without it there is
     * nothing to compare against, so run stops with ERROR_LOCAL_VERSION_CONFIG_NOT_FOUND.
     */
    private boolean loadCurrentConfig() {
        storage = new VersionStorage();
        currentConfig = (VersionConfig) storage.load(versionPaths.getWwwDir());
        if (null == currentConfig) {
            setConfigResult(ResultCode.ERROR_LOCAL_VERSION_CONFIG_NOT_FOUND, null);
            return false;
        }
        return true;
    }

    /**
     * Runs only after setVersion has retargeted versionPaths to the online version, so both
     * directories are resolved for that version.
     */
    private void cleanupFiles() {
        FileUtils.deleteRecursively(versionPaths.getWwwDir());
        FileUtils.deleteRecursively(versionPaths.getUpdateDir());
    }

    @Override
    public BaseResult getResult() {
        return result;
    }

    @Override
    public void run() {
        CommonLog.log(TAG, "nthpower[UpdateLoaderWorker.run]starting loader worker");
        if (!loadCurrentConfig()) {
            return;
        }

        VersionConfig onlineConfig = downloadVersionConfig(url);
        if (null == onlineConfig) {
            setConfigResult(ResultCode.ERROR_DOWNLOAD_FAILED_DOWNLOAD_CONFIG, null);
            return;
        }

        if (onlineConfig.getVersion() <= 0) {
            setConfigResult(ResultCode.ERROR_DOWNLOAD_VERSION_CONFIG_INVALID, null);
            return;
        }

        // Equal versions count as nothing to update: online 12 against installed 12 stops here,
        // while online 13 continues.
        if (onlineConfig.getVersion() <= currentConfig.getVersion()) {
            setNothingToUpdateResult(onlineConfig);
            return;
        }

        // Changes the UpdateFileStructure shared with the request, so every path below refers to
        // the online version.
        versionPaths.setVersion(onlineConfig.getVersion());
        cleanDir(versionPaths.getUpdateDir());

        // If the download or the extraction fails, the new version's files are removed and the
        // online config is kept in the result.
        if (!downloadNewZip(onlineConfig.getDownloadPath(), onlineConfig.getMd5())) {
            cleanupFiles();
            setConfigResult(ResultCode.ERROR_DOWNLOAD_FAILED_UPDATE_ZIP, onlineConfig);
            return;
        }

        if (!extractZip(versionPaths)) {
            cleanupFiles();
            setConfigResult(ResultCode.ERROR_DOWNLOAD_EXTRACT_ZIP, onlineConfig);
            return;
        }

        setSuccessResult(onlineConfig);
        CommonLog.log(TAG, "nthpower[UpdateLoaderWorker.run]loader worker has finished");
    }
}
