/*
 * Holds a country's name, number, sort key and selection flag in public fields, plus a copy of the
 * number with separators removed.
 */
package com.talnotro.sugarcity.model.country;

import android.graphics.drawable.Drawable;

public class CountryModel {
    public boolean isSelected;

    public String countryName;

    public String countryNumber;

    public String countrySortKey;

    public String simpleCountryNumber;

    public Drawable contactPhoto;

    public CountryModel(String name, String number, String sortKey, boolean selected) {
        this.isSelected = selected;
        countryName = name;
        countryNumber = number;
        countrySortKey = sortKey;
        // Removes hyphens and whitespace, so "+1 555-0100" becomes "+15550100". A null number
        // leaves simpleCountryNumber null.
        if (countryNumber != null)
            simpleCountryNumber = countryNumber.replaceAll("\\-|\\s", "");
    }
}
