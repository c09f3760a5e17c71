/*
 * Tab fragment whose list is fetched and cached under category code "01".
 */
package com.talnotro.sugarcity.view.h5tab;

public class Category01Fragment extends H5TabAppListFragment {
    @Override
    protected String getCategoryCode() {
        return "01";
    }
}
