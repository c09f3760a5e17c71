/*
 * Edit text that tints its background underline with one color when focused and with a gray color
 * otherwise. Every constructor calls initFocusColor. That method installs the focus listener and
 * applies the color for the current focus state, so the tint is correct before any focus change.
 */
package com.talnotro.loginsdk.activity.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.talnotro.loginsdk.resource.ResourceUtil;

public class UFOGameLoginDialogEditText extends EditText {


    public UFOGameLoginDialogEditText(Context context) {
        super(context);
        initFocusColor();
    }

    public UFOGameLoginDialogEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFocusColor();
    }

    public UFOGameLoginDialogEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFocusColor();
    }

    /**
     * 输入框获取焦点时，需要改变底线颜色
     *
     */
    private class FocusListener implements OnFocusChangeListener {

        /**
         * Runs on each focus change. SRC_ATOP recolors the background's drawn pixels and keeps
         * their shape. getBackground must return non-null, or this throws.
         */
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            String resourceName = "ufogame_login_dailog_dark_gray_color";

            if (hasFocus) {
                resourceName = "ufogame_login_dialog_top_color";
            }
            getBackground().setColorFilter(getResources().getColor(ResourceUtil.getColorId(getContext(), resourceName)), PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Replaces any focus listener set earlier. A listener set later by a caller replaces this one
     * and stops the tint switching.
     */
    private void initFocusColor() {
        setOnFocusChangeListener(new FocusListener());

        String resourceName = "ufogame_login_dailog_dark_gray_color";

        if (isFocused()) {
            resourceName = "ufogame_login_dialog_top_color";
        }
        getBackground().setColorFilter(getResources().getColor(ResourceUtil.getColorId(getContext(), resourceName)), PorterDuff.Mode.SRC_ATOP);

    }


}
