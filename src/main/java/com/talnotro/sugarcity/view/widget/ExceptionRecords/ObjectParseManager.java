/*
 * Checks the single app-detail object returned under getAppInfo and writes it through RecordFiles
 * when required fields are blank; any other urlName is ignored.
 */
package com.talnotro.sugarcity.view.widget.ExceptionRecords;

import android.content.Context;

import com.talnotro.sugarcity.model.app.App;

/**
 * 
 * @category 对Object类型相关的字段返回进行检验，不满足条件，写入相对应的文件
 */
public class ObjectParseManager {
	private Context context;

	public ObjectParseManager(Context context) {
		super();
		this.context = context;
	}

	/**
	 * The object is cast to App without a check, so a non-App value under getAppInfo throws
	 * ClassCastException, and a null object throws NullPointerException at the first getter.
	 */
	public <T> void validateObject(String urlName, T object) {

		if (urlName.equals("getAppInfo")) {
			// Because && binds more tightly than ||, the screenshot checks form one term that is
			// true only when all five screenshot paths are blank. The developer checks likewise
			// form one term that is true only when user name, email and website are all blank. For
			// example, an app with only Scroll2 set and only an email passes both groups, while
			// each of the fourteen single fields must be non-blank on its own.
			App app = (App) object;
			// 校验AppDetail相关字段
			if (((App) app).getGift() == null
					|| ((App) app).getGift().trim().isEmpty()
					|| ((App) app).getAppId() == null
					|| ((App) app).getAppId().trim().isEmpty()
					|| ((App) app).getPackageName() == null
					|| ((App) app).getPackageName().trim().isEmpty()
					|| ((App) app).getCategoryId() == null
					|| ((App) app).getCategoryId().trim().isEmpty()
					|| ((App) app).getApkLastUpdateTime() == null
					|| ((App) app).getApkLastUpdateTime().trim().isEmpty()
					|| ((App) app).getCategoryName() == null
					|| ((App) app).getCategoryName().trim().isEmpty()
					|| ((App) app).getDescContent() == null
					|| ((App) app).getDescContent().trim().isEmpty()
					|| ((App) app).getName() == null
					|| ((App) app).getName().trim().isEmpty()
					|| ((App) app).getApkDownloadPath() == null
					|| ((App) app).getApkDownloadPath().trim().isEmpty()
					|| ((App) app).getBannerDimension() == null
					|| ((App) app).getBannerDimension().trim().isEmpty()
					|| ((App) app).getDownloadCount() == null
					|| ((App) app).getDownloadCount().trim().isEmpty()
					|| ((App) app).getBannerDownloadPath() == null
					|| ((App) app).getBannerDownloadPath().trim().isEmpty()
					|| ((App) app).getApkVersion() == null
					|| ((App) app).getApkVersion().trim().isEmpty()
					|| ((App) app).getPackageSize() == null
					|| ((App) app).getPackageSize().trim().isEmpty()
					// 截图全部为空
					|| (((App) app).getScroll0DownloadPath() == null
					|| ((App) app).getScroll0DownloadPath().trim().isEmpty()) &&
					(((App) app).getScroll1DownloadPath() == null
					|| ((App) app).getScroll1DownloadPath().trim().isEmpty()) &&
					(((App) app).getScroll2DownloadPath() == null
					|| ((App) app).getScroll2DownloadPath().trim().isEmpty()) &&
					(((App) app).getScroll3DownloadPath() == null
					|| ((App) app).getScroll3DownloadPath().trim().isEmpty()) &&
					(((App) app).getScroll4DownloadPath() == null
					|| ((App) app).getScroll4DownloadPath().trim().isEmpty())
					// 开发者信息全部为空
					|| (((App) app).getUserName() == null
					|| ((App) app).getUserName().trim().isEmpty()) &&
					(((App) app).getEmail() == null
					|| ((App) app).getEmail().trim().isEmpty()) &&
					(((App) app).getWebsite() == null
					|| ((App) app).getWebsite().trim().isEmpty())
					) {
				// At most one write happens per call, and it passes the whole app object.
				RecordFiles recordFile = new RecordFiles(context);
				recordFile.writeAppInfo(urlName, app);

			}
		}
	}

}
