/*
 * Checks and requests Android runtime permissions by group, where an integer access type picks a
 * subset of two fixed permission arrays: 0 all, 2 storage, 4 phone state, 8 storage and camera, 16
 * storage and phone state, 32 camera. getDeniedPermissions turns a code into the list of ungranted
 * permissions, which requestPermissions sends with the same code as the request code and the
 * is...Denied helpers reduce to a boolean. Below API 23 every permission counts as granted, so
 * nothing is requested and nothing reports as denied. It also tints permission group icons to the
 * theme's control colour.
 */
package com.talnotro.sugarcity.controller.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Runtime Permission Utils
 */
public class PermissionUtils {

    // always remember to modify the access level in code if the below order is changed
    private static final String[] ALL_PERMISSIONS = { Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE};

    /**
     * Only access type 16 reads this array, walking indices 0 to 2, so it must keep exactly three
     * entries.
     */
    private static final String[] STORAGE_PHONE_PERMISSIONS = { Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE };

    public static int checkPermission(Context context, String permission) {
        // Runtime permissions exist only from API 23; older devices grant them at install, so
        // GRANTED is returned without asking.
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) ? PackageManager.PERMISSION_GRANTED
                : context.checkSelfPermission(permission);
    }
    // Tint the drawable with the color referenced by the given theme attribute
    public static Drawable tintDrawable(Context context, Drawable drawable, int tintAttributeId) {
        Resources.Theme theme = context.getTheme();
        TypedValue typedValue = new TypedValue();
        // Resolving with references followed fills resourceId, which the colour lookup below
        // needs; an attribute the theme lacks leaves it unset.
        theme.resolveAttribute(tintAttributeId, typedValue, true);
        if (drawable != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // mutate gives this drawable its own state, so the tint does not leak into other
            // drawables sharing the same loaded resource.
            drawable = drawable.mutate();
            drawable.setTint(context.getColor(typedValue.resourceId));
        }
        return drawable;
    }

    public static void requestPermissions(Activity activity, int accessType) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        // An unknown access type or a fully granted group gives an empty list, and then no dialog
        // is shown.
        List<String> deniedPermission = getDeniedPermissions(activity, accessType);
        if (deniedPermission == null || deniedPermission.isEmpty()) {

        } else {
            // The access type doubles as the request code, so onRequestPermissionsResult can tell
            // which group was asked for.
            activity.requestPermissions(deniedPermission.toArray(new String[deniedPermission.size()]), accessType);
        }
    }

    // note: if dismissed and not ask again, request permission dialog will not be prompted
    public static boolean isPermanentlyDenied(Activity activity, String permission) {
        // The rationale check is false both after "don't ask again" and before the permission was
        // ever requested, so an ungranted permission never asked for also returns true here.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && !activity.shouldShowRequestPermissionRationale(permission) // not dismiss be user
                && checkPermission(activity, permission) != PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isStorageDenied(Context context) {
        return hasDeniedPermissions(context, 2);
    }

    public static boolean isGroupDenied(Context context, int accessType) {
        return hasDeniedPermissions(context, accessType);
    }

    /**
     * Pass the grantResults from onRequestPermissionsResult; an empty array comes from a cancelled
     * request.
     */
    public static boolean allGranted(int[] grantResults) {
        // An empty grantResults array yields false.
        boolean accessible = grantResults.length > 0;
        // Each result is ANDed in, so one denial makes the whole answer false, e.g. GRANTED then
        // DENIED ends as false.
        for (int result: grantResults) {
            accessible = accessible && result == PackageManager.PERMISSION_GRANTED;
        }

        return accessible;
    }

    public static Drawable getPermissionGroupIcon(Context context, String permission) {
        Drawable ic = null;
        try {
            PackageManager pm = context.getPackageManager();
            // The string is looked up as a permission group name; if no such group exists the
            // exception below is caught and null is returned.
            ic = pm.getPermissionGroupInfo(permission, 0).loadIcon(pm);
            ic = tintDrawable(context, ic, android.R.attr.colorControlNormal);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return ic;
    }

    public static boolean isPhoneStorageDenied(Context context) {
        return hasDeniedPermissions(context, 16);
    }


    /**
     * True only on API 23 or later when at least one permission of the chosen group is still
     * ungranted; an unknown code gives false.
     */
    private static boolean hasDeniedPermissions(Context context, int accessType) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        List<String> deniedPermission = getDeniedPermissions(context, accessType);
        if (deniedPermission == null || deniedPermission.isEmpty()) {
            return false;
        }
        for (String permission: deniedPermission) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    private static List<String> getDeniedPermissions(Context context, int accessType) {
        List<String> deniedPermissions = new ArrayList<>();
        String permission;
        switch (accessType) {
            // storage
            case 2:
                // Indices 0 and 1 are the read and write storage entries, so reordering
                // ALL_PERMISSIONS changes which permissions each case checks.
                for (int i = 0; i <= 1; i++) {
                    permission = ALL_PERMISSIONS[i];

                    if (checkPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                        deniedPermissions.add(permission);
                    }
                }
                break;
            // camera
            case 32:
                // Index 2 is the camera entry.
                permission = ALL_PERMISSIONS[2];
                if (checkPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissions.add(permission);
                }
                break;
            // storage and camera
            case 8:
                // Indices 0 to 2 cover both storage permissions and the camera.
                for (int i = 0; i <= 2; i++) {
                    permission = ALL_PERMISSIONS[i];
                    if (checkPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                        deniedPermissions.add(permission);
                    }
                }
                break;
            // phone state
            case 4:
                // Index 5, the last entry, is the phone state permission.
                permission = ALL_PERMISSIONS[5];

                if (checkPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissions.add(permission);
                }
                break;
            // storage and phone state
            case 16:
                for (int i = 0; i <= 2; i++) {
                    permission = STORAGE_PHONE_PERMISSIONS[i];

                    if (checkPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                        deniedPermissions.add(permission);
                    }
                }
                break;
            // all permissions
            case 0:
                // Checks all six entries, including both location permissions, which no other code
                // covers.
                for (String perm: ALL_PERMISSIONS) {
                    if (checkPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                        deniedPermissions.add(perm);
                    }
                }
                break;
            // Unknown codes leave the list empty, so callers treat that group as fully granted.
            default:
                break;
        }

        return deniedPermissions;
    }

    public static boolean isCameraDenied(Context context) {
        return hasDeniedPermissions(context, 32);
    }

    public static boolean isStorageCameraDenied(Context context) {
        return hasDeniedPermissions(context, 8);
    }

    public static boolean isPhoneDenied(Context context) {
        return hasDeniedPermissions(context, 4);
    }
}
