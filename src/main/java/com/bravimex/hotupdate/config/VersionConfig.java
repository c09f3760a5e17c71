/*
 * Turns the text of a version JSON document into a VersionConfig. It reads the version, md5,
 * downloadPath and updateTime fields, plus an "indexPage" array of module/index pairs that goes
 * into a ModuleSet. Any field that is absent keeps its default: 0, null, or the empty set made by
 * the constructor.
 */
package com.bravimex.hotupdate.config;

import com.bravimex.hotupdate.model.ModuleSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VersionConfig {
    protected long version;
    protected String md5;
    protected String downloadPath;
    protected ModuleSet modules;
    protected String updateTime;

    public VersionConfig() {
        // Starts with an empty set, so getModules is not null even when the JSON has no
        // "indexPage".
        modules = new ModuleSet();
    }

    /**
     * For example, {"version":3,"indexPage":[{"module":"Home","index":"home.html"}]} yields
     * version 3 and a module key "home" that maps to "home.html", while md5 and downloadPath stay
     * null.
     */
    public static VersionConfig parse(String content) {
        try {
            VersionConfig config = new VersionConfig();
            JSONObject json = new JSONObject(content);
            if (json.has("version")) {
                config.version = json.getLong("version");
            }
            if (json.has("md5")) {
                config.md5 = json.getString("md5");
            }
            if (json.has("downloadPath")) {
                config.downloadPath = json.getString("downloadPath");
            }
            if (json.has("updateTime")) {
                config.updateTime = json.getString("updateTime");
            }
            if (json.has("indexPage")) {
                JSONArray arrays = json.getJSONArray("indexPage");
                // A fresh set replaces the default one only when "indexPage" is present.
                ModuleSet moduleSet = new ModuleSet();
                for (int i = 0; i < arrays.length(); i++) {
                    JSONObject object = arrays.getJSONObject(i);
                    String moduleName = null;
                    String indexPath = null;
                    if (object.has("module")) {
                        moduleName = object.getString("module");
                        // getString throws JSONException if an entry has "module" but no "index",
                        // and that aborts the whole parse.
                        indexPath = object.getString("index");
                    }
                    moduleSet.putModule(moduleName, indexPath);
                }
                config.setModules(moduleSet);
            }
            return config;
        } catch (JSONException e) {
            e.printStackTrace();
            // Malformed JSON, or a field of the wrong type, makes the method return null instead
            // of throwing, so callers must check for null.
            return null;
        }
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public void setModules(ModuleSet modules) {
        this.modules = modules;
    }

    public String getMd5() {
        return md5;
    }

    public long getVersion() {
        return version;
    }

    public ModuleSet getModules() {
        return modules;
    }
}
