/*
 * Exposes the device's Android API level as a static call.
 */
package com.talnotro.loginsdk.util;

import android.os.Build;

/**
 * 获取Android SDK 版本号
 * 
 */
public class AndroidVersion {
    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }
}
