/*
 * Callback that receives a permission request's code, permissions and grant results.
 */
package com.talnotro.sugarcity.view.RecycleView;

public interface PermissionCallback {
    void onPermissionResult(int requestCode, String[] permissions, int[] grantResults);
}
