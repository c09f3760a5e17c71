package com.talnotro.sugarcity.view.widget.MaterialProgressBar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Round indeterminate progress shown while a page or list loads.
 */
public class CircleProgressBar extends ProgressBar {

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }

    /**
     * Tints the spinner with the first colour given.
     */
    public void setColorSchemeResources(int... colorResIds) {
        if (colorResIds != null && colorResIds.length > 0) {
            setIndeterminateTintList(ColorStateList.valueOf(getResources().getColor(colorResIds[0])));
        }
    }
}
