/*
 * Read-only holder for a module name and a string map of per-display-point settings; nothing here
 * assigns either field, so both getters return null until the fields are set.
 */
package com.bravimex.hotupdate.config;

import java.util.Map;

public class ModuleInfo {
    /**
     * 模块名称
     */
    private String moduleName;
    /**
     * 每个显示点的配置
     */
    private Map<String, String> index;
    public String getModuleName() {
        return moduleName;
    }

    public Map<String, String> getIndex() {
        return index;
    }
}
