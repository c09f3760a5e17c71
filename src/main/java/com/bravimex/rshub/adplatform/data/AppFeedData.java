package com.bravimex.rshub.adplatform.data;

import java.util.List;

/**
 * One feed of offers, as handed to FeedCallback.onSuccess.
 */
public class AppFeedData {
    private List<AppData> appDataList;

    public List<AppData> getAppDataList() {
        return appDataList;
    }

    public void setAppDataList(List<AppData> appDataList) {
        this.appDataList = appDataList;
    }
}
