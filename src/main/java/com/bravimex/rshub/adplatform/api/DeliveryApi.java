package com.bravimex.rshub.adplatform.api;

import android.widget.ImageView;

import com.bravimex.rshub.adplatform.data.AppData;

/**
 * only 2 API are provided to CLIENT.
 */

public interface DeliveryApi {
    /**
     * show Image in ImageView from an AppData object.
     * @param skey the skey from yourself
     * @param placeholder the resourceId will be shown while loading
     * @param type the ImageType wanna to show
     */
    void showImage(ImageView imageView, AppData appData, String skey, int placeholder, DeliveryApi.ImageType type);

    /**
     * do the operation described by the AppData object.
     */
    void openDelivery(AppData appData);

    public enum ImageType {
        APP_ICON, BANNER
    }
}
