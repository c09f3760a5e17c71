package org.xutils;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for xUtils 3 (not served by a registry): the entry points to its HTTP and database parts. */
public class x {
    private static Application app;
    private static HttpManager httpManager;
    private static final Map<String, DbManager> databases = new HashMap<>();

    public static class Ext {
        public static void init(Application application) {
            app = application;
        }

        /**
         * Empty in this stub, so the flag changes nothing, unlike xUtils, where it switches debug
         * logging on or off.
         */
        public static void setDebug(boolean debug) {
        }
    }

    public static synchronized HttpManager http() {
        if (httpManager == null) {
            httpManager = new HttpManager();
        }
        return httpManager;
    }

    public static synchronized DbManager getDb(DbManager.DaoConfig config) {
        DbManager db = databases.get(config.getDbName());
        if (db == null) {
            db = new DbManager(app, config);
            databases.put(config.getDbName(), db);
        }
        return db;
    }
}
