/*
 * Keeps a list of Column objects and skips any entry whose key is already recorded in a side map.
 * The list and the map agree only while elements go through these three synchronized methods.
 */
package com.talnotro.sugarcity.model.column;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomColumnList extends ArrayList<Column> {
    private Map<String, Object> columnMap = new HashMap<>();

    public synchronized Column addIfAbsent(String key, Column column) {
        if (!columnMap.containsKey(key)) {
            columnMap.put(key, column);
            add(column);
        }
        // Returns the argument even when it was skipped as a duplicate.
        return column;
    }

    public synchronized List<Column> addAllIfAbsent(List<Column> listColumn) {
        for (Column aListColumn : listColumn) {
            addIfAbsent(aListColumn.getColumnId(), aListColumn);
        }
        return this;
    }

    public synchronized void clearAll() {
        columnMap.clear();
        this.clear();
    }
}
