/*
 * Country-code field: shows the calling code of a chosen country and opens a popup list of
 * countries when tapped. Entries come from a string-array resource, each split on a space into
 * flag name and display code, and on "+" for the value stored in the field. For example, an item
 * "US +1" gives flag "us", display "+1" and value "1". The list ends with one extra row that makes
 * the field editable and empty for typing a custom code. Each pick updates selectedIndex and, when
 * a phone field is linked through setLimitLengthEditText, resets its maximum length from an
 * integer-array resource.
 */
package com.talnotro.loginsdk.activity.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talnotro.loginsdk.resource.ResourceUtil;

import java.util.Locale;

public class UFOGameLoginDialogSpinnerEditText extends UFOGameLoginDialogEditText implements AdapterView.OnItemClickListener {

    /**
     * Loaded once at init. updatePhoneLimit reads the phone-limit array at the same index as the
     * entry picked here.
     */
    private String[] countryCodes;
    private ListView countryList;
    private PopupWindow dropdownPopup;
    /**
     * Index of the current pick in countryCodes, or -1 while the custom row is in use. With -1,
     * updatePhoneLimit falls back to 20.
     */
    private int selectedIndex = -1;
    /**
     * Right compound drawable. When the field is editable, taps on its strip open the dropdown.
     */
    private Drawable arrowDrawable;
    /**
     * Phone input whose length filter follows the selected country. It stays null until
     * setLimitLengthEditText is called.
     */
    private EditText limitEditText;

