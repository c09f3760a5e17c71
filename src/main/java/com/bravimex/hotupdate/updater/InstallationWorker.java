package com.bravimex.hotupdate.updater;

import android.content.Context;

import com.bravimex.hotupdate.config.UpdatePrefs;
import com.bravimex.hotupdate.config.VersionConfig;
import com.bravimex.hotupdate.result.BaseResult;
import com.bravimex.hotupdate.result.ErrorResult;
import com.bravimex.hotupdate.result.ModuleDownloadResult;
import com.bravimex.hotupdate.model.ModuleSet;
import com.bravimex.hotupdate.model.ResultCode;
import com.bravimex.hotupdate.model.UpdateFileStructure;
import com.bravimex.hotupdate.storage.VersionStorage;
import com.bravimex.hotupdate.utils.FileUtils;
import com.bravimex.hotupdate.utils.UrlUtils;

public class InstallationWorker implements UpdateWorker {
    private static final String TAG = InstallationWorker.class.getName();

    private Context context;
    private VersionConfig versionConfig;
    private UpdateFileStructure readyRelease;
    private UpdateFileStructure currentRelease;
    private long readyVersion;
    private long currentVersion;
    private BaseResult result;

    /**
     * readyVersion takes the stored current version, and currentVersion takes the stored
     * ready-to-install version. The UpdateFileStructure objects built from them give readyRelease
     * and currentRelease respectively.
     */
    public InstallationWorker(Context context) {
        this.context = context;
        readyVersion = UpdatePrefs.getCurrentVersion(context);
        currentVersion = UpdatePrefs.getReadyInstallVersion(context);
        readyRelease = new UpdateFileStructure(context, readyVersion);
        currentRelease = new UpdateFileStructure(context, currentVersion);
    }

    private void setErrorResult(ResultCode resultCode) {
        result = new ErrorResult(resultCode, versionConfig);
    }

    private void setInstallResult(String startPage, ModuleSet modules) {
        result = new ModuleDownloadResult(versionConfig, startPage, modules);
    }

    /**
     * Reads version.json from currentRelease's update directory. A missing or unparsable file
     * leaves versionConfig null and sets ERROR_LOCAL_VERSION_CONFIG_NOT_FOUND.
     */
    private boolean loadLocalConfig() {
        VersionStorage storage = new VersionStorage();
        versionConfig = (VersionConfig) storage.load(currentRelease.getUpdateDir());
        if (null == versionConfig) {
            setErrorResult(ResultCode.ERROR_LOCAL_VERSION_CONFIG_NOT_FOUND);
            return false;
        }
        return true;
    }

    // Marks the downloaded version as the installed one in the preferences.
    private ModuleSet applyNewVersion() {
        ModuleSet modules = versionConfig.getModules();
        UpdatePrefs.setCurrentVersion(context, currentVersion);
        UpdatePrefs.setLastUpdateTime(context, System.currentTimeMillis());
        // Resets the pending version to 0 once it has been written as the current version.
        UpdatePrefs.setReadyInstallVersion(context, 0);
        UpdatePrefs.setUpdateFinished(context, true);
        return modules;
    }

    /**
     * Removes readyRelease's www directory and currentRelease's update directory. run calls this
     * only after the preferences have been switched.
     */
    private void deleteOldFiles() {
        FileUtils.deleteRecursively(readyRelease.getWwwDir());
        FileUtils.deleteRecursively(currentRelease.getUpdateDir());
    }

    @Override
    public BaseResult getResult() {
        return result;
    }

    @Override
    public void run() {
        if (!loadLocalConfig()) {
            return;
        }

        ModuleSet modules = applyNewVersion();
        // This check follows applyNewVersion, so the preference writes above happen even when this
        // error is returned.
        if (null == modules || modules.size() <= 0) {
            setErrorResult(ResultCode.ERROR_INSTALLATION_FAILED_TO_CHANGE_VERSION);
            return;
        }

        String startPage = "file://" + currentRelease.getWwwDir();
        startPage = UrlUtils.joinUrls(new String[]{startPage});

        deleteOldFiles();

        setInstallResult(startPage, modules);
    }

}
