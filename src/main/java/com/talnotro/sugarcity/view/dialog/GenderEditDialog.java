/*
 * Lets the user pick one of two genders and reports the choice through the listener type that
 * InformationEditDialog declares. Tapping the male row sends "0" and the female row sends "1",
 * each with the type value set in onCreate, and then the dialog closes. setListener must be called
 * before a row is tapped, because onClick calls the listener without a null check.
 */
package com.talnotro.sugarcity.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnotro.sugarcity.R;

public class GenderEditDialog extends Dialog implements View.OnClickListener{
    private Context context;
    private InformationEditDialog.OnInputConfirmListener listener;
    private TextView titleView;
    private int gender;

    /**
     * titleView is only stored; nothing in this class reads it.
     */
    public GenderEditDialog(Context context,TextView titleView) {
        super(context);
        this.context = context;
        this.titleView = titleView;
    }

    public void setListener(InformationEditDialog.OnInputConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.male:
                listener.onConfirm("0",gender);
                this.dismiss();
                break;
            case R.id.female:
                listener.onConfirm("1",gender);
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
        LayoutInflater inflater = LayoutInflater.from(context);
        View mLayout = inflater.inflate(R.layout.dialog_gender_edit, null);
        setContentView(mLayout);


        // 4 lies outside the 0 to 3 types that InformationEditDialog handles, so a listener shared
        // by both dialogs can tell a gender answer from a field edit.
        gender = 4;

        //Bind the listeners to buttons
        LinearLayout maleLayout = (LinearLayout) mLayout.findViewById(R.id.male);
        maleLayout.setOnClickListener(this);
        LinearLayout femaleLayout = (LinearLayout) mLayout.findViewById(R.id.female);
        femaleLayout.setOnClickListener(this);

        //Set window params
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams dialogParams = dialogWindow.getAttributes();
        // Same sizing as the other dialogs: 90% of the screen width, so a 720 px screen gives 648
        // px.
        double densityScale = context.getResources().getDisplayMetrics().widthPixels * 0.9;
        dialogParams.width = (int) densityScale;
        dialogWindow.setAttributes(dialogParams);
    }
}
