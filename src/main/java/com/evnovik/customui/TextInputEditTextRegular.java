/*
 * Material TextInputEditText inflated from XML that switches to the regular font read from the
 * app's assets as soon as it is constructed.
 */
package com.evnovik.customui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.evnovik.base.AppConstants;
import com.google.android.material.textfield.TextInputEditText;

public class TextInputEditTextRegular extends TextInputEditText {

    public TextInputEditTextRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyRegularFont();
    }

    /**
     * Set font for this custom view
     *
     */
    public void applyRegularFont() {
        // A new Typeface is read from assets on every call; a missing asset at this path makes the
        // call throw during inflation.
        Typeface tf = Typeface.createFromAsset(this.getContext().getAssets(), AppConstants.regularFontPath);
        setTypeface(tf);
    }

}
