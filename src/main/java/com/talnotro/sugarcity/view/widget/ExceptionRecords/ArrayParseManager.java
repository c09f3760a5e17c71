/*
 * Checks a list parsed from a named server response for blank required fields and, when a check
 * fails, passes the whole list to a RecordFiles writer built from the stored context.
 * validateArray chooses the element type and the set of required fields only from the urlName
 * string, so a caller must pass a list whose elements match that name or the unchecked casts throw
 * ClassCastException. A field counts as blank when it is null or becomes empty after trim.
 * Elements are checked one by one, and each failing element triggers its own write, so a list with
 * three bad entries is written three times.
 */
package com.talnotro.sugarcity.view.widget.ExceptionRecords;

import android.content.Context;

import com.talnotro.sugarcity.model.activity.AppHistory;
import com.talnotro.sugarcity.model.activity.Card;
import com.talnotro.sugarcity.model.activity.CardHistory;
import com.talnotro.sugarcity.model.activity.GiftGame;
import com.talnotro.sugarcity.model.ad.Ads;
import com.talnotro.sugarcity.model.app.App;
import com.talnotro.sugarcity.model.app.MyGameApp;
import com.talnotro.sugarcity.model.category.Category;
import com.talnotro.sugarcity.model.giftRecord.GiftRecord;

import java.util.List;

/**
 * 
 * @category 对Array类型相关的字段进行检验，不满足条件，写入相对应的文件
 */
public class ArrayParseManager {
	/**
	 * The context is used only to build a fresh RecordFiles for each write; no other state is kept
	 * between calls, so one instance can be reused for many responses.
	 */
	private Context context;

