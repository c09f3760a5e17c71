/*
 * Holds one installed package's version code and version name as a row of installed_app, keyed by
 * the package name. The setters change only this object; save and delete hand it to
 * InstalledAppCache instead of a database helper.
 */
package ape.game.download.column;

import ape.game.download.store.InstalledAppCache;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 已安装的APP数据库
 */
@Table(name = InstalledApp.Table)
public class InstalledApp {
    public static final String Table = "installed_app";
    public interface Columns {
        String VERSION = "version";
        String VERSION_NAME = "versionName";
        String PACKAGE = "package";
    }

    /**
     * Package name is the id column, so each package has at most one row.
     */
    @Column(name = Columns.PACKAGE,isId = true)
    protected String appPackage;
    @Column(name=Columns.VERSION)
    protected int versionCode;
    @Column(name = Columns.VERSION_NAME)
    protected String versionName;

    public final void delete(){
        InstalledAppCache.getInstance().removeApp(this);
    }

    public String getAppPackage() {
        return appPackage;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public final void save() {
        InstalledAppCache.getInstance().updateApp(this);
    }
    
    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }
    
    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
    
    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
