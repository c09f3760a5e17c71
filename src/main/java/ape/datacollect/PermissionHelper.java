/*
 * Holds a permission request code taken from the R id table and answers permission checks;
 * hasPermission returns true for any Context without checking anything.
 */
package ape.datacollect;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class PermissionHelper
{

    public static final int requestCode;
    private static final Set<String> grantedPermissions;
    private static final String[] emptyArray;
    static {
        requestCode = ape.datacollect.R.id.permission_request_code;
        grantedPermissions = new HashSet<>();
        emptyArray = new String[0];
    }

    public static boolean hasPermission(Context paramContext) {
        return true;
    }
}
