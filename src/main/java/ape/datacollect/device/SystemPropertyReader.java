package ape.datacollect.device;

import android.annotation.SuppressLint;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reads Android system properties through reflection on android.os.SystemProperties and keeps the
 * brand property cached for the process after its first non-null read.
 */
public class SystemPropertyReader {
    private static String cachedBrand = null;

    public static String getBrand() {
        // An empty string from a failed read is cached like any other value and is not retried;
        // only a null result leads to another lookup.
        if (cachedBrand == null) {
            cachedBrand = getSystemProperty("ro.product.brand");
        }

        return cachedBrand;
    }

    public static String getSystemProperty(String field) {
        String rets = "";
        try {
            @SuppressLint("PrivateApi") Class<?> systemPropertyClass = Class.forName("android.os.SystemProperties");
            Method get = systemPropertyClass.getMethod("get", String.class);
            get.setAccessible(true);
            rets = (String)get.invoke(null, field);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        // Each caught reflection failure leaves the empty-string default as the result.
        return rets;
    }

}
