/*
 * Tab fragment whose list is fetched and cached under category code "03".
 */
package com.talnotro.sugarcity.view.h5tab;

public class Category03Fragment extends H5TabAppListFragment {
    @Override
    protected String getCategoryCode() {
        return "03";
    }
}
