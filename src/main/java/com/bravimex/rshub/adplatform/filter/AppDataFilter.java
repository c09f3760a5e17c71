/*
 * Predicate over app entries: returning true keeps the given AppData, false drops it.
 */
package com.bravimex.rshub.adplatform.filter;

import com.bravimex.rshub.adplatform.data.AppData;

public interface AppDataFilter {
    boolean accepts(AppData appData);
}
