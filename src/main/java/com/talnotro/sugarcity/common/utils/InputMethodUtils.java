package com.talnotro.sugarcity.common.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

/**
 * Uses reflection to clear three private InputMethodManager fields wherever the view they hold
 * belongs to the given context.
 */
public class InputMethodUtils {
    /**
     * set the private member reference of InputMethodManager to null to fix memory leak
     */
    public static void clearInputMethodReferences(Context destContext) {
        if (destContext == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) destContext.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        String[] arr = new String[]{"mCurRootView", "mServedView", "mNextServedView"};
        Field f = null;
        Object obj_get = null;
        for (int i = 0; i < arr.length; i++) {
            String param = arr[i];
            try {
                // These are private platform fields. Where one is missing or inaccessible, the
                // exception is caught below and the loop moves to the next name.
                f = imm.getClass().getDeclaredField(param);
                if (!f.isAccessible()) {
                    f.setAccessible(true);
                }
                obj_get = f.get(imm);
                if (obj_get != null && obj_get instanceof View) {
                    View v_get = (View) obj_get;
                    if (v_get.getContext() == destContext) {
                        f.set(imm, null);
                    } else {
                        // Stops at the first field whose view belongs to another context, leaving
                        // any later fields untouched. Null or non-View values are skipped, and the
                        // loop continues.
                        break;
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }
}
