/*
 * Button whose label is set from the send string resource in every constructor, and which stores a
 * countdown number given through setCountDownNum.
 */
package com.talnotro.loginsdk.activity.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.Button;

import com.talnotro.loginsdk.resource.ResourceUtil;

public class UFOGameLoginTimeCountDownButton extends Button {

    private int countDownNum;
    /**
     * Built with the no-argument constructor, so it binds to the looper of the thread that loads
     * the class. It is shared by every button.
     */
    private static Handler handler = new Handler();

    public UFOGameLoginTimeCountDownButton(Context context) {
        super(context);
        initText();
    }

    public UFOGameLoginTimeCountDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initText();
    }

    public UFOGameLoginTimeCountDownButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initText();
    }

    private void initText() {
        // setText with an int treats it as a string resource id, so the button shows that string.
        setText(ResourceUtil.getStringId(getContext(), "ufogame_login_send"));
    }

    public void setCountDownNum(int num) {
        countDownNum = num;
    }

}
