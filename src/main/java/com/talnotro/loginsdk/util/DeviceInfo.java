/*
 * Static helpers that read device, app and locale facts from the Android framework. Several
 * getters swallow lookup failures instead of throwing. getImei returns "" when there is no context
 * or permission, or on any error. getVersionName and getVendorChannel return null, and
 * getVersionCode returns "". getBrand prefers a system property read by reflection over
 * Build.BRAND. isDataCollectRegion checks a country code against a fixed list.
 */
package com.talnotro.loginsdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Locale;

/**
 * 客户端设备信息工具
 * 
 *
 */
public class DeviceInfo {

	/**
	 * 获取手机IMEI
	 * 
	 * @param context
	 * @return
	 */
	public static String getImei(Context context) {
		String imei = "";
		try {
			if (context != null) {
				// READ_PHONE_STATE is checked first because the device id needs it. Without the
				// permission the result stays "".
				boolean hasReadPhoneStatusPermission = android.support.v4.content.ContextCompat
						.checkSelfPermission(context, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
				if (hasReadPhoneStatusPermission) {
					TelephonyManager tm = (TelephonyManager) context
							.getSystemService(Context.TELEPHONY_SERVICE);
					if (tm != null) {
						imei = tm.getDeviceId();						
					}
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
        // The device id can be null, for example with no telephony, and is turned into "" here.
        if (imei == null) {			
        	imei = "";
        }
        return imei;
	}

	/**
	 * 获取Android ID
	 * 
	 * @return
	 */
	public static String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}
	
	/**
	 * 获取设备型号
	 * @return
	 */
	public static String getModel() {
		return Build.MODEL;
	}

	/**
	 * 获取用户版本名称
	 * 
	 * @param context
	 * @return
	 */
	public static String getVersionName(Context context) {
		String vName = null;
		try {
			// Gives null if the package lookup fails, unlike getVersionCode, which gives "".
			vName = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return vName;
	}

	/**
	 * 获取用户版本号
	 * 
	 * @param context
	 * @return
	 */
	public static String getVersionCode(Context context) {
		String vCode = "";
		try {
			int c = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
			vCode = String.valueOf(c);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return vCode;
	}
	
	/**
	 * 获取屏幕宽度
	 * @param context
	 * @return
	 */
    public static int getScreenWidth(Context context) {    
        DisplayMetrics dm = context.getResources().getDisplayMetrics();   
        int mScreenWidth = dm.widthPixels; 
        return  mScreenWidth;
    }
    
    /**
     * 获取屏幕高度
     * @param context
     * @return
     */
    public static int getScreenHeight(Context context) {    
        DisplayMetrics dm = context.getResources().getDisplayMetrics();         
        return dm.heightPixels;
    }
    
    /**
     * 获取Vendor渠道
     * @return
     */
    public static String getVendorChannel(Context context) {    	
    	String vendor = null;
    	if (context != null) {
	    	try {
				PackageManager pm = context.getPackageManager();
				if (pm != null) {
					// Reads meta-data from a fixed package name, not from context's own package.
					// If that package is not installed, the result is null.
					ApplicationInfo appInfo = pm.getApplicationInfo("com.talnotro.sugarcity", PackageManager.GET_META_DATA);
					if (appInfo != null && appInfo.metaData != null) {
						vendor = appInfo.metaData.getString("VENDOR_CHANNEL");
					}
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
    	}
    	return vendor;
    }
    
    /**
     * 获取手机品牌
     * @return
     */
    public static String getBrand() {
    	// The empty default means an absent property gives "". That empty value, or null after a
    	// failed reflection call, falls back to Build.BRAND.
    	String roApplicationBrand = getSystemProperty("ro.real.brand", "");
    	String bd = null;
		if (roApplicationBrand == null || StringUtils.isEmpty(roApplicationBrand)) {
			bd = Build.BRAND;
		} else {
			bd = roApplicationBrand;
		}
		return bd;
		
    }
    
    /**
     * 反射获取系统属性
     */
    public static String getSystemProperty(String key, String defaultValue) {
    	String value = null;           
        try {
             Class<?> c = Class.forName("android.os.SystemProperties");
             // get is a static method, so the object passed to invoke is ignored. Any reflective
             // failure leaves value null.
             Method get = c.getMethod("get", String.class, String.class );
             value = (String)(get.invoke(c, key, defaultValue ));              
        } catch (ClassNotFoundException e) {           
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
               
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            
            e.printStackTrace();
        } catch (IllegalAccessException e) {
           
            e.printStackTrace();
        }
        return value;
	}
    
    /**
     * 判断是不是维柯渠道号
     * @param brand
     * @return
     */
    public static boolean isWikoBrand(String brand) {
    	boolean isWiko = false;
    	if (brand != null) {
    		// Case-sensitive prefix test. A null brand gives false.
    		isWiko = brand.startsWith("br_wiko");
    	}
    	return isWiko;
    }

    /** The country of the device's locale, e.g. "DE". */
    public static String getLocaleCountry(Context context) {
    	// Reads the legacy Configuration.locale field. The result can be "" when the locale has no
    	// country.
    	return context.getResources().getConfiguration().locale.getCountry();
    }

    /** Countries of the European Economic Area, where collecting data needs the user's consent. */
    public static boolean isDataCollectRegion(String country) {
    	// Matching ignores case by upper-casing with the English locale, so "li" becomes "LI" and
    	// matches even under a Turkish default locale, where it would become a dotted capital İ. A
    	// null country gives false.
    	return country != null && Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR",
    			"DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE",
    			"IS", "LI", "NO").contains(country.toUpperCase(Locale.ENGLISH));
    }
}
