package com.common.upgrade.callback;

import com.common.upgrade.bean.UpgradeInfo;

/** Gets the newer version's info once a check has found one. */
public interface DownloadCompleteCallback {
    void onComplete(UpgradeInfo upgradeInfo);
}
