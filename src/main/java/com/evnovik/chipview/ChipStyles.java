/*
 * Static helpers that paint a ToggleChip's background and text from ChipOptions and build the
 * tinted close icon. A null options object leaves the chip unstyled.
 */
package com.evnovik.chipview;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.evnovik.R;

class ChipStyles {

    static Drawable createCloseIcon(Context context, int color) {
        Drawable loadedDrawable = androidx.core.content.ContextCompat.getDrawable(context, R.drawable.cross);
        // mutate() keeps the tint below from changing other users of the same cross drawable.
        // SRC_IN then recolors only the icon's opaque pixels, so its shape is kept.
        Drawable closeIcon = androidx.core.graphics.drawable.DrawableCompat.wrap(loadedDrawable.mutate());

        androidx.core.graphics.drawable.DrawableCompat.setTint(closeIcon, color);
        androidx.core.graphics.drawable.DrawableCompat.setTintMode(closeIcon, PorterDuff.Mode.SRC_IN);
        return closeIcon;
    }

    static void applyStyle(ToggleChip chip, ChipOptions options) {
        if (options != null) {
            chip.getBackground().setColorFilter(options.backgroundColor, PorterDuff.Mode.SRC);
            chip.setTextColor(options.textColor);
            if (options.typeface != null) chip.setTypeface(options.typeface);
        }
    }

    /**
     * Must run after the checked state changes, since it reads isChecked() to choose between the
     * checked and the plain color pair. The chip must have a background.
     */
    static void applyCheckedStyle(ToggleChip chip, ChipOptions options) {
        if (options != null) {
            if (chip.isChecked()) {
                chip.getBackground().setColorFilter(options.checkedBackgroundColor, PorterDuff.Mode.SRC);
                chip.setTextColor(options.checkedTextColor);
            } else {
                chip.getBackground().setColorFilter(options.backgroundColor, PorterDuff.Mode.SRC);
                chip.setTextColor(options.textColor);
            }
        }
    }
}
