/*
 * Keeps an ordered list of apps without duplicate keys. appMap remembers each key seen, so only
 * the first app per key enters the list; for example, adding apps with appIds 1, 2, 1 leaves two.
 * Only addApp, addApps and reset keep the map and the list in step.
 */
package com.talnotro.sugarcity.model.app;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomAppList extends ArrayList<App> {

    private Map<String, Object> appMap;

    public CustomAppList() {
        appMap = new HashMap<String, Object>();
    }

    // Adds the app only if no app with the same key was added before.
    public synchronized App addApp(String key, App value) {
        if (!appMap.containsKey(key)) {
            appMap.put(key, value);
            add(value);
        }
        // The passed app is returned even when it was skipped as a duplicate, so the return value
        // does not show whether it was added.
        return value;
    }

    public synchronized List<App> addApps(List<App> appList) {
        for (App app : appList) {
            // Keys come from getAppId, so apps with a null appId share the null key and only the
            // first is kept. addApp locks the same monitor, which is reentrant, so the nested call
            // does not block.
            addApp(app.getAppId(), app);
        }
        return this;
    }

    /**
     * Clearing both the map and the list lets previously seen keys be added again.
     */
    public synchronized void reset() {
        appMap.clear();
        clear();
    }

}