    /**
     * Lists every country code plus one trailing row. Country rows have view type 0, and the
     * trailing row at position countryCodes.length has type 1. Example with 3 codes: count 4,
     * positions 0 to 2 are countries and 3 is the extra row.
     */
    private class CountryCodeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return countryCodes.length + 1;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return position == countryCodes.length ? 1 : 0;
        }

        /**
         * Because getViewTypeCount returns 2, the list hands back recycled views only of the same
         * type. A reused type-0 view therefore always carries a ViewHolder tag. The extra row
         * needs no binding.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            int itemViewType = getItemViewType(position);
            View view = convertView;
            if (view == null) {
                if (itemViewType == 0) {
                    holder = new ViewHolder();
                    view = LayoutInflater.from(getContext()).inflate(
                            ResourceUtil.getLayoutId(getContext(), "ufogame_country_item"), null);
                    holder.flagImage = view.findViewById(ResourceUtil.getViewId(getContext(), "country_code_img"));
                    holder.codeText = view.findViewById(ResourceUtil.getViewId(getContext(), "country_code_text"));
                    view.setTag(holder);
                } else {
                    view = LayoutInflater.from(getContext()).inflate(
                            ResourceUtil.getLayoutId(getContext(), "ufogame_country_other_item"),
                            null);
                }
            } else if (itemViewType == 0) {
                holder = (ViewHolder) view.getTag();
            }

            if (itemViewType == 0) {
                String countryCode = countryCodes[position];
                // The lowercased first token forms the drawable name "ufogame_" plus flag. The
                // second token is shown unchanged.
                String flag = countryCode.split(" ")[0].toLowerCase(Locale.ENGLISH);
                String code = countryCode.split(" ")[1];
                int resId = ResourceUtil.getDrawableId(getContext(), "ufogame_" + flag);
                holder.flagImage.setImageResource(resId);
                holder.codeText.setText(code);
            }

            return view;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

    }

    private static class ViewHolder {
        ImageView flagImage;
        TextView codeText;
    }

    public UFOGameLoginDialogSpinnerEditText(Context context) {
        super(context);
        initCountrySpinner();
    }

    public UFOGameLoginDialogSpinnerEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCountrySpinner();
    }

    public UFOGameLoginDialogSpinnerEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initCountrySpinner();
    }

    /**
     * Uses a right drawable set in XML if there is one, otherwise the triangle drawable. The
     * bounds keep its size but shift it 15 pixels left. The field starts non-editable, so any tap
     * opens the list. The codes must be loaded before selectDefaultCountryCode reads them.
     */
    private void initCountrySpinner() {
        arrowDrawable = getCompoundDrawables()[2];
        if (arrowDrawable == null) {
            arrowDrawable = getResources().getDrawable(
                    ResourceUtil.getDrawableId(getContext(), "ufogame_triangle"));
        }
        arrowDrawable.setBounds(-15, 0,
                arrowDrawable.getIntrinsicWidth() - 15, arrowDrawable.getIntrinsicHeight());
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1],
                arrowDrawable, getCompoundDrawables()[3]);

        setEditEnable(false);

        countryCodes = getResources().getStringArray(
                ResourceUtil.getArrayId(getContext(), "ufogame_login_country_code"));
        selectDefaultCountryCode();
    }

    /**
     * Builds the popup once and reuses it. It is focusable and closes on outside touches.
     * measure(0, 0) measures the list without constraints, so the popup width is taken from the
     * list's own measured width.
     */
    private void showDropdown() {
        if (dropdownPopup == null) {
            View view = LayoutInflater.from(getContext()).inflate(
                    ResourceUtil.getLayoutId(getContext(), "ufogame_country_code_select"), null);
            countryList = view.findViewById(
                    ResourceUtil.getViewId(getContext(), "country_code_list"));

            countryList.setAdapter(new CountryCodeAdapter());
            countryList.setOnItemClickListener(this);

            dropdownPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            dropdownPopup.setOutsideTouchable(true);
            dropdownPopup.setBackgroundDrawable(new BitmapDrawable());

            countryList.measure(0, 0);
            dropdownPopup.setWidth(countryList.getMeasuredWidth());
        }

        if (!dropdownPopup.isShowing()) {
            // Shown just below this field, raised 25 pixels so it overlaps the field slightly.
            dropdownPopup.showAsDropDown(this, 0, -25);
        }
    }

    private void hideDropdown() {
        if (dropdownPopup != null && dropdownPopup.isShowing()) {
            dropdownPopup.dismiss();
        }
    }

    /**
     * With an empty array the selection is 0, the check fails and the field text is not set.
     * Otherwise the field shows the part after "+".
     */
    private void selectDefaultCountryCode() {
        int selection = getCountryCodeSelection();
        selectedIndex = selection;
        if (selection < countryCodes.length) {
            String item = countryCodes[selection];
            setText(item.split("\\+")[1]);
        }
    }

    /**
     * Reads the limit array on every call; a failed lookup is logged and treated as a missing
     * array. The length falls back to 20 when the array is missing, nothing is selected (-1) or
     * the index is past its end. Example: selectedIndex 2 with 5 limits uses limit[2], while
     * selectedIndex 7 uses 20. setFilters replaces all existing filters on the phone field.
     */
    private void updatePhoneLimit() {
        if (limitEditText != null) {
            int[] limit = null;
            try {
                limit = getContext().getResources().getIntArray(ResourceUtil.getArrayId(getContext(), "ufogame_login_phone_limit"));
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            int lengthLimit;
            if (selectedIndex > -1 && limit != null && selectedIndex < limit.length) {
                lengthLimit = limit[selectedIndex];
            } else {
                lengthLimit = 20;
            }
            limitEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(lengthLimit)});
        }
    }

    /**
     * Returns the first entry that starts with the default locale's country code, such as "US", or
     * 0 if no entry matches. It matches by prefix and re-reads the resource rather than using
     * countryCodes.
     */
    private int getCountryCodeSelection() {
        String[] codeList = getContext().getResources().getStringArray(ResourceUtil.getArrayId(getContext(), "ufogame_login_country_code"));

        for (int i = 0; i < codeList.length; i++) {
            if (codeList[i].startsWith(Locale.getDefault().getCountry())) {
                return i;
            }
        }

        return 0;
    }

    /**
     * Switching enabled and both focus flags together turns the field into either a tap-to-pick
     * label or a typed field.
     */
    private void setEditEnable(boolean enabled) {
        setEnabled(enabled);
        setFocusable(enabled);
        setFocusableInTouchMode(enabled);
    }

    /**
     * 返回当前选择的国家代码
     *
     */
    public String getSelectCountryCode() {
        // Returns the visible text. After the custom row is chosen, this is whatever the user
        // typed, possibly empty.
        return getText().toString();
    }

    /**
     * A country row stores its index, shows the code after "+" and locks the field. The custom row
     * unlocks and clears the field, focuses it for typing and sets the index to -1. In both cases
     * the popup closes and the phone length limit is refreshed.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getAdapter().getItemViewType(position) == 1) {
            setEditEnable(true);
            setText("");
            this.requestFocus();
            selectedIndex = -1;

        } else {
            selectedIndex = position;
            setText(countryCodes[position].split("\\+")[1]);
            setEditEnable(false);
        }

        hideDropdown();
        updatePhoneLimit();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // On release, an editable field opens the list only for taps inside the right drawable's
        // strip, and consumes that event. A non-editable field opens the list on any tap and still
        // passes the event to the superclass.
        if (event.getAction() == MotionEvent.ACTION_UP) {

            if (isEnabled()) {
                if (getCompoundDrawables()[2] != null) {
                    // The strip lies between the total right padding and the plain right padding.
                    // Example: width 300, total right padding 60 and right padding 10 accept x
                    // between 240 and 290.
                    boolean isInnerWidth = (event.getX() > (getWidth() - getTotalPaddingRight()))
                            && (event.getX() < (getWidth() - getPaddingRight()));

                    if (isInnerWidth) {
                        showDropdown();
                        return true;
                    }
                }
            } else {
                showDropdown();
            }
        }

        return super.onTouchEvent(event);
    }

    public void setLimitLengthEditText(EditText phone) {
        limitEditText = phone;
        updatePhoneLimit();
    }
}
