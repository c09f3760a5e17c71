/*
 * Gathers static helpers that read and write flags in private SharedPreferences, report device,
 * locale and package facts, open the Google Play store page or the app's settings screen, load
 * images through Fresco, and format numbers, dates and digests. Most flags live in the shared
 * "UFOGAMES" file, while the auto-update, low-memory and upgrade fields are plain static state
 * that lasts only as long as the process. Several public methods are aliases that delegate to one
 * another and return the same answers. Helpers called without a Context go through appContext, so
 * they depend on the download manager holding a context.
 */
package com.talnotro.sugarcity.common.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;

import ape.game.download.DownloadManager;
import ape.game.download.util.AppUtils;
import ape.game.download.util.NetworkUtils;

import com.common.upgrade.bean.UpgradeInfo;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.postprocessors.BlurPostProcessor;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.talnotro.sugarcity.model.app.App;

import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Shared helpers of the app: preferences, device and package facts, market links, formatting.
 * Calls without a Context use the application context the download manager holds.
 */
public class Utils {

    /**
     * Preference file that holds this class's own flags, such as the push switches, the wheel flag
     * and the saved country.
     */
    private static final String PREFS = "UFOGAMES";
    /**
     * Google Play's package name, used both to test whether the store is installed and to pin
     * market intents to it.
     */
    private static final String PLAY_STORE = "com.android.vending";

    /** My-games cache state: 0 nothing cached, 1 cached, 2 shown. */
    public static int cacheVersion = 0;
    public static boolean debugEnabled = false;
    public static boolean testEnabled = false;

    /**
     * These three are plain statics, not preferences, so they reset to their defaults whenever the
     * process restarts.
     */
    private static boolean autoUpdateEnabled = false;
    private static boolean initialized = false;
    private static UpgradeInfo upgradeInfo;

    // ---- preferences: (context, file, key, value) ----

