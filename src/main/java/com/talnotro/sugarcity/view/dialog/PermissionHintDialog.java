/*
 * Explains why a permission is needed before the app asks for it. The constructor stores the
 * activity and a type. onCreate calls getHintRes to pick a hint text from the permissions still
 * missing for that type. The OK button hands off to PermissionUtils.requestPermissions and then
 * closes, while cancel only closes. The hint is chosen once in onCreate, so permissions granted
 * while the dialog is showing do not change it.
 */
package com.talnotro.sugarcity.view.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.controller.permission.PermissionUtils;

public class PermissionHintDialog extends Dialog implements View.OnClickListener{
    /**
     * Index 0 must stay CAMERA: getHintRes treats index 0 as the camera and indexes 1 and 2 as
     * storage, and it loops over exactly three entries.
     */
    private static final String[] cameraPermissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * getHintRes reads indexes 0 and 1 directly, so this array must hold at least two entries.
     */
    private static final String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private static final String[] phonePermissions = {
            Manifest.permission.READ_PHONE_STATE};
    private boolean fromSetting;
    private Activity activity;
    private int permissionType;
    private int hintRes;

    public PermissionHintDialog(Activity activity, int type) {
        super(activity);
        this.activity = activity;
        this.permissionType = type;

    }
    /**
     * Returns a string resource id for the permissions the given type still lacks. It returns 0
     * when everything is granted or when the type is not 0, 1 or 2. Type 0 checks storage, type 1
     * checks camera plus storage, and type 2 checks phone state.
     */
    private int getHintRes(int type) {
        switch (type) {
            case 0:
                boolean needStorage = false;
                for (int index = 0;index <= 1; index++) {
                    String needPermission = storagePermissions[index];
                    //checkPermission为true时，说明有这个权限
                    boolean checkPermission = PermissionUtils.checkPermission(activity, needPermission) == 0;
                    if (!checkPermission) {
                        needStorage = true;
                    }
                }
                if (needStorage) {
                    return R.string.request_storage_permission_hint;
                }
                break;
            case 1:
                boolean needCamera = false;
                boolean needStorageForCamera = false;
                // Example: with the camera granted but write storage denied, only
                // needStorageForCamera is set, so the storage hint is returned, the same text type
                // 0 uses.
                for (int index = 0;index <= 2; index++) {
                    String needPermission = cameraPermissions[index];
                    boolean checkPermission = PermissionUtils.checkPermission(activity, needPermission) == 0;
                    if (!checkPermission) {
                        if (index == 0) {
                            needCamera = true;
                        } else {
                            needStorageForCamera = true;
                        }
                    }
                }
                // When both are missing the combined hint is returned. This check must come first,
                // or the single-permission returns below would win.
                if (needCamera && needStorageForCamera) {
                    return R.string.request_camera_two_permission_hint;
                }
                if (needCamera) {
                    return R.string.request_camera_permission_hint;
                }
                if (needStorageForCamera) {
                    return R.string.request_storage_permission_hint;
                }
                break;
            case 2:
                boolean needPhone = false;
                String needPermission = phonePermissions[0];
                boolean checkPermission = PermissionUtils.checkPermission(activity, needPermission) == 0;

                if (!checkPermission) {
                    needPhone = true;
                }
                if (needPhone) {
                    return R.string.request_phone_permission_hint;
                }

                break;
            default:
                break;
        }
        return 0;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_ok:
                // Passes 2 or 8 to PermissionUtils depending on fromSetting; what those values
                // mean is defined there.
                PermissionUtils.requestPermissions(activity,fromSetting ?
                        2 : 8);
                this.dismiss();
                break;
            case R.id.select_cancel:
                this.dismiss();
                break;
            default:
                break;

        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //Init the dialog layout
        LayoutInflater inflater = LayoutInflater.from(activity);
        View mLayout = inflater.inflate(R.layout.dialog_hint_permission, null);
        setContentView(mLayout);

        hintRes = getHintRes(permissionType);

        TextView textView = (TextView) mLayout.findViewById(R.id.pertext);

        // A result of 0 leaves the layout's own text in place, because setText(0) would look up an
        // invalid resource id and throw.
        if(hintRes != 0){
            textView.setText(hintRes);
        }

        //Bind the listeners to buttons
        TextView view = (TextView) mLayout.findViewById(R.id.select_ok);
        view.setOnClickListener(this);
        TextView cancel = (TextView) mLayout.findViewById(R.id.select_cancel);
        cancel.setOnClickListener(this);

        //Set window params
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams dialogParams = dialogWindow.getAttributes();
        // Same sizing as the other dialogs: 90% of the screen width in pixels.
        double densityScale = activity.getResources().getDisplayMetrics().widthPixels * 0.9;
        dialogParams.width = (int) densityScale;
        dialogWindow.setAttributes(dialogParams);
    }
}