	public ArrayParseManager(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Each urlName block is a separate if rather than an else-if, but the names are distinct, so
	 * at most one block runs and an unknown name does nothing. urlName must be non-null because
	 * equals is called on it, and arrayList must be non-null because every matching block reads
	 * its size.
	 */
	public <T> void validateArray(String urlName, List<T> arrayList) {

		// 检测getAdses相关字段
		if (urlName.equals("getAdses")) {
			// An empty ads list is recorded as a no-data case; the loop below then runs zero
			// times, so nothing else is written for it.
			if (arrayList.size() == 0) {
				// Every write in this class builds its own RecordFiles from the stored context, so
				// no writer object is shared between writes.
				RecordFiles recordFile = new RecordFiles(context);
				recordFile.writeNoDataRecord(urlName);
			}
			// Every ad must have a non-blank id, jump point, icon URL and name; for example, an ad
			// whose name is "  " fails because trim leaves an empty string.
			for (int i = 0; i < arrayList.size(); i++) {

				if (((Ads) arrayList.get(i)).getAdsid() == null
						|| ((Ads) arrayList.get(i)).getAdsid().trim()
								.isEmpty()
						|| ((Ads) arrayList.get(i)).getJumpPoint() == null
						|| ((Ads) arrayList.get(i)).getJumpPoint().trim()
								.isEmpty()
						|| ((Ads) arrayList.get(i)).getIconUrl() == null
						|| ((Ads) arrayList.get(i)).getIconUrl().trim()
								.isEmpty()
						|| ((Ads) arrayList.get(i)).getName() == null
						|| ((Ads) arrayList.get(i)).getName().trim().isEmpty()
						) {

					// The writer receives the full list, not just the failing ad, so a single bad
					// entry causes every entry to be written.
					RecordFiles recordFile = new RecordFiles(context);
					recordFile.writeAds(urlName, (List) arrayList);

				}

			}
		}

		// 检测getCategories相关字段
		if (urlName.equals("getCategories")) {

			// Uses the same empty-list rule as the ads block and records the no-data case.
			if (arrayList.size() == 0) {
				RecordFiles recordFile = new RecordFiles(context);
				recordFile.writeNoDataRecord(urlName);
			}
			for (int i = 0; i < arrayList.size(); i++) {

				// Each category needs a non-blank id, name and icon URL.
				if (((Category) arrayList.get(i)).getCatId() == null
						|| ((Category) arrayList.get(i)).getCatId().trim()
								.isEmpty()
						|| ((Category) arrayList.get(i)).getName() == null
						|| ((Category) arrayList.get(i)).getName().trim()
								.isEmpty()
						|| ((Category) arrayList.get(i)).getIconUrl() == null
						|| ((Category) arrayList.get(i)).getIconUrl().trim()
								.isEmpty()
						) {
					RecordFiles recordFile = new RecordFiles(context);
					recordFile.writeCategories(urlName, (List) arrayList);

				}
			}
		}

		// 检测getCategoryApps,getTopSearchApps
		if (urlName.equals("getCategoryApps")
				|| urlName.equals("getTopSearchApps")) {

			// 检测getCategoryApps是否为空
			if (urlName.equals("getCategoryApps")) {
				// Only getCategoryApps records an empty result; an empty getTopSearchApps list
				// passes without any write.
				if (arrayList.size() == 0) {
					RecordFiles recordFile = new RecordFiles(context);
					recordFile.writeNoDataRecord(urlName);
				}
			}

			// Both app-list names share these per-element rules, and the required fields depend on
			// the game type string.
			for (int i = 0; i < arrayList.size(); i++) {
				// The game type must be non-blank before it is compared, because equals is then
				// called directly on its value.
				if (((App) arrayList.get(i)).getGameType() != null
						&& !((App) arrayList.get(i)).getGameType().trim()
								.isEmpty()) {
					// Type "00" requires the id, name, icon path, package size, download count,
					// APK path, package name, category id and version code.
					if (((App) arrayList.get(i)).getGameType().equals("00")) {
						if (((App) arrayList.get(i)).getAppId() == null
								|| ((App) arrayList.get(i)).getAppId().trim()
										.isEmpty()
								|| ((App) arrayList.get(i)).getName() == null
								|| ((App) arrayList.get(i)).getName().trim()
										.isEmpty()
								|| ((App) arrayList.get(i))
										.getIconDownloadPath() == null
								|| ((App) arrayList.get(i))
										.getIconDownloadPath().trim().isEmpty()
								|| ((App) arrayList.get(i)).getPackageSize() == null
								|| ((App) arrayList.get(i)).getPackageSize()
										.trim().isEmpty()
								|| ((App) arrayList.get(i)).getDownloadCount() == null
								|| ((App) arrayList.get(i)).getDownloadCount()
										.trim().isEmpty()
								|| ((App) arrayList.get(i))
										.getApkDownloadPath() == null
								|| ((App) arrayList.get(i))
										.getApkDownloadPath().trim().isEmpty()
								|| ((App) arrayList.get(i)).getPackageName() == null
								|| ((App) arrayList.get(i)).getPackageName()
										.trim().isEmpty()
								|| ((App) arrayList.get(i)).getCategoryId() == null
								|| ((App) arrayList.get(i)).getCategoryId()
										.trim().isEmpty()
								|| ((App) arrayList.get(i)).getVersionCode() == null
								|| ((App) arrayList.get(i)).getVersionCode()
										.trim().isEmpty()
								) {
							RecordFiles recordFile = new RecordFiles(context);
							recordFile.writeApps(urlName, (List) arrayList);

						}
					}
					// Type "01" does not require package size, package name, category id or
					// version code, but does require a banner path and a video URL. For example, a
					// "01" app with no package name still passes. Any other non-blank type, such
					// as "02", matches neither branch and is not checked at all.
					if (((App) arrayList.get(i)).getGameType().equals("01")) {
						if (((App) arrayList.get(i)).getAppId() == null
								|| ((App) arrayList.get(i)).getAppId().trim()
										.isEmpty()
								|| ((App) arrayList.get(i)).getName() == null
								|| ((App) arrayList.get(i)).getName().trim()
										.isEmpty()
								|| ((App) arrayList.get(i))
										.getIconDownloadPath() == null
								|| ((App) arrayList.get(i))
										.getIconDownloadPath().trim().isEmpty()
								|| ((App) arrayList.get(i)).getDownloadCount() == null
								|| ((App) arrayList.get(i)).getDownloadCount()
										.trim().isEmpty()
								|| ((App) arrayList.get(i))
										.getApkDownloadPath() == null
								|| ((App) arrayList.get(i))
										.getApkDownloadPath().trim().isEmpty()
								|| ((App) arrayList.get(i))
										.getBannerDownloadPath() == null
								|| ((App) arrayList.get(i))
										.getBannerDownloadPath().trim()
										.isEmpty()
								|| ((App) arrayList.get(i)).getVideoUrl() == null
								|| ((App) arrayList.get(i)).getVideoUrl()
										.trim().isEmpty()
								) {
							RecordFiles recordFile = new RecordFiles(context);
							recordFile.writeApps(urlName, (List) arrayList);

						}
					}
				}
				// A missing or blank game type is recorded by itself. This test is the exact
				// complement of the outer test above, so each element reaches exactly one of the
				// two branches.
				if (((App) arrayList.get(i)).getGameType() == null
						|| ((App) arrayList.get(i)).getGameType().trim().isEmpty()) {
					RecordFiles recordFile = new RecordFiles(context);
					recordFile.writeApps(urlName, (List) arrayList);
				}

			}
		}

		// 检测getCards相关字段
		if (urlName.equals("getCards")) {
			// This block and the blocks below have no empty-list check, so an empty list under
			// these names writes nothing. Each card needs a non-blank icon URL, exchange number,
			// points, id, description and description URL.
			for (int i = 0; i < arrayList.size(); i++) {
				if (((Card) arrayList.get(i)).getCardsIconUrl() == null
						|| ((Card) arrayList.get(i)).getCardsIconUrl().trim()
								.isEmpty()
						|| ((Card) arrayList.get(i)).getCardsExcNum() == null
						|| ((Card) arrayList.get(i)).getCardsExcNum().trim()
								.isEmpty()
						|| ((Card) arrayList.get(i)).getCardsPoints() == null
						|| ((Card) arrayList.get(i)).getCardsPoints().trim()
								.isEmpty()
						|| ((Card) arrayList.get(i)).getCardsId() == null
						|| ((Card) arrayList.get(i)).getCardsId().trim()
								.isEmpty()
						|| ((Card) arrayList.get(i)).getCardsDesc() == null
						|| ((Card) arrayList.get(i)).getCardsDesc().trim()
								.isEmpty()
						|| ((Card) arrayList.get(i)).getDescUrl() == null
						|| ((Card) arrayList.get(i)).getDescUrl().trim()
								.isEmpty()
						) {
					RecordFiles recordFile = new RecordFiles(context);
					recordFile.writeCards(urlName, (List) arrayList);

				}
			}
		}
		// 检测getExchangeGiftApps相关字段
		if (urlName.equals("getExchangeGiftApps")) {
			// Exchange-gift apps are checked without regard to game type and always need the id,
			// icon path, name, download count, package size, version code and APK path.
			for (int i = 0; i < arrayList.size(); i++) {
				if (((App) arrayList.get(i)).getAppId() == null
						|| ((App) arrayList.get(i)).getAppId().trim().isEmpty()
						|| ((App) arrayList.get(i)).getIconDownloadPath() == null
						|| ((App) arrayList.get(i)).getIconDownloadPath()
								.trim().isEmpty()
						|| ((App) arrayList.get(i)).getName() == null
						|| ((App) arrayList.get(i)).getName().trim().isEmpty()
						|| ((App) arrayList.get(i)).getDownloadCount() == null
						|| ((App) arrayList.get(i)).getDownloadCount().trim()
								.isEmpty()
						|| ((App) arrayList.get(i)).getPackageSize() == null
						|| ((App) arrayList.get(i)).getPackageSize().trim()
								.isEmpty()
						|| ((App) arrayList.get(i)).getVersionCode() == null
						|| ((App) arrayList.get(i)).getVersionCode().trim()
								.isEmpty()
						|| ((App) arrayList.get(i)).getApkDownloadPath() == null
						|| ((App) arrayList.get(i)).getApkDownloadPath().trim()
								.isEmpty()
						) {
					RecordFiles recordFile = new RecordFiles(context);
					recordFile.writeApps(urlName, (List) arrayList);

				}
			}
		}
		// 检测getGameToGifts相关字段
		if (urlName.equals("getGameToGifts")) {
			// Each gift needs an id, name, points, description, exchange number and end time. The
			// values are compared only as strings, so a points value of "0" passes.
			for (int i = 0; i < arrayList.size(); i++) {
				if (((GiftGame) arrayList.get(i)).getGiftId() == null
						|| ((GiftGame) arrayList.get(i)).getGiftId().trim()
								.isEmpty()
						|| ((GiftGame) arrayList.get(i)).getGiftName() == null
						|| ((GiftGame) arrayList.get(i)).getGiftName().trim()
								.isEmpty()
						|| ((GiftGame) arrayList.get(i)).getGiftPoints() == null
						|| ((GiftGame) arrayList.get(i)).getGiftPoints().trim()
								.isEmpty()
						|| ((GiftGame) arrayList.get(i)).getGiftDesc() == null
						|| ((GiftGame) arrayList.get(i)).getGiftDesc().trim()
								.isEmpty()
						|| ((GiftGame) arrayList.get(i)).getGiftExcNum() == null
						|| ((GiftGame) arrayList.get(i)).getGiftExcNum()
								.trim().isEmpty()
						|| ((GiftGame) arrayList.get(i)).getGiftEndTime() == null
						|| ((GiftGame) arrayList.get(i)).getGiftEndTime()
								.trim().isEmpty()
						) {
					RecordFiles recordFile = new RecordFiles(context);
					recordFile.writeGifts(urlName, (List) arrayList);

				}
			}
		}
		// 检测getMyApps相关字段
		if (urlName.equals("getMyApps")) {
			// My-app entries also require the process status and package name alongside the usual
			// app fields, and they go to writeMyGameApps instead of writeApps.
			for (int i = 0; i < arrayList.size(); i++) {
				if (((MyGameApp) arrayList.get(i)).getAppId() == null
						|| ((MyGameApp) arrayList.get(i)).getAppId().trim()
								.isEmpty()
						|| ((MyGameApp) arrayList.get(i)).getIconDownloadPath() == null
						|| ((MyGameApp) arrayList.get(i)).getIconDownloadPath()
								.trim().isEmpty()
						|| ((MyGameApp) arrayList.get(i)).getPackageName() == null
						|| ((MyGameApp) arrayList.get(i)).getPackageName()
								.trim().isEmpty()
						|| ((MyGameApp) arrayList.get(i)).getProcessStatus() == null
						|| ((MyGameApp) arrayList.get(i)).getProcessStatus()
								.trim().isEmpty()
						|| ((MyGameApp) arrayList.get(i)).getApkDownloadPath() == null
						|| ((MyGameApp) arrayList.get(i)).getApkDownloadPath()
								.trim().isEmpty()
						|| ((MyGameApp) arrayList.get(i)).getName() == null
						|| ((MyGameApp) arrayList.get(i)).getName().trim()
								.isEmpty()
						|| ((MyGameApp) arrayList.get(i)).getDownloadCount() == null
						|| ((MyGameApp) arrayList.get(i)).getDownloadCount()
								.trim().isEmpty()
						|| ((MyGameApp) arrayList.get(i)).getPackageSize() == null
						|| ((MyGameApp) arrayList.get(i)).getPackageSize()
								.trim().isEmpty()
						|| ((MyGameApp) arrayList.get(i)).getVersionCode() == null
						|| ((MyGameApp) arrayList.get(i)).getVersionCode()
								.trim().isEmpty()
						) {
					RecordFiles recordFile = new RecordFiles(context);
					recordFile.writeMyGameApps(urlName, (List) arrayList);

				}
			}
		}
		// 检测getUserCards相关字段
		if (urlName.equals("getUserCards")) {
			// Each user card history entry needs a non-blank icon URL, code, description and
			// description URL.
			for (int i = 0; i < arrayList.size(); i++) {
				if (((CardHistory) arrayList.get(i)).getCardsIconUrl() == null
						|| ((CardHistory) arrayList.get(i)).getCardsIconUrl()
								.trim().isEmpty()
						|| ((CardHistory) arrayList.get(i)).getCode() == null
						|| ((CardHistory) arrayList.get(i)).getCode().trim()
								.isEmpty()
						|| ((CardHistory) arrayList.get(i)).getCardsDesc() == null
						|| ((CardHistory) arrayList.get(i)).getCardsDesc()
								.trim().isEmpty()
						|| ((CardHistory) arrayList.get(i)).getDescUrl() == null
						|| ((CardHistory) arrayList.get(i)).getDescUrl().trim()
								.isEmpty()
						) {
					RecordFiles recordFile = new RecordFiles(context);
					recordFile.writeUserCards(urlName, (List) arrayList);

				}
			}
		}
		// 检测getUserExchangeApp相关字段
		if (urlName.equals("getUserExchangeApp")) {
			// Each exchanged-app history entry needs a non-blank id, URL and name.
			for (int i = 0; i < arrayList.size(); i++) {
				if (((AppHistory) arrayList.get(i)).getAppId() == null
						|| ((AppHistory) arrayList.get(i)).getAppId().trim()
								.isEmpty()
						|| ((AppHistory) arrayList.get(i)).getAppUrl() == null
						|| ((AppHistory) arrayList.get(i)).getAppUrl().trim()
								.isEmpty()
						|| ((AppHistory) arrayList.get(i)).getAppName() == null
						|| ((AppHistory) arrayList.get(i)).getAppName().trim()
								.isEmpty()
						) {
					RecordFiles recordFile = new RecordFiles(context);
					recordFile.writeUserExchangeApps(urlName, (List) arrayList);

				}
			}
		}
		// 检测getExchangeRecordList相关字段
		if (urlName.equals("getExchangeRecordList")) {
			// Each exchange record needs a non-blank gift name, activity end time and exchange
			// code.
			for (int i = 0; i < arrayList.size(); i++) {
				if (((GiftRecord) arrayList.get(i)).getGiftName() == null
						|| ((GiftRecord) arrayList.get(i)).getGiftName().trim()
								.isEmpty()
						|| ((GiftRecord) arrayList.get(i))
								.getGiftActivityEndTime() == null
						|| ((GiftRecord) arrayList.get(i))
								.getGiftActivityEndTime().trim().isEmpty()
						|| ((GiftRecord) arrayList.get(i)).getGiftExcCode() == null
						|| ((GiftRecord) arrayList.get(i)).getGiftExcCode()
								.trim().isEmpty()
						) {
					RecordFiles recordFile = new RecordFiles(context);
					recordFile.writeExchangeRecords(urlName, (List) arrayList);

				}
			}
		}

	}
}