    private static SharedPreferences prefs(Context context, String file) {
        // MODE_PRIVATE keeps the file readable by this app only.
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static boolean getPrefBoolean(Context context, String file, String key, boolean def) {
        return prefs(context, file).getBoolean(key, def);
    }

    public static void setPrefBoolean(Context context, String file, String key, boolean value) {
        // apply() updates the in-memory copy at once and writes to disk in the background, so a
        // read right after a set already sees the new value.
        prefs(context, file).edit().putBoolean(key, value).apply();
    }

    public static boolean getBooleanPref(Context context, String file, String key, boolean def) {
        // Alias of getPrefBoolean; both read the same file and key.
        return getPrefBoolean(context, file, key, def);
    }

    public static void putBooleanPref(Context context, String file, String key, boolean value) {
        setPrefBoolean(context, file, key, value);
    }

    public static String getPrefString(Context context, String file, String key, String def) {
        return prefs(context, file).getString(key, def);
    }

    public static void setPrefString(Context context, String file, String key, String value) {
        prefs(context, file).edit().putString(key, value).apply();
    }

    public static int getPrefInt(Context context, String file, String key, int def) {
        return prefs(context, file).getInt(key, def);
    }

    public static void setPrefInt(Context context, String file, String key, int value) {
        prefs(context, file).edit().putInt(key, value).apply();
    }

    public static long getPrefLong(Context context, String file, String key, long def) {
        return prefs(context, file).getLong(key, def);
    }

    public static void setPrefLong(Context context, String file, String key, long value) {
        prefs(context, file).edit().putLong(key, value).apply();
    }

    // ---- flags ----

    public static void setAutoUpdateEnabled(boolean enabled) {
        autoUpdateEnabled = enabled;
    }

    public static boolean isAutoUpdateEnabled() {
        return autoUpdateEnabled;
    }

    /** True on a device with 1 GB of memory or less. */
    public static void setInitialized(boolean lowMemory) {
        // The value is stored as is, so isInitialized reports the low-memory flag that was last
        // set, or false if it was never set.
        initialized = lowMemory;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isCheckinPushEnabled(Context context) {
        return getPrefBoolean(context, PREFS, "CHECKIN_PUSH", false);
    }

    public static void setCheckinPushEnabled(Context context, boolean enabled) {
        setPrefBoolean(context, PREFS, "CHECKIN_PUSH", enabled);
    }

    public static boolean isLuckyDrawPushEnabled(Context context) {
        return getPrefBoolean(context, PREFS, "LUCKY_DRAW_PUSH", false);
    }

    public static void setLuckyDrawPushEnabled(Context context, boolean enabled) {
        setPrefBoolean(context, PREFS, "LUCKY_DRAW_PUSH", enabled);
    }

    public static boolean isGiftPushEnabled(Context context) {
        return getPrefBoolean(context, PREFS, "GIFT_PUSH", false);
    }

    public static void setGiftPushEnabled(Context context, boolean enabled) {
        setPrefBoolean(context, PREFS, "GIFT_PUSH", enabled);
    }

    public static boolean getRedeemPushShown(Context context, String points, String flag) {
        // The key joins both arguments, so points "500" and flag "a" give "REDEEM_PUSH_500_a"; a
        // null argument becomes the text "null" in the key.
        return getPrefBoolean(context, PREFS, "REDEEM_PUSH_" + points + "_" + flag, false);
    }

    public static void setRedeemPushShown(Context context, String points, String flag, boolean shown) {
        setPrefBoolean(context, PREFS, "REDEEM_PUSH_" + points + "_" + flag, shown);
    }

    public static boolean isShowWheel(Context context) {
        return getPrefBoolean(context, PREFS, "SHOW_WHEEL", false);
    }

    public static void setShowWheel(Context context, boolean show) {
        setPrefBoolean(context, PREFS, "SHOW_WHEEL", show);
    }

    public static UpgradeInfo getUpgradeInfo() {
        return upgradeInfo;
    }

    public static void setUpgradeInfo(UpgradeInfo info) {
        upgradeInfo = info;
    }

    // ---- device and app ----

    private static Context appContext() {
        return DownloadManager.getApplicationContext();
    }

    public static int getAppVersionCode() {
        return getVersionCode(appContext(), appContext().getPackageName());
    }

    public static String getAppVersionCodeString() {
        return String.valueOf(getAppVersionCode());
    }

    public static String getAppChannel() {
        return getInstallSource(appContext());
    }

    /** The vendor channel of this build (manifest meta-data VENDOR_CHANNEL). */
    public static String getInstallSource(Context context) {
        return getMetaData(context, "VENDOR_CHANNEL");
    }

    public static String getMetaData(Context context, String key) {
        try {
            // GET_META_DATA is needed, or metaData comes back null.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(key);
            // Numeric meta-data values come out as numbers and are turned into text; a missing
            // bundle or key gives null.
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** AES key of the data this app keeps at rest, bound to this device. */
    public static String getAppKey() {
        // Takes the first 16 hex characters of the MD5 of package name plus ANDROID_ID, so the
        // same app on the same device always gets the same key.
        return md5(appContext().getPackageName() + getAndroidId(appContext())).substring(0, 16);
    }

    public static String getLocaleCode(Context context) {
        // Locale.toString gives a form such as "en_US"; getCountry alone gives "US", or "" when
        // the locale has no country.
        return context.getResources().getConfiguration().locale.toString();
    }

    public static String getCountryCode(Context context) {
        return context.getResources().getConfiguration().locale.getCountry();
    }

    public static boolean isFrenchLocale(Context context) {
        return "fr".equals(context.getResources().getConfiguration().locale.getLanguage());
    }

    public static String getSavedCountry(Context context) {
        return getPrefString(context, PREFS, "COUNTRY_ID", "");
    }

    public static void saveCountry(Context context, String country) {
        setPrefString(context, PREFS, "COUNTRY_ID", country);
    }

    public static String getCountryId(Context context) {
        // Returns the saved preference, not the device locale, and "" when nothing has been saved.
        return getSavedCountry(context);
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getDeviceUuid(Context context) {
        // String.valueOf turns a null id into "null", so a UUID is still produced; the result is
        // name-based, so the same id always gives the same UUID.
        return UUID.nameUUIDFromBytes(String.valueOf(getAndroidId(context)).getBytes()).toString();
    }

    public static String getIpAddress(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // Skips loopback and IPv6 and returns the first IPv4 address in the order the
                    // interfaces are listed.
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // no interface: no address
        }
        return "";
    }

    /** The app came preinstalled in the system image. */
    public static boolean isVendorDevice() {
        return (appContext().getApplicationInfo().flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Looks up the framework dimension by name; if it is absent, the id is 0 and the height is
        // 0.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static boolean isWifiConnected(Context context) {
        return NetworkUtils.isWifiConnected(context);
    }

    // ---- packages and markets ----

    public static int getVersionCode(Context context, String packageName) {
        return AppUtils.getVersionCode(context, packageName);
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        // AppUtils reports -1 for a package it cannot find, so any other version code counts as
        // installed.
        return AppUtils.getVersionCode(context, packageName) != -1;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return isPackageInstalled(context, packageName);
    }

    public static boolean hasQqInstalled(Context context) {
        return isPackageInstalled(context, "com.tencent.mobileqq");
    }

    public static void startAppByPackage(Context context, String packageName) {
        AppUtils.startApplication(context, packageName);
    }

    public static List<App> filterInstalled(Context context, List<App> apps) {
        return filter(context, apps, true);
    }

    public static List<App> filterNotInstalled(Context context, List<App> apps) {
        return filter(context, apps, false);
    }

    private static List<App> filter(Context context, List<App> apps, boolean installed) {
        List<App> result = new ArrayList<>();
        for (App app : apps) {
            // Keeps the apps whose installed state equals the flag, in input order; each app costs
            // one package lookup.
            if (isPackageInstalled(context, app.getPackageName()) == installed) {
                result.add(app);
            }
        }
        return result;
    }

    /** Google Play is on the device: games go through the market. */
    public static boolean isGooglePlayInstalled(Context context) {
        return isPackageInstalled(context, PLAY_STORE);
    }

    public static boolean isPlayStoreChannel(Context context) {
        // This alias and the next three all give the same answer as isGooglePlayInstalled.
        return isGooglePlayInstalled(context);
    }

    public static boolean isPartnerChannel(Context context) {
        return isGooglePlayInstalled(context);
    }

    public static boolean isGooglePlayChannel(Context context) {
        return isGooglePlayInstalled(context);
    }

    public static boolean isMarketChannel(Context context) {
        return isGooglePlayInstalled(context);
    }

    /** The game is obtained from Google Play ("1") and Google Play is here to serve it. */
    public static boolean isGooglePlayAvailable(Context context, String packageName, String isGoogleObtain) {
        // Needs the exact string "1"; null or any other value gives false even when the store is
        // installed.
        return "1".equals(isGoogleObtain) && isGooglePlayInstalled(context);
    }

    public static boolean isGoogleObtained(Context context, App app) {
        return isGooglePlayAvailable(context, app.getPackageName(), app.getIsGoogleObtain());
    }

    /** Opens the game's store page in the browser. */
    public static void onAppItemClick(Context context, App app) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + app.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // If no app can open the https link, a toast is shown in place of the page.
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtils.showToastResource(context, com.talnotro.sugarcity.R.string.unknown_app, 0);
        }
    }

    /** Opens the market URI in Google Play, else the store page. */
    public static void onPackageAppClick(Context context, String marketUri, App app) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUri));
        // Pinning the intent to the Play Store makes startActivity throw when the store is
        // missing, which leads to the browser fallback below.
        intent.setPackage(PLAY_STORE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            onAppItemClick(context, app);
        }
    }

