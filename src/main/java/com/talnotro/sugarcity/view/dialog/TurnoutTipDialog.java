/*
 * Shows a tip with a checkbox and two buttons. Only the next button calls the listener given to
 * the constructor, passing the checkbox state. The dismiss button closes the dialog without
 * notifying it. The views are looked up in onCreate, and onClick relies on them.
 */
package com.talnotro.sugarcity.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.talnotro.sugarcity.R;

public class TurnoutTipDialog extends Dialog implements View.OnClickListener{

    private CheckBox notTipCheckBox;
    private RelativeLayout dismissView;
    private RelativeLayout nextView;
    private Context context;
    private OnTipConfirmListener listener;

    public TurnoutTipDialog(Context context,OnTipConfirmListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dismiss:
                this.dismiss();
                break;
            // Dismisses first and then calls the listener with whether the box is checked, so the
            // listener runs while the dialog is already closing.
            case R.id.next:
                this.dismiss();
                listener.onConfirm(notTipCheckBox.isChecked());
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
        View mLayout = inflater.inflate(R.layout.dialog_turnout_tip, null);
        setContentView(mLayout);

        Window window = this.getWindow();
        // Width fills the window and height wraps the content, unlike the 90% width used by the
        // other dialogs.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        notTipCheckBox = (CheckBox) mLayout.findViewById(R.id.not_tip);
        dismissView = (RelativeLayout) mLayout.findViewById(R.id.dismiss);
        nextView = (RelativeLayout) mLayout.findViewById(R.id.next);
        dismissView.setOnClickListener(this);
        nextView.setOnClickListener(this);

    }
    /**
     * isTip carries the checkbox's checked state at the moment next is tapped.
     */
    public interface OnTipConfirmListener {
        void onConfirm(boolean isTip);
    }

}
