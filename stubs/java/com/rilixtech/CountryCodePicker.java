// Stand-in for CountryCodePicker (com.rilixtech, not served by any registry): a text view showing the selected
// country's code, India first; a tap moves to the next country. isValid() checks the registered number's digit count.
package com.rilixtech;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class CountryCodePicker extends TextView {
    public interface OnCountryChangeListener {
        void onCountrySelected(Country selectedCountry);
    }

    /**
     * Only these six countries exist in this stub, unlike the picker's full country list.
     */
    private static final Country[] COUNTRIES = {
            new Country("IN", "91", 10),
            new Country("AE", "971", 9),
            new Country("US", "1", 10),
            new Country("GB", "44", 10),
            new Country("SG", "65", 8),
            new Country("AU", "61", 9)};
    private int selected;
    private TextView phoneNumberView;
    private OnCountryChangeListener listener;

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        select(0);
        // A tap steps to the next country in this stub instead of opening the picker's country
        // selection dialog.
        setOnClickListener(v -> select((selected + 1) % COUNTRIES.length));
    }

    public String getSelectedCountryCode() {
        return COUNTRIES[selected].phoneCode;
    }

    public String getSelectedCountryNameCode() {
        return COUNTRIES[selected].iso;
    }

    public void setOnCountryChangeListener(OnCountryChangeListener listener) {
        this.listener = listener;
    }

    public void setDefaultCountryUsingNameCode(String nameCode) {
        for (int i = 0; i < COUNTRIES.length; i++) if (COUNTRIES[i].iso.equalsIgnoreCase(nameCode)) select(i);
    }

    public void setDefaultCountryUsingPhoneCode(int phoneCode) {
        for (int i = 0; i < COUNTRIES.length; i++) if (COUNTRIES[i].phoneCode.equals(String.valueOf(phoneCode))) select(i);
    }

    public void registerPhoneNumberTextView(TextView phoneNumberView) {
        this.phoneNumberView = phoneNumberView;
    }

    public boolean isValid() {
        return phoneNumberView != null
                && phoneNumberView.getText().toString().replace(" ", "").matches("\\d{" + COUNTRIES[selected].digits + "}");
    }

    private void select(int index) {
        selected = index;
        setText("+" + COUNTRIES[index].phoneCode + " " + COUNTRIES[index].iso);
        if (listener != null) listener.onCountrySelected(COUNTRIES[index]);
    }
}
