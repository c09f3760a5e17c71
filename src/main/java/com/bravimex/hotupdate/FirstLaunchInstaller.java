/*
 * Installs the web bundle shipped in the APK assets. It copies assets/hotUpdate into the parent of
 * the master root directory and reads the version from the temp dir. If the zip for that version
 * exists and is valid, it extracts the zip into that version's www dir, copies the version file
 * there, deletes temp, stores the current version and clears the first-launch flag. It returns
 * true only when all of these steps finish without an exception.
 */
package com.bravimex.hotupdate;

import android.content.Context;

import com.bravimex.common.CommonLog;
import com.bravimex.common.archive.Archive;
import com.bravimex.common.archive.ZipArchive;
import com.bravimex.hotupdate.config.UpdatePrefs;
import com.bravimex.hotupdate.config.VersionConfig;
import com.bravimex.hotupdate.model.MasterFileStructure;
import com.bravimex.hotupdate.model.UpdateFileStructure;
import com.bravimex.hotupdate.storage.VersionStorage;
import com.bravimex.hotupdate.utils.AssetUtils;
import com.bravimex.hotupdate.utils.FileUtils;

import java.io.File;

public class FirstLaunchInstaller {

    private static final String TAG = FirstLaunchInstaller.class.getName();

    public static boolean installFirstLaunch(Context context) {
        boolean handled = false;
        CommonLog.log(TAG, "<firstLaunch>==");
        //解压assets里的zip

        MasterFileStructure masterFileStructure = new MasterFileStructure(context);
        //将assets中的hotUpdate目录复制到根目录的上级目录
        AssetUtils.copyAssetsToDir(context, "hotUpdate", new File(masterFileStructure.getRootDir()).getParent());

        //读取temp目录中的版本信息
        VersionConfig versionConfig = new VersionStorage().load(masterFileStructure.getTempDir());
        // Without a readable version config in temp there is nothing to install.
        if (versionConfig == null) return false;
        UpdateFileStructure updateFileStructure = new UpdateFileStructure(context, versionConfig.getVersion());

        // The zip that is looked up depends on the version read just above.
        File file = new File(masterFileStructure.getZipPath(versionConfig.getVersion()));
        if (file.exists()) {//zip包
            try {
                Archive archive = new ZipArchive(file.getAbsoluteFile());
                CommonLog.logFormat(TAG, "file.separator: %s", System.getProperty("file.separator"));
                CommonLog.logFormat(TAG, "archive file: %s, target: %s", archive.getPath(), updateFileStructure.getWwwDir());
                //文件可以解压
                if (archive.isValid()) {
                    // Extraction runs before the version file and prefs change, so a failed
                    // extraction leaves the stored version untouched.
                    archive.extract(updateFileStructure.getWwwDir());
                    //将/temp/的version复制到www里
                    FileUtils.copyFile(masterFileStructure.getTempVersionFile(), updateFileStructure.getWwwVersionFile());
                    //删除temp文件夹
                    FileUtils.deleteRecursively(masterFileStructure.getTempDir());

                    UpdatePrefs.setCurrentVersion(context, versionConfig.getVersion());
                    //已经不是第一次了
                    UpdatePrefs.setFirstLaunch(context, false);
                    //文件解压成功
                    handled = true;
                }
            } catch (Exception e) {
                // Any failure leaves handled false, and HotUpdateManager then starts the service
                // only if a start request is pending.
                e.printStackTrace();
            }
        }
        //第一次进行zip解压缩等复制工作。return是否成功
        return handled;
    }
}
