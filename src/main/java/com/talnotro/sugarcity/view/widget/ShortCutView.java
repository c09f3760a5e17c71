package com.talnotro.sugarcity.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * One category shortcut in the head of the featured list; its label comes from the layout.
 */
public class ShortCutView extends TextView {

    public ShortCutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
