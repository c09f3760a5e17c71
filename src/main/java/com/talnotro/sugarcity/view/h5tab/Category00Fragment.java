/*
 * Supplies category code "00", which makes the shared list load the user's own game list.
 */
package com.talnotro.sugarcity.view.h5tab;

public class Category00Fragment extends H5TabAppListFragment {
    @Override
    protected String getCategoryCode() {
        return "00";
    }
}
