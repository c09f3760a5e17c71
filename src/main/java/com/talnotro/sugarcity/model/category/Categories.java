/*
 * Loads the game categories from the catalogs endpoint and turns the reply into Category objects
 * using the shared BaseObjects list handling. getCatalogs stores the caller's listener and then
 * starts a request tagged "getCatalogs". parseResponse receives the reply text and passes it to
 * parseList.
 */
package com.talnotro.sugarcity.model.category;

import android.content.Context;

import com.talnotro.sugarcity.common.Logger;
import com.talnotro.sugarcity.base.event.OnFinishSelectEventListener;
import com.talnotro.sugarcity.base.object.BaseObjects;
import com.talnotro.sugarcity.common.endpoints.ApiEndpoints;
import com.talnotro.sugarcity.common.task.TaskHandle;

import java.util.HashMap;
import java.util.Map;

public class Categories extends BaseObjects<Category> {
    public Categories(Context mContext, Class<Category> mClass) {
        super(mContext, mClass);
    }

    /**
     * The categories behind the games tab's shortcuts, in the order they are served.
     */
    public TaskHandle getCatalogs(OnFinishSelectEventListener selectListener) {
        // The catalogs request carries no parameters, so this map stays empty.
        Map<String, String> params = new HashMap<>();
        Logger.log("---------------------post begin------------------------");
        Logger.log(ApiEndpoints.catalogsUrl);
        // The listener is stored before request is called, so it is already in place when the
        // request begins.
        setSelectListener(selectListener);
        return request("getCatalogs", ApiEndpoints.catalogsUrl, params);
    }

    @Override
    public void parseResponse(String response) {
        try {
            parseList(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
