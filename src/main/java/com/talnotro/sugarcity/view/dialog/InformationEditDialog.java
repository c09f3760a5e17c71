/*
 * Edits one profile field, chosen by the type passed in: 0 uses the gamer ID title, 1 the name
 * title, 2 the phone title and 3 the email title. onCreate sets the title, hints and length limit
 * for that type. The TextWatcher updates the tip and the counter as the user types. onClick
 * validates the text when OK is pressed; only valid text is passed with the type to the
 * OnInputConfirmListener before the dialog closes, and anything else shows an error toast. The
 * listener must be set before valid input is confirmed.
 */
package com.talnotro.sugarcity.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talnotro.sugarcity.R;
import com.talnotro.sugarcity.database.greendao.manager.UserManager;
import com.talnotro.sugarcity.model.user.UserProfile;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InformationEditDialog extends Dialog implements View.OnClickListener{
    private Context context;
    private OnInputConfirmListener listener;
    private TextView titleView;
    private EditText inputEdit;
    private TextView countView;
    private TextView tipView;
    private TextView okView;
    private TextView cancelView;
    private int type;

    /**
     * Any type other than 0 to 3 gets no title or tips, and OK then does nothing, so the dialog
     * stays open.
     */
    public InformationEditDialog(Context context,int type) {
        super(context);
        this.context = context;
        this.type = type;
    }

    /**
     * Accepts at most 20 characters, all letters or digits, with at least one letter.
     * Character.isLetter also counts non-Latin letters. "abc123" passes, "123456" fails because it
     * has no letter, and an empty string fails. Callers check the 6-character minimum separately.
     */
    private static boolean isValidGamerId(String str) {
        boolean containsLetter = false;
        if(str.length() <= 20){
            for (int i = 0 ; i < str.length(); i++) {
                if(!Character.isDigit(str.charAt(i)) && !Character.isLetter(str.charAt(i))){
                    return false;
                }
                if (Character.isLetter(str.charAt(i))) {
                    containsLetter = true;
                }
            }
        }else{
            return false;
        }
        return containsLetter;
    }

    /**
     * True only for a non-empty string made entirely of digits: "0123" passes, while "" and "12-3"
     * fail. Character.isDigit also accepts non-ASCII digits.
     */
    private static boolean isAllDigits(String str) {
        boolean containsDigit = false;
        if(str.length() > 0){
            for(int i = 0;i< str.length();i++){
                if(!Character.isDigit(str.charAt(i))){
                    return false;
                }else{
                    containsDigit = true;
                }
            }
        }
        return containsDigit;
    }
    public void setListener(OnInputConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * Gives live feedback only. It never blocks input or enables buttons, so onClick repeats the
     * checks before confirming.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String input = s.toString();
            if(type == 0){
                if(input.length() >= 6 && isValidGamerId(input)){
                    tipView.setText(context.getString(R.string.id_dialog_tip));
                }else{
                    tipView.setText(context.getString(R.string.dialog_error_tip));
                }
                // The counter shows the raw character count against the 20-character filter: "abc"
                // shows "3/20".
                String sss = s.length()+"";
                countView.setText(sss+"/20");

            }else if(type == 1){
                // Hides the tip while the text is 3 to 19 characters long and shows it otherwise.
                if(s.length()>=3 && s.length()<20){
                    tipView.setVisibility(View.GONE);
                }else{
                    tipView.setVisibility(View.VISIBLE);
                }

            }
        }
    };

    public boolean isValidEmail(String email) {
        Pattern p;
        Matcher m;
        if (email != null && !"".equals(email)) {
            String emailRegex = "\\w+([-+.]\\w+)*" +
                    "@" +
                    "\\w+([-.]\\w+)*" +
                    "\\.\\" +
                    "w+([-.]\\w+)*";
            p = Pattern.compile(emailRegex);
            m = p.matcher(email);
            return m.matches();
        } else {
            return false;
        }
    }

    public boolean containsEmoji(String source) {
        String reg = "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]";
        Pattern emoji = Pattern.compile(reg, Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
        Matcher emojiMatcher = emoji.matcher(source);
        if (emojiMatcher.find()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_ok:

                // Each type confirms only when its check passes. A failed check shows a toast and
                // leaves the dialog open so the user can correct the text.
                if(type == 0){
                    if(inputEdit.getText().toString().length() >= 6  && isValidGamerId(inputEdit.getText().toString())){
                        listener.onConfirm(inputEdit.getText().toString(),type);
                        this.dismiss();
                    }else{
                        Toast.makeText(context,context.getString(R.string.dialog_error_tip),Toast.LENGTH_SHORT).show();
                    }
                }else if(type == 1){
                    String input = inputEdit.getText().toString();
                    // Weighted length: "Ab" counts 2 and "李a" counts 3, so one non-ASCII character
                    // plus one ASCII character meets the minimum of 3.
                    int count = 0;
                    // characters from ' ' to 'z' count once, all others twice
                    for(int i = 0;i<input.length();i++){
                        char c = input.charAt(i);
                        if(c >= 0x0020 && c <= 0x007a){
                            count++;
                        }else {
                            count = count + 2;
                        }
                    }

                    // Input that is only whitespace is rejected even when its weighted count
                    // reaches 3.
                    if(!"".equals(input.trim())  && count >=3 && !containsEmoji(input)){
                        listener.onConfirm(inputEdit.getText().toString(),type);
                        this.dismiss();
                    }else{
                        Toast.makeText(context,context.getString(R.string.dialog_error_tip),Toast.LENGTH_SHORT).show();
                    }

                }else if(type == 2){
                    if(!isAllDigits(inputEdit.getText().toString())){
                        Toast.makeText(context,context.getString(R.string.dialog_error_tip),Toast.LENGTH_SHORT).show();
                    }else{
                        listener.onConfirm(inputEdit.getText().toString(),type);
                        this.dismiss();
                    }
                }else if(type == 3){
                    if(!isValidEmail(inputEdit.getText().toString())){
                        Toast.makeText(context,context.getString(R.string.dialog_error_tip),Toast.LENGTH_SHORT).show();
                    }else{
                        listener.onConfirm(inputEdit.getText().toString(),type);
                        this.dismiss();
                    }
                }
                break;
            case R.id.select_cancel:
                // For type 1, cancel restores the stored profile value, the same way onCreate
                // does, so the discarded text is gone if this instance is shown again.
                if(type == 1){
                    UserManager mManager = new UserManager(context);
                    UserProfile mUserProfile = mManager.loadUser();
                    inputEdit.setText(mUserProfile != null ? mUserProfile.getMobile() : "");
                    // Moves the cursor to the end of the text; the catch falls back to position 0
                    // if that index is rejected.
                    try{
                        inputEdit.setSelection(inputEdit.getText().length());
                    }catch(Exception e){
                        inputEdit.setSelection(0);
                    }

                }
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
        View mLayout = inflater.inflate(R.layout.dialog_information_edit, null);
        setContentView(mLayout);

        //Find the title, input and tip views
        titleView = (TextView) mLayout.findViewById(R.id.edit_title);
        inputEdit = (EditText) mLayout.findViewById(R.id.edit_information);
        inputEdit.addTextChangedListener(textWatcher);
        countView = (TextView) mLayout.findViewById(R.id.input_number);
        tipView = (TextView) mLayout.findViewById(R.id.input_information);

        //Bind the listeners to buttons
        okView = (TextView) mLayout.findViewById(R.id.select_ok);
        okView.setOnClickListener(this);
        cancelView = (TextView) mLayout.findViewById(R.id.select_cancel);
        cancelView.setOnClickListener(this);

        if(type == 0){
            titleView.setText(context.getString(R.string.gamer_id));
            countView.setVisibility(View.VISIBLE);
            tipView.setVisibility(View.VISIBLE);
            tipView.setText(context.getString(R.string.id_dialog_tip));
            // The 20-character filter matches the upper limit in isValidGamerId, so typed input
            // can never exceed it.
            inputEdit.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(20)
            });

        }else if(type == 1){

            titleView.setText(context.getString(R.string.gamer_name));
            countView.setVisibility(View.GONE);
            tipView.setVisibility(View.VISIBLE);
            tipView.setText(context.getString(R.string.name_dialog_tip));
            inputEdit.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(20)
            });

            // Pre-fills the field from the stored user profile using getMobile, or leaves it empty
            // when no profile is stored. The watcher is already attached by this point, so setting
            // the text also updates the tip's visibility.
            UserManager mManager = new UserManager(context);
            UserProfile mUserProfile = mManager.loadUser();
            inputEdit.setText(mUserProfile != null ? mUserProfile.getMobile() : "");
            try{
                inputEdit.setSelection(inputEdit.getText().length());
            }catch(Exception e){
                inputEdit.setSelection(0);
            }
        }else if(type == 2){
            titleView.setText(context.getString(R.string.gamer_phone));
            countView.setVisibility(View.GONE);
            tipView.setVisibility(View.GONE);
        }else if(type == 3){
            titleView.setText(context.getString(R.string.gamer_email));
            countView.setVisibility(View.GONE);
            tipView.setVisibility(View.GONE);
        }

        //Set window params
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams dialogParams = dialogWindow.getAttributes();
        double densityScale = context.getResources().getDisplayMetrics().widthPixels * 0.9;
        dialogParams.width = (int) densityScale;
        dialogWindow.setAttributes(dialogParams);

    }
    /**
     * Receives the accepted text and the dialog's type; GenderEditDialog reuses this interface.
     */
    public interface OnInputConfirmListener {
        void onConfirm(String information,int type);
    }
}
