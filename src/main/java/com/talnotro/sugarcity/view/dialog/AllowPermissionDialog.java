/*
 * Shows a permission prompt with a caller-supplied image and string resource, and offers to send
 * the user to the app's system settings. The constructor only stores the values. onCreate inflates
 * the layout, fills it from those values and wires both buttons to onClick, which either opens
 * settings or just closes the dialog.
 */
package com.talnotro.sugarcity.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.common.utils.Utils;

public class AllowPermissionDialog extends Dialog implements View.OnClickListener{
    private Context context;
    private Drawable image;
    private int textRes;

    /**
     * res must be a string resource id, because onCreate passes it to TextView.setText(int).
     */
    public AllowPermissionDialog(Context context,Drawable image,int res) {
        super(context);
        this.context = context;
        this.image = image;
        this.textRes = res;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_ok:
                // Opens the app's settings through Utils and then closes. Cancel only closes, so
                // neither button reports anything back to the caller.
                Utils.openAppSettings(context);
                dismiss();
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
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //Init the dialog layout
        LayoutInflater inflater = LayoutInflater.from(context);
        View mLayout = inflater.inflate(R.layout.dialog_allow_permission, null);
        setContentView(mLayout);

        //Set image and text
        ImageView imageView = (ImageView) mLayout.findViewById(R.id.perimage);
        imageView.setImageDrawable(image);
        TextView textView = (TextView) mLayout.findViewById(R.id.pertext);
        textView.setText(textRes);

        //Bind the listeners to buttons
        TextView view = (TextView) mLayout.findViewById(R.id.select_ok);
        view.setOnClickListener(this);
        TextView cancel = (TextView) mLayout.findViewById(R.id.select_cancel);
        cancel.setOnClickListener(this);

        //Set window params
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams dialogParams = dialogWindow.getAttributes();
        // Width is 90% of the screen width in pixels, truncated to an int: a 1080 px wide screen
        // gives 972 px.
        double densityScale = context.getResources().getDisplayMetrics().widthPixels * 0.9;
        dialogParams.width = (int) densityScale;
        dialogWindow.setAttributes(dialogParams);
    }
}
