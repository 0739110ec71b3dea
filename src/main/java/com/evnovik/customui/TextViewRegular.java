/*
 * TextView inflated from XML that replaces its typeface with the regular font read from the app's
 * assets, so labels get that font without extra code.
 */
package com.evnovik.customui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evnovik.base.AppConstants;

@SuppressLint("AppCompatCustomView")
public class TextViewRegular extends TextView {

    public TextViewRegular(Context context, AttributeSet attrs) {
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