    public static void openAppPage(Context context, App app) {
        onAppItemClick(context, app);
    }

    public static void openMarket(Context context, String marketUri, App app) {
        onPackageAppClick(context, marketUri, app);
    }

    public static boolean isIntentResolvable(Context context, Intent intent) {
        // With flags 0, null means no activity on the device would handle the intent.
        return context.getPackageManager().resolveActivity(intent, 0) != null;
    }

    public static void openAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Unlike the click helpers, a failure to start the settings screen is not caught here.
        context.startActivity(intent);
    }

    /** Frees memory before a game starts: ends the background processes of other apps. */
    public static void cleanBackgroundProcesses(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // A larger importance number means a lower priority, so this picks processes ranked
            // below running services; every package in them except this app's own is killed.
            if (process.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE
                    && process.pkgList != null) {
                for (String pkg : process.pkgList) {
                    if (!pkg.equals(context.getPackageName())) {
                        am.killBackgroundProcesses(pkg);
                    }
                }
            }
        }
    }

    // ---- screens ----

    public static boolean isActivityAlive(Context context) {
        if (!(context instanceof Activity)) {
            // A non-Activity context counts as alive whenever it is non-null.
            return context != null;
        }
        Activity activity = (Activity) context;
        return !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean isTopActivity(String packageName, Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Compares against the full process name, so a secondary process named
                // "pkg:remote" does not match; the first match decides the result.
                if (process.processName.equals(packageName)) {
                    return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }

    /** Draws the screen under a transparent status bar; light makes its icons dark. */
    public static void setLowProfileMode(Activity activity, boolean light) {
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        // LAYOUT_FULLSCREEN lets content draw under the status bar, and LAYOUT_STABLE keeps insets
        // steady; setSystemUiVisibility replaces any flags set before.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (light) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        activity.getWindow().getDecorView().setSystemUiVisibility(flags);
    }

    /** Loads an image, resized to the given size in dp when both are set. */
    public static void loadImage(Uri uri, SimpleDraweeView view, float widthDp, float heightDp) {
        // Passing the old controller lets Fresco reuse it when the view is rebound, for example in
        // a recycled list row.
        view.setController(Fresco.newDraweeControllerBuilder().setOldController(view.getController())
                .setImageRequest(request(uri, view.getContext(), widthDp, heightDp).build()).build());
    }

    public static void loadBlurredImage(Uri uri, SimpleDraweeView view, float widthDp, float heightDp,
                                        Context context, int radius, int iterations) {
        view.setController(Fresco.newDraweeControllerBuilder().setOldController(view.getController())
                .setImageRequest(request(uri, context, widthDp, heightDp)
                        .setPostprocessor(new BlurPostProcessor(radius, context, iterations)).build()).build());
    }

    private static ImageRequestBuilder request(Uri uri, Context context, float widthDp, float heightDp) {
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri);
        // dp are turned into pixels, so 48 dp at density 3.0 gives 144 px; the cast drops any
        // fraction.
        float density = context.getResources().getDisplayMetrics().density;
        // A resize is requested only when both sizes are positive; otherwise the image is decoded
        // at full size.
        if (widthDp > 0 && heightDp > 0) {
            builder.setResizeOptions(new ResizeOptions((int) (widthDp * density), (int) (heightDp * density)));
        }
        return builder;
    }

    public static void registerReceiverSafe(Context context, BroadcastReceiver receiver, IntentFilter filter,
                                             String permission, Handler handler) {
        try {
            context.registerReceiver(receiver, filter, permission, handler);
        } catch (Exception e) {
            // Failures are printed and swallowed, so the caller cannot tell whether registration
            // happened.
            e.printStackTrace();
        }
    }

    public static void unregisterReceiverSafe(Context context, BroadcastReceiver receiver) {
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            // was not registered
        }
    }

    public static String getPathFromUri(Context context, Uri uri) {
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA},
                null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            // Null when the query finds no row; the cursor is closed either way.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    // ---- formatting ----

    public static String formatFileSize(double size) {
        return FileUtils.formatSize(size);
    }

    /** A large amount with thousands separators, with two decimals when asked. */
    public static String formatCount(Context context, String count, boolean decimals) {
        try {
            // DecimalFormat rounds half-even, so "2.345" with decimals gives "2.34", and "1234567"
            // without decimals gives "1,234,567" in an English locale; unparseable text is
            // returned unchanged.
            return new DecimalFormat(decimals ? "#,##0.00" : "#,##0").format(new BigDecimal(count));
        } catch (Exception e) {
            return count;
        }
    }

    public static int formatCount(String count) {
        try {
            // Trims, then parses; null, "12.5" or a value above Integer.MAX_VALUE all fall through
            // to 0.
            return Integer.parseInt(count.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static String formatDateTime(long time) {
        // Uses the device's time zone and locale.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
    }

    public static long parseDate(String date, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(date).getTime();
        } catch (Exception e) {
            // 0 stands for any parse failure, including null input or a pattern that does not
            // match.
            return 0L;
        }
    }

    /** Today as yyyyMMdd. */
    public static String getCurrentDayString() {
        return getDateStringOffset(0);
    }

    /** The day that many days from today, as yyyyMMdd. */
    public static String getDateStringOffset(int days) {
        Calendar calendar = Calendar.getInstance();
        // Calendar rolls over month and year ends, and a negative count goes back in time.
        calendar.add(Calendar.DAY_OF_YEAR, days);
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(calendar.getTime());
    }

    /** An amount without trailing zeros: "12.5000" gives "12.5". */
    public static String trimAmount(String amount) {
        try {
            // toPlainString avoids exponent form: "100" strips to 1E+2 but prints as "100"; null
            // or non-numeric input is returned as given.
            return new BigDecimal(amount.trim()).stripTrailingZeros().toPlainString();
        } catch (Exception e) {
            return amount;
        }
    }

    /** A phone number with its middle four digits hidden. */
    public static String maskPhone(String phone) {
        if (phone == null || phone.length() < 7) {
            return phone;
        }
        // Centres the four stars: length 11 gives start 3, so "abcdefghijk" becomes "abc****hijk",
        // and length 7 gives "a****fg".
        int start = (phone.length() - 4) / 2;
        return phone.substring(0, start) + "****" + phone.substring(start + 4);
    }

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // The mask turns each signed byte into 0 to 255, printed as two lowercase hex
                // digits, so the result is always 32 characters; any failure, including null text,
                // gives "".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
