/*
 * Keeps an ArrayList of shortcut apps without duplicate app ids, recording each added id in a side
 * map; every method is synchronized on the list.
 */
package com.talnotro.sugarcity.model.app;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomShortAppList extends ArrayList<ShortCutApp> {
    private Map<String, Object> appsById = new HashMap<>();

    /** Adds the app only if no app with the same id was added before. */
    public synchronized ShortCutApp addIfAbsent(String appId, ShortCutApp app) {
        // A second app with an already-seen id is ignored, but the argument is still returned.
        if(!appsById.containsKey(appId)) {
            appsById.put(appId, app);
            add(app);
        }
        return app;
    }

    /**
     * Apps are added in order and later duplicates are skipped; the list itself is returned.
     */
    public synchronized List<ShortCutApp> addAllApps(List<ShortCutApp> apps) {
        for (ShortCutApp app : apps) {
            addIfAbsent(app.getAppId(), app);
        }
        return this;
    }

    /**
     * Clearing the map as well as the list means previously seen ids are accepted again.
     */
    public synchronized void clearAll() {
        appsById.clear();
        clear();
    }
}
